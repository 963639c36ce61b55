package com.lannelor.c5hand.view.login;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * 未登录时的页面组：登录、验证码登录、设置密码、选择公司等页面作为子页面在本组内切换
 *
 * startChildActivity shows a child's window in place of the current one. When a child finishes
 * (for example its title back button), it is destroyed and the child shown before it comes back;
 * when the last child finishes, the group finishes.
 */
public class NotInActivityGroup extends ActivityGroup {

	/** 已打开的子页面id，最后一个正在显示 */
	private final ArrayList<String> mIdList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("LoginActivity", new Intent(this, LoginActivity.class));
	}

	/**
	 * 打开子页面并显示
	 * 
	 * @param id 子页面id
	 * @param intent 子页面Intent
	 */
	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent);
		if (window != null) {
			mIdList.remove(id);
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		String childId = null;
		for (String id : mIdList) {
			if (manager.getActivity(id) == child) {
				childId = id;
				break;
			}
		}
		if (childId == null || mIdList.size() <= 1) {
			// 最后一个子页面关闭时关闭整个页面组
			finish();
			return;
		}
		boolean wasShowing = childId.equals(mIdList.get(mIdList.size() - 1));
		manager.destroyActivity(childId, true);
		mIdList.remove(childId);
		if (wasShowing) {
			String lastId = mIdList.get(mIdList.size() - 1);
			Activity last = manager.getActivity(lastId);
			if (last != null) {
				// Starting the kept child again with its own intent resumes it and shows its window.
				startChildActivity(lastId, last.getIntent());
			} else {
				finish();
			}
		}
	}
}
