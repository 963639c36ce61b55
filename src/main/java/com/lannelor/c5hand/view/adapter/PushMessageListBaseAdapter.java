/*
 * Lists PushMessageList records with their title, time and content, and routes a tap on a row.
 * Rows are reused through a ViewHolder tag. Each bind attaches a fresh click listener that calls
 * gotoActivityData with that row's record. gotoActivityData opens WebViewDataActivity when the
 * type data id contains an http or https address, filling the {accesstoken}, {userid} and {blocid}
 * placeholders from values read through Common.get. Otherwise it opens PushMessageViewActivity,
 * but only for content longer than 20 characters, and it does nothing for shorter or null content.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.PushMessageList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.message.PushMessageViewActivity;
import com.lannelor.c5hand.view.zxdata.WebViewDataActivity;

import java.util.ArrayList;

public class PushMessageListBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;// 运行上下文
	private ArrayList<PushMessageList> listPushMessageList = null;// 消息记录
	
	public PushMessageListBaseAdapter(Activity context,
			ListView listView, ArrayList<PushMessageList> listPushMessageList) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listPushMessageList = listPushMessageList;
	}

	class ViewHolder {  
	    public LinearLayout item_pushmessage_lv_lay; 
	    public RelativeLayout item_pushmessage_lv_ray1;
		public RelativeLayout item_pushmessage_lv_ray2;
		public View item_pushmessage_lv_view;
		public TextView item_pushmessage_lv_text_title;
		public TextView item_pushmessage_lv_text_time;
		public TextView item_pushmessage_lv_text_context;  
	}

	@Override
	public int getCount() {
		return this.listPushMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listPushMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;;
		if (convertView == null || convertView.getTag() == null) {
			convertView = this.inflater.inflate(R.layout.item_pushmessage_listview, parent,false);
			holder = new ViewHolder();
			holder.item_pushmessage_lv_lay = convertView.findViewById(R.id.item_pushmessage_lv_lay);
			holder.item_pushmessage_lv_ray1 = convertView.findViewById(R.id.item_pushmessage_lv_ray1);
			holder.item_pushmessage_lv_ray2 = convertView.findViewById(R.id.item_pushmessage_lv_ray2);
			holder.item_pushmessage_lv_view = convertView.findViewById(R.id.item_pushmessage_lv_view);
			holder.item_pushmessage_lv_text_title = convertView.findViewById(R.id.item_pushmessage_lv_text_title);
			holder.item_pushmessage_lv_text_time = convertView.findViewById(R.id.item_pushmessage_lv_text_time);
			holder.item_pushmessage_lv_text_context = convertView.findViewById(R.id.item_pushmessage_lv_text_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PushMessageList pushMessageList = this.listPushMessageList.get(position);
		
		holder.item_pushmessage_lv_text_title.setText(pushMessageList.getTypedataname());
		holder.item_pushmessage_lv_text_time.setText(pushMessageList.getDatatime());
		holder.item_pushmessage_lv_text_context.setText(pushMessageList.getContent());

		// The listener is replaced on every bind, so a recycled row always opens the record it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivityData(pushMessageList);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Picks at most one target; an activity is started only when one of the two branches below
	 * builds its intent.
	 */
	public void gotoActivityData(PushMessageList pushMessageList){
		boolean isIntent=false;
		// This empty intent is never started; isIntent records whether a branch replaced it.
		Intent intent =new Intent();
		if(pushMessageList.getTypedataid()!=null&&(pushMessageList.getTypedataid().contains("http://")||pushMessageList.getTypedataid().contains("https://"))){
			intent = new Intent(this.context,WebViewDataActivity.class);
			// String.replace fills every occurrence of each placeholder; for example
			// '...?u={userid}' becomes '...?u=' followed by the stored commonUserId value.
			intent.putExtra("url", pushMessageList.getTypedataid()
					.replace("{accesstoken}",
							Common.get(IndexActivity.myIndexActivity,"commonApiAuthToken"))
					.replace("{userid}",Common.get(IndexActivity.myIndexActivity, "commonUserId"))
					.replace("{blocid}",
							Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
			isIntent=true;
		}else{
			// Twenty is the cut-off: content of exactly 20 characters gets no action on tap, and
			// content of 21 opens the full view.
			if(pushMessageList.getContent()!=null&&pushMessageList.getContent().length()>20){
				intent = new Intent(this.context,PushMessageViewActivity.class);
				intent.putExtra("messagetitle",pushMessageList.getTypedataname());
				intent.putExtra("messagedata",pushMessageList.getContent());
				isIntent=true;
			}
		}
		if(isIntent){
			// The context is the Activity given to the constructor, so starting from it needs no
			// new-task flag.
			this.context.startActivity(intent);
		}
		
	}
	
	
	
}
