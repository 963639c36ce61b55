/*
 * Binds each OpenMenu row to a card that sorts the row's DataD006 fields by their mean. Fields
 * meaning qty, loc, dept, cost_obj, pj_type or pbm_nbr each fill their own text view. Every other
 * field is joined line by line into one summary text. Tapping the qty text sends an
 * "updateListQty" broadcast carrying the row's menu id and quantity. Tapping any of the other five
 * opens its list activity with appcode, urldata, typedata "listupdate" and the menu id;
 * PbmNumListActivity also gets the row's first comma-separated pj_type value. Rows whose menu id
 * is "xxxxx" are collapsed, and their taps do nothing.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.d006.CostObjMstrListActivity;
import com.lannelor.c5hand.view.d006.DeptMstrListActivity;
import com.lannelor.c5hand.view.d006.LocMstrListActivity;
import com.lannelor.c5hand.view.d006.PbmNumListActivity;
import com.lannelor.c5hand.view.d006.PjTypeListActivity;

import java.util.ArrayList;

public class D006Data10ListUpdateTableAdapter extends BaseAdapter {

	/**
	 * The rows are held by reference, not copied, so getCount and getView always read the caller's
	 * current list.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * The context is kept for two jobs: building the inflater here, and starting activities or
	 * sending broadcasts from the click handlers.
	 */
	public D006Data10ListUpdateTableAdapter(Activity context, ListView listView, ArrayList<OpenMenu> lstOpenMenu) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.lstOpenMenu = lstOpenMenu;
	}

	public int getCount() {
		return lstOpenMenu.size();// 返回数组的长度
	}

	public Object getItem(int position) {
		return lstOpenMenu.get(position);
	}

	/**
	 * Ids are plain list positions; for example, the third row gets id 2.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getView方法设置每个view的展示方式
	 * 
	 * @param position
	 *            :当前项的position
	 * @param convertView
	 *            :view
	 */
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a tag is treated like a new one and re-inflated, so the
		// ViewHolder cast below only ever sees views this method tagged.
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = inflater
					.inflate(R.layout.item_common_choose_d006data05, parent, false);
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OpenMenu openMenu = lstOpenMenu.get(position);
		
		// Visibility is set in both branches because a recycled view may still carry the previous
		// row's GONE or VISIBLE state.
		if(openMenu.getMenuid().equals("xxxxx")){
			holder.item_choose_list_gv_layout.setVisibility(View.GONE);
		}else{
			holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
		}
		

		
		ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
		
		String vqty = "";
		String vvPJ_TYPE = "";
		
		String strShowData = "";
		// All six field texts are cleared first, so a recycled row never shows a value from
		// another row when this row lacks that field.
		holder.item_choose_list_lv_text_name1.setText("");
		holder.item_choose_list_lv_text_name2.setText("");
		holder.item_choose_list_lv_text_name3.setText("");
		holder.item_choose_list_lv_text_name4.setText("");
		holder.item_choose_list_lv_text_name5.setText("");
		holder.item_choose_list_lv_text_name6.setText("");
		// A null field list leaves every text empty and the summary blank.
		if(listDataD006!=null){
			for (int i = 0; i < listDataD006.size(); i++) {
				DataD006 dataD006 = listDataD006.get(i);
				
				// The match on mean ignores case, and each matched field shows as "column：value"
				// with a full-width colon. If two fields share a mean, the later one overwrites
				// the text.
				if (dataD006.getMean().toLowerCase().equals("qty")) {
					holder.item_choose_list_lv_text_name1.setText(dataD006.getCol()+"："+dataD006.getValue());
					vqty = dataD006.getValue();
				}else if (dataD006.getMean().toLowerCase().equals("loc")) {
					holder.item_choose_list_lv_text_name2.setText(dataD006.getCol()+"："+dataD006.getValue());
				}else if (dataD006.getMean().toLowerCase().equals("dept")) {
					holder.item_choose_list_lv_text_name3.setText(dataD006.getCol()+"："+dataD006.getValue());
				}else if (dataD006.getMean().toLowerCase().equals("cost_obj")) {
					holder.item_choose_list_lv_text_name4.setText(dataD006.getCol()+"："+dataD006.getValue());
				}else if (dataD006.getMean().toLowerCase().equals("pj_type")) {
					holder.item_choose_list_lv_text_name5.setText(dataD006.getCol()+"："+dataD006.getValue());
					// Only the first comma-separated part is kept. For example, "A1,desc" gives
					// "A1", while null, "" or a lone "," gives "". The limit -1 keeps trailing
					// empty parts, but only index 0 is read.
					if(dataD006.getValue()!=null && !dataD006.getValue().equals("") && !dataD006.getValue().equals(",")){
						vvPJ_TYPE = dataD006.getValue().split(",", -1)[0];
					}else{
						vvPJ_TYPE = "";
					}
				}else if (dataD006.getMean().toLowerCase().equals("pbm_nbr")) {
					holder.item_choose_list_lv_text_name6.setText(dataD006.getCol()+"："+dataD006.getValue());
				}else{
					// Each unmatched field is appended with a trailing newline, except when it is
					// the very last element of the whole field list.
					if(listDataD006.size()==(i+1)){
						strShowData = strShowData + dataD006.getCol()+"："+dataD006.getValue()+"";
					}else{
						strShowData = strShowData + dataD006.getCol()+"："+dataD006.getValue()+"\n";
					}
				}
			
			}
		}
		
		// If the last element was one of the six dedicated fields, the summary still ends with a
		// newline. For example, fields [note, qty] build "note：x\n", which this trims to "note：x".
		if(strShowData.endsWith("\n")){
			strShowData = strShowData.substring(0,strShowData.length()-1);
		}
		holder.item_choose_list_lv_text_name.setText(strShowData);
		
		// Final copies let the anonymous listeners capture this bind's values. All listeners are
		// reattached on every bind, replacing those left on a recycled row.
		final String vvqty = vqty;
		
		// The quantity is not edited here. The tap only broadcasts the menu id and the qty value
		// found above, which is empty when the row had no qty field.
		holder.item_choose_list_lv_text_name1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					
					Intent intentHide = new Intent("updateListQty");
					intentHide.putExtra("itemvalue", openMenu.getMenuid());
					intentHide.putExtra("datavalue", vvqty);
					context.sendBroadcast(intentHide);
					
				}
			}
		});
		
		// The loc, dept, cost_obj and pj_type handlers each start their activity with the same
		// four extras, with itemvalue set to this row's menu id.
		holder.item_choose_list_lv_text_name2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					
					Intent intent = new Intent(context, LocMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
					
				}
			}
		});
		
		holder.item_choose_list_lv_text_name3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					
					Intent intent = new Intent(context, DeptMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
					
				}
			}
		});
		
		holder.item_choose_list_lv_text_name4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					
					Intent intent = new Intent(context, CostObjMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
					
				}
			}
		});
		
		// Captured only for the PbmNumListActivity handler, which passes it as the "pjtype" extra.
		final String m_vvPJ_TYPE = vvPJ_TYPE;
		
		holder.item_choose_list_lv_text_name5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					
					Intent intent = new Intent(context, PjTypeListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
					
				}
			}
		});
		

		// The pjtype extra reflects the pj_type field as it was at bind time. A later change to
		// that field reaches this extra only after the row is bound again.
		holder.item_choose_list_lv_text_name6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					
					Intent intent = new Intent(context, PbmNumListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					intent.putExtra("pjtype", m_vvPJ_TYPE);
					context.startActivity(intent);
					
				}
			}
		});

		

		return convertView;

	}

	/**
	 * Caches one inflated row's child views. It is stored as the row's tag so that findViewById
	 * runs only when the row is inflated.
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

}
