/*
 * Feeds an AdapterView with OpenMenu entries. Each cell shows an image loaded through Universal
 * Image Loader, a title, and a new-message marker. Cells are reused through a ViewHolder kept in
 * the view tag. The marker is shown only when the value read through Common.get under the key
 * '<menuid>_messagecount' equals "1".
 */
package com.lannelor.c5hand.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OpneHomeDataBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<OpenMenu> lstOpenMenu = null;

	public OpneHomeDataBaseAdapter(Context context, ArrayList<OpenMenu> lstOpenMenu) {
		this.inflater = LayoutInflater.from(context);
		this.lstOpenMenu = lstOpenMenu;
	}
	class ViewHolder {  
		private ImageView item_data_backimage;
		private ImageView item_data_message_count;
		private TextView item_data_title;
	}

	@Override
	public int getCount() {
		return this.lstOpenMenu.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the OpenMenu entry at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;;
		if (convertView == null || convertView.getTag() == null) {
			convertView = this.inflater.inflate(R.layout.item_home_item, parent,false);
			holder = new ViewHolder();
			holder.item_data_backimage = convertView.findViewById(R.id.item_data_backimage);
			holder.item_data_message_count = convertView.findViewById(R.id.item_data_message_count);
			holder.item_data_title = convertView.findViewById(R.id.item_data_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind first hides the marker, so a recycled cell never keeps the badge of an
		// earlier menu.
		OpenMenu menu = this.lstOpenMenu.get(position);
		//先当没有新消息进行处理
		holder.item_data_message_count.setVisibility(View.GONE);
		// The image is requested on each bind for the current menu's URL, so a reused cell shows
		// this entry's picture.
		ImageLoader.getInstance().displayImage(menu.getMenuimg(), holder.item_data_backimage,YongApplication.anim);
		//有新消息就显示新消息
		if(Common.get(IndexActivity.myIndexActivity,String.valueOf(menu.getMenuid())+"_messagecount").equals("1")){
			holder.item_data_message_count.setVisibility(View.VISIBLE);
		}
		holder.item_data_title.setText(menu.getMenuname());
		return convertView;
	}

}
