/*
 * Shows ModuleList entries by module name as company choices, with the check-mark image always
 * hidden. A tap leaves the list unchanged. Instead it writes the entry's module code and name into
 * the static fields SelectCompanyActivity.selectCompanyID and selectCompanyName, then sends a
 * broadcast with the action "selectCompanyData". That intent carries no extras, so receivers have
 * to read the chosen company from those static fields.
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
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.ModuleList;
import com.lannelor.c5hand.view.login.SelectCompanyActivity;

import java.util.ArrayList;

public class SelectCompanyTableAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;// 运行上下文
	private ArrayList<ModuleList> listModuleList = null;// 存储模块
	
	public SelectCompanyTableAdapter(Activity context,ListView listView, ArrayList<ModuleList> listModuleList) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listModuleList = listModuleList;
	}

	class ViewHolder {  
	    public TextView home_text_item;
	    public ImageView home_text_gou;
	}

	@Override
	public int getCount() {
		return this.listModuleList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listModuleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;;
		if (convertView == null || convertView.getTag() == null) {
			convertView = this.inflater.inflate(R.layout.item_selectcompany_data, parent,false);
			holder = new ViewHolder();
			holder.home_text_item = convertView.findViewById(R.id.home_text_item);
			holder.home_text_gou = convertView.findViewById(R.id.home_text_gou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ModuleList moduleList = this.listModuleList.get(position);
		//先设置内容
		holder.home_text_item.setText(moduleList.getModulename());
		// The mark is hidden on every bind, so no row in this list ever shows it.
		holder.home_text_gou.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both statics are written before the broadcast, so any receiver already sees the
				// new choice; a later tap overwrites them.
				SelectCompanyActivity.selectCompanyID = moduleList.getModulecode();
				SelectCompanyActivity.selectCompanyName = moduleList.getModulename();
				Intent intent=new Intent("selectCompanyData");
				context.sendBroadcast(intent);
			}
		});
		return convertView;
	}
	
}
