/*
 * Shows a role screen with a title bar. Its back button closes the screen, and its complete button
 * is labelled and made visible. The layout is set in onCreate before initDate configures those
 * buttons.
 */
package com.lannelor.c5hand.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannelor.c5hand.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class UpdateUserRoleActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
		
	/**
	 * Static, so one value is shared by every instance and can be read or set from other classes
	 * without an instance; it starts as an empty string.
	 */
	public static String selecRoleId="";

	/**
	 * ****************************************系统函数***********************************
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_role);
		// initDate works on the title buttons, so it runs only after setContentView has set the
		// layout.
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Requests a garbage collection each time the screen leaves the foreground.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * ****************************************自定义函数***********************************
	 */
	private void initDate() {
		yong_title_item_button.setText(R.string.complete);
		yong_title_item_button.setVisibility(View.VISIBLE);
		yong_title_back_button.setVisibility(View.VISIBLE);
	}

	public void listItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		int index = position - 1;
	}

	public void btnTitleBack(View view) {
		finish();
	}

	public void btnTitleItem(View view) {
		
	}
}
