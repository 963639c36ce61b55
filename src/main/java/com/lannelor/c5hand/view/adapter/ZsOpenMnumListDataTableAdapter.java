/*
 * Adapts a list of OpenMenu records to a ListView, one single-text row per record showing its
 * getEs_chr10 value, reusing row views through a ViewHolder kept in each view's tag.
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
import com.lannelor.c5hand.bean.OpenMenu;

import java.util.ArrayList;

public class ZsOpenMnumListDataTableAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<OpenMenu> lstOpenMenue = null;
	class ViewHolder {
		public TextView item_choose_list_lv_text_name;
	}
	public ZsOpenMnumListDataTableAdapter(Activity mycontext, ListView mylistView,
			ArrayList<OpenMenu> data) {
		context = mycontext;
		inflater = LayoutInflater.from(context);
		// The list is held by reference and must not be null, since getCount, getItem and getView
		// call into it directly.
		lstOpenMenue = data;
	}

	@Override
	public int getCount() {
		return lstOpenMenue.size();
	}

	@Override
	public Object getItem(int position) {
		return lstOpenMenue.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag is inflated afresh, because the holder cast in the else
		// branch needs the tag that is set at inflation.
		if (convertView == null||convertView.getTag()==null) {
			convertView = inflater.inflate(
					R.layout.item_common_choose2,parent, false);
			
			holder = new ViewHolder();

			holder.item_choose_list_lv_text_name = (TextView) convertView
					.findViewById(R.id.item_choose_list_lv_text_name);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each call rebinds the text, so a reused row never keeps the value of the record it
		// showed before.
		OpenMenu openMenue = lstOpenMenue.get(position);
		String strShowData = openMenue.getEs_chr10();
		holder.item_choose_list_lv_text_name.setText(strShowData);

		return convertView;
	}
}
