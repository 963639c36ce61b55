/*
 * Shows a tappable list of reject categories and hands the chosen one back to another screen by
 * broadcast. initDate takes appcode and urldata from the launching intent and draws any cached
 * list held under "wm_rjct_" plus urldata. It then always asks AsynOrderZsMwLoader to fetch the
 * list again with "pro_get_rjct_mstr". The loader reports back through the handler, which redraws
 * the new list or shows the no-data view. A tapped row broadcasts "SelectLikeRjctData" with its id
 * and name, then finishes.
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
 * 选择不良
 */
public class RjctMstrListActivity extends FinalActivity {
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
	 * Holds the rows on screen; initDate fills it from the cache, and code 3048 replaces it with
	 * msg.obj before setDataList redraws.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;
	public String m_appcode = "";
	public String m_urldata="";
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be an ArrayList of OpenMenu for this cast, and it fully replaces any
			// cached rows.
			case 3048:
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				setDataList();
				break;
			// Both 4048 and 4049 show the no-data view and toast msg.obj, which therefore must not
			// be null.
			case 4048:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(RjctMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(RjctMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Clears both overlays but leaves the current rows untouched.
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
		RjctMstrListActivity.this.finish();
	}
	
	public void clickRefreshBtn(View v) {
		initDate();
	}
	
	/**
	 * Cached rows appear first, and the loader request always follows so its reply through the
	 * handler can overwrite them.
	 */
	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		Intent intent=getIntent();
		// The refresh button calls this method again, so these extras are re-read on each call.
		if(intent!=null && intent.getExtras()!=null){
			m_appcode=intent.getExtras().getString("appcode");
			m_urldata=intent.getExtras().getString("urldata");	
			yong_title_text_tv.setText("不良类别列表");
			intent.getExtras().clear();
		}
		imageCategoryLayout=findViewById(R.id.imageCategoryLayout);
		// With urldata "B2" the key is "wm_rjct_B2", and the loader call below receives that same
		// key.
		lstOpenMenu=IndexActivity.myDataSource.getOpenMenuList(m_appcode, "wm_rjct_"+m_urldata,"");
		if(lstOpenMenu!=null&&lstOpenMenu.size()>0){
			progress_loading_layout.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			setDataList();
		}else{
			// The empty list keeps size checks off null, and the progress overlay stays visible
			// until the handler replies.
			lstOpenMenu=new ArrayList<OpenMenu>();
		}
		// One loader per activity is kept for refreshes and always reports to this handler.
		if(myAsynOrderZsMwLoader==null){
			myAsynOrderZsMwLoader=new AsynOrderZsMwLoader(handler);
		}
		myAsynOrderZsMwLoader.getDrpMsgtrListMethod(m_urldata,"pro_get_rjct_mstr",m_appcode, "wm_rjct_"+m_urldata,"");
	}
	
	private void setDataList() {
		// With nothing to show, earlier rows are left in place rather than cleared.
		if(lstOpenMenu==null||lstOpenMenu.size()<=0){
			return ;
		}
		// Existing rows are removed so a repeat call does not duplicate them, then each item is
		// added at its list index.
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
				Intent intent=new Intent("SelectLikeRjctData");
				// Example: menuid "7" and menuname "Scratch" produce "7##Scratch", which the
				// receiver must split on "##".
				String strData=openMenu.getMenuid()+"##"+openMenu.getMenuname();
				intent.putExtra("data", strData);
				RjctMstrListActivity.this.sendBroadcast(intent);
				// The activity closes right after the broadcast, so one tap both chooses the item
				// and leaves the list.
				RjctMstrListActivity.this.finish();
			}
		});
		return mHeaderView;
	}
	
}
