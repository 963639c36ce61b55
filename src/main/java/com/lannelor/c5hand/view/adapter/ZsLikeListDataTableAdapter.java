/*
 * Displays each DataZsLike's getDatacontent as one read-only text row with no click handling. Rows
 * are recycled through a holder kept in the view tag, and the list passed to the constructor is
 * read live by getCount, getItem and getView, so the host must notify the adapter after changing
 * it.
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
import com.lannelor.c5hand.bean.DataZsLike;

import java.util.ArrayList;

public class ZsLikeListDataTableAdapter extends BaseAdapter {

	private Context context;
    private ArrayList<DataZsLike> lstDataZsLike = null;// 列表数据
    private LayoutInflater inflater;

    public ZsLikeListDataTableAdapter(Activity context, ListView listview, ArrayList<DataZsLike> lstDataZsLike) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.lstDataZsLike = lstDataZsLike;//列表集合信息
    }
    public int getCount() {
        return lstDataZsLike.size();
    }
    public Object getItem(int position) {
        return lstDataZsLike.get(position);
    }
    /**
     * Ids are positions, not record keys.
     */
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder {
        public TextView item_choose_list_lv_text_name;	    
     }
    
   /** 显示列表项 */
    public View getView(int position, View convertView, ViewGroup parent) {

    	ViewHolder viewHolder = null;
        // A recycled view is reused only when it carries a holder; otherwise item_common_choose2
        // is inflated and tagged.
        if (convertView == null || convertView.getTag() == null) {
        	convertView = inflater.inflate(R.layout.item_common_choose2, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 取得数据内容，并处理相应的显示
        final DataZsLike dataZsLike = lstDataZsLike.get(position);
 
        // 显示文本
        String strShowData = dataZsLike.getDatacontent();
        
        // Only the content string is shown; other bean fields are ignored here.
        viewHolder.item_choose_list_lv_text_name.setText(strShowData);
    
    return convertView;
  }

}
