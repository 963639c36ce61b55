/*
 * Shows a list of exception types to pick from, filled first from a local cache and then from the
 * loader's reply. initDate reads the launch extras, draws any cached rows, and asks
 * AsynOrderDonePowerLoader for fresh data. The loader answers through handler, whose message codes
 * decide between redrawing the rows and showing the no-data panel. Tapping a row broadcasts that
 * row's id and name and closes the screen.
 */
package com.lannelor.c5hand.view.donepower;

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
import com.lannelor.c5hand.asyn.AsynOrderDonePowerLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 
 * 报工-工序类别
 */
public class GongXuListActivity extends FinalActivity {
	
	private ArrayList<OpenMenu> lstOpenMenu = null;
	
	private LinearLayout imageCategoryLayout; 
 
	//返回
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	 
	//重试
	@ViewInject(id = R.id.refresh_btn, click = "clickRefreshBtn")
	Button refresh_btn;
	
	@ViewInject(id = R.id.nodata_layout)
	RelativeLayout nodata_layout;
	
	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;
	
	public String m_appcode="";
	public String m_urldata="";
	public String m_in_wo_no="";
	
	// 报工业务
	private AsynOrderDonePowerLoader myAsynOrderDonePowerLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_list);
		
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		
		initDate();
		 
	}

	@Override
	public void onResume()
	{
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
		GongXuListActivity.this.finish();
	}
	
	public void clickRefreshBtn(View v) {
		initDate();
	}
	
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode"); 
			m_urldata = intent.getExtras().getString("urldata"); 
			m_in_wo_no = intent.getExtras().getString("in_wo_no"); 
			
			yong_title_text_tv.setText("工序列表");
			
			intent.getExtras().clear();
		}
		//先显示本地缓存的列表，再从网络加载
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
	 	lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode,m_in_wo_no, "donepower_gongxu");
	 	if(lstOpenMenu!=null && lstOpenMenu.size()>0){
	 		progress_loading_layout.setVisibility(View.GONE);
	 		nodata_layout.setVisibility(View.GONE);
	 		setDataList();
	 	}else{
	 		lstOpenMenu=new ArrayList<OpenMenu>();
	 	}
	 	
	 	if(myAsynOrderDonePowerLoader==null){
	 		myAsynOrderDonePowerLoader=new AsynOrderDonePowerLoader(handler);
	 	}
	 	myAsynOrderDonePowerLoader.getOpmMstrListMethod(m_urldata, m_appcode, m_in_wo_no,"donepower_gongxu",m_in_wo_no);
	  
	}
	
	/**
	 * 设置列表数据
	*/
	private void setDataList() {
		if( lstOpenMenu!=null && lstOpenMenu.size()>0 ){
			imageCategoryLayout.removeAllViews(); 
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
		 		imageCategoryLayout.addView(getListData(openMenu),i);
			}
		}
	}
	
	//创建列表数据
	private View getListData(final OpenMenu openMenu) {
		View mHeaderView = LayoutInflater.from(GongXuListActivity.this).inflate(R.layout.item_ewf_type_data, null);
		 
		RelativeLayout home_layout_item = mHeaderView.findViewById(R.id.home_layout_item);
		TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item);
		
		home_text_item.setText(openMenu.getMenuname());
		 
		home_layout_item.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	//发送广播   
            	Intent intent = new Intent("SelectDonePowerGongXuData"); 
            	String strData = openMenu.getMenuid()+"##"+openMenu.getMenuname();
            	intent.putExtra("data",strData);
            	sendBroadcast(intent); 
            	
            	GongXuListActivity.this.finish();
			}  
		});
		
		return mHeaderView;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3048: //列表数据已加载
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				progress_loading_layout.setVisibility(View.GONE);
		 		nodata_layout.setVisibility(View.GONE);
		 		setDataList();
				break;
			case 4050:
				progress_loading_layout.setVisibility(View.GONE); 
				nodata_layout.setVisibility(View.GONE);
				break;
			case 4048: //加载失败
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(GongXuListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049: //加载失败
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(GongXuListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

}
