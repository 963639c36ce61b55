/*
 * Shows each OpenMenu as an item_common_choose3 row that lists its DataD006 entries as "col：value"
 * lines. A check mark on the row reflects the item's isselect flag, and tapping the row toggles
 * it. Rows whose menu id is "xxxxx" are hidden and ignore taps. The flag is written onto the
 * OpenMenu objects in the list given to the constructor, so code holding that list can read which
 * items were picked.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;

import java.util.ArrayList;

public class D006ListUpdate0804TableAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Shared with the caller; selection toggles write into its elements, and it must not be null.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;

	public D006ListUpdate0804TableAdapter(Activity context, ListView listview,
			ArrayList<OpenMenu> lstOpenMenu) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.lstOpenMenu = lstOpenMenu;
	}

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

	class ViewHolder {
		public RelativeLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name;
		public ImageView item_choose_list_lv_gou;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when no recycled row with a holder is available; else reuse the cached
		// views.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(
					R.layout.item_common_choose3, parent, false);
			holder = new ViewHolder();
			holder.item_choose_list_gv_layout = (RelativeLayout) convertView
					.findViewById(R.id.item_choose_list_gv_layout);
			holder.item_choose_list_lv_text_name = (TextView) convertView
					.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_gou = (ImageView) convertView
					.findViewById(R.id.item_choose_list_lv_gou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OpenMenu openMenu = lstOpenMenu.get(position);
		if (openMenu.getMenuid().equals("xxxxx")) {
			holder.item_choose_list_gv_layout.setVisibility(View.GONE);
		} else {
			holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
		}

		ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
		String strShowData = "";
		if (listDataD006 != null) {
			for (int i = 0; i < listDataD006.size(); i++) {
				DataD006 dataD006 = listDataD006.get(i);
				// The last entry gets no trailing newline, so two entries join as "A：1\nB：2".
				if ((listDataD006.size()) == i + 1) {
					strShowData = strShowData + dataD006.getCol() + "："
							+ dataD006.getValue();
				} else {
					strShowData = strShowData + dataD006.getCol() + "："
							+ dataD006.getValue() + "\n";
				}
			}
		}
		// Trims only when the last entry's own value ends in a newline.
		if (strShowData.endsWith("\n")) {
			strShowData = strShowData.substring(0, strShowData.length() - 1);
		}
		holder.item_choose_list_lv_text_name.setText(strShowData);
		// Set from the flag on every bind, since a recycled view may still show another item's
		// mark; zero means unselected, any other value selected.
		if (openMenu.getIsselect() == 0) {
			holder.item_choose_list_lv_gou.setVisibility(View.GONE);
		} else {
			holder.item_choose_list_lv_gou.setVisibility(View.VISIBLE);
		}

		// Effectively final copy so the listener can update this row's mark directly, without
		// rebinding.
		final ViewHolder holder1 = holder;
		// toggles the row's selection mark
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(openMenu.getMenuid().equals("xxxxx"))) {
					if (openMenu.getIsselect() == 0) {
						// Flips between 0 and 1; any nonzero value counts as selected and becomes
						// 0 on the next tap.
						lstOpenMenu.get(position).setIsselect(1);
						holder1.item_choose_list_lv_gou
								.setVisibility(View.VISIBLE);
					} else {
						lstOpenMenu.get(position).setIsselect(0);
						holder1.item_choose_list_lv_gou
								.setVisibility(View.GONE);
					}
				}
			}
		});
		return convertView;
	}
}
