/*
 * Runs a scan-then-submit screen: a code typed, entered with Enter, or received by broadcast is
 * looked up through AsynOrderZsMwLoader, and the returned rows are shown and kept in m_in_nbr,
 * m_in_lotno and m_in_code. Picking a photo from the album or camera fills filePath, previews it
 * and makes the submit button visible. Submitting sends the stored fields and filePath through the
 * same loader. All loader replies and the local lookup trigger arrive as messages on handler,
 * which runs on the main thread and updates mlastCode, the views and the sounds. Submission needs
 * a prior lookup, because btnTitleItem refuses while mlastCode is empty.
 */
package com.lannelor.c5hand.view.mw;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsMwLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUriProvider;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.util.TimeUtil;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MwData10Activity extends FinalActivity{
	//标题栏
	@ViewInject(id = R.id.yong_title_text_tv) 
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_back_button,click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button,click = "btnTitleItem") 
	Button yong_title_item_button;

	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	/**
	 * Not injected; it is looked up in initDate, so it is null until then, and both the receiver
	 * and the handler write to it.
	 */
	EditText carnum_txt; //临时零时编号
	/**
	 * Holds the last non-empty code sent for lookup; btnTitleItem only submits while it is
	 * non-empty, and the handler clears it when a lookup fails or returns only a message.
	 */
	private String mlastCode="";//最后输入的编号
	@ViewInject(id = R.id.show_bottom_data) 
	LinearLayout show_bottom_data;
	@ViewInject(id = R.id.photo_img,click = "clickPhotoData") 
	ImageView photo_img;
	@ViewInject(id = R.id.photo_img2,click = "clickPhotoData") 
	ImageView photo_img2;
	
	@ViewInject(id = R.id.show_text) 
	TextView show_text;
	
	/**
	 * Created lazily by the handler the first time each sound is needed and released in onDestroy.
	 */
	MediaPlayer mp_success=null;//扫描成功
	MediaPlayer mp_fail=null;//扫描失败
	MediaPlayer mp_exceed=null;//超出提醒
	
	//自定义变量
	public String m_appcode="";//操作类型
	private String murldata="";//链接
	/**
	 * These three are filled from lookup rows in handler case 3048 and sent on submit; a later
	 * lookup that lacks a row or fails leaves the earlier value in place.
	 */
	private String m_in_nbr="";//
	private String m_in_lotno="";//
	private String m_in_code="";//
	
	/**
	 * Set to a fresh cache path in onCreate, so submit always passes a path, even when no photo
	 * was taken.
	 */
	private String filePath = null;// 图片路径
	private Bitmap bmPhoto = null;//图片
	/**
	 * Saved before each album or camera request so a cancelled or failed pick can put the old path
	 * back.
	 */
	private String mPrevFilePath = null;
	private AlertDialog alert; 
    
	private AsynOrderZsMwLoader myAsynOrderZsMwLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//让屏幕一直亮着
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_order_mw_10scan);//
		filePath = FileUtils.FileCaCheImageFolder+ File.separator+"dataid" + TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";

		initDate();
		// Registered after initDate because the receiver writes to carnum_txt, which initDate
		// looks up.
		registeredBroadcast();
	}
	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		// btnTitleItem compares the button text with this same literal to tell an idle button from
		// one already submitting.
		yong_title_item_button.setText("\u63d0\u4ea4");
		
		Intent intent = getIntent();//取得传入的对象
		if (intent !=null && intent.getExtras()!=null){
			m_appcode=intent.getExtras().getString("appcode");
			murldata=intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));//动态赋值 
			
			intent.getExtras().clear();//清空
		}

		carnum_txt=findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
    		@Override  
    		public boolean onEditorAction(TextView v, int actionId,KeyEvent event) { 
    		    boolean flag=false;
    		    try {
    		    	// Only key events with Enter are handled; editor actions that arrive without a
    		    	// KeyEvent return false and fall through to default handling.
    		    	if(event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
    	    			if(!carnum_txt.getText().toString().trim().equals("")){
    	    				// Entering 1001 while the submit button is visible submits instead of
    	    				// looking the code up.
    	    				if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility()==View.VISIBLE){
        	    				btnTitleItem(null);
        	    			}else{
        		    			mlastCode=carnum_txt.getText().toString().trim();
        		    			final String scanCode = mlastCode;
        		    			// The thread only posts message 2045; the lookup itself is started
        		    			// on the main thread by the handler, the same path btnCodeItem
        		    			// uses.
        		    			Thread lacalTread = new Thread(){
        		    	        	@Override
        		    	            public void run(){
        		    	        		Message msg = new Message();
        		    	        		msg.what = 2045;//自定义消息
        		    	        		msg.obj =scanCode;
        		    	    			handler.sendMessage(msg);
        		    	            }
        		    	        };
        		    	        lacalTread.start();
        	    			}
    	    				// Clearing the field and returning true consumes Enter, so the next
    	    				// scan starts with an empty field.
    	    				carnum_txt.setText("");
    		    			carnum_txt.requestFocus();
    		    			flag=true;
    	    			}
    	    		}
    		    	
    			} catch (Exception e) {e.printStackTrace();}
	            return flag;  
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
		// Pairs with registeredBroadcast; Common.releasePlayer's return value is assigned back to
		// each player field.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}
	
    //接收 扫描枪返回的数据
	public void registeredBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("deleteYesSaveData2");
		filter.setPriority (1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a receiver must declare whether it is exported; with
			// RECEIVER_NOT_EXPORTED, broadcasts sent by other apps are not delivered here.
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
	   @Override
	   public void onReceive(Context context, Intent intent) {
		   // Only GetQrCodeData is acted on: the code is placed in the field and looked up exactly
		   // as if the user had pressed the manual button.
		   if (intent.getAction().equals("GetQrCodeData")){//接收扫描枪返回的数据 
			   String strData=intent.getStringExtra("data");
			   carnum_txt.setText(strData);
			   
			   // Passes a null view; this is fine because hideInputMethodManager takes the window
			   // token from carnum_txt and ignores its argument.
			   btnCodeItem(null);
		   }
	   }
	};

	
	/////以下为点击事件/////////////////////
	public void btnTitleBack(View v){
		finish();
	}
	public void btnQrItem(View v)
	{
		// No result is requested from the scanner screen; this screen receives codes only through
		// the GetQrCodeData broadcast handled by receiver.
		Intent it = new Intent(this, CaptureActivity.class);
		it.putExtra("category", "back");//返回按钮
		startActivity(it);//返回接收
	}
	public void btnCodeItem(View v){
		// A blank or whitespace-only entry shows a toast and does no lookup; otherwise it follows
		// the same path as Enter.
		if(!carnum_txt.getText().toString().trim().equals("")){
			mlastCode=carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread(){
				@Override
	            public void run(){
	        		Message msg = new Message();
	        		msg.what = 2045;//自定义消息
	        		msg.obj =scanCode;
	    			handler.sendMessage(msg);
	            }
	        };
	        lacalTread.start();
		}else{
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this,"\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}
	
	public void btnTitleItem(View v){
		// Tapping again while the label shows the in-progress text does nothing until handler case
		// 2001 restores the label; on case 2000 the activity finishes.
		if(!mlastCode.toString().trim().equals("")){
			if(yong_title_item_button.getText().toString().trim().equals("\u63d0\u4ea4")){
				//提交
				yong_title_item_button.setText("\u63d0\u4ea4\u4e2d.");
				if (myAsynOrderZsMwLoader==null){
					// Created lazily and shared with the lookup in handler case 2045, so both use
					// this handler for their replies.
					myAsynOrderZsMwLoader=new AsynOrderZsMwLoader(handler);
				}
				// Arguments are name/value pairs holding the three lookup results, then three
				// empty pairs, then the photo path.
				myAsynOrderZsMwLoader.addCommon4SaveDataAction(
						murldata,m_appcode
						,"in_wo_no",m_in_nbr
						,"in_std_op",m_in_code
						,"in_lotno",m_in_lotno
						,"","","","","",""
						,filePath);	
			}
		}else{
			Toast.makeText(this,"\u6761\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();	
		}

	}
	
	public void clickPhotoData(View v){
		// The dialog index picks the action: 0 album, 1 camera, and 2 (cancel) falls to default,
		// which only dismisses the dialog.
		CharSequence[] items = {  
				"\u4ece\u76f8\u518c\u4e2d\u9009\u62e9", "\u81ea\u5df1\u62cd\u4e00\u5f20",getString(R.string.cancel)   
		};  
		// 创建对话框构建器  
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle("\u9009\u62e9\u56fe\u7247");   
		builder.setItems(items, new DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialog, int item) {  
				// 这里item是根据选择的方式， 
				switch (item) {  
				case 0:  
					MwData10Activity.this.getByAlbum();
					break;  
				case 1:
					MwData10Activity.this.getByCamera();
					break; 
				 
				default:  
					break;  
				}  
				MwData10Activity.this.alert.dismiss();
			}  
		});  
		alert = builder.create();
		alert.show();
	}
	// 从相册获取图片
	public void getByAlbum(){
		// The new path is assigned before the picker starts, so onActivityResult must restore
		// mPrevFilePath on cancel or failure.
		mPrevFilePath = filePath;
		filePath = FileUtils.FileCaCheImageFolder+ File.separator+"dataid" + TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";
		Intent intent=new Intent(Intent.ACTION_PICK,null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, Common.IMAGE_RESULT_CODE_XIANGCe);
	}
	
	public void getByCamera(){
		mPrevFilePath = filePath;
		filePath = FileUtils.FileCaCheImageFolder+ File.separator+"dataid" + TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to filePath through this URI and returns no data, so
		// onActivityResult reads the file itself.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriProvider.uriFor(new File(filePath)));
		startActivityForResult(intent, Common.IMAGE_RESULT_CODE_CAMERA);// 用户点击了从相机获取
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case Common.IMAGE_RESULT_CODE_XIANGCe:// 从相册获取：返回data：null 、获取到 uri 、没有获取到

				if (data!=null){
					// The album result replaces the generated path with the resolved one; null
					// means it could not be resolved, and the earlier path is restored.
					filePath=Common.handleSelectImgPath(this,data);
					if (filePath == null) {
						filePath = mPrevFilePath;
						Toast.makeText(this, "\u8f7d\u5165\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u56fe\u7247", Toast.LENGTH_LONG).show();
						break;
					}
					bmPhoto=FileUtils.getSDCardImg(filePath);	
					photo_img.setImageBitmap(bmPhoto);
					photo_img2.setImageBitmap(bmPhoto);
					photo_img.setVisibility(View.GONE);
					photo_img2.setVisibility(View.VISIBLE);
					yong_title_item_button.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(this, "\u8f7d\u5165\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u56fe\u7247", Toast.LENGTH_LONG).show();
				}
				break; 
				 
			case Common.IMAGE_RESULT_CODE_CAMERA:// 从相机获取  直接获取到照片返回data：null

				File image = new File(filePath);
				// If the camera left no file, an empty one is created before loading, so the
				// preview and submit still use this path.
				if (!image.exists()) {
					try {
						image.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "\u8f7d\u5165\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u56fe\u7247", Toast.LENGTH_LONG).show();
						return;
					}
				}
				bmPhoto=FileUtils.getSDCardImg(filePath);
				photo_img.setImageBitmap(bmPhoto);
				photo_img2.setImageBitmap(bmPhoto);
				photo_img.setVisibility(View.GONE);
				photo_img2.setVisibility(View.VISIBLE);
				yong_title_item_button.setVisibility(View.VISIBLE);
				break;
			case Common.IMAGE_RESULT_CODE_PHOTOZOOM:
				if (data!=null){
					bmPhoto=FileUtils.getSDCardImg(filePath);
					photo_img.setImageBitmap(bmPhoto);
					photo_img2.setImageBitmap(bmPhoto);
					photo_img.setVisibility(View.GONE);
					photo_img2.setVisibility(View.VISIBLE);
					yong_title_item_button.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(this, "\u8bf7\u91cd\u65b0\u9009\u62e9\u56fe\u7247", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}

		} else {
			// On cancel or failure, only album and camera requests restore the earlier path,
			// because only those two changed it.
			if (requestCode == Common.IMAGE_RESULT_CODE_XIANGCe || requestCode == Common.IMAGE_RESULT_CODE_CAMERA) {
				filePath = mPrevFilePath;
			}
			Toast.makeText(this, "\u8bf7\u91cd\u65b0\u9009\u62e9\u56fe\u7247", Toast.LENGTH_SHORT).show();// 点击的是取消
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//隐藏键盘
	public void hideInputMethodManager(View v){
		// Always uses carnum_txt's window token, so callers may pass null.
		InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}
	  
	///线程运行结果
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		                	 
        // Message 2045 comes from the local threads; the other cases are the results returned on
        // this handler from the loader calls it was given to.
        @Override
        public void handleMessage(Message msg) {
    	    super.handleMessage(msg);
        	switch (msg.what) {//判断标志位
        		case 2000://返回成功
        			if (mp_success==null){
        				mp_success = MediaPlayer.create(MwData10Activity.this, R.raw.success);
        			}
        			mp_success.start();
        			Toast.makeText(MwData10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
        			// A successful submit closes the screen after the sound starts and the server
        			// text is shown.
        			finish();//返回上一层
        			break;
        		case 2001://返回失败 
        			if (mp_fail==null){
        				mp_fail = MediaPlayer.create(MwData10Activity.this, R.raw.fail);
        			}
        			mp_fail.start();
        			// Restores the idle label so btnTitleItem will accept another submit after a
        			// failure.
        			yong_title_item_button.setText("\u63d0\u4ea4");
        			Toast.makeText(MwData10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
        			break;
        		case 2045://提交单号
        			try {
        				if (myAsynOrderZsMwLoader==null){
    						myAsynOrderZsMwLoader=new AsynOrderZsMwLoader(handler);
    					}
        				// Looks the scanned code up with a fixed procedure name; the reply arrives
        				// on this handler as case 3048 or one of 4048 to 4050.
        				myAsynOrderZsMwLoader.getLotinfoListMethod(
    					murldata,"pro_getinfo_040909"
    					,m_appcode,msg.obj.toString(),"");
        			
        				carnum_txt.setText("");
            			carnum_txt.requestFocus();
        			} catch (Exception e) {e.printStackTrace();}
        			break;
        		case 3048://成功返回数据
        			try {
        				// Rows are matched case-insensitively on getMean for nbr, lotno and code,
        				// and on getCol for msg; any other row is only displayed. For example,
        				// rows nbr=W1 (column A) and msg=E give m_in_nbr W1 and the text A,
        				// separator, W1, newline, and the panel is shown, but the fail sound plays
        				// because the message is non-empty.
        				ArrayList<OpenMenu> lstOpenMenu=(ArrayList<OpenMenu>)msg.obj;
        				String strShowText="";
        				String strShowMeg="";
        				for (int i = 0; i < lstOpenMenu.size(); i++) {
        					OpenMenu openMenu=lstOpenMenu.get(i);
        					if (openMenu.getMean().toLowerCase().equals("nbr")){//工单号
        						m_in_nbr=openMenu.getValue();
        						strShowText=strShowText+openMenu.getCol()+"\uff1a"+openMenu.getValue()+"\n";
        					}else if (openMenu.getMean().toLowerCase().equals("lotno")){//批号
        						m_in_lotno=openMenu.getValue();
        						strShowText=strShowText+openMenu.getCol()+"\uff1a"+openMenu.getValue()+"\n";
        					}else if (openMenu.getMean().toLowerCase().equals("code")){//标准工序
        						m_in_code=openMenu.getValue();
        						strShowText=strShowText+openMenu.getCol()+"\uff1a"+openMenu.getValue()+"\n";
        					}else if (openMenu.getCol().toLowerCase().equals("msg")){//错误消息
        						strShowMeg=openMenu.getValue();
        					}else{
        						strShowText=strShowText+openMenu.getCol()+"\uff1a"+openMenu.getValue()+"\n";
        					}
        				}
        				
        				// A reply with only a message shows that message, hides the panel and
        				// clears mlastCode, so submit is blocked until a lookup returns fields.
        				if (strShowText.equals("")){
        					strShowText=strShowMeg;
        					mlastCode="";
        					show_bottom_data.setVisibility(View.GONE);
        				}else{
        					show_bottom_data.setVisibility(View.VISIBLE);
        				}
        				show_text.setText(strShowText);
        				
        				carnum_txt.setText("");
            			carnum_txt.requestFocus();
        				
        				// The success sound needs both at least one displayed field and no
        				// message; every other outcome plays the fail sound.
        				if (strShowMeg.equals("") && !strShowText.equals("")){
        					if (mp_success==null){
        	    				mp_success = MediaPlayer.create(MwData10Activity.this, R.raw.success);	
        	    			}
        	    			mp_success.start();
        	    			Toast.makeText(MwData10Activity.this, "\u626b\u63cf\u6210\u529f", Toast.LENGTH_LONG).show();
        				}else{
        					if (mp_fail==null){
        	    				mp_fail = MediaPlayer.create(MwData10Activity.this, R.raw.fail);
        	    			}
        	    			mp_fail.start();
        				}
        				
        			} catch (Exception e) {e.printStackTrace();}
        			break;
        		case 4048://失败返回数据，恢复调用之前的状态
        			if (mp_fail==null){
        				mp_fail = MediaPlayer.create(MwData10Activity.this, R.raw.fail);
        			}
        			mp_fail.start();
        			// Clearing mlastCode blocks submit until a later lookup succeeds; the m_in_
        			// fields keep their previous values.
        			mlastCode="";
        			carnum_txt.setText("");
        			carnum_txt.requestFocus();
        			Toast.makeText(MwData10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
        			break;
        		case 4049://错误未返回数据，恢复调用之前的状态
        			// Same recovery as 4048, but no sound is played.
        			mlastCode="";
        			carnum_txt.setText("");
        			carnum_txt.requestFocus();
        			Toast.makeText(MwData10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
        			break;
        		case 4050://报错，恢复调用之前的状态
        			if (mp_fail==null){
        				mp_fail = MediaPlayer.create(MwData10Activity.this, R.raw.fail);
        			}
        			mp_fail.start();
        			// Same recovery as 4048, with the fail sound.
        			mlastCode="";
        			carnum_txt.setText("");
        			carnum_txt.requestFocus();
        			Toast.makeText(MwData10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
        			break;
        	}
        }
	};



}
