/*
 * Binds OpenMenu rows to a ListView through item_common_choose6. In each row, the qty and loc
 * entries of the DataD006 list go to two tappable fields, and every other entry is joined into one
 * multi-line text. Tapping qty broadcasts "updateListQty" with the row's menu id and quantity.
 * Tapping loc opens LocMstrListActivity for that row. Rows with menu id "xxxxx" are hidden and
 * ignore taps.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.d006.LocMstrListActivity;

import java.util.ArrayList;

public class D006ListUpdateTableAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	//上下文
	private Context context = null;
	private ArrayList<OpenMenu> lstOpenMenu = null;

	/**
	 * The context is used to inflate rows, send the broadcast and start the picker activity. The
	 * list is kept by reference.
	 */
	public D006ListUpdateTableAdapter(Activity context, ListView lv, ArrayList<OpenMenu> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.lstOpenMenu = list;
	}

	public int getCount() {
		return this.lstOpenMenu.size();
	}

	public Object getItem(int position) {
		return this.lstOpenMenu.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view that has no ViewHolder tag is replaced by a freshly inflated row.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = this.inflater.inflate(R.layout.item_common_choose6, parent, false);
			holder = new ViewHolder();
			holder.item_choose_list_gv_layout = convertView.findViewById(R.id.item_choose_list_gv_layout);
			holder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_text_name1 = convertView.findViewById(R.id.item_choose_list_lv_text_name1);
			holder.item_choose_list_lv_text_name2 = convertView.findViewById(R.id.item_choose_list_lv_text_name2);
			convertView.setTag(holder);
		}
		//绑定数据
		final OpenMenu openMenu = this.lstOpenMenu.get(position);
		//如果关闭布局可点击性
		if(openMenu.getMenuid().equals("xxxxx")){
			holder.item_choose_list_gv_layout.setVisibility(View.GONE);
		} else {
			holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
		}
		ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
		String strShowData = "";
		String vqty = "";
		// Recycled rows keep the previous item's text, so both fields are cleared before binding.
		holder.item_choose_list_lv_text_name1.setText("");
		holder.item_choose_list_lv_text_name2.setText("");
		if (listDataD006 != null) {
			for (int i=0; i<listDataD006.size(); i++) {
				DataD006 dataD006 = listDataD006.get(i);
				// mean is compared in lower case and must be non-null. A later entry with the same
				// mean overwrites an earlier one.
				if (dataD006.getMean().toLowerCase().equals("qty")) {
					holder.item_choose_list_lv_text_name1.setText(dataD006.getCol() + "："+ dataD006.getValue());
					vqty = dataD006.getValue();
				} else if (dataD006.getMean().toLowerCase().equals("loc")) {
					holder.item_choose_list_lv_text_name2.setText(dataD006.getCol() + "："+ dataD006.getValue());
				} else {
					// Only the list's last entry skips the newline. Example: [size=M, loc=A1]
					// builds "size：M\n", which the trim below turns into "size：M".
					if (listDataD006.size() == (i + 1)) {
						strShowData += (dataD006.getCol() + "："+ dataD006.getValue());
					} else {
						strShowData += (dataD006.getCol() + "："+ dataD006.getValue() + "\n");
					}
				}
			}
		}
		if (strShowData.endsWith("\n")) {
			strShowData = strShowData.substring(0, strShowData.length() - 1);
		}
		holder.item_choose_list_lv_text_name.setText(strShowData);
		
		// The listener can capture only an effectively final local, so the quantity from the loop
		// is copied here. It stays empty when the row has no qty entry.
		final String vvqty = vqty;
		
		//数量 点击事件
		holder.item_choose_list_lv_text_name1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//判断关闭后不可点击
				if (!openMenu.getMenuid().equals("xxxxx")) {
					// The check is repeated at tap time because the listener is replaced on every
					// bind and applies to whichever row the view now shows.
					Intent intentHide = new Intent("updateListQty");
					intentHide.putExtra("itemvalue", openMenu.getMenuid());
					intentHide.putExtra("datavalue", vvqty);
					context.sendBroadcast(intentHide);
				}
			}
		});

		//库位 点击事件
		holder.item_choose_list_lv_text_name2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//判断关闭后不可点击
				if (!openMenu.getMenuid().equals("xxxxx")) {
					// Only identifying data is sent; the current location value is not passed to
					// the picker.
					Intent intent = new Intent(context, LocMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode()); 
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the four views found after inflation, stored as the row's tag for reuse.
	 */
	class ViewHolder {
		public LinearLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name; //其他显示
		public TextView item_choose_list_lv_text_name1; //数量
		public TextView item_choose_list_lv_text_name2; //库位
	}
}
