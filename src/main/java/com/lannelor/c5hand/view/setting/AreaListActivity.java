/*
 * Sets up an area picker screen that only shows the title back button. initDate runs after
 * setContentView so the injected views exist. The back button closes the screen, and the title
 * item button does nothing.
 */
package com.lannelor.c5hand.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannelor.c5hand.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 地区选择
 * 
 */
public class AreaListActivity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	/**
	 * The click attribute names the method that the afinal injector calls, so renaming
	 * btnTitleItem or btnTitleBack breaks the binding.
	 */
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_area);
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initDate() {
		yong_title_back_button.setVisibility(View.VISIBLE);
	}

	// title按钮提交事件
	public void btnTitleItem(View view) {

	}

	// title按钮返回事件
	public void btnTitleBack(View view) {
		finish();
	}

}
