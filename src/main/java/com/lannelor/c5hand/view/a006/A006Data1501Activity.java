/*
 * Shows one order line identified by the nbrid and lineid extras. It prints them at once, asks
 * AsynOrderA006Loader for the line's details in initDate, and rewrites the text when handler
 * receives code 3048. If the reply carries an image address, the thumbnail is loaded, and tapping
 * it opens BigPhotoActivity with that address. Codes 4048, 4049 and 4050 only show their text as a
 * toast.
 */
package com.lannelor.c5hand.view.a006;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

// 订单明细界面
public class A006Data1501Activity extends FinalActivity {

	/**
	 * 控件ID
	 */
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	// 返回按钮
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;

	// 文本挂件
	@ViewInject(id = R.id.show_text)
	TextView show_text;

	// 显示大图图片
	@ViewInject(id = R.id.in_ptpartold_img, click = "btnBigPhoto")
	ImageView in_ptpartold_img;

	/**
	 * 成员变量
	 */
	public ArrayList<OpenMenu> lstOpenMenu = null;

	/**
	 * Image address from the last reply; while it is empty, btnBigPhoto does nothing.
	 */
	private String in_ptpartold_img_string = "";

	public String m_appcode = "";

	// 接口URL
	private String murldata = "";

	// 订单编码
	private String so_nbr = "";
	// 行号
	private String sod_line = "";

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置屏幕高亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 设置布局资源
		setContentView(R.layout.activity_order_a006_1501scan);

		// 初始化数据
		initDate();

	}

	/*** 初始化数据 ***/
	private void initDate() {

		// 标题
		yong_title_text_tv.setText("");

		yong_title_back_button.setVisibility(View.VISIBLE);

		// Stays hidden until a reply supplies an image address.
		in_ptpartold_img.setVisibility(View.GONE);

		// 是否有上一个界面携带过来的object值
		Intent intent = this.getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				// 应用编码
				m_appcode = intent.getExtras().getString("appcode");
				// 接口URL
				murldata = intent.getExtras().getString("urldata");
				// 订单编码
				so_nbr = intent.getExtras().getString("nbrid");
				// 行号
				sod_line = intent.getExtras().getString("lineid");
				// 业务名称
				yong_title_text_tv
						.setText(intent.getExtras().getString("apptitle"));

				intent.getExtras().clear();
			}
		}

		// 显示信息
		String strShowText = "";
		// Shown before the request, so the screen still names the line if the lookup fails.
		strShowText += "订单编号：" + so_nbr + "\n";
		strShowText += "项次：" + sod_line + "\n";

		show_text.setText(strShowText);

		// 提交查询数据
		if (myAsynOrderA006Loader == null)
			myAsynOrderA006Loader = new AsynOrderA006Loader(handler);

		// The query key joins order and line with a comma: nbrid "SO1" and lineid "2" send
		// "SO1,2". The request is made from onCreate, so it runs once each time the activity is
		// created.
		myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_sod",
				m_appcode, so_nbr + "," + sod_line, "");
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 请求垃圾回收
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*** 返回 ***/
	public void btnTitleBack(View v) {
		finish();
	}

	/*** 查看大图 ***/
	public void btnBigPhoto(View v) {
		// 有图片地址则显示大图片
		if (StringUtils.isNotEmpty(in_ptpartold_img_string)) {
			Intent intent = new Intent(this, BigPhotoActivity.class);
			intent.putExtra("photourl", in_ptpartold_img_string);

			startActivity(intent);
		}
	}

	// 加载条码消息
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Both branches repeat the order and line header because the text set in initDate is
			// replaced.
			case 3048:

				try {
					// 获取网络返回的列表
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";

					// Only element 0 is read; an empty value means detail data, and any other
					// value is a message shown under the header. An empty list throws, and the
					// catch swallows the exception.
					String strShowMeg = lstOpenMenu.get(0).getValue();

					if (!strShowMeg.equals("")) {
						strShowText += "订单编号：" + so_nbr + "\n";
						strShowText += "项次：" + sod_line + "\n";
						strShowText += strShowMeg;

					} else {
						strShowText += "订单编号：" + so_nbr + "\n";
						strShowText += "项次：" + sod_line + "\n";

						strShowText += "客户编号：" + lstOpenMenu.get(0).getEs_chr03() + "\n";
						strShowText += "客户简称：" + lstOpenMenu.get(0).getEs_chr04() + "\n";

						strShowText += "表面代号：" + lstOpenMenu.get(0).getEs_chr05()
								+ "\n";
						strShowText += "表面名称：" + lstOpenMenu.get(0).getEs_chr06() + "\n";
						strShowText += "订单数量：" + lstOpenMenu.get(0).getEs_chr07()
								+ "\n";
						strShowText += "订单日期：" + lstOpenMenu.get(0).getEs_chr10()
								+ "\n";
						strShowText += "物料编号：" + lstOpenMenu.get(0).getEs_chr11()
								+ "\n";
						strShowText += "型号编号：" + lstOpenMenu.get(0).getEs_chr12()
								+ "\n";
						strShowText += "物料名称：" + lstOpenMenu.get(0).getEs_chr13()
								+ "\n";
						strShowText += "长度：" + lstOpenMenu.get(0).getEs_chr14()
								+ "\n";

						// es_chr15 decides the picture: an empty value hides it and clears the
						// address; otherwise the address is stored for btnBigPhoto and loaded
						// through ImageLoader.
						if (lstOpenMenu.get(0).getEs_chr15().equals("")) {
							in_ptpartold_img.setVisibility(View.GONE);
							in_ptpartold_img_string = "";
						} else {
							in_ptpartold_img.setVisibility(View.VISIBLE);
							in_ptpartold_img_string = lstOpenMenu.get(0)
									.getEs_chr15();
							// 加载图片
							ImageLoader.getInstance().displayImage(
									lstOpenMenu.get(0).getEs_chr15(),
									in_ptpartold_img, YongApplication.anim);
						}
					}

					show_text.setText(strShowText);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// The error codes only toast; the text set in initDate stays on screen.
			case 4048:

				Toast.makeText(A006Data1501Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4049:

				Toast.makeText(A006Data1501Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4050:

				Toast.makeText(A006Data1501Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private AsynOrderA006Loader myAsynOrderA006Loader;
}
