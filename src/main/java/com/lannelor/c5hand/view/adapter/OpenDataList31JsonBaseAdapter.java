/*
 * Lists OpenListData rows, and how a row behaves on a tap depends on substrings of the data URL
 * passed to the constructor. URLs containing "pro_get_pt_part" keep exactly one selected key, and
 * those containing "xxxxxxxx" toggle keys in and out. For any other URL, a tap broadcasts
 * "selectListOpenData2" with the row's dataid and dataid2. Selection keys live in the public
 * listSelectData, and rows whose key is present show the check image. Each row can also show a
 * detail text block and a remote image.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenListData;
import com.lannelor.c5hand.view.YongApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OpenDataList31JsonBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private String m_dataurl;
	private ArrayList<OpenListData> listOpenListData = null; // 数据源
	
	/**
	 * Keys have the form "dataid,dataid2", e.g. "12,A". In part mode a tap replaces this list with
	 * a new one, so callers must read the field again rather than hold an earlier reference.
	 */
	public ArrayList<String> listSelectData = null; // 选择的多选的Data id列表

	// 构造函数
	public OpenDataList31JsonBaseAdapter(Activity activity,
			ListView listViewMessage,
			ArrayList<OpenListData> listOpenListData,String dataurl) {
		this.context = activity;
		this.inflater = LayoutInflater.from(context);
		this.listOpenListData = listOpenListData;
		m_dataurl = dataurl;
		
		listSelectData =  new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return listOpenListData.size();
	}

	@Override
	public Object getItem(int position) {
		return listOpenListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_open_common_listview,
					parent, false);
			holder = new ViewHolder();
			
			holder.item_choose_list_lv_lly = (LinearLayout) convertView
					.findViewById(R.id.item_choose_list_lv_lly);

			holder.item_open_menu_lv_text_name = (TextView) convertView
					.findViewById(R.id.item_open_menu_lv_text_name);
			
			holder.item_open_menu_lv_text_img = (ImageView) convertView
					.findViewById(R.id.item_open_menu_lv_text_img);
			
			holder.item_open_menu_lv_content_rel = (RelativeLayout) convertView
					.findViewById(R.id.item_open_menu_lv_content_rel);
			
			holder.item_open_menu_lv_text_context = convertView.findViewById(R.id.item_open_menu_lv_text_context);
			
			holder.item_open_menu_lv_ptpartold_img = (ImageView) convertView
					.findViewById(R.id.item_open_menu_lv_ptpartold_img);
		 
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OpenListData openListData = listOpenListData.get(position);
		holder.item_open_menu_lv_text_name.setText(openListData.getDataname());
		
		//判断是否是多选
		
		 if(m_dataurl.indexOf("pro_get_pt_part_old")>-1||m_dataurl.indexOf("pro_get_pt_part")>-1||m_dataurl.indexOf("xxxxxxxx")>-1){
			 holder.item_open_menu_lv_text_img.setVisibility(View.GONE);
			 if(listSelectData.contains(openListData.getDataid()+","+openListData.getDataid2())){
				 holder.item_open_menu_lv_text_img.setVisibility(View.VISIBLE);
			 }
		 }else{
			 holder.item_open_menu_lv_text_img.setVisibility(View.GONE);
		 }
		 
		 // An empty datadata hides the content block; otherwise both "|" and the literal "%124"
		 // become line breaks and the result is trimmed, so "a|b%124c" shows as three lines.
		 if(openListData.getDatadata().equals("")){
			 holder.item_open_menu_lv_content_rel.setVisibility(View.GONE);
		 }else{
			 holder.item_open_menu_lv_text_context.setText(openListData.getDatadata().replace("|", "\n").replace("%124", "\n").trim());
			 holder.item_open_menu_lv_content_rel.setVisibility(View.VISIBLE);
		 }
		 
		  // A null or empty image URL hides the image view; otherwise it is shown and filled
		  // asynchronously with the shared YongApplication.anim options.
		  if(openListData.getDataurl()==null||openListData.getDataurl().equals("")){
			  holder.item_open_menu_lv_ptpartold_img.setVisibility(View.GONE);
		  }else{
			  holder.item_open_menu_lv_ptpartold_img.setVisibility(View.VISIBLE);
			  ImageLoader.getInstance().displayImage(
					  openListData.getDataurl(),
					  holder.item_open_menu_lv_ptpartold_img, YongApplication.anim);
		  }
		 
		 
		 

		// The listener is reassigned on each bind and captures this row's final openListData, so
		// recycled rows act on their current item.
		holder.item_choose_list_lv_lly
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//如果是设备多选的传值
						if(m_dataurl.indexOf("pro_get_pt_part_old")>-1||m_dataurl.indexOf("pro_get_pt_part")>-1){
							// Starting a fresh list means only the tapped key remains (single
							// selection), and notifyDataSetChanged redraws every row so the
							// previous check image disappears.
							listSelectData =  new ArrayList<String>();
							listSelectData.add(openListData.getDataid()+","+openListData.getDataid2());					
						
						  notifyDataSetChanged();
						}
						else{
							if(m_dataurl.indexOf("xxxxxxxx")>-1){
								// In toggle mode a second tap on the same row removes its key, so
								// any number of rows can be selected.
								if(listSelectData.contains(openListData.getDataid()+","+openListData.getDataid2())){
									listSelectData.remove(openListData.getDataid()+","+openListData.getDataid2());
								}
								else{
									listSelectData.add(openListData.getDataid()+","+openListData.getDataid2());
								}
							notifyDataSetChanged();
							}else{
								// For any other URL nothing is recorded; the tap is sent as a
								// broadcast through the constructor's activity context.
								Intent intent = new Intent("selectListOpenData2");
								intent.putExtra("data1", openListData.getDataid());
								intent.putExtra("data2", openListData.getDataid2());
								context.sendBroadcast(intent);
							}
						}
					}
				});
			
	
		return convertView;
	}

	class ViewHolder {
		public LinearLayout item_choose_list_lv_lly;
		public TextView item_open_menu_lv_text_name;
		public ImageView item_open_menu_lv_text_img;
		public RelativeLayout item_open_menu_lv_content_rel;
		public TextView item_open_menu_lv_text_context;
		public ImageView item_open_menu_lv_ptpartold_img;
		
	}
}
