/*
 * Binds a list of OpenListData entries to rows that show a name and a multi-line body, for a
 * ListView. Rows are reused through a ViewHolder kept in each row's tag, so a row is only inflated
 * when no tagged row is offered. When an entry has a non-blank URL, tapping its body opens
 * OpenDataJsonActivity with that URL. Before the URL is sent, the {accesstoken}, {userid} and
 * {blocid} placeholders are filled from values read through Common.get on
 * IndexActivity.myIndexActivity.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenListData;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.open.OpenDataJsonActivity;

import java.util.ArrayList;

public class OpenDataListJsonBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;// 运行上下文
	private ArrayList<OpenListData> listOpenListData = null;
	
	public OpenDataListJsonBaseAdapter(Activity context,
			ListView listView, ArrayList<OpenListData> listOpenListData) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// The list is kept by reference, so the caller's later changes to it show after
		// notifyDataSetChanged.
		this.listOpenListData = listOpenListData;
	}

	class ViewHolder {  
		public TextView item_open_menu_lv_text_name;
		public TextView item_open_menu_lv_text_context;  
	}

	@Override
	public int getCount() {
		return this.listOpenListData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listOpenListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;;
		// A recycled row with no holder tag is treated like no row at all and is inflated afresh.
		if (convertView == null || convertView.getTag() == null) {
			convertView = this.inflater.inflate(R.layout.item_open_data_listview, parent,false);
			holder = new ViewHolder();
			holder.item_open_menu_lv_text_name = convertView.findViewById(R.id.item_open_menu_lv_text_name);
			holder.item_open_menu_lv_text_context = convertView.findViewById(R.id.item_open_menu_lv_text_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OpenListData openListData = this.listOpenListData.get(position);
		holder.item_open_menu_lv_text_name.setText(openListData.getDataname());
		// Both '|' and the literal '%124' become line breaks, and outer whitespace is then
		// trimmed; for example 'a|b%124c ' shows as the three lines a, b and c.
		holder.item_open_menu_lv_text_context.setText(openListData.getDatadata().replace("|", "\n").replace("%124", "\n").trim());
		if(!openListData.getDataurl().trim().equals("")){
			holder.item_open_menu_lv_text_context.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The captured entry is checked again when the tap happens, so the intent is
					// only built for a URL that is non-blank at that moment.
					if(!openListData.getDataurl().trim().equals("")){
						Intent intent = new Intent(context,OpenDataJsonActivity.class);
						intent.putExtra("url", openListData.getDataurl()
								.replace("{accesstoken}",
										Common.get(IndexActivity.myIndexActivity,"commonApiAuthToken"))
								.replace("{userid}",Common.get(IndexActivity.myIndexActivity, "commonUserId"))
								.replace("{blocid}",
										Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
						context.startActivity(intent);
					}
				}
			});
		} else {
			// The listener is cleared because a recycled row may still carry the listener of an
			// earlier entry that had a URL.
			holder.item_open_menu_lv_text_context.setOnClickListener(null);
		}
		return convertView;
	}
}
