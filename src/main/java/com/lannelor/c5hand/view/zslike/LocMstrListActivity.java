/*
 * Shows a location list for the appcode and urldata passed in. initDate first draws any list
 * cached in IndexActivity.myDataSource under the key like_loc_ plus urldata, then always asks the
 * loader for a fresh list, and a 3048 answer redraws the rows. Tapping a row broadcasts
 * SelectLikeLocData with the row's id and name and closes the screen.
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

public class LocMstrListActivity extends FinalActivity {


	@ViewInject(id=R.id.nodata_layout)
	RelativeLayout nodata_layout ;

	@ViewInject(id=R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;

	@ViewInject(click = "clickRefreshBtn", id= R.id.refresh_btn)
	Button refresh_btn ;


	@ViewInject(click = "btnTitleBack", id= R.id.yong_title_back_button)
	ImageButton yong_title_back_button ;
	
	@ViewInject(click = "btnTitleItem", id=R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	private LinearLayout imageCategoryLayout; // 栏目主容器
	private ArrayList<OpenMenu> lstOpenMenu = null;
	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;
	public String m_appcode = "";
	public String m_urldata = "";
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

	public void btnTitleBack(View v) {
		finish();
	}


	/**
	 * Refresh re-runs initDate, which redraws from the cache and sends a new request through the
	 * same loader.
	 */
	public void clickRefreshBtn(View v) {
		initDate();

	}


	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		// 取出传过来的参数
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			m_urldata = intent.getExtras().getString("urldata");
			// The title is set only when extras are present; otherwise it stays empty as set
			// above.
			yong_title_text_tv.setText("库位列表");
			intent.getExtras().clear();
		}
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
		// 查询本地数据
		lstOpenMenu =  IndexActivity.myDataSource.getOpenMenuList(m_appcode,"like_loc_"+m_urldata, "");
		// With cached rows, the loading and no-data panels are hidden at once. With none, the list
		// becomes an empty list rather than null, and the panels stay as the layout set them until
		// the request answers.
		if(lstOpenMenu!=null && lstOpenMenu.size()>0){
			progress_loading_layout.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			setDataList();
		}else{
			lstOpenMenu = new ArrayList<>();
		}
		if(myAsynOrderZsLikeLoader==null){
			myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(this.handler);
		}
		// The request is sent even when cached rows were shown, so its answer can replace them.
		myAsynOrderZsLikeLoader.getLocMsgtrListMethod(m_urldata,m_appcode,"like_loc_"+m_urldata,"");
	}



	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3048:
				// The answer replaces the list outright. If it is empty, setDataList draws
				// nothing, so the previous rows stay on screen while both panels are hidden.
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				setDataList();
				break;
			case 4048:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(LocMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(LocMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// 4050 hides both panels without a toast and without showing the no-data panel.
			case 4050:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				break;
			}
		}
	};



	private void setDataList(){
		if(lstOpenMenu!=null && lstOpenMenu.size()>0){
			// Rows are rebuilt from scratch and added in list order.
			imageCategoryLayout.removeAllViews();
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				imageCategoryLayout.addView(getListData(openMenu),i);
			}
		}
	}

	private View getListData(OpenMenu openMenu){
		// Inflated without a parent; the row is attached when setDataList adds it.
		View mHeaderView = LayoutInflater.from(LocMstrListActivity.this).inflate(R.layout.item_ewf_type_data, null);
		RelativeLayout home_layout_item = mHeaderView.findViewById(R.id.home_layout_item);
		TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item);
		home_text_item.setText(openMenu.getMenuname());
		home_layout_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent =  new Intent("SelectLikeLocData");
				// The payload joins id and name with ##; for example, id L01 and name Shelf 1 give
				// "L01##Shelf 1". InPackScan1Activity registers this action, but its receiver acts
				// only on two other actions.
				String strData = openMenu.getMenuid()+"##"+openMenu.getMenuname();
				intent.putExtra("data", strData);
				sendBroadcast(intent);
				finish();
			}
		});
		return mHeaderView;
	}
}
