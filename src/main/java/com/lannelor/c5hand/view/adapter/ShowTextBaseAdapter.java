/*
 * Adapter that shows each OpenMenu's menuname as one row inflated from item_ewf_type_data; it
 * keeps the caller's list by reference, so that list must not change size without the adapter
 * being told.
 */
package com.lannelor.c5hand.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenMenu;

import java.util.ArrayList;

/**
 * 文字列表适配器：每项显示一个OpenMenu的名称
 */
public class ShowTextBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<OpenMenu> lstOpenMenu = null; // 数据源

	public ShowTextBaseAdapter(Context context, ArrayList<OpenMenu> lstOpenMenu) {
		this.inflater = LayoutInflater.from(context);
		this.lstOpenMenu = lstOpenMenu;
	}

	class ViewHolder {
		private TextView home_text_item;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return lstOpenMenu == null ? 0 : lstOpenMenu.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the OpenMenu; callers read the entry from their own list
		// at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view that has no tag is inflated again, so only views carrying a ViewHolder
		// are reused.
		if (convertView == null || convertView.getTag() == null) {
			// false makes the row take the parent's layout params without attaching it, which
			// AdapterView requires.
			convertView = this.inflater.inflate(R.layout.item_ewf_type_data, parent, false);
			holder = new ViewHolder();
			holder.home_text_item = convertView.findViewById(R.id.home_text_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.home_text_item.setText(lstOpenMenu.get(position).getMenuname());
		return convertView;
	}
}
