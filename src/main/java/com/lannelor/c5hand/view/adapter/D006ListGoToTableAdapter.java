/*
 * Shows each OpenMenu row as a fixed multi-line block of its es_chr values (03 to 11, 13 and 14)
 * under hard-coded Chinese labels, plus a button. The button opens D006Data0101Activity with
 * appcode, urldata, apptitle and six es_chr values as data03, data07 to data10 and data12. Rows
 * whose menu id is "xxxxx" are collapsed, and their button does nothing.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.d006.D006Data0101Activity;

import java.util.ArrayList;

public class D006ListGoToTableAdapter extends BaseAdapter {

	private ArrayList<OpenMenu> lstOpenMenu = null;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * The context both builds the inflater and starts D006Data0101Activity from the button
	 * handler.
	 */
	public D006ListGoToTableAdapter(Activity context, ListView listView, ArrayList<OpenMenu> lstOpenMenu) {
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
		// An untagged recycled view is re-inflated, so the ViewHolder cast only ever applies to
		// views tagged here.
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = inflater
					.inflate(R.layout.item_common_choose5, parent, false);
			holder = new ViewHolder();
			holder.item_choose_list_gv_layout = convertView.findViewById(R.id.item_choose_list_gv_layout);
			holder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_btn = convertView.findViewById(R.id.item_choose_list_lv_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OpenMenu openMenu = lstOpenMenu.get(position);
		
		// Both branches are needed because a recycled view may keep the previous row's visibility.
		if(openMenu.getMenuid().equals("xxxxx")){
			holder.item_choose_list_gv_layout.setVisibility(View.GONE);
		}else{
			holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
		}
		

		String strShowData = "";

		// The text is rebuilt in full on each bind, so no reset is needed. Every line except the
		// last ends with a newline, and a null value shows as "null" through string concatenation.
		strShowData = strShowData + "采购单号"+"："+openMenu.getEs_chr03()+"\n";
		strShowData = strShowData + "供应商"+"："+openMenu.getEs_chr04()+"\n";
		strShowData = strShowData + "采购日期"+"："+openMenu.getEs_chr05()+"\n";
		strShowData = strShowData + "申请部门"+"："+openMenu.getEs_chr06()+"\n";
		strShowData = strShowData + "采购行号"+"："+openMenu.getEs_chr07()+"\n";
		strShowData = strShowData + "物料编号"+"："+openMenu.getEs_chr08()+"\n";
		strShowData = strShowData + "物料名称"+"："+openMenu.getEs_chr09()+"\n";
		strShowData = strShowData + "规格描述"+"："+openMenu.getEs_chr10()+"\n";
		strShowData = strShowData + "采购数量"+"："+openMenu.getEs_chr11()+"\n";
		strShowData = strShowData + "已打印数量"+"："+openMenu.getEs_chr13()+"\n";
		strShowData = strShowData + "退货数量"+"："+openMenu.getEs_chr14()+"";
		
		

		holder.item_choose_list_lv_text_name.setText(strShowData);
		
		// The listener closes over this bind's openMenu and is replaced whenever a recycled row is
		// bound again.
		holder.item_choose_list_lv_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){

					Intent intent;
					intent = new Intent();
				
					// es_chr12 is sent as data12 even though it is not part of the displayed text.
					intent = new Intent(context, D006Data0101Activity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("apptitle", openMenu.getApptitle());

					intent.putExtra("data03", openMenu.getEs_chr03());
					intent.putExtra("data07", openMenu.getEs_chr07());
					intent.putExtra("data08", openMenu.getEs_chr08());
					intent.putExtra("data09", openMenu.getEs_chr09());
					intent.putExtra("data10", openMenu.getEs_chr10());
					intent.putExtra("data12", openMenu.getEs_chr12());
					context.startActivity(intent);
				}
			}
		});
		 
		return convertView;

	}

	class ViewHolder {
		public RelativeLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name;
		public Button item_choose_list_lv_btn;
	}

}
