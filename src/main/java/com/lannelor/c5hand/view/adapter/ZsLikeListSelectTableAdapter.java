/*
 * Multi-select list of DataZsLike rows in which tapping a row toggles its tick. Each row shows
 * getDatacontent, with a tick image visible when isselect is non-zero. The tap flips isselect on
 * the bean in the shared list, so the selection lives in the data and the host can read it
 * afterwards from the same list. Because getView derives tick visibility from isselect on every
 * bind, a recycled row shows the right state.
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
import com.lannelor.c5hand.bean.DataZsLike;

import java.util.ArrayList;

public class ZsLikeListSelectTableAdapter extends BaseAdapter {

	private Context context;
    private ArrayList<DataZsLike> lstDataZsLike = null;// 列表数据
    private LayoutInflater inflater;

    public ZsLikeListSelectTableAdapter(Activity context, ListView listview, ArrayList<DataZsLike> lstDataZsLike) {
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
     * Row views found once at inflation and reused via the view tag.
     */
    class ViewHolder {
        public TextView item_choose_list_lv_text_name;	    
        public ImageView item_choose_list_lv_gou;
     }
    
   /** 显示列表项 */
    public View getView(int position, View convertView, ViewGroup parent) {

    	ViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag() == null) {
        	// A holder-tagged recycled view is reused; otherwise item_common_choose3 is inflated
        	// and tagged.
        	convertView = inflater.inflate(R.layout.item_common_choose3, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
            viewHolder.item_choose_list_lv_gou = convertView.findViewById(R.id.item_choose_list_lv_gou);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 取得数据内容，并处理相应的显示
        final DataZsLike dataZsLike = lstDataZsLike.get(position);
 
        // 显示文本
        String strShowData = dataZsLike.getDatacontent();
 
        viewHolder.item_choose_list_lv_text_name.setText(strShowData);
        
        // Any non-zero isselect counts as selected; 0 hides the tick.
        if(dataZsLike.getIsselect()==0){
        	viewHolder.item_choose_list_lv_gou.setVisibility(View.GONE);
        }else{
        	viewHolder.item_choose_list_lv_gou.setVisibility(View.VISIBLE);
        } 
    // 点击切换选中状态
    ZsLikeListSelectTableAdapter.ViewHolder holder = viewHolder;
    // The listener captures this row's bean, position and holder, and is replaced on each bind so
    // it never acts on a stale record.
    convertView.setOnClickListener(new View.OnClickListener() {
     	
		public void onClick(View arg0) {
			if(dataZsLike.getIsselect()==0){
            	// The bean at position is the same one checked above, so isselect and the tick
            	// change together, e.g. 0 becomes 1 with the tick shown; the adapter is not
            	// notified because the visible row is updated directly.
            	lstDataZsLike.get(position).setIsselect(1);
        		holder.item_choose_list_lv_gou.setVisibility(View.VISIBLE);
        	}else{
        		lstDataZsLike.get(position).setIsselect(0);
        		holder.item_choose_list_lv_gou.setVisibility(View.GONE);
        	} 
			  
		}
    }); 
   
    return convertView;
  }

}
