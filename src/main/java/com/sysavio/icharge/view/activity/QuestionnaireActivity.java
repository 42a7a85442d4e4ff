/*
 * Collects a vehicle questionnaire from the user and submits it to the server. Radio-group and
 * spinner listeners write each choice into the shared request field req as soon as it is made. The
 * text fields are read only when submit is pressed. onClick then checks everything in a fixed
 * order, reading the choices back from req, before SendInformation posts req in the background.
 * The card spinner is filled asynchronously by GetUserCards, which appends to two parallel lists
 * so that one spinner position indexes both the shown label and its card record.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.PersonalInformationRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so that the submit and cancel buttons share one onClick, which
 * switches on the view id.
 */
public class QuestionnaireActivity extends AppCompatActivity implements View.OnClickListener {

    private RadioGroup radio_sex;
    private RadioGroup radio_age;
    private RadioGroup radio_car;
    private RadioGroup radio_car_year;
    private Spinner spinner_card;
    private Spinner spinner_job;
    private EditText edit_car;
    private EditText edit_brand;
    private EditText edit_model;
    private EditText edit_mileage;
    private EditText edit_suggestion;
    private Button btn_submit;
    private Button btn_cancel;
    private SimpleAdapter cardAdapter;

    /**
     * These strings are sent as-is in the request. Each radio listener picks one by index, so the
     * order of each array must match the order of the radio ids in its switch.
     */
    private String[] sex={"男","女"};
    private String[] age={"18-25","25-35","35-55","55及以上"};
    private String[] car={"私家车","运营车","其它"};
    private String[] car_year={"1年以内","1-3年","3-5年","5年及以上"};
    /**
     * Index 0 is a prompt, not a profession. The job listener maps it to an empty profession, so
     * submit rejects it until a real entry is chosen.
     */
    private String[] job={"请选择您的职业","教育工作者","医务人员","出租车网约车司机","其他公共交通服务","工人","科研人员","金融行业工作人员","建筑行业人员","学生","企业职工","农民","自由职业","其他"};

    /**
     * Filled alongside card in GetUserCards with the same skips, so entry i here is the record
     * behind spinner position i.
     */
    private List<QueryUserInfoListResponse.UserCards> userCards = new ArrayList<>();
    /**
     * Backing data for cardAdapter; each map holds one "card" key with the shown label. The
     * adapter keeps this list object, so GetUserCards adds to it in place instead of replacing it.
     */
    private List<Map<String, String>> card = new ArrayList<>();
    /**
     * A single request built up over the screen's life: the listeners write choices into it,
     * onClick adds the typed fields, and SendInformation adds the user's phone and customer id
     * before sending it.
     */
    private PersonalInformationRequest req = new PersonalInformationRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        // initView must run before initData, because initData sets adapters on the spinners that
        // initView looks up. Both need the layout set just above.
        initView();
        InitHeader("调查问卷");
        initData();
    }

    /**
     * The back arrow finishes at once, without the confirmation that the cancel button shows.
     */
    private void InitHeader(String title)
    {
        ((ImageView) findViewById(R.id.imageView_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.textView_title)).setText(title);
    }

    /**
     * Wraps each job string in a one-key map, because SimpleAdapter binds the value under "job" to
     * android.R.id.text1 of item_spinner_question.
     */
    private void initData(){
        List<Map<String, String>> jobs = new ArrayList<>();
        for (String str : job){
            Map<String, String> map = new HashMap<>();
            map.put("job",str);
            jobs.add(map);
        }
        SimpleAdapter jobAdapter = new SimpleAdapter(this, jobs, R.layout.item_spinner_question,new String[]{ "job"}, new int[]{android.R.id.text1});
        spinner_job.setAdapter(jobAdapter);

        // Starts empty; GetUserCards fills card later and refreshes this adapter.
        cardAdapter = new SimpleAdapter(this, card, R.layout.item_spinner_question,new String[]{ "card"}, new int[]{android.R.id.text1});
        spinner_card.setAdapter(cardAdapter);
        GetUserCards();
    }

    private void initView(){
        edit_car=(EditText)findViewById(R.id.edit_car);
        edit_brand=(EditText)findViewById(R.id.edit_brand);
        edit_model=(EditText)findViewById(R.id.edit_model);
        edit_mileage=(EditText)findViewById(R.id.edit_mileage);
        edit_suggestion=(EditText)findViewById(R.id.edit_suggestion);

        spinner_card=(Spinner)findViewById(R.id.spinner_card);
        spinner_job=(Spinner)findViewById(R.id.spinner_job);
        // A selection copies the chosen record's cardId and its userId, parsed from a string to an
        // int, into req.
        spinner_card.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                req.setAccount(userCards.get(position).cardId);
                req.setUserId(Integer.parseInt(userCards.get(position).userId));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_job.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt entry, so it clears the profession rather than storing
                // the prompt text.
                if (position != 0)
                    req.setProfession(job[position]);
                else
                    req.setProfession("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        radio_sex=(RadioGroup)findViewById(R.id.radio_sex);
        radio_age=(RadioGroup)findViewById(R.id.radio_age);
        radio_car=(RadioGroup)findViewById(R.id.radio_car);
        radio_car_year=(RadioGroup)findViewById(R.id.radio_car_year);
        // Each radio listener stores the matching option string in req. An unknown id falls to
        // default and keeps the earlier value. A group never checked leaves its field unset, which
        // submit reports.
        radio_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_sex_man:
                        req.setGender(sex[0]);
                        break;
                    case R.id.radio_sex_lady:
                        req.setGender(sex[1]);
                        break;
                    default:
                        break;
                }
            }
        });
        radio_age.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_age_1:
                        req.setAge(age[0]);
                        break;
                    case R.id.radio_age_2:
                        req.setAge(age[1]);
                        break;
                    case R.id.radio_age_3:
                        req.setAge(age[2]);
                        break;
                    case R.id.radio_age_4:
                        req.setAge(age[3]);
                        break;
                    default:
                        break;
                }
            }
        });
        radio_car.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_car_1:
                        req.setCarNature(car[0]);
                        break;
                    case R.id.radio_car_2:
                        req.setCarNature(car[1]);
                        break;
                    case R.id.radio_car_3:
                        req.setCarNature(car[2]);
                        break;
                    default:
                        break;
                }
            }
        });
        radio_car_year.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_car_year_1:
                        req.setCarUsageTime(car_year[0]);
                        break;
                    case R.id.radio_car_year_2:
                        req.setCarUsageTime(car_year[1]);
                        break;
                    case R.id.radio_car_year_3:
                        req.setCarUsageTime(car_year[2]);
                        break;
                    case R.id.radio_car_year_4:
                        req.setCarUsageTime(car_year[3]);
                        break;
                    default:
                        break;
                }
            }
        });
        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_cancel=(Button)findViewById(R.id.btn_cancel);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // All five text fields are trimmed, so input made only of spaces counts as empty.
                String car=edit_car.getText().toString().trim();
                String brand=edit_brand.getText().toString().trim();
                String model=edit_model.getText().toString().trim();
                String mileage=edit_mileage.getText().toString().trim();
                String suggestion=edit_suggestion.getText().toString().trim();
                // The suggestion is set before any check, so it is optional and is stored even
                // when a later check stops submission.
                req.setSuggest(suggestion);
                // Text fields are checked in a fixed order, and each is copied into req only once
                // it passes. The first empty field shows its toast and returns. Example: plate
                // filled, brand empty → plate stored, brand toast, nothing sent.
                if(TextUtils.isEmpty(car)){
                    ToastUtil.show("车牌号未填写！");
                    return;
                }
                req.setPlateNumber(car);
                if(TextUtils.isEmpty(brand)){
                    ToastUtil.show("车辆品牌未填写！");
                    return;
                }
                req.setCarBrand(brand);
                if(TextUtils.isEmpty(model)){
                    ToastUtil.show("车辆型号未填写！");
                    return;
                }
                req.setCarModel(model);
                if(TextUtils.isEmpty(mileage)){
                    ToastUtil.show("车辆续航里程未填写！");
                    return;
                }
                req.setCarRechargeMileage(mileage);
                // The choices were already written by the listeners, so these checks read req
                // rather than the widgets. Empty means the choice was never made, or that the job
                // prompt is selected.
                if (TextUtils.isEmpty(req.getGender())){
                    ToastUtil.show("请选择您的性别");
                    return;
                }
                if (TextUtils.isEmpty(req.getAge())){
                    ToastUtil.show("请选择您的年龄");
                    return;
                }
                if (TextUtils.isEmpty(req.getProfession())){
                    ToastUtil.show("请选择您的职业");
                    return;
                }
                if (TextUtils.isEmpty(req.getCarNature())){
                    ToastUtil.show("请选择您的车辆性质");
                    return;
                }
                if (TextUtils.isEmpty(req.getCarUsageTime())){
                    ToastUtil.show("请选择您的车辆使用时间");
                    return;
                }
                SendInformation();
                break;
            case R.id.btn_cancel:
                // The confirmation dialog warns that entered answers are lost. The negative button
                // does nothing more, and the positive button finishes the screen.
                new AlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg("您还未完成调查问卷，退出将丢失所有信息！")
                        .setNegativeButton("返回", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }).show();
                break;
        }
    }

    private void SendInformation()
    {
        // Stays disabled until onPostExecute, so repeated taps cannot start a second submission
        // while one is running.
        btn_submit.setEnabled(false);
        // The phone and customer id come from the App's user returned by getUser_2. custId is held
        // as a string and parsed to an int here.
        req.setPhoneNumber(App.getContext().getUser_2().mobilephone);
        req.setCustId(Integer.parseInt(App.getContext().getUser_2().custId));
        new AsyncTask<Void, Void, Response>()
        {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading dialog is built on the UI thread in onPreExecute and dismissed in
                // onPostExecute.
                progressDialog = new Dialog(QuestionnaireActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params)
            {
                // Runs on the thread pool and sends the whole shared req with all fields gathered
                // so far.
                return DelegateFactory.getSvrInstance().submitInformation(req);
            }

            @Override
            protected void onPostExecute(Response response)
            {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                // Re-enabled on every outcome, so the user can retry after an error.
                btn_submit.setEnabled(true);
                if (response == null)
                {
                    ToastUtil.show(QuestionnaireActivity.this, "服务器响应异常");
                    return;
                }

                String responsecode = response.responsecode;
                // Only the Normal response code shows success and finishes. Any other code leaves
                // the screen open with the button enabled and no message.
                if (ResponseCodeType.Normal.getCode().equals(responsecode))
                {
                    ToastUtil.show("提交成功");
                    finish();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void GetUserCards()
    {
        // This local req shadows the field, so the card query never touches the questionnaire
        // request.
        QueryUserInfoListRequest req = new QueryUserInfoListRequest();
        req.userID = App.getContext().getUser_2().userID;
        new AsyncTask<Void, Void, QueryUserInfoListResponse>()
        {
            @Override
            protected QueryUserInfoListResponse doInBackground(Void... params)
            {
                if (req != null)
                {
                    return DelegateFactory.getSvrInstance().queryUserInfoList(req);
                }

                return null;
            }

            @Override
            protected void onPostExecute(QueryUserInfoListResponse response)
            {
                if (response == null)
                {
                    ToastUtil.show(QuestionnaireActivity.this, "服务器响应异常");
                    return;
                }

                // A missing card list ends quietly and leaves the card spinner empty.
                if (response.userCards == null)
                {
                    return;
                }

                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode))
                {
                    // Cards of userType 3 are skipped. Type 2 gets a fixed label instead of its
                    // card id, and others show cardId. card and userCards receive the same adds,
                    // so their indexes stay aligned. Example: types 1, 3, 2 → two rows, the first
                    // card's id and then the label; spinner position 1 maps to the third record.
                    for (QueryUserInfoListResponse.UserCards uc : response.getUserCards())
                    {
                        if (uc.userType == 3)
                            continue;
                        Map<String, String> map = new HashMap<String, String>();
                        if (uc.userType == 2) {
                            map.put("card", "App账户");
                        }else {
                            map.put("card", uc.cardId);
                        }
                        card.add(map);
                        userCards.add(uc);
                    }
                    // Redraws the spinner from card, the same list object the adapter holds.
                    cardAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
