/*
 * FAQ screen. It builds a list of question names from the "data" extra and, when a row is tapped,
 * shows that question's explanation in tv_answer below the list. The left image closes the screen.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.FAQResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The common questions that CustomerServiceActivity hands on in the "data" extra: a list of the
 * questions; a tap shows the question's answer below the list.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Unchecked cast of the serialized extra; the caller has to put in a List of
        // FAQResponse.DataBean.
        final List<FAQResponse.DataBean> data = (List<FAQResponse.DataBean>) getIntent().getSerializableExtra("data");
        final TextView answer = findViewById(R.id.tv_answer);
        List<String> names = new ArrayList<>();
        // A missing extra leaves names empty, so there are no rows and the click handler below,
        // which reads data, never runs while data is null.
        if (data != null) {
            for (FAQResponse.DataBean bean : data) {
                names.add(bean.problemName);
            }
        }
        ListView list = findViewById(R.id.list_question);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // position indexes data directly, because names was built from data in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> answer.setText(data.get(position).problemExplain));
        findViewById(R.id.imageView_left).setOnClickListener(v -> finish());
    }
}
