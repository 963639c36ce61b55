/*
 * Shows one settings screen in one of two modes, picked by the "key" intent extra, which also
 * becomes the title. One mode chooses the language, Simplified Chinese or English. The other
 * chooses the text size: large, medium or small. initDate hides the other radio group and checks
 * the option saved through Common, or, when the saved value matches nothing, the option implied by
 * the current configuration. It then attaches listeners that keep switchNum in step with the
 * checked button. Tapping the right title image saves the choice, applies it to the resource
 * configuration, closes this screen and the index screen, and sends a broadcast.
 */
package com.lannelor.c5hand.view.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.Locale;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SettingLanguageFontActivity extends FinalActivity {

	@ViewInject(id = R.id.setting_radiogroup_language)
	RadioGroup setting_radiogroup_language;

	@ViewInject(id = R.id.setting_radiogroup_font)
	RadioGroup setting_radiogroup_font;

	@ViewInject(id = R.id.setting_radiogroup_language_btnchina)
	RadioButton setting_radiogroup_language_btnchina; // 中文
	@ViewInject(id = R.id.setting_radiogroup_language_btnenglish)
	RadioButton setting_radiogroup_language_btnenglish; // 英文

	@ViewInject(id = R.id.setting_radiogroup_font_b)
	RadioButton setting_radiogroup_font_b; // 大

	@ViewInject(id = R.id.setting_radiogroup_font_m)
	RadioButton setting_radiogroup_font_m; // 中

	@ViewInject(id = R.id.setting_radiogroup_font_l)
	RadioButton setting_radiogroup_font_l; // 小

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	/**
	 * The afinal annotation routes clicks to btnTitleBack by method name, so renaming that method
	 * silently breaks the link.
	 */
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	/**
	 * Clicks reach btnTitleRight by name; this image is the confirm button that commits the
	 * selection.
	 */
	@ViewInject(click = "btnTitleRight", id = R.id.yong_title_right_img)
	ImageView yong_title_right_img;

	private Intent intent = null;
	/**
	 * Set from the intent in initDate and read again in btnTitleRight to choose the mode; if the
	 * extra is absent it is null and the equals calls below throw NullPointerException.
	 */
	private String key = null;
	/**
	 * Its meaning depends on the mode. For language, 0 is Simplified Chinese and 1 is English. For
	 * font, 0 is large, 1 is medium and 2 is small. It follows the option checked when the screen
	 * opens, then the radio listeners change it.
	 */
	private int switchNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_language_font);

		// initDate reads the injected views, so it has to run after setContentView, which is where
		// FinalActivity fills the @ViewInject fields.
		initDate();

	}

	/**
	 * 初始化数据.
	 */
	private void initDate() {
		intent = getIntent();
		key = intent.getStringExtra("key");
		yong_title_text_tv.setText(key);

		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_right_img.setVisibility(View.VISIBLE);
		yong_title_right_img.setImageResource(R.drawable.me_info_finish_btn);

		// The mode depends on the exact text of the key extra. A key that matches neither branch
		// leaves both groups visible, checks nothing and keeps switchNum at 0.
		if (key.equals("语言")
				|| key == "语言") {
			// 语言设置

			String caozuo_language = Common.get(SettingLanguageFontActivity.this,
					Common.com_lannelor_yong_language);
			
			// The saved value must match exactly; any other stored value falls through to the
			// locale of the current configuration.
			if (caozuo_language.equals("简体中文") || caozuo_language == "简体中文") {
				setting_radiogroup_language_btnchina.setChecked(true);
			} else if (caozuo_language.equals("English")
					|| caozuo_language == "English") {
				setting_radiogroup_language_btnenglish.setChecked(true);
			} else {

				// For example, a zh-CN locale gives "zh" and checks Chinese. A language such as
				// "fr" matches neither, so no button is checked and switchNum below becomes 0.
				String languages = getResources().getConfiguration().locale
						.getLanguage();
				if (languages.equals("zh") || languages == "zh") {
					setting_radiogroup_language_btnchina.setChecked(true);
				} else if (languages.equals("en") || languages == "en") {
					setting_radiogroup_language_btnenglish.setChecked(true);
				}

				Log.i("HDD",
						getResources().getConfiguration().locale.getLanguage());
			}

			// The buttons are checked before the listeners are attached further down, so no
			// listener has run yet. switchNum is therefore derived here: English gives 1, and
			// anything else, including nothing checked, gives 0.
			switchNum = setting_radiogroup_language_btnenglish.isChecked() ? 1 : 0;
			setting_radiogroup_font.setVisibility(View.GONE);

		} else if (key.equals("字体")
				|| key == "字体") {
			// 字体设置

			setting_radiogroup_language.setVisibility(View.GONE);

			String fonts = Common.get(SettingLanguageFontActivity.this,
					Common.com_lannelor_yong_font);

			if (fonts.equals("大") || fonts == "大") {
				setting_radiogroup_font_b.setChecked(true);
			} else if (fonts.equals("中") || fonts == "中") {
				setting_radiogroup_font_m.setChecked(true);
			} else if (fonts.equals("小") || fonts == "小") {
				setting_radiogroup_font_l.setChecked(true);
			} else {
				// 加载系统配置字体
				float caozuo_font = getResources().getConfiguration().fontScale;

				// fontScale is compared with 1. For example, 1.15 checks large, exactly 1.0 checks
				// medium, and 0.85 or any other value below 1 checks small.
				if (caozuo_font > 1) {
					setting_radiogroup_font_b.setChecked(true);
				} else if ((caozuo_font == 1) || (caozuo_font == (1.0f))
						|| (caozuo_font == 1)) {
					setting_radiogroup_font_m.setChecked(true);

				} else {
					setting_radiogroup_font_l.setChecked(true);
				}

				Log.i("HDD",
						getResources().getConfiguration().locale.getLanguage());
			}
			// Derived the same way as in language mode: medium gives 1, small gives 2, and large
			// or nothing checked gives 0.
			switchNum = setting_radiogroup_font_m.isChecked() ? 1 : setting_radiogroup_font_l.isChecked() ? 2 : 0;
		}

		// 语言切换事件
		setting_radiogroup_language
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 获取被选中单选按钮的ID
						int radioButtonId = group
								.getCheckedRadioButtonId();
						// 根据ID获取RadioButton的实例
						RadioButton rb = (RadioButton) SettingLanguageFontActivity.this
								.findViewById(radioButtonId);

						// The title now follows the checked button's label. key is not touched, so
						// btnTitleRight still picks the mode from the original extra.
						yong_title_text_tv.setText(rb.getText());

						// switchNum comes from comparing the button label with the string
						// resources, so each button's text must equal its resource exactly. A
						// label that matches neither leaves switchNum unchanged.
						if (rb.getText()
								.toString()
								.equals(SettingLanguageFontActivity.this
										.getResources()
										.getString(
												R.string.tab_setting_general_language_china))
								|| rb.getText().toString() == SettingLanguageFontActivity.this
										.getResources()
										.getString(
												R.string.tab_setting_general_language_china)) {
							switchNum = 0;
						} else if (rb
								.getText()
								.toString()
								.equals(SettingLanguageFontActivity.this
										.getResources()
										.getString(
												R.string.tab_setting_general_language_english))
								|| rb.getText().toString() == SettingLanguageFontActivity.this
										.getResources()
										.getString(
												R.string.tab_setting_general_language_english)) {
							switchNum = 1;
						}
					}
				});

		// 字体设置
		setting_radiogroup_font
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 获取被选中单选按钮的ID
						int radioButtonId = group
								.getCheckedRadioButtonId();
						// 根据ID获取RadioButton的实例
						RadioButton rb = (RadioButton) SettingLanguageFontActivity.this
								.findViewById(radioButtonId);

						yong_title_text_tv.setText(rb.getText());

						// Same label-matching rule as the language listener: large is 0, medium 1
						// and small 2, the values btnTitleRight switches on.
						if (rb.getText()
								.toString()
								.equals(SettingLanguageFontActivity.this
										.getResources()
										.getString(
												R.string.tab_setting_general_font_b))
								|| rb.getText().toString() == SettingLanguageFontActivity.this
										.getResources()
										.getString(
												R.string.tab_setting_general_font_b)) {
							switchNum = 0;
						} else if (rb.getText()
								.toString()
								.equals(SettingLanguageFontActivity.this
										.getResources()
										.getString(
												R.string.tab_setting_general_font_m))
								|| rb.getText().toString() == SettingLanguageFontActivity.this
										.getResources()
										.getString(
												R.string.tab_setting_general_font_m)) {
							switchNum = 1;
						} else if (rb
								.getText()
								.toString()
								.equals(SettingLanguageFontActivity.this
										.getResources()
										.getString(
												R.string.tab_setting_general_font_l))
								|| rb.getText().toString() == SettingLanguageFontActivity.this
										.getResources()
										.getString(
												R.string.tab_setting_general_font_l)) {
							switchNum = 2;
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	/**
	 * Dispatches on the same key test as initDate and then on switchNum; a switchNum outside the
	 * handled cases does nothing and the screen stays open.
	 */
	public void btnTitleRight(View view) {
		// 发送广播
		if (key.equals("语言")
				|| key == "语言") {
			// 语言设置
			Intent mIntent = new Intent(Common.com_lannelor_yong_language);

			switch (switchNum) {
			// Each case first stores the choice so initDate finds it next time. It then updates
			// the configuration, closes this screen with the slide animation, closes the activity
			// held in IndexActivity.myIndexActivity and sends the broadcast last.
			case 0:
				// 切换为中文
				Common.setParam(SettingLanguageFontActivity.this,
						Common.com_lannelor_yong_language, "简体中文");
				Log.i("HDD", "-----------简体中文");
				switchLanguage(Locale.SIMPLIFIED_CHINESE);
				this.finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
				// Depends on IndexActivity.myIndexActivity having been set; if it is null this
				// call throws and the broadcast below is never sent.
				IndexActivity.myIndexActivity.finish();
				// 更新界面
				this.sendBroadcast(mIntent);
				break;
			case 1:
				Log.i("HDD", "-----------英文");
				// 切换为英文
				Common.setParam(SettingLanguageFontActivity.this,
						Common.com_lannelor_yong_language, "English");
				switchLanguage(Locale.ENGLISH);
				this.finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
				// 更新界面
				IndexActivity.myIndexActivity.finish();
				this.sendBroadcast(mIntent);
				break;
			default:
				break;
			}

		} else if (key.equals("字体")
				|| key == "字体") {
			// 字体设置
			Intent mIntent = new Intent(Common.com_lannelor_yong_language);
			// Font choices store "大", "中" or "小" and map to the scales 1.2, 1.0 and 0.85 in that
			// order.
			switch (switchNum) {
			case 0:
				// 切换大
				Common.setParam(SettingLanguageFontActivity.this,
						Common.com_lannelor_yong_font, "大");
				Log.i("HDD", "-----------大");
				switchFont(1.2f);
				this.finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
				IndexActivity.myIndexActivity.finish();
				this.sendBroadcast(mIntent);
				break;
			case 1:
				// 切换中
				Log.i("HDD", "-----------中");
				Common.setParam(SettingLanguageFontActivity.this,
						Common.com_lannelor_yong_font, "中");
				switchFont(1.0f);
				this.finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
				IndexActivity.myIndexActivity.finish();
				this.sendBroadcast(mIntent);
				break;
			case 2:
				// 切换小
				Log.i("HDD", "-----------小");
				Common.setParam(SettingLanguageFontActivity.this,
						Common.com_lannelor_yong_font, "小");
				switchFont(0.85f);
				this.finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
				IndexActivity.myIndexActivity.finish();
				this.sendBroadcast(mIntent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 切换语言.
	 * 
	 * @param locale
	 *            语言
	 */
	public void switchLanguage(Locale locale) {
		// Changes the Configuration held by these Resources in place and pushes it back with
		// updateConfiguration, so later lookups through these Resources resolve strings for the
		// new locale. The display metrics pass through unchanged.
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}

	/**
	 * 字体.
	 * 
	 * @param fontScale
	 *            大中小
	 */
	public void switchFont(Float fontScale) {
		// Same in-place update as switchLanguage. fontScale multiplies text sized in sp, so 1.2
		// draws such text 20% larger. The Float is unboxed on assignment, so null throws.
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		config.fontScale = fontScale;

		resources.updateConfiguration(config, dm);
	}

	/**
	 * 返回点击事件
	 * 
	 * @param view
	 */
	public void btnTitleBack(View view) {

		// Leaves exactly like the back key: nothing is saved, so a selection made in the radio
		// groups is dropped.
		this.finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);

	}

	/**
	 * 响应返回键.
	 * 
	 * @param keyCode
	 *            keyCode
	 * @param event
	 *            event
	 * @return false
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press closes the screen; repeats from a held key are
		// ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			this.finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);

		}
		// Returns false for every key, including a back press that just closed the screen, so the
		// event is never reported as consumed.
		return false;
	}

}
