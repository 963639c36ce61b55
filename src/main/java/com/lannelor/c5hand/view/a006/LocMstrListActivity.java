/*
 * Lets the user search storage locations by a typed filter and pick one, returning it by
 * broadcast. On start, initDate only shows rows cached under "like_loc_" plus urldata and hides
 * both status panels. Nothing is requested from the network until the refresh or search button
 * calls clickRefreshBtn. That method creates AsynOrderA006Loader if needed and sends the trimmed
 * filter text. Results come back to handler, where code 3048 redraws the list. A row tap
 * broadcasts "SelectLikeLocData" with the id and name, then closes.
 */
package com.lannelor.c5hand.view.a006;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LocMstrListActivity extends FinalActivity {
	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;
	@ViewInject(id = R.id.nodata_layout)
	RelativeLayout nodata_layout;
	/**
	 * Both buttons are wired to clickRefreshBtn, so refresh and search each run the filtered
	 * request.
	 */
	@ViewInject(id = R.id.refresh_btn, click = "clickRefreshBtn")
	Button refresh_btn;
	@ViewInject(id = R.id.search_btn, click = "clickRefreshBtn")
	Button search_btn;

	/**
	 * Typed as TextView but bound to the filter box; its text becomes the search filter.
	 */
	@ViewInject(id = R.id.filter_edit)
	TextView mClearEditText;

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	private LinearLayout imageCategoryLayout;
	/**
	 * Stays null until the first clickRefreshBtn, so handler receives no messages before a button
	 * is pressed.
	 */
	private AsynOrderA006Loader myAsynOrderA006Loader;
	/**
	 * Rows on screen, from the cache or from a 3048 message.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;
	/**
	 * Read from the extras in initDate. An absent extra gives null, and the key then reads
	 * "like_loc_null".
	 */
	public String m_appcode = "";
	public String m_urldata = "";
	/**
	 * Forwarded unchanged, with m_itemvalue, in the selection broadcast.
	 */
	public String m_typedata = "";
	public String m_itemvalue = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the search layout, which supplies filter_edit and search_btn.
		setContentView(R.layout.activity_open_search);
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		initDate();
	}

	@Override
	public void onResume() {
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

	public void btnTitleBack(View v) {
		finish();
	}

	private void initDate() {
		// The title stays blank unless extras are present.
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			m_urldata = intent.getExtras().getString("urldata");
			m_typedata = intent.getExtras().getString("typedata");
			m_itemvalue = intent.getExtras().getString("itemvalue");
			yong_title_text_tv.setText("库位列表");
			intent.getExtras().clear();
		}
		imageCategoryLayout = (LinearLayout) this
				.findViewById(R.id.imageCategoryLayout);
		// With urldata "W2", the key is "like_loc_W2". Cached rows are drawn at once.
		lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode,
				"like_loc_" + m_urldata, "");
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			progress_loading_layout.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			setDataList();
		} else {
			// Guarantees a non-null list when the cache is empty.
			lstOpenMenu = new ArrayList<OpenMenu>();
		}
		// Runs whatever the cache held, so the screen opens showing cached rows or a blank list,
		// with no loading or no-data panel.
		progress_loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.GONE);
	}

	/**
	 * As a field initializer on the UI thread, this Handler exists before clickRefreshBtn hands it
	 * to the loader, and its callbacks may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A null or empty list in msg.obj is skipped by setDataList, so previous rows remain.
			case 3048:
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				setDataList();
				break;
			// Codes 4048 and 4049 reveal the no-data panel and toast msg.obj's text, so msg.obj
			// must be non-null.
			case 4048:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(LocMstrListActivity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(LocMstrListActivity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Code 4050 clears both status panels without changing rows.
			case 4050:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Rows are rebuilt from scratch on each call, kept in list order by inserting at index i.
	 */
	private void setDataList() {
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			imageCategoryLayout.removeAllViews();
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				imageCategoryLayout.addView(getListData(openMenu), i);
			}
		}
	}

	private View getListData(final OpenMenu openMenu) {
		View mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.item_ewf_type_data, null);
		RelativeLayout home_layout_item = (RelativeLayout) mHeaderView
				.findViewById(R.id.home_layout_item);
		TextView home_text_item = (TextView) mHeaderView
				.findViewById(R.id.home_text_item);
		home_text_item.setText(openMenu.getMenuname());
		home_layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A location with menuid 30 and name "A-01" gives data "30,A-01". finish follows,
				// so one tap makes one choice.
				Intent intent = new Intent("SelectLikeLocData");
				String strData = String.valueOf(openMenu.getMenuid()) + ","
						+ openMenu.getMenuname();
				intent.putExtra("data", strData);
				intent.putExtra("typedata", m_typedata);
				intent.putExtra("itemvalue", m_itemvalue);
				sendBroadcast(intent);
				finish();
			}
		});
		return mHeaderView;
	}

	/**
	 * The keyboard is hidden first, using the filter box's window token, so the results are not
	 * covered.
	 */
	public void clickRefreshBtn(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
		if (null == myAsynOrderA006Loader) {
			myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
		}
		// The filter is trimmed: "  B-01 " is sent as "B-01", and an all-space entry becomes the
		// empty string.
		myAsynOrderA006Loader.getLocMsgtrListMethod(m_urldata, m_appcode,
				"like_loc_" + m_urldata, "", mClearEditText.getText().toString()
						.trim());
	}
}
