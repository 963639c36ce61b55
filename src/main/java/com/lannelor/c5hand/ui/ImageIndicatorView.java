/*
 * Keeps two lists in step, one page view and one title per photo, both filled by
 * setupLayoutByPhoto and read by show and the page listener. show creates one dot per page and
 * hands the pager a copy of the page list, so a later setupLayoutByPhoto changes nothing on screen
 * until show runs again. Each page change repaints every dot and swaps the title. Dots and title
 * sit on a translucent bar drawn over the bottom of the pager.
 */
package com.lannelor.c5hand.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.zxdata.AdsDataActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播：ViewPager显示图片，底部显示标题和指示圆点
 *
 * init builds the pager, the title and the dots (the constructors call it, and a caller that has
 * cleared the view with removeAllViews calls it again), setupLayoutByPhoto makes one page per
 * photo, and show puts the pages into the pager. Tapping a page with a link opens it in
 * AdsDataActivity.
 */
public class ImageIndicatorView extends RelativeLayout {

	private ViewPager mViewPager;
	private LinearLayout mIndicatorLayout;
	private TextView mTitleView;

	/** 每张图片一页 */
	private final List<View> mPageViews = new ArrayList<View>();
	/**
	 * Index i holds the title of page i; a missing title is stored as "" so the indexes never
	 * drift apart.
	 */
	private final List<String> mTitleList = new ArrayList<String>();

	public ImageIndicatorView(Context context) {
		super(context);
		initViews(context);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * 重新建立轮播控件（调用前需已removeAllViews）
	 */
	public void init(Activity activity) {
		initViews(activity);
	}

	/**
	 * Both lists are emptied first, so a rebuild drops pages from any earlier setup. Children are
	 * only ever added here, never removed.
	 */
	private void initViews(Context context) {
		mPageViews.clear();
		mTitleList.clear();

		// Added before the bottom bar, so the bar, added later, draws on top of the pages.
		mViewPager = new ViewPager(context);
		addView(mViewPager, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// 底部：左边标题，右边圆点
		RelativeLayout bottomLayout = new RelativeLayout(context);
		// Alpha 0x66 makes the bar translucent black, so the image stays partly visible beneath
		// the text.
		bottomLayout.setBackgroundColor(0x66000000);
		int padding = dip2px(context, 6);
		// Side padding is twice the vertical padding: at density 2, 6 dp is 12 px, giving 24 px
		// left and right and 12 px top and bottom.
		bottomLayout.setPadding(padding * 2, padding, padding * 2, padding);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(bottomLayout, bottomParams);

		mIndicatorLayout = new LinearLayout(context);
		mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		mIndicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The dots need an id so the title can be placed LEFT_OF them; View.generateViewId needs
		// API level 17 or later.
		mIndicatorLayout.setId(View.generateViewId());
		RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bottomLayout.addView(mIndicatorLayout, indicatorParams);

		mTitleView = new TextView(context);
		mTitleView.setTextColor(Color.WHITE);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTitleView.setSingleLine(true);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The title spans from the left edge up to the dots and stays on one line, so long titles
		// are cut rather than overlapping the dots.
		titleParams.addRule(RelativeLayout.LEFT_OF, mIndicatorLayout.getId());
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bottomLayout.addView(mTitleView, titleParams);

		// Only onPageSelected does anything; scroll progress is ignored, so dots and title change
		// once the pager settles on a new page.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshIndicator(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 按图片地址建立页面
	 *
	 * @param activity 当前Activity
	 * @param resList  图片地址
	 * @param urlList  点击打开的网址（与图片一一对应，可为空）
	 * @param titleList 标题（与图片一一对应，可为空）
	 */
	public void setupLayoutByPhoto(final Activity activity, List<String> resList, List<String> urlList,
			List<String> titleList) {
		// Clearing comes before the null check, so a null resList leaves both lists empty and the
		// next show gives an empty pager and a blank title.
		mPageViews.clear();
		mTitleList.clear();
		if (resList == null) {
			return;
		}
		for (int i = 0; i < resList.size(); i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image loads asynchronously into the view, using the display options held in
			// YongApplication.anim.
			ImageLoader.getInstance().displayImage(resList.get(i), imageView, YongApplication.anim);

			// A urlList shorter than resList means the extra pages have no link: with 3 images and
			// 2 URLs, only the first two pages get a click listener.
			final String url = (urlList != null && i < urlList.size()) ? urlList.get(i) : null;
			// Null, empty or whitespace-only links get no listener. A real link is trimmed before
			// it is passed on as the "url" extra.
			if (url != null && url.trim().length() > 0) {
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, AdsDataActivity.class);
						intent.putExtra("url", url.trim());
						activity.startActivity(intent);
					}
				});
			}
			mPageViews.add(imageView);

			String title = (titleList != null && i < titleList.size()) ? titleList.get(i) : null;
			mTitleList.add(title == null ? "" : title);
		}
	}

	/**
	 * 显示轮播：装入页面，建立圆点，选中第一页
	 */
	public void show() {
		Context context = getContext();
		// Dots are rebuilt on every show, one per page, so their count always equals the page
		// count at that moment.
		mIndicatorLayout.removeAllViews();
		// dip2px rounds to the nearest pixel: 7 dp at density 3 is 21.5 + 0.5, which truncates to
		// 22... no, 7 times 3 is 21, plus 0.5 gives 21.5, which truncates to 21 px.
		int size = dip2px(context, 7);
		int margin = dip2px(context, 3);
		for (int i = 0; i < mPageViews.size(); i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, 0, margin, 0);
			mIndicatorLayout.addView(dot, lp);
		}
		// 只有一张图时不显示圆点
		mIndicatorLayout.setVisibility(mPageViews.size() > 1 ? View.VISIBLE : View.GONE);

		// The adapter gets its own copy of the list, so a later clear of mPageViews does not empty
		// the pages already shown.
		mViewPager.setAdapter(new BannerPagerAdapter(new ArrayList<View>(mPageViews)));
		if (!mPageViews.isEmpty()) {
			// setCurrentItem(0) may not fire onPageSelected when the pager is already on page 0,
			// so the dots and title are refreshed directly.
			mViewPager.setCurrentItem(0);
			refreshIndicator(0);
		} else {
			// With no pages there are no dots, and the title from an earlier show is blanked.
			mTitleView.setText("");
		}
	}

	/**
	 * A new oval drawable is built for each dot on each call: white for the selected page, grey
	 * for the rest.
	 */
	private void refreshIndicator(int position) {
		for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			drawable.setColor(i == position ? Color.WHITE : 0xFF888888);
			mIndicatorLayout.getChildAt(i).setBackground(drawable);
		}
		// A position outside the title list leaves the current title unchanged.
		if (position >= 0 && position < mTitleList.size()) {
			mTitleView.setText(mTitleList.get(position));
		}
	}

	private static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 6 dp at density 1.5 is 9.0 +
		// 0.5, giving 9 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 页面适配器 */
	private static class BannerPagerAdapter extends PagerAdapter {
		private final List<View> views;

		BannerPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the view serves as its own key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// A View can have only one parent, and adding one that already has a parent throws
			// IllegalStateException. Detaching first lets the same page views be reused after show
			// builds a new adapter.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in the list and is added again when the pager
			// next needs that page.
			container.removeView((View) object);
		}
	}
}
