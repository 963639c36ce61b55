/*
 * Menu screen for the shipment flow. Each of three tab buttons opens InputLicensePlateActivity and
 * forwards this screen's urldata, appcode and apptitle extras. The three launches differ only in
 * the "inputlicense" value "1", "2" or "3", and each sends an empty "scancount". The hardware back
 * key is swallowed, so the title back button is the way to leave.
 */
package com.lannelor.c5hand.view.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannelor.c5hand.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/*
 * 出货配车-列表 
 */
public class ShipmentCollectionListActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")   
    ImageButton yong_title_back_button;  
	@ViewInject(id = R.id.yong_title_item_button , click = "btnTitleItem")   
    Button yong_title_item_button; 
	@ViewInject(id = R.id.yong_title_text_tv)   
    TextView yong_title_text_tv;    
	@ViewInject(id = R.id.setting_tab2 , click = "btnTabData2")   
    Button setting_tab2; 
	@ViewInject(id = R.id.setting_tab3 , click = "btnTabData3")   
    Button setting_tab3; 
	@ViewInject(id = R.id.setting_tab4 , click = "btnTabData4")   
    Button setting_tab4; 
	
	public String m_appcode="";
	private String murldata = ""; 
	private String mapptitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_order_shipmentcollectionlist); 
        
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {             
        	m_appcode = intent.getExtras().getString("appcode");
        	murldata = intent.getExtras().getString("urldata");
         	mapptitle = intent.getExtras().getString("apptitle");
         	// Null extras become "" so the title text and the forwarded extras are never null
         	// strings.
         	if(murldata == null) murldata = ""; 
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
    }
 
	private void initDate() { 
		yong_title_text_tv.setText(mapptitle);
		yong_title_back_button.setVisibility(View.VISIBLE); 
 	} 

	/**
	 * For KEYCODE_BACK this returns false without calling super, so the default finish never runs.
	 * Every other key is passed to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 捕捉返回键 
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// the back key is ignored here
		} else 
			return super.onKeyDown(keyCode, event);
 
		return false;
	}
  
    /**
     * Starts a new InputLicensePlateActivity on each press and leaves this screen on the back
     * stack under it.
     */
    public void btnTabData2(View v) {
        Intent intent=new Intent(ShipmentCollectionListActivity.this,InputLicensePlateActivity.class);
        intent.putExtra("urldata", murldata);
    	intent.putExtra("appcode", m_appcode);  
     	intent.putExtra("apptitle", mapptitle);
     	// The only extra that changes between the three tab handlers; this one passes "1".
     	intent.putExtra("inputlicense", "1");
     	// Sent as an empty string rather than left out, so the receiver always finds the key.
     	intent.putExtra("scancount", "");
        startActivity(intent);
    }
    
    public void btnTabData3(View v) {
        Intent intent=new Intent(ShipmentCollectionListActivity.this,InputLicensePlateActivity.class);
        intent.putExtra("urldata", murldata);
    	intent.putExtra("appcode", m_appcode);  
     	intent.putExtra("apptitle", mapptitle);
     	// Tab 3 passes "2"; all other extras match btnTabData2.
     	intent.putExtra("inputlicense", "2");
     	intent.putExtra("scancount", "");
        startActivity(intent);
    }
    
    public void btnTabData4(View v) {
        Intent intent=new Intent(ShipmentCollectionListActivity.this,InputLicensePlateActivity.class);
        intent.putExtra("urldata", murldata);
    	intent.putExtra("appcode", m_appcode);  
     	intent.putExtra("apptitle", mapptitle);
     	// Tab 4 passes "3"; all other extras match btnTabData2.
     	intent.putExtra("inputlicense", "3");
     	intent.putExtra("scancount", "");
        startActivity(intent);
    }
    
    /**
     * Closing is done here because onKeyDown swallows the hardware back key.
     */
    public void btnTitleBack(View v) {
    	this.finish();
    } 
    
}
