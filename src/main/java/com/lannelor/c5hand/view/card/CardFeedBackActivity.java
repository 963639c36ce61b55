/*
 * Screen that collects free-text feedback. The title's right button hides the keyboard and reads
 * the edit text. When the text is non-empty, it is passed to an AsynUserLoader built around this
 * activity's handler, and the handler turns result codes into toasts.
 */
package com.lannelor.c5hand.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("HandlerLeak")
public class CardFeedBackActivity extends FinalActivity {
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "imgTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.card_feedbook_edittext)
	EditText card_feedbook_edittext;

	private AsynUserLoader myAsynUserLoader = null;
	private Context context = null;

	private String strFeedbook = null;

	/**
	 * Code 2000 shows a thank-you toast and 2001 a server error toast. Code 2003 toasts the text
	 * of msg.obj, so obj must be non-null. Any other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000: // 成功

				Toast.makeText(context, "感谢您的反馈。", Toast.LENGTH_LONG).show();
				break;
			case 2001: // 失败
				Toast.makeText(context, "服务器错误，请稍后再试。", Toast.LENGTH_LONG).show();
				break;
			case 2003: // 警告
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_feedbook);
		initDate();
	}

	private void initDate() {
		yong_title_text_tv.setText(R.string.tab_card_name_suggest);
		yong_title_back_button.setVisibility(View.VISIBLE);
		// The toasts in handleMessage and imgTitleItem use context, which is only set here.
		context = this;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	// 标题左边按钮
	public void btnTitleBack(View v) {
		this.finish();
	}

	// 标题右边按钮
	public void imgTitleItem(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(card_feedbook_edittext.getWindowToken(),
				0);
		strFeedbook = card_feedbook_edittext.getText().toString();
		// Empty input, as judged by StringUtils.isEmpty, only shows a prompt toast and sends
		// nothing.
		if (StringUtils.isEmpty(strFeedbook)) {
			Toast.makeText(context, "请输入反馈", Toast.LENGTH_LONG).show();
		} else {
			// The loader is created on the first valid submit and reused, so later submits go
			// through the same instance and the same handler.
			if (myAsynUserLoader == null) {
				myAsynUserLoader = new AsynUserLoader(handler);
			}
			myAsynUserLoader.loaderUserFeedBookMethod(strFeedbook);
		}
	}

}
