/*
 * Lists messages with title, time and content, and opens a tapped message's ext link in
 * WebViewDataActivity. getView recycles rows through a ViewHolder in the view tag and binds a
 * fresh click listener each time, so a reused row opens its current message. Before opening,
 * gotoActivityData fills placeholders in the link with values read through Common.get from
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
import com.lannelor.c5hand.bean.BroadcastList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.zxdata.WebViewDataActivity;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class BroadcastDataTableAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BroadcastList> listBroadcastList = null;

	public BroadcastDataTableAdapter(Activity context, ListView listView,ArrayList<BroadcastList> listBroadcastList) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// The list is held by reference; getCount reads its size on every call, so changes appear
		// after notifyDataSetChanged.
		this.listBroadcastList = listBroadcastList;
	}

	@Override
	public int getCount() {
		return listBroadcastList.size();
	}

	@Override
	public Object getItem(int position) {
		return listBroadcastList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A convertView without a tag is not cast; a new row is inflated instead.
		if (null != convertView && null != convertView.getTag()) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Passing parent with false gives the row layout params from the list without
			// attaching it.
			convertView = inflater.inflate(R.layout.item_broadcast_listview, parent, false);
			holder = new ViewHolder();
			
			holder.item_broadcast_lv_text_title = convertView.findViewById(R.id.item_broadcast_lv_text_title);
			holder.item_broadcast_lv_text_time = convertView.findViewById(R.id.item_broadcast_lv_text_time);
			holder.item_broadcast_lv_text_context = convertView.findViewById(R.id.item_broadcast_lv_text_context);
			
			convertView.setTag(holder);
		}
		
		final BroadcastList broadcastList = listBroadcastList.get(position);
		
		holder.item_broadcast_lv_text_title.setText(broadcastList.getTypedataname());
		holder.item_broadcast_lv_text_time.setText(broadcastList.getDatatime());
		holder.item_broadcast_lv_text_context.setText(broadcastList.getContent());
		// The listener is replaced on every bind and captures this position's message.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivityData(broadcastList);
			}
		});
		return convertView;
	}

	class ViewHolder{
		public TextView item_broadcast_lv_text_title;
		public TextView item_broadcast_lv_text_time;
		public TextView item_broadcast_lv_text_context;
	}
	
	public void gotoActivityData(final BroadcastList broadcastList){
		Intent in = new Intent();
    	if(broadcastList.getExt() != null && (broadcastList.getExt().contains("http://") || broadcastList.getExt().contains("https://"))){
    		in = new Intent(context, WebViewDataActivity.class);
    		// Every occurrence of "{accesstoken}", "{userid}" and "{blocid}" is replaced with the
    		// stored commonApiAuthToken, commonUserId and commonBlocId values; e.g. a link ending
    		// "?u={userid}" ends with the stored user id.
    		in.putExtra("url", broadcastList.getExt()
					.replace("{accesstoken}",Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
					.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
					.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
				);
    		// Started from the context passed to the constructor, which is declared as an
    		// Activity.
    		context.startActivity(in);          
    	}
	}
}
