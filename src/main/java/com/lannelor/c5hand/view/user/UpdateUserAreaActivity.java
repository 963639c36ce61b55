/*
 * Shows the area layout with the title bar's complete and back buttons made visible; tapping back
 * finishes the activity. FinalActivity binds the annotated title views by id and routes their
 * clicks to the methods named in each click attribute.
 */
package com.lannelor.c5hand.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannelor.c5hand.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 更新用户地址
 *
 */
public class UpdateUserAreaActivity extends FinalActivity {

	@ViewInject(id=R.id.yong_title_text_tv) TextView yong_title_text_tv;

	@ViewInject(id=R.id.yong_title_back_button ,click="btnTitleBack") ImageButton yong_title_back_button;
	@ViewInject(id=R.id.yong_title_item_button ,click="btnTitleItem") Button yong_title_item_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_area);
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

	/**
	 * Runs once from onCreate, after setContentView has bound the title views.
	 */
	private void initDate(){
		
		yong_title_item_button.setText(R.string.complete);
		yong_title_item_button.setVisibility(View.VISIBLE); 
		yong_title_back_button.setVisibility(View.VISIBLE); 
	}

	public void btnTitleBack(View view) {
		
		this.finish();
	}

	public void btnTitleItem(View view) {


	}

}
