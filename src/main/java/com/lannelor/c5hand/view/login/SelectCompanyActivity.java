/*
 * Lets a user who belongs to several companies pick one after login. initDate clears the static
 * selection and asks AsynUserLoader for the company list. handler fills the XListView through
 * SelectCompanyTableAdapter on 5404, or shows the error text on 5405, and hides the loading layout
 * in both cases. The choice is completed by a "selectCompanyData" broadcast: the receiver saves
 * the static selectCompanyID and selectCompanyName to preferences, sets the login flags, opens
 * IndexActivity and tears down the parent NotInActivityGroup. Both static fields must be set
 * before that broadcast is sent, because the receiver reads them as they stand.
 */
package com.lannelor.c5hand.view.login;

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
import com.lannelor.c5hand.view.adapter.SelectCompanyTableAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SelectCompanyActivity extends FinalActivity implements
		XListView.IXListViewListener {

	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.Module_listview)
	XListView Module_listview;

	private ArrayList<ModuleList> lstModuleList = null;
	private SelectCompanyTableAdapter selectCompanyTableAdapter = null;

	private AsynUserLoader myAsynUserLoader = null;

	/**
	 * Public and static, and read by receiver when the broadcast arrives. initDate resets both to
	 * empty, so a choice from an earlier visit is not reused.
	 */
	public static String selectCompanyID = "";
	public static String selectCompanyName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcompany_list);
		initDate();
		// 注册广播
		registeredBroadcast();
	}

	public void registeredBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("selectCompanyData");
		intentFilter.setPriority(1);
		// On Android 13 and later the flag form is used, and RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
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
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after the activity is destroyed.
		super.onDestroy();
		// 取消广播
		unregisterReceiver(receiver);
	}

	private void initDate() {
		yong_title_text_tv.setText("选择我要进入的公司");
		yong_title_back_button.setVisibility(View.VISIBLE);
		selectCompanyID = "";
		selectCompanyName = "";
		if (myAsynUserLoader == null) {
			myAsynUserLoader = new AsynUserLoader(this, handler);
		}
		myAsynUserLoader.getUserSystemCompanyListMethod();
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void btnTitleBack(View v) {
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 结果
			case 5404:
				// The adapter is rebuilt on every list reply, and pull-to-refresh and load-more
				// are switched on. onRefresh and onLoadMore only stop the indicators and do not
				// reload.
				lstModuleList = (ArrayList<ModuleList>) msg.obj;
				// 填充
				selectCompanyTableAdapter = new SelectCompanyTableAdapter(
						SelectCompanyActivity.this, Module_listview,
						lstModuleList);
				Module_listview.setAdapter(selectCompanyTableAdapter);
				Module_listview.setPullLoadEnable(true); // 开启底部加载功能
				Module_listview.setPullRefreshEnable(true);
				Module_listview.setXListViewListener(SelectCompanyActivity.this);
				Module_listview.stopRefresh();
				Module_listview.stopLoadMore();
				onLoad();
				break;
			case 5405:
				onError();
				Toast.makeText(SelectCompanyActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	/**
	 * Reloads nothing; it only ends the pull animation so the list does not stay in its refreshing
	 * state.
	 */
	@Override
	public void onRefresh() {

		Module_listview.stopRefresh();
		Module_listview.stopLoadMore();
	}

	@Override
	public void onLoadMore() {

		Module_listview.stopRefresh();
		Module_listview.stopLoadMore();
	}

	/**
	 * Shared end of a successful load; onError does the same except for setting the refresh time.
	 */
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

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 1.选择公司更新
			if (intent.getAction().equals("selectCompanyData")) {
				// The same selected id is stored under both commonBlocId and commonUsercompanyid.
				Common.setParam(SelectCompanyActivity.this,
						"commonBlocId", SelectCompanyActivity.selectCompanyID);
				Common.setParam(SelectCompanyActivity.this,
						"commonUsercompanyid", SelectCompanyActivity.selectCompanyID);
				Common.setParam(SelectCompanyActivity.this,
						"commonUsercompanyname", SelectCompanyActivity.selectCompanyName);

				Common.setUserParam(SelectCompanyActivity.this,
						"isselect_more_companylist", "1");
				// 登陆成功启动
				Common.setUserParam(SelectCompanyActivity.this,
						"COMMON_USER_LOGIN_START", "");
				// 判断是否刚登陆加载
				Common.setUserParam(SelectCompanyActivity.this,
						"COMMON_USER_IS_LOGIN_LOAD", "1");
				Intent intent2 = new Intent();
				intent2.setClass(SelectCompanyActivity.this, IndexActivity.class);
				startActivity(intent2);
				// 销毁
				NotInActivityGroup parentActivity = (NotInActivityGroup) SelectCompanyActivity.this
						.getParent();
				// Same teardown as the single-company path in LoginPassActivity: clearing and
				// finishing the group means back from IndexActivity does not reach the login
				// screens.
				parentActivity.getLocalActivityManager().removeAllActivities();
				parentActivity.finish();
			}
		}
	};
}
