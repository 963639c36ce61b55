/*
 * Lists surface names for one data code as a column of inflated rows. The rows come first from the
 * local data source, under the key "wm_surface_" plus urldata, and then, after the refresh or
 * search button, from the asynchronous loader, which answers through the handler. Tapping a row
 * broadcasts "SelectLikeSurfaceData" with "menuid,menuname" plus the type and item values received
 * at launch, then closes the activity.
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

/**
 * 选择表面名称列表
 */
public class SurfaceMstrListActivity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.nodata_layout)
    RelativeLayout nodata_layout;
    @ViewInject(id = R.id.progress_loading_layout)
    RelativeLayout progress_loading_layout;
	@ViewInject(id = R.id.refresh_btn, click = "clickRefreshBtn")
	Button refresh_btn;
	@ViewInject(id = R.id.search_btn, click = "clickRefreshBtn")
	Button search_btn;
	// 清除搜索内容
	@ViewInject(id = R.id.filter_edit)
	TextView mClearEditText;
	/**
	 * Replaced as a whole by each result; it is never appended to.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;
	private AsynOrderA006Loader myAsynOrderA006Loader;
	public String m_appcode = "";
	public String m_urldata = "";
	public String m_typedata = "";
	public String m_itemvalue = "";
	private LinearLayout imageCategoryLayout;// 线性布局
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A successful result replaces the list and redraws all rows.
			case 3048:// 表面名称列表信息
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				setDataList();
				break;
			// Both error codes are handled the same way: show the no-data layout and toast the
			// message.
			case 4048:// 表面名称列表信息返回异常
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(SurfaceMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:// 表面名称列表信息返回异常
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(SurfaceMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Hides both overlays without touching the list.
			case 4050:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		// The title is set only when extras arrive; otherwise it stays blank.
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			m_urldata = intent.getExtras().getString("urldata");
			m_typedata = intent.getExtras().getString("typedata");
			m_itemvalue = intent.getExtras().getString("itemvalue");
			yong_title_text_tv.setText("表面名称列表");
			intent.getExtras().clear();
		}
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
		// The cache key combines the fixed "wm_surface_" prefix with the URL code, the same key
		// that clickRefreshBtn passes to the loader.
		lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode, "wm_surface_"+m_urldata, "");
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			progress_loading_layout.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			setDataList();
		} else {
			// An empty list keeps later code from seeing null when nothing is cached.
			lstOpenMenu = new ArrayList<OpenMenu>();
		}
		// Both overlays end up hidden whether or not cached rows were found.
		progress_loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.GONE);
	}
	
	private void setDataList() {
		// A null or empty result returns early and keeps whatever rows are already on screen.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			imageCategoryLayout.removeAllViews();
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				// Adding at index i keeps the rows in list order.
				imageCategoryLayout.addView(getListData(openMenu), i);
			}
		}
	}
	
	// 列表形式
	private View getListData(final OpenMenu openMenu) {
		View mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_ewf_type_data, null);
		RelativeLayout home_layout_item = mHeaderView.findViewById(R.id.home_layout_item);
		TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item);
		home_text_item.setText(openMenu.getMenuname());
		// 条目点击事件
		home_layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("SelectLikeSurfaceData");
				// The ID and name are joined with a comma, so ID 7 and name "Matte" send
				// "7,Matte".
				String strData = openMenu.getMenuid()+","+openMenu.getMenuname();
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
	 * Hides the keyboard, then asks the loader for surfaces matching the trimmed filter text; the
	 * result arrives through the handler.
	 */
	public void clickRefreshBtn(View v) {
		// 收起键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
		
		if (myAsynOrderA006Loader == null) {
			myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
		}
		myAsynOrderA006Loader.getSurfaceListMethod(m_urldata,m_appcode,"wm_surface_"+m_urldata,"",mClearEditText.getText().toString().trim());
	}

}
