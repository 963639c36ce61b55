/*
 * Lists DataZsLike lines as text rows and opens A006Data1501Activity for the tapped line. Each row
 * shows getDatacontent followed directly by getDataint. A tap sends appcode, urldata, apptitle,
 * nbrid and the first "##" field of getDatadata as lineid to the next screen. The list passed to
 * the constructor is read live by getCount, getItem and getView.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.view.a006.A006Data1501Activity;

import java.util.ArrayList;

public class ZsLikeListA00615TableAdapter extends BaseAdapter {

	private Context context;
    private ArrayList<DataZsLike> lstDataZsLike = null;// 列表数据
    private LayoutInflater inflater;

    public ZsLikeListA00615TableAdapter(Activity context, ListView listview, ArrayList<DataZsLike> lstDataZsLike) {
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
     * Ids are positions, so they are not stable across list changes.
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
        // A holder-tagged recycled view is reused; anything else is inflated from
        // item_common_choose2 and tagged.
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
 
        // 显示文本
        strShowData = strShowData + dataZsLike.getDataint();
        
        // Content and value are joined with no separator, e.g. content "Qty:" and value 3 display
        // as "Qty:3".
        viewHolder.item_choose_list_lv_text_name.setText(strShowData);
    // The listener is rebound on every call, so it always uses the record now at this row.
    convertView.setOnClickListener(new View.OnClickListener() {
     	
		public void onClick(View arg0) {
       		Intent intent = new Intent();
       		intent = new Intent(context, A006Data1501Activity.class);
       		//功能编号
       		intent.putExtra("appcode",dataZsLike.getAppcode());   	
       		//网络访问地址
       	    intent.putExtra("urldata",dataZsLike.getUrldata());
       	    //标题
       	    intent.putExtra("apptitle",dataZsLike.getApptitle());
       	    //传入的数据
       	    intent.putExtra("nbrid",dataZsLike.getNbrid());
       	    // lineid is the first "##"-separated field, e.g. "L01##x##y" gives "L01"; without any
       	    // "##" the whole string is sent.
       	    intent.putExtra("lineid",dataZsLike.getDatadata().split("##")[0]); 
       	    context.startActivity(intent);
           
        }
    }); 
   
    return convertView;
  }

}
