/*
 * Shows how many rows the shared IndexActivity.myDataSource holds in its scanning list under
 * "orderin" with an empty second argument, and deletes them all when the drop button is pressed.
 * The count is read on creation and read again after the delete, so the label shows what remains.
 */
package com.lannelor.c5hand.view.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.view.IndexActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ScanningStorageDropActivity extends FinalActivity{
	
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(click = "btnDeleteData", id = R.id.drop_btn)
	Button drop_btn;
	@ViewInject(id = R.id.show_text1)
	TextView show_text1;
	public String m_appcode = "";//模块ID号码
	private String mapptitle = "";//模块标题
	
    @Override  
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);     
        setContentView(R.layout.activity_order_scanningstoragedrop);
        
        //得到传值参数
      	Intent intent = getIntent();
      	if (intent != null && intent.getExtras() != null) {
      		m_appcode = intent.getExtras().getString("appcode");
      		mapptitle = intent.getExtras().getString("apptitle");
      		if(mapptitle == null){mapptitle = "";}
      	}
      	
        yong_title_text_tv.setText(mapptitle);
		yong_title_back_button.setVisibility(View.VISIBLE);
      	  //查询数量
        int intScanningCount = IndexActivity.myDataSource.getScanningListCount("orderin", "");
        show_text1.setText("\u5f53\u524d\u4f1a\u6e05\u7a7a\uff1a"+intScanningCount);
      	
    }  
    
    @Override
    protected void onResume() {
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
    
    // 标题返回按钮
    public void btnTitleBack(View v) {
	 this.finish();
    }
    
  //清空
	public void btnDeleteData(View v){
		// The toast follows without checking any result from the delete.
		IndexActivity.myDataSource.deleteScanningListData("orderin", "");
		 Toast.makeText(this, "\u6e05\u7a7a\u6210\u529f", Toast.LENGTH_LONG).show();
		  //查询数量
        int intScanningCount = IndexActivity.myDataSource.getScanningListCount("orderin", "");
        show_text1.setText("\u5f53\u524d\u4f1a\u6e05\u7a7a\uff1a"+intScanningCount);
	}
}
