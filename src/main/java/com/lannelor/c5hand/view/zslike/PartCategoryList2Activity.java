/*
 * Shows a grid of part categories and returns the one the user picks by broadcast. onCreate reads
 * appcode and urldata from the launching intent. initDate then fills the grid from the cached list
 * under the key "like_partcategory_"+urldata and starts a network load through
 * AsynOrderZsLikeLoader with the same key. The loader answers through handler: message 3048
 * replaces lstOpenMenu and the adapter, while 4048 and 4049 show the no-data layout and toast
 * msg.obj. A grid tap sends the chosen entry and closes the screen.
 */
package com.lannelor.c5hand.view.zslike;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsLikeLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.ShowTextBaseAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 零件分类界面
 * 
 */
public class PartCategoryList2Activity extends FinalActivity {

	@ViewInject(id = R.id.progress_loading_layout) RelativeLayout progress_loading_layout;
	@ViewInject(id = R.id.nodata_layout) RelativeLayout nodata_layout;
	@ViewInject(id = R.id.refresh_btn, click = "clickRefreshBtn") Button refresh_btn;
    @ViewInject(id = R.id.data_listview,itemClick = "gvItemClick") GridView data_listview;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack") ImageButton yong_title_back_button;// 标题返回按钮
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem") Button yong_title_item_button;// 标题功能按钮
	@ViewInject(id = R.id.yong_title_text_tv) TextView yong_title_text_tv;// 标题内容
	
	/**
	 * Backs the grid, and gvItemClick indexes it by position, so it must be the list the current
	 * adapter was built from; initDate and the 3048 case always assign the two together.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;
	private ShowTextBaseAdapter showTextBaseAdapter = null;
	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;// 网络数据加载类
	public String m_appcode = "";
	public String m_urldata = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partcategory_list);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// If the intent carries no extras, both keep their empty defaults and the cache key is
			// just "like_partcategory_".
			m_appcode = intent.getExtras().getString("appcode");
			m_urldata = intent.getExtras().getString("urldata");
			intent.getExtras().clear();
		}
		
		// 这些事界面通用属性
		yong_title_back_button.setVisibility(View.VISIBLE);// 标题返回按钮
		yong_title_item_button.setVisibility(View.GONE);// 标题功能按钮
		yong_title_text_tv.setText("机台列表");// 标题内容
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

	private void initDate() {
		// Cached entries are shown at once when present, but the loading and no-data overlays are
		// not touched here; they change only when the handler gets a reply.
		lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode, "like_partcategory_"+m_urldata, "");
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			// 成功获取数据
			showTextBaseAdapter = new ShowTextBaseAdapter(this, lstOpenMenu);
			data_listview.setAdapter(showTextBaseAdapter);
		}
		// Runs even after a cache hit, so a 3048 reply rebuilds the grid from fresh data.
		getDataList();		
	}

	//获取零件分类列表
	private void getDataList() {
		// The loader is created once and reused, so each refresh tap sends a new request on the
		// same instance bound to handler.
		if (myAsynOrderZsLikeLoader == null) {
			myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
		}
		myAsynOrderZsLikeLoader.getPartCategoryListMethod(m_urldata,m_appcode,"like_partcategory_"+m_urldata, "");
	}
	
	// 标题返回按钮
	public void btnTitleBack(View v) {
		finish();
	}

	// 点击刷新按钮
	public void clickRefreshBtn(View v) {
		getDataList();
	}

	private void onLoad() {
		progress_loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.GONE);
	}

	private void onError() {
		progress_loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3048:
				// msg.obj is taken as the new list with no check, and a new adapter is built from
				// it so that grid positions match lstOpenMenu.
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				showTextBaseAdapter = new ShowTextBaseAdapter(PartCategoryList2Activity.this, lstOpenMenu);
				data_listview.setAdapter(showTextBaseAdapter);	
				onLoad();			
				break;
			case 4049:
				onError();
				Toast.makeText(PartCategoryList2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4048:
				onError();
				Toast.makeText(PartCategoryList2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
    
    public void gvItemClick(AdapterView<?> parent, View view,int position, long id) {    	
    	// For example, menuid 12 and menuname Bolt give "12##Bolt", and the
    	// SelectLikePartCategoryData receiver must split it on "##".
    	String strData = (lstOpenMenu.get(position).getMenuid() + "##" + lstOpenMenu.get(position).getMenuname());
     	Intent intentList = new Intent("SelectLikePartCategoryData");
     	intentList.putExtra("data", strData);
     	sendBroadcast(intentList);
        finish();
    }
}
