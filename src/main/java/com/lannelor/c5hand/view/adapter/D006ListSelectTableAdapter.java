/*
 * Presents OpenMenu rows as a multi-select list. Each row shows ten labelled es_chr values and a
 * check image whose visibility follows the row's isselect flag. Tapping a row flips isselect
 * between 0 and 1 in the passed-in list and updates the check image at once, so selections persist
 * in that list. Rows whose menu id is "xxxxx" are collapsed and ignore taps.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenMenu;

import java.util.ArrayList;

public class D006ListSelectTableAdapter extends BaseAdapter {

	private ArrayList<OpenMenu> lstOpenMenu = null;
	private Context context;
	private LayoutInflater inflater;

	public D006ListSelectTableAdapter(Activity context, ListView listView, ArrayList<OpenMenu> lstOpenMenu) {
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
					.inflate(R.layout.item_common_choose3, parent, false);
			holder = new ViewHolder();
			holder.item_choose_list_gv_layout = convertView.findViewById(R.id.item_choose_list_gv_layout);
			holder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_gou = convertView.findViewById(R.id.item_choose_list_lv_gou);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OpenMenu openMenu = lstOpenMenu.get(position);
		
		// Both branches are needed because a recycled view may keep another row's visibility.
		if(openMenu.getMenuid().equals("xxxxx")){
			holder.item_choose_list_gv_layout.setVisibility(View.GONE);
		}else{
			holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
		}
		

		String strShowData = "";

		// The display order differs from field order: es_chr12 is shown second, right after
		// es_chr03.
		strShowData 		= strShowData + "单据编号"+"："+openMenu.getEs_chr03()+"\n";
		strShowData 		= strShowData + "单据ID"+"："+openMenu.getEs_chr12()+"\n";
		strShowData 	= strShowData + "行号"+"："+openMenu.getEs_chr04()+"\n";
		strShowData 	= strShowData + "物料编号"+"："+openMenu.getEs_chr05()+"\n";
		strShowData 	= strShowData + "物料名称"+"："+openMenu.getEs_chr06()+"\n";
		strShowData 		= strShowData + "规格描述"+"："+openMenu.getEs_chr07()+"\n";
		strShowData 		= strShowData + "数量"+"："+openMenu.getEs_chr08()+"\n";
		strShowData 		= strShowData + "单位"+"："+openMenu.getEs_chr09()+"\n";
		strShowData 		= strShowData + "库位"+"："+openMenu.getEs_chr10()+"\n";
		strShowData 		= strShowData + "批号"+"："+openMenu.getEs_chr11()+"";



		holder.item_choose_list_lv_text_name.setText(strShowData);
		
		// Any nonzero isselect counts as selected. This is set on every bind because a recycled
		// view may still show another row's check state.
		if(openMenu.getIsselect()==0){
			holder.item_choose_list_lv_gou.setVisibility(View.GONE);
		}else{
			holder.item_choose_list_lv_gou.setVisibility(View.VISIBLE);
		}

		// The holder is captured so that a tap can update this row's check image directly, without
		// rebinding the list.
		final ViewHolder selectHolder = holder;
		
		
		// The whole row is the tap target. For example, isselect 0 becomes 1 and shows the check,
		// and a second tap sets 0 and hides it; any other nonzero value such as 2 goes to 0. It
		// writes through lstOpenMenu.get(position), which is the same object as openMenu while the
		// list is unchanged.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(!openMenu.getMenuid().equals("xxxxx")){
					if(openMenu.getIsselect()==0){
						
						lstOpenMenu.get(position).setIsselect(1);
						selectHolder.item_choose_list_lv_gou.setVisibility(View.VISIBLE);
					}else{
						lstOpenMenu.get(position).setIsselect(0);
						selectHolder.item_choose_list_lv_gou.setVisibility(View.GONE);
					}
				}
			}
		});
		
		

		return convertView;

	}

	/**
	 * Caches one inflated row's child views, stored as its tag so lookups happen only on inflate.
	 */
	class ViewHolder {
		public RelativeLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name;
		public ImageView item_choose_list_lv_gou;
	}

}
