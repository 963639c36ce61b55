/*
 * Shows a list of staff rows the user can tick, then broadcasts the ticked ids and names back to
 * whoever opened it. On create and on refresh, initDate reads appcode, urldata and userid from the
 * launching intent. It shows any cached list from IndexActivity.myDataSource at once, then asks
 * AsynOrderA006Loader for a fresh list, whose outcome arrives through handler. The comma-wrapped
 * m_userid string is the selection state shared by these steps: setDataList marks rows from it,
 * and the handler folds the current ticks into it before swapping in a new list, so ticks survive
 * a reload.
 */
package com.lannelor.c5hand.view.a006;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 员工列表选择页面
 */
public class UserMstrListActivity extends FinalActivity{
	
	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;
	
	@ViewInject(id = R.id.nodata_layout)
	RelativeLayout nodata_layout;
	
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "clickRefreshBtn", id = R.id.refresh_btn)
	Button refresh_btn;
	
	private LinearLayout imageCategoryLayout;
	
	private AsynOrderA006Loader myAsynOrderA006Loader;  
	
	/**
	 * Rows currently shown; each row's isselect flag (1 ticked, 0 not) holds the live selection
	 * between rebuilds.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;
	
	public String m_appcode = "";        //APP代码
	public String m_urldata = "";
	/**
	 * After initDate this is kept as ",id1,id2," so a membership test can search for ",id,"
	 * without one id matching inside another, e.g. ",12," is not found in ",112,".
	 */
	public String m_userid = "";         //已选员工

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_list);
		yong_title_back_button.setVisibility(View.VISIBLE);
		// initDate, called next, makes this button visible again.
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
	 * 标题返回
	 */
	public void btnTitleBack(View v) {
		finish();
	}
	
	/**
	 * 右上角员工选定
	 */
	public void btnTitleItem(View v) {
		// Builds two parallel comma lists in row order; e.g. ticked rows with ids 7 and 9 named A
		// and B give data1 "7,9" and data2 "A,B". Each value is appended with a leading comma,
		// which substring(1) later strips.
		if(lstOpenMenu != null && lstOpenMenu.size() > 0){
			String m_typedata_list = "";
			String m_itemvalue_list = "";
			for(int i=0;i<lstOpenMenu.size();i++){
				OpenMenu openMenu = lstOpenMenu.get(i);
				if(openMenu.getIsselect() == 1){
					m_typedata_list += ","+openMenu.getMenuid();
					m_itemvalue_list += ","+openMenu.getMenuname();
				}
			}
			// An empty id list means no row is ticked, so the page stays open and shows a toast.
			if(!m_typedata_list.equals("")){
				m_typedata_list = m_typedata_list.substring(1);
				m_itemvalue_list = m_itemvalue_list.substring(1);
				
				// The result leaves as a broadcast with action "SelectLikeEmpData", not as an
				// activity result, so only a receiver registered for that action gets it.
				Intent intent = new Intent("SelectLikeEmpData");
				intent.putExtra("data1", m_typedata_list);
				intent.putExtra("data2", m_itemvalue_list);
				sendBroadcast(intent);
				finish();
			}else{
				Toast.makeText(this, "未选择员工", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "员工列表为空", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 刷新页面
	 */
	public void clickRefreshBtn(View v) {
		initDate();
	}
	
	/**
	 * 初始化界面 填充数据
	 */
	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.VISIBLE);
		final Intent intent = this.getIntent();
		if(intent != null && intent.getExtras() != null){
			this.m_appcode = intent.getExtras().getString("appcode");
			this.m_urldata = intent.getExtras().getString("urldata");
			// Wraps the incoming ids in commas for the ",id," tests; a missing "userid" extra
			// becomes ",null,", and with no extras at all the previous value is kept.
			this.m_userid = ","+intent.getExtras().getString("userid")+",";
			this.yong_title_text_tv.setText("员工列表");
			intent.getExtras().clear();
		}
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
		
		// The cache is keyed by "wm_user_" plus urldata; when it has rows they are drawn and both
		// overlays hidden before the fetch starts.
		lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode, "wm_user_"+m_urldata, "");
    	if(lstOpenMenu != null && lstOpenMenu.size() > 0){
    		progress_loading_layout.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
    		setDataList();
    	}else{
    		// Keeps the list non-null; with size 0 the handler skips its selection merge.
    		lstOpenMenu = new ArrayList<OpenMenu>();
    	}
		// The loader is created once and reused on each refresh, always reporting to this handler.
		if(myAsynOrderA006Loader == null){
			myAsynOrderA006Loader = new AsynOrderA006Loader(handler);  
		}  
		myAsynOrderA006Loader.getUserMstrListMethod(m_urldata, m_appcode, "", "wm_user_"+m_urldata, "");
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {
            switch(msg.what){
	            // 3048 carries the new list in msg.obj. Before replacing, each current row's
	            // ",id," is removed from the selection and re-added only if ticked. E.g. ",3,5,"
	            // with row 3 ticked and row 5 not: after row 3 it is ",5,3,", after row 5 it is
	            // ",3,". Ids not in the current list are kept.
	            case 3048:
	            	if(lstOpenMenu != null && lstOpenMenu.size() > 0){
	            		// Falls back to "," when m_userid lacks a leading comma (for example while
	            		// still ""), so appended ids stay comma-wrapped.
	            		String m_selected = m_userid.startsWith(",") ? m_userid : ",";
	            		for(int k=0;k<lstOpenMenu.size();k++){
	            			m_selected = m_selected.replace(","+lstOpenMenu.get(k).getMenuid()+",", ",");
	            			if(lstOpenMenu.get(k).getIsselect() == 1){
	            				m_selected += lstOpenMenu.get(k).getMenuid()+",";
	            			}
	            		}
	            		m_userid = m_selected;
	            	}
	            	// msg.obj is cast unchecked; setDataList then re-marks these rows from the
	            	// merged m_userid.
	            	lstOpenMenu = (ArrayList<OpenMenu>)msg.obj;
	            	progress_loading_layout.setVisibility(View.GONE);
        			nodata_layout.setVisibility(View.GONE);
	            	setDataList();
	            	break;
	            // 4048 and 4049 both show the empty overlay and toast the text of msg.obj; 4050
	            // only hides both overlays and leaves the current rows.
	            case 4048:
	            	progress_loading_layout.setVisibility(View.GONE);
        			nodata_layout.setVisibility(View.VISIBLE);
        			Toast.makeText(UserMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
	            	break;
    			case 4049:
    				progress_loading_layout.setVisibility(View.GONE);
    				nodata_layout.setVisibility(View.VISIBLE);
					Toast.makeText(UserMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
    			case 4050:
    				progress_loading_layout.setVisibility(View.GONE);
    				nodata_layout.setVisibility(View.GONE);
    				break;
            }
              
        };  
    };
	/**
	 * 填充数据
	 */
    private void setDataList(){
    	// Overwrites every row's isselect from m_userid, so ticks held only in the row objects are
    	// lost unless merged first, as the handler does. An empty list leaves the old views in
    	// place.
    	if(lstOpenMenu != null && lstOpenMenu.size() > 0){
    		imageCategoryLayout.removeAllViews();
    		for(int i=0;i<lstOpenMenu.size();i++){
    			OpenMenu openMenu = lstOpenMenu.get(i);
    			if(m_userid != null && m_userid.indexOf(","+openMenu.getMenuid()+",") > -1){
    				openMenu.setIsselect(1);
    			}else{
    				openMenu.setIsselect(0);
    			}
    			// The position is passed so the row's click handler can find its entry again.
    			imageCategoryLayout.addView(getListData(openMenu,i), i);
    		}
    	}
    }
    
    /**
     * Inflates one row; the tick mark follows lstOpenMenu.get(i), so i must be this row's position
     * in the current list.
     */
    private View getListData(final OpenMenu openMenu,final int i){
		View mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_user_mstr_data, null);
		RelativeLayout home_layout_item = mHeaderView.findViewById(R.id.home_layout_item);
		TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item);
		ImageView home_gou_item = mHeaderView.findViewById(R.id.home_gou_item);
		
		if(lstOpenMenu.get(i).getIsselect() == 0){
    		home_gou_item.setVisibility(View.GONE);
    	}else{
    		home_gou_item.setVisibility(View.VISIBLE);
    	}
		home_text_item.setText(openMenu.getMenuname());
		
		home_layout_item.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
				// Toggles the flag and rebuilds every row directly instead of calling setDataList,
				// which would reset the flag from m_userid and undo the tap.
				if(lstOpenMenu.get(i).getIsselect() == 0){
					lstOpenMenu.get(i).setIsselect(1);
				}else{
					lstOpenMenu.get(i).setIsselect(0);
				}
				// 填入组中项
	    		imageCategoryLayout.removeAllViews();
				for(int j=0;j<lstOpenMenu.size();j++){
					OpenMenu openMenu = lstOpenMenu.get(j);
	    			imageCategoryLayout.addView(getListData(openMenu,j), j);
	    		}
	    	}
		});
		return mHeaderView;
	}
}
