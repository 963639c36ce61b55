/*
 * Adapts a list of IndustryList entries into rows showing each entry's getDictname value, with an
 * arrow image marking the entry whose dictid equals the static
 * UpdateUserIndustryActivity.selecIndustryId. Rows are recycled through a ViewHolder in the view
 * tag. The static field is read on every bind, so after it changes a notifyDataSetChanged moves
 * the mark.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.IndustryList;
import com.lannelor.c5hand.view.user.UpdateUserIndustryActivity;

import java.util.ArrayList;

/**
 * 行业选择列表
 */
public class ChooseIndustryTableAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<IndustryList> listIndustryList = null;

	public ChooseIndustryTableAdapter(Activity context, ListView listView,ArrayList<IndustryList> listIndustryList) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// Held by reference, so callers change this list and then call notifyDataSetChanged.
		this.listIndustryList = listIndustryList;
	}

	@Override
	public int getCount() {
		return listIndustryList.size();
	}

	@Override
	public Object getItem(int position) {
		return listIndustryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is reused only when it carries a holder tag; otherwise item_industry_choose is
		// inflated without attaching to parent.
		if (null != convertView && null != convertView.getTag()) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_industry_choose, parent, false);
			holder = new ViewHolder();
			
			holder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_img_arrows = convertView.findViewById(R.id.item_choose_list_lv_img_arrows);
			
			convertView.setTag(holder);
		}
		
		final IndustryList industryList = listIndustryList.get(position);
		holder.item_choose_list_lv_text_name.setText(industryList.getDictname());
		// The arrow is hidden first on every bind so a recycled row that marked an earlier entry
		// does not keep the mark.
		holder.item_choose_list_lv_img_arrows.setVisibility(View.GONE);
		// Matches with equals on the id; a null selection marks no row.
		if(UpdateUserIndustryActivity.selecIndustryId != null && UpdateUserIndustryActivity.selecIndustryId.equals(industryList.getDictid())){
			holder.item_choose_list_lv_img_arrows.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	class ViewHolder{
		public TextView  item_choose_list_lv_text_name;
		public ImageView item_choose_list_lv_img_arrows;
	}
}
