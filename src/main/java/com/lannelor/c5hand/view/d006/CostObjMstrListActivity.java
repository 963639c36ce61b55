/*
 * Lists cost objects as tappable rows and returns the picked one to its caller by broadcast.
 * initDate first draws any list cached under "wm_costobj_" plus urldata in
 * IndexActivity.myDataSource, then always asks the loader for that list, with this handler passed
 * in. A 3048 message replaces lstOpenMenu and redraws it. The search button filters the current
 * lstOpenMenu by menu name. Tapping a row sends "SelectLikeCostObjData" with "id,name", the
 * typedata and itemvalue extras it received, and then closes the page.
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

/**
 * 成本对象列表
 */

public class CostObjMstrListActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;
	@ViewInject(id = R.id.nodata_layout)
	RelativeLayout nodata_layout;
	@ViewInject(click = "clickRefreshBtn", id = R.id.refresh_btn)
	Button refresh_btn;
	@ViewInject(id = R.id.filter_edit)
	EditText mClearEditText;
	@ViewInject(click = "clickRefreshBtn2", id = R.id.search_btn)
	Button search_btn;

	private LinearLayout imageCategoryLayout;
	private AsynOrderD006Loader myAsynOrderD006Loader;
	/**
	 * Shared by the cache load, the 3048 reply and the search; setDataList and the search return
	 * early while it is null or empty.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;

	public String m_appcode = "";
	public String m_urldata = "";
	/**
	 * These are not used for loading; they are copied unchanged into the selection broadcast.
	 */
	public String m_typedata="";
	public String m_itemvalue="";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3048: // 获得列表
				// The new list replaces the cached one outright, and the layout is rebuilt from
				// it.
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				//设置列表数据
				setDataList();
				break;
			// Hides both the spinner and the no-data panel, so any rows already drawn, such as
			// cached ones, stay visible.
			case 4050: // 没有数据了
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				break;
			case 4048: // 没有数据
				// Failure replies show the no-data panel and a toast but do not remove rows
				// already drawn.
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(CostObjMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049: //前台提示
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(CostObjMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_list_search);
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		initDate();
	}

	/**
	 * 从其他页面返回后触发
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 当前界面隐藏/退居后台/ 屏幕关闭 时执行
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 垃圾回收
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 返回按钮
	 *
	 * @param v
	 */
	public void btnTitleBack(View v) {
		finish();
	}

	/**
	 * 点击刷新按钮
	 * 
	 * @param v
	 */
	public void clickRefreshBtn(View v) {
		// Re-runs the whole load. The extras are read again because getExtras() hands out a copy,
		// so its clear() in initDate never empties the intent.
		initDate();
	}

	/**
	 * 获得基础数据
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);

		//获取传递过来的参数
		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			m_urldata = intent.getExtras().getString("urldata");
			m_typedata = intent.getExtras().getString("typedata");
			m_itemvalue = intent.getExtras().getString("itemvalue");
			yong_title_text_tv.setText("成本对象列表");
			intent.getExtras().clear();
		}
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
		// Cached rows are drawn at once if present; otherwise an empty list keeps the search from
		// touching null.
		lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode, "wm_costobj_" + m_urldata, "");
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			progress_loading_layout.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			//设置列表全部数据
			setDataList();
		} else {
			lstOpenMenu = new ArrayList<OpenMenu>();
		}
		//加载成本对象数据
		if (myAsynOrderD006Loader == null) {
			myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
		}
		// The request is sent even after a cache hit, so the server reply can replace cached rows.
		myAsynOrderD006Loader.getCostObjMsgtrListMethod(m_urldata, m_appcode, "wm_costobj_" + m_urldata, "");
	}

	/**
	 * 设置列表显示全部数据
	 *
	 */
	private void setDataList() {
		if (lstOpenMenu == null || lstOpenMenu.size() <= 0) {
			return;
		}
		// Clears old rows first, so repeated replies or refreshes do not stack duplicates.
		imageCategoryLayout.removeAllViews();
		for (int i = 0; i < lstOpenMenu.size(); i++) {
			OpenMenu openMenu = lstOpenMenu.get(i);
			imageCategoryLayout.addView(getListData(openMenu), i);
		}
	}

	/**
	 * 搜索点击按钮
	 *
	 * @param v
	 */
	public void clickRefreshBtn2(View v) {
		//隐藏输入法键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(),0);
		if (lstOpenMenu == null || lstOpenMenu.size() <= 0) {
			return;
		}
		imageCategoryLayout.removeAllViews();
		for (int i = 0; i < lstOpenMenu.size(); i++) {
			OpenMenu openMenu = lstOpenMenu.get(i);
			// An empty query shows every row; otherwise it keeps names that contain the trimmed
			// query, case-sensitive, so "01" matches "A01" but "a" does not match "A".
			if (mClearEditText.getText().toString().trim().equals("") || openMenu.getMenuname().indexOf(mClearEditText.getText().toString().trim()) > -1) {
				imageCategoryLayout.addView(getListData(openMenu));
			}
		}
	}

	/**
	 * 将获取的数据放入UI数据
	 *
	 * @param openMenu
	 * @return
	 */
	private View getListData(final OpenMenu openMenu) {
		// Each row is inflated fresh; the click listener captures this row's OpenMenu.
		View mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_ewf_type_data, null);
		RelativeLayout home_layout_item = mHeaderView.findViewById(R.id.home_layout_item);
		TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item);
		home_text_item.setText(openMenu.getMenuname());
		home_layout_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent("SelectLikeCostObjData");
				// Joins id and name with a comma, so id 5 and name "Cost A" become "5,Cost A".
				String strData=openMenu.getMenuid() + "," + openMenu.getMenuname();
				intent.putExtra("data", strData);
				intent.putExtra("typedata", m_typedata);
				intent.putExtra("itemvalue", m_itemvalue);
				sendBroadcast(intent);
				finish();

			}
		});
		return mHeaderView;
	}

}
