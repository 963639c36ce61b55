package com.lannelor.c5hand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannelor.c5hand.stub.BackEndServer;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.SplishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command's launcher (left out of the test run): it does the host's part and no more.
 * It brings up the back end's stand-in, starts SplishActivity as Android's launcher would under
 * Robolectric, follows where the splash routes and prints that screen and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		BackEndServer server = BackEndServer.start(Integer.getInteger("c5hand.port", 0));
		Common.SERVER_API_URL = server.baseUrl();
		System.out.println("back end: " + server.baseUrl());
		Activity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("screen: " + shown.getClass().getSimpleName());
		if (shown instanceof ActivityGroup) {
			System.out.println("showing: " + ((ActivityGroup) shown).getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		}
		printTexts(shown.getWindow().getDecorView());
		server.stop();
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0) {
				System.out.println("  " + text);
			} else if (hint != null && hint.length() > 0) {
				System.out.println("  [" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
