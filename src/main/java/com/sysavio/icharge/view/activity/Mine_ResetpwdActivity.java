/*
 * Shows a static payment-password screen: it sets the title text and wires the left image as a
 * back button that finishes the activity, with no other behaviour.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;

public class Mine_ResetpwdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, since requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_resetpwd);
		
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Mine_ResetpwdActivity.this.finish();
			}
		});
		
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("修改支付密码");
	}
}
