/*
 * Lets the user pick a department from a searchable list and hands the choice back by broadcast.
 * initDate first draws any list that IndexActivity.myDataSource holds for the key
 * "like_dept_"+urldata, then always asks AsynOrderD006Loader for the same key. handler then
 * replaces lstOpenMenu with the reply and redraws. Rows are built by getListData into
 * imageCategoryLayout, and clickRefreshBtn2 rebuilds them filtered by the search text. Tapping a
 * row broadcasts its id and name together with typedata and itemvalue, then closes the screen.
 */
package com.lannelor.c5hand.view.d006;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/***
 * 
 * 部门列表信息
 */
public class DeptMstrListActivity extends FinalActivity {
	
	@ViewInject(click = "clickRefreshBtn", id = R.id.refresh_btn)
	Button refresh_btn;	
	@ViewInject(click = "clickRefreshBtn2", id = R.id.search_btn)
	Button search_btn;	
	
	@ViewInject(id = R.id.filter_edit) EditText mClearEditText;	
	
	private LinearLayout imageCategoryLayout;
	
	@ViewInject(id = R.id.progress_loading_layout) RelativeLayout progress_loading_layout;
	@ViewInject(id = R.id.nodata_layout) RelativeLayout nodata_layout;
	
	private ArrayList<OpenMenu> lstOpenMenu = null;

	/**
	 * typedata and itemvalue are read from the intent and only echoed back unchanged in the
	 * selection broadcast.
	 */
	public String m_appcode = "";
	public String m_urldata = "";
	public String m_typedata = "";
	public String m_itemvalue = "";

	private AsynOrderD006Loader myAsynOrderD006Loader;
	
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_open_list_search);
		yong_title_back_button.setVisibility(View.VISIBLE);
		// The title action button is hidden here and never shown again by this class.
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

	/**
	 * 
	 * <p>
	 * （后退）事件
	 */
	public void btnTitleBack(View v) {
		finish();
	}

	/**
	 * 
	 * <p>
	 * （刷新）事件
	 */
	public void clickRefreshBtn(View v) {		
		// Refresh reruns the whole load, so the stored list is redrawn first and then replaced by
		// the reply; any search filter is dropped.
		initDate();
	}
	
	 
	private void initDate() {
		
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {			
			m_appcode = intent.getExtras().getString("appcode");  
			m_urldata= intent.getExtras().getString("urldata"); 
			m_typedata= intent.getExtras().getString("typedata"); 
			m_itemvalue= intent.getExtras().getString("itemvalue"); 
			yong_title_text_tv.setText("部门列表");
			intent.getExtras().clear();
		}
		 
		// This field has no ViewInject annotation, so it is looked up here; setDataList and the
		// filter both need it set before they run.
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
		 		
		// A null or empty stored list becomes an empty ArrayList, leaving the loading view visible
		// until the reply arrives.
		lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode, "like_dept_"+m_urldata, "");	
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {				
			
			progress_loading_layout.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			
			setDataList();
		}else{
			lstOpenMenu = new ArrayList<OpenMenu>();
		}
		
		if(myAsynOrderD006Loader == null){
			myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
		}	
		// The request is sent even when stored data was shown, so the reply overwrites it.
		myAsynOrderD006Loader.getDeptMsgtrListMethod(m_urldata, m_appcode, "like_dept_"+m_urldata, "");	
				 
	}
	
	private void setDataList() {
		
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {	
			
			// Old rows are cleared first, and inserting at index i keeps the rows in list order.
			imageCategoryLayout.removeAllViews();
			
			for (int i = 0; i < lstOpenMenu.size(); i++) {  
				OpenMenu openMenu = lstOpenMenu.get(i); 
				imageCategoryLayout.addView(getListData(openMenu),i);
			}
									 
		}
			
	}
	
	public void clickRefreshBtn2(View v) {	
		
        InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
		
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {	
			
			imageCategoryLayout.removeAllViews();
			
			for (int i = 0; i < lstOpenMenu.size(); i++) {  
				OpenMenu openMenu = lstOpenMenu.get(i); 
				
				// The trimmed search text is matched as a case-sensitive substring of the menu
				// name, and empty text shows every row; "Sal" matches "Sales" but not "sales".
				// Filtering always starts from the full lstOpenMenu, so a new search is not
				// narrowed by the previous one.
				if (mClearEditText.getText().toString().trim().equals("") || openMenu.getMenuname().indexOf(mClearEditText.getText().toString().trim()) > -1 ) {
					// filtered items are appended in order, skipped ones leave no gap
					imageCategoryLayout.addView(getListData(openMenu));
				}				 
			}
		
		}
		 
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {		
		
		@Override		
		public void handleMessage(android.os.Message msg) {			
			
			switch (msg.what){ 
				case 3048: //getDeptMsgtrListMethod	
							
					// 3048 replaces the list outright with msg.obj. The redraw ignores the current
					// search text, so a filter typed before the reply must be applied again.
					lstOpenMenu = (ArrayList<OpenMenu>)msg.obj;	
					progress_loading_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.GONE);
					
		        	setDataList();
	     				 
			        break;
			     
				// 4048 and 4049 both end loading with the no-data view and a toast of msg.obj;
				// 4050 only hides both views.
				case 4048:
					progress_loading_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);	 
					Toast.makeText(DeptMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();						
			    		 
					break;
				case 4049: //getDeptMsgtrListMethod	
					progress_loading_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);	 
					Toast.makeText(DeptMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();		
			    	
					break;
				case 4050: 
					progress_loading_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.GONE);
					break;
			}
			
		}
	};
 
	
	private View getListData(final OpenMenu openMenu) {	
		
		// 加载自定义布局
		View mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_ewf_type_data, null);
		
		RelativeLayout home_layout_item=mHeaderView.findViewById(R.id.home_layout_item);		
		TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item); 
		home_text_item.setText(openMenu.getMenuname()); 
		
		home_layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
	    		// Sent under the action SelectLikeDeptData. "data" is the id and name joined by a
	    		// comma, so id D01 and name Sales give "D01,Sales".
	    		Intent intent = new Intent("SelectLikeDeptData");
				
				String strData = openMenu.getMenuid()+","+openMenu.getMenuname();                					
				intent.putExtra("data", strData);
				intent.putExtra("typedata", m_typedata);
				intent.putExtra("itemvalue", m_itemvalue);
		        sendBroadcast(intent);
		        
		        // Closes after the first tap, so only one department is returned each time the
		        // screen opens.
		        finish();
            }
        });

	    return mHeaderView;
	}
	
}
