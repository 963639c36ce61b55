/*
 * Shows a tappable list of process entries and hands the chosen one back to another screen by
 * broadcast. initDate reads appcode and urldata from the launching intent, shows any cached list
 * stored under "wm_opm_" plus urldata, then always asks AsynOrderZsMwLoader to fetch it again with
 * "pro_get_opm_mstr". The loader replies through the handler, which swaps the list in and redraws
 * it or shows the no-data view. onCreate calls initDate, and the refresh button calls it again.
 * Tapping a row broadcasts "SelectLikeOpmData" with the entry and finishes the activity.
 */
package com.lannelor.c5hand.view.mw;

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
import com.lannelor.c5hand.asyn.AsynOrderZsMwLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择工序
 */
public class OpmMstrListActivity extends FinalActivity {
	private LinearLayout imageCategoryLayout;
	private AsynOrderZsMwLoader myAsynOrderZsMwLoader;
	
	@ViewInject(id = R.id.refresh_btn, click = "clickRefreshBtn")
	Button refresh_btn;
	@ViewInject(id = R.id.nodata_layout)
	RelativeLayout nodata_layout;
	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	
	/**
	 * The list currently drawn; it is replaced by the cached read in initDate and by msg.obj on
	 * code 3048, and setDataList always rebuilds rows from it.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;
	public String m_appcode = "";
	public String m_urldata="";
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The unchecked cast needs msg.obj to be an ArrayList of OpenMenu; the new list
			// replaces whatever the cache showed.
			case 3048:
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				setDataList();
				break;
			// Codes 4048 and 4049 are handled the same way, and msg.obj must be non-null because
			// its toString text becomes the toast.
			case 4048:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(OpmMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(OpmMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Only hides both overlays and keeps the rows already drawn.
			case 4050:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_list);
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
	
	// 返回
	public void btnTitleBack(View v) {
		OpmMstrListActivity.this.finish();
	}
	
	public void clickRefreshBtn(View v) {
		initDate();
	}
	
	/**
	 * Order matters: cached rows are drawn first for an immediate view, then the loader request
	 * always runs so its handler reply can replace them.
	 */
	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		Intent intent=getIntent();
		// Refresh re-enters here, so the extras are read again on every call.
		if(intent!=null && intent.getExtras()!=null){
			m_appcode=intent.getExtras().getString("appcode");
			m_urldata=intent.getExtras().getString("urldata");	
			yong_title_text_tv.setText("工序列表");
			intent.getExtras().clear();
		}
		imageCategoryLayout=findViewById(R.id.imageCategoryLayout);
		// Key example: urldata "A1" gives "wm_opm_A1", and the same key goes to the loader call
		// below.
		lstOpenMenu=IndexActivity.myDataSource.getOpenMenuList(m_appcode, "wm_opm_"+m_urldata,"");
		if(lstOpenMenu!=null&&lstOpenMenu.size()>0){
			progress_loading_layout.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			setDataList();
		}else{
			// An empty list keeps later size checks off null, and the progress overlay stays up
			// until the handler answers.
			lstOpenMenu=new ArrayList<OpenMenu>();
		}
		// Created once and reused on refresh, always bound to this activity's handler.
		if(myAsynOrderZsMwLoader==null){
			myAsynOrderZsMwLoader=new AsynOrderZsMwLoader(handler);
		}
		myAsynOrderZsMwLoader.getDrpMsgtrListMethod(m_urldata,"pro_get_opm_mstr",m_appcode, "wm_opm_"+m_urldata,"");
	}
	
	private void setDataList() {
		// An empty or null list returns early and leaves any earlier rows on screen.
		if(lstOpenMenu==null||lstOpenMenu.size()<=0){
			return ;
		}
		// Old rows are cleared before the rows are added back in list order at index i.
		imageCategoryLayout.removeAllViews();
		 for (int i = 0; i < lstOpenMenu.size(); i++) {
			 final OpenMenu openMenu=lstOpenMenu.get(i);
			 View view=getListData(openMenu);
			 imageCategoryLayout.addView(view, i);
		 }
	}
	
	private View getListData(final OpenMenu openMenu){
		View mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_ewf_type_data,null);
		RelativeLayout home_layout_item=mHeaderView.findViewById(R.id.home_layout_item);
		TextView home_text_item=mHeaderView.findViewById(R.id.home_text_item);
		home_text_item.setText(openMenu.getMenuname());
		home_layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent("SelectLikeOpmData");
				// Example: menuid "10" and menuname "Cut" give "10##Cut", so the receiver has to
				// split on "##".
				String strData=openMenu.getMenuid()+"##"+openMenu.getMenuname();
				intent.putExtra("data", strData);
				OpmMstrListActivity.this.sendBroadcast(intent);
				// Closing right after the broadcast returns the user to the screen that asked for
				// the choice.
				OpmMstrListActivity.this.finish();
			}
		});
		return mHeaderView;
	}
	
}
