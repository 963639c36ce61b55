/*
 * Binds each OpenMenu to an item_common_choose7 row with a main text, three field texts and a
 * picture, and sorts its DataD006 entries by mean. The qty, opm and fixm entries each fill their
 * own text view, pic loads an image through Universal Image Loader, and all other entries join the
 * main text as "col：value" lines. Each field is then a tap target: qty sends an "updateListQty"
 * broadcast with the menu id and quantity. Opm and fixm open OpmMstrListActivity and
 * FixmMstrListActivity with the menu's appcode, urldata and id, and the picture opens
 * ShowPhotoActivity with its URL. Rows whose menu id is "xxxxx" are hidden and ignore every tap.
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
import com.lannelor.c5hand.view.d006.FixmMstrListActivity;
import com.lannelor.c5hand.view.d006.OpmMstrListActivity;
import com.lannelor.c5hand.view.photo.ShowPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class D006ListUpdate2TableAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read on every getCount, getItem and getView call, so it must not be null.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;

	public D006ListUpdate2TableAdapter(Activity context, ListView listview,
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
		public LinearLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name;
		public TextView item_choose_list_lv_text_name1;
		public TextView item_choose_list_lv_text_name2;
		public TextView item_choose_list_lv_text_name3;
		public ImageView item_choose_list_lv_imgage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when nothing with a holder can be recycled; otherwise reuse the cached
		// views.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(
					R.layout.item_common_choose7, parent, false);
			holder = new ViewHolder();
			holder.item_choose_list_gv_layout = (LinearLayout) convertView
					.findViewById(R.id.item_choose_list_gv_layout);
			holder.item_choose_list_lv_text_name = (TextView) convertView
					.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_text_name1 = (TextView) convertView
					.findViewById(R.id.item_choose_list_lv_text_name1);
			holder.item_choose_list_lv_text_name2 = (TextView) convertView
					.findViewById(R.id.item_choose_list_lv_text_name2);
			holder.item_choose_list_lv_text_name3 = (TextView) convertView
					.findViewById(R.id.item_choose_list_lv_text_name3);
			holder.item_choose_list_lv_imgage = (ImageView) convertView
					.findViewById(R.id.item_choose_list_lv_imgage);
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
		String vqty = "";
		String vpic = "";
		// Reset first so a recycled row does not keep a previous item's qty, opm or fixm text when
		// this item lacks that entry.
		holder.item_choose_list_lv_text_name1.setText("");
		holder.item_choose_list_lv_text_name2.setText("");
		holder.item_choose_list_lv_text_name3.setText("");
		// Cancels any image load still pending for this recycled ImageView and clears it, so a
		// slow load for an earlier item cannot land here and items without a pic entry show no
		// image.
		ImageLoader.getInstance().cancelDisplayTask(holder.item_choose_list_lv_imgage);
		holder.item_choose_list_lv_imgage.setImageDrawable(null);
		if (listDataD006 != null) {
			for (int i = 0; i < listDataD006.size(); i++) {
				DataD006 dataD006 = listDataD006.get(i);
				// Means compare lower-cased and the first matching branch wins; a later entry with
				// the same mean overwrites the text or captured value, and for pic also starts a
				// new load.
				if (dataD006.getMean().toLowerCase().equals("qty")) {
					holder.item_choose_list_lv_text_name1.setText(dataD006
							.getCol()
							+ "："
							+ dataD006.getValue());
					vqty = dataD006.getValue();
				} else if (dataD006.getMean().toLowerCase().equals("opm")) {
					holder.item_choose_list_lv_text_name2.setText(dataD006
							.getCol()
							+ "："
							+ dataD006.getValue());
				} else if (dataD006.getMean().toLowerCase().equals("fixm")) {
					holder.item_choose_list_lv_text_name3.setText(dataD006
							.getCol()
							+ "："
							+ dataD006.getValue());
				} else if (dataD006.getMean().toLowerCase().equals("pic")) {
					vpic = dataD006.getValue();
					// The URL is kept in vpic for the photo viewer, and the image loads
					// asynchronously with YongApplication.anim passed along.
					ImageLoader.getInstance().displayImage(dataD006.getValue(),
							holder.item_choose_list_lv_imgage,
							YongApplication.anim);

				} else {
					// This tests the position in the whole list, so a newline is left after the
					// last joined entry whenever a qty, opm, fixm or pic entry follows it.
					if ((listDataD006.size()) == i + 1) {
						strShowData = strShowData + dataD006.getCol() + "："
								+ dataD006.getValue();
					} else {
						strShowData = strShowData + dataD006.getCol() + "："
								+ dataD006.getValue() + "\n";
					}
				}
			}
		}
		// Removes that leftover newline: for entries note then pic the text is "note：x\n" and
		// becomes "note：x".
		if (strShowData.endsWith("\n")) {
			strShowData = strShowData.substring(0, strShowData.length() - 1);
		}
		holder.item_choose_list_lv_text_name.setText(strShowData);
		// Final copies so the listeners send the values captured at bind time.
		final String vvqty = vqty;
		final String vvpic = vpic;
		holder.item_choose_list_lv_text_name1
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!(openMenu.getMenuid().equals("xxxxx"))) {
							// Sent by action name only; a receiver for "updateListQty" gets the
							// menu id as itemvalue and the quantity as datavalue.
							Intent intentHide = new Intent("updateListQty");
							intentHide.putExtra("itemvalue",
									openMenu.getMenuid());
							intentHide.putExtra("datavalue", vvqty);
							context.sendBroadcast(intentHide);
						}
					}
				});
		holder.item_choose_list_lv_text_name2
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!(openMenu.getMenuid().equals("xxxxx"))) {
							Intent intentOpm = new Intent(context,
									OpmMstrListActivity.class);
							intentOpm.putExtra("appcode", openMenu.getAppcode());
							intentOpm.putExtra("urldata", openMenu.getUrldata());
							intentOpm.putExtra("typedata", "listupdate");
							// Concatenating with "" makes this extra a String whatever getMenuid
							// returns, as for fixm below.
							intentOpm.putExtra("itemvalue", ""
									+ openMenu.getMenuid());
							context.startActivity(intentOpm);
						}
					}
				});
		holder.item_choose_list_lv_text_name3
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!(openMenu.getMenuid().equals("xxxxx"))) {
							Intent intentFixm = new Intent(context,
									FixmMstrListActivity.class);
							intentFixm
									.putExtra("appcode", openMenu.getAppcode());
							intentFixm
									.putExtra("urldata", openMenu.getUrldata());
							intentFixm.putExtra("typedata", "listupdate");
							intentFixm.putExtra("itemvalue", ""
									+ openMenu.getMenuid());
							context.startActivity(intentFixm);
						}
					}
				});

		holder.item_choose_list_lv_imgage
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!(openMenu.getMenuid().equals("xxxxx"))) {
							Intent intent = new Intent(context,
									ShowPhotoActivity.class);
							// Carries the last pic value seen for this item, or an empty string if
							// it had none.
							intent.putExtra("photourl", vvpic);
							context.startActivity(intent);
						}
					}
				});
		return convertView;
	}
}
