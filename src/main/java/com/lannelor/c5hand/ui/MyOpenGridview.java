package com.lannelor.c5hand.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放在ScrollView中的GridView：测量时展开全部行，由外层ScrollView负责滚动
 */
public class MyOpenGridview extends GridView {

	public MyOpenGridview(Context context) {
		super(context);
	}

	public MyOpenGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyOpenGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can carry makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
