/*
 * Employee picker shown as a grid. If the list cached in IndexActivity.myDataSource under
 * "like_emp_" plus urldata plus n_std_op has rows, they are shown at once. A fresh list is always
 * requested through AsynOrderZsLikeLoader and replaces the grid when message 3048 arrives. Tapping
 * an entry broadcasts SelectLikeEmpData with "id##name" inside this app and closes the screen.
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
 * 员工列表界面
 */
public class EmpMstrList2Activity extends FinalActivity 
{
	@ViewInject(id=R.id.yong_title_text_tv)              TextView yong_title_text_tv;             // 标题文字
	@ViewInject(id=R.id.yong_title_back_button,click="btnTitleBack")         ImageButton yong_title_back_button;       // 标题后退按钮
    @ViewInject(id=R.id.yong_title_item_button,click="btnTitleItem")         Button yong_title_item_button;            // 标题选项按钮
    @ViewInject(id=R.id.data_listview,itemClick="gvItemClick")   GridView data_listview;                            // 列表显示控件
	@ViewInject(id=R.id.nodata_layout)                         RelativeLayout nodata_layout;             // 没有数据布局
	@ViewInject(id = R.id.progress_loading_layout) 		       RelativeLayout progress_loading_layout;   // 数据加载布局
	@ViewInject(id=R.id.refresh_btn,click="clickRefreshBtn")  Button refresh_btn;                       // 刷新按钮
	
	private ArrayList<OpenMenu> lstOpenMenu = null;                     // 员工列表
	private ShowTextBaseAdapter showTextBaseAdapter = null;			    // 员工列表适配器
	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;              // 异步查询数据类	
	public String m_n_std_op = "";                                      // 操作编码	
	public String m_appcode = "";                                       // 客户端功能编码
	public String m_urldata = "";                                       // 客户端路由网址

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emp_list);
		Intent intent = getIntent();
	    if(intent != null && intent.getExtras() != null)
	    {  
			// Without extras the fields keep their empty defaults and the cache key becomes just
			// "like_emp_".
			m_n_std_op = intent.getExtras().getString("n_std_op");
			m_appcode = intent.getExtras().getString("appcode");
			m_urldata = intent.getExtras().getString("urldata");
			intent.getExtras().clear();
	    }
	    yong_title_back_button.setVisibility(View.VISIBLE);
	    yong_title_item_button.setVisibility(View.GONE);
	    yong_title_text_tv.setText("员工列表");
		initDate();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initDate()
	{
		// Example key: urldata u1 and n_std_op 07 give "like_emp_u107"; the loader below is passed
		// the same key.
		lstOpenMenu= IndexActivity.myDataSource.getOpenMenuList(m_appcode,"like_emp_"+m_urldata+m_n_std_op,"");
		if(lstOpenMenu != null && lstOpenMenu.size() > 0)
		{
			showTextBaseAdapter = new ShowTextBaseAdapter(this, lstOpenMenu);
			data_listview.setAdapter(showTextBaseAdapter);
		}
		// Runs even when cached rows were shown, so a 3048 reply replaces the cached grid.
		getDataList();
	}
	
	/**
	 * 获取员工列表
	 */
	private void getDataList()
	{
		if (myAsynOrderZsLikeLoader == null) 
		{
			myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
		}
		myAsynOrderZsLikeLoader.getEmpMstrListMethod(m_urldata,m_appcode,m_n_std_op,"like_emp_"+m_urldata+m_n_std_op,"");
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// Only 3048, 4048 and 4049 are handled; any other code leaves the loading layout as it
			// is.
			switch (msg.what)
			{
				// An error shows the no-data layout even if cached rows are already in the grid.
				case 4048:
					onError();
					Toast.makeText(EmpMstrList2Activity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				case 4049:
					onError();
					Toast.makeText(EmpMstrList2Activity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				case 3048:
					// The reply replaces lstOpenMenu, which gvItemClick indexes, so a tap reads
					// the same list the grid now shows.
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					showTextBaseAdapter = new ShowTextBaseAdapter(EmpMstrList2Activity.this, lstOpenMenu);
					data_listview.setAdapter(showTextBaseAdapter);
					onLoad();
					break;
			}
		};
	};

	/**
	 * 返回按钮点击事件
	 */
	public void btnTitleBack(View v)
	{
		finish();
	}
	
	/**
	 * 刷新按钮点击事件
	 */
	public void clickRefreshBtn(View v) 
	{    
		// Refresh requests again without re-reading the cache or showing the loading layout.
		getDataList();
	}
	
	/**
	 * 数据加载完成
	 */
	private void onLoad()
	{
		progress_loading_layout.setVisibility(View.GONE);	
		nodata_layout.setVisibility(View.GONE);
	}
	
	/**
	 * 数据加载错误
	 */
	private void onError()
	{
		progress_loading_layout.setVisibility(View.GONE);	
		nodata_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 列表点击
	 */
	public void gvItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// arg2 is the tapped position in lstOpenMenu; for example, id E01 and name N1 give
		// "E01##N1".
		String strData = lstOpenMenu.get(arg2).getMenuid()+"##"+lstOpenMenu.get(arg2).getMenuname();
		Intent intentList = new Intent("SelectLikeEmpData");
		// The package restriction keeps the broadcast inside this app, where receivers registered
		// as not exported still get it.
		intentList.setPackage(getPackageName());
		intentList.putExtra("data",strData);
		sendBroadcast(intentList);
		finish();
	}
	
}
