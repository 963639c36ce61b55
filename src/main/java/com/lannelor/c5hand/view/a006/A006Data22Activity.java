/*
 * A stocktaking scan screen that collects validated codes into a list and submits them together. A
 * code arrives by the Enter key, the manual button, or a "GetQrCodeData" broadcast from the scan
 * page. Each of these posts message 2045 to the handler from a short thread. The handler drops
 * duplicates, queues codes while a lookup is in flight, and otherwise starts a lookup through
 * AsynOrderA006Loader. Reply 3048 shows the result and adds the row through btnAddItem; replies
 * 4048–4050 and any other what value end the lookup. Confirming joins the lot numbers for one save
 * call, and reply 2000 empties every list.
 */
package com.lannelor.c5hand.view.a006;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * --------------盘库业务流程
 * --------------扫描条码，校验成功后数据添加在列表；
 * --------------一次可以添加多个，点击‘确认盘库’，成功提交；失败提示；
 */


public class A006Data22Activity  extends FinalActivity {
	
	
	
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;//总布局
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;//title
	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;//title上的按钮
	EditText carnum_txt;//手机自带的键盘输入的条码
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;//title 返回
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;//‘切换扫码’，打开二维码扫描页面
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;//点击手机自带的键盘输入的条码 传入后台校验，value写入mlastCode
	@ViewInject(id = R.id.upperdelete_btn, click = "btnUpperDeleteItem")
	Button upperdelete_btn;//删除列表上的第一条数据
	@ViewInject(id = R.id.deletenext_btn, click = "btnDeletePageItem")
	Button deletenext_btn;//清空页面数据
	@ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
	Button saveprint_btn;//确认盘库按钮
	
	
	private ArrayList<DataZsLike> lstDataZsLike;//数组，用于存储已扫码添加的条码数据
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;//UI视图加载控制类
	/**
	 * The code whose lookup just succeeded. btnAddItem adds a row only while this is non-empty, so
	 * error replies clear it.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	MediaPlayer mp_success = null;//成功的扫码提示音
	MediaPlayer mp_fail = null;//失败的扫码提示音
	MediaPlayer mp_exceed = null;
	@ViewInject(id = R.id.in_ptpartold_img, click = "btnBigPhoto")
	ImageView in_ptpartold_img;//校验信息后，代表图片的布局
	private String in_ptpartold_img_string = "";
	@ViewInject(id = R.id.show_text)
	TextView show_text;//校验信息后，展示扫码结果或失败原因
	@ViewInject(id = R.id.data_listview)
	ListView data_listview;//列表展示布局
	
	/**
	 * Static, so the lists are shared by every instance of this screen. Rows are inserted at index
	 * 0 here, in selectCodeList2 and in lstDataZsLike together, so the same index refers to the
	 * same row in all three. This one holds the scanned code string and selectCodeList2 holds the
	 * lot number from the reply; case 2045 rejects a code found in either.
	 */
	public static ArrayList<String> selectCodeList;//存储条码的数据
	public static ArrayList<String> selectCodeList2;//存储条码的数据
    public String m_appcode = "";
    private String murldata = "";
    public String m_lotno = "";//批次号，用于在页面展示、存入
    public String m_number = "";//物料号，功能同批次号
    public String m_locid = "";//库位号，功能同批次号
	/**
	 * Created on first use, either by a lookup or by a save, and then reused for both.
	 */
	private AsynOrderA006Loader myAsynOrderA006Loader;
	
	/**
	 * Created on the main thread, so messages sent from the helper threads are handled on the UI
	 * thread, where touching views is allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {//后台请求结束的返回点，针对各类型回调进行处理、展示
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				/**
				 * 确认盘库结果回调
				 */
				case 2001://确认盘库失败回调
					// A failed save restores the button text. This lets btnSavePrintItem, which
					// only submits while the text is "确认盘库", send again.
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(A006Data22Activity.this, R.raw.fail);
					}
					mp_fail.start();

					saveprint_btn.setText("确认盘库");
					Toast.makeText(A006Data22Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 2000://确认盘库之后，后台数据保存成功回调
					if (mp_success == null) {
						mp_success = MediaPlayer.create(A006Data22Activity.this, R.raw.success);
					}
					mp_success.start();
					saveprint_btn.setVisibility(View.INVISIBLE);
					saveprint_btn.setText("确认盘库");
					// After a successful save, all three lists are replaced and the confirm button
					// is hidden. btnTitleBack then exits without asking.
					selectCodeList = new ArrayList<>();//初始化
					selectCodeList2 = new ArrayList<>();//初始化
					lstDataZsLike = new ArrayList<DataZsLike>();//初始化
					//进行列表加载
					zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data22Activity.this, data_listview, lstDataZsLike);
					data_listview.setAdapter(zsLikeListDataTableAdapter);
					break;
				/**
				 * 以下为扫码获取信息回调
				 */
				case 3048://扫码获取信息回调
					// These two lines run before the try, so the lookup counts as finished even if
					// reading the reply throws. The pending-code check at the end of handleMessage
					// can then still send the next queued code.
					mlastCode = mlookupCode;
					mlookupCode = "";
					try {
						@SuppressWarnings("unchecked")
						ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
						String strShowText = "";
						// An empty or null list throws here and is caught below, so no row is
						// added. A non-empty value is an error text from the server and is shown
						// as it is.
						String strShowMeg = lstOpenMenu.get(0).getValue();
						
						if (!(strShowMeg.equals(""))) {//已校验完扫码后，返回的错误信息不为空，则报错
							strShowText = strShowMeg;
							mlastCode = "";
						} else {//校验完扫码后，返回的错误信息为空，则校验成功，页面展示对应的库位物料信息
							strShowText = strShowText + "条形码：" + lstOpenMenu.get(0).getEs_chr10() + "\n";
							strShowText = strShowText + "物料编号：" + lstOpenMenu.get(0).getEs_chr18() + "\n";
							strShowText = strShowText + "型号编号：" + lstOpenMenu.get(0).getEs_chr08() + "\n";
							strShowText = strShowText + "型号名称：" + lstOpenMenu.get(0).getEs_chr09() + "\n";
							strShowText = strShowText + "表面编号：" + lstOpenMenu.get(0).getEs_chr12() + "\n";
							strShowText = strShowText + "表面名称：" + lstOpenMenu.get(0).getEs_chr03() + "\n";
							strShowText = strShowText + "库位：" + lstOpenMenu.get(0).getEs_chr05() + "\n";
							strShowText = strShowText + "长度：" + lstOpenMenu.get(0).getEs_chr07() + "\n";
							strShowText = strShowText + "重量：" + lstOpenMenu.get(0).getEs_chr04() + "\n";
							
							saveprint_btn.setVisibility(View.VISIBLE);
							m_lotno = lstOpenMenu.get(0).getEs_chr10();//存储条形码数据
							m_number = lstOpenMenu.get(0).getEs_chr06();//存储物料号
							m_locid = lstOpenMenu.get(0).getEs_chr05();//存储库位号

							if (lstOpenMenu.get(0).getEs_chr11().equals("")) {//整理代表图片的代码
								in_ptpartold_img.setVisibility(View.GONE);
								in_ptpartold_img_string = "";
							} else {
								in_ptpartold_img.setVisibility(View.VISIBLE);
								in_ptpartold_img_string = lstOpenMenu.get(0).getEs_chr11();
								ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img, YongApplication.anim);
							}
							// This must run after m_lotno, m_number and m_locid are set above, and
							// while mlastCode holds the code this reply is for. btnAddItem reads all
							// four and ignores an empty mlastCode.
							btnAddItem(null);
						}
						show_text.setText(strShowText);
						
						// The input box is cleared and focused after every reply, so the next
						// Enter or scan starts from an empty box.
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						if (strShowMeg.equals("")) {//如果已校验完扫码后，返回的错误信息为空，则播放成功提示音
							if (mp_success == null) {
								mp_success = MediaPlayer.create(A006Data22Activity.this, R.raw.success);
							}
							mp_success.start();
							Toast.makeText(A006Data22Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
						} else {//如果已校验完扫码后，返回的错误信息不为空，则播放失败提示音
							if (mp_fail == null) {
								mp_fail = MediaPlayer.create(A006Data22Activity.this, R.raw.fail);
							}
							mp_fail.start();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
                case 4048://扫码获取信息错误回调
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(A006Data22Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    
                    in_ptpartold_img.setVisibility(View.GONE);
					in_ptpartold_img_string = "";
					mlastCode = "";
					mlookupCode = "";
                    carnum_txt.setText("");
					carnum_txt.requestFocus();
                    Toast.makeText(A006Data22Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 4049://扫码获取信息错误回调（不播放提示音）
					in_ptpartold_img.setVisibility(View.GONE);
					in_ptpartold_img_string = "";
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(A006Data22Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

					break;
				case 4050://扫码获取信息错误回调
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(A006Data22Activity.this, R.raw.fail);
                    }
                    mp_fail.start();

					in_ptpartold_img.setVisibility(View.GONE);
					in_ptpartold_img_string = "";
					mlastCode = "";
					mlookupCode = "";
                    carnum_txt.setText("");
					carnum_txt.requestFocus();
                    Toast.makeText(A006Data22Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				/**
				 * 输入获取条码库位物料的处理
				 */
				case 2045://输入条码，在调用后台获取数据功能之前，二次验证条码合法性（控制不可重复），进行校验工作
					try {
						// The duplicate check uses the code with the prefix
						// "A6@1028@<commonBlocId>@" removed. For example, with commonBlocId "X",
						// "A6@1028@X@ABC" is checked as "ABC".
						String mlastCode_new = msg.obj.toString().replace("A6@1028@" + Common.get(IndexActivity.myIndexActivity, "commonBlocId") + "@", "");
						// While a lookup is running, the full, unstripped string is queued, and
						// the duplicate check runs later when it is taken from the queue.
						if (!mlookupCode.equals("")) {
							mPendingCodes.add(msg.obj.toString());
						} else if (selectCodeList.contains(mlastCode_new) || selectCodeList2.contains(mlastCode_new)) {//输入条码与列表上已存在的数据发生重复，取消请求
							mlastCode = "";
						}else{
							// Setting mlookupCode marks a lookup as in flight, and later codes
							// queue until a reply clears it.
							mlookupCode = msg.obj.toString();
							if (myAsynOrderA006Loader == null) {
								myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
							}
							//调用后台校验工作
							myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_01", m_appcode, msg.obj.toString(),"");
						}
						carnum_txt.setText("");
						carnum_txt.requestFocus();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					// A reply with what 0 (an empty list or a session code) ends the lookup too.
					mlookupCode = "";
					break;
			}
			// At most one queued code is sent per message. Each sent code comes back as 2045, and
			// its own reply or rejection passes through here again, so the queue drains one code
			// at a time in arrival order.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};
	/**
	 * 接收别的页面回调信息（广播）
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The scanned text goes into the input box and then takes the same path as a manual
			// entry. Passing null is fine because hideInputMethodManager does not read its
			// argument.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_22scan);
		// These must exist before any code arrives, because case 2045 calls contains on both.
		selectCodeList = new ArrayList<>();
		selectCodeList2 = new ArrayList<>();
		initDate();//初始化
		registeredBroadcast();//开启接收别的页面回调
	}
	
	/**
	 * --------------初始化函数
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		saveprint_btn.setVisibility(View.INVISIBLE);
		in_ptpartold_img.setVisibility(View.GONE);
		
		Intent intent = getIntent();// 获取传入的参数
		// The extras are read once into the fields and then cleared on the intent.
		if (intent != null) {
			if (intent.getExtras() != null) {
				m_appcode = intent.getExtras().getString("appcode");
				murldata = intent.getExtras().getString("urldata");
				yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
				intent.getExtras().clear();
			}
		}
		
		carnum_txt = findViewById(R.id.carnum_txt);//绑定控件
		carnum_txt.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				try {
					if (event != null) {//监听点击事件
						// 66 is KeyEvent.KEYCODE_ENTER. Other keys, a null event and an empty box
						// return false, and the editor keeps its default handling.
						if (event.getKeyCode() == 66) {
							if (!carnum_txt.getText().toString().trim().equals("")) {//获取条码中输入的条码，判断是否不为空
								// This value is taken from the box without a lookup, but only
								// while the title button is visible.
								if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
									//条码值为1001且title上的按钮展示时，不进行校验
								} else {
									mlastCode = carnum_txt.getText().toString().trim();//将输入的条码存入mlastCode
									//创建线程，进行过滤操作
									final String strCode = mlastCode;
									// A thread is used only to post the message. The message is
									// still handled on the main thread through the handler.
									Thread lacalTread = new Thread() {
										@Override
										public void run() {
											Message msg = new Message();
											msg.what = 2045;
											msg.obj = strCode;
											handler.sendMessage(msg);
										}
									};
									lacalTread.start();
								}
								// Returning true consumes the Enter key, so the editor does not
								// act on it again after the box is cleared.
								carnum_txt.setText("");
								carnum_txt.requestFocus();
								
								return true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		
	}//初始化结束点
	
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
		// 取消注册广播
		unregisterReceiver(receiver);
		// The receiver is unregistered because it was registered in onCreate. Each player field is
		// set to whatever Common.releasePlayer returns.
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}
	
	/**
	 * 开启接收别的页面的回调
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.setPriority(1);
		// On API 33 and above, a receiver registered at runtime must state whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}//注册广播结束点
	/**
	 * --------------点击事件--------------
	 */
	
	/**
	 * --------------点击‘title返回’按钮事件
	 */
	public void btnTitleBack(View v) {
		// The prompt appears only while unsaved rows are listed. Choosing "继续" just closes the
		// dialog.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {//列表上存在数据，如果未通过‘确认盘库’提交数据的话，返回时像用户进行提示
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			finish();
		}
	}
	
	/**
	 * --------------点击‘切换扫码’按钮事件
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(A006Data22Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}
	
	/**
	 * --------------点击手机自带的键盘输入的条码 传入后台校验的事件
	 */
	public void btnCodeItem(View v) {
		// Only a non-empty, trimmed value is posted as 2045. Duplicate and in-flight checks happen
		// in the handler, not here.
		if (!carnum_txt.getText().toString().trim().equals("")) {//首先判断条码是否为空
			mlastCode = carnum_txt.getText().toString().trim();//将输入的条码存入mlastCode
			//创建线程，进行后续校验操作
			final String strCode = mlastCode;
			Thread lacalTread = new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = strCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(A006Data22Activity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
		//////隐藏键盘////////////
		hideInputMethodManager(v);
	}
	
	/**
	 * --------------将校验成功的条码添加到列表
	 */
	public void btnAddItem(View v) {
		// Called from case 3048 after m_lotno, m_number and m_locid have been filled from the
		// reply.
		if (!mlastCode.toString().trim().equals("")) {//首先判断条码是否为空
			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {//如果列表为空，则初始化，
				lstDataZsLike = new ArrayList<DataZsLike>();
			}
			//给条码赋值，并将其加入列表，进行渲染展示
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDatadata(m_lotno + "##" + m_number + "##" + m_locid);
			// The number shown is the count before this row is added, plus one. For example, with
			// 2 rows the new one reads "3. lot - number - loc" and goes to the top.
			model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + m_lotno+" - "+m_number+" - "+m_locid);
			model_DataZsLike.setDatacount(0.0f);
			lstDataZsLike.add(0, model_DataZsLike);

			// Both code lists take index 0, matching the insert into lstDataZsLike, so
			// btnUpperDeleteItem can remove index 0 from all three.
			selectCodeList.add(0, mlastCode);//将扫描的条码存入列表
			selectCodeList2.add(0, m_lotno);//将条码存,防止重复
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
			saveprint_btn.setVisibility(View.VISIBLE);
		} else {//条码为空时获取空数据的警告提示
			Toast.makeText(A006Data22Activity.this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	 }
	
	/**
	 * --------------点击‘删除第一条（upperdelete_btn）’按钮事件
	 */
	public void btnUpperDeleteItem(View v) {
		// Only the newest row is removed, since rows are inserted at index 0. Removing index 0
		// from all three lists keeps them aligned.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {//列表存在数据，则删除上面第一条数据
			lstDataZsLike.remove(0);
			selectCodeList.remove(0);
			selectCodeList2.remove(0);
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data22Activity.this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {//如果列表还存在数据，则继续展示‘确认盘库’，如果没有，则隐藏
			saveprint_btn.setVisibility(View.VISIBLE);
		} else {
			saveprint_btn.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * --------------点击‘清空数据（deletenext_btn）’按钮事件
	 */
	public void btnDeletePageItem(View v) {
		//使用新数组覆盖原来存储的信息
		lstDataZsLike = new ArrayList<DataZsLike>();
		// The lists are replaced, not cleared. A lookup still in flight and any queued codes are
		// left as they are.
		zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data22Activity.this, data_listview, lstDataZsLike);
		data_listview.setAdapter(zsLikeListDataTableAdapter);
		selectCodeList = new ArrayList<>();
		selectCodeList2 = new ArrayList<>();
		//给以下控件赋空值
		show_text.setText("");
		in_ptpartold_img.setVisibility(View.GONE);
		//隐藏‘确认盘库’
		saveprint_btn.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * --------------点击‘确认盘库（saveprint_btn）’按钮事件
	 */
	public void btnSavePrintItem(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {//如果列表存在数据，进行确认盘库后续调取后台的工作
			//改变按钮信息
			if (saveprint_btn.getText().toString().trim().equals("确认盘库")) {
				// The changed text acts as a guard: while it reads "确认盘库中.", further presses send
				// nothing, until reply 2000 or 2001 sets it back.
				saveprint_btn.setText("确认盘库中.");
				String in_all_data = "";//将装在列表上的所有条码拼接后存入in_all_data
				// Only the lot number, the part before the first "##", is sent, newest first. For
				// example, rows "L2##…" and "L1##…" give ",L2,L1", which becomes "L2,L1".
				for (int i = 0; i < lstDataZsLike.size(); i++) {
					DataZsLike model_DataZsLike = lstDataZsLike.get(i);
					in_all_data = in_all_data + "," + model_DataZsLike.getDatadata().split("##")[0];
				}
				if (!in_all_data.equals("")) {
					in_all_data = in_all_data.substring(1);
				}
				if (myAsynOrderA006Loader == null) {
					myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
				}
				//调取后台接口
				myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, in_all_data);
			}
		}else{
			Toast.makeText(A006Data22Activity.this, "请先添加数据", Toast.LENGTH_LONG).show();
		}
	}
	
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the input box's window token, so the View argument may be
		// null.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}
	
	public void btnBigPhoto(View v) {
		// The stored image URL is set only by a successful 3048 reply that has an image, and
		// cleared by the error replies. Without a URL the tap does nothing.
		if (StringUtils.isNotEmpty(in_ptpartold_img_string)) {
			Intent intentPhoto = new Intent(A006Data22Activity.this, BigPhotoActivity.class);
			intentPhoto.putExtra("photourl", in_ptpartold_img_string);
			startActivity(intentPhoto);
		}
	}
	
	
}
