/*
 * Collects scanned or typed codes, looks each one up through AsynOrderD006Loader, and shows the
 * returned rows in an XListView where the user can select, delete or edit them. Codes from the
 * Enter key, the manual button and the GetQrCodeData broadcast all reach the handler as message
 * 2045. The handler runs one lookup at a time: mlookupCode marks the lookup in progress, later
 * codes wait in mPendingCodes, and every reply clears the marker and starts the next queued code.
 * Other broadcasts edit a row's loc or qty or reset the list. The next-step button packs the
 * selected rows into one string and opens D006Data0801Activity.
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
import com.lannelor.c5hand.view.adapter.D006ListUpdate08TableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class D006Data08Activity extends FinalActivity
{
	@ViewInject(id = R.id.yong_title_item_button, click="btnTitleItem") Button yong_title_item_button;
	@ViewInject(id = R.id.noselect_btn, click="btnNoSelect") Button noselect_btn;
	@ViewInject(id = R.id.yesselect_btn, click="btnYesSelect") Button yesselect_btn;
	@ViewInject(id = R.id.yong_title_text_tv) TextView yong_title_text_tv;
	@ViewInject(id = R.id.yongmeum_layout_all) RelativeLayout yongmeum_layout_all;
	@ViewInject(id = R.id.yong_title_back_button, click="btnTitleBack") ImageButton yong_title_back_button;
	@ViewInject(id = R.id.manual_btn, click="btnCodeItem") Button manual_btn;
	@ViewInject(id = R.id.qrcode_btn, click="btnQrItem") Button qrcode_btn;
	@ViewInject(id = R.id.data_listview) XListView data_listview;
	@ViewInject(id = R.id.show_text) TextView show_text;
	EditText carnum_txt;
	/**
	 * Codes whose lookup returned rows, newest first; the handler rejects any code already in it.
	 * It is static and is recreated on each onCreate, so it is shared by all instances and emptied
	 * when a new screen starts.
	 */
	public static ArrayList<String> selectCodeList;
	/**
	 * Rows shown in the list. It can also hold a single row with menu id "xxxxx" and no data,
	 * which stands for an empty list and is skipped by deletion and by the next-step packing.
	 */
	public ArrayList<OpenMenu> lstOpenMenu;
	private D006ListUpdate08TableAdapter d006ListUpdateTableAdapter = null;
	private AsynOrderD006Loader myAsynOrderD006Loader;
	/**
	 * Last code taken from the input field and sent on as the "lastcode" extra; it is cleared when
	 * a lookup fails or a code is a duplicate.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up, which 3048 records; "" when no lookup runs
	// Codes entered while a lookup is running, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	public String m_appcode = "";
	private String murldata = "";
	/**
	 * The delete-confirm overlay, added to the root layout and shown or hidden by visibility
	 * rather than as a dialog.
	 */
	private View mSelectDeleteView = null;
	/**
	 * Zero-based index into lstOpenMenu of the row picked by the last long click; the delete
	 * overlay acts on it.
	 */
	private int m_position = 0;
	private EditText m_edit_in_content_data;
	private View mSelectUpdateView = null;
	/**
	 * Menu id of the row whose quantity is being edited; the save button matches rows against it.
	 */
	private String m_edit_itemvalue = "";
	
	/**
	 * Built on the main thread during construction, so every message is handled there one at a
	 * time. Worker threads only post messages, which keeps mlookupCode and mPendingCodes on a
	 * single thread.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Whatever the case, startNextPendingCode runs afterwards, so each reply that clears
			// mlookupCode releases the next queued code.
			switch (msg.what)
			{
				// Failed lookup: plays the fail sound and, only when the list has no rows at all
				// (not even the placeholder), hides the buttons and shows the message in
				// show_text. Clearing mlookupCode ends the lookup so the queue can move on.
				case 4048:

					if (mp_fail == null) {mp_fail = MediaPlayer.create(D006Data08Activity.this, R.raw.fail);}
					mp_fail.start();
					if (lstOpenMenu != null && lstOpenMenu.size() <= 0)
					{
						yong_title_item_button.setVisibility(View.GONE);
						yesselect_btn.setVisibility(View.GONE);
						noselect_btn.setVisibility(View.GONE);
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(D006Data08Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 3048:
					try
					{
						// Unchecked cast: the loader is expected to reply with a list of OpenMenu.
						ArrayList<OpenMenu> vlstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
						// Rows from a new scan are appended when rows already exist. Otherwise the
						// received list itself becomes lstOpenMenu, and a lone placeholder row is
						// replaced.
						if (lstOpenMenu != null && lstOpenMenu.size() > 0 && !lstOpenMenu.get(0).getMenuid().equals("xxxxx"))
						{
							lstOpenMenu.addAll(vlstOpenMenu);
						} else
						{
							lstOpenMenu = new ArrayList<OpenMenu>();
							lstOpenMenu = vlstOpenMenu;
						}
						if (lstOpenMenu != null && lstOpenMenu.size() > 0)
						{
							// Every row, including earlier ones, is reset to selected and given
							// the current app code, url and title. Any deselection made before
							// this scan is therefore lost, and the adapter is rebuilt over the
							// whole list.
							for (int i = 0; i < lstOpenMenu.size(); i++)
							{
								lstOpenMenu.get(i).setIsselect(1);
								lstOpenMenu.get(i).setAppcode(m_appcode);
								lstOpenMenu.get(i).setUrldata(murldata);
								lstOpenMenu.get(i).setApptitle(yong_title_text_tv.getText().toString());
							}

							d006ListUpdateTableAdapter = new D006ListUpdate08TableAdapter(D006Data08Activity.this,data_listview, lstOpenMenu);
							data_listview.setAdapter(d006ListUpdateTableAdapter);
							data_listview.setPullLoadEnable(false);
							data_listview.setPullRefreshEnable(false);
							yong_title_item_button.setVisibility(View.VISIBLE);
							yesselect_btn.setVisibility(View.VISIBLE);
							noselect_btn.setVisibility(View.VISIBLE);
							// The newest code goes first. It is the code sent to the loader.
							for (OpenMenu row : vlstOpenMenu) row.setLastcode(mlookupCode);
							selectCodeList.add(0, mlookupCode);
						}
						// mlookupCode is cleared only here, after the new rows were tagged and the
						// code was pushed to selectCodeList. Clearing it earlier would tag the
						// rows with "" and record "" as a scanned code.
						show_text.setVisibility(View.GONE);
						mlookupCode = "";
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						if (mp_success == null) {mp_success = MediaPlayer.create(D006Data08Activity.this, R.raw.success);}
						mp_success.start();
						
						Toast.makeText(D006Data08Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}

					break;
				// A code arrives from the input, from the QR broadcast or from the queue. Example:
				// A and B are scanned quickly. A starts a lookup and B is queued. A's reply clears
				// mlookupCode, and startNextPendingCode resends B as 2045. If B had been queued
				// twice and its first lookup returned rows, the second copy is now found in
				// selectCodeList and rejected.
				case 2045:
					try
					{
						if (!mlookupCode.equals(""))
						{
							mPendingCodes.add(msg.obj.toString());
						}
						else if (!selectCodeList.contains(msg.obj.toString()))
						{
							mlookupCode = msg.obj.toString();
							if (myAsynOrderD006Loader == null)
							{myAsynOrderD006Loader = new AsynOrderD006Loader(handler);}
							// The loader is created on first use with this handler, so its replies
							// come back through handleMessage. The code is sent together with the
							// fixed procedure name and the app code.
							myAsynOrderD006Loader.getLotinfoListMethod(murldata, "pro_getinfo_040804", m_appcode, msg.obj.toString(), "");
						} 
						else
						{
							mlastCode = "";
							Toast.makeText(D006Data08Activity.this, "已扫描过", Toast.LENGTH_LONG).show();
						}
						carnum_txt.setText("");
						carnum_txt.requestFocus();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}

					break;
				// Handled the same way as the failure case above, with the fail sound.
				case 4050:
					if (mp_fail == null) {mp_fail = MediaPlayer.create(D006Data08Activity.this, R.raw.fail);}
					mp_fail.start();
					if (lstOpenMenu != null && lstOpenMenu.size() <= 0)
					{
						yong_title_item_button.setVisibility(View.GONE);
						yesselect_btn.setVisibility(View.GONE);
						noselect_btn.setVisibility(View.GONE);
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(D006Data08Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				// Same as the other failure cases but without a sound.
				case 4049:
					if (lstOpenMenu != null && lstOpenMenu.size() <= 0)
					{
						yong_title_item_button.setVisibility(View.GONE);
						yesselect_btn.setVisibility(View.GONE);
						noselect_btn.setVisibility(View.GONE);
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(D006Data08Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				default:
					// A lookup reply with no result code (an empty list) ends the lookup too.
					mlookupCode = "";
					break;
			}
			startNextPendingCode();
		}
	};

	/**
	 * Starts a queued code only when no lookup is running. It sends a message instead of calling
	 * the lookup directly, so the code is handled on a later pass of handleMessage after the
	 * current one returns. Removing index 0 keeps the codes in the order they were entered.
	 */
	private void startNextPendingCode()
	{
		if (mlookupCode.equals("") && mPendingCodes.size() > 0)
		{
			handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
		}
	}

	/**
	 * Registered in onCreate for four actions and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A scanned code goes through the same path as a typed one: it is put in the input
			// field and btnCodeItem is called. Passing a null view is fine because
			// hideInputMethodManager does not use it.
			if (intent.getAction().equals("GetQrCodeData"))
			{
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
			else if (intent.getAction().equals("SelectLikeLocData"))
			{
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				// Applies only when typedata is "listupdate", the item id and data are both
				// non-empty, and the data contains a comma. Each row with a matching menu id gets
				// its first "loc" field set; the break leaves only the inner loop. btnTitleItem
				// later keeps the part before the first comma.
				if (strTypeData.equals("listupdate") && !strItemValue.equals("") && !strData.equals("") && strData.indexOf(",") > -1) 
				{if (lstOpenMenu != null && lstOpenMenu.size() > 0)
				{
					for (int i=0;i<lstOpenMenu.size();i++)
					{
						if (lstOpenMenu.get(i).getMenuid().equals(strItemValue))
						{
							final ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
							for (int j = 0; j < listDataD006.size(); j++) 
							{
								final DataD006 dataD006 = listDataD006.get(j);
								if (dataD006.getMean().toLowerCase().equals("loc"))
								{
									dataD006.setValue(strData);
									d006ListUpdateTableAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}
					}
				}
			}
			else if (intent.getAction().equals("updateListQty")) 
			{
				// Opens the quantity editor prefilled with the current value; the save button
				// writes to the row whose menu id was remembered here.
				String strdatavalue = intent.getStringExtra("datavalue");
				m_edit_itemvalue = intent.getStringExtra("itemvalue");
				mSelectUpdateView.setVisibility(View.VISIBLE);
				m_edit_in_content_data.setText(strdatavalue);
			}
			else if (intent.getAction().equals("hideListShowData")) 
			{
				// Empties the list in place and leaves only the placeholder row. selectCodeList is
				// left unchanged, so codes scanned before the reset are still rejected as
				// duplicates.
				lstOpenMenu.clear();
				OpenMenu openMenu_no = new OpenMenu();
				openMenu_no.setMenuid("xxxxx");
				openMenu_no.setLstdatad006(null);
				lstOpenMenu.add(openMenu_no);
				
				d006ListUpdateTableAdapter = new D006ListUpdate08TableAdapter(D006Data08Activity.this, data_listview, lstOpenMenu);
				data_listview.setAdapter(d006ListUpdateTableAdapter);

				data_listview.setPullLoadEnable(false);
				data_listview.setPullRefreshEnable(false);
				yong_title_item_button.setVisibility(View.GONE);
				yesselect_btn.setVisibility(View.GONE);
				noselect_btn.setVisibility(View.GONE);
				
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the screen on while scanning.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_d006_08scan);

		// Both lists exist before initDate wires up the listeners and before the receiver is
		// registered, because both of them read these lists.
		selectCodeList = new ArrayList<String>();
		lstOpenMenu = new ArrayList<OpenMenu>();

		initDate();
		registeredBroadcast();
	}

	private void initDate()
	{
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("下一步");
		yong_title_item_button.setVisibility(View.GONE);
		yesselect_btn.setVisibility(View.GONE);
		noselect_btn.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null)
		{
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		
		carnum_txt = findViewById(R.id.carnum_txt);
		
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean isConsume = false; 
				try 
				{
					// Acts only on a real Enter key event with non-blank text. When an editor
					// action arrives without a key event, event is null, and false is returned so
					// the default handling runs.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !carnum_txt.getText().toString().trim().equals("")) 
					{
						mlastCode = carnum_txt.getText().toString().trim();
						final String code = mlastCode;
						// The thread only posts the 2045 message; the lookup decision is made
						// later on the handler's thread.
						Thread lacalTread = new Thread()
						{
							public void run()
							{
								Message Msg = new Message();
								Msg.what = 2045;
								Msg.obj = code;
								handler.sendMessage(Msg);
							}
						};
						lacalTread.start();
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						isConsume = true;
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				return isConsume;
			}
		});
		
		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			@Override 
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int clickedPosition, long id) 
			{
				// 处理长按事件
				int position = clickedPosition - 1;
				// The placeholder row cannot be picked for deletion.
				if (!lstOpenMenu.get(position).getMenuid().equals("xxxxx"))
				{
					m_position = position;
					mSelectDeleteView.setVisibility(View.VISIBLE);
				}
							
				return true; 
			} 
		});
		
		mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
		
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				 
				// Common.removeScannedRow receives the row list, the chosen index and the
				// scanned-code list; the adapter is then told to redraw.
				Common.removeScannedRow(lstOpenMenu, m_position, selectCodeList);
				d006ListUpdateTableAdapter.notifyDataSetChanged();
				mSelectDeleteView.setVisibility(View.GONE);
			      // If the deletion emptied the list, the placeholder row is put back so the
			      // adapter still has a row to show.
			      if (lstOpenMenu != null && lstOpenMenu.size() <= 0)
	              {
	              	OpenMenu openMenu_no = new OpenMenu();
	              	openMenu_no.setMenuid("xxxxx");
	              	openMenu_no.setLstdatad006(null);
	              	lstOpenMenu.add(openMenu_no);
	              }
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0)
				{
					yong_title_item_button.setVisibility(View.GONE);
					yesselect_btn.setVisibility(View.GONE);
					noselect_btn.setVisibility(View.GONE);
					show_text.setVisibility(View.GONE);
				}
			}
		});
		
		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView);
		
		
		
		mSelectUpdateView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectedit2, null);
		m_edit_in_content_data = mSelectUpdateView.findViewById(R.id.edit_in_qty_data);
		Button edit_save_btn = mSelectUpdateView.findViewById(R.id.edit_save_btn);
		Button edit_clear_btn = mSelectUpdateView.findViewById(R.id.edit_clear_btn);
		
		edit_save_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Writes the trimmed text, even an empty one, into the first "qty" field of each
				// row matching m_edit_itemvalue. An empty quantity is caught later by
				// btnTitleItem.
				if (lstOpenMenu != null && lstOpenMenu.size() > 0) 
				{
					for (int i=0;i<lstOpenMenu.size();i++)
					{
						if (lstOpenMenu.get(i).getMenuid().equals(m_edit_itemvalue)) 
						{
							final ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
							for (int j = 0; j < listDataD006.size(); j++) 
							{
								final DataD006 dataD006 = listDataD006.get(j);
								if (dataD006.getMean().toLowerCase().equals("qty"))
								{
									dataD006.setValue(m_edit_in_content_data.getText().toString().trim());
									d006ListUpdateTableAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}
				mSelectUpdateView.setVisibility(View.GONE);
				// The keyboard opened for the edit field is hidden once the overlay closes.
				InputMethodManager manager = ((InputMethodManager) D006Data08Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
			}
		});
		edit_clear_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mSelectUpdateView.setVisibility(View.GONE);
				InputMethodManager manager = ((InputMethodManager) D006Data08Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
			}
	    });
		mSelectUpdateView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectUpdateView);



	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the receiver and the sound players; the players are created lazily in the
		// handler and may still be null here.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	public void registeredBroadcast()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("updateListQty");
		filter.addAction("hideListShowData");
		filter.setPriority(1);
		// From API 33 the receiver must declare whether it is exported; registering it as not
		// exported limits it to broadcasts from this app. The priority matters only for ordered
		// broadcasts.
		if (Build.VERSION.SDK_INT >= 33)
		{
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			this.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Asks for confirmation whenever the list has any row; the placeholder counts as a row, so the
	 * dialog also appears after a reset.
	 */
	public  void btnTitleBack(View v)
	{
		if (lstOpenMenu != null && lstOpenMenu.size() > 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					D006Data08Activity.this.finish();
				}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		} else
		{
			D006Data08Activity.this.finish();
		}
	}

	/**
	 * Marks every row, the placeholder included, as selected and redraws.
	 */
	public  void btnYesSelect(View v)
	{
		if (lstOpenMenu != null && lstOpenMenu.size() > 0)
		{
			for (int i = 0; i < lstOpenMenu.size(); i++)
			{
				lstOpenMenu.get(i).setIsselect(1);
			}
			d006ListUpdateTableAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the selection on every row and redraws.
	 */
	public  void btnNoSelect(View v)
	{
		if (lstOpenMenu != null && lstOpenMenu.size() > 0)
		{
			for (int i = 0; i < lstOpenMenu.size(); i++)
			{
				lstOpenMenu.get(i).setIsselect(0);
			}
			d006ListUpdateTableAdapter.notifyDataSetChanged();
		}
	}

	public  void btnQrItem(View v)
	{
		// Opens the camera capture screen with category "back".
		Intent intent = new Intent(D006Data08Activity.this,CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/**
	 * Same path as pressing Enter, but the field is not cleared here; the 2045 handler clears it.
	 * A blank field only shows a toast.
	 */
	public  void btnCodeItem(View v)
	{
		if (!carnum_txt.getText().toString().trim().equals(""))
		{
			mlastCode = carnum_txt.getText().toString().trim();
			final String code = mlastCode;
			Thread lacalTread = new Thread()
			{
				public void run()
				{
					Message Msg = new Message();
					Msg.what = 2045;
					Msg.obj = code;
					handler.sendMessage(Msg);
				}
			};
			lacalTread.start();
		} 
		else
		{
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(D006Data08Activity.this, "不能为空",Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	/**
	 * Builds "NBR|LINE|QTY|LOC" for each selected, non-placeholder row and joins the rows with
	 * ";". Example: two rows give "N1|10|5|A1;N1|20|3|B2". Any row missing qty or loc adds a
	 * "|"-separated message, and while any message exists nothing is opened.
	 */
	public  void btnTitleItem(View v)
	{
		if (lstOpenMenu != null && lstOpenMenu.size() > 0)
		{
			String vvNBR = "";
			String vvLINE = "";
			String vvQTY = "";
			String vvLOC = "";
			String vvEmpNo = "";
			String vvEmpName = "";

			String strData = "";
			String strMsg = "";
			ArrayList<DataD006> listDataD006;
			int intsizecount = 0;
			for (int i = 0; i < lstOpenMenu.size(); i++) 
			{
				if (!lstOpenMenu.get(i).getMenuid().equals("xxxxx") && lstOpenMenu.get(i).getIsselect() == 1) 
				{
					intsizecount = intsizecount + 1;
					listDataD006 = lstOpenMenu.get(i).getLstdatad006();
					// The per-row fields are reset for each row. The employee fields are not
					// reset: the first non-empty emp value among the selected rows wins.
					vvNBR = "";
					vvLINE = "";
					vvQTY = "";
					vvLOC = "";
					
					for (int j = 0; j < listDataD006.size(); j++) 
					{
						final DataD006 dataD006 = listDataD006.get(j);
						if (dataD006.getMean().toLowerCase().equals("nbr"))
						{
							vvNBR = dataD006.getValue();
						}
						else if (dataD006.getMean().toLowerCase().equals("line"))
						{
							vvLINE = dataD006.getValue();
						}
						else if (dataD006.getMean().toLowerCase().equals("qty"))
						{
							vvQTY = dataD006.getValue();
						}
						else if (dataD006.getMean().toLowerCase().equals("loc")) 
						{
							if (!dataD006.getValue().equals(",") && !dataD006.getValue().equals("")) 
							{
								// Takes the part before the first comma. "A1,Shelf" gives "A1",
								// while ",B" gives "", which then raises the missing-location
								// message.
								vvLOC = dataD006.getValue().split(",", -1)[0];
							}
						}
						else if (dataD006.getMean().toLowerCase().equals("emp")) 
						{
							if (!dataD006.getValue().equals(",") && !dataD006.getValue().equals("") && vvEmpNo.equals("")) 
							{
								// "E01,Name" gives number E01 and name "Name"; a value without a
								// comma gives that value as the number and an empty name.
								String[] vvEmp = dataD006.getValue().split(",");
								vvEmpNo = vvEmp[0];
								vvEmpName = vvEmp.length > 1 ? vvEmp[1] : "";
							}
						}
					}

					if (vvQTY.equals("")) 
					{
						if (strMsg.equals("")) 
						{strMsg = "行号:" + vvLINE + "的数量为空";} 
						else
						{strMsg = strMsg + "|行号:" + vvLINE + "的数量为空";}
					}
					if (vvLOC.equals("")) 
					{
						if (strMsg.equals(""))
						{strMsg = "行号:" + vvLINE + "库位的为空";} 
						else 
						{strMsg = strMsg + "|行号:" + vvLINE + "库位的为空";}
					}
					if (strData.equals("")) 
					{strData = vvNBR + "|" + vvLINE + "|" + vvQTY + "|" + vvLOC;} 
					else 
					{strData = strData + ";" + vvNBR + "|" + vvLINE + "|" + vvQTY + "|" + vvLOC;}
				}
			}

			if (intsizecount > 0) 
			{
				if (strMsg.equals(""))
				{
					Intent intent = new Intent();
					intent = new Intent(D006Data08Activity.this,D006Data0801Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", murldata);
					intent.putExtra("apptitle", yong_title_text_tv.getText().toString());
					intent.putExtra("datadata", strData);
					// mlastCode is the most recently entered code, which may be "" if its lookup
					// failed or it was a duplicate.
					intent.putExtra("lastcode", mlastCode);
					intent.putExtra("empno", vvEmpNo);
					intent.putExtra("empname", vvEmpName);
					startActivity(intent);
				}
				else
				{Toast.makeText(D006Data08Activity.this, strMsg, Toast.LENGTH_LONG).show();}
			}else
			{Toast.makeText(D006Data08Activity.this, "您还没有选择资料", Toast.LENGTH_LONG).show();}
		} else
		{Toast.makeText(D006Data08Activity.this, "没有资料", Toast.LENGTH_LONG).show();}
	}

	/**
	 * The view argument is ignored; the keyboard is always hidden through the input field's window
	 * token.
	 */
	public void hideInputMethodManager(View v)
	{
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}
}
