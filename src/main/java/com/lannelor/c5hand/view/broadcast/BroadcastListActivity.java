package com.lannelor.c5hand.view.broadcast;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.lannelor.c5hand.asyn.AsynBroadcastLoader;
import com.lannelor.c5hand.bean.BroadcastList;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.BroadcastDataTableAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Broadcast list screen. It shows stored rows at once, then reloads page 0 through the loader.
 * Pull-down reloads page 0 and pull-up requests the next page.
 */
public class BroadcastListActivity extends FinalActivity implements XListView.IXListViewListener {

	@ViewInject(id = R.id.PushMessage_listview)
	XListView PushMessage_listview;

	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;
	@ViewInject(id = R.id.nodata_layout)
	RelativeLayout nodata_layout;
	@ViewInject(click = "clickRefreshBtn", id = R.id.refresh_btn)
	Button refresh_btn;

	@ViewInject(click="btnTitleBack",id=R.id.yong_title_back_button)
	ImageButton  yong_title_back_button;
	@ViewInject(click="btnTitleItem",id=R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id=R.id.yong_title_text_tv)
	TextView  yong_title_text_tv;

	private AsynBroadcastLoader myAsynBroadcastLoader = null;

	private ArrayList<BroadcastList> lstBroadcastList = null;

	private BroadcastDataTableAdapter broadcastDataTableAdapter = null;

	private int listPager = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broadcast_list);
		
		// Opening the screen resets the stored "broadcast_messagecount" to "0". It then sends
		// "updateModuleMessage" so receivers of that action can update their count.
		Common.setParam(IndexActivity.myIndexActivity, "broadcast_messagecount", "0");
        Intent intentModule = new Intent( "updateModuleMessage");
        sendBroadcast(intentModule);

		yong_title_back_button.setVisibility(View.VISIBLE);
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
		yong_title_text_tv.setText("广播列表");

		// Page 0 from myDataSource is shown before the network reply. An adapter is set only when
		// that page has rows.
		lstBroadcastList =IndexActivity.myDataSource.getBroadcastList(0);
		if (lstBroadcastList != null && lstBroadcastList.size() > 0) {
			broadcastDataTableAdapter = new BroadcastDataTableAdapter(BroadcastListActivity.this,
					PushMessage_listview, lstBroadcastList);
			PushMessage_listview.setAdapter(broadcastDataTableAdapter);
		}
		/**
		 * 设置true才会加载更多。 false的话 就是只刷新。 第一次进来默认只刷新，有数据再开启
		 */
		PushMessage_listview.setPullLoadEnable(false);
		PushMessage_listview.setXListViewListener(this);
		getMessageList();
	}

	public void btnTitleBack(View v) {
		this.finish();
	}

	private void getMessageList() {
		// Every full reload goes back to page 0. The handler then replaces the list instead of
		// appending to it.
		listPager = 0;
		if (myAsynBroadcastLoader == null) {
			myAsynBroadcastLoader = new AsynBroadcastLoader(handler);
		}
		myAsynBroadcastLoader.getBroadcastListMethod(listPager);
	}

	public void clickRefreshBtn(View v) {
		getMessageList();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 2000 carries one page of rows. They are appended only when a page after 0 was
			// requested and the list already has rows. Otherwise the list is rebuilt, the adapter
			// is recreated, and load-more is switched on.
			case 2000:
				@SuppressWarnings("unchecked")
				ArrayList<BroadcastList> newlstBroadcastList =(ArrayList<BroadcastList>) msg.obj;
				if (lstBroadcastList != null
						&& lstBroadcastList.size() > 0
						&& listPager > 0) {
					if (newlstBroadcastList != null&& newlstBroadcastList.size() > 0) {
						lstBroadcastList.addAll(newlstBroadcastList);
						broadcastDataTableAdapter.notifyDataSetChanged();
					}
				} else {
					if (lstBroadcastList != null
							&& lstBroadcastList.size() > 0) {
						lstBroadcastList.clear();
					} else {
						lstBroadcastList = new ArrayList<BroadcastList>();
					}
					if (newlstBroadcastList != null&& newlstBroadcastList.size() > 0) {
							lstBroadcastList.addAll(newlstBroadcastList);
					}
					broadcastDataTableAdapter = new BroadcastDataTableAdapter(
							BroadcastListActivity.this, PushMessage_listview,
							lstBroadcastList);
					PushMessage_listview.setAdapter(broadcastDataTableAdapter);
					PushMessage_listview.setPullLoadEnable(true);
					PushMessage_listview.setPullRefreshEnable(true);
				}
				onLoad();
				break;
			// msg.obj must not be null here, because its text is shown in the toast.
			case 2001: // 失败
				if (listPager > 0) {
					listPager--;
				}
				onError();
				Toast.makeText(BroadcastListActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			// 2004 on page 0 shows the no-data view with the message. On a later page it only
			// stops the refresh and load-more indicators.
			case 2004:
				if (listPager == 0) {
					onError();
					Toast.makeText(BroadcastListActivity.this, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				} else {
					onLoad();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		getMessageList();
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the request. The handler reads listPager > 0 to decide to
		// append; for example, the first pull-up asks for page 1.
		listPager++;
		if (myAsynBroadcastLoader == null) {
			myAsynBroadcastLoader = new AsynBroadcastLoader(handler);
		}
		myAsynBroadcastLoader.getBroadcastListMethod(listPager);
	}

	/**
	 * Both the progress and no-data layouts are hidden here, even when the page came back empty.
	 */
	private void onLoad() {
		PushMessage_listview.stopRefresh();
		PushMessage_listview.stopLoadMore();
		PushMessage_listview.setRefreshTime("刚刚");

		progress_loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.GONE);
	}

	private void onError() {
		PushMessage_listview.stopRefresh();
		PushMessage_listview.stopLoadMore();

		progress_loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);
	}
	
}
