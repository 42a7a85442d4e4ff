/*
 * Edits or adds a car's licence plate through an on-screen keypad built from two RecyclerView
 * grids: a province grid (citys) and a character grid (carNos). The plate is typed into the cells
 * of radio_input. currentPostition is the cursor that the key handler, the delete key, the open
 * and close controls and setType all read and move. initData fills the cells from the
 * BindCarCardModel in the intent for editing, or opens the keypad at cell 1 for adding. Save shows
 * the plate in an InputCarDialog; confirming sends it with licensePlateBinding and finishes with
 * result code 300 on success.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.BindCarCardModel;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.AddCarRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.adapterNew.InputCarCityAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.InputCarNoAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.InputCarDialog;
import com.sysavio.icharge.view.widget.MyRadioGroup;
import com.sysavio.icharge.view.widget.RecyCustomItemDecoration;

import java.util.Arrays;

public class ChangeBindCarActivity extends NewBaseActivity {

    private MyRadioGroup radio_input;
    private TextView tv_city, tv_close;
    private Button btn_save;
    private ConstraintLayout layout_input;
    private RecyclerView recy_input_city, recy_input_no;
    private InputCarCityAdapter inputCarAdapter;
    private InputCarNoAdapter inputCarNoAdapter;
    private BindCarCardModel model;
    /**
     * Index of the cell the next key writes into, kept between 1 and 7. Cell 0 is never written by
     * the character keys, and cell 7 is overwritten in place instead of advancing.
     */
    private int currentPostition = 1;

    /**
     * Province keys; the last entry, at index 31, is the no-plate choice and puts a placeholder in
     * tv_city instead of its own text.
     */
    private String[] citys = new String[]{"京", "津", "冀", "晋", "蒙", "辽", "吉", "鲁", "豫", "粤", "黑", "沪", "苏", "浙", "皖", "闽", "赣", "鄂", "湘", "桂", "渝", "川", "贵", "云", "藏", "陕", "甘", "琼", "青", "宁", "新", "无牌车"};

    private String[] carNos = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "警", "澳", "港", "领", "使", "学", "", "delete"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bind_car);

        initView();
        initData();
    }

    private void initData() {
        // A non-empty carNo means edit mode and an empty one means add mode. The extra must be
        // present with a non-null userCar.
        model = (BindCarCardModel) getIntent().getSerializableExtra("data");
        if (!TextUtils.isEmpty(model.userCar.carNo)) {
            initTitle("修改车辆信息");
            // At most eight characters are loaded, one per cell; a longer plate is cut to its
            // first eight.
            int length = 8;
            if (model.userCar.carNo.length() <= 8) {
                length = model.userCar.carNo.length();
            }
            for (int i = 0; i < length; i++) {
                radio_input.setTextByPosition(i, model.userCar.carNo.charAt(i) + "");
                if (i > 0) {
                    radio_input.setChildBg(i, R.drawable.bind_car_normal);
                }
            }

            // The cursor lands after the last loaded character but never past 7. A seven-character
            // plate such as "京A12345" leaves it on the empty cell 7. An eight-character plate also
            // leaves it on cell 7, so the next key replaces the last character.
            currentPostition = length > 7 ? 7 : length;
        } else {
            initTitle("添加车辆信息");
            // Add mode opens the character grid straight away, with cell 1 highlighted and
            // checked.
            setType(currentPostition);
            radio_input.setChildBg(currentPostition, R.drawable.input_bind_car);
            layout_input.setVisibility(View.VISIBLE);
            radio_input.setTextByPosition(currentPostition, "");
            radio_input.setCheckByPosition(currentPostition, true);
            recy_input_city.setVisibility(View.GONE);
            recy_input_no.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initView() {
        super.initView();

        radio_input = findViewById(R.id.radio_input);
        recy_input_city = findViewById(R.id.recy_input_city);
        recy_input_no = findViewById(R.id.recy_input_no);
        tv_city = findViewById(R.id.tv_city);
        tv_close = findViewById(R.id.tv_close);
        btn_save = findViewById(R.id.btn_save);
        layout_input = findViewById(R.id.layout_input);

        // Both grids have ten columns; the span lookups below widen the trailing keys.
        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 10);
        layoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {// the last key ("无牌车") is two cells wide
                if (position == citys.length - 1) {
                    return 2;
                }
                return 1;
            }
        });

        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 10);
        layoutManager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {// blank filler spans 8 cells, delete key spans 2
                if (position == carNos.length - 2) {
                    return 8;
                }
                if (position == carNos.length - 1) {
                    return 2;
                }
                return 1;
            }
        });

        inputCarAdapter = new InputCarCityAdapter(this, Arrays.asList(citys), false);
        inputCarNoAdapter = new InputCarNoAdapter(this, Arrays.asList(carNos), false);

        recy_input_city.setAdapter(inputCarAdapter);
        recy_input_no.setAdapter(inputCarNoAdapter);
        recy_input_city.addItemDecoration(new RecyCustomItemDecoration());
        inputCarAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewHolder holder, String s, int position) {
                // A province key only updates tv_city; it neither moves currentPostition nor
                // closes the grid.
                if (position == citys.length - 1) {
                    tv_city.setText("无");

                } else {
                    tv_city.setText(s);

                }
            }
        });
        inputCarNoAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewHolder holder, String s, int i) {
                if (s.equals("delete")) {
                    // Delete first clears a filled cell 7 in place. Otherwise it steps the cursor
                    // back, clears that cell and highlights it. At cell 1 it does nothing, so the
                    // keypad cannot erase cell 0.
                    if (currentPostition == 7 && !TextUtils.isEmpty(radio_input.getChildText(7))) {
                        radio_input.setTextByPosition(currentPostition, "");
                    } else {
                        if (currentPostition > 1) {
                            radio_input.setTextByPosition(--currentPostition, "");
                            radio_input.setCheckByPosition(currentPostition, true);
                            radio_input.setChildBg(currentPostition, R.drawable.input_bind_car);
                        }
                    }
                } else if (s.equals("")) {

                } else {

                    // Keys are filtered by their index in carNos. Cell 1 accepts only letters (10
                    // to 33), cells 2 to 5 accept digits and letters (0 to 33), and cells 6 and 7
                    // accept any key, including the special characters. For example, pressing "5"
                    // (index 5) at cell 1 is ignored.
                    if (currentPostition == 1) {
                        if (i < 10 || i > 33) {
                            return;
                        }
                    } else {
                        if (currentPostition < 6) {
                            if (i > 33) {
                                return;
                            }
                        }
                    }

                    // Below 7, the typed cell loses its highlight and receives the character, and
                    // the cursor advances to check the next cell. At 7, the character replaces
                    // cell 7 and the cursor stays.
                    if (currentPostition < 7) {
                        radio_input.setChildBg(currentPostition, R.drawable.bind_car_normal);
                        radio_input.setTextByPosition(currentPostition++, s);
                        radio_input.setCheckByPosition(currentPostition, true);
                    } else {
                        radio_input.setTextByPosition(currentPostition, s);
                    }

                }
                // Runs after every key, including the filler and delete, so the adapter's type
                // follows the moved cursor.
                setType(currentPostition);
            }
        });
        recy_input_city.setLayoutManager(layoutManager1);
        recy_input_no.setLayoutManager(layoutManager2);

        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the province grid while the cursor sits on a filled cell 7 drops
                // that cell's input highlight.
                if (currentPostition == 7) {
                    if (!TextUtils.isEmpty(radio_input.getChildText(7))) {
                        radio_input.setChildBg(currentPostition, R.drawable.bind_car_normal);
                    }
                }

                layout_input.setVisibility(View.VISIBLE);
                recy_input_city.setVisibility(View.VISIBLE);
                recy_input_no.setVisibility(View.GONE);
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_input.setVisibility(View.GONE);
                // Checking cell 0 moves the check off the cursor cell when the keypad closes;
                // currentPostition itself is unchanged.
                radio_input.setCheckByPosition(0, true);
                if (currentPostition == 7) {
                    if (!TextUtils.isEmpty(radio_input.getChildText(7))) {
                        radio_input.setChildBg(currentPostition, R.drawable.bind_car_normal);
                    }
                }
            }
        });

        radio_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("onClick = " + currentPostition);
                // Tapping the plate while the character grid is already open does nothing.
                // Otherwise it reopens that grid at the cursor and clears the cursor cell, so any
                // character stored there is discarded.
                if (layout_input.getVisibility() == View.VISIBLE && recy_input_no.getVisibility() == View.VISIBLE) {

                } else {
                    setType(currentPostition);
                    radio_input.setChildBg(currentPostition, R.drawable.input_bind_car);
                    layout_input.setVisibility(View.VISIBLE);
                    radio_input.setTextByPosition(currentPostition, "");
                    radio_input.setCheckByPosition(currentPostition, true);
                    recy_input_city.setVisibility(View.GONE);
                    recy_input_no.setVisibility(View.VISIBLE);
                }
            }
        });
        radio_input.setOnCheckedChangeListener((group, checkedId) -> LogUtils.d("checkedId = " + checkedId));
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A text of exactly one character, only cell 0 filled, is rejected before the
                // confirmation dialog.
                if (radio_input.getAllText().length() == 1) {
                    ToastUtil.show("请输入车牌号");
                    return;
                }
                String carNumber = radio_input.getAllText();
                new InputCarDialog(ChangeBindCarActivity.this).
                        builder().
                        setCarNumben(carNumber).
                        setCancelable(false).
                        setCanceledOnTouchOutside(false).
                        setNegativeButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "2" is sent in edit mode and "1" in add mode, using the same carNo
                        // test as initData.
                        if (!TextUtils.isEmpty(model.userCar.carNo)) {
                            submitCar(carNumber, "2");
                        } else {
                            submitCar(carNumber, "1");
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Maps the cursor to the adapter's key type: 1 for cell 1, -1 for cells above 5 and 2
     * otherwise. These ranges match the key filter in the character grid's click handler.
     */
    private void setType(int currentPostition) {
        if (currentPostition == 1) {
            inputCarNoAdapter.setType(1);
        } else {
            if (currentPostition > 5) {
                inputCarNoAdapter.setType(-1);
            } else {
                inputCarNoAdapter.setType(2);

            }
        }
    }

    /**
     * userCarId is taken from the model in both modes and sent as is.
     */
    private void submitCar(String carCard, String type) {
        final AddCarRequest request = new AddCarRequest();
        request.userId = model.userId;
        request.carCard = carCard;
        request.userCarId = model.userCar.userCarId;
        request.type = type;
        new AsyncTask<Void, Void, Response>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                // The loading dialog is cancelable, but cancelling it does not stop the request;
                // onPostExecute still runs.
                progressDialog = new Dialog(ChangeBindCarActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().
                        licensePlateBinding(request);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null response only closes the loading dialog, with no message.
                if (response == null) {
                    return;
                }
                // Success is a responsecode equal to ResponseCodeType.Normal's code; the activity
                // then finishes with result code 300 for the caller. On any other code the
                // server's description is shown and the page stays open.
                if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
                    ToastUtil.show("绑定成功");
                    setResult(300);
                    finish();
                } else {
                    ToastUtil.show(response.getResponsedesc());
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
