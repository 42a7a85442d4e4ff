/*
 * Shows one stored station evaluation read-only. The "evaluation" extra supplies the station name,
 * time and grade, and the rating bar is disabled after its value is set.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationEvaluation;

public class EvaluationDetail extends Activity {

	private TextView tvAddress;
	private TextView tvDateTime;
	RatingBar ratingBar;

	StationEvaluation stationEvaluation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluationdetail);
		((TextView)findViewById(R.id.textView_title)).setText("添加评价");
		tvAddress = (TextView)findViewById(R.id.address);
		tvDateTime= (TextView)findViewById(R.id.datetime);
		ratingBar = (RatingBar) findViewById(R.id.rt_score);
		((ImageView)findViewById(R.id.imageView_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		initData();
	}

	private void initData() {

		stationEvaluation = (StationEvaluation)getIntent().getSerializableExtra("evaluation");

		tvAddress.setText(stationEvaluation.stationName);
		tvDateTime.setText(stationEvaluation.evaluationTime);
		// evaluationGrade must be an integer string, as EvaluateActivity writes it from
		// getProgress. Setting progress rather than rating keeps the same scale it was saved with.
		ratingBar.setProgress(Integer.valueOf(stationEvaluation.evaluationGrade));
		ratingBar.setEnabled(false);

	}

}
