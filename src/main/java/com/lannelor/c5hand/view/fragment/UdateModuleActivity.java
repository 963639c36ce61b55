/*
 * Lets the user choose the default project. onCreate shows the module list cached in
 * IndexActivity.myDataSource in an XListView, then requests the project list, and a 5404 result
 * replaces the list. When a "selectProjectData" broadcast arrives, the receiver saves the three
 * static selection fields as stored params, sends "updateModuleData" so the home screen reloads,
 * and closes the activity. Pull to refresh and load more only stop the list's indicators.
 */
package com.lannelor.c5hand.view.fragment;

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
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.bean.ModuleList;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.UdateModuleTableAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The click attribute binds the back button to btnTitleBack by method name.
 */
public class UdateModuleActivity extends FinalActivity implements XListView.IXListViewListener {
	@ViewInject(id = R.id.yong_title_back_button , click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_item_button , click = "btnTitleItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;
	@ViewInject(id = R.id.Module_listview)
	XListView Module_listview;
	private AsynUserLoader myAsynUserLoader=null;
	private ArrayList<ModuleList> lstModuleList=null;
	private UdateModuleTableAdapter udateModuleTableAdapter=null;
	/**
	 * These are static, so they are shared across instances. initDate clears them and the receiver
	 * writes them to stored params as the new default project, second project value and title
	 * name.
	 */
	public static String selectModuleList="";
	public static String selectModule2List="";
	public static String selectModule2Name="";

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatemodule_list);
		initDate();
		registeredBroadcast();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("selectProjectData");
		// Priority 1 is below the home screen's receiver, which uses 2, though the two listen for
		// different actions.
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	private void initDate(){
		yong_title_text_tv.setText("设置默认");
		yong_title_back_button.setVisibility(View.VISIBLE);
		// These are cleared on every open, so a selection left from an earlier visit is never
		// saved.
		selectModuleList="";
		selectModule2List="";
		selectModule2Name="";
		// The cached list is shown at once; when it is empty only the listener is set up, and rows
		// appear after 5404.
		lstModuleList = IndexActivity.myDataSource.getModuleList("1",0);
		if (lstModuleList != null && lstModuleList.size() > 0) {
			udateModuleTableAdapter = new UdateModuleTableAdapter(this,Module_listview, lstModuleList);
			Module_listview.setAdapter(udateModuleTableAdapter);
			Module_listview.setPullLoadEnable(true);
			Module_listview.setPullRefreshEnable(true);
			Module_listview.setXListViewListener(this);
			Module_listview.stopRefresh();
			Module_listview.stopLoadMore();
		}else{
			Module_listview.setPullLoadEnable(true);
			Module_listview.setPullRefreshEnable(true);
			Module_listview.setXListViewListener(this);
		}
		if (myAsynUserLoader == null) {
			myAsynUserLoader = new AsynUserLoader(handler);
		}
		myAsynUserLoader.getUserSystemProjectListMethod();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 5404: // project list loaded
					// The loaded list replaces the cached one in a new adapter.
					lstModuleList = (ArrayList<ModuleList>) msg.obj;
					udateModuleTableAdapter = new UdateModuleTableAdapter(UdateModuleActivity.this, Module_listview, lstModuleList);
					Module_listview.setAdapter(udateModuleTableAdapter);
					Module_listview.setPullLoadEnable(true);
					Module_listview.setPullRefreshEnable(true);
					Module_listview.setXListViewListener(UdateModuleActivity.this);

					Module_listview.stopRefresh();
					Module_listview.stopLoadMore();
					// Also hides the loading overlay and sets the refresh time label.
					onLoad();
					break;
				case 5405: // project list failed
					// On failure the cached list, if any, stays on screen and the overlay is
					// hidden.
					onError();
					Toast.makeText(UdateModuleActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("selectProjectData")) {
				Toast.makeText(UdateModuleActivity.this, "切换成功", Toast.LENGTH_LONG).show();

				// The params are written before the broadcast, so the home screen's receiver reads
				// the new user_defaultProjectData when it compares values.
				Common.setParam(UdateModuleActivity.this, "user_defaultProjectData",selectModuleList);
				Common.setParam(UdateModuleActivity.this, "user_defaultProjectData2",selectModule2List);
				Common.setParam(UdateModuleActivity.this, "user_defaultProjectName2",selectModule2Name);
				Intent intentUpdate  = new Intent("updateModuleData");
				UdateModuleActivity.this.sendBroadcast(intentUpdate);
				// The activity closes right after the switch, returning to the home screen.
				finish();
			}
		}
	};

	public void btnTitleBack(View v) {
		finish();
	}

	/**
	 * Neither refresh nor load more reloads data; both only stop the pull indicators.
	 */
	@Override public void onRefresh() {
		Module_listview.stopRefresh();
		Module_listview.stopLoadMore();
	}

	@Override public void onLoadMore() {
		Module_listview.stopRefresh();
		Module_listview.stopLoadMore();
	}

	private void onLoad() {
		Module_listview.stopRefresh();
		Module_listview.stopLoadMore();
		Module_listview.setRefreshTime("刚刚");
		progress_loading_layout.setVisibility(View.GONE);
	}

	private void onError() {
		Module_listview.stopRefresh();
		Module_listview.stopLoadMore();
		progress_loading_layout.setVisibility(View.GONE);
	}
}
