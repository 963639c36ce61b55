/*
 * Collects search criteria: a model, a surface name and a storage location, each picked on its own
 * list screen, plus an editable length. Tapping a picker field opens its list activity. Picks come
 * back as broadcasts whose comma-separated strings the receiver splits into a hidden id and a
 * visible label. The receiver is registered in onCreate and unregistered in onDestroy. The search
 * button checks the model and surface ids and passes all the criteria on to A006Data0801Activity,
 * while the clear button resets every field.
 */
package com.lannelor.c5hand.view.a006;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data08Activity extends FinalActivity {

	// 控制返回功能
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;//返回按钮
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.in_surface_data, click = "btnSurfaceItem")
	TextView in_surface_data;
	@ViewInject(id = R.id.in_loc_data, click = "btnLocItem")
	TextView in_loc_data;
	@ViewInject(id = R.id.in_ptpartold_data, click = "btnPtPartOldItem")
	TextView in_ptpartold_data;
	@ViewInject(id = R.id.in_ptpartold_img, click = "btnBigPhoto")
	ImageView in_ptpartold_img;
	@ViewInject(id = R.id.in_length_data)
	EditText in_length_data;

	@ViewInject(id = R.id.deletenext_btn, click = "btnDeleteNextItem")
	Button deletenext_btn;
	@ViewInject(id = R.id.searchdata_btn, click = "btnSearchDataItem")
	Button searchdata_btn;

	public String m_appcode = "";
	private String murldata = "";//联网数据

	/**
	 * Hidden ids behind the labels in the picker fields. The search checks these strings rather
	 * than the TextView text, so they start empty and btnDeleteNextItem sets them back to empty.
	 */
	private String in_surface_string = "";
	private String in_loc_string = "";
	private String in_ptpartold_string = "";
	/**
	 * Image URL of the picked model; btnBigPhoto opens it only when it is not empty.
	 */
	private String in_ptpartold_img_string = "";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//保持屏幕高亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_08scan);
		// Runs after setContentView, because initDate writes the title into an injected view.
		initDate();
		//注册广播接收器
		registeredBroadcast();		
	}

	
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);								
		in_ptpartold_img.setVisibility(View.GONE);
				
		Intent myintent;
		if ((myintent = this.getIntent()) != null) {
			if (myintent != null && myintent.getExtras() != null) {
				// appcode and urldata are kept so each child screen can be given them.
				m_appcode = myintent.getExtras().getString("appcode");
				murldata = myintent.getExtras().getString("urldata");
				yong_title_text_tv.setText(myintent.getExtras().getString("apptitle"));			   			    
				myintent.getExtras().clear();				
			}
		}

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
		// Pairs with the registerReceiver call made in onCreate, so the receiver is released once
		// per activity instance.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * 注册接收广播
	 */
	public void registeredBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeSurfaceData");//表面名称数据
		filter.addAction("SelectLikeLocData");//库位代码数据
		filter.addAction("confirmSelectListData");//比较料号
		filter.setPriority(1);
		// The flagged overload is used from API 33 on; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * 广播接受者
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {	
			if (intent.getAction().equals("SelectLikeSurfaceData")) {
				String strData = intent.getStringExtra("data");
				// Field 0 is the id and field 1 the label; for example "S01,Matte" stores S01 and
				// shows Matte.
				in_surface_string = strData.split(",")[0];
				in_surface_data.setText(strData.split(",")[1]);								
			} else if (intent.getAction().equals("SelectLikeLocData")) {
				String strData = intent.getStringExtra("data");
				in_loc_string = strData.split(",")[0];
				in_loc_data.setText(strData.split(",")[1]);
				
			} else if (intent.getAction().equals("confirmSelectListData")) {
				// Model picks use the "data2" extra with a wider layout: 0 is the id, 1 the image
				// URL, 2 the length and 4 the label. For example "P1,u.jpg,120,x,Model A" stores
				// P1, fills 120 as the length and shows Model A. Field 3 is not read here.
				String strData = intent.getStringExtra("data2");
				in_ptpartold_string = strData.split(",")[0];
				in_ptpartold_data.setText(strData.split(",")[4]);
				//加载型号实际高度
				in_length_data.setText(strData.split(",")[2]);
				//加载型号实际图片
				in_ptpartold_img_string=strData.split(",")[1];
				// With an empty URL the image stays hidden, and btnBigPhoto will do nothing.
				if(in_ptpartold_img_string.equals("")){
					in_ptpartold_img.setVisibility(View.GONE);		
				}else{
					in_ptpartold_img.setVisibility(View.VISIBLE);		
					ImageLoader.getInstance().displayImage(strData.split(",")[1], in_ptpartold_img, YongApplication.anim);	
				}
			}
		}
	};
	
	
	public void btnTitleBack(View view) {
		this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		  // Back goes through the same path as the title back button; false is returned after the
		  // activity finishes.
		  if (keyCode == event.KEYCODE_BACK) {
			   btnTitleBack(null);		
			   return false;
			  } else { 
			   return super.onKeyDown(keyCode, event);
		  }
	}
	
	public void btnPtPartOldItem(View view) {
		//隐藏软键盘
		hideInputMethodManager(view);
		Intent intent = new Intent();
		intent = new Intent(this, SelectDataListActivity.class);
		intent.putExtra("appcode", m_appcode);
		// The model list gets a full URL: the server base for the usererpordera006hold module,
		// with the action path added after it. The surface and location pickers get murldata
		// unchanged.
		String stringurl=Common.serverBase(murldata, "usererpordera006hold");
		stringurl+="usererpordera006hold!pro_get_pt_part_old.do";
		intent.putExtra("urldata", stringurl);	
		intent.putExtra("urlitem","");
		startActivity(intent);
	}
	
	public void btnSurfaceItem(View view) {
		//隐藏软键盘
		hideInputMethodManager(view);
		Intent intent = new Intent();
		intent = new Intent(this, SurfaceMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);	
		startActivity(intent);
	}
	
	public void btnLocItem(View view) {
		//隐藏软键盘
		hideInputMethodManager(view);
		Intent intent = new Intent();
		intent = new Intent(this, LocMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);	
		startActivity(intent);
	}
	
	public void btnDeleteNextItem(View view) {
		in_surface_string = "";
		in_surface_data.setText("");
		in_loc_string = "";
		in_loc_data.setText("");		
		in_ptpartold_string = "";
		in_ptpartold_data.setText("");
		in_ptpartold_img_string = "";
		in_ptpartold_img.setVisibility(View.GONE);
		// Sets a white background on the image view when it is hidden again after a previous pick.
		in_ptpartold_img.setBackgroundColor(getResources().getColor(R.color.white));
		in_length_data.setText("");
	}	
	
	
	//搜索数据
	public void btnSearchDataItem(View view) {
		//判断条件
		if(!in_ptpartold_string.equals("")){
			if(!in_surface_string.equals("")){	
				//跳转到--搜索数据
				Intent intent = new Intent();
				// The trimmed length text goes as typed, so it can hold a user edit to the value
				// the model pick filled in.
				intent = new Intent(this, A006Data0801Activity.class);
				//向下一页面传递数据
				intent.putExtra("appcode", m_appcode);
				intent.putExtra("urldata", murldata);
				intent.putExtra("apptitle", yong_title_text_tv.getText().toString().trim());
				/*---------C5自身控件---------------*/
				//型号数据
				intent.putExtra("ptpartold", in_ptpartold_string);
				//表面数据
				intent.putExtra("surfaceid", in_surface_string);
				//实际高度
				intent.putExtra("lengthid", in_length_data.getText().toString().trim());
				//库位代码
				intent.putExtra("locid", in_loc_string);
				startActivity(intent);
			}else{
				Toast.makeText(this, "表面名称不能为空", Toast.LENGTH_LONG).show();
			}	
		}else{
			Toast.makeText(this, "型号编号不能为空", Toast.LENGTH_LONG).show();
		}
		// Runs after every branch, so the keyboard is hidden whether or not validation passed.
		hideInputMethodManager(view);
	}
	
	//隐藏输入法软键盘
	public void hideInputMethodManager(View view) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		// Takes the window token from the length field, the only text input, whatever view is
		// passed in.
		imm.hideSoftInputFromWindow(in_length_data.getWindowToken(),0); //强制隐藏键盘
	}

	/**打开大图*/
	public void btnBigPhoto(View view){
		if (StringUtils.isNotEmpty(in_ptpartold_img_string)) {
			// 跳转到照片大图
			Intent intent = new Intent(this, BigPhotoActivity.class);
			intent.putExtra("photourl", in_ptpartold_img_string);
			startActivity(intent);
		}
	}
}
