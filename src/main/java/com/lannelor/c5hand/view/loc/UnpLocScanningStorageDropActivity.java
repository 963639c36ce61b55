/*
 * Shows how many rows are stored under type "issunp" for the location passed in the intent, and
 * clears them when the drop button is pressed. After the clear the count is read again and shown,
 * so the label reflects what the store still holds.
 */
package com.lannelor.c5hand.view.loc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.view.IndexActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class UnpLocScanningStorageDropActivity extends FinalActivity {
	public String m_appcode = "";
	private String mapptitle = "";
	private String mloccode = "";

	@ViewInject(id = R.id.yong_title_text_tv)TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button) Button yong_title_item_button;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button) ImageButton yong_title_back_button;
	@ViewInject(click = "btnDeleteData", id = R.id.drop_btn) Button drop_btn;
	@ViewInject(id = R.id.show_text1) TextView show_text1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unploc_scanningstoragedrop);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			mapptitle = intent.getExtras().getString("apptitle");
			// The location is read from the extras and, unlike the title, is not replaced when
			// null, so count and delete receive whatever the intent held.
			mloccode = intent.getExtras().getString("loccode");
			if (mapptitle == null)
				mapptitle = "";
		}

		yong_title_text_tv.setText(mapptitle);
		yong_title_back_button.setVisibility(View.VISIBLE);
		
		// Shows the number of rows that a press of the drop button would remove.
		int intScanningCount = IndexActivity.myDataSource.getScanningListCount("issunp", mloccode);
		show_text1.setText("当前会清空："+intScanningCount);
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

	public  void btnTitleBack(View v) {
		finish();
	}
	

	public  void btnDeleteData(View v) {
		// The delete is called without a code, unlike the single-row delete in the local scanning
		// screen.
		IndexActivity.myDataSource.deleteScanningListData("issunp", mloccode);
		Toast.makeText(UnpLocScanningStorageDropActivity.this, "清空成功", Toast.LENGTH_LONG).show();
		
		
		// Reads the count again instead of writing zero, so the label shows what the store
		// actually holds after the delete.
		int intScanningCount = IndexActivity.myDataSource.getScanningListCount("issunp", mloccode);
		show_text1.setText("当前会清空："+intScanningCount);
	}
}
