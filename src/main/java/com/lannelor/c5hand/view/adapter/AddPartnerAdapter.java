/*
 * Fills a list view from maps of strings, showing the "name" and "photo" values as text and
 * loading the "avatar" value as an image through Universal Image Loader. Rows are recycled, with a
 * ViewHolder kept in each view's tag.
 */
package com.lannelor.c5hand.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.ui.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 添加合作伙伴适配器
 */
public class AddPartnerAdapter extends BaseAdapter{
	
	private Context context;
	private List<Map<String, String>> data;
	private DisplayImageOptions mDisplayImageOptions;

	public AddPartnerAdapter(List<Map<String, String>> data,Context context){
		this.data=data;
		this.context=context;
		// Shared options: user_icon is shown while loading, for an empty uri and on failure;
		// images are cached in memory and on disc; resetViewBeforeLoading clears a recycled view
		// before the new image arrives.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user_icon)
		.showImageForEmptyUri(R.drawable.user_icon)
		.showImageOnFail(R.drawable.user_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading()
		.build();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null here and 0 from getItemId for every row, so neither identifies a row.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		Map<String, String>mContent=data.get(arg0);
		ViewHolder viewHolder=null;
		
		// A null convertView gets a new row and holder; otherwise the holder is read back from the
		// tag.
		if(arg1==null){
			arg1=View.inflate(context, R.layout.adapter_addpartner, null);
			viewHolder=new ViewHolder(arg1);
			arg1.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) arg1.getTag();
		}
		if(data != null && data.size() > 0){
			//姓名
			viewHolder.add_lv_tv_name.setText(data.get(arg0).get("name"));
			
			viewHolder.add_lv_tv_photo.setText(data.get(arg0).get("photo"));
			
			//头像
			if(mContent.get("avatar") != null && !mContent.get("avatar").equals("")){
				ImageLoader.getInstance().displayImage(mContent.get("avatar"),viewHolder.add_lv_img,mDisplayImageOptions);
			}else{
				viewHolder.add_lv_img.setImageResource(R.drawable.user_icon);
			}
		}
		
		return arg1;
	}
	
	/**
	 * ViewHolder类
	 */
	private class ViewHolder {
		TextView add_lv_tv_name;
        TextView add_lv_tv_photo;
		CircleImageView add_lv_img;
		
		public ViewHolder(View view) {
			this.add_lv_tv_name = view.findViewById(R.id.add_lv_tv_name);
			this.add_lv_tv_photo = view.findViewById(R.id.add_lv_tv_photo);
			this.add_lv_img = view.findViewById(R.id.add_lv_img);
        }
    }
}
