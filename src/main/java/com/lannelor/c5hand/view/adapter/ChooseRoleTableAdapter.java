/*
 * Feeds a ListView of roles, one row per RolesList entry. Each row shows the role name and marks
 * with an arrow the row whose role id matches the static selection held by UpdateUserRoleActivity.
 * Rows are read straight from the list passed to the constructor, so the count and contents follow
 * that list as it stands at each bind.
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
import com.lannelor.c5hand.bean.RolesList;
import com.lannelor.c5hand.view.user.UpdateUserRoleActivity;

import java.util.ArrayList;

public class ChooseRoleTableAdapter extends BaseAdapter {
	private Context context;   
    private LayoutInflater inflater;
	private ArrayList<RolesList> listRolesList = null;//list+查询结果

	public ChooseRoleTableAdapter(Activity context, ListView listview,
			ArrayList<RolesList> listAllRole) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listRolesList  = listAllRole;
	}

	@Override
	public int getCount() {
		return listRolesList.size();
	}

	@Override
	public Object getItem(int position) {
		return listRolesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;   
        // A recycled row carries its ViewHolder as its tag, so lookups by id run only when a row
        // is first inflated.
        if (convertView != null && convertView.getTag() != null){
            holder = (ViewHolder) convertView.getTag(); //获取缓存的视图
        }else{   
            convertView = inflater.inflate(R.layout.item_role_choose, parent, false); //加载布局
            holder = new ViewHolder();
            holder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
            holder.item_choose_list_lv_img_arrows = convertView.findViewById(R.id.item_choose_list_lv_img_arrows);
            convertView.setTag(holder); //缓存ViewHolder 
        }   
        final RolesList item = listRolesList.get(position);
        holder.item_choose_list_lv_text_name.setText(item.getRolename());
        // The arrow is hidden first because a recycled row may still show it from the role it held
        // before. With a null selection no row gets the arrow.
        holder.item_choose_list_lv_img_arrows.setVisibility(View.GONE);
        // The selection is read from the shared static at each bind, so a changed selection shows
        // only after the rows are bound again.
        if(UpdateUserRoleActivity.selecRoleId!=null 
        		&&UpdateUserRoleActivity.selecRoleId.equals(item.getRoleid())){
        	holder.item_choose_list_lv_img_arrows.setVisibility(View.VISIBLE);
        }   
        return convertView;   
    }

	class ViewHolder {
		public TextView item_choose_list_lv_text_name;
		public ImageView item_choose_list_lv_img_arrows;
	}
}
