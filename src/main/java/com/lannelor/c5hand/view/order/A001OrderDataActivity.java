/*
 * Same scan-and-confirm screen as its sibling, built on layout activity_order_a001data and query
 * pro_getinfo_040906. Every input path (enter key, manual button, GetQrCodeData broadcast) posts
 * 2045 to handler, and handler calls AsynOrderA001Loader, which was given that same handler. Later
 * messages 3048, 2000, 2001, 4048 and 4049 update the text, image, save button and the fields
 * in_wo_no and mlastCode. Unlike the sibling, rows whose mean is "url" only load the image and are
 * not listed as text.
 */
package com.lannelor.c5hand.view.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA001Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A001OrderDataActivity extends FinalActivity {

	@ViewInject(id=R.id.yong_title_text_tv)TextView yong_title_text_tv;
	@ViewInject(click="btnTitleBack", id=R.id.yong_title_back_button)ImageButton yong_title_back_button;
	@ViewInject(id=R.id.yong_title_item_button)Button yong_title_item_button;

	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)Button qrcode_btn;
	/**
	 * Bound by findViewById in initDate rather than injected, so it is null before onCreate.
	 */
	EditText carnum_txt;
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)Button manual_btn;
	@ViewInject(click = "btnSaveItem", id = R.id.save_btn)Button save_btn;
	@ViewInject(id=R.id.show_text)TextView show_text;
	@ViewInject(id=R.id.show_image)ImageView show_image;

	/**
	 * The list from the most recent 3048 message.
	 */
	public ArrayList<OpenMenu> lstOpenMenu=null;
	MediaPlayer mp_success=null;MediaPlayer mp_fail=null;
	public AsynOrderA001Loader myAsynOrderA001Loader;
	/**
	 * From the "appcode" extra; sent with every lookup and save.
	 */
	public String m_appcode="";
	private String murldata="";
	private String mlastCode = "";
	/**
	 * Filled from the "nbr" row of a 3048 result and sent on confirm. Only 4048/4049 clear it, so
	 * a result without such a row keeps the old value.
	 */
	private String in_wo_no = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The injected views exist only after this call, and initDate depends on them.
		setContentView(R.layout.activity_order_a001data);
		initDate();
		registeredBroadcast();
	}

	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		save_btn.setText("确定");
		Intent intenta  = this.getIntent();
		// Missing extras leave appcode and urldata as empty strings.
		if(intenta !=null &&intenta.getExtras()!=null){
			m_appcode=intenta.getExtras().getString("appcode");
			murldata=intenta.getExtras().getString("urldata");
			yong_title_text_tv.setText(intenta.getExtras().getString("apptitle"));
			intenta.getExtras().clear();
		}
		carnum_txt = this.findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Requires a key event with the enter code; soft-keyboard actions that pass a null
				// event are ignored here.
				if (event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
					if (!carnum_txt.getText().toString().trim().equals("")) {
						mlastCode = carnum_txt.getText().toString().trim();
						final String scanCode = mlastCode;
						// The thread just posts 2045, so the loader call happens in handler, not
						// on this thread.
						Thread lacalTread = new Thread() {
							public void run() {
								Message msg = new Message();
								msg.what = 2045;
								msg.obj = scanCode;
								handler.sendMessage(msg);
							}
						};
						lacalTread.start();
						// Empties the field for the next scan; true marks the enter key as
						// handled.
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						return true;
					}
				}
				return false;
			}
		});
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
        // Undoes the registration made in onCreate, then releases both players.
        unregisterReceiver(receiver); //用完后注销广播
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        super.onDestroy();
    }


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Fail path: sound, code and in_wo_no reset, field refocused, msg.obj shown as a
			// toast.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A001OrderDataActivity.this,R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				in_wo_no = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A001OrderDataActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Identical to the 4048 case.
			case 4049:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A001OrderDataActivity.this,R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				in_wo_no = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A001OrderDataActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Success sound and toast, then the screen closes.
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(A001OrderDataActivity.this, R.raw.success);
				}
				mp_success.start();
				Toast.makeText(A001OrderDataActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				save_btn.setVisibility(View.GONE);
				finish();
				break;
			// Putting "确定" back on the button re-arms btnSaveItem after a failed save.
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A001OrderDataActivity.this, R.raw.fail);
				}
				mp_fail.start();
				Toast.makeText(A001OrderDataActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				save_btn.setText("确定");
				save_btn.setVisibility(View.VISIBLE);
				break;

			// The loader is made once and reused by btnSaveItem; the field is cleared again after
			// the request is issued.
			case 2045:
				try {
					if(myAsynOrderA001Loader==null){
						myAsynOrderA001Loader=new AsynOrderA001Loader(handler);
					}
					myAsynOrderA001Loader.getLotinfoListMethod(murldata, "pro_getinfo_040906", m_appcode,msg.obj.toString(),"");
					carnum_txt.setText("");
					carnum_txt.requestFocus();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Rows with col "msg" set the message. Other rows are listed unless their mean is
			// "url", which only loads show_image. Example: rows (Lot, A1, nbr) and (Pic, p1, url)
			// give text "Lot：A1\n", in_wo_no "A1", the image loaded from "p1", save shown and the
			// success sound, since no message row exists.
			case 3048:
				try {
					lstOpenMenu  = (ArrayList<OpenMenu>)msg.obj;
						String strShowText="";
						String strShowMeg="";
						for(int i=0;i<lstOpenMenu.size();i++){
							OpenMenu badml=lstOpenMenu.get(i);
							if(badml.getCol().toLowerCase().equals("msg")){
								strShowMeg =badml.getValue();
							}else{
								// Empty branch: url rows are kept out of the text and handled
								// below.
								if(badml.getMean().toLowerCase().equals("url")){
								}else{
									strShowText+=badml.getCol()+"："+badml.getValue()+"\n";
								}
							}
							if(badml.getMean().toLowerCase().equals("nbr")){
								in_wo_no =badml.getValue();
							}
							if(badml.getMean().toLowerCase().equals("url")){
								ImageLoader.getInstance().displayImage(badml.getValue(), show_image, YongApplication.anim);
							}
						}
						// No listed rows means only the message is shown and save is hidden.
						if(strShowText.equals("")){
							strShowText=strShowMeg;
							mlastCode = "";
							save_btn.setVisibility(View.GONE);
						}else{
							save_btn.setVisibility(View.VISIBLE);
						}
						show_text.setText(strShowText);
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						// Success only when rows were listed and no message came; otherwise,
						// including an empty list, the fail sound plays.
						if(strShowMeg.equals("") && !strShowText.equals("")){
							if(mp_success==null){
								mp_success = MediaPlayer.create(A001OrderDataActivity.this, R.raw.success);
							}
							mp_success.start();
							Toast.makeText(A001OrderDataActivity.this, "扫描成功",Toast.LENGTH_LONG).show();
						}else{
							if(mp_fail==null){
								mp_fail = MediaPlayer.create(A001OrderDataActivity.this, R.raw.fail);
							}
							mp_fail.start();
						}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;

			}


		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Puts the broadcast code in the field and submits it like the manual button; a null
            // "data" gives the empty-field toast.
            if(intent.getAction().equals("GetQrCodeData")){
                String strData=intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
            }
        }
    };

	public void registeredBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.setPriority(1);
        // API 33 and later require an export flag for receivers registered in code; NOT_EXPORTED
        // accepts only this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

	public void btnTitleBack(View v){
		this.finish();
	}

	/**
	 * Launches CaptureActivity with category "back".
	 */
	public void btnQrItem(View v){
		Intent mainMenu = new Intent(A001OrderDataActivity.this, CaptureActivity.class);
		mainMenu.putExtra("category","back");
		startActivity(mainMenu);
	}

	/**
	 * Called by the button and by receiver with a null view. Blank input only toasts; otherwise
	 * the trimmed text becomes mlastCode and is posted as 2045.
	 */
	public void btnCodeItem(View v){
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = scanCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		}else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(A001OrderDataActivity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Submits only while the label reads "确定", then switches it to "确定中." so repeated taps send
	 * nothing until 2001 restores it or 2000 finishes the screen.
	 */
	public void btnSaveItem(View v){

		if(save_btn.getText().toString().trim().equals("确定")){
			save_btn.setText("确定中.");
			if(myAsynOrderA001Loader==null){
				myAsynOrderA001Loader=new AsynOrderA001Loader(handler);
			}
			myAsynOrderA001Loader.addCommonSaveDataAction(murldata,m_appcode,in_wo_no);
		}
	}
}
