/*
 * Runs a scan-and-save screen: a code entered by hand, by the Enter key or from a camera scan is
 * looked up through AsynOrderD006Loader, and the rows it returns are added to a list that can be
 * edited and then saved in one request. The input paths post message 2045 to the main-thread
 * handler. The handler sends the lookup and queues the code in mPendingCodes, then matches the
 * loader's replies (3048 rows; 4048, 4049 or 4050 failure; 2000 or 2001 for save) back to queued
 * codes in request order. Broadcasts from the row adapter and picker screens rewrite the fields of
 * one row, found by its menuid. The handler, the receiver, the delete and quantity overlays and
 * the save path all share lstOpenMenu and the scanned-code list.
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
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006Data10ListUpdateTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * lstOpenMenu holds either real rows or one placeholder row whose menuid is "xxxxx" and whose data
 * list is null; every loop over rows skips that placeholder, and delete and save put it back when
 * the list would otherwise become empty.
 */
public class D006Data10Activity extends FinalActivity {

	// 列表控件
	@ViewInject(id = R.id.data_listview)
	XListView data_listview;
	// 提示文本
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	// 输入EditText控件
	EditText carnum_txt;
	// 功能button
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;

	/**
	 * Opens the camera scanner through btnQrItem; its result comes back as the GetQrCodeData
	 * broadcast.
	 */
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	
	@ViewInject(id = R.id.count_text)
	TextView count_text;
	
	/**
	 * Runs btnTitleItem to save; it stays hidden until a lookup has added rows and is hidden again
	 * when only the placeholder remains.
	 */
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	/**
	 * Root layout that also holds the delete and quantity overlays added in initDate, which are
	 * shown and hidden by visibility instead of as real dialogs.
	 */
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	

	// 适配器
	private D006Data10ListUpdateTableAdapter d006ListUpdateTableAdapter = null;

	
	
	// 异步
	private AsynOrderD006Loader myAsynOrderD006Loader;

	// 已扫描条码列表
	public static ArrayList<String> selectCodeList;
	
	
	// 资料列表
	public ArrayList<OpenMenu> lstOpenMenu;
	// 临时二维码内容
	private String mlastCode = "";
	// 等待查询结果的条码
	private ArrayList<String> mPendingCodes = new ArrayList<String>();

	/**
	 * Sound players are created on first use in the handler and reused after that; onDestroy hands
	 * the success and fail players to Common.releasePlayer.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	// 传递参数
	public String m_appcode = "";
	/**
	 * Server address from the launching intent, passed to every loader call and also stamped onto
	 * each row in the 3048 branch.
	 */
	private String murldata = "";
	
	/**
	 * Quantity input inside the quantity overlay; the updateListQty broadcast fills it, and the
	 * save button reads it.
	 */
	private EditText m_edit_in_content_data;
	private View mSelectDeleteView = null;
	/**
	 * Index into lstOpenMenu picked by a long-press and used later by the delete confirm button;
	 * it already has the list-header offset removed.
	 */
	private int m_position = 0;
	private View mSelectUpdateView = null;
	/**
	 * Menuid of the row whose quantity is being edited, set by the updateListQty broadcast and
	 * matched by the quantity save button.
	 */
	private String m_edit_itemvalue = "";

	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持常亮，直到该页面不可见
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_d006_10scan);
		
		// 初始化
		count_text.setText("");
		// selectCodeList is static, so it is reset here to start each screen with no scanned
		// codes; lstOpenMenu starts truly empty, with no placeholder, which is the only state in
		// which the failure branches show show_text.
		selectCodeList = new ArrayList<String>();
		lstOpenMenu = new ArrayList<OpenMenu>();
		// initDate must run before the receiver is registered, because the receiver uses
		// carnum_txt, mSelectUpdateView and m_edit_in_content_data, which initDate creates.
		initDate();
		// 注册广播
		registeredBroadcast();
	}

	// 初始化
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("保存");
		yong_title_item_button.setVisibility(View.GONE);
		// 接收传值
		Intent intent = getIntent();

		// Reads appcode, urldata and the title text once; without extras, m_appcode and murldata
		// keep their empty-string defaults.
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));		
			intent.getExtras().clear();
		}

		// 输入EditText控件
		carnum_txt = findViewById(R.id.carnum_txt);
		// 设置EditText控件监听
		/////////////////////////////////  监听EditText  ////////////////////////////
				carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						try {
							// Only a key event with KEYCODE_ENTER triggers a lookup; editor
							// actions that arrive with a null event fall through and return false.
							if (event != null) {
								if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
									if (!carnum_txt.getText().toString().trim().equals("")) {
										// 记录当前条码
										mlastCode = carnum_txt.getText().toString().trim();
										// The code is copied into a final local so the thread
										// posts the value read now, even if mlastCode changes
										// before the thread runs.
										final String code = mlastCode;
										// 开启线程
										Thread lacalTread = new Thread() {
											@Override
											public void run() {
												// The thread only posts message 2045; the lookup
												// itself starts inside handleMessage on the thread
												// that owns the handler.
												Message msg = new Message();
												msg.what = 2045;
												msg.obj = code;
												handler.sendMessage(msg);
											}
										};
										lacalTread.start();
										// 文本框清空，并再次获取焦点
										carnum_txt.setText("");
										carnum_txt.requestFocus();
										// Returning true consumes the Enter key after the field
										// has been cleared for the next scan.
										return true;
									}//end if (!carnum_txt.getText().toString().trim().equals(""))
								}
							} //end event != null
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		
		////////////////////////////////////    长按数据行  ///////////////////////////////
				data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {			
						// 减去列表头部
						int poss = position - 1;
						// ListView positions count the header row, so the first data row arrives
						// as position 1 and becomes index 0; a long-press on the placeholder row
						// opens nothing.
						if (!lstOpenMenu.get(poss).getMenuid().equals("xxxxx")) {
							m_position = poss;
							// 显示删除窗口
							mSelectDeleteView.setVisibility(View.VISIBLE);						
						} //end  if (!lstOpenMenu.get(poss).getMenuid().equals("xxxxx")) {
						return true;
					}
				});
				
				
				////////////////////////////////////////  删除  ////////////////////////////////
				// 删除窗口初始化
				mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
				
				// item_0 confirms the delete of the row at m_position and item_1 only closes the
				// overlay.
				RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
				RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
				setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Common.removeScannedRow receives the row list, the long-pressed index
						// and the scanned-code list, and the adapter is then told the data
						// changed.
						Common.removeScannedRow(lstOpenMenu, m_position, selectCodeList);	
						d006ListUpdateTableAdapter.notifyDataSetChanged();
						// 关闭窗口
						mSelectDeleteView.setVisibility(View.GONE);
						// If the delete emptied the list, the placeholder is added back, so the
						// list is never empty after a delete.
						if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
							OpenMenu o = new OpenMenu();
							o.setMenuid("xxxxx");
							o.setLstdatad006(null);
							lstOpenMenu.add(o);
						}
						// When only the placeholder is left there is nothing to save, so the save
						// button and the prompt text are hidden.
						if (lstOpenMenu != null && lstOpenMenu.size() == 1 && lstOpenMenu.get(0).getMenuid().equals("xxxxx")) {
							yong_title_item_button.setVisibility(View.GONE);
							show_text.setVisibility(View.GONE);
						}
						setPageCountTilte();
					}//end public void onClick(View v) {
				});//end setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
				
				setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 关闭窗口
						mSelectDeleteView.setVisibility(View.GONE);			
					}//end public void onClick(View v) {
				});//end setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
		
				// Starts hidden; a long-press on a row shows it.
				mSelectDeleteView.setVisibility(View.GONE);
				// 加入界面
				yongmeum_layout_all.addView(mSelectDeleteView);
				
				
				
				
				////////////////////////  修改数量 //////////////////////
				mSelectUpdateView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectedit2, null);
				m_edit_in_content_data = mSelectUpdateView.findViewById(R.id.edit_in_qty_data);			
				// 保存修改
				Button edit_save_btn = mSelectUpdateView.findViewById(R.id.edit_save_btn);
				Button edit_clear_btn = mSelectUpdateView.findViewById(R.id.edit_clear_btn);
		
				// Writes the typed text, unchecked, into the qty field of each row whose menuid
				// equals m_edit_itemvalue; setPageCountTilte later leaves out a value that does
				// not parse.
				edit_save_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Inside each matching row, only the first field whose mean is qty, in any
						// letter case, is changed.
						if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
							for (int i = 0; i < lstOpenMenu.size(); i++) {
								// 匹配选中行
								if (lstOpenMenu.get(i).getMenuid().equals(m_edit_itemvalue)) {
									ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
									for (int j = 0; j < listDataD006.size(); j++) {
										DataD006 dataD006 = listDataD006.get(j);
										if ((dataD006.getMean()).toLowerCase().equals("qty")) {
											dataD006.setValue(m_edit_in_content_data.getText().toString().trim());
											d006ListUpdateTableAdapter.notifyDataSetChanged();
											break;
										}							
									}
								} //end if (lstOpenMenu.get(i).getMenuid().equals(m_edit_itemvalue)) {
							}	//end for (int i = 0; i < lstOpenMenu.size(); i++) {
						}	//end if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						// 关闭窗口
						mSelectUpdateView.setVisibility(View.GONE);
						// The totals line is recomputed because the quantity may have changed.
						setPageCountTilte();
						// 关闭输入框
						InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
					}
				});

				// Cancel closes the overlay and leaves the row unchanged.
				edit_clear_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 关闭窗口
						mSelectUpdateView.setVisibility(View.GONE);
						InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
					}
				});
				mSelectUpdateView.setVisibility(View.GONE);
				// 加入界面
				yongmeum_layout_all.addView(mSelectUpdateView);
		
		
		
		

	}//end private void initDate() {

	// onResume
	@Override
	protected void onResume() {
		super.onResume();
	}

	// onPause
	@Override
	protected void onPause() {
		super.onPause();
		// 释放内存
		System.gc();
	}

	// onDestroy
	@Override
	protected void onDestroy() {

		// 注销广播
		unregisterReceiver(receiver);
		// Both lazily created players are handed back to Common.releasePlayer, and each field
		// takes the value it returns.
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);

		super.onDestroy();
	}

	// 定义广播
	public void registeredBroadcast() {

		IntentFilter filter = new IntentFilter();
		// 返回二维码数据
		filter.addAction("GetQrCodeData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("updateListQty");
		filter.addAction("SelectLikeDeptData");
		filter.addAction("SelectLikeCostObjData");
		filter.addAction("SelectLikePjTypeData");
		filter.addAction("SelectLikePbmNumData");
		// Priority only affects ordered broadcasts; normal broadcasts reach receivers regardless.
		filter.setPriority(1); // 提高优先级
		// From API 33 on, a receiver registered at runtime has to state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	// 继承广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A camera result is put into the input field and sent down the manual-entry path;
			// passing null is fine because hideInputMethodManager ignores its argument.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				// 处理返回
				carnum_txt.setText(strData);
				// 调用数据接口
				btnCodeItem(null);
			} else if (intent.getAction().equals("SelectLikeLocData")) {
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				// A picker value is applied only for typedata "listupdate", a non-empty target
				// menuid, and data that contains a comma; for example "A01,Main" is stored whole,
				// while "A01" is ignored. The save path keeps only the part before the first
				// comma.
				if (strTypeData.equals("listupdate") && !strItemValue.equals("")&& !strData.equals("")&& strData.indexOf(",") > -1) {
					/** 处理全部数据行 **/
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							// 匹配选中行
							if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);
									// Sets the loc field of the matching row and stops at the
									// first loc field in that row.
									if ((dataD006.getMean()).toLowerCase().equals("loc")) {
										dataD006.setValue(strData);
										d006ListUpdateTableAdapter.notifyDataSetChanged();
										break;
									}							
								}
							} //end if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
						}	//end for (int i = 0; i < lstOpenMenu.size(); i++) {
					}	//end if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
				} // end if (strTypeData.equals("listupdate") && ....
			}else if (intent.getAction().equals("updateListQty")) {
				// Opens the quantity overlay filled with the current value and remembers which row
				// it belongs to.
				String strdatavalue = intent.getStringExtra("datavalue");
				m_edit_itemvalue = intent.getStringExtra("itemvalue");
				// 显示数量修改
				mSelectUpdateView.setVisibility(View.VISIBLE);
				m_edit_in_content_data.setText(strdatavalue);				
			}else if (intent.getAction().equals("SelectLikeDeptData")) {
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				// Same guard and row lookup as the location branch, but it writes the dept field.
				if (strTypeData.equals("listupdate") && !strItemValue.equals("")&& !strData.equals("")&& strData.indexOf(",") > -1) {
					/** 处理全部数据行 **/
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							// 匹配选中行
							if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);
									if ((dataD006.getMean()).toLowerCase().equals("dept")) {
										dataD006.setValue(strData);
										d006ListUpdateTableAdapter.notifyDataSetChanged();
										break;
									}							
								}
							} //end if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
						}	//end for (int i = 0; i < lstOpenMenu.size(); i++) {
					}	//end if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
				} // end if (strTypeData.equals("listupdate") && ....
			}else if (intent.getAction().equals("SelectLikeCostObjData")) {
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				// Same guard and row lookup, but it writes the cost_obj field.
				if (strTypeData.equals("listupdate") && !strItemValue.equals("")&& !strData.equals("")&& strData.indexOf(",") > -1) {
					/** 处理全部数据行 **/
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							// 匹配选中行
							if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);
									if ((dataD006.getMean()).toLowerCase().equals("cost_obj")) {
										dataD006.setValue(strData);
										d006ListUpdateTableAdapter.notifyDataSetChanged();
										break;
									}							
								}
							} //end if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
						}	//end for (int i = 0; i < lstOpenMenu.size(); i++) {
					}	//end if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
				} // end if (strTypeData.equals("listupdate") && ....
			}else if (intent.getAction().equals("SelectLikePjTypeData")) {
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				if (strTypeData.equals("listupdate") && !strItemValue.equals("")&& !strData.equals("")&& strData.indexOf(",") > -1) {
					/** 处理全部数据行 **/
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							// 匹配选中行
							if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);
									// Choosing a new pj_type also blanks that row's pbm_nbr, so
									// the row never keeps a number chosen under the previous type.
									if ((dataD006.getMean()).toLowerCase().equals("pj_type")) {
										dataD006.setValue(strData);
										// 项目号也赋值空
										for (int k = 0; k < listDataD006.size(); k++) {
											DataD006 dataD006Other = listDataD006.get(k);
											if ((dataD006Other.getMean()).toLowerCase().equals("pbm_nbr")) {
												dataD006Other.setValue("");
												break;
											}
										}									
										
										d006ListUpdateTableAdapter.notifyDataSetChanged();
										break;
									}							
								}
							} //end if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
						}	//end for (int i = 0; i < lstOpenMenu.size(); i++) {
					}	//end if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
				} // end if (strTypeData.equals("listupdate") && ....
			}else if (intent.getAction().equals("SelectLikePbmNumData")) {
				String strData = intent.getStringExtra("data");
				// data2 carries the type that goes with the chosen number; unlike data, it is
				// written without any comma check.
				String strData2 = intent.getStringExtra("data2");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				if (strTypeData.equals("listupdate") && !strItemValue.equals("")&& !strData.equals("")&& strData.indexOf(",") > -1) {
					/** 处理全部数据行 **/
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							// 匹配选中行
							if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);
									// Choosing a pbm_nbr also overwrites that row's pj_type with
									// data2, keeping the two fields paired.
									if ((dataD006.getMean()).toLowerCase().equals("pbm_nbr")) {
										dataD006.setValue(strData);
										// 赋值项目类型
										for (int k = 0; k < listDataD006.size(); k++) {
											DataD006 dataD006Other = listDataD006.get(k);
											if ((dataD006Other.getMean()).toLowerCase().equals("pj_type")) {
												dataD006Other.setValue(strData2);
												break;
											}
										}		
										d006ListUpdateTableAdapter.notifyDataSetChanged();
										break;
									}							
								}
							} //end if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
						}	//end for (int i = 0; i < lstOpenMenu.size(); i++) {
					}	//end if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
				} // end if (strTypeData.equals("listupdate") && ....
			}
		}
	};// end receiver = new BroadcastReceiver() {

	// 主消息处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each failure reply uses up the oldest pending code here, and a 3048 reply takes its
			// own code inside its case. Example: scan A, then B; a 4048 reply drops A, and the
			// next 3048 reply is credited to B.
			if ((msg.what == 4048 || msg.what == 4049 || msg.what == 4050) && !mPendingCodes.isEmpty()) {
				mPendingCodes.remove(0);
			}
				switch (msg.what) {
				// Message 2045 is posted by the Enter key and by btnCodeItem, both with the
				// trimmed code in obj.
				case 2045: {
					try {
						// 把条码的值发给服务器，返回数据
							if (!selectCodeList.contains(msg.obj.toString())) {
								if (myAsynOrderD006Loader == null) {
									myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
								}
								myAsynOrderD006Loader.getLotinfoListMethod(murldata, "pro_getinfo_040613", m_appcode, msg.obj.toString(), "");
								// The code is queued after the request is sent, so the order of
								// mPendingCodes matches the order of the requests.
								mPendingCodes.add(msg.obj.toString());
							} else {
								// 清空数据
								mlastCode = "";
								Toast.makeText(D006Data10Activity.this, "已扫描过", Toast.LENGTH_LONG).show();
							}
						// 文本框清空，并再次获取焦点
							carnum_txt.setText("");
							carnum_txt.requestFocus();	
					} catch (Exception e) {
						e.printStackTrace();
					}
				} //end case 2045:
				break;
				// Message 3048 carries the rows found for the oldest pending code as an ArrayList
				// of OpenMenu in obj.
				case 3048: {
					try {
						// If nothing is pending, the code last typed is used instead.
						String scannedCode = mPendingCodes.isEmpty() ? mlastCode : mPendingCodes.remove(0);
						// 加入列表
						@SuppressWarnings("unchecked")
						ArrayList<OpenMenu> vlstOpenMenu = (ArrayList<OpenMenu>) msg.obj;			
						// Real rows are kept and the new rows appended; if the list is empty or
						// holds only the placeholder, it is replaced by the received list object
						// itself.
						if (lstOpenMenu != null && lstOpenMenu.size() > 0 && !lstOpenMenu.get(0).getMenuid().equals("xxxxx")) {
							lstOpenMenu.addAll(vlstOpenMenu);				
						} else {
							lstOpenMenu = new ArrayList<OpenMenu>();
							lstOpenMenu = vlstOpenMenu;
						}
						if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
							// Every row, old and new, gets the current app code, server address
							// and title, and the adapter is rebuilt on the combined list.
							for (int i = 0; i < lstOpenMenu.size(); i++) {
								lstOpenMenu.get(i).setAppcode(m_appcode);
								lstOpenMenu.get(i).setUrldata(murldata);
								lstOpenMenu.get(i).setApptitle(yong_title_text_tv.getText().toString());
							}
							// 加入适配器
							d006ListUpdateTableAdapter = new D006Data10ListUpdateTableAdapter(D006Data10Activity.this, data_listview, lstOpenMenu);
							data_listview.setAdapter(d006ListUpdateTableAdapter);
							data_listview.setPullLoadEnable(false);
							data_listview.setPullRefreshEnable(false);			
							yong_title_item_button.setVisibility(View.VISIBLE);
							// A code is recorded as scanned only after its lookup returns rows.
							// Failed lookups (4048, 4049, 4050) do not record it, so the same
							// code can be scanned again.
							for (OpenMenu row : vlstOpenMenu) row.setLastcode(scannedCode);
							// Inserted at the front, so the most recent code comes first in
							// selectCodeList.
							selectCodeList.add(0, scannedCode);
						}
						// 关闭提示
						show_text.setVisibility(View.GONE);
						
						// 显示总数信息
						setPageCountTilte();

						// 清空数据
						mlastCode = "";
						// 文本框清空，并再次获取焦点
						carnum_txt.setText("");
						carnum_txt.requestFocus();					
						// Created on the first success and replayed on later ones.
						if (mp_success == null) {
							mp_success = MediaPlayer.create(D006Data10Activity.this, R.raw.success);
						}
						mp_success.start();
						// 提示
						Toast.makeText(D006Data10Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} //end case 3048:
				break;
				// Lookup failure with a sound; the message also goes into show_text only when the
				// list has zero rows, and a list holding just the placeholder does not count as
				// zero.
				case 4048: {
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(D006Data10Activity.this, R.raw.fail);
					}
					mp_fail.start();
					
					if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {					
						yong_title_item_button.setVisibility(View.GONE);
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}
					// 清空数据
					mlastCode = "";
					// 文本框清空，并再次获取焦点
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// 提示
					Toast.makeText(D006Data10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
						
				break;
				// Same handling as 4048, but it plays no sound.
				case 4049: {				
					if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {					
						yong_title_item_button.setVisibility(View.GONE);
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}
					// 清空数据
					mlastCode = "";
					// 文本框清空，并再次获取焦点
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// 提示
					Toast.makeText(D006Data10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
						
				break;
				// Same handling as 4048, with the fail sound.
				case 4050: {
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(D006Data10Activity.this, R.raw.fail);
					}
					mp_fail.start();
					
					if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {					
						yong_title_item_button.setVisibility(View.GONE);
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}
					// 清空数据
					mlastCode = "";
					// 文本框清空，并再次获取焦点
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// 提示
					Toast.makeText(D006Data10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
						
				break;
				// Save succeeded, so the rows are replaced by the placeholder and the button
				// hidden; selectCodeList is not cleared here, so a code saved earlier is still
				// answered with "已扫描过".
				case 2000: {
					if (mp_success == null) {
						mp_success = MediaPlayer.create(D006Data10Activity.this, R.raw.success);
					}
					mp_success.start();
					
					// 提示
					Toast.makeText(D006Data10Activity.this, "保存成功", Toast.LENGTH_LONG).show();
					
					// 清空
					lstOpenMenu.clear();
					// 添加清空对象
					OpenMenu o = new OpenMenu();
					o.setMenuid("xxxxx");
					o.setLstdatad006(null);
					lstOpenMenu.add(o);
					// 加入适配器
					d006ListUpdateTableAdapter = new D006Data10ListUpdateTableAdapter(D006Data10Activity.this, data_listview, lstOpenMenu);
					data_listview.setAdapter(d006ListUpdateTableAdapter);
					data_listview.setPullLoadEnable(false);
					data_listview.setPullRefreshEnable(false);
					
					yong_title_item_button.setVisibility(View.GONE);
					
					// 显示总数信息
					setPageCountTilte();
					
				} //end	case 2000: {
				break;
				// Save failed: the sound and toast play, and the rows stay in place so the user
				// can change them and save again.
				case 2001: {
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(D006Data10Activity.this, R.raw.fail);
					}
					mp_fail.start();
					// 提示
					Toast.makeText(D006Data10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
				default:
				break;
				} // end switch(msg.what) {
		}
	};// end handler = new Handler() {
	
	
	///////////////////////////////  返回  ////////////////////////////////////////////
		public void btnTitleBack(View v) {
		    // Asks before leaving whenever the list has any row, the placeholder included; a list
		    // that was never filled closes at once.
		    if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
		    	AlertDialog.Builder builder=new AlertDialog.Builder(D006Data10Activity.this);
				builder.setTitle("您确定要返回吗?");
				builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {			    
							finish();
						}
				});
				builder.setNegativeButton("继续", null);
				AlertDialog alert=builder.create();
				alert.show();
		    } else {
		    	finish();
		    }
		}//end public void btnTitleBack(View v) {
		
		
	/////////////////////////////////////  ALL_BTN  /////////////////////////////////////////
		// 扫描二维码
		public void btnQrItem(View v) {
			// Opens the scanner screen with category "back"; the receiver acts on the
			// GetQrCodeData broadcast.
			Intent intent = new Intent(D006Data10Activity.this, CaptureActivity.class);
			intent.putExtra("category", "back");
			startActivity(intent);
		} //end public void btnQrItem(View v) {
		
		/**
		 * Used by the manual button and by the GetQrCodeData branch of the receiver; it posts 2045
		 * the same way the Enter key does.
		 */
		public void btnCodeItem(View v) {
			if (!carnum_txt.getText().toString().trim().equals("")) {
				// 记录当前条码
				mlastCode = carnum_txt.getText().toString().trim();
				final String code = mlastCode;
				Thread lacalTread = new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 2045;
						msg.obj = code;
						handler.sendMessage(msg);
					}
				};
				lacalTread.start();
			} else {
				// 文本框清空，并再次获取焦点
				carnum_txt.setText("");
				carnum_txt.requestFocus();       			
				Toast.makeText(D006Data10Activity.this, "不能为空", Toast.LENGTH_LONG).show();
			}
			// The keyboard is hidden on both paths, after a post and after an empty-field warning.
			hideInputMethodManager(v);
			
		} //end public void btnCodeItem(View v) {
		
		
		/**
		 * Builds a single payload from all real rows and sends it only if each row has a quantity
		 * and a location; otherwise the reasons are shown and nothing is sent.
		 */
		public void btnTitleItem(View v) {
			
			if (lstOpenMenu != null && lstOpenMenu.size() > 0) {		
				// 拼接保存数据
				String strData = "";
				String strMsg = "";
				for (int i = 0; i < lstOpenMenu.size(); i++) {
					// The placeholder row holds no data list and is skipped.
					if (!lstOpenMenu.get(i).getMenuid().equals("xxxxx")) {
						ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();		
						String vvNBR="";
						String vvLINE="";
						String vvQTY="";
						String vvLOC="";
						String vvDEPT="";
						String vvCOST_OBJ = "";
						String vvPJ_TYPE = "";
						String vvPBM_NBR = "";
						for (int j = 0; j < listDataD006.size(); j++) {
							DataD006 dataD006 = listDataD006.get(j);
							// Fields are picked by their mean name in any letter case; if a row
							// holds two fields with the same name, the later one wins.
							if ((dataD006.getMean()).toLowerCase().equals("nbr")) {
								vvNBR = dataD006.getValue();
							}else
							if ((dataD006.getMean()).toLowerCase().equals("line")) {
								vvLINE = dataD006.getValue();
							}else
							if ((dataD006.getMean()).toLowerCase().equals("qty")) {
								vvQTY = dataD006.getValue();
							}else
							if ((dataD006.getMean()).toLowerCase().equals("loc")) {
								// A location of "A01,Main" sends "A01"; a value of just "," leaves
								// vvLOC empty, so the row is reported as having no location.
								if (!dataD006.getValue().equals(",")) {
									vvLOC = dataD006.getValue().split(",", -1)[0];
								}						
							}else
							if ((dataD006.getMean()).toLowerCase().equals("dept")) {
								// A null, empty or "," value sends an empty field; otherwise only
								// the text before the first comma is sent.
								if (dataD006.getValue() != null && !dataD006.getValue().equals("") && !dataD006.getValue().equals(",") ) {
									vvDEPT = dataD006.getValue().split(",", -1)[0];
								}else{
									vvDEPT = "";
								}
							}else
							if ((dataD006.getMean()).toLowerCase().equals("cost_obj")) {
								if (dataD006.getValue() != null && !dataD006.getValue().equals("") && !dataD006.getValue().equals(",") ) {
									vvCOST_OBJ = dataD006.getValue().split(",", -1)[0];
								}else{
									vvCOST_OBJ = "";
								}
							}else
							if ((dataD006.getMean()).toLowerCase().equals("pj_type")) {
								if (dataD006.getValue() != null && !dataD006.getValue().equals("") && !dataD006.getValue().equals(",") ) {
									vvPJ_TYPE = dataD006.getValue().split(",", -1)[0];
								}else{
									vvPJ_TYPE = "";
								}
							}else
							if ((dataD006.getMean()).toLowerCase().equals("pbm_nbr")) {
								if (dataD006.getValue() != null && !dataD006.getValue().equals("") && !dataD006.getValue().equals(",") ) {
									vvPBM_NBR = dataD006.getValue().split(",", -1)[0];
								}else{
									vvPBM_NBR = "";
								}
								
							}
						} //end for (int j = 0; j < listDataD006.size(); j++) {
						// 判断为空
						if (vvQTY.equals("")) {
							// Problems from all rows are gathered into one message, separated by
							// "|", and shown in a single toast.
							if (strMsg.equals("")) {
								strMsg = "行号:" + vvLINE + "的数量为空";
							} else {
								strMsg = strMsg + "|行号:" + vvLINE + "的数量为空";
							}
						}
						if (vvLOC.equals("")) {
							if (strMsg.equals("")) {
								strMsg = "行号:" + vvLINE + "库位的为空";
							} else {
								strMsg = strMsg + "|行号:" + vvLINE + "库位的为空";
							}
						}
												
						// 这里行项目号要传
						if (strData.equals("")) {
							strData = vvNBR + "|" + vvLINE + "|" + vvLOC + "|" + vvQTY + "|" + vvDEPT + "|" + vvCOST_OBJ + "|" + vvPJ_TYPE + "|" + vvPBM_NBR;
						} else {
							strData = strData + ";" + vvNBR + "|" + vvLINE + "|" + vvLOC + "|" + vvQTY + "|" + vvDEPT + "|" + vvCOST_OBJ + "|" + vvPJ_TYPE + "|" + vvPBM_NBR;
						}
					} //end if (!lstOpenMenu.get(i).getMenuid().equals("xxxxx")) {
				} //end for (int i = 0; i < lstOpenMenu.size(); i++) {
				// The request is sent only when no row reported a problem; the reply comes back to
				// the handler as 2000 or 2001.
				if (strMsg.equals("")) {
					// 保存数据
					if (myAsynOrderD006Loader == null) {
						myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
					}
					// 调用保存接口
					myAsynOrderD006Loader.addCommonSaveDataAction(murldata, m_appcode, strData);
				} else {
					// 提示信息
					Toast.makeText(D006Data10Activity.this, strMsg, Toast.LENGTH_LONG).show();
				}
			} else {
				// 提示信息
				Toast.makeText(D006Data10Activity.this, "没有资料", Toast.LENGTH_LONG).show();
			}
		} //end public void btnTitleItem(View v) {
		
	
	
		/**
		 * Uses the input field's window token, so the View argument is never read and may be null.
		 */
		public void hideInputMethodManager(View v) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		} //end public void hideInputMethodManager(View v) {
		
		
		/**
		 * Shows the number of real rows and the sum of their quantities; the delete,
		 * quantity-save, 3048 and 2000 paths call it after they change rows.
		 */
		public void setPageCountTilte() {
			// 显示总数信息
			int inti=0;
			// The counter and the sum both start at zero, so an empty or placeholder-only list
			// shows zero for both.
			float lot_qty_item_count = 0F;
			
			// Sums the qty field of each real row, and an empty or non-numeric qty is left out.
			if (lstOpenMenu != null && lstOpenMenu.size() > 0) {	
				for (int i = 0; i < lstOpenMenu.size(); i++) {
					if (!lstOpenMenu.get(i).getMenuid().equals("xxxxx")) {
						ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();	
						inti = inti + 1;
						String vvQTY="";						
						for (int j = 0; j < listDataD006.size(); j++) {
							DataD006 dataD006 = listDataD006.get(j);
							if ((dataD006.getMean()).toLowerCase().equals("qty")) {
								vvQTY = dataD006.getValue();
								break;
							}
						} //end for (int j = 0; j < listDataD006.size(); j++) {
						// 判断为空
						if (!vvQTY.equals("")) {
							try {
								lot_qty_item_count += Float.parseFloat(vvQTY);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
								
					} //end if (!lstOpenMenu.get(i).getMenuid().equals("xxxxx")) {
				} //end for (int i = 0; i < lstOpenMenu.size(); i++) {
			}
			// Leaves out a trailing ".0" and shows at most two decimals; for example quantities
			// "2.5", "3" and "abc" give a sum of "5.5" over 3 rows, and a total of 10/3 shows as
			// "3.33".
			DecimalFormat df = new DecimalFormat("#########.##"); 
			String s_lot_qty_item_count = df.format(lot_qty_item_count);
			count_text.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + inti);
		} //end public void setPageCountTilte() {
		

	
}
