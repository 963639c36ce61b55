/*
 * Shows how many "orderout" scan-list rows exist for the car number passed in the intent, and
 * deletes them when the drop button is pressed. The view fields are filled from the layout by
 * their ViewInject annotations. onCreate reads the extras first and then calls initDate, which
 * sets the title and the initial count. Every count and delete call goes through the shared static
 * IndexActivity.myDataSource, with the same "orderout" key and car number.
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

/*
 * 出货配车-清空收集清单
 */
public class ShipmentCollectionDropActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")   
    ImageButton yong_title_back_button;  
	@ViewInject(id = R.id.yong_title_item_button , click = "btnTitleItem")   
    Button yong_title_item_button; 
	@ViewInject(id = R.id.yong_title_text_tv)   
    TextView yong_title_text_tv;    
	@ViewInject(id = R.id.drop_btn , click = "btnDeleteData")   
    Button drop_btn;
	@ViewInject(id = R.id.show_text1) 
	TextView show_text1; 
	
	/**
	 * Filled from the intent extras in onCreate. Only mapptitle is forced back to "" when its
	 * extra is absent; the other two can end up null.
	 */
	public String m_appcode="";
	private String mapptitle = "";	
	private String min_car_num="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_order_shipmentcollectiondrop); 
               
        Intent intent = this.getIntent();
        // min_car_num is passed unchanged to the data source, including when it is null. mapptitle
        // is normalised because initDate calls equals on it.
        if (intent != null && intent.getExtras() != null) {             
        	m_appcode = intent.getExtras().getString("appcode");
         	mapptitle = intent.getExtras().getString("apptitle"); 
         	min_car_num = intent.getExtras().getString("in_car_num"); 
         	if(mapptitle == null) mapptitle = ""; 
        }
 	
    	initDate();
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

	private void initDate() { 
		// An empty or missing title extra falls back to this screen's fixed title text.
		if(mapptitle.equals("")){
			yong_title_text_tv.setText("清空收集");
		}else{
			yong_title_text_tv.setText(mapptitle);
		} 
		yong_title_back_button.setVisibility(View.VISIBLE);
		
		// Uses the same ("orderout", min_car_num) pair as btnDeleteData, so the label shows
		// exactly the rows that a press would delete.
		int i_count = IndexActivity.myDataSource.getScanningListCount("orderout" , min_car_num);
		show_text1.setText("当前会清空："+i_count);
	} 
	
    public void btnTitleBack(View v) {
    	this.finish();
    } 
    
    /**
     * Deletes the rows, then queries the count again instead of writing a fixed value. The label
     * then shows whatever the store still reports for this car number after the delete.
     */
    public void btnDeleteData(View v) {
    	IndexActivity.myDataSource.deleteScanningListData("orderout" , min_car_num);
    	Toast.makeText(this,"清空成功", Toast.LENGTH_LONG).show(); 
    	int i_count = IndexActivity.myDataSource.getScanningListCount("orderout" , min_car_num);
    	show_text1.setText("当前会清空："+i_count);
    } 
    
}
