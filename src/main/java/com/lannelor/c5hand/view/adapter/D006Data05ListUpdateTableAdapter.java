/*
 * Feeds a ListView of editable records, one row per OpenMenu, where each record carries DataD006
 * fields whose mean tag decides where a field goes. The tags qty, opm, fixm, dept, cost_obj,
 * pj_type and pbm_nbr fill fixed text slots, pic loads an image through Universal Image Loader,
 * and every other field is joined into one multi-line summary. Tapping a slot either broadcasts
 * the quantity or opens a picker activity for that field, passing the record's app code, URL data
 * and menu id with typedata "listupdate". Tapping the image opens it full screen. Rows whose menu
 * id is "xxxxx" are collapsed and ignore taps.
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
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.d006.CostObjMstrListActivity;
import com.lannelor.c5hand.view.d006.DeptMstrListActivity;
import com.lannelor.c5hand.view.d006.FixmMstrListActivity;
import com.lannelor.c5hand.view.d006.OpmMstrListActivity;
import com.lannelor.c5hand.view.d006.PbmNumListActivity;
import com.lannelor.c5hand.view.d006.PjTypeListActivity;
import com.lannelor.c5hand.view.photo.ShowPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class D006Data05ListUpdateTableAdapter extends BaseAdapter {
	private Context context;   
    private LayoutInflater inflater;
    private ArrayList<OpenMenu> lstOpenMenu = null;

	public D006Data05ListUpdateTableAdapter(Activity context, ListView listview,
			ArrayList<OpenMenu> lstOpenMenu) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.lstOpenMenu= lstOpenMenu;
	}

	@Override
	public int getCount() {
		return lstOpenMenu.size();
	}

	@Override
	public Object getItem(int position) {
		return lstOpenMenu.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;   
        // The tag check means a view with no ViewHolder is inflated anew rather than cast.
        if (convertView != null && convertView.getTag() != null){
            holder = (ViewHolder) convertView.getTag(); //获取缓存的视图
        }else{   
            convertView = inflater.inflate(R.layout.item_common_choose_d006data10, parent, false); //加载布局
            holder = new ViewHolder();
            holder.item_choose_list_gv_layout = convertView.findViewById(R.id.item_choose_list_gv_layout);
            holder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
            holder.item_choose_list_lv_text_name1 = convertView.findViewById(R.id.item_choose_list_lv_text_name1);
            holder.item_choose_list_lv_text_name2 = convertView.findViewById(R.id.item_choose_list_lv_text_name2);
            holder.item_choose_list_lv_text_name3 = convertView.findViewById(R.id.item_choose_list_lv_text_name3);
            holder.item_choose_list_lv_text_name4 = convertView.findViewById(R.id.item_choose_list_lv_text_name4);
            holder.item_choose_list_lv_text_name5 = convertView.findViewById(R.id.item_choose_list_lv_text_name5);
            holder.item_choose_list_lv_text_name6 = convertView.findViewById(R.id.item_choose_list_lv_text_name6);
            holder.item_choose_list_lv_text_name7 = convertView.findViewById(R.id.item_choose_list_lv_text_name7);
            holder.item_choose_list_lv_imgage = convertView.findViewById(R.id.item_choose_list_lv_imgage);
            convertView.setTag(holder); //缓存ViewHolder
        }   
        final OpenMenu openMenu = lstOpenMenu.get(position);
        // The sentinel id collapses the whole row. The else branch must restore visibility because
        // a recycled view may have been collapsed for an earlier row.
        if(openMenu.getMenuid().equals("xxxxx"))
        {
        	holder.item_choose_list_gv_layout.setVisibility(View.GONE);
        }else{
        	holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
        }
        
        // These collect values from the field loop for the click listeners below: the quantity for
        // the broadcast, the picture URL for the full-screen view and the first part type for the
        // pbm_nbr picker. Each stays empty if its tag is absent.
        String vvqty = "";
        String vvpic = "";
        String vvPJ_TYPE = "";
        
        String strShowData = "";
        // Every slot is cleared because a recycled row still holds the previous record's text, and
        // a record lacking a tag would otherwise show another record's value.
        holder.item_choose_list_lv_text_name1.setText("");
        holder.item_choose_list_lv_text_name2.setText("");
        holder.item_choose_list_lv_text_name3.setText("");
        holder.item_choose_list_lv_text_name4.setText("");
        holder.item_choose_list_lv_text_name5.setText("");
        holder.item_choose_list_lv_text_name6.setText("");
        holder.item_choose_list_lv_text_name7.setText("");
        // Any load still pending for this ImageView is cancelled and the image blanked, so a
        // picture requested for an earlier row can't land on this one or linger when this record
        // has no pic field.
        ImageLoader.getInstance().cancelDisplayTask(holder.item_choose_list_lv_imgage);
        holder.item_choose_list_lv_imgage.setImageDrawable(null);
        ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
        if(listDataD006!=null){
        	for (int i = 0; i < listDataD006.size(); i++) {
        		DataD006 dataD006 = listDataD006.get(i);
        		// Tags compare in lower case, so "QTY" and "qty" both match. When a tag appears
        		// twice, the later field wins both the text and the stored value.
        		if(dataD006.getMean().toLowerCase().equals("qty")){
        			holder.item_choose_list_lv_text_name1.setText(dataD006.getCol()+"："+dataD006.getValue());
        			vvqty = dataD006.getValue();
        		}else if(dataD006.getMean().toLowerCase().equals("opm")){
        			holder.item_choose_list_lv_text_name2.setText(dataD006.getCol()+"："+dataD006.getValue());
        		}else if(dataD006.getMean().toLowerCase().equals("fixm")){
        			holder.item_choose_list_lv_text_name3.setText(dataD006.getCol()+"："+dataD006.getValue());
        		}else if(dataD006.getMean().toLowerCase().equals("dept")){
        			holder.item_choose_list_lv_text_name4.setText(dataD006.getCol()+"："+dataD006.getValue());
        		}else if(dataD006.getMean().toLowerCase().equals("cost_obj")){
        			holder.item_choose_list_lv_text_name5.setText(dataD006.getCol()+"："+dataD006.getValue());
        		}else if(dataD006.getMean().toLowerCase().equals("pj_type")){
        			holder.item_choose_list_lv_text_name6.setText(dataD006.getCol()+"："+dataD006.getValue());
        			vvPJ_TYPE = dataD006.getValue();
        			// Keeps only the text before the first comma, e.g. "A1,B2" becomes "A1" and
        			// ",B2" becomes "". A null, an empty value or a lone comma all give "".
        			if(vvPJ_TYPE!=null&&!vvPJ_TYPE.equals("")&&!vvPJ_TYPE.equals(",")){
        				vvPJ_TYPE = vvPJ_TYPE.split(",", -1)[0];
        			}else{
        				vvPJ_TYPE = "";
        			}
        		}else if(dataD006.getMean().toLowerCase().equals("pbm_nbr")){
        			holder.item_choose_list_lv_text_name7.setText(dataD006.getCol()+"："+dataD006.getValue());
        		}else if(dataD006.getMean().toLowerCase().equals("pic")){
        			vvpic = dataD006.getValue();
        			ImageLoader.getInstance().displayImage(dataD006.getValue(), holder.item_choose_list_lv_imgage, YongApplication.anim);
        		}else{
        			// Each unmatched field adds "Col：Value" and a newline unless it is the last
        			// field in the whole list. If the last field matched a known tag, the previous
        			// summary entry still ends in a newline, e.g. fields [Note=a, Remark=b, qty]
        			// give "Note：a\nRemark：b\n".
        			if(listDataD006.size()==i+1){
            			strShowData = strShowData+ dataD006.getCol()+"："+dataD006.getValue();
        			}else{
        				strShowData = strShowData+ dataD006.getCol()+"："+dataD006.getValue()+"\n";
        			}
        		}
        	}
        }
        // Strips that trailing newline. At most one can be left, since each entry adds at most
        // one.
        if(strShowData.endsWith("\n")){
        	strShowData = strShowData.substring(0,strShowData.length() - 1);
        }
    	holder.item_choose_list_lv_text_name.setText(strShowData);
    	
    	// Copies go into final locals because anonymous listeners can capture only effectively
    	// final variables, and the originals are reassigned in the loop.
    	final String m_vvqty = vvqty;
    	final String m_vvpic = vvpic;
    	final String m_vvPJ_TYPE = vvPJ_TYPE;
    	
    	//单击(qty)
    	holder.item_choose_list_lv_text_name1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					Intent intentHide = new Intent("updateListQty");
					intentHide.putExtra("itemvalue", openMenu.getMenuid());
					intentHide.putExtra("datavalue", m_vvqty);
					context.sendBroadcast(intentHide);
				}
			}
		});
    	
    	//单击(opm界面跳转)
    	holder.item_choose_list_lv_text_name2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					// Each picker launch passes the same app code, URL data, "listupdate" mode and
					// menu id, so the picker can tell which record's field it serves.
					Intent intentOpm = new Intent(context,OpmMstrListActivity.class);
					intentOpm.putExtra("appcode", openMenu.getAppcode());
					intentOpm.putExtra("urldata", openMenu.getUrldata());
					intentOpm.putExtra("typedata", "listupdate");
					intentOpm.putExtra("itemvalue", openMenu.getMenuid()+"");
					context.startActivity(intentOpm);
				}
			}
		});
    	
    	//单击(fixm界面跳转)
    	holder.item_choose_list_lv_text_name3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					Intent intentFixm = new Intent(context,FixmMstrListActivity.class);
					intentFixm.putExtra("appcode", openMenu.getAppcode());
					intentFixm.putExtra("urldata", openMenu.getUrldata());
					intentFixm.putExtra("typedata", "listupdate");
					intentFixm.putExtra("itemvalue", openMenu.getMenuid()+"");
					context.startActivity(intentFixm);
				}
			}
		});
    	
    	//单击(DEPT界面跳转)
    	holder.item_choose_list_lv_text_name4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					Intent intent = new Intent(context,DeptMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
				}
			}
		});
    	
    	//单击(COSTOBJ界面跳转)
    	holder.item_choose_list_lv_text_name5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					Intent intent = new Intent(context,CostObjMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
				}
			}
		});
    	
    	//单击(pj_type界面跳转)
    	holder.item_choose_list_lv_text_name6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					Intent intent = new Intent(context,PjTypeListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
				}
			}
		});
    	
    	//单击(pbmnum跳转)
    	holder.item_choose_list_lv_text_name7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					// Besides the usual extras, the pbm_nbr picker gets the first part type found
					// above, or "" when the record has none.
					Intent intent = new Intent(context,PbmNumListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					intent.putExtra("pjtype", m_vvPJ_TYPE);
					context.startActivity(intent);
				}
			}
		});
    	
    	//单击全屏显示
    	holder.item_choose_list_lv_imgage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					// Opens the picture URL kept from the pic field, which stays an empty string
					// when the record had no pic field.
					Intent intent = new Intent(context,ShowPhotoActivity.class);
					intent.putExtra("photourl", m_vvpic);
					context.startActivity(intent);
				}
			}
		});
        return convertView;   
    }

	/**
	 * Holds the row's views, found once at inflation: the collapsible container, the summary text,
	 * seven tag slots (name1 for qty through name7 for pbm_nbr) and the image.
	 */
	class ViewHolder {
		public LinearLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name;
		public TextView item_choose_list_lv_text_name1;
		public TextView item_choose_list_lv_text_name2;
		public TextView item_choose_list_lv_text_name3;
		public TextView item_choose_list_lv_text_name4;
		public TextView item_choose_list_lv_text_name5;
		public TextView item_choose_list_lv_text_name6;
		public TextView item_choose_list_lv_text_name7;
		public ImageView item_choose_list_lv_imgage;
	}
}
