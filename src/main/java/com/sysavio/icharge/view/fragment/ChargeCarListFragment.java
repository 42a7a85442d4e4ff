/*
 * Manages a worker's saved list of charging cars. The list is loaded from shared preferences as
 * JSON and shown in a RecyclerView, filtered by a search box. Cars are added by typing a plate on
 * a custom on-screen keyboard or by scanning a code, and both routes go through addCar. addCar
 * asks the service layer for the car on a background AsyncTask and, on a normal response code,
 * moves the returned car to the front and writes the whole list back. carsAll holds every saved
 * car and is what gets persisted, while cars is the filtered subset the adapter displays, rebuilt
 * by updataCar.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.CarNoModel;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ChargerCarRequest;
import com.sysavio.icharge.service.response.ChargerCarResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.NewQRCodeActivity;
import com.sysavio.icharge.view.activity.WorkerQRCodeActivity;
import com.sysavio.icharge.view.adapter.adapterNew.ChargeCarAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.InputCarCityAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.InputCarNoAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.MyRadioGroup;
import com.sysavio.icharge.view.widget.RecyCustomItemDecoration;
import com.sysavio.icharge.entity.model.ResponseCodeType;

import java.util.ArrayList;
import java.util.Arrays;

public class ChargeCarListFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recy_car;
    private LinearLayout layout_no_car;
    private Button btn_add;
    private EditText edit_search;
    private ImageView iv_clear;
    private ChargeCarAdapter adapter;
    private Dialog progressDialog;
    private TextView tv_car_title, tv_clear;
    private MyRadioGroup radio_input;
    private ConstraintLayout layout_input, layout_scan;
    private RecyclerView recy_input_city;
    private RecyclerView recy_input_no;
    private TextView tv_city, tv_close;
    private InputCarCityAdapter inputCarAdapter;
    private InputCarNoAdapter inputCarNoAdapter;
    /**
     * Index of the plate slot in radio_input that receives the next key, kept between 1 and 7 by
     * the key handler. Slot 7 is the last one and is overwritten in place rather than advancing.
     */
    private int currentPostition = 1;
    /**
     * Keys of the region grid. Every entry takes one column of the 10-column grid except the last,
     * which takes two, so the 32 entries fill four rows. Tapping the last entry writes a different
     * label into tv_city than the key's own text.
     */
    private String[] citys = {"京", "津", "冀", "晋", "蒙", "辽", "吉", "鲁", "豫", "粤", "黑", "沪",
            "苏", "浙", "皖", "闽", "赣", "鄂", "湘", "桂", "渝", "川", "贵",
            "云", "藏", "陕", "甘", "琼", "青", "宁", "新", "无牌车"};
    /**
     * Keys of the plate grid, whose index ranges matter to the input rules. Indexes 0 to 9 are
     * digits and 10 to 33 are letters. Indexes 34 to 39 are the remaining characters. Index 40 is
     * an empty spacer 8 columns wide and index 41 is the delete key 2 columns wide, which together
     * make the final row.
     */
    private String[] carNos = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D",
            "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "警", "澳", "港", "领", "使",
            "学", "","delete"};

    /**
     * Filtered view of carsAll that the adapter is bound to. It is changed in place so the adapter
     * keeps the same list object.
     */
    private ArrayList<CarNoModel> cars = new ArrayList<>();
    /**
     * Full saved list, newest first, and the only list serialised to preferences.
     */
    private ArrayList<CarNoModel> carsAll = new ArrayList<>();

    public ChargeCarListFragment() {

    }

    /**
     *
     * @return A new instance of fragment ChargeCarListFragment.
     */
    public static ChargeCarListFragment newInstance(String param1, String param2) {
        // Both parameters are ignored, so the fragment is created with an empty arguments bundle.
        ChargeCarListFragment fragment = new ChargeCarListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to come first, because initData uses the views and the radio_input it looks
        // up.
        View v = inflater.inflate(R.layout.fragment_charge_car_list, container, false);
        initView(v);
        initData();
        return v;
    }

    private void initData() {
        Gson gson = new Gson();
        // Each worker's list is stored under "carList" plus the worker code, so switching users
        // reads a different list. If nothing is stored, the default empty string skips parsing.
        String json = SharedPreferencesUtil.get("carList"+App.getContext().getUser_2().workerCode, "").toString();
        if (!TextUtils.isEmpty(json)) {
            // The same parsed objects are added to both lists, so removing an object by reference
            // from one list matches the other.
            ArrayList<CarNoModel> list = gson.fromJson(json, new TypeToken<ArrayList<CarNoModel>>() {
            }.getType());
            cars.addAll(list);
            carsAll.addAll(list);
        }
        // The empty-state layout is only hidden here, never shown, so its initial visibility is
        // taken from the layout file.
        if (cars.size() > 0) {
            layout_no_car.setVisibility(View.GONE);
        }
        tv_car_title.setText("车辆列表(" + cars.size() + ")");
        // The adapter gets the cars list itself, so updataCar, addCar and the delete and clear
        // actions only need a notify call after changing it.
        adapter = new ChargeCarAdapter(getActivity(), cars, false);
        recy_car.setLayoutManager(new LinearLayoutManager(getActivity()));
        recy_car.addItemDecoration(new RecyCustomItemDecoration());
        recy_car.setAdapter(adapter);
        adapter.setOnItemBtnClickListener(new ChargeCarAdapter.OnItemBtnClickListener() {
            @Override
            public void onDelete(CarNoModel carModel, int position) {
                // Deletion waits for confirmation, then drops the object from both lists and saves
                // carsAll. The visible list and the saved list therefore stay in step even while a
                // search filter is active.
                new AlertDialog(getActivity()).builder()
                        .setTitle("删除确认")
                        .setMsg("删除该车辆后可以重新添加或扫码识别")
                        .setPositiveButton("删除", v -> {
                            carsAll.remove(carModel);
                            cars.remove(carModel);
                            SharedPreferencesUtil.save("carList"+App.getContext().getUser_2().workerCode, new Gson().toJson(carsAll));
                            tv_car_title.setText("车辆列表(" + cars.size() + ")");
                            adapter.notifyDataSetChanged();
                        })
                        .setNegativeButton("取消", v -> {
                        }).show();

            }

            @Override
            public void onScan(CarNoModel carModel, int position) {
                // Resets the plate input to slot 1 before requesting the car again by its number.
                // addCar also resets the input on success, so either way the typed plate is
                // discarded.
                radio_input.clearText();
                currentPostition = 1;
                // The QR activity is launched only from the success callback, with the server's
                // fresh copy of the car. A failed or null response therefore opens nothing.
                addCar(carModel.carNumber,false,carModel1 -> {
                    Intent intent = new Intent(getActivity(), NewQRCodeActivity.class);
                    intent.putExtra("type", "worker");
                    intent.putExtra("carNumber", carModel1.carNumber);
                    intent.putExtra("groupId", carModel1.groupCode);
                    intent.putExtra("cardNo", carModel1.cardNo);
                    startActivity(intent);
                });
            }
        });
    }

    private void initView(View v) {
        recy_car = v.findViewById(R.id.recy_car);
        layout_no_car = v.findViewById(R.id.layout_no_car);
        btn_add = v.findViewById(R.id.btn_add);
        edit_search = v.findViewById(R.id.edit_search);
        iv_clear = v.findViewById(R.id.iv_clear);
        tv_car_title = v.findViewById(R.id.tv_car_title);
        tv_clear = v.findViewById(R.id.tv_clear);
        layout_scan = v.findViewById(R.id.layout_scan);

        // Tapping the search box closes the custom keyboard and moves the check back to child 0.
        // It returns false so the EditText still handles the touch normally and shows the system
        // keyboard.
        edit_search.setOnTouchListener((v1, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                edit_search.requestFocus();
                layout_input.setVisibility(View.GONE);
                radio_input.setCheckByPosition(0,true);
                if (currentPostition == 7&&!TextUtils.isEmpty(radio_input.getChildText(7))) {
                    radio_input.setChildBg(currentPostition, R.drawable.bind_car_normal);
                }
            }
            return false;
        });
        btn_add.setOnClickListener(this);
        edit_search.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        layout_scan.setOnClickListener(this);
        tv_clear.setOnClickListener(this);

        radio_input = v.findViewById(R.id.radio_input);
        recy_input_city = v.findViewById(R.id.recy_input_city);
        recy_input_no = v.findViewById(R.id.recy_input_no);
        tv_city = v.findViewById(R.id.tv_city);
        tv_close = v.findViewById(R.id.tv_close);
        layout_input = v.findViewById(R.id.layout_input);

        // The region grid has 10 columns; only the last key spans 2.
        GridLayoutManager cityManager = new GridLayoutManager(getActivity(), 10);
        cityManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == citys.length - 1) {
                    return 2;
                }
                return 1;
            }
        });
        // The plate grid has 10 columns. The spacer spans 8 and the delete key spans 2, so 40
        // single keys make four rows and those two fill the fifth.
        GridLayoutManager noManager = new GridLayoutManager(getActivity(), 10);
        noManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == carNos.length - 2) {
                    return 8;
                } else if (position == carNos.length - 1) {
                    return 2;
                }
                return 1;
            }
        });

        inputCarAdapter = new InputCarCityAdapter(getActivity(), Arrays.asList(citys), false);
        inputCarNoAdapter = new InputCarNoAdapter(getActivity(), Arrays.asList(carNos), false);
        recy_input_city.setAdapter(inputCarAdapter);
        recy_input_no.setAdapter(inputCarNoAdapter);
        recy_input_city.addItemDecoration(new RecyCustomItemDecoration());
        inputCarAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewHolder holder, String data, int position) {
                // Only the text label changes here; the focused slot does not move when a region
                // is picked.
                if (position == citys.length - 1) {
                    tv_city.setText("无");
                } else {
                    tv_city.setText(data);
                }

            }
        });
        inputCarNoAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewHolder holder, String data, int position) {
                // With 7 slots, delete has two behaviours. If the last slot holds a character,
                // only that slot is cleared and the cursor stays. Otherwise the cursor steps back
                // one slot and clears it. For example, at slot 4 a delete moves to 3 and empties
                // it, while at slot 1 nothing happens.
                if (data.equals("delete")) {
                    if (currentPostition == 7&&!TextUtils.isEmpty(radio_input.getChildText(7))) { //最后一位有内容时只清空该位
                        radio_input.setTextByPosition(currentPostition, "");
                    } else {
                        if (currentPostition > 1) {
                            currentPostition--;
                            radio_input.setTextByPosition(currentPostition, "");
                            radio_input.setCheckByPosition(currentPostition,true);
                            radio_input.setChildBg(currentPostition, R.drawable.input_bind_car);
                        }
                    }
                } else if (data.equals("")) {

                } else {
                    // Rejected keys return before setType, so the key set is left as it was. At
                    // slot 1, tapping "5" (index 5) is ignored and "A" (index 10) is accepted.
                    // Slots 2 to 5 refuse indexes above 33, and slots 6 and 7 accept every key.
                    if (currentPostition == 1) {//第1位只能输入字母
                        if (position < 10 || position > 33) {
                            return;
                        }
                    } else if (currentPostition < 6) { //第2至5位,只能输入字母和数字
                        if (position > 33) {
                            return;
                        }
                    }
                    // Below slot 7 the key is written into the current slot and the post-increment
                    // moves the check to the next one. For example, "A" at slot 1 fills slot 1 and
                    // focuses slot 2.
                    if (currentPostition < 7) {//跳到下一输入框
                        radio_input.setChildBg(currentPostition, R.drawable.bind_car_normal);
                        radio_input.setTextByPosition(currentPostition++, data);
                        radio_input.setCheckByPosition(currentPostition,true);
                    } else {
                        radio_input.setTextByPosition(currentPostition, data);
                    }
                }
                //根据当前位置变化键盘
                setType(currentPostition);
            }
        });

        recy_input_city.setLayoutManager(cityManager);
        recy_input_no.setLayoutManager(noManager);
        tv_city.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        radio_input.setOnClickListener(this);

        // Every edit re-filters the visible list and shows the clear icon only while there is text
        // to clear.
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updataCar(editable.toString());
                if (editable.toString().length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);

                }

            }
        });
    }

    /**
     * Maps the slot index to a key set: slot 1 gets type 1, slots 2 to 5 get type 2, and slot 6
     * and above get -1. These match the index ranges the key handler enforces.
     */
    private void setType(int postition) {
        if (postition == 1) {//字母
            inputCarNoAdapter.setType(1);
        } else if (postition > 5) {//全体
            inputCarNoAdapter.setType(-1);
        } else {//字母和数字
            inputCarNoAdapter.setType(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // A combined text of exactly one character is refused with a toast. Any other
                // length is sent to the server as a typed plate, not a QR value.
                if(radio_input.getAllText().length()==1){
                    ToastUtil.show("请输入车牌号");
                }else {
                    addCar(radio_input.getAllText(), false, null);
                }

                break;
            case R.id.edit_search:
            // The search box and the close key share the same hide-keyboard steps as the touch
            // listener and the scan button.
            case R.id.tv_close: {
                layout_input.setVisibility(View.GONE);
                radio_input.setCheckByPosition(0,true);
                if (currentPostition == 7&&!TextUtils.isEmpty(radio_input.getChildText(7))) {
                    radio_input.setChildBg(currentPostition, R.drawable.bind_car_normal);
                }
                break;
            }
            case R.id.iv_clear:
                edit_search.setText("");
                break;
            // The keyboard is closed before the scanner opens. The scan result comes back through
            // onActivityResult.
            case R.id.layout_scan:
                layout_input.setVisibility(View.GONE);
                radio_input.setCheckByPosition(0,true);
                if (currentPostition == 7&&!TextUtils.isEmpty(radio_input.getChildText(7))) {
                    radio_input.setChildBg(currentPostition, R.drawable.bind_car_normal);
                }
                Intent intent = new Intent(getActivity(), WorkerQRCodeActivity.class);
                startActivityForResult(intent, 400);
                break;
            case R.id.radio_input: {
                // If the plate keyboard is already open, the tap is ignored, which keeps the
                // focused slot's text from being cleared again.
                if(layout_input.getVisibility()==View.VISIBLE&&recy_input_no.getVisibility()==View.VISIBLE){//显示键盘直接不做操作
                    return;
                }
                // The system keyboard is hidden before the custom one is shown, so the two never
                // appear together.
                edit_search.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                setType(currentPostition);
                radio_input.setChildBg(currentPostition, R.drawable.input_bind_car);
                layout_input.setVisibility(View.VISIBLE);
                // Reopening the keyboard empties the current slot and highlights it, so typing
                // resumes at currentPostition.
                radio_input.setTextByPosition(currentPostition, "");
                radio_input.setCheckByPosition(currentPostition,true);
                recy_input_city.setVisibility(View.GONE);
                recy_input_no.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tv_city:
                // Switches the open panel to the region grid. The plate slot cursor is left
                // unchanged, so closing the grid resumes where typing stopped.
                if (currentPostition == 7&&!TextUtils.isEmpty(radio_input.getChildText(7))) { //最后一位有内容时恢复普通背景
                    radio_input.setChildBg(currentPostition, R.drawable.bind_car_normal);
                }
                layout_input.setVisibility(View.VISIBLE);
                recy_input_city.setVisibility(View.VISIBLE);
                recy_input_no.setVisibility(View.GONE);
                break;
            case R.id.tv_clear: {
                new AlertDialog(getActivity()).builder()
                        .setTitle("清空确认")
                        .setMsg("清空车辆后可以重新添加或扫码识别")
                        .setPositiveButton("清空", v1 -> {
                            // Clearing also empties the search text, which runs updataCar over the
                            // now empty carsAll. The stored key is removed rather than saved as an
                            // empty array.
                            cars.clear();
                            carsAll.clear();
                            edit_search.setText("");
                            tv_car_title.setText("车辆列表(" + cars.size() + ")");
                            layout_no_car.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            SharedPreferencesUtil.remove("carList"+App.getContext().getUser_2().workerCode);
                        })
                        .setNegativeButton("取消", v1 -> {
                        }).show();

                break;
            }
            default:
                break;
        }
    }

    /**
     * 添加车辆
     *
     * @param value         车牌号或二维码内容
     * @param isQrcode      是否为二维码
     * @param scanListenter 扫码监听
     */
    private void addCar(String value, boolean isQrcode, OnScanSuccessListener scanListenter) {
        // The request carries the worker code plus exactly one of the QR field or the plate field,
        // chosen by isQrcode.
        ChargerCarRequest req = new ChargerCarRequest();
        req.charger_account = App.getContext().getUser_2().workerCode;
        if (isQrcode) {
            req.charger_car_qrcode = value;
        } else {
            req.charger_car_number = value;
        }
        // The lookup runs on the thread-pool executor, so it does not queue behind other
        // AsyncTasks. onPreExecute and onPostExecute still run on the main thread and touch the
        // views.
        new AsyncTask<Void, Void, ChargerCarResponse>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new dialog is created for each call and stored in the shared field, so
                // overlapping calls dismiss only the most recent one.
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ChargerCarResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getChargerCar(req);
            }

            @Override
            protected void onPostExecute(ChargerCarResponse response) {
                super.onPostExecute(response);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null response closes the dialog and returns silently, with no toast and no
                // list change.
                if (response == null) {
                    return;
                }
                // Only the normal response code updates the lists. Any other code shows the server
                // message and leaves the input untouched.
                if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    radio_input.clearText();
                    currentPostition = 1;
                    layout_input.setVisibility(View.GONE);
                    radio_input.setCheckByPosition(0,true);
                    if (currentPostition == 7&&!TextUtils.isEmpty(radio_input.getChildText(7))) {
                        radio_input.setChildBg(currentPostition, R.drawable.bind_car_normal);
                    }
                    CarNoModel carMode = response.data;
                    String search = edit_search.getText().toString();
                    Gson gson = new Gson();

                    // A car with the same number is removed from both lists before the new copy is
                    // inserted, so a rescan replaces the entry instead of duplicating it. The loop
                    // breaks right after removing, so iteration does not continue over the changed
                    // list.
                    for (CarNoModel carModel : carsAll) {
                        if (carModel.carNumber.equals(carMode.carNumber)) {
                            carsAll.remove(carModel);
                            cars.remove(carModel);
                            break;
                        }
                    }
                    // The returned car always goes to the front of carsAll. It goes to the front
                    // of cars only if there is no search text or its number contains that text.
                    // For example, with search "A1", adding "B9" is saved but not shown.
                    carsAll.add(0, carMode);
                    if (TextUtils.isEmpty(search)) {
                        cars.add(0,carMode);
                    } else if (carMode.carNumber.contains(search)) {
                        cars.add(0,carMode);
                    }
                    adapter.notifyDataSetChanged();
                    tv_car_title.setText("车辆列表(" + cars.size() + ")");
                    // The whole carsAll list is re-serialised and saved under the same per-worker
                    // key that initData reads.
                    String json = gson.toJson(carsAll).toString();
                    SharedPreferencesUtil.save("carList"+req.charger_account, json);
                    layout_no_car.setVisibility(View.GONE);
                    // The callback runs after the lists are saved, and only on a normal response.
                    if (scanListenter != null) {
                        scanListenter.onScanSuccess(carMode);
                    }

                } else {
                    ToastUtil.show(response.msg);
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Rebuilds cars from carsAll in saved order using a plain substring match on the car number.
     * An empty key shows every car.
     */
    private void updataCar(String key) {
        cars.clear();
        if (TextUtils.isEmpty(key)) {
            cars.addAll(carsAll);
        } else {
            for (CarNoModel carNoModel : carsAll) {
                if (carNoModel.carNumber.contains(key)) {
                    cars.add(carNoModel);
                }
            }
        }
        adapter.notifyDataSetChanged();


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 300 is handled, and its "result" extra is sent to addCar as QR content.
        // Other codes, including a cancelled scan, are ignored.
        if (resultCode == 300) {
            String result = data.getStringExtra("result");
            LogUtils.d("onActivityResult = " + result);
            addCar(result, true, null);
        }
    }

    /**
     * Receives the server's copy of the car after addCar has stored it.
     */
    interface OnScanSuccessListener {
        void onScanSuccess(CarNoModel carModel);
    }

}
