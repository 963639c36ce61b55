/*
 * Lists records for one app code and menu id in a pull-to-refresh XListView, first from the local
 * data source and then from the network in pages. AsynOpenLoader is given this activity's handler
 * together with the page number held in datalistPager. Results come back as messages that either
 * replace the list (page 0) or append to it (later pages). A broadcast receiver registered in
 * onCreate and removed in onDestroy can reveal a title-bar add button with its address, or trigger
 * a refresh.
 */
package com.lannelor.c5hand.view.open;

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOpenLoader;
import com.lannelor.c5hand.bean.OpenListData;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.OpenDataListJsonBaseAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class OpenListJsonActivity extends FinalActivity implements
		XListView.IXListViewListener

{
	/**
	 * Static request parameters taken from the launch extras; they persist across instances, and
	 * maddUrl keeps an add address set by an earlier broadcast.
	 */
	public static String murldata = "";
	public static String mappcode = "";
	public static String mmenuid = "";
	public static String maddUrl = "";
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.nodata_layout)
	RelativeLayout nodata_layout;
	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;
	@ViewInject(click = "clickRefreshBtn", id = R.id.refresh_btn)
	Button refresh_btn;
	@ViewInject(id = R.id.data_listview)
	XListView data_listview;
	/**
	 * Zero-based page of the latest request: reset to 0 by getDataList, raised by onLoadMore, and
	 * lowered again when a page fails.
	 */
	private int datalistPager = 0;
	private ArrayList<OpenListData> lstOpenListData = null;
	private OpenDataListJsonBaseAdapter openDataListJsonBaseAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_listjson);
		yong_title_back_button.setVisibility(View.VISIBLE);
		// Stays hidden until a showOpenAddBtn broadcast supplies an add address.
		yong_title_item_button.setVisibility(View.GONE);
		yong_title_item_button.setText("新增");
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			murldata = intent.getExtras().getString("urldata");
			mappcode = intent.getExtras().getString("appcode");
			mmenuid = intent.getExtras().getString("menuid");
			yong_title_text_tv.setText(intent.getExtras().getString("title"));
			intent.getExtras().clear();
		} else {
			yong_title_text_tv.setText("查询结果");
		}
		initDate();
		registeredBroadcast();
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
		unregisterReceiver(receiver);
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("showOpenAddBtn");
		filter.addAction("addCreateOpenListData");

		filter.setPriority(1);
		// From API 33 the receiver is registered as not exported, so only broadcasts sent from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void initDate() {
		// Shows locally stored page 0 right away, if any, before the network request below
		// replaces it.
		lstOpenListData = IndexActivity.myDataSource.getOpenListData(mappcode,
				mmenuid, 0);
		if (lstOpenListData != null && lstOpenListData.size() > 0) {
			openDataListJsonBaseAdapter = new OpenDataListJsonBaseAdapter(this,
					data_listview, lstOpenListData);
			data_listview.setAdapter(openDataListJsonBaseAdapter);
		}

		// Load-more stays off until the first network result arrives; the success branch of the
		// handler turns it on.
		data_listview.setPullLoadEnable(false);
		data_listview.setXListViewListener(this);
		getDataList();
	}

	private AsynOpenLoader myAsynOpenLoader;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success: the new items are appended only when a later page is loaded into an already
			// filled list. For page 0, or when the list is empty, its contents are replaced and a
			// new adapter is set, which also enables pull refresh and load-more. An empty later
			// page leaves the list unchanged.
			case 3048:
				@SuppressWarnings("unchecked")
				ArrayList<OpenListData> newlstOpenListData = (ArrayList<OpenListData>) msg.obj;
				if (lstOpenListData != null && lstOpenListData.size() > 0
						&& datalistPager > 0) {
					if (newlstOpenListData != null
							&& newlstOpenListData.size() > 0) {
						lstOpenListData.addAll(newlstOpenListData);
						openDataListJsonBaseAdapter.notifyDataSetChanged();
					}
				} else {
					if (lstOpenListData != null && lstOpenListData.size() > 0) {
						lstOpenListData.clear();
					} else {
						lstOpenListData = new ArrayList<OpenListData>();
					}
					if (newlstOpenListData != null
							&& newlstOpenListData.size() > 0) {
						lstOpenListData.addAll(newlstOpenListData);
					}
					openDataListJsonBaseAdapter = new OpenDataListJsonBaseAdapter(
							OpenListJsonActivity.this, data_listview,
							lstOpenListData);
					data_listview.setAdapter(openDataListJsonBaseAdapter);
					data_listview.setPullLoadEnable(true);
					data_listview.setPullRefreshEnable(true);
				}
				onLoad();
				break;
			// Failure: stepping datalistPager back makes the next load-more ask for the same page
			// again; a failed page 2 leaves it at 1, so the retry requests page 2.
			case 4048:
				if (datalistPager > 0) {
					datalistPager--;
				}
				onError();
				Toast.makeText(OpenListJsonActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			// For a later page this only stops the indicators and keeps the list; on page 0 it
			// shows the no-data layout along with the message text.
			case 4049:
				if (datalistPager > 0) {
					onLoad();
				} else {
					onError();
					Toast.makeText(OpenListJsonActivity.this, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Always restarts from page 0; the loader is created once and then reused.
	 */
	private void getDataList() {
		datalistPager = 0;
		if (myAsynOpenLoader == null) {
			myAsynOpenLoader = new AsynOpenLoader(handler);
		}
		myAsynOpenLoader.getOpenListMethod(mappcode, mmenuid, murldata,
				datalistPager);
	}

	public void btnTitleBack(View v) {
		this.finish();
	}

	public void btnTitleItem(View v) {
		if (maddUrl != null && !maddUrl.equals("")) {
			Intent intent = new Intent(this, OpenData2Activity.class);
			// Fills the {accesstoken}, {userid} and {blocid} placeholders from stored values, so
			// "...?t={accesstoken}&u={userid}" carries the current token and user id when
			// OpenData2Activity opens it.
			intent.putExtra("url", maddUrl
					.replace("{accesstoken}",
							Common.get(IndexActivity.myIndexActivity,
									"commonApiAuthToken"))
					.replace("{userid}",
							Common.get(IndexActivity.myIndexActivity,
									"commonUserId"))
					.replace("{blocid}",
							Common.get(IndexActivity.myIndexActivity,
									"commonBlocId")));
			startActivity(intent);
		}
	}

	public void clickRefreshBtn(View v) {
		getDataList();
	}

	@Override
	public void onRefresh() {
		getDataList();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so that the loader fetches the next page; the 4048 case
		// undoes this when that page fails.
		datalistPager++;
		if (myAsynOpenLoader == null) {
			myAsynOpenLoader = new AsynOpenLoader(handler);
		}
		myAsynOpenLoader.getOpenListMethod(mappcode, mmenuid, murldata,
				datalistPager);
	}

	/**
	 * Ends both pull indicators and hides the overlay and no-data layouts after a successful
	 * result.
	 */
	private void onLoad() {
		data_listview.stopRefresh();
		data_listview.stopLoadMore();
		data_listview.setRefreshTime("刚刚");
		progress_loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.GONE);
	}

	private void onError() {
		data_listview.stopRefresh();
		data_listview.stopLoadMore();
		progress_loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// showOpenAddBtn reveals the add button and stores its address for btnTitleItem;
			// addCreateOpenListData reloads the list from page 0.
			if (intent.getAction().equals("showOpenAddBtn")) {
				yong_title_item_button.setVisibility(View.VISIBLE);
				maddUrl = intent.getStringExtra("addurl");
			} else if (intent.getAction().equals("addCreateOpenListData")) {
				onRefresh();
			}
		}
	};
}
