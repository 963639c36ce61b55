/*
 * Renders each OpenMenu as one list row whose six labelled text fields and one free-form summary
 * are filled from that row's DataD006 entries, and turns taps on the fields into actions. getView
 * sorts each entry by its mean, matched case-insensitively, into the lot, loc, dept, qty, rmks or
 * tel field, and joins every other entry into the summary text. Taps on the lot, qty and rmks
 * fields broadcast the row's menu id and that field's value. Taps on the loc, dept and tel fields
 * open a picker activity with the row's app code, URL data and menu id.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.d006.DeptMstrListActivity;
import com.lannelor.c5hand.view.d006.EmpMstrListActivity;
import com.lannelor.c5hand.view.d006.LocMstrListActivity;

import java.util.ArrayList;

public class D006ListUpdate3TableAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Held by reference, not copied, and read live by getCount and getView, so it must not be
	 * null, and changes to this same list appear the next time the ListView asks for rows.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;
	
	public D006ListUpdate3TableAdapter(Activity context, ListView listView, ArrayList<OpenMenu> mlstOpenMenu){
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
		// Ids are plain row positions, so they shift when rows are inserted or removed.
		return position;
	}
	
	/**
	 * Caches a row's looked-up views in the row view's tag so recycled rows skip findViewById. The
	 * layout field wraps the whole row, the unsuffixed name field holds the summary, and the name
	 * fields suffixed 1 to 6 hold the labelled values.
	 */
	class ViewHolder {
		public LinearLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name;
		public TextView item_choose_list_lv_text_name1;
		public TextView item_choose_list_lv_text_name2;
		public TextView item_choose_list_lv_text_name3;
		public TextView item_choose_list_lv_text_name4;
		public TextView item_choose_list_lv_text_name5;
		public TextView item_choose_list_lv_text_name6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		OpenMenu openMenu;
		
		// A recycled view that has no tag is treated like no view at all, and a fresh row is
		// inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		}else {
			convertView =  this.inflater.inflate(R.layout.item_common_choose8, parent, false);
			holder = new ViewHolder();
			holder.item_choose_list_gv_layout = convertView.findViewById(R.id.item_choose_list_gv_layout);
			holder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_text_name1 = convertView.findViewById(R.id.item_choose_list_lv_text_name1);
			holder.item_choose_list_lv_text_name2 = convertView.findViewById(R.id.item_choose_list_lv_text_name2);
			holder.item_choose_list_lv_text_name3 = convertView.findViewById(R.id.item_choose_list_lv_text_name3);
			holder.item_choose_list_lv_text_name4 = convertView.findViewById(R.id.item_choose_list_lv_text_name4);
			holder.item_choose_list_lv_text_name5 = convertView.findViewById(R.id.item_choose_list_lv_text_name5);
			holder.item_choose_list_lv_text_name6 = convertView.findViewById(R.id.item_choose_list_lv_text_name6);
			convertView.setTag(holder);
		}
		openMenu = lstOpenMenu.get(position);
		// placeholder rows ("xxxxx") are hidden
		if(openMenu.getMenuid().equals("xxxxx")) {
			holder.item_choose_list_gv_layout.setVisibility(View.GONE);
		}else {
			holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
		}
		ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
		String vvLot = "";
		String vvQty = "";
		String vvRmks = "";
		String strShowData = "";
		// Recycled rows still carry the previous row's text, so every labelled field is cleared
		// first; a field whose mean is absent from this row then stays empty.
		holder.item_choose_list_lv_text_name1.setText("");
		holder.item_choose_list_lv_text_name2.setText("");
		holder.item_choose_list_lv_text_name3.setText("");
		holder.item_choose_list_lv_text_name4.setText("");
		holder.item_choose_list_lv_text_name5.setText("");
		holder.item_choose_list_lv_text_name6.setText("");
		if(listDataD006!=null) {
			for(int i=0;i<listDataD006.size();i++) {
				 DataD006 dataD006 = listDataD006.get(i);
				 // Matching lower-cases mean, so "LOT" and "Lot" both fill field 1; if two entries
				 // share a mean, the later one overwrites both the text and the captured value.
				 if(dataD006.getMean().toLowerCase().equals("lot")) {
					 // Each labelled field shows the column caption and the value, separated by a
					 // full-width colon.
					 holder.item_choose_list_lv_text_name1.setText(dataD006.getCol()+"："+dataD006.getValue());
					 vvLot = dataD006.getValue();
				}else if(dataD006.getMean().toLowerCase().equals("loc")) {
					 holder.item_choose_list_lv_text_name2.setText(dataD006.getCol()+"："+dataD006.getValue());
				}else if(dataD006.getMean().toLowerCase().equals("dept")) {
						 holder.item_choose_list_lv_text_name3.setText(dataD006.getCol()+"："+dataD006.getValue());
				}else if(dataD006.getMean().toLowerCase().equals("qty")) {
						 holder.item_choose_list_lv_text_name4.setText(dataD006.getCol()+"："+dataD006.getValue());
						 vvQty = dataD006.getValue();
				}else if(dataD006.getMean().toLowerCase().equals("rmks")) {
						 holder.item_choose_list_lv_text_name5.setText(dataD006.getCol()+"："+dataD006.getValue());
						 vvRmks = dataD006.getValue();
				}else if(dataD006.getMean().toLowerCase().equals("tel")) {
						 holder.item_choose_list_lv_text_name6.setText(dataD006.getCol()+"："+dataD006.getValue());
				}else if(listDataD006.size()==i+1) {
					strShowData = strShowData + dataD006.getCol()+"："+dataD006.getValue();
				}else {
					strShowData = strShowData + dataD006.getCol()+"："+dataD006.getValue()+"\n";
				}
			}
		}
		// Only the final unmatched entry can leave a newline at the end, so removing one character
		// is enough; the example above ends as "a\nb".
		if(strShowData.endsWith("\n")){
			 strShowData = strShowData.substring(0, strShowData.length()-1);
		}
		holder.item_choose_list_lv_text_name.setText(strShowData);
		
		// Anonymous listeners can capture only effectively final locals, and vvLot, vvQty and
		// vvRmks are reassigned in the loop, so final copies are taken; openMenu is assigned once
		// and is captured as is.
		final String vvvQty = vvQty;
		final String vvvLot = vvLot;
		final String vvvRmks = vvRmks;
		// Listeners are replaced on every bind, so a recycled row acts on the row it now shows,
		// and each listener re-checks the placeholder id so a placeholder row never sends or opens
		// anything.
		holder.item_choose_list_lv_text_name1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")) {
					// Implicit broadcast carrying only an action: any receiver registered for
					// "updateListLot" gets the menu id as itemvalue and the lot value as
					// datavalue, which is empty when the row has no lot entry.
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
					// Passes the row's appcode and urldata, plus typedata "listupdate" and the
					// menu id as itemvalue; the dept and tel taps build the same extras and differ
					// only in the activity class.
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
					// Same broadcast shape as the lot field, but carrying the qty value; the rmks
					// field below does the same under "updateListRmks".
					Intent intentHide = new Intent("updateListQty");
					intentHide.putExtra("itemvalue",openMenu.getMenuid());
					intentHide.putExtra("datavalue",vvvQty);
					context.sendBroadcast(intentHide);
				}
			}
		});
	
		holder.item_choose_list_lv_text_name5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")) {
					Intent intentHide = new Intent("updateListRmks");
					intentHide.putExtra("itemvalue",openMenu.getMenuid());
					intentHide.putExtra("datavalue",vvvRmks);
					context.sendBroadcast(intentHide);
				}
			}
		});
		
		holder.item_choose_list_lv_text_name6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")) {
					Intent intent = new Intent(context, EmpMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

}
