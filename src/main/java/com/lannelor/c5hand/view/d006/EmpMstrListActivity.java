/*
 * Shows a searchable list of employee entries so the user can pick one and hand it back to the
 * caller by broadcast. On create and on each refresh, initDate reads the launch extras and draws
 * any list IndexActivity.myDataSource returns for the key "wm_emp_" plus urldata. It then asks
 * AsynOrderD006Loader for a fresh list, and the reply arrives at handler. The handler either
 * replaces lstOpenMenu and redraws it through setDataList, or shows the no-data panel with a
 * toast. Searching only filters lstOpenMenu in memory, and tapping a row broadcasts the choice and
 * closes the screen.
 */
package com.lannelor.c5hand.view.d006;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class EmpMstrListActivity extends FinalActivity {

	@ViewInject(id = R.id.nodata_layout)
	RelativeLayout nodata_layout;

	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	/**
	 * Created on the first initDate and reused by every refresh; it is given handler, so its
	 * replies come back to this activity's handleMessage.
	 */
	private AsynOrderD006Loader myAsynOrderD006Loader;

	@ViewInject(click = "clickRefreshBtn", id = R.id.refresh_btn)
	Button refresh_btn;

	/**
	 * Holds one inflated row per entry; it is looked up in initDate rather than injected, so
	 * setDataList and clickRefreshBtn2 depend on initDate having run first.
	 */
	private LinearLayout imageCategoryLayout;

	@ViewInject(id = R.id.filter_edit)
	EditText mClearEditText;

	@ViewInject(click = "clickRefreshBtn2", id = R.id.search_btn)
	Button search_btn;

	/**
	 * The entries currently behind the rows: first filled from the data source, then replaced by
	 * the list in a 3048 message. Searches read it but never change it.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;

	/**
	 * These four are copied from the launch extras in initDate. urldata builds the storage key,
	 * while typedata and itemvalue are only echoed back in the selection broadcast. All four stay
	 * empty strings when the activity starts without extras.
	 */
	public String m_appcode = "";
	public String m_urldata = "";
	public String m_typedata = "";
	public String m_itemvalue = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ViewInject fields are bound by FinalActivity from this layout, so views are only
		// touched after this call.
		this.setContentView(R.layout.activity_open_list_search);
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

	public void clickRefreshBtn(View v) {
		initDate();
	}

	/**
	 * Runs on create and on each refresh. Extras are read only when present, so a refresh without
	 * extras keeps the earlier values. A missing key makes getString return null, which turns the
	 * key into "wm_emp_null". The stored list is drawn first so rows appear at once, and the
	 * loader is always called afterwards, so a later 3048 message redraws them.
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		// 获取Intent传递来的源数据
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			m_urldata = intent.getExtras().getString("urldata");
			m_typedata = intent.getExtras().getString("typedata");
			m_itemvalue = intent.getExtras().getString("itemvalue");
			yong_title_text_tv.setText("员工列表");
			intent.getExtras().clear();
		}
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
		lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode,
				"wm_emp_" + m_urldata, "");
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			progress_loading_layout.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			setDataList();
		} else {
			// An empty list rather than null keeps the search filter working until the loader
			// replies.
			lstOpenMenu = new ArrayList<OpenMenu>();
		}
		if (myAsynOrderD006Loader == null) {
			myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
		}
		myAsynOrderD006Loader.getEmpMstrListMethod(m_urldata, m_appcode, "",
				"wm_emp_" + m_urldata, "");
	}

	/**
	 * Rebuilds every row from lstOpenMenu in list order; an empty list leaves the rows already on
	 * screen untouched.
	 */
	private void setDataList() {
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			imageCategoryLayout.removeAllViews();
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				View view1 = getListData(openMenu);
				imageCategoryLayout.addView(view1, i);
			}
		}
	}

	/**
	 * Filters the rows in memory without a new fetch. An empty or blank box shows every entry;
	 * otherwise only names containing the trimmed text as a case-sensitive substring are kept, so
	 * "an" keeps "Stand" but "AN" does not.
	 */
	public void clickRefreshBtn2(View v) {
		// 	先隐藏键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);

		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			imageCategoryLayout.removeAllViews();
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				if (mClearEditText.getText().toString().trim()
						.equals("")
						|| openMenu
						.getMenuname()
						.indexOf(
								mClearEditText.getText()
										.toString().trim()) > -1) {
					View view1 = getListData(openMenu);
					imageCategoryLayout.addView(view1);
				}
			}
		}
	}

	/**
	 * Inflates one row showing the entry's name. A tap broadcasts action SelectLikeEmpData with
	 * the id and name joined by a comma (id E01 and name Clerk give "E01,Clerk"), plus typedata
	 * and itemvalue, then finishes so control returns to the caller.
	 */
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
				Intent intent = new Intent("SelectLikeEmpData");
				String strData = openMenu.getMenuid() + ","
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
	 * Built with the activity on the main thread, so loader replies are handled there and may
	 * update views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 3048 carries the new list in msg.obj; it replaces lstOpenMenu before the redraw,
				// so later searches filter it.
				case 3048:
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					progress_loading_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.GONE);
					setDataList();
					break;
				// 4048 and 4049 both hide the spinner, show the no-data panel and toast the text
				// of msg.obj, leaving the old list and rows in place.
				case 4048:
					progress_loading_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
					Toast.makeText(EmpMstrListActivity.this, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				case 4049:
					progress_loading_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
					Toast.makeText(EmpMstrListActivity.this, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				// 4050 only hides both panels and changes neither the list nor the rows.
				case 4050:
					progress_loading_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.GONE);
					break;
			}
		}
	};
}
