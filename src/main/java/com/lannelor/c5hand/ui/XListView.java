/*
 * Two flags, mPullRefreshing and mPullLoading, block a second refresh or load until the caller
 * calls the matching stop method. The header's visible size is simply the layout-param height of
 * mHeaderContent, moved by touch and reset to 0 or mRefreshHeight. The footer is added on the
 * first setAdapter, and its hint appears only after setPullLoadEnable(true). The list registers
 * itself as its own scroll listener and passes every scroll event on to any listener the caller
 * set.
 */
package com.lannelor.c5hand.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 *
 * The header is always added, so it takes position 0 and the first data row comes to item click
 * listeners as position 1. Pulling the header down past its threshold and releasing calls
 * onRefresh; tapping the footer, or a scroll that stops at the footer, calls onLoadMore while
 * loading is enabled. stopRefresh and stopLoadMore end the states.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 列表的刷新/加载回调 */
	public interface IXListViewListener {
		/**
		 * Called from startRefresh with the header held open; until stopRefresh is called, later
		 * pulls are ignored because mPullRefreshing stays true.
		 */
		public void onRefresh();

		/**
		 * Called at most once per load, because startLoadMore returns early while mPullLoading is
		 * true; stopLoadMore clears that flag.
		 */
		public void onLoadMore();
	}

	/** 手指移动距离与头部拉出高度之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 松开即刷新的头部高度(dp) */
	private static final int REFRESH_HEIGHT_DP = 60;

	/**
	 * Header states choose only the hint text: 0 for pull, 1 once past the threshold, 2 while
	 * refreshing.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private IXListViewListener mListViewListener;
	/**
	 * The caller's scroll listener; the list itself holds the real slot on ListView, so events
	 * reach this one through onScrollStateChanged and onScroll.
	 */
	private OnScrollListener mScrollListener;

	// 头部
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	/**
	 * Threshold in pixels, from REFRESH_HEIGHT_DP; the header must be taller than this on release
	 * to refresh.
	 */
	private int mRefreshHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private int mHeaderState = STATE_NORMAL;

	// 尾部
	private LinearLayout mFooterView;
	private TextView mFooterHintView;
	/**
	 * Load-more starts off, so the footer stays empty and loads nothing until
	 * setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Guards addFooterView, so a second setAdapter does not add a second footer.
	 */
	private boolean mIsFooterAdded = false;

	/**
	 * -1 means no touch baseline yet; onTouchEvent resets it at the end of each gesture.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Calls the super method directly, because this class overrides setOnScrollListener to
		// store the caller's listener instead.
		super.setOnScrollListener(this);
		mRefreshHeight = dip2px(context, REFRESH_HEIGHT_DP);

		// 头部：外层容器 + 可变高度的内容
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHintView = new TextView(context);
		mHeaderHintView.setTextColor(Color.GRAY);
		mHeaderHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderHintView.setText("下拉刷新");
		mHeaderTimeView = new TextView(context);
		mHeaderTimeView.setTextColor(Color.GRAY);
		mHeaderTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mHeaderContent.addView(mHeaderHintView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mHeaderContent.addView(mHeaderTimeView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The content starts 0 px tall, so the header takes no space until it is pulled.
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so the header ignores clicks while still occupying list position 0.
		addHeaderView(mHeaderView, null, false);

		// 尾部：点击加载更多
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterHintView = new TextView(context);
		mFooterHintView.setTextColor(Color.GRAY);
		mFooterHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mFooterHintView.setGravity(Gravity.CENTER);
		int padding = dip2px(context, 12);
		mFooterHintView.setPadding(0, padding, 0, padding);
		mFooterHintView.setText("查看更多");
		mFooterView.addView(mFooterHintView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Only the hint is hidden; the empty footer container stays in the list once setAdapter
		// has added it.
		mFooterHintView.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只添加一次，放在数据的最后
		if (!mIsFooterAdded) {
			mIsFooterAdded = true;
			// Added before super.setAdapter, so the footer sits after every data row of the
			// adapter being set.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Turning pull-refresh off collapses the header at once, even mid-refresh, without calling
		// the listener.
		if (!enable) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	/** 是否允许加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
			mFooterHintView.setVisibility(View.GONE);
			// Clearing the listener makes taps on the hidden hint do nothing.
			mFooterHintView.setOnClickListener(null);
		} else {
			mFooterHintView.setText("查看更多");
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		// The header is collapsed and reset even when no refresh was running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		setHeaderVisibleHeight(0);
		setHeaderState(STATE_NORMAL);
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		// The hint text changes back only if a load was running.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHintView.setText("查看更多");
		}
	}

	/** 设置最后刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText("最后更新：" + time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void startLoadMore() {
		// Both a footer tap and a scroll stopping at the footer can call this; the guard turns a
		// second call during a load into a no-op.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHintView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		// The header stays open at exactly the threshold height while refreshing, and touch moves
		// no longer resize it because mPullRefreshing is true.
		mPullRefreshing = true;
		setHeaderState(STATE_REFRESHING);
		setHeaderVisibleHeight(mRefreshHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private int getHeaderVisibleHeight() {
		// Reads the height last set in the layout params, not a measured size, so it is correct
		// before the next layout pass.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights clamp to 0, so pushing up past the top closes the header instead of
		// failing.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// The layout params are set again only when the height really changes, which avoids
		// needless relayouts during a drag.
		if (lp.height != height) {
			lp.height = height;
			mHeaderContent.setLayoutParams(lp);
		}
	}

	private void setHeaderState(int state) {
		// An unchanged state returns early, so the hint text is not set again on every move.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_READY) {
			mHeaderHintView.setText("松开刷新数据");
		} else if (state == STATE_REFRESHING) {
			mHeaderHintView.setText("正在加载...");
		} else {
			mHeaderHintView.setText("下拉刷新");
		}
		mHeaderState = state;
	}

	private void updateHeaderHeight(float delta) {
		// The finger's movement is divided by 1.8: a 90 px drag adds 50 px. At density 2 the
		// threshold is 120 px, so opening a closed header past it takes a drag of more than 216
		// px.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (getHeaderVisibleHeight() > mRefreshHeight) {
			setHeaderState(STATE_READY);
		} else {
			setHeaderState(STATE_NORMAL);
		}
		setSelection(0); // 拉动时保持在顶部
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If this view did not receive the ACTION_DOWN, the first event sets the baseline, so the
		// first move gives a delta of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header resizes only when the list is at the top and the header is already open,
			// so an upward move can shrink it, or the finger moves down.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default: // ACTION_UP / ACTION_CANCEL
			// Any action other than down and move ends the gesture. Above the threshold a refresh
			// starts; otherwise the header snaps shut.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
				if (getHeaderVisibleHeight() > mRefreshHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
					setHeaderState(STATE_NORMAL);
				}
			}
			break;
		}
		// The list always gets the event too, so normal scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在尾部时加载更多
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mIsFooterAdded
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			// Fires only with at least one data row, since the count must exceed header plus
			// footer, and only when the footer is the last visible item: with 1 header, 10 rows
			// and 1 footer, the count is 12 and the last visible position must be 11.
			startLoadMore();
		}
		if (mScrollListener != null) {
			// The caller's listener sees every state change, after the load check has run.
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			// Scroll progress is passed on unchanged; the list itself takes no action on it.
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private static int dip2px(Context context, float dp) {
		// Rounds to the nearest pixel: 60 dp at density 1.5 is 90 + 0.5, which truncates to 90 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
