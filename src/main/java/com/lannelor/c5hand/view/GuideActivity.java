/*
 * Shows the guide layout and, when its start button is tapped, opens the login page group
 * NotInActivityGroup and closes this screen.
 */
package com.lannelor.c5hand.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.view.login.NotInActivityGroup;

/**
 * 首次启动引导页：点击进入后转到登录
 */
public class GuideActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.guide_start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnStart(v);
			}
		});
	}

	/**
	 * 进入登录页面，引导页不留在返回栈中
	 */
	public void btnStart(View v) {
		Intent intent = new Intent(GuideActivity.this, NotInActivityGroup.class);
		// With CLEAR_TOP, if a NotInActivityGroup is already in the task, every activity above it
		// is closed first instead of a second copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
