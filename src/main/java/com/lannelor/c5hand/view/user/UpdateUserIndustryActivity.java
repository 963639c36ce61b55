/*
 * Shows a list of industries and lets the user pick one, either to hand the choice back to
 * registration or to save it to the profile. initDate reads the extras "isreg" and "industryId".
 * When isreg is not "1" it takes the list preloaded by IndexActivity; if that list is null or
 * empty, it asks AsynRegisterLoader, whose reply comes back to the handler as 3045 with the list
 * or 4045 with an error text. A row click or the title button then either broadcasts
 * ChangeIndustryData with "id##name" and closes, or sends the choice through AsynUserLoader.
 */
package com.lannelor.c5hand.view.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynRegisterLoader;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.bean.IndustryList;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.ChooseIndustryTableAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 修改信息——行业
 * 
 */
public class UpdateUserIndustryActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	/**
	 * Spinner that stays visible until a list is shown or loading fails.
	 */
	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;

	@ViewInject(id = R.id.industry_listView, itemClick = "listItemClick")
	XListView industry_listView;

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	public AsynRegisterLoader myAsynRegisterLoader = null;
	private AsynUserLoader myAsynUserLoader = null;
	/**
	 * Stays null until it is filled by the preloaded list or by a 3045 reply; listItemClick
	 * indexes into it.
	 */
	private ArrayList<IndustryList> lstIndustryList = null;
	private ChooseIndustryTableAdapter chooseIndustryTableAdapter = null;
	/**
	 * Static, so the value outlives this activity. initDate overwrites it from the "industryId"
	 * extra, and the 2000 reply saves it.
	 */
	public static String selecIndustryId = ""; // 选中的行业标识
	public static String selecIndustryName = ""; // 选中的行业名称
	/**
	 * The cases for this flag: "0" uses the preloaded list and saves to the server; "1" fetches a
	 * fresh list and broadcasts the choice back; any other value uses the preloaded list and also
	 * broadcasts.
	 */
	private String myisreg = "0";

	/**
	 * One handler receives the replies of both loaders; their codes do not overlap.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 3045:// 获取行业列表 成功
				// The 3045 reply must carry an ArrayList of IndustryList, because the cast is
				// unchecked.
				lstIndustryList = (ArrayList<IndustryList>) msg.obj;
				// This list setup matches the one in initDate, so keep the two in step when
				// changing either.
				chooseIndustryTableAdapter = new ChooseIndustryTableAdapter(UpdateUserIndustryActivity.this, industry_listView, lstIndustryList);
				industry_listView.setAdapter(chooseIndustryTableAdapter);
				industry_listView.setPullLoadEnable(false);// 不启用“上拉加载”功能
				industry_listView.setPullRefreshEnable(false);// 不启用“下拉刷新”功能
				industry_listView.stopRefresh();
				industry_listView.stopLoadMore();
				progress_loading_layout.setVisibility(View.GONE);
				break;

			case 4045:// 获取行业列表 失败
				Toast.makeText(UpdateUserIndustryActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				// The spinner is hidden on failure too, so the screen does not look as if it is
				// still loading.
				progress_loading_layout.setVisibility(View.GONE);
				break;

			case 2000:// 请求被服务器接受
				// Only the id is stored here, not the name.
				Common.setParam(UpdateUserIndustryActivity.this, "commonUserindustryid", selecIndustryId);
				// This broadcast carries no "data" extra, unlike the one sent on the registration
				// path.
				Intent intent = new Intent("ChangeIndustryData"); // 修改个人信息——行业成功后发送此广播
				sendBroadcast(intent);
				finish();
				break;

			case 2001:
			case 2012:
				Toast.makeText(UpdateUserIndustryActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_industry);
		yong_title_text_tv.setText(R.string.me_info_industry); // 设置标题文字
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();// 清理内存
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void initDate() {
		yong_title_back_button.setVisibility(View.VISIBLE); // 显示返回按钮

		// Without extras, myisreg stays "0" and selecIndustryId keeps whatever the static field
		// already held.
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			myisreg = intent.getExtras().getString("isreg");
			selecIndustryId = intent.getExtras().getString("industryId");// 已选中的行业标识
		}
		if (!myisreg.equals("1")) { // 如果不是从注册中点击来的，则加载首页预加载的行业列表
			lstIndustryList = IndexActivity.myDataSource.getIndustryList();
		}
		// Both a null list and an empty one fall through to a fresh fetch.
		if (lstIndustryList != null && lstIndustryList.size() > 0) {
			chooseIndustryTableAdapter = new ChooseIndustryTableAdapter(this, industry_listView, lstIndustryList);
			industry_listView.setAdapter(chooseIndustryTableAdapter);
			industry_listView.setPullLoadEnable(false);// 不启用“上拉加载”功能
			industry_listView.setPullRefreshEnable(false);// 不启用“下拉刷新”功能
			industry_listView.stopRefresh();
			industry_listView.stopLoadMore();
			progress_loading_layout.setVisibility(View.GONE); // 隐藏进度条
		} else {
			if (myAsynRegisterLoader == null) {
				myAsynRegisterLoader = new AsynRegisterLoader(handler);
			}
			// The spinner stays up until the handler receives 3045 or 4045.
			myAsynRegisterLoader.getIndustryListMethod();
		}
	}

	/**
	 * ListView的每一行被点击的事件
	 * 
	 * @param parent
	 * @param position
	 */
	public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of lstIndustryList, so position 1 selects index 0.
		int newposition = position - 1;
		selecIndustryId = lstIndustryList.get(newposition).getDictid();// 选中的行业标识
		selecIndustryName = lstIndustryList.get(newposition).getDictname();// 选中的行业名称
		// 如果是注册中点击来的，则返回注册活动中
		if (!myisreg.equals("0")) {
			Intent intent = new Intent("ChangeIndustryData"); // 行业成功后发送此广播
			// Id and name are joined with "##"; for example, id "12" and name "IT" give "12##IT",
			// so a receiver has to split on that separator.
			String strData = selecIndustryId + "##" + selecIndustryName;
			intent.putExtra("data", strData);
			sendBroadcast(intent);
			finish();
		} else {
			if (myAsynUserLoader == null) {
				myAsynUserLoader = new AsynUserLoader(handler);
			}
			myAsynUserLoader.updateUserBaseInfo("industryCode", selecIndustryId, "industryName", selecIndustryName, "", "");
		}
	}

	public void btnTitleBack(View v) {
		finish();
	}

	/**
	 * Uses the current static selection without a new click. selecIndustryName is only set by a
	 * row click, so before one it holds "" or a name left from an earlier instance.
	 */
	public void btnTitleItem(View v) {
		// 如果是注册中点击来的，则返回注册活动中
		if (!myisreg.equals("0")) {
			Intent intent = new Intent("ChangeIndustryData"); // 行业成功后发送此广播
			String strData = selecIndustryId + "##" + selecIndustryName;
			intent.putExtra("data", strData);
			sendBroadcast(intent);
			finish();
		} else {
			if (myAsynUserLoader == null) {
				myAsynUserLoader = new AsynUserLoader(handler);
			}
			myAsynUserLoader.updateUserBaseInfo("industryCode", selecIndustryId, "industryName", selecIndustryName, "", "");
		}
	}
}
