/*
 * Fills the home screen's module list: each ModuleList row gets its icon loaded asynchronously by
 * Universal Image Loader, its name, and a message badge. The badge is shown only when the value
 * stored under the key "<modulecode>_messagecount" equals "1". That value is read through
 * Common.get with the static IndexActivity.myIndexActivity as context.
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
import com.lannelor.c5hand.bean.ModuleList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeDataBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ModuleList> lstModuleList = null; // 数据源

	// 构造函数
	public HomeDataBaseAdapter(Context c,
			ArrayList<ModuleList> lstModuleList) {
		this.inflater = LayoutInflater.from(c);
		this.lstModuleList = lstModuleList;
	}

	@Override
	public int getCount() {
		return lstModuleList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the boxed position, not the ModuleList, so callers must index
		// lstModuleList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_home_item, parent,
					false);
			holder = new ViewHolder();
			holder.item_data_backimage = (ImageView) convertView
					.findViewById(R.id.item_data_backimage);
			holder.item_data_message_count = (ImageView) convertView
					.findViewById(R.id.item_data_message_count);
			holder.item_data_title = (TextView) convertView
					.findViewById(R.id.item_data_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ModuleList moduleList = lstModuleList.get(position);
		// The badge is hidden before the check so a recycled row never keeps a badge from an
		// earlier module; for module code "mail", only a stored "mail_messagecount" of "1" shows
		// it.
		holder.item_data_message_count.setVisibility(View.GONE);
		// The loader uses the shared display options in YongApplication.anim and sets the image
		// when loading completes.
		ImageLoader.getInstance().displayImage(
				moduleList.getModuleico(),
				holder.item_data_backimage, YongApplication.anim);
		//判断是否显示消息提醒
		
		if(Common.get(IndexActivity.myIndexActivity, moduleList.getModulecode()+"_messagecount").equals("1")){
			holder.item_data_message_count.setVisibility(View.VISIBLE);
		}
		holder.item_data_title.setText(moduleList.getModulename());
		return convertView;
	}

	class ViewHolder {

		private ImageView item_data_backimage;

		private ImageView item_data_message_count;

		private TextView item_data_title;

	}

}
