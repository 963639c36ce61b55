/*
 * Adapts a list of CityList entries into single-text rows showing each entry's getCityname value.
 * Rows are recycled through a ViewHolder stored in the view tag; getItem returns the entry and
 * getItemId its position.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.CityList;

import java.util.ArrayList;

/**
 * 城市选择列表
 */
public class ChooseCityTableAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CityList> listCityList = null;

	public ChooseCityTableAdapter(Activity context, ListView listView,ArrayList<CityList> listCityList) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// Held by reference, so callers change this list and then call notifyDataSetChanged.
		this.listCityList = listCityList;
	}

	@Override
	public int getCount() {
		return listCityList.size();
	}

	@Override
	public Object getItem(int position) {
		return listCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is reused only when it carries a holder tag; otherwise item_city_choose is
		// inflated without attaching to parent and its holder saved.
		if (null != convertView && null != convertView.getTag()) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_city_choose, parent, false);
			holder = new ViewHolder();
			
			holder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
			
			convertView.setTag(holder);
		}
		
		final CityList cityList = listCityList.get(position);
		// Text is set on every bind, so a recycled row never shows a previous city.
		holder.item_choose_list_lv_text_name.setText(cityList.getCityname());
		
		return convertView;
	}

	class ViewHolder{
		public TextView item_choose_list_lv_text_name;
	}
}
