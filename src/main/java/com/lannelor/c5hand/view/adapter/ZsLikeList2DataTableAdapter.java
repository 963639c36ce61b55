/*
 * Lists DataZsLike rows grouped by dataid and shows a subtotal block under the last row of each
 * group. Every row shows getDatacontent. When the next row has a different dataid, or the row is
 * the final one, a second layout and separator become visible with the summed getDatacount and the
 * number of records for that dataid. The sum scans the whole list, so the figures match a group
 * only if the caller keeps rows with equal dataid next to each other. Rows have no click handling.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataZsLike;

import java.util.ArrayList;

public class ZsLikeList2DataTableAdapter extends BaseAdapter {

	private Context context;
    private ArrayList<DataZsLike> lstDataZsLike = null;// 列表数据
    private LayoutInflater inflater;

    public ZsLikeList2DataTableAdapter(Activity context, ListView listview, ArrayList<DataZsLike> lstDataZsLike) {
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
    public long getItemId(int position) {
        return position;
    }
    /**
     * Holds the main text and separator plus the subtotal layout, its text and its separator,
     * which getView toggles per row.
     */
    class ViewHolder {
        public TextView item_choose_list_lv_text_name;	    
        public View fengexian;
        
        public RelativeLayout item_choose_list_gv_layout2;
        public TextView item_choose_list_lv_text_name2;
        public View fengexian2;
        
     }
    
   /** 显示列表项 */
    public View getView(int position, View convertView, ViewGroup parent) {

    	ViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag() == null) {
        	// item_common_choose22 holds the main text and the subtotal area beneath it.
        	convertView = inflater.inflate(R.layout.item_common_choose22, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
            viewHolder.fengexian = convertView.findViewById(R.id.fengexian);
            viewHolder.item_choose_list_gv_layout2 = convertView.findViewById(R.id.item_choose_list_gv_layout2);
            viewHolder.item_choose_list_lv_text_name2 = convertView.findViewById(R.id.item_choose_list_lv_text_name2);
            viewHolder.fengexian2 = convertView.findViewById(R.id.fengexian2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 取得数据内容，并处理相应的显示
        final DataZsLike dataZsLike = lstDataZsLike.get(position);
 
        // 显示文本
        String strShowData = dataZsLike.getDatacontent();
        
        viewHolder.item_choose_list_lv_text_name.setText(strShowData);
        
        // The subtotal area is hidden first because a recycled view may still show the subtotal of
        // another position.
        viewHolder.item_choose_list_gv_layout2.setVisibility(View.GONE);
        viewHolder.fengexian2.setVisibility(View.GONE);
		
		//判断相同值得情况下，最后一个值之前的所有相同的ID值相加
		if(lstDataZsLike.size()>position+1){
			if(dataZsLike.getDataid().equals(lstDataZsLike.get(position+1).getDataid())){
				
			}else{
				viewHolder.item_choose_list_gv_layout2.setVisibility(View.VISIBLE);
				viewHolder.fengexian2.setVisibility(View.VISIBLE); 
				int icount = 0;
				// A float sum, so the text always has a decimal part, e.g. "5.0".
				float isum = 0;
				// Counts every row in the list with this dataid, not only the adjacent run, at one
				// full pass per subtotal row.
				for(int j= 0 ;j<lstDataZsLike.size();j++){
					if(lstDataZsLike.get(j).getDataid().equals(dataZsLike.getDataid())){
						icount+=1;
						isum+=lstDataZsLike.get(j).getDatacount();
					}
				}
				viewHolder.item_choose_list_lv_text_name2.setText("小计数量："+isum+"   小计笔数："+icount);
			}
		}else{
			// The final row always closes its group, since there is no next row to compare.
			viewHolder.item_choose_list_gv_layout2.setVisibility(View.VISIBLE); 
			viewHolder.fengexian2.setVisibility(View.VISIBLE); 
			int icount = 0;
			float isum = 0;
			for(int j= 0 ;j<lstDataZsLike.size();j++){
				if(lstDataZsLike.get(j).getDataid().equals(dataZsLike.getDataid())){
					icount+=1;
					isum+=lstDataZsLike.get(j).getDatacount();
				}
			}
			viewHolder.item_choose_list_lv_text_name2.setText("小计数量："+isum+"   小计笔数："+icount);
		}	
		
    return convertView;
  }

}
