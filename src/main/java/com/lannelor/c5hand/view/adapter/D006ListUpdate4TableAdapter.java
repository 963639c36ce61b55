/*
 * Renders each OpenMenu as a list row with four labelled fields, a summary of the remaining
 * DataD006 entries, a save button and a delete button, and sends the row's data to
 * AsynOrderD006Loader. getView fills the lot, loc, dept and qty fields by each entry's mean,
 * matched case-insensitively, and joins the rest into the summary. Taps on lot and qty broadcast
 * their values, and taps on loc and dept open picker activities. The save button sends a
 * comma-joined record, and the delete button, after a confirmation dialog, sends the row's nbr
 * value, each to a URL derived from the row's urldata; one shared loader reports results through
 * the handler field.
 */
package com.lannelor.c5hand.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.d006.DeptMstrListActivity;
import com.lannelor.c5hand.view.d006.LocMstrListActivity;

import java.util.ArrayList;

/**
 * The lint suppression covers the anonymous Handler subclass in the handler field, which refers to
 * the adapter's context.
 */
@SuppressLint("HandlerLeak")
public class D006ListUpdate4TableAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created on the first save or delete tap and then reused for every row, so all requests
	 * report to the same handler.
	 */
	private AsynOrderD006Loader myAsynOrderD006Loader;
	private ArrayList<OpenMenu> lstOpenMenu = null;
	
	public D006ListUpdate4TableAdapter(Activity context, ListView listView, ArrayList<OpenMenu> mlstOpenMenu){
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.lstOpenMenu = mlstOpenMenu;
	}

	@Override
	public int getCount() {
		return lstOpenMenu.size() ;
	}

	@Override
	public Object getItem(int position) {
		return lstOpenMenu.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Same view cache as the text fields, plus the save and delete buttons of layout
	 * item_common_choose9.
	 */
	class ViewHolder {
		public LinearLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name;
		public TextView item_choose_list_lv_text_name1;
		public TextView item_choose_list_lv_text_name2;
		public TextView item_choose_list_lv_text_name3;
		public TextView item_choose_list_lv_text_name4;
		public Button item_choose_list_lv_btn;
		public Button item_delete_list_lv_btn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		OpenMenu openMenu;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		}else {
			convertView =  this.inflater.inflate(R.layout.item_common_choose9, parent, false);
			holder = new ViewHolder();
			holder.item_choose_list_gv_layout = convertView.findViewById(R.id.item_choose_list_gv_layout);
			holder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_text_name1 = convertView.findViewById(R.id.item_choose_list_lv_text_name1);
			holder.item_choose_list_lv_text_name2 = convertView.findViewById(R.id.item_choose_list_lv_text_name2);
			holder.item_choose_list_lv_text_name3 = convertView.findViewById(R.id.item_choose_list_lv_text_name3);
			holder.item_choose_list_lv_text_name4 = convertView.findViewById(R.id.item_choose_list_lv_text_name4);
			holder.item_choose_list_lv_btn = convertView.findViewById(R.id.item_choose_list_lv_btn);
			holder.item_delete_list_lv_btn = convertView.findViewById(R.id.item_delete_list_lv_btn);
			convertView.setTag(holder);
		}
		openMenu = lstOpenMenu.get(position);

		// placeholder rows ("xxxxx") are hidden
		if(openMenu.getMenuid().equals("xxxxx")) {
			holder.item_choose_list_gv_layout.setVisibility(View.GONE);
		}else {
			holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
		}
		
		holder.item_delete_list_lv_btn.setVisibility(View.VISIBLE);
		
		ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
		String vvLot = "";
		String vvQty = "";
		String strShowData = "";
		// Cleared because recycled rows keep the previous row's text; there are no rmks or tel
		// fields here, so entries with those means go to the summary like any other unmatched
		// entry.
		holder.item_choose_list_lv_text_name1.setText("");
		holder.item_choose_list_lv_text_name2.setText("");
		holder.item_choose_list_lv_text_name3.setText("");
		holder.item_choose_list_lv_text_name4.setText("");
		if(listDataD006!=null) {
			for(int i=0;i<listDataD006.size();i++) {
				 DataD006 dataD006 = listDataD006.get(i);
				 if(dataD006.getMean().toLowerCase().equals("lot")) {
					 holder.item_choose_list_lv_text_name1.setText(dataD006.getCol()+"："+dataD006.getValue());
					 vvLot = dataD006.getValue();
				 }else if(dataD006.getMean().toLowerCase().equals("loc")) {
					 holder.item_choose_list_lv_text_name2.setText(dataD006.getCol()+"："+dataD006.getValue());
				 }else if(dataD006.getMean().toLowerCase().equals("dept")) {
					 holder.item_choose_list_lv_text_name3.setText(dataD006.getCol()+"："+dataD006.getValue());
				 }else if(dataD006.getMean().toLowerCase().equals("qty")) {
					 holder.item_choose_list_lv_text_name4.setText(dataD006.getCol()+"："+dataD006.getValue());
					 vvQty = dataD006.getValue();
				}else if(listDataD006.size()==i+1) {
					strShowData = strShowData + dataD006.getCol()+"："+dataD006.getValue();
				}else {
					strShowData = strShowData + dataD006.getCol()+"："+dataD006.getValue()+"\n";
				}
			}
		}
		if(strShowData.endsWith("\n")){
			 strShowData = strShowData.substring(0, strShowData.length()-1);
		}
		holder.item_choose_list_lv_text_name.setText(strShowData);
		
		// Final copies for the anonymous listeners, since vvLot and vvQty are reassigned in the
		// loop.
		final String vvvQty = vvQty;
		final String vvvLot = vvLot;
		// Lot and qty taps broadcast the menu id as itemvalue and the value as datavalue under
		// "updateListLot" and "updateListQty"; loc and dept taps open their picker activities with
		// appcode, urldata, typedata "listupdate" and the menu id.
		holder.item_choose_list_lv_text_name1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")) {
					Intent intentHide = new Intent("updateListLot");
					intentHide.putExtra("itemvalue",openMenu.getMenuid());
					intentHide.putExtra("datavalue",vvvLot);
					context.sendBroadcast(intentHide);
				}
			}
		});
		
		holder.item_choose_list_lv_text_name2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")) {
					Intent intent = new Intent(context, LocMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
				}
			}
		});
		
		holder.item_choose_list_lv_text_name3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")) {
					Intent intent = new Intent(context, DeptMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
				}
			}
		});
		
		holder.item_choose_list_lv_text_name4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")) {
					Intent intentHide = new Intent("updateListQty");
					intentHide.putExtra("itemvalue",openMenu.getMenuid());
					intentHide.putExtra("datavalue",vvvQty);
					context.sendBroadcast(intentHide);
				}
			}
		});
		
		holder.item_choose_list_lv_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")) {
					// Re-reads the row's entries at tap time instead of using the values captured
					// at bind time.
					ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
					String vvNBR = ""; String vvLOT = ""; String vvLOC = ""; String vvDEPT = ""; String vvQTY = ""; 
					String strData = "";
					for(int i=0;i<listDataD006.size();i++) {
						 DataD006 dataD006 = listDataD006.get(i);
						 if(dataD006.getMean().toLowerCase().equals("nbr")) {
							 vvNBR = dataD006.getValue();
						 }else if(dataD006.getMean().toLowerCase().equals("lot")) {
							 vvLOT = dataD006.getValue();
						 }else if(dataD006.getMean().toLowerCase().equals("loc")) {
							 // Only the text before the first comma is sent for loc and dept:
							 // "A01,Shelf" gives "A01", and a value with no comma is sent whole.
							 vvLOC = dataD006.getValue().split(",", -1)[0];
						 }else if(dataD006.getMean().toLowerCase().equals("dept")) {
							 vvDEPT = dataD006.getValue().split(",", -1)[0];
						 }else if(dataD006.getMean().toLowerCase().equals("qty")) {
							 vvQTY = dataD006.getValue();
						 }
					}
					// Fields are joined in the fixed order nbr, lot, loc, dept, qty, and a mean
					// missing from the row leaves its slot empty, so nbr "N1" and qty "5" alone
					// give "N1,,,,5"; nbr, lot and qty are not split, so any commas in them add
					// separators to the record.
					strData = vvNBR+","+vvLOT+","+vvLOC+","+vvDEPT+","+vvQTY;
			        // The loader gets the handler so its results arrive as messages handled in the
			        // handler field below.
			        if (myAsynOrderD006Loader == null) {
			        	myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
			        }
			        // The save URL is the row's urldata with "pro_into_040611_1" replaced by
			        // "pro_into_040611_2"; if urldata lacks that text, it is sent unchanged.
			        myAsynOrderD006Loader.addCommonSaveDataAction(openMenu.getUrldata().replace("pro_into_040611_1","pro_into_040611_2"), openMenu.getAppcode(), strData);
				}
			}
		});
		
		holder.item_delete_list_lv_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")) {
					// Nothing is deleted until the positive button is pressed; the negative button
					// has no listener and only closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("您确定要删除吗?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// ignore repeated taps within 1.5 seconds
							long newektoclicktime = System.currentTimeMillis();
							// Common.yongclicktime is static, so its value is shared with any
							// other code that uses it. With a last accepted confirm at 10000 ms, a
							// confirm at 11200 is dropped and one at 11600 proceeds. Dropped taps
							// leave the timestamp unchanged, and a zero value lets the first
							// confirm through.
							if (Common.yongclicktime != 0 && newektoclicktime <= (Common.yongclicktime + 1500)) {
								return;
							}
							Common.yongclicktime = newektoclicktime;
							// Only the nbr entry is needed for the delete; if several entries have
							// mean nbr the last one wins, and with none an empty string is sent.
							ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
							String vvNBR = "";
							for(int i=0;i<listDataD006.size();i++) {
								 DataD006 dataD006 = listDataD006.get(i);
								 if(dataD006.getMean().toLowerCase().equals("nbr")) {
									 vvNBR = dataD006.getValue();
								 }
							}
					        if (myAsynOrderD006Loader == null) {
					        	myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
					        }
					        // The delete URL swaps "pro_into_040611_1" in urldata for
					        // "pro_del_040611", the same derivation the save button uses with a
					        // different target.
					        myAsynOrderD006Loader.addCommonDeleteDataAction(openMenu.getUrldata().replace("pro_into_040611_1","pro_del_040611"), openMenu.getAppcode(), vvNBR);
						}
					});
					builder.setNegativeButton("取消", null);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	 * that thread must have one, and toasts and broadcasts run on it.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what value not listed below is ignored.
            switch (msg.what) {
	           // Broadcasts "DeleteDataActionUpdateList" with no extras to any receiver registered
	           // for that action, then shows a fixed toast.
	           case 2043:
	        	    Intent intent = new Intent("DeleteDataActionUpdateList");
				    context.sendBroadcast(intent);
	        	    Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
	        	    break;
	           // Codes 2044 and 2001 show the text of msg.obj, so a sender using them must attach
	           // a non-null obj; 2000 shows a fixed toast.
	           case 2044:
	        	    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
	        	    break;
               case 2000:
	        	   Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
	        	   break;
	           case 2001:
	        	   Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
	        	   break;
            }
        }
    };

}
