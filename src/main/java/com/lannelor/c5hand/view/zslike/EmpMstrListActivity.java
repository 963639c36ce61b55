/*
 * Employee picker with the same flow as EmpMstrList2Activity, but drawn by inflating one row view
 * per entry into a LinearLayout. initDate reads the extras and, if the IndexActivity.myDataSource
 * cache has rows, shows them. It then always requests a fresh list, and a 3048 reply rebuilds the
 * rows. Tapping a row broadcasts SelectLikeEmpData with "id##name" inside this app and closes the
 * screen. Refresh reruns the whole of initDate.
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
 * 员工列表界面
 */
public class EmpMstrListActivity extends FinalActivity 
{
	@ViewInject(id=R.id.yong_title_text_tv)              TextView yong_title_text_tv;             // 标题文字
	@ViewInject(id=R.id.yong_title_back_button,click="btnTitleBack")         ImageButton yong_title_back_button;       // 标题后退按钮
    @ViewInject(id=R.id.yong_title_item_button,click="btnTitleItem")         Button yong_title_item_button;            // 标题选项按钮
	@ViewInject(id=R.id.nodata_layout)                         RelativeLayout nodata_layout;             // 没有数据布局
	@ViewInject(id = R.id.progress_loading_layout) 		       RelativeLayout progress_loading_layout;   // 数据加载布局
	@ViewInject(id=R.id.refresh_btn,click="clickRefreshBtn")  Button refresh_btn;                       // 刷新按钮
	private LinearLayout imageCategoryLayout;                                                            // 数据列表
	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;              // 异步查询数据类	
	
	private ArrayList<OpenMenu> lstOpenMenu = null;                     // 员工列表
	public String m_n_std_op = "";                                      // 操作编码	
	public String m_appcode = "";                                       // 客户端功能编码
	public String m_urldata = "";                                       // 客户端路由网址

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
		 initDate();
	}

	/**
	 * 初始化数据
	 */
	private void initDate()
	{
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
	    // Refresh reruns this block, so the extras are read again each time; the title is set only
	    // when extras exist.
	    if(intent != null && intent.getExtras() != null)
	    {  
			m_n_std_op = intent.getExtras().getString("n_std_op");
			m_appcode = intent.getExtras().getString("appcode");
			m_urldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText("员工列表");
			intent.getExtras().clear();
	    }
		// Looked up before setDataList can run, since both the cache path and the 3048 reply add
		// rows to it.
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
		lstOpenMenu= IndexActivity.myDataSource.getOpenMenuList(m_appcode,"like_emp_"+m_urldata+m_n_std_op,"");
		if(lstOpenMenu!= null && lstOpenMenu.size() > 0)
		{
			progress_loading_layout.setVisibility(View.GONE);	
			nodata_layout.setVisibility(View.GONE);
			setDataList();
		}
		else
		{
			// An empty list instead of null keeps lstOpenMenu non-null until a reply arrives,
			// while the loading layout stays visible.
			lstOpenMenu=new ArrayList<OpenMenu>();
		}
		// Created once and reused by every refresh.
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
			// 4050 hides both layouts with no toast and keeps any rows already shown; 4048 and
			// 4049 show the no-data layout and the message text.
			switch (msg.what)
			{
				case 4050:
					progress_loading_layout.setVisibility(View.GONE);	
					nodata_layout.setVisibility(View.GONE);
					break;
				case 4048:
					progress_loading_layout.setVisibility(View.GONE);	
					nodata_layout.setVisibility(View.VISIBLE);
					Toast.makeText(EmpMstrListActivity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				case 4049:
					progress_loading_layout.setVisibility(View.GONE);	
					nodata_layout.setVisibility(View.VISIBLE);
					Toast.makeText(EmpMstrListActivity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				case 3048:
					// The reply replaces the list, and all rows are rebuilt from it.
					lstOpenMenu= (ArrayList<OpenMenu>) msg.obj;
					progress_loading_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.GONE);
					setDataList();
					break;
			}
		};
	};

	
	/**
	 * 设置数据列表
	 */
	private void setDataList()
	{
		if (lstOpenMenu != null && lstOpenMenu.size() > 0)
		{
			// Old rows are removed first, so a rebuild does not stack duplicates; a null or empty
			// list returns early and leaves the previous rows in place.
			imageCategoryLayout.removeAllViews();

			for (int i = 0; i < lstOpenMenu.size(); i++)
			{
				final OpenMenu openMenu = lstOpenMenu.get(i);
				// Rows are added at index i, keeping the list order.
				imageCategoryLayout.addView(getListData(openMenu),i);
			}
		}
		else
		{
			return;
		}
	}
	
    /**
     * 获取列表子Item
     * @param openMenu
     * @return
     */
	private View getListData(final OpenMenu openMenu)
	{
		// Inflated with no parent; addView in setDataList attaches it.
		View mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_ewf_type_data,null);
		RelativeLayout home_layout_item = mHeaderView.findViewById(R.id.home_layout_item);
		TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item);
		home_text_item.setText(openMenu.getMenuname());
		home_layout_item.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each row's listener holds its own OpenMenu, so id E01 with name N1 sends
				// "E01##N1"; setPackage keeps the broadcast inside this app.
				Intent intent = new Intent("SelectLikeEmpData");
				intent.setPackage(getPackageName());
				String strData = openMenu.getMenuid()+"##"+openMenu.getMenuname();
				intent.putExtra("data",strData);
				sendBroadcast(intent);
			    finish();
			}
		});
		return mHeaderView;
	}


}
