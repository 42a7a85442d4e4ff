/*
 * Shows a three-step operation guide as three images that Glide loads from fixed remote addresses
 * into the layout's image views, under the base title set by initView.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sysavio.icharge.R;

public class Mine_InstructionActivity extends NewBaseActivity{
	private ImageView img,img2,img3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_liucheng);
		initView();
	}
	@Override
	protected void initView() {
		super.initView();
		initTitle("操作流程");
		img=(ImageView)findViewById(R.id.img);
		img2=(ImageView)findViewById(R.id.img2);
		img3=(ImageView)findViewById(R.id.img3);
		// Glide.with(this) ties each load to this activity's lifecycle, so the downloads run off
		// the main thread and stop when the screen is destroyed.
		Glide.with(this)
				.load("https://images.example/activePicture/chargeandinvest/controls/operationProcess-01.png")
				.into(img);
		Glide.with(this)
		.load("https://images.example/activePicture/chargeandinvest/controls/operationProcess-02.png")
		.into(img2);
		Glide.with(this)
		.load("https://images.example/activePicture/chargeandinvest/controls/operationProcess-03.png")
		.into(img3);
	}
}
