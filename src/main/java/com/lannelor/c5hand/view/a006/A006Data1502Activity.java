/*
 * Shows a read-only list of checked records passed in the "yeslist" extra. initDate runs once from
 * onCreate, splits that string into DataZsLike rows and binds them to the list view through
 * ZsLikeListDataTableAdapter. The back button only finishes the activity.
 */
package com.lannelor.c5hand.view.a006;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data1502Activity extends FinalActivity {
	/** 标题 **/
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	/** 返回 **/
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	/** 请求 **/
	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	/** 容器 **/
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	/** 列表 **/
	@ViewInject(id = R.id.data_listview)
	ListView data_listview;
	/**
	 * Rows in display order, built only in initDate, with the last parsed record first.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持当前屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		setContentView(R.layout.activity_order_a006_1502scan);
		initDate();
	}

	/**
	 * 初始化数据...
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		// Stays empty when the intent carries no extras, so the loop below yields no rows and the
		// title stays blank.
		String  m_All_Yes_List="";
		Intent  intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_All_Yes_List=intent.getExtras().getString("yeslist");
			yong_title_text_tv.setText("已检列表");
			intent.getExtras().clear();
		}
		
		lstDataZsLike = new ArrayList<DataZsLike>();
		// 每条记录以"##"分隔,字段以","分隔;新记录插入列表顶部
		for (int i = 0; i <  m_All_Yes_List.split("##").length; i++) {
			if( !m_All_Yes_List.split("##")[i].equals("")){
				DataZsLike model_DataZsLike = new DataZsLike();
				model_DataZsLike.setDatadata("");
				// The number is the list size before insertion, so numbering follows input order
				// while the display is reversed: "x,a,b,3##y,c,d,4" gives "2. c - d - 4支" on top
				// and "1. a - b - 3支" below. Field 0 of each record is never shown.
				model_DataZsLike.setDatacontent((lstDataZsLike.size()+1) +". "+ m_All_Yes_List.split("##")[i].split(",")[1].toString()
						 +" - "+m_All_Yes_List.split("##")[i].split(",")[2].toString()+" - "+ m_All_Yes_List.split("##")[i].split(",")[3].toString()+"支");
				model_DataZsLike.setDatacount(0.0F);
				lstDataZsLike.add(0, model_DataZsLike);
				
			}
		}
		// With no rows no adapter is set, so the list view stays empty.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data1502Activity.this,data_listview,lstDataZsLike); 
			data_listview.setAdapter(zsLikeListDataTableAdapter); 
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Asks for a garbage collection each time the screen is left.
		System.gc();
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	 
	
	/*******************************
	 * 返回
	 *******************************/
	public void btnTitleBack(View v) {
		finish();
	}
	
	
	
}
