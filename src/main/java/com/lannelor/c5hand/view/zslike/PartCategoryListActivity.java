/*
 * Lists categories as tappable rows, adding them one by one to a LinearLayout, and returns the
 * chosen one by broadcast. initDate runs from onCreate and again from the refresh button. It reads
 * appcode and urldata from the intent, shows any cached list under "like_partcategory_"+urldata,
 * then always asks AsynOrderZsLikeLoader for a fresh list. Replies reach handler: 3048 rebuilds
 * the rows from msg.obj, 4050 only hides both overlays, and 4048 and 4049 show the no-data layout
 * with a toast of msg.obj. Each row's click sends "menuid##menuname" and finishes.
 */
package com.lannelor.c5hand.view.zslike;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsLikeLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 零件分类界面
 * 
 */
public class PartCategoryListActivity extends FinalActivity {

	@ViewInject(id = R.id.progress_loading_layout) RelativeLayout progress_loading_layout;
	@ViewInject(id = R.id.nodata_layout) RelativeLayout nodata_layout;
	@ViewInject(id = R.id.refresh_btn, click = "clickRefreshBtn") Button refresh_btn;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack") ImageButton yong_title_back_button;// 标题返回按钮
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem") Button yong_title_item_button;// 标题功能按钮
	@ViewInject(id = R.id.yong_title_text_tv) TextView yong_title_text_tv;// 标题内容
	
	private LinearLayout imageCategoryLayout;
	private ArrayList<OpenMenu> lstOpenMenu = null;
	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;// 网络数据加载类
	public String m_appcode = "";
	public String m_urldata = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_list);

		// 这些事界面通用属性
		yong_title_back_button.setVisibility(View.VISIBLE);// 标题返回按钮
		yong_title_item_button.setVisibility(View.GONE);// 标题功能按钮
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

	// 标题返回按钮
	public void btnTitleBack(View v) {
		finish();
	}

	// 点击刷新按钮
	public void clickRefreshBtn(View v) {
		initDate();
	}

	private void initDate() {
		// The title is cleared first and set only when the intent has extras, so without extras it
		// stays blank.
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			m_urldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText("不良品类别列表");
			intent.getExtras().clear();
		}
		// Looked up on each call, before setDataList can run, because setDataList adds rows to it.
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);		
		lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode, "like_partcategory_"+m_urldata, "");
		// With a cache hit, both overlays are hidden and the rows are drawn right away.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			// 成功获取数据
			progress_loading_layout.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			setDataList();		
		} else {
			// When the cache has nothing, an empty list is kept instead of null and the overlays
			// are left alone, so the loading view stays up until the handler answers.
			lstOpenMenu = new ArrayList<OpenMenu>();
		}

		if (myAsynOrderZsLikeLoader == null) {
			myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
		}
		// Sent even after a cache hit, so a 3048 reply replaces the cached rows.
		myAsynOrderZsLikeLoader.getPartCategoryListMethod(m_urldata,m_appcode,"like_partcategory_"+m_urldata, "");
	}

	// 填充数据
	private void setDataList() {
		// A null or empty result returns before removeAllViews, so the rows already shown stay on
		// screen.
		if (lstOpenMenu == null || lstOpenMenu.size() <= 0) {
			return;
		}
		// Clearing first stops a refresh or a late network reply from adding a second copy of the
		// rows already shown.
		imageCategoryLayout.removeAllViews();
		for (int i = 0; i < lstOpenMenu.size(); i++) {
			OpenMenu openMenu = lstOpenMenu.get(i);
			imageCategoryLayout.addView(getListData(openMenu), i);
		}
	}

	private View getListData(OpenMenu openMenu) {
		// Inflated with no parent; setDataList attaches it at index i, so the rows keep list
		// order.
		View mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_ewf_type_data, null);
		RelativeLayout home_layout_item = mHeaderView.findViewById(R.id.home_layout_item);
		TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item);
		home_text_item.setText(openMenu.getMenuname());
		// The listener captures this row's openMenu, so each row reports its own entry even after
		// lstOpenMenu is replaced.
		home_layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("SelectLikePartCategoryData");
				// For example, menuid 7 and menuname Bolt give "7##Bolt".
				String strData = (openMenu.getMenuid() + "##" + openMenu.getMenuname());
				intent.putExtra("data", strData);
				sendBroadcast(intent);
				finish();
			}
		});

		return mHeaderView;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3048:
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				setDataList();	
				break;
			// Hides both overlays with no toast and leaves the rows already shown unchanged.
			case 4050:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				break;
			case 4049:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(PartCategoryListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4048:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(PartCategoryListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
}
