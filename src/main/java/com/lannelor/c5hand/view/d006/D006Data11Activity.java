/*
 * Collects order rows by scanned or typed code, lets the user edit the quantity or location of
 * each row or delete it, then submits all rows in one request. Every code, whether it comes from
 * the Enter key, the manual button or a GetQrCodeData broadcast, becomes a 2045 message on
 * handler, which allows one lookup at a time: mlookupCode marks the running lookup and later codes
 * wait in mPendingCodes. Lookup and save replies come back to the same handler as result codes,
 * which update lstOpenMenu, rebuild the list adapter and play a sound. The handler, the receiver
 * and the overlay buttons all share lstOpenMenu and selectCodeList, and a single row whose menu id
 * is xxxxx marks an empty table.
 */
package com.lannelor.c5hand.view.d006;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006ListUpdateTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class D006Data11Activity extends FinalActivity {
	
	EditText carnum_txt;
	
	/**品番的ListView */
	@ViewInject(id=R.id.data_listview)
	XListView data_listview;
	/**
	 * Recreated on each successful lookup and on each save success; the overlays and the receiver
	 * only call notifyDataSetChanged on whichever instance is current.
	 */
	private D006ListUpdateTableAdapter d006ListUpdateTableAdapter = null;
	
	/**
	 * Codes whose lookup succeeded, newest first; static, and reset to an empty list in each
	 * onCreate, and a 2045 message for a code already in it is rejected as a rescan.
	 */
	public static ArrayList<String> selectCodeList = null;
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up, which 3048 records; "" when no lookup runs
	// Codes entered while a lookup is running, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed=null;
	
	/**
	 * Created lazily with handler on the first lookup or save, so its results arrive as messages
	 * on handler.
	 */
	private AsynOrderD006Loader myAsynOrderD006Loader;
	
	/**
	 * Each row carries its fields as DataD006 entries keyed by getMean, and nbr, line, qty and loc
	 * are the ones read here.
	 */
	public ArrayList<OpenMenu> lstOpenMenu = null;
	
	/** 登入码   */
	public String m_appcode = "";
	
	/** 网址   */
	private String murldata = "";
	
	/** 顶部背景RelativeLayout*/
	@ViewInject(id=R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	
	/** 标题*/
	@ViewInject(id=R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	
	/** 后退键*/
	@ViewInject(click="btnTitleBack", id=R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	
	/** 保存键*/
	@ViewInject(click="btnTitleItem", id=R.id.yong_title_item_button)
	Button yong_title_item_button;
	
	/** 手动输入*/
	@ViewInject(click="btnCodeItem", id=R.id.manual_btn)
	Button manual_btn;
	
	/** 扫描*/
	@ViewInject(click="btnQrItem", id=R.id.qrcode_btn)
	Button qrcode_btn;
	
	/** 显示某些信息*/
	@ViewInject(id=R.id.show_text)
	TextView show_text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置处理程序主窗口上应保持"on"状态的标志
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_order_d006_11scan);
		
		selectCodeList = new ArrayList<String>();
		lstOpenMenu = new ArrayList<OpenMenu>();
		
		// Runs before registeredBroadcast so that carnum_txt and the quantity overlay exist before
		// the receiver can touch them.
		initDate();
		//注册广播
		registeredBroadcast();
	}
	
	/**
	 * The delete and quantity overlays are inflated once, added hidden to the top layout, and
	 * shown or hidden with setVisibility instead of being dialogs.
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);//显示
		yong_title_item_button.setText("保存");
		//默认不显示
		yong_title_item_button.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				m_appcode = intent.getExtras().getString("appcode");
				murldata = intent.getExtras().getString("urldata");
				//标题
				yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
				intent.getExtras().clear();
			}
		}
		carnum_txt = findViewById(R.id.carnum_txt);
		// 侦听扫描键(回车)
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				try {
					// event is null when the action comes from an IME button rather than a key, so
					// only an Enter key event is taken; returning false leaves other actions to
					// the default handling.
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							if (!carnum_txt.getText().toString().trim().equals("")) {
								mlastCode = carnum_txt.getText().toString().trim();
								// The thread only posts a 2045 message, so the duplicate check and
								// the lookup itself run on handler's thread in message order.
								final String code = mlastCode;
								//获取资料
								Thread lacalTread = new Thread()
								{
									@Override
									public void run()
									{
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
								
								// The field can be cleared at once because code already holds the
								// text; returning true consumes the Enter key.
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
		
		//长按
		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			// position runs one ahead of lstOpenMenu, so position-1 indexes the row; the xxxxx row
			// can't be selected for deletion, and returning true stops the long press from also
			// counting as a click.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//点到空行不操作
				if(!(lstOpenMenu.get(position-1).getMenuid().equals("xxxxx"))){
					m_position = position-1;//保存位 
					//显示
					mSelectDeleteView.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		
		//删除弹窗
		mSelectDeleteView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectdelete, null);
		//确定
		RelativeLayout setting_selectdelete_item_0 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_0);
		//取消
		RelativeLayout setting_selectdelete_item_1 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_1);
		
		//确定删除
		setting_selectdelete_item_0
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// m_position is the index saved by the last long-click; the row list and
						// selectCodeList are passed together.
						Common.removeScannedRow(lstOpenMenu, m_position, selectCodeList);
						//刷新数据
						d006ListUpdateTableAdapter.notifyDataSetChanged();
						//隐藏
						mSelectDeleteView.setVisibility(View.GONE);
						
						//如果是最后一个添加头
						if(lstOpenMenu != null && lstOpenMenu.size() <= 0){
							// If removal leaves no rows, the xxxxx row is added back, and the
							// check after it then hides the save button and the message text
							// because only that row remains.
							OpenMenu lstOpenMenu_no = new OpenMenu();
							lstOpenMenu_no.setMenuid("xxxxx");
							lstOpenMenu_no.setLstdatad006(null);
							lstOpenMenu.add(lstOpenMenu_no);
						}
						
						//如果是最后
						if(lstOpenMenu != null && lstOpenMenu.size() == 1 && lstOpenMenu.get(0).getMenuid().equals("xxxxx")){
							//隐藏
							yong_title_item_button.setVisibility(View.GONE);
							show_text.setVisibility(View.GONE);
						}
					}
				});
		
		//取消删除
		setting_selectdelete_item_1
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//隐藏
						mSelectDeleteView.setVisibility(View.GONE);
					}
				});
		
		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView);
		
		//修改数量 弹窗
		mSelectUpdateView = LayoutInflater.from(this).inflate(
					R.layout.setting_dialog_selectedit2, null);
		
		//数量输入
		m_edit_in_content_data = mSelectUpdateView.findViewById(R.id.edit_in_qty_data);
		//保存
		Button edit_save_btn = mSelectUpdateView.findViewById(R.id.edit_save_btn);
		//取消
		Button edit_clear_btn = mSelectUpdateView.findViewById(R.id.edit_clear_btn);
		//确定
		edit_save_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Sets the qty field of every row whose menu id equals m_edit_itemvalue to
						// the trimmed input; break stops at the first qty field of each row, and
						// an empty input is stored as "".
						if(lstOpenMenu != null && lstOpenMenu.size() > 0){
							
							for(int i=0;i<lstOpenMenu.size();i++){
								if(lstOpenMenu.get(i).getMenuid().equals(m_edit_itemvalue)){
									
									ArrayList<com.lannelor.c5hand.bean.DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
									//遍历字段
									for(int j2=0;j2<listDataD006.size();j2++){
										com.lannelor.c5hand.bean.DataD006 dataD006 = listDataD006.get(j2);
										//查询条件字段
										if(dataD006.getMean().toLowerCase().equals("qty")){
											dataD006.setValue(m_edit_in_content_data.getText().toString().trim());
											//刷新数据
											d006ListUpdateTableAdapter.notifyDataSetChanged();
											
											break;
										}
									}
								}
							}
						}
						// 隐藏
						mSelectUpdateView.setVisibility(View.GONE);
						//关闭键盘
						InputMethodManager manager = ((InputMethodManager) getSystemService("input_method"));
						manager.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
					}
				});
		//取消
		edit_clear_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//隐藏
						mSelectUpdateView.setVisibility(View.GONE);
						//关闭键盘
						InputMethodManager manager = ((InputMethodManager) getSystemService("input_method"));
						manager.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
					}
				});
		
		mSelectUpdateView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectUpdateView);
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
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

		/**
		 * GetQrCodeData sends scanned text down the manual-input path, SelectLikeLocData writes a
		 * location into a row, and updateListQty opens the quantity overlay for a row.
		 */
		private BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				if (intent.getAction().equals("GetQrCodeData")) {
					
					String str_sessage = intent.getStringExtra("data");
					carnum_txt.setText(str_sessage);
					// btnCodeItem is passed null as its view, which works because it and
					// hideInputMethodManager only use carnum_txt.
					btnCodeItem(null);
					
				} else if (intent.getAction().equals("SelectLikeLocData")) {
					String str_sessage = intent.getStringExtra("data");
					String vTypeData = intent.getStringExtra("typedata");
					String vItemValue = intent.getStringExtra("itemvalue");
					// Only a listupdate request with a non-empty row id and a value containing a
					// comma is applied; the value is stored whole, e.g. "A-01,B", and cut at the
					// first comma only when saving.
					if(vTypeData.equals("listupdate")){
						if(!vItemValue.equals("") && !str_sessage.equals("")){
							if(str_sessage.indexOf(",")>-1){
								if(lstOpenMenu != null && lstOpenMenu.size() > 0){
									
									for(int k=0;k<lstOpenMenu.size();k++){
										
										if(lstOpenMenu.get(k).getMenuid().equals(vItemValue)){
											
											ArrayList<com.lannelor.c5hand.bean.DataD006> listDataD006 = lstOpenMenu.get(k).getLstdatad006();
											//遍历字段
											for(int j2=0;j2<listDataD006.size();j2++){
												com.lannelor.c5hand.bean.DataD006 dataD006 = listDataD006.get(j2);
												//查询条件字段
												if(dataD006.getMean().toLowerCase().equals("loc")){
													dataD006.setValue(str_sessage);
													//刷新数据
													d006ListUpdateTableAdapter.notifyDataSetChanged();
													
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				} else if (intent.getAction().equals("updateListQty")) {
					
					// The row id stays in m_edit_itemvalue until the overlay's save button uses
					// it, so a second updateListQty before saving retargets the edit.
					String m_edit_indata = intent.getStringExtra("datavalue");
					//行标识
					m_edit_itemvalue = intent.getStringExtra("itemvalue");
					// 显示修改弹窗
					mSelectUpdateView.setVisibility(View.VISIBLE);
					m_edit_in_content_data.setText(m_edit_indata);
				}
			}
		};

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("updateListQty");
		// Priority only matters for ordered broadcasts; from Android 13 a receiver registered at
		// runtime needs an export flag, and RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
		// out.
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}
	
	//后退事件
		public void btnTitleBack(View v){
			// Asks for confirmation whenever lstOpenMenu has any entry, including the lone xxxxx
			// row left after a save.
			if(lstOpenMenu != null && lstOpenMenu.size() > 0){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要返回吗?");
				builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						D006Data11Activity.this.finish();
					}
				});
				builder.setNegativeButton("继续",null);
				AlertDialog alert = builder.create();
				alert.show();
			}else{
				finish();
			}
		}
		
		
		//扫描事件
		public void btnQrItem(View v) {
			// This screen takes scan results only through the receiver's GetQrCodeData action.
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtra("category", "back");
			startActivity(intent);
		}
		
		/** 输入 */
		public void btnCodeItem(View v) {
				// Follows the Enter-key path, but the field isn't cleared here; the 2045 case
				// clears it once it has decided what to do with the code.
				if (!carnum_txt.getText().toString().trim().equals("")) {
					mlastCode = carnum_txt.getText().toString().trim();
					final String code = mlastCode;
					//获取资料
					Thread lacalTread = new Thread()
					{
						@Override
						public void run()
						{
							Message msg = new Message();
							msg.what = 2045;
							msg.obj = code;
							handler.sendMessage(msg);
						}
					};
					lacalTread.start();
				} else {
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
				}
			hideInputMethodManager(v);
		}
		
		//确定事件
		public void btnTitleItem(View v){
			// Builds one record per real row as NBR|LINE|LOC|QTY, joining records with ";" and
			// collecting a "|"-joined message for each empty quantity or location; rows
			// (A1,1,"L1,x",5) and (A1,2,"L2",3) give "A1|1|L1|5;A1|2|L2|3", and nothing is sent if
			// any message was collected.
			String strSaveData = "";//保存数据
			String strTipsData = "";//提示信息
			
			if(lstOpenMenu != null && lstOpenMenu.size()>0){
				for(int i=0;i<lstOpenMenu.size();i++){
					
					if(!(lstOpenMenu.get(i).getMenuid().equals("xxxxx"))){
						
						ArrayList<com.lannelor.c5hand.bean.DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
						
						String vvNBR = "";
						String vvLINE = "";
						String vvQTY = "";
						String vvLOC = "";
						
						for(int j2=0;j2<listDataD006.size();j2++){
							
							com.lannelor.c5hand.bean.DataD006 dataD006 = listDataD006.get(j2);
							if(dataD006.getMean().toLowerCase().equals("nbr")){
								vvNBR = dataD006.getValue();
							}else if(dataD006.getMean().toLowerCase().equals("line")){
								vvLINE = dataD006.getValue();
							}else if(dataD006.getMean().toLowerCase().equals("qty")){
								vvQTY = dataD006.getValue();
							}else if(dataD006.getMean().toLowerCase().equals("loc")){
								// A location of just "," counts as empty; otherwise the text
								// before the first comma is kept, so "L1,x" gives "L1" and "L1"
								// stays "L1".
								if(!dataD006.getValue().equals(",")){
									vvLOC = dataD006.getValue().split(",", -1)[0];//取第一个,分隔
								}
							}
						}
						
						if(vvQTY.equals("")){
							if(strTipsData.equals("")){
								strTipsData = "行号:"+vvLINE+"的数量为空";
							}else{
								strTipsData = strTipsData+"|行号:"+vvLINE+"的数量为空";
							}
						}
						
						if(vvLOC.equals("")){
							if(strTipsData.equals("")){
								strTipsData = "行号:"+vvLINE+"库位的为空";
							}else{
								strTipsData = strTipsData+"|行号:"+vvLINE+"库位的为空";
							}
						}
						
						if(strSaveData.equals("")){
							strSaveData = vvNBR+"|"+vvLINE+"|"+vvLOC+"|"+vvQTY;
						}else{
							strSaveData = strSaveData+";"+vvNBR+"|"+vvLINE+"|"+vvLOC+"|"+vvQTY;
						}
					}
				}
				
				// The result arrives on handler, where case 2000 resets the table and case 2001
				// only reports the message.
				if(strTipsData.equals("")){
					//提交
					if (myAsynOrderD006Loader == null) {
						myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
					}
					
					myAsynOrderD006Loader.addCommonSaveDataAction(murldata, m_appcode, strSaveData);
				}else{
					Toast.makeText(this, strTipsData, Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "没有资料", Toast.LENGTH_LONG).show();
			}
		}
		
		// 关闭软键盘
		public void hideInputMethodManager(View v) {
			// v is ignored; the keyboard is hidden through carnum_txt's window token, so a null
			// view works.
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(this.carnum_txt.getWindowToken(), 0);
		}
		
		/** 内容;EditText*/
		private EditText m_edit_in_content_data;
		
		/** 删除弹窗*/
		private View mSelectDeleteView = null;
		/** 保存位*/
		private int m_position = 0;
		
		/** 修改数量弹窗*/
		private View mSelectUpdateView = null;
		/** 保存行位*/
		private String m_edit_itemvalue = "";
		
		/**
		 * Created as an activity field, so it uses the main thread's looper and all list and state
		 * changes run there in order; 2045 carries a code to look up, 3048 lookup rows, 4048, 4049
		 * and 4050 lookup errors, and 2000 and 2001 save results.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				//扫描到条码
				case 2045 :
					try{
						// While a lookup is running, a code is queued without being checked; the
						// duplicate check happens when it is replayed.
						if (!mlookupCode.equals("")) {
							mPendingCodes.add(msg.obj.toString());
						} else if (!selectCodeList.contains(msg.obj.toString())) {
							mlookupCode = msg.obj.toString();
							if (myAsynOrderD006Loader == null) {
								myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
							}
							myAsynOrderD006Loader.getLotinfoListMethod(murldata, "pro_getinfo_040614", m_appcode, msg.obj.toString(), "");
						} else {
							// 重扫提示
							mlastCode = "";
							// A rejected duplicate leaves mlookupCode empty, so the check at the
							// end of handleMessage goes straight on to the next queued code.
							Toast.makeText(D006Data11Activity.this, "已扫描过", Toast.LENGTH_LONG).show();
						}
						carnum_txt.setText("");
						carnum_txt.requestFocus();
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				//获取资料成功
				case 3048 :
					try{
						ArrayList<OpenMenu> vlstOpenMenu = (ArrayList<OpenMenu>)msg.obj;
						
						// A list with real rows is appended to. An empty list, or the placeholder
						// row alone, is replaced by the reply list itself.
						if(lstOpenMenu != null && lstOpenMenu.size()>0 && !lstOpenMenu.get(0).getMenuid().equals("xxxxx")){
							//添加
							lstOpenMenu.addAll(vlstOpenMenu);
						}else{
							//赋值
							lstOpenMenu = new ArrayList<OpenMenu>();
							lstOpenMenu = vlstOpenMenu;
						}
						
						// Every row, old and new, is stamped with the login code, URL and title,
						// and the adapter is rebuilt over the whole list.
						if(lstOpenMenu != null && lstOpenMenu.size()>0){
							//设置属性
							for(int i=0;i<lstOpenMenu.size();i++){
								lstOpenMenu.get(i).setAppcode(m_appcode);//登入码
								lstOpenMenu.get(i).setUrldata(murldata);//网址
								lstOpenMenu.get(i).setApptitle(yong_title_text_tv.getText().toString());//表中文
							}
							
							d006ListUpdateTableAdapter = new D006ListUpdateTableAdapter(D006Data11Activity.this, data_listview, lstOpenMenu);
							data_listview.setAdapter(d006ListUpdateTableAdapter);
							data_listview.setPullLoadEnable(false);// 不可加载
							data_listview.setPullRefreshEnable(false);// 不可刷新
							
							yong_title_item_button.setVisibility(View.VISIBLE);//显示
							
							// Only a successful lookup records the code, so a code whose lookup
							// failed can be scanned again. The value recorded is the code sent to the
							// loader.
							for (OpenMenu row : vlstOpenMenu) row.setLastcode(mlookupCode);
							selectCodeList.add(0,mlookupCode);
						}
						show_text.setVisibility(View.GONE);
						
						mlastCode = "";
						mlookupCode = "";
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						
						// The player is created on first use, reused by later messages and
						// released in onDestroy.
						if (mp_success == null) {
							mp_success = MediaPlayer.create(D006Data11Activity.this, R.raw.success);
						}
						mp_success.start();
						Toast.makeText(D006Data11Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// 4048 and 4050 play the fail sound and 4049 doesn't; otherwise all three end the
				// lookup, clear the input, show a toast and show the message in show_text only
				// when lstOpenMenu has no entries, and a list holding just the xxxxx row isn't
				// counted as empty there.
				case 4048 :
					// 放音乐
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(D006Data11Activity.this,R.raw.fail);
					}
					mp_fail.start();
					
					//没有资料时
					if(lstOpenMenu != null && lstOpenMenu.size() <= 0){
					    //隐藏
						yong_title_item_button.setVisibility(View.GONE);
					    //显示错误文字
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}
					
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					
					Toast.makeText(D006Data11Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 4050 :
					// 放音乐
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(D006Data11Activity.this,R.raw.fail);
					}
					mp_fail.start();
					
					//没有资料时
					if(lstOpenMenu != null && lstOpenMenu.size() <= 0){
					    //隐藏
						yong_title_item_button.setVisibility(View.GONE);
					    //显示错误文字
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					
					Toast.makeText(D006Data11Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 4049 :
					//没有资料时
					if(lstOpenMenu != null && lstOpenMenu.size() <= 0){
					    //隐藏
						yong_title_item_button.setVisibility(View.GONE);
					    //显示错误文字
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					
					Toast.makeText(D006Data11Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				// After a save the table resets to the lone xxxxx row, but selectCodeList is kept,
				// so codes saved earlier are still rejected as already scanned; mlookupCode isn't
				// touched.
				case 2000 :
					// 放音乐
					if (mp_success == null) {
						mp_success = MediaPlayer.create(D006Data11Activity.this,R.raw.success);
					}
					mp_success.start();
					
					// 提示窗口
					Toast.makeText(D006Data11Activity.this, "保存成功", Toast.LENGTH_LONG).show();
					
					//赋值一个空
					lstOpenMenu.clear();//清除
					OpenMenu lstOpenMenu_no = new OpenMenu();
					lstOpenMenu_no.setMenuid("xxxxx");
					lstOpenMenu_no.setLstdatad006(null);
					lstOpenMenu.add(lstOpenMenu_no);
					
					d006ListUpdateTableAdapter = new D006ListUpdateTableAdapter(D006Data11Activity.this, data_listview, lstOpenMenu);
					data_listview.setAdapter(d006ListUpdateTableAdapter);
					data_listview.setPullLoadEnable(false);// 不可加载
					data_listview.setPullRefreshEnable(false);// 不可刷新
					
					yong_title_item_button.setVisibility(View.GONE);//隐藏
					break;
				// The rows are kept after a failed save, so the same data can be submitted again.
				case 2001 :
					// 放音乐
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(D006Data11Activity.this,R.raw.fail);
					}
					mp_fail.start();
					
					Toast.makeText(D006Data11Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				default :
					// A lookup reply with no result code (an empty list) ends the lookup too.
					mlookupCode = "";
					break;
				}
				// Runs after every message, so a finished lookup, a rejected duplicate or an empty
				// reply each start the next queued code, one per pass; if B and C are entered
				// while A is looked up, A's reply sends B and B's reply sends C.
				if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
					handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
				}
			}
		};

}
