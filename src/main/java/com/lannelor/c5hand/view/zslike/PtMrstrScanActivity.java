/*
 * Lets an operator enter or scan a code, looks it up through AsynOrderZsLikeLoader, shows the
 * returned fields, attaches a photo, and uploads the photo together with the last looked-up code.
 * A code can arrive by the hardware Enter key, the manual button, or a "GetQrCodeData" broadcast,
 * and each path posts it to the handler as what 2045 on the main thread. The handler allows one
 * lookup at a time, tracked in mlookupCode; codes that arrive meanwhile wait in mPendingCodes.
 * After any message that leaves mlookupCode empty, the next waiting code is sent. Submitting needs
 * a non-empty mlastCode, and the submit button only appears once a picture has loaded.
 */
package com.lannelor.c5hand.view.zslike;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsLikeLoader;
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

//--普通扫描--订单
public class PtMrstrScanActivity extends FinalActivity {
	
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	
	/**
	 * The click attribute names a public method of this class that takes a View, so renaming
	 * either side breaks the binding.
	 */
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	
	/**
	 * Both photo views open the same chooser; once a picture loads, photo_img is hidden and
	 * photo_img2 shows it.
	 */
	@ViewInject(id = R.id.photo_img, click = "clickPhotoData")
	ImageView photo_img;
	@ViewInject(id = R.id.photo_img2, click = "clickPhotoData")
	ImageView photo_img2;
	
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	/**
	 * Doubles as the submit button, and its text acts as a state flag: btnTitleItem uploads only
	 * while the text is exactly 提交, sets it to 提交中. during the upload, and replies 2000 and 2001
	 * set it back.
	 */
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	/**
	 * Kept in a field so the item listener, which runs after create(), can dismiss the dialog.
	 */
	private AlertDialog alert;
	
	/**
	 * Looked up by hand in initDate rather than injected; the handler and the receiver both use
	 * it, so it must be set before either can run.
	 */
	EditText carnum_txt;
	
	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;
	
	/**
	 * The code that submit uploads: it is set on entry, replaced by the looked-up code when a
	 * result arrives, and cleared when a lookup returns no fields or fails, which blocks submit.
	 */
	private String mlastCode="";
	private String mlookupCode=""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();

	
	/**
	 * Created lazily on first use and then reused for every later sound.
	 */
	MediaPlayer mp_success = null; 
	MediaPlayer mp_fail = null; 
	MediaPlayer mp_exceed = null;
	/**
	 * Both come from the launching intent's extras and are passed to every loader call; with no
	 * extras they stay "".
	 */
	public String m_appcode="";
	
	private String murldata="";
	
	/**
	 * Holds the target file for the camera and the image path that submit uploads; an album pick
	 * replaces it with the picked file's resolved path.
	 */
	private String filePath=null;
	private Bitmap bmPhoto=null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_order_like_ptmrstrscan);
	
	// The file name is built from the current time, so each new path differs from earlier ones.
	filePath=FileUtils.FileCaCheImageFolder + File.separator +"dataid"+ TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";
	
	// Runs before registeredBroadcast so that carnum_txt exists before a broadcast can reach the
	// receiver.
	initDate();
	
	registeredBroadcast();//--注册广播
	
	}
	
	
	//初始化数据
	 private void  initDate(){
	//标题部分
	yong_title_text_tv.setText("");
	yong_title_back_button.setVisibility(View.VISIBLE);
	yong_title_item_button.setText("提交");
	yong_title_item_button.setVisibility(View.GONE);
	Intent intent =getIntent();
	if(intent!=null&&intent.getExtras()!=null){
		m_appcode=intent.getExtras().getString("appcode");
		murldata=intent.getExtras().getString("urldata");
		yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
		//释放
		intent.getExtras().clear();
	}
	carnum_txt=findViewById(R.id.carnum_txt);
	
	// Acts only on key events whose code is ENTER; an editor action with a null event returns
	// false and is left to the default handling.
	carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            try {
            	if(event != null){
                    if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    	 if(!carnum_txt.getText().toString().trim().equals("")){
                    		 //输入1001 表示提交
                    		 if(carnum_txt.getText().toString().trim().equals("1001")&&yong_title_item_button.getVisibility()==View.VISIBLE){
                                 // A typed "1001" submits instead of being looked up, but only
                                 // while the submit button is visible; otherwise "1001" is looked
                                 // up like any other code.
                                 btnTitleItem(null);
                    		 }else {
                    			   //处理数据
                                 mlastCode=carnum_txt.getText().toString().trim();
                                 //启动线程
                                 final String strCode = mlastCode;
                                 // The thread only posts the code to the handler, so the lookup
                                 // itself starts on the main thread as message 2045.
                                 Thread lacalTread = new Thread(){
                                     @Override
                                     public void run() {
                                         Message msg = new Message();  
                                         msg.what = 2045;
                                         msg.obj=strCode;//条码
                                         handler.sendMessage(msg);  
                                     }
                                 };
                                 lacalTread.start();
							}
                             // The field is cleared after each Enter so the next scan starts
                             // empty, and handled=true consumes the key.
                             carnum_txt.setText("");
                             carnum_txt.requestFocus();
                             handled = true;
                         }
                    }
            	}
            } catch (Exception e) {
  				e.printStackTrace();
  			}
            return handled;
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
	// Pairs with the registration in onCreate; each releasePlayer result is assigned back, so the
	// fields hold whatever it returns.
	unregisterReceiver(receiver);//---解除广播接收器
	mp_success = Common.releasePlayer(mp_success);
	mp_fail = Common.releasePlayer(mp_fail);
	super.onDestroy();
	
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){  
	  public void handleMessage(android.os.Message msg) {  
		   super.handleMessage(msg);  
		  switch (msg.what) {  
			case 2045: //查询条码
				try {
					// A non-empty mlookupCode means a lookup is running. For example, if A, B and
					// C arrive quickly, A is looked up and B and C are queued; when A's 3048
					// arrives, the tail of this method sends B, and C waits for B.
					if(!mlookupCode.equals("")){
						mPendingCodes.add(msg.obj.toString());
					}else{
						mlookupCode=msg.obj.toString();
						if(myAsynOrderZsLikeLoader==null){
							// The loader receives this handler, and its replies come back here as
							// messages.
							myAsynOrderZsLikeLoader= new AsynOrderZsLikeLoader(handler);
						}
						myAsynOrderZsLikeLoader.getPtmstrListMethod(murldata,m_appcode,msg.obj.toString());
					}
					
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
	         	break;
			case 3048: //显示查询结果
				// The looked-up code becomes the submit code before the in-flight marker is
				// cleared.
				mlastCode=mlookupCode;
				mlookupCode="";
				
				try {
					// If obj is not the expected list, the exception is caught and logged, but
					// mlookupCode is already cleared, so the queue still advances.
					ArrayList<OpenMenu> lstOpenMenu=(ArrayList<OpenMenu>)msg.obj;
					String strShowText="";
					String strShowMeg="";
					for(int i =0;i<lstOpenMenu.size();i++){
						OpenMenu m_OpenMenu = lstOpenMenu.get(i);
						// Items whose menuid equals "msg" in any case carry a message, and only
						// the last of them is kept; every other item becomes an "id：name" line.
						if(!m_OpenMenu.getMenuid().toLowerCase().equals("msg")){
							strShowText+=m_OpenMenu.getMenuid()+"："+m_OpenMenu.getMenuname()+"\n";
						}else{
							strShowMeg=m_OpenMenu.getMenuname();
						}
						
					}
					
					// With no field lines, the message is shown instead, mlastCode is cleared and
					// the bottom panel is hidden. For example, a list holding only msg:"x" shows
					// "x" and plays the fail sound.
					if(strShowText.equals("")){
						strShowText=strShowMeg;
						//清空，不能再调试
						mlastCode="";
						show_bottom_data.setVisibility(View.GONE);
					}else{
						 show_bottom_data.setVisibility(View.VISIBLE);
					}
					//修改显示值
					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					//提示音

                    if(strShowMeg.equals("") && !strShowText.equals("")){
                        if(null == mp_success) {
                             mp_success = MediaPlayer.create(PtMrstrScanActivity.this, R.raw.success);
                         }
                         mp_success.start();
                    }else {
                        if(null == mp_fail) {
                        mp_fail = MediaPlayer.create(PtMrstrScanActivity.this, R.raw.fail);
                        }
                        mp_fail.start();
                    }
					
					if(strShowMeg.equals("") && !strShowText.equals(""))
						Toast.makeText(PtMrstrScanActivity.this,"扫描成功", Toast.LENGTH_LONG).show();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			 
         	break;
        // Cases 4048, 4049 and 4050 behave the same: fail sound, both codes reset, panel hidden,
        // and obj's text shown in a toast.
        case 4048:
            //提示
            if(null == mp_fail) {
                mp_fail = MediaPlayer.create(PtMrstrScanActivity.this, R.raw.fail);
            }
            mp_fail.start();
            //清空，不能再调试
            mlastCode="";
            mlookupCode="";
            show_bottom_data.setVisibility(View.GONE);

            carnum_txt.setText("");
            carnum_txt.requestFocus();

            Toast.makeText(PtMrstrScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
            break;
        case 4049:
            //提示
            if(null == mp_fail) {
                mp_fail = MediaPlayer.create(PtMrstrScanActivity.this, R.raw.fail);
            }
            mp_fail.start();
            //清空，不能再调试
            mlastCode="";
            mlookupCode="";
            show_bottom_data.setVisibility(View.GONE);

            carnum_txt.setText("");
            carnum_txt.requestFocus();

            Toast.makeText(PtMrstrScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
            break;
        case 4050:
            //提示
            if(null == mp_fail) {
                mp_fail = MediaPlayer.create(PtMrstrScanActivity.this, R.raw.fail);
            }
            mp_fail.start();
            //清空，不能再调试
            mlastCode="";
            mlookupCode="";
            show_bottom_data.setVisibility(View.GONE);

            carnum_txt.setText("");
            carnum_txt.requestFocus();

            Toast.makeText(PtMrstrScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
            break;
		// On this reply the button is hidden, so the same photo cannot be submitted again until a
		// new pick shows the button.
		case 2000: //提交
			//提示
			if(null == mp_success) {
				 mp_success = MediaPlayer.create(PtMrstrScanActivity.this, R.raw.success);
			 }
			 mp_success.start();
			Toast.makeText(PtMrstrScanActivity.this,msg.obj.toString(), Toast.LENGTH_LONG).show();
			yong_title_item_button.setText("提交");
			yong_title_item_button.setVisibility(View.GONE);
		break;
		 // On this reply the button stays visible with its label restored, so the user can retry.
		 case 2001: //提交
			 //提示
			if(null == mp_fail) {
			mp_fail = MediaPlayer.create(PtMrstrScanActivity.this, R.raw.fail);
			}
			mp_fail.start();
			yong_title_item_button.setText("提交");
			yong_title_item_button.setVisibility(View.VISIBLE);
			Toast.makeText(PtMrstrScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			break;
        // Any other what value also ends the running lookup, so an unexpected reply still lets the
        // queue move on.
        default:
        // what 0 (a FRAME code) ends a lookup too.
        mlookupCode="";
        break;
        }  
        // Runs after every message and sends the oldest waiting code first; because 2045 sets
        // mlookupCode again, only one waiting code is started per cycle.
        if(mlookupCode.equals("") && mPendingCodes.size()>0){
            handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
        }
	  };  
   };  
	/**
	   * 注册广播方法
	   */
	   public void registeredBroadcast() {
	   // onReceive acts only on "GetQrCodeData"; the other three registered actions reach it and
	   // do nothing.
	   IntentFilter filter = new IntentFilter();
	   filter.addAction("SelectLikeEmpData");
	   filter.addAction("SelectLikeOpmData");
	   filter.addAction("SelectLikeLocData");
	   filter.addAction("GetQrCodeData");
	   filter.setPriority(1);
	   // From API 33, receivers registered at runtime must declare whether they are exported;
	   // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	   	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	   } else {
	   	registerReceiver(receiver, filter);
	   }
	   }
	   /**
	    * 广播接收
	    */
	   
	  private BroadcastReceiver receiver = new BroadcastReceiver() {
	     @Override
	     public void onReceive(Context context, Intent intent) {
	    		// The data extra goes into the field and is then handled by the manual path, so
	    		// empty data produces the "cannot be empty" toast.
	    		if(intent.getAction().equals("GetQrCodeData")){
		    		String strData= intent.getStringExtra("data");
		    		//赋值
		    		carnum_txt.setText(strData); 
		    		btnCodeItem(null);
	    		}
	    	}
	  };

		/**
		 * 单击返回
		 * 
		 * @param v
		 */
		public void btnTitleBack(View v) {
			finish();
			
	   }
		
	    /**
		 * 单击二维码扫描
		 * 
		 * @param v
		 */
		public void btnQrItem(View v) {
			// Started without asking for a result; in the code shown, the receiver is the only way
			// a scanned code comes back.
			Intent intent =new Intent(PtMrstrScanActivity.this,CaptureActivity.class);
			intent.putExtra("category", "back");
			startActivity(intent);
			
		}
		
		
		/**
		 * 单击查询条码
		 * @param v
		 */
		public void btnCodeItem(View v) {
			// The input is trimmed, so whitespace alone counts as empty.
			if(!carnum_txt.getText().toString().trim().equals("")){
				//处理数据
	            mlastCode=carnum_txt.getText().toString().trim();
	            //启动线程
	            final String strCode = mlastCode;
	            Thread lacalTread = new Thread(){
	                @Override
	                public void run() {
	                    Message msg = new Message();  
	                    msg.what = 2045;
	                    msg.obj=strCode;//条码
	                    handler.sendMessage(msg);  
	                }
	            };
	            lacalTread.start();
			}else {
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(PtMrstrScanActivity.this, "不能为空", Toast.LENGTH_LONG).show();
			}

		
		}
		
		/**
		 * 单击提交
		 * @param v
		 */
		public void btnTitleItem(View v) {
			// Lookup failures and message-only results clear mlastCode, so submit is refused after
			// either until a lookup succeeds.
			if(!mlastCode.toString().trim().equals("")){
				// The label check stops a second upload while the first still shows 提交中.
				if(yong_title_item_button.getText().toString().trim().equals("提交")){
					//修改样式
					yong_title_item_button.setText("提交中.");
					//--调用
					if(myAsynOrderZsLikeLoader==null){
						myAsynOrderZsLikeLoader=new AsynOrderZsLikeLoader(handler);
					}
					myAsynOrderZsLikeLoader.uploadImgActionMethod(murldata, m_appcode, mlastCode, filePath);
				}
			}else {
				Toast.makeText(PtMrstrScanActivity.this, "条码不能为空", Toast.LENGTH_LONG).show();
			}
		
		}
		
		/**
		 * 单击选择图片
		 * @param v
		 */
		public void clickPhotoData(View v) {
			// The third item falls to default; every choice dismisses the dialog.
			final CharSequence[] items = { "从相册中选择", "自己拍一张",getString(R.string.cancel)};
			AlertDialog.Builder builder = new AlertDialog.Builder(PtMrstrScanActivity.this); 
			builder.setTitle("选择图片"); 
			builder.setItems(items, new DialogInterface.OnClickListener() { 
			    public void onClick(DialogInterface dialog, int item) { 
			    	switch (item) {
					case 0:
						getByAlbum();
						break;
					case 1:
						getByCamera();
						break;
					default:
						break;
					}
			    	alert.dismiss();
			    } 
			}); 
			alert = builder.create(); 
			alert.show(); 
				
		}
		
		/**
		 *相册按钮的监听器
		 * 
		 */
		public void getByAlbum() {
			//从相册中选就
			filePath=FileUtils.FileCaCheImageFolder + File.separator + "dataid"+ TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";
			// filePath is regenerated here, but a successful album result replaces it with the
			// picked file's path.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					
			startActivityForResult(intent, Common.IMAGE_RESULT_CODE_XIANGCe);//相册选择
		}
				
		/**
		 * 相机按钮的监听器
		 * 
		 */
		public void getByCamera() {
			filePath=FileUtils.FileCaCheImageFolder + File.separator + "dataid"+ TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes straight to filePath through the URI from FileUriProvider, and
			// onActivityResult reads that same path.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriProvider.uriFor(new File(filePath)));
			startActivityForResult(intent, Common.IMAGE_RESULT_CODE_CAMERA);//拍照
		}
				
				
				@Override
				protected void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					// Any non-OK result only shows a toast, so the previous photo and the button
					// state stay as they were.
					if (resultCode == Activity.RESULT_OK) {
						switch (requestCode) {
						case Common.IMAGE_RESULT_CODE_XIANGCe: //相册选择
							if (null != data) {
								filePath = Common.handleSelectImgPath(PtMrstrScanActivity.this, data);//获取文件路径
								// If the picked image's path cannot be resolved, the submit button
								// is hidden, so nothing can be uploaded without a photo.
								if (filePath == null) {
									yong_title_item_button.setVisibility(View.GONE);
									Toast.makeText(PtMrstrScanActivity.this,"载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
									break;
								}
					    		bmPhoto=FileUtils.getSDCardImg(filePath);
					    		photo_img.setImageBitmap(bmPhoto);
								photo_img2.setImageBitmap(bmPhoto);
								photo_img.setVisibility(View.GONE);
								photo_img2.setVisibility(View.VISIBLE);
					    		yong_title_item_button.setVisibility(View.VISIBLE);
	        				} else {
	        					Toast.makeText(PtMrstrScanActivity.this,"载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
	        				}
							break;
						case Common.IMAGE_RESULT_CODE_CAMERA: //照片选择
				    			//先判断是否存在重新建立
				    			File file =new File(filePath);
				    			// If the camera left no file, an empty one is created so the
				    			// decode below reads an existing path; if creating it fails, the
				    			// method returns before super.onActivityResult.
				    			if (!file.exists()) {
				    				   try {
											file.createNewFile();
										} catch (IOException e) {
											e.printStackTrace();
											Toast.makeText(PtMrstrScanActivity.this,"载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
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
						// Reloads the picture from the current filePath and shows the submit
						// button, the same as after a camera shot.
						case Common.IMAGE_RESULT_CODE_PHOTOZOOM: //照片裁切后
							if (null != data) {
				    			bmPhoto=FileUtils.getSDCardImg(filePath);
					    		photo_img.setImageBitmap(bmPhoto);
								photo_img2.setImageBitmap(bmPhoto);
								photo_img.setVisibility(View.GONE);
								photo_img2.setVisibility(View.VISIBLE);
								yong_title_item_button.setVisibility(View.VISIBLE);
	        				} else {
	        					Toast.makeText(PtMrstrScanActivity.this,"请重新选择图片", Toast.LENGTH_LONG).show();
	        				}
							break;
						default:
							break;
						}
					}else {
						Toast.makeText(PtMrstrScanActivity.this,"请重新选择图片", Toast.LENGTH_SHORT).show();
					}
					super.onActivityResult(requestCode, resultCode, data);
				}
				



}
