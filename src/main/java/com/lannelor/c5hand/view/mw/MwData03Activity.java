/*
 * Runs a scan-and-collect screen: a code arrives from the Enter key, the manual button or a QR
 * broadcast, is posted to the UI handler as message 2045 and, unless already collected, is looked
 * up on the back end through AsynOrderZsMwLoader. A lookup reply (3048) fills the lot number,
 * operation, quantity and employee fields, and btnAddItem turns them into a row inserted at the
 * top of lstDataZsLike while the code goes to the top of selectCodeList, so index i of both lists
 * names the same row. Rows are deleted by long-press or by broadcast, each delete taking its
 * quantity off the running total. btnTitleItem joins all rows into one string and submits it; the
 * reply closes the screen on success or re-arms the submit button on failure.
 */
package com.lannelor.c5hand.view.mw;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsMwLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MwData03Activity extends FinalActivity{
	@ViewInject(id = R.id.yongmeum_layout_all)    RelativeLayout yongmeum_layout_all;
	
	/**
	 * The click attribute names the public method FinalActivity's injection calls on tap, so those
	 * methods must keep their names and their (View) parameter.
	 */
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)   ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)   Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)   TextView yong_title_text_tv;
	
	@ViewInject(id = R.id.show_count)   TextView show_count;
	@ViewInject(id = R.id.data_listview)   MyListView data_listview;
	
	@ViewInject(id = R.id.show_bottom_data)   LinearLayout show_bottom_data;
	@ViewInject(id = R.id.show_text)   TextView show_text;
	@ViewInject(id = R.id.in_opm_rel)   RelativeLayout in_opm_rel;
	@ViewInject(click = "btnOpmItem", id = R.id.in_opm_data)   TextView in_opm_data;
	@ViewInject(id = R.id.in_qty_rel)   RelativeLayout in_qty_rel;
	@ViewInject(id = R.id.in_qty_data)   EditText in_qty_data;
	@ViewInject(id = R.id.in_emp_no_rel)   RelativeLayout in_emp_no_rel;
	@ViewInject(click = "btnEmpNoItem", id = R.id.in_emp_no_data)   TextView in_emp_no_data;
	
	@ViewInject(click = "btnAddItem", id = R.id.add_btn)   Button add_btn;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)   Button qrcode_btn;
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)   Button manual_btn;
	/**
	 * Not injected; initDate binds it with findViewById and attaches the Enter-key listener.
	 */
	EditText carnum_txt;
	
	
	/**
	 * Rows newest first; null until the first add, so readers check for null.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
	/**
	 * Delete/cancel overlay inflated in initDate, hidden until a row is long-pressed.
	 */
	private View mSelectDeleteView = null;
	private int m_position = 0;
	/**
	 * Parallel to lstDataZsLike: entry i is the scanned code of row i, and message 2045 uses it to
	 * reject duplicates. Being static, it is reset by each onCreate.
	 */
	public static ArrayList<String> selectCodeList; //扫描已经的文本框集合对象
	/**
	 * Code of the current lookup; btnAddItem refuses to add while it is empty, and it is cleared
	 * on a duplicate, a failed lookup or after an add.
	 */
	private String mlastCode = ""; //最新的扫描文本框
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	public String m_appcode = "";
	private String murldata = "";
	private AsynOrderZsMwLoader myAsynOrderZsMwLoader;
	
	/**
	 * These four ids come from the latest lookup reply or picker broadcast and are packed into
	 * each added row.
	 */
	private String m_in_nbr = "";
	private String m_in_lotno = "";
	private String m_in_opm_id = "";
	private String m_in_emp_no_id = "";
	/**
	 * Running sum of row quantities, raised on add and lowered on every delete path.
	 */
	private float lot_qty_item_count = 0;//数量总数
	
	/**
	 * The back end's procedure that looks a scanned code up; MwData04Activity, the same screen
	 * for the in-plant list, names its own.
	 */
	protected String lookupAction() {
		return "pro_getinfo_040903";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_mw_03scan);
		// Created before the receiver is registered, since the delete broadcast removes entries
		// from it.
		selectCodeList   = new  ArrayList<String>();
		initDate();
		registeredBroadcast();
	}

	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		// The label doubles as state: btnTitleItem submits only while it reads exactly "提交".
		yong_title_item_button.setText("提交");
		show_count.setText("总数量：0   总笔数：0");
		Intent intent = this.getIntent();
		if(intent != null && intent.getExtras() != null){
			m_appcode = intent.getExtras().getString("appcode");
			murldata  = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() { // 回车键的监听消息
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				try {
					// Only a key event whose code is 66 (KEYCODE_ENTER) is handled; a null event
					// or other key returns false and leaves the text alone.
					if (event != null && event.getKeyCode() == 66) {
						if(!carnum_txt.getText().toString().trim().equals("")){ //禁止输入空的条码
							// Entering "1001" acts as a submit command only while the submit
							// button is visible; otherwise it is looked up like any other code.
							if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE){
								btnTitleItem(null);
							}else{
								mlastCode = carnum_txt.getText().toString().trim();
								final String scanCode = mlastCode;
								// The thread only posts message 2045; the handler was created on
								// the main thread, so the duplicate check and lookup then run
								// there.
								Thread lacalTread = new Thread() {
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = scanCode;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
							}
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							// Returning true consumes the Enter so the listener's
							// clear-and-refocus stands.
							ret = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ret;
			}
		});
		// The list is still null at this point in onCreate, so the adapter is first set by
		// btnAddItem.
		if(lstDataZsLike!= null && lstDataZsLike.size() > 0){
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(MwData03Activity.this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override    
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// This position is also the index into selectCodeList, since both lists are
				// inserted at 0 together.
				m_position = position;
				// The overlay field is read at click time, so its assignment below is in place
				// before any long-press can fire.
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});
		mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removes the same index from both lists to keep them aligned, e.g. position 0
				// drops the newest row and its code.
				selectCodeList.remove(m_position);//删除缓存信息
				DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
				lstDataZsLike.remove(m_position);
				lot_qty_item_count -= model_DataZsLike.getDatacount();
				// Up to two decimals with no trailing zeros: 12.5 shows as "12.5", 10.0 as "10",
				// 3.456 as "3.46".
				DecimalFormat df = new DecimalFormat("#########.##");
				String s_lot_qty_item_count = df.format(lot_qty_item_count);
				show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());
				// Submit is offered only while at least one row exists.
				if(lstDataZsLike!= null && lstDataZsLike.size() > 0){
	        		yong_title_item_button.setVisibility(View.VISIBLE);
	        	}else{
					yong_title_item_button.setVisibility(View.GONE);
				}
				zsLikeListDataTableAdapter.notifyDataSetChanged();
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View arg0) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		mSelectDeleteView.setVisibility(View.GONE);
		// Added on top of the root layout so it can cover the list when shown.
		yongmeum_layout_all.addView(mSelectDeleteView);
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
		// Pairs with registeredBroadcast in onCreate; each player field is replaced by what the
		// release helper returns.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	//注册广播
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData");
		filter.addAction("SelectLikeOpmData");
		filter.addAction("GetQrCodeData");
		filter.addAction("deleteYesSaveData2");
		// Priority only matters for ordered broadcasts.
		filter.setPriority(1);
		// From Android 13 (TIRAMISU) the overload with an export flag is used;
		// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	//广播处理消息的地方
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("SelectLikeOpmData")){
				String strData = intent.getStringExtra("data");
				if(strData == null){
					return;
				}
				// Data is "id##name": "7##Cutting" sets the id to "7" and shows "Cutting"; a
				// string without "##" is ignored.
				String[] strParts = strData.split("##");
				if(strParts.length < 2){
					return;
				}
				m_in_opm_id = strParts[0];
				in_opm_data.setText(strParts[1]);
			}else if(intent.getAction().equals("SelectLikeEmpData")){
				String strData = intent.getStringExtra("data");
				if(strData == null){
					return;
				}
				String[] strParts = strData.split("##");
				if(strParts.length < 2){
					return;
				}
				m_in_emp_no_id = strParts[0];
				in_emp_no_data.setText(strParts[1]);
			}else if(intent.getAction().equals("GetQrCodeData")){
				String strData = intent.getStringExtra("data");
				// Feeds the code into the same path as the manual button; btnCodeItem accepts a
				// null view.
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}else if(intent.getAction().equals("deleteYesSaveData2")){//接受后删除数据
				String strData = intent.getStringExtra("data");
				if(strData != null && !strData.equals("")){
					// Each index from Common.rowsHighestFirst is removed from both lists in the
					// same step; every remove shifts later rows down, so indexes must be handled
					// from the highest down for the rest to stay valid.
					for(int index : Common.rowsHighestFirst(strData, lstDataZsLike == null ? 0 : lstDataZsLike.size())){
						DataZsLike model_DataZsLike = lstDataZsLike.remove(index);
						lot_qty_item_count -= model_DataZsLike.getDatacount();
						selectCodeList.remove(index);//删除缓存信息
					}
					DecimalFormat df = new DecimalFormat("#########.##");
					String s_lot_qty_item_count = df.format(lot_qty_item_count);
					// Guards null because no row may have been added yet when this broadcast
					// arrives.
					show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + (lstDataZsLike == null ? 0 : lstDataZsLike.size()));
					if(lstDataZsLike!= null && lstDataZsLike.size() > 0){
		        		yong_title_item_button.setVisibility(View.VISIBLE);
		        	}else{
						yong_title_item_button.setVisibility(View.GONE);
					}
					if(zsLikeListDataTableAdapter != null){
						zsLikeListDataTableAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		}
	};
	
	public void btnTitleBack(View v){
		// Asks for confirmation only when collected rows would be lost; with none it closes at
		// once.
		if(lstDataZsLike!= null && lstDataZsLike.size() > 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(MwData03Activity.this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MwData03Activity.this.finish();
				}
			});
			// A null listener just dismisses the dialog and keeps the screen.
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			finish();
		}
	}
	
	//工序列表
	public void btnOpmItem(View v){
		hideInputMethodManager(v);
		Intent intent = new Intent();
		// Passes the server URL and app code on; the receiver's SelectLikeOpmData branch is what
		// fills the operation id and text.
		intent   = new Intent(MwData03Activity.this, OpmMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}
	
	//员工列表
	public void btnEmpNoItem(View v){
		hideInputMethodManager(v);
		Intent intent = new Intent();
		// Same pattern as the operation picker; the SelectLikeEmpData branch fills the employee
		// fields.
		intent   = new Intent(MwData03Activity.this, EmpMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}
	
	//扫描二维码
	public void btnQrItem(View v){
		Intent intent = new Intent(MwData03Activity.this, CaptureActivity.class);  
		// The receiver's GetQrCodeData branch is what routes a code from a broadcast into the
		// lookup.
		intent.putExtra("category", "back");
		startActivity(intent);  
	}
	
	//查询
	public void btnCodeItem(View v){
		// An empty field only warns; v may be null when called from the receiver, which
		// hideInputMethodManager tolerates.
		if(!carnum_txt.getText().toString().trim().equals("")){
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = scanCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		}else{
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(MwData03Activity.this, "不能为空" ,Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}
	
	public void btnAddItem(View v){
		// Checks run in this order and the first missing item is the only one reported: scanned
		// code, operation, quantity, employee.
		if(!mlastCode.toString().trim().equals("")){
			if(!in_opm_data.getText().toString().trim().equals("")){
				if(!in_qty_data.getText().toString().trim().equals("")){
					if(!in_emp_no_data.getText().toString().trim().equals("")){
						// 将其加入显示列表集合
			        	if(lstDataZsLike== null || lstDataZsLike.size() <= 0){
		        			lstDataZsLike = new ArrayList<DataZsLike>();
		        		}
			        	float lot_qty_item;
			        	try {
			        		// Parsed before any state changes, so "abc" warns and returns with
			        		// lists and total untouched; "2.5" gives 2.5.
			        		lot_qty_item = Float.parseFloat(in_qty_data.getText().toString());
			        	} catch (NumberFormatException e) {
			        		Toast.makeText(MwData03Activity.this, "数量格式不正确" ,Toast.LENGTH_LONG).show();
			        		return;
			        	}
			        	DataZsLike model_DataZsLike = new DataZsLike();
			        	// Packs "nbr##opm##qty##emp##lotno##1", e.g. "N1##7##2.5##E3##L9##1";
			        	// btnTitleItem reads fields 0 to 4 back by position.
			        	model_DataZsLike.setDatadata(m_in_nbr + "##" + m_in_opm_id + "##" + in_qty_data.getText().toString().trim() + "##" + m_in_emp_no_id + "##" + m_in_lotno + "##1");
			        	// The number is size+1 before the insert, so the first row reads "1." and
			        	// the second "2." and sits above it.
			        	model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + m_in_nbr + " " + in_opm_data.getText().toString().trim() + " " + in_qty_data.getText().toString().trim() + " " + in_emp_no_data.getText().toString().trim());
		        		model_DataZsLike.setDatacount(lot_qty_item);//数量统计
		        		// Both lists get their new entry at index 0 together, keeping row i and
		        		// code i paired.
		        		lstDataZsLike.add(0,model_DataZsLike);
		        		selectCodeList.add(0,mlastCode);
		        		if(lstDataZsLike!= null && lstDataZsLike.size() > 0){
		        			// The adapter is rebuilt over the same list on each add.
		        			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(MwData03Activity.this, data_listview, lstDataZsLike);
		        			data_listview.setAdapter(zsLikeListDataTableAdapter);
		        		}
		        		lot_qty_item_count += lot_qty_item;
		        		DecimalFormat df = new DecimalFormat("#########.##");
		        		String s_lot_qty_item_count = df.format(lot_qty_item_count);
		        		show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());
		        		carnum_txt.setText("");
		        		carnum_txt.requestFocus();
		        		// Clearing forces a fresh lookup before the next add.
		        		mlastCode = "";
		        		yong_title_item_button.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(MwData03Activity.this, "员工不能为空" ,Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(MwData03Activity.this, "数量不能为空" ,Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(MwData03Activity.this, "工序不能为空" ,Toast.LENGTH_LONG).show();
			}
		} else{
			Toast.makeText(MwData03Activity.this, "条码不能为空" ,Toast.LENGTH_LONG).show();
		}
	}
	
	public void btnTitleItem(View v){
		// Switching the label to "提交中." makes further taps do nothing until reply 2001 restores
		// "提交" or 2000 closes the screen.
		if(yong_title_item_button.getText().toString().trim().equals("提交")){
			yong_title_item_button.setText("提交中.");
			String in_all_data = "";
			for(int i = 0 ; i < lstDataZsLike.size() ; i++){
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				in_all_data += ";";
				// Emits fields in the order nbr, opm, emp, qty, lotno: row "N1##7##2.5##E3##L9##1"
				// adds ";N1,7,E3,2.5,L9", and rows go out newest first.
				in_all_data += model_DataZsLike.getDatadata().split("##")[0] + ",";
				in_all_data += model_DataZsLike.getDatadata().split("##")[1] + ",";
				in_all_data += model_DataZsLike.getDatadata().split("##")[3] + ",";
				in_all_data += model_DataZsLike.getDatadata().split("##")[2] + ",";
				in_all_data += model_DataZsLike.getDatadata().split("##")[4];
			}
			if(!in_all_data.equals("")){
				// Drops the leading ";" so records are only separated: ";A;B" becomes "A;B".
				in_all_data = in_all_data.substring(1);
			}
			//执行添加提交
			if (myAsynOrderZsMwLoader == null) {
				// Created lazily with this handler and shared with the lookup path, so both send
				// their replies back here.
				myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
			}
			myAsynOrderZsMwLoader.addCommonSaveDataAction(murldata, m_appcode, in_all_data);
			return;
		}
	}
	
	//隐藏键盘
	public void hideInputMethodManager(View v) {
		// The view argument is not used; the keyboard is hidden from the code field's and quantity
		// field's windows.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<OpenMenu> lstOpenMenu;
			OpenMenu openMenu;
			switch (msg.what) {
			case 2045:
				try {
					// A code already in the list is dropped silently and mlastCode cleared, so Add
					// cannot reuse the previous lookup.
					if (!selectCodeList.contains(msg.obj.toString())) {//条码不重复
						if (myAsynOrderZsMwLoader == null) {
							myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
						}
						// lookupAction() supplies the procedure name, letting a subclass reuse
						// this whole flow with a different back-end call.
						myAsynOrderZsMwLoader.getLotinfoListMethod(murldata, lookupAction(), m_appcode, msg.obj.toString(), "");
						
					}else{
						mlastCode = "";
					}
					carnum_txt.setText("");
	        		carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3048: //查询成功
				try {
					// Entries are keyed by getMean, except the message entry, keyed by getCol; the
					// first matching branch wins for each entry.
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					String strShowMeg = "";
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						openMenu = lstOpenMenu.get(i);
						if (openMenu.getMean().toLowerCase().equals("nbr")){
							m_in_nbr = openMenu.getValue();
							strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
						}else if (openMenu.getCol().toLowerCase().equals("msg")){
							strShowMeg = openMenu.getValue();
						}else if (openMenu.getMean().toLowerCase().equals("lotno")){
							m_in_lotno = openMenu.getValue();
							strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
						}else if (openMenu.getMean().toLowerCase().equals("op")){
							// A value of "id,name" is split: "12,Cut" gives id "12" and shows
							// "Cut"; "", "," or a value with no comma gives an empty id and shows
							// the raw value.
							if(!openMenu.getValue().equals("") && !openMenu.getValue().equals(",") && openMenu.getValue().indexOf(",") > -1){
								m_in_opm_id = openMenu.getValue().split(",", -1)[0];
								in_opm_data.setText(openMenu.getValue().split(",", -1)[1]);
							}else{
								m_in_opm_id = "";
								in_opm_data.setText(openMenu.getValue());
							}
							// Edit "1" shows the row for the user to change; any other value lists
							// the field read-only in the summary and hides the row.
							if(openMenu.getEdit().equals("1")){
								in_opm_rel.setVisibility(View.VISIBLE);
							}else{
								strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
								in_opm_rel.setVisibility(View.GONE);
							}
						}else if (openMenu.getMean().toLowerCase().equals("qty")){
							in_qty_data.setText(openMenu.getValue());
							if(openMenu.getEdit().equals("1")){
								in_qty_rel.setVisibility(View.VISIBLE);
							}else{
								strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
								in_qty_rel.setVisibility(View.GONE);
								// Read-only quantity is forced to "0" after its real value was
								// added to the summary, so the added row carries 0.
								in_qty_data.setText("0");
							}
						}else if (openMenu.getMean().toLowerCase().equals("empno")){
							if(!openMenu.getValue().equals("") && !openMenu.getValue().equals(",") && openMenu.getValue().indexOf(",") > -1){
								m_in_emp_no_id = openMenu.getValue().split(",", -1)[0];
								in_emp_no_data.setText(openMenu.getValue().split(",", -1)[1]);
							}else{
								m_in_emp_no_id = "";
								in_emp_no_data.setText(openMenu.getValue());
							}
							if(openMenu.getEdit().equals("1")){
								in_emp_no_rel.setVisibility(View.VISIBLE);
							}else{
								strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
								in_emp_no_rel.setVisibility(View.GONE);
							}
						}else{
							// Any other entry is display-only.
							strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
						}
					}
					// No displayable entry counts as a failed scan: the message is shown instead,
					// mlastCode cleared so Add refuses, and the input panel hidden.
					if(strShowText.equals("")){
						strShowText = strShowMeg;//扫描失败
						mlastCode = "";
						show_bottom_data.setVisibility(View.GONE);
					}else{
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					show_text.setText(strShowText);
					carnum_txt.setText("");
	        		carnum_txt.requestFocus();
					// The success sound needs both no message and some shown data; a message
					// alongside data still plays the fail sound.
					if(strShowMeg.equals("") && !strShowText.equals("")){
						if (mp_success == null) {
							mp_success = MediaPlayer.create(MwData03Activity.this, R.raw.success);
						}
						mp_success.start();		
						Toast.makeText(MwData03Activity.this, "扫描成功" ,Toast.LENGTH_LONG).show();
					}else{
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(MwData03Activity.this, R.raw.fail);
						}
						mp_fail.start();		
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4048: //查询失败
				// 4048 and 4050 play the fail sound and show the reply text; 4049 shows the text
				// without a sound.
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData03Activity.this, R.raw.fail);
				}
				mp_fail.start();		
				mlastCode = "";
				carnum_txt.setText("");
        		carnum_txt.requestFocus();
				Toast.makeText(MwData03Activity.this, msg.obj.toString() ,Toast.LENGTH_LONG).show();
				break;
			case 4049: //查询失败
				mlastCode = "";
				carnum_txt.setText("");
        		carnum_txt.requestFocus();
				Toast.makeText(MwData03Activity.this, msg.obj.toString() ,Toast.LENGTH_LONG).show();
				break;
			case 4050: //查询失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData03Activity.this, R.raw.fail);
				}
				mp_fail.start();		
				mlastCode = "";
				carnum_txt.setText("");
        		carnum_txt.requestFocus();
				Toast.makeText(MwData03Activity.this, msg.obj.toString() ,Toast.LENGTH_LONG).show();
				break;
			case 2000: //提交成功
				if (mp_success == null) {
					mp_success = MediaPlayer.create(MwData03Activity.this, R.raw.success);
				}
				mp_success.start();		
				Toast.makeText(MwData03Activity.this, msg.obj.toString() ,Toast.LENGTH_LONG).show();
				// On a successful submit the screen closes and its rows are discarded.
				finish();
				break;
			case 2001: //提交失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData03Activity.this, R.raw.fail);
				}
				mp_fail.start();		
				// Restoring the label re-arms btnTitleItem so the same rows can be resubmitted.
				yong_title_item_button.setText("提交");
				Toast.makeText(MwData03Activity.this, msg.obj.toString() ,Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
