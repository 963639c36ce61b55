/*
 * Shows a searchable, paged list of records for the data URL passed in the launching intent. The
 * list is filled first from the local data source and then from the asynchronous loader, which
 * posts its result to the handler as code 3048 for data or 4048/4049 for a failure. The handler
 * either appends a page or rebuilds the adapter, depending on datalistPager: each refresh resets
 * it to 0 and each load-more increments it. A dynamic broadcast receiver lets list items change
 * the title, show a search button, start a new search or return a selection. Selections go out as
 * a "confirmSelectListData" broadcast carrying the URL, the chosen data and the item, and the
 * activity then finishes.
 */
package com.lannelor.c5hand.view.a006;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenListData;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.OpenDataList31JsonBaseAdapter;
import com.lannelor.c5hand.view.open.OpenData22Activity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 弹窗选择列表
 */
public class SelectDataListActivity extends FinalActivity implements XListView.IXListViewListener {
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
	@ViewInject(id = R.id.nodata_text_onloading)
    TextView nodata_text_onloading;
	@ViewInject(id = R.id.refresh_btn, click = "clickRefreshBtn")
	Button refresh_btn;
	@ViewInject(id = R.id.search_btn, click = "clickRefreshBtn")
	Button search_btn;
	// 清除搜索内容
	@ViewInject(id = R.id.filter_edit)
	TextView mClearEditText;
	@ViewInject(id = R.id.data_listview)
	XListView data_listview;
	private ArrayList<OpenListData> lstOpenListData = null;
	private OpenDataList31JsonBaseAdapter openDataListJsonBaseAdapter = null;
	private AsynOrderA006Loader myAsynOrderA006Loader;
	public String m_appcode = "";
	private String m_dataurl = "";
	private String m_dataitem = "";
	/**
	 * Static, so it is shared by every instance; onCreate resets it, and each later request sends
	 * it along as the extra search data.
	 */
	public static String mmoredata = "";
	/**
	 * Static, set by the "showOpenSearchBtn" broadcast; a non-empty value makes the title button
	 * open a search page instead of confirming a selection.
	 */
	public static String msarchUrl = "";
	/**
	 * Zero-based page index sent with each request; 0 means the first page or a full reload.
	 */
	private int datalistPager = 0;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3048:// 数据列表信息
			{
				// The loader is expected to put an ArrayList of OpenListData in msg.obj for this
				// code; the cast is unchecked.
				ArrayList<OpenListData> newlstOpenListData = (ArrayList<OpenListData>) msg.obj;
         		// Appends only when a non-empty list is already shown and a later page was
         		// requested; every other case replaces the whole list.
         		if (lstOpenListData != null && lstOpenListData.size() >0 && datalistPager > 0) {
					// A null or empty later page leaves the list and the pull-load setting as they
					// were.
					if(newlstOpenListData != null && newlstOpenListData.size() >0)
					{
						lstOpenListData.addAll(newlstOpenListData);
						// After appending, the count of the first record is taken as the total:
						// with a total of 45 and 40 rows loaded, pull-up stays enabled; at 45
						// rows, or when the total is 0, it is disabled.
						openDataListJsonBaseAdapter.notifyDataSetChanged();
						// 还有未加载的数据时允许上拉加载
						if (lstOpenListData.get(0).getCount() != 0 && lstOpenListData.size() < lstOpenListData.get(0).getCount()) {
							data_listview.setPullLoadEnable(true);
						} else {
							data_listview.setPullLoadEnable(false);
						}
					}
				} else {
					// On a first page the existing list object is cleared and reused when it has
					// rows, or created when it is null or empty.
					if (lstOpenListData != null && lstOpenListData.size() > 0) {
						lstOpenListData.clear();
					} else {
						lstOpenListData = new ArrayList<OpenListData>();
					}
         			if(newlstOpenListData != null && newlstOpenListData.size() >0)
         			{
         				lstOpenListData.addAll(newlstOpenListData);
         			}
         			// A new adapter is bound for the replaced list; the adapter also receives
         			// m_dataurl.
         			openDataListJsonBaseAdapter = new OpenDataList31JsonBaseAdapter(SelectDataListActivity.this, data_listview,lstOpenListData,m_dataurl);
					data_listview.setAdapter(openDataListJsonBaseAdapter);
					// The isEmpty check must come first, because get(0) throws on an empty list.
					if (!lstOpenListData.isEmpty() && lstOpenListData.get(0).getCount() != 0 && lstOpenListData.size() < lstOpenListData.get(0).getCount()) {
						data_listview.setPullLoadEnable(true);
					} else {
						data_listview.setPullLoadEnable(false);
					}
					// Pull-to-refresh turns on only here, after the first server response, since
					// initDate leaves it disabled.
					data_listview.setPullRefreshEnable(true);
				}
				// Stops both the refresh and load-more indicators, whichever started the request.
				onLoad();
				nodata_text_onloading.setText("");
				break;
			}
			case 4048:// 数据列表信息返回异常

				// A failed first page shows an empty list plus the no-data layout, with the error
				// message in its text.
				if (datalistPager == 0) {
					lstOpenListData = new ArrayList<OpenListData>();
					openDataListJsonBaseAdapter = new OpenDataList31JsonBaseAdapter(SelectDataListActivity.this, data_listview,lstOpenListData,m_dataurl);
					data_listview.setAdapter(openDataListJsonBaseAdapter);
					data_listview.setPullLoadEnable(false);
					data_listview.setPullRefreshEnable(true);
					onError();
					nodata_text_onloading.setText(msg.obj.toString());
				} else {
					// Undoes the increment made by onLoadMore so the next pull asks for the same
					// page again: when page 2 fails, the index drops back to 1, and the next
					// load-more requests 2 again.
					datalistPager--;
					onLoad();
				}
				// In this case the toast is shown for first-page and later-page failures alike.
				Toast.makeText(SelectDataListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:// 数据列表信息返回异常
				// On a later page this code only stops the indicators; unlike 4048 it keeps
				// datalistPager and shows no toast.
				if (datalistPager > 0) {
					onLoad();
					nodata_text_onloading.setText("");
				} else {
					// A first-page failure gets the same empty-list reset as 4048, followed by a
					// toast.
					lstOpenListData = new ArrayList<OpenListData>();
					openDataListJsonBaseAdapter = new OpenDataList31JsonBaseAdapter(SelectDataListActivity.this, data_listview,lstOpenListData,m_dataurl);
					data_listview.setAdapter(openDataListJsonBaseAdapter);
					data_listview.setPullLoadEnable(false);
					data_listview.setPullRefreshEnable(true);
					onError();
					nodata_text_onloading.setText( msg.obj.toString());
					Toast.makeText(SelectDataListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_searchjson);
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_text_tv.setText("...");
		// The static fields are reset so that values set while an earlier instance was open do not
		// carry into this one.
		mmoredata = "";
		msarchUrl = "";
		m_dataitem = "";
		Intent intent = getIntent();
		// Without extras the URL stays "", so neither part-lookup check below matches.
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			m_dataurl = intent.getExtras().getString("urldata");
			m_dataitem = intent.getExtras().getString("urlitem");
		}
		// URLs that contain either marker show a "确定" button, which collects the adapter's
		// multi-selection in btnTitleItem.
		if(m_dataurl.indexOf("pro_get_pt_part_old") >-1 || m_dataurl.indexOf("pro_get_pt_part") >-1){
			yong_title_item_button.setVisibility(View.VISIBLE);
			yong_title_item_button.setText("确定");
		}else{
			yong_title_item_button.setVisibility(View.GONE);
		}
		// The cached list is shown before the receiver starts listening for item events.
		initDate();
		registeredBroadcast();
	}
	
	/**
	 * Registers the receiver once per onCreate; onDestroy unregisters it, so the two calls must
	 * stay paired.
	 */
	public void registeredBroadcast() {
		// 动态广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("showOpenPageTitle");// 展示标题
		filter.addAction("selectListOpenData2");// 返回选择的数据
		filter.addAction("searchOpenListData2");// 返回搜索的数据
		filter.addAction("showOpenSearchBtn");// 展示搜索按钮2
		filter.setPriority(1);
		// From API 33 the flagged overload with RECEIVER_NOT_EXPORTED is used, so only broadcasts
		// from this app reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	};
	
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
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void initDate() {
		// Reads the locally stored first page for this URL with an empty filter.
		lstOpenListData = IndexActivity.myDataSource.getOpenListData(m_dataurl, "", 0);
		// With nothing stored, no adapter is bound and the adapter field stays null, which
		// btnTitleItem checks for.
		if (lstOpenListData != null && lstOpenListData.size() > 0) {
			openDataListJsonBaseAdapter = new OpenDataList31JsonBaseAdapter(SelectDataListActivity.this, data_listview,lstOpenListData,m_dataurl);
			data_listview.setAdapter(openDataListJsonBaseAdapter);
		}
		// 上拉加载更多
		data_listview.setPullLoadEnable(false);
		// 是否可以下拉刷新
		data_listview.setPullRefreshEnable(false);
		// 加载中
		progress_loading_layout.setVisibility(View.GONE);
		// 没有数据
		nodata_layout.setVisibility(View.GONE);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {// 更新数据
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("showOpenSearchBtn")) {
				// Switches the title button to query mode; from then on the non-empty msarchUrl
				// takes priority in btnTitleItem.
				yong_title_item_button.setVisibility(View.VISIBLE);
				yong_title_item_button.setText("查询");
				msarchUrl = intent.getStringExtra("searchurl");
			} else if (intent.getAction().equals("searchOpenListData2")) {
				// Stores the search data for later requests, then reloads from page 0.
				String strData = intent.getStringExtra("data");
				mmoredata = strData;
				onRefresh();
			} else if (intent.getAction().equals("selectListOpenData2")) {
				// A single selection joins both extras with a comma, so "12" and "Bolt" become
				// "12,Bolt".
				String strData1 = intent.getStringExtra("data1");
				String strData2 = intent.getStringExtra("data2");
				Intent intentList = new Intent("confirmSelectListData");
				intentList.putExtra("data1", m_dataurl);
				intentList.putExtra("data2", strData1+","+strData2);
				intentList.putExtra("item", m_dataitem);
				sendBroadcast(intentList);
				finish();
			} else if (intent.getAction().equals("showOpenPageTitle")) {
				String strData = intent.getStringExtra("data");
				yong_title_text_tv.setText(strData);
			}
		}
	};
	
	private void getDataList() {
		// Always requests the first page; the loader is created on first use and reused, and the
		// filter text is trimmed.
		datalistPager = 0;
		if (myAsynOrderA006Loader == null) {
			myAsynOrderA006Loader = new AsynOrderA006Loader(this.handler);
		}
		myAsynOrderA006Loader.getOpenSearchMethod(m_appcode,mmoredata,m_dataurl,mClearEditText.getText().toString().trim(),datalistPager);
	}
	
	public void btnTitleBack(View v) {
		finish();
	}
	
	public void btnTitleItem(View v) {
		if(msarchUrl != null && !msarchUrl.equals("")){
			Intent intent = new Intent(SelectDataListActivity.this, OpenData22Activity.class);
			// The {accesstoken} and {userid} placeholders are replaced with values stored through
			// Common before the search page opens.
			intent.putExtra("url", msarchUrl.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken")).replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId")));
			startActivity(intent);
		}else if(m_dataurl.indexOf("pro_get_pt_part_old") >-1  || m_dataurl.indexOf("pro_get_pt_part") >-1){
			// Selected IDs are joined with '#': for a, b and c the loop builds "#a#b#c", and
			// substring(1) leaves "a#b#c".
			String strDataID = "";
			if(openDataListJsonBaseAdapter != null){
				for(int i=0;i<openDataListJsonBaseAdapter.listSelectData.size();i++){
					strDataID += "#"+openDataListJsonBaseAdapter.listSelectData.get(i);
				}
				if(!strDataID.equals("")){
					strDataID = strDataID.substring(1);
				}
			}
			//如果没有选择数据
			if (strDataID.equals("")) {
				// Shown both when nothing was ticked and when no adapter has been bound yet.
				Toast.makeText(this, "您还没有选择资料", Toast.LENGTH_LONG).show();
			} else { 
				Intent intent = new Intent("confirmSelectListData");
				intent.putExtra("data1", m_dataurl);
				intent.putExtra("data2", strDataID);
				intent.putExtra("item", m_dataitem);
				sendBroadcast(intent);
				finish();
			}
		}
	}
	
	@Override
	public void onRefresh() {
		getDataList();
	}
	
	@Override
	public void onLoadMore() {
		// Increments before requesting, so the handler sees a page index above 0 and appends
		// instead of replacing.
		datalistPager++;
		if (myAsynOrderA006Loader == null) {
			myAsynOrderA006Loader = new AsynOrderA006Loader(this.handler);
		}
		myAsynOrderA006Loader.getOpenSearchMethod(m_appcode,mmoredata,m_dataurl,mClearEditText.getText().toString().trim(),datalistPager);
	}
	
	/**
	 * Ends a successful request: stops both indicators and hides the loading and no-data layouts.
	 */
	private void onLoad() {
		data_listview.stopRefresh();
		data_listview.stopLoadMore();
		data_listview.setRefreshTime("刚刚");
		progress_loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Ends a failed first page: stops both indicators and shows the no-data layout.
	 */
	private void onError() {
		data_listview.stopRefresh();
		data_listview.stopLoadMore();
		progress_loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Both the refresh and search buttons land here; it hides the keyboard, then reloads page 0
	 * with the current filter text.
	 */
	public void clickRefreshBtn(View v) {
		// 收起键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
		
		getDataList();
	}
	
}
