/*
 * Offers a fixed set of four chat-background previews for a grid and marks at most one of them as
 * in use. qiPaoIndex holds the marked position and starts at -1, so none is marked at first.
 * setQipaoUse changes it and redraws the grid. setQipaoUseNoChanged only stores it for the next
 * getView.
 */
package com.lannelor.c5hand.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.ui.RoundImageView;

public class SettingChatBgGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	/**
	 * Any value outside 0 to 3, such as this initial -1, leaves every preview unmarked.
	 */
	private int qiPaoIndex = -1;
	private int[] chatBgImgList = {R.drawable.setting_chat_bg_show_0,
			R.drawable.setting_chat_bg_show_1, R.drawable.setting_chat_bg_show_2,
			R.drawable.setting_chat_bg_show_3};

	public SettingChatBgGridViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	class ViewHolder {
		public RoundImageView qiPao;
		public ImageView isUse;
	}

	@Override
	public int getCount() {
		return chatBgImgList.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_setting_qipao_gv, parent, false);
			holder.qiPao = convertView.findViewById(R.id.qiPao);
			holder.isUse = convertView.findViewById(R.id.isUse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position indexes chatBgImgList directly, so it must stay below the array length that
		// getCount reports.
		holder.qiPao.setImageResource(chatBgImgList[position]);
		if (position == qiPaoIndex) {
			holder.isUse.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the mark's layout space in unmarked tiles.
			holder.isUse.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	public void setQipaoUse(int index) {
		qiPaoIndex = index;
		this.notifyDataSetChanged();
	}
	
	/**
	 * No redraw is requested, so rows already on screen keep their old mark until their next
	 * getView.
	 */
	public void setQipaoUseNoChanged(int index) {
		qiPaoIndex = index;
	}

}
