/*
 * Runs server requests on background threads and reports each outcome to one Handler as a Message
 * whose what code distinguishes success, no data, server error and network failure. Each public
 * method builds a private Thread subclass from its arguments, keeps it in a field and starts it.
 * The thread assembles a parameter map, calls a Common HTTP helper, parses the JSON reply and
 * passes the Message to Common.sendCommonMessage with the shared handler. Session values and the
 * Bluetooth MAC are read from the static IndexActivity.myIndexActivity, which must exist before
 * any thread runs. Some replies also send broadcasts through that activity, and the location-list
 * thread rewrites cached OpenMenu rows through IndexActivity.myDataSource.
 */
package com.lannelor.c5hand.asyn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynOrderChuangLiLoader {


	/**
	 * Each field holds only the most recent thread of its kind. Calling a starter again replaces
	 * the reference but does not stop a thread already running, so several requests of one kind
	 * can be in flight and their Messages arrive in completion order.
	 */
	private LoaderLotinfoListThread loaderLotinfoListThread;
	private LoaderLocMstrListThread loaderLocMstrListThread;

	/**
	 * The plain, paired-parameter and image save threads report 2000 when code is "1" and 2001
	 * otherwise. The query thread in loaderCommon22SaveThread reports 2055 and 2056 instead.
	 */
	private LoaderCommonSaveThread loaderCommonSaveThread;
	private LoaderCommon2SaveThread loaderCommon2SaveThread;
	private LoaderCommon22SaveThread loaderCommon22SaveThread;

	/**
	 * loaderCommon3SaveThread posts name/value pairs but parses a list reply the way the lot-info
	 * query does, with its own codes 3148, 4148, 4149 and 4150.
	 */
	private LoaderCommon3SaveThread loaderCommon3SaveThread;
	private LoaderCommon4SaveThread loaderCommon4SaveThread;

	/**
	 * The upload thread reports 4051 or 4052 and sends its Message from each branch rather than
	 * from a finally block.
	 */
	private LoaderUploadImgThread loaderUploadImgThread;

	/**
	 * Every thread started by this instance reads this one field when it finishes; it is set only
	 * by the one-argument constructor.
	 */
	private Handler handler;

	/**
	 * Leaves handler null, so results are passed to Common.sendCommonMessage with a null handler.
	 */
	public AsynOrderChuangLiLoader(){
	}

	/**
	 * The handler given here receives the Message from every request this loader starts.
	 */
	public AsynOrderChuangLiLoader(Handler handler){
		this.handler=handler;
	}

	/**
	 * 根据编号获取列表数据
	 */
	public void getLotinfoListMethod(String pageUrl,String apicode,String appcode,String in_lot_no,String in_lot_no2){
		// Returns at once. The result reaches the handler later as 3048 with an ArrayList of
		// OpenMenu, or as 4048, 4049 or 4050.
		loaderLotinfoListThread=new LoaderLotinfoListThread(pageUrl,apicode,appcode,in_lot_no,in_lot_no2);
		loaderLotinfoListThread.start();
	}

	/**
	 * 执行保存功能记录
	 */
	public void addCommonSaveDataAction(String pageUrl, String appcode,String in_lot_no){
		// Returns at once; the outcome arrives later as 2000 or 2001 with a text in obj.
		loaderCommonSaveThread= new LoaderCommonSaveThread(pageUrl,appcode,in_lot_no);
		loaderCommonSaveThread.start();
	}
	/**
	 * 执行其他功能记录（调用后台接口）
	 */
	public void addCommon2SaveDataAction(String pageUrl,String appcode,String strName1,String strValue1,String strName2,String strValue2,String strName3,String strValue3,String strName4,String strValue4){
		// A pair whose name is "" is skipped, so callers pass "" for unused slots. Names must not
		// be null.
		loaderCommon2SaveThread= new LoaderCommon2SaveThread(pageUrl,appcode,strName1,strValue1,strName2,strValue2,strName3,strValue3,strName4,strValue4);
		loaderCommon2SaveThread.start();
	}
	/**
	 * 根据编号查询数据
	 */
	public void addCommon22SaveDataAction(String pageUrl,String apicode,String appcode,String in_lot_no1,String in_lot_no2){
		// in_lot_no1 is used as the parameter name and in_lot_no2 as its value. For example,
		// ("in_wo_no", "W1") posts in_wo_no=W1.
		loaderCommon22SaveThread= new LoaderCommon22SaveThread(pageUrl,apicode,appcode,in_lot_no1,in_lot_no2);
		loaderCommon22SaveThread.start();
	}

	/**
	 * 保存数据并获得返回的明细
	 */
	public void addCommon3SaveDataAction(String pageUrl,String appcode,String strName1,String strValue1,String strName2,String strValue2,String strName3,String strValue3,String strName4,String strValue4,String strName5,String strValue5,String strName6,String strValue6,String strName7,String strValue7){
		// Accepts up to seven pairs. The reply arrives as 3148 with an ArrayList of OpenMenu, or
		// as 4148, 4149 or 4150.
		loaderCommon3SaveThread= new LoaderCommon3SaveThread(pageUrl,appcode,strName1,strValue1,strName2,strValue2,strName3,strValue3,strName4,strValue4,strName5,strValue5,strName6,strValue6,strName7,strValue7);
		loaderCommon3SaveThread.start();
	}
	/**
	 * 执行保存功能记录（附带图片）
	 */
	public void addCommon4SaveDataAction(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3, String strValue3,String strName4,String strValue4,String imgpath){
		// The image at imgpath is read, resized and recompressed into a temporary file, which is
		// posted as the "picture" part and then deleted.
		loaderCommon4SaveThread= new LoaderCommon4SaveThread(pageUrl,appcode,strName1,strValue1,strName2,strValue2,strName3,strValue3,strName4,strValue4,imgpath);
		loaderCommon4SaveThread.start();
	}





	/**
	 * 库位选择--数据
	 * @param pageUrl
	 * @param appcode
	 * @param menuId
	 * @param blocid
	 */
	public void getLocMsgtrListMethod(String pageUrl,String appcode,String menuId,String blocid){
		// The result arrives as 3048 with the list, which is also written to the local OpenMenu
		// store under appcode, menuId and blocid.
		loaderLocMstrListThread=new LoaderLocMstrListThread(pageUrl,appcode,menuId,blocid);
		loaderLocMstrListThread.start();
	}





	/**
	 * 图片上传
	 * @param pageUrl
	 */
	public void uploadImgActionMethod(String pageUrl,String appCode,String in_doc_from_nbr,String imgpath){
		// The outcome arrives as 4051 with the server's data, or 4052 with a reason text.
		loaderUploadImgThread = new LoaderUploadImgThread(pageUrl,appCode,in_doc_from_nbr,imgpath);
		loaderUploadImgThread.start();
	}







	/**
	 * 根据订单号 获取订单内容
	 */
	private class LoaderLotinfoListThread extends Thread {

		/**
		 * These fields hold the starter's arguments. run overwrites pageUrl with the resolved base
		 * before building the URL.
		 */
		private String pageUrl;
		private String apicode;
		private String appcode;
		private String in_lot_no;//编号
		private String in_lot_no2;// 第二个值

		public LoaderLotinfoListThread(String pageUrl,String apicode,String appcode,String in_lot_no,String in_lot_no2) {
			this.pageUrl = pageUrl;
			this.apicode=apicode;
			this.appcode=appcode;
			this.in_lot_no=in_lot_no;
			this.in_lot_no2=in_lot_no2;
		}

		@Override
		public void run() {
			// One Message is built per run. When a session broadcast is sent instead of filling
			// it, it goes out with what 0 and obj null.
			Message msg = new Message();
			// pageUrl is passed through Common.serverBase and the action path is appended to what
			// it returns.
			pageUrl = Common.serverBase(pageUrl, "usererporderchuangli");

			// With apicode "pro_a", the URL ends in usererporderchuangli!pro_a.do.
			String url = pageUrl+"usererporderchuangli!" + apicode + ".do";
			HashMap<String, String> map = new HashMap<String, String>();
			// Token, user and bloc ids are read by key from the static activity, so
			// IndexActivity.myIndexActivity must be set before the thread runs.
			map.put("accesstoken",
					Common.get(IndexActivity.myIndexActivity,"commonApiAuthToken"));
			map.put("userId",
					Common.get(IndexActivity.myIndexActivity,"commonUserId"));
			map.put("blocId",
					Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
			map.put("appCode", appcode);
				// The two lot values go out under the server's parameter names in_wo_no and
				// in_num.
				map.put("in_wo_no",in_lot_no);
				map.put("in_num",in_lot_no2);

			map.put("btmac", IndexActivity.myIndexActivity.m_bt_mac);// 蓝牙MAC地址


			// A GET request. A null or empty reply is treated below as a network problem (4050).
			String result = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(result)) {
				try {
					// A reply that is not JSON, or that lacks "code", throws JSONException and
					// ends as 4048 "请求失败".
					JSONObject jsonobj = new JSONObject(result);
					// The equals tests decide this branch: it runs only when code is neither "0"
					// nor "200", the two success codes.
					if (jsonobj.getString("code") != "0"
							&& !jsonobj.getString("code").equals("0")
							&& jsonobj.getString("code") != "200"
							&& !jsonobj.getString("code").equals("200")) {
						// Error codes are checked in order: app overdue, user overdue, user
						// deleted. Each of these sends its broadcast instead of filling msg.
						if (jsonobj.getString("code") != Common.status_lannelor_yong_frame_app_overdue
								&& !jsonobj
								.getString("code")
								.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							if (jsonobj.getString("code") != Common.status_lannelor_yong_frame_user_overdue
									&& !jsonobj
									.getString("code")
									.equals(Common.status_lannelor_yong_frame_user_overdue)) {
								if (jsonobj.getString("code") != Common.status_lannelor_yong_frame_user_delete
										&& !jsonobj
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {

									// For any other error code, "1022" means no data and gives
									// 4049. Any other code, for example "500", gives 4048 carrying
									// the server's msg text.
									if (jsonobj.getString("code") != "1022"
											&& !jsonobj.getString("code")
											.equals("1022")) {
										msg.what = 4048;
										msg.obj = jsonobj.getString("msg");
									} else {
										msg.what = 4049;
										msg.obj = "查无资料";// 查无资料
									}

								} else {
									Intent intent = new Intent(
											Common.com_lannelor_yong_frame_user_delete);
									IndexActivity.myIndexActivity
											.sendBroadcast(intent);
								}
							} else {
								Intent intent = new Intent(
										Common.com_lannelor_yong_frame_user_overdue);
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}
						} else {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(intent);
						}


					} else {
						// On success "result" must be present, or JSONException gives 4048. Its
						// text is parsed as a JSON array, and a blank value or the literal "null"
						// means no rows.
						String jsonresult = jsonobj.getString("result");
						if (jsonresult == null
								|| jsonresult.trim().equals("")
								|| jsonresult.trim().equals("null")
								) {
							msg.what = 4049;
							msg.obj = "查无资料";// 查无资料
						} else {
							// Each array element becomes one OpenMenu. A missing or null field is
							// stored as "", so no setter receives null.
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray ja = new JSONArray(jsonresult);
								for (int i = 0; i < ja.length(); i++) {
									// If an element is not an object, getJSONObject throws. The
									// whole parse then ends as 4048 and the rows built so far are
									// discarded.
									JSONObject JO = ja.getJSONObject(i);
									OpenMenu openMenu = new OpenMenu();
									if (JO.isNull("dataid")) {
										openMenu.setMenuid("");
									} else {
										openMenu.setMenuid(JO.getString("dataid"));
									}
									if (JO.isNull("dataname")) {
										openMenu.setMenuname("");
									} else {
										openMenu.setMenuname(JO.getString("dataname"));
									}
									if (JO.isNull("dataimg")) {
										openMenu.setMenuimg("");
									} else {
										openMenu.setMenuimg(JO.getString("dataimg"));
									}
									if (JO.isNull("datadata1")) {
										openMenu.setDatadata1("");
									} else {
										openMenu.setDatadata1(JO.getString("datadata1"));
									}
									if (JO.isNull("datadata2")) {
										openMenu.setDatadata2("");
									} else {
										openMenu.setDatadata2(JO.getString("datadata2"));
									}
									if (JO.isNull("col")) {
										openMenu.setCol("");
									} else {
										openMenu.setCol(JO.getString("col"));
									}
									if (JO.isNull("value")) {
										openMenu.setValue("");
									} else {
										openMenu.setValue(JO.getString("value"));
									}
									if (JO.isNull("list")) {
										openMenu.setList("");
									} else {
										openMenu.setList(JO.getString("list"));
									}
									if (JO.isNull("edit")) {
										openMenu.setEdit("");
									} else {
										openMenu.setEdit(JO.getString("edit"));
									}

									if (JO.isNull("mean")) {
										openMenu.setMean("");
									} else {
										openMenu.setMean(JO.getString("mean"));
									}
									if (JO.isNull("es_chr01")) {
										openMenu.setEs_chr01("");
									} else {
										openMenu.setEs_chr01(JO.getString("es_chr01"));
									}
									if (JO.isNull("es_chr02")) {
										openMenu.setEs_chr02("");
									} else {
										openMenu.setEs_chr02(JO.getString("es_chr02"));
									}
									if (JO.isNull("es_chr03")) {
										openMenu.setEs_chr03("");
									} else {
										openMenu.setEs_chr03(JO.getString("es_chr03"));
									}
									if (JO.isNull("es_chr04")) {
										openMenu.setEs_chr04("");
									} else {
										openMenu.setEs_chr04(JO.getString("es_chr04"));
									}
									if (JO.isNull("es_chr05")) {
										openMenu.setEs_chr05("");
									} else {
										openMenu.setEs_chr05(JO.getString("es_chr05"));
									}
									if (JO.isNull("es_chr06")) {
										openMenu.setEs_chr06("");
									} else {
										openMenu.setEs_chr06(JO.getString("es_chr06"));
									}
									if (JO.isNull("es_chr07")) {
										openMenu.setEs_chr07("");
									} else {
										openMenu.setEs_chr07(JO.getString("es_chr07"));
									}
									if (JO.isNull("es_chr08")) {
										openMenu.setEs_chr08("");
									} else {
										openMenu.setEs_chr08(JO.getString("es_chr08"));
									}
									if (JO.isNull("es_chr09")) {
										openMenu.setEs_chr09("");
									} else {
										openMenu.setEs_chr09(JO.getString("es_chr09"));
									}
									if (JO.isNull("es_chr10")) {
										openMenu.setEs_chr10("");
									} else {
										openMenu.setEs_chr10(JO.getString("es_chr10"));
									}
									if (JO.isNull("es_chr11")) {
										openMenu.setEs_chr11("");
									} else {
										openMenu.setEs_chr11(JO.getString("es_chr11"));
									}
									if (JO.isNull("es_chr12")) {
										openMenu.setEs_chr12("");
									} else {
										openMenu.setEs_chr12(JO.getString("es_chr12"));
									}
									if (JO.isNull("es_chr13")) {
										openMenu.setEs_chr13("");
									} else {
										openMenu.setEs_chr13(JO.getString("es_chr13"));
									}
									if (JO.isNull("es_chr14")) {
										openMenu.setEs_chr14("");
									} else {
										openMenu.setEs_chr14(JO.getString("es_chr14"));
									}
									if (JO.isNull("es_num01")) {
										openMenu.setEs_num01("");
									} else {
										openMenu.setEs_num01(JO.getString("es_num01"));
									}

									// Fields the server does not send are blanked. fatherid
									// records in_lot_no, and blocid comes from the stored session.
									openMenu.setPubliclist("");
									openMenu.setChildcount("");
									openMenu.setFatherid(in_lot_no);
									openMenu.setMenutype("");
									openMenu.setAppcode(appcode);
									openMenu.setBlocid(Common.get(
											IndexActivity.myIndexActivity,
											"commonBlocId"));

									bcList.add(openMenu);
								}

							// An empty array still gives 3048 with an empty list, whereas a blank
							// result gives 4049.
							msg.what = 3048;// 获取数据成功
							msg.obj = bcList;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					// finally sends the single Message for every outcome that reached the parser,
					// including the broadcast branches that leave it empty.
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				// A null or empty reply never reaches the parser, so 4050 is sent here directly.
				msg.what = 4050;
				msg.obj = "网络问题";// 网络问题
				Common.sendCommonMessage(handler, msg);
			}
		}
	}







	/**
	 * 执行保存功能记录
	 */
	private class LoaderCommonSaveThread extends Thread {
		/**
		 * msg is created with the thread object and filled during run; it is always sent in
		 * finally, even when no branch set it.
		 */
		private Message msg = new Message();

		private String pageUrl;
		private String appcode;
		private String in_lot_no;//编号

		public LoaderCommonSaveThread(String pageUrl,String appcode,String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode=appcode;
			this.in_lot_no=in_lot_no;
		}

		@Override
		public void run() {
			try {
				// pageUrl is used as given, unlike the query threads, which resolve it through
				// Common.serverBase.
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				// The single number goes out as in_wo_no.
				map.put("in_wo_no",in_lot_no);
				// appCode is added only when the URL does not already contain "appCode=", so the
				// value is never sent twice. For example, ".../save.do?appCode=A1" posts without
				// it.
				if(pageUrl.indexOf("appCode=")<=-1){
					map.put("appCode", appcode);
				}
				map.put("btmac", IndexActivity.myIndexActivity.m_bt_mac);// 蓝牙MAC地址

				// Posted as form data. A null or empty reply gives 2001 "网络异常".
				String strResult = Common.httpPostDataAndFile(url,map);
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						JSONObject jsonobj = new JSONObject(strResult);
						// If "code" is absent, getString throws and the inner catch reports 2001
						// "JSON失败".
						String code=jsonobj.getString("code");
						// If code is an empty string, msg is left at what 0 and is still sent.
						if (StringUtils.isNotEmpty(code)) {//正常
							// Only "1" counts as success here, unlike the list queries, which
							// accept "0" and "200".
							if("1".equals(code)){
								msg.what = 2000;
								msg.obj = jsonobj.getString("data");
							}else{
								msg.what = 2001;
								// The error text prefers "data" and falls back to "msg". If both
								// are absent, the exception from the fallback reaches the inner
								// catch as 2001 "JSON失败".
								try {
									msg.obj = jsonobj.getString("data");
								} catch (Exception e2) {
									msg.obj = jsonobj.getString("msg");
								}

								String sYesData="";
								if(jsonobj.isNull("sYesData")==false){
									sYesData=jsonobj.getString("sYesData");
								}
								// The "deleteYesSaveData2" broadcast is sent only on a non-"1"
								// code. It carries "sYesData", or "" when that field is missing or
								// null.
								Intent intent = new Intent("deleteYesSaveData2");
								intent.putExtra("data", sYesData);
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							}
						}
					} catch (Exception e) {
						Log.e("HDD","JSON异常"+e.getMessage());
						msg.what = 2001;
						msg.obj = "JSON失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "网络异常";
				}
			} catch (Exception e) {
				// Failures outside the reply parsing, such as a null pageUrl, are reported as 2001
				// "异常失败".
				Log.e("HDD","异常"+e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}





	/**
	 * 执行其他功能记录（调用后台接口）
	 */
	private class LoaderCommon2SaveThread extends Thread {
		/**
		 * Reply handling matches the single-number save; only the parameter assembly differs.
		 */
		private Message msg = new Message();

		private String pageUrl;
		private String appcode;
		private String strName1,strValue1,strName2,strValue2,strName3,strValue3,strName4,strValue4;

		public LoaderCommon2SaveThread(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3, String strValue3,String strName4,String strValue4) {
			this.pageUrl = pageUrl;
			this.appcode=appcode;
			this.strName1=strName1;
			this.strValue1=strValue1;
			this.strName2=strName2;
			this.strValue2=strValue2;
			this.strName3=strName3;
			this.strValue3=strValue3;
			this.strName4=strName4;
			this.strValue4=strValue4;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();

				// A later pair with the same name overwrites an earlier one in the map. A null
				// name throws NullPointerException, which the outer catch reports as 2001 "异常失败".
				if(strName1.equals("")==false){
					map.put(strName1, strValue1);
				}
				if(strName2.equals("")==false){
					map.put(strName2, strValue2);
				}
				if(strName3.equals("")==false){
					map.put(strName3, strValue3);
				}
				if(strName4.equals("")==false){
					map.put(strName4, strValue4);
				}
				// The same appCode rule applies: it is added only if the URL does not already
				// carry appCode=.
				if(pageUrl.indexOf("appCode=")<=-1){
					map.put("appCode", appcode);
				}
				map.put("btmac", IndexActivity.myIndexActivity.m_bt_mac);// 蓝牙MAC地址

				String strResult = Common.httpPostDataAndFile(url,map);
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						JSONObject jsonobj = new JSONObject(strResult);
						String code=jsonobj.getString("code");
						if (StringUtils.isNotEmpty(code)) {//正常
							if("1".equals(code)){
								msg.what = 2000;
								msg.obj = jsonobj.getString("data");
							}else{
								msg.what = 2001;
								try {
									msg.obj = jsonobj.getString("data");
								} catch (Exception e2) {
									msg.obj = jsonobj.getString("msg");
								}

								String sYesData="";
								if(jsonobj.isNull("sYesData")==false){
									sYesData=jsonobj.getString("sYesData");
								}
								// As in the single-number save, every non-"1" code sends
								// deleteYesSaveData2 with sYesData or "".
								Intent intent = new Intent("deleteYesSaveData2");
								intent.putExtra("data", sYesData);
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							}
						}
					} catch (Exception e) {
						Log.e("HDD","JSON异常"+e.getMessage());
						msg.what = 2001;
						msg.obj = "JSON失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "网络异常";
				}
			} catch (Exception e) {
				Log.e("HDD","异常"+e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}




	/**
	 * 根据编号查询数据
	 */
	private class LoaderCommon22SaveThread extends Thread {
		private Message msg = new Message();

		private String pageUrl;
		private String apicode;
		private String appcode;
		private String in_lot_no1,in_lot_no2;

		public LoaderCommon22SaveThread(String pageUrl, String apicode, String appcode, String in_lot_no1, String in_lot_no2) {
			this.pageUrl = pageUrl;
			this.apicode=apicode;
			this.appcode=appcode;
			this.in_lot_no1=in_lot_no1;
			this.in_lot_no2=in_lot_no2;
		}

		@Override
		public void run() {
			try {
				// Unlike the other save threads, this one resolves its URL through
				// Common.serverBase and sends the session credentials.
				pageUrl = Common.serverBase(pageUrl, "usererporderchuangli");

				String url = pageUrl+"usererporderchuangli!" + apicode + ".do";

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken",
						Common.get(IndexActivity.myIndexActivity,"commonApiAuthToken"));
				map.put("userId",
						Common.get(IndexActivity.myIndexActivity,"commonUserId"));
				map.put("blocId",
						Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
				map.put("appCode", appcode);
				// If the caller's name equals an earlier key such as accesstoken or appCode, it
				// replaces that value. A name of "btmac" would itself be replaced by the next
				// line.
				map.put(in_lot_no1, in_lot_no2);
				map.put("btmac", IndexActivity.myIndexActivity.m_bt_mac);// 蓝牙MAC地址

				// Sent as a POST even though it is a query; the reply uses the short code/data
				// form, not the list form.
				String strResult = Common.httpPostDataAndFile(url,map);
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						JSONObject jsonobj = new JSONObject(strResult);
						String code=jsonobj.getString("code");
						if (StringUtils.isNotEmpty(code)) {//正常
							if("1".equals(code)){
								// This query answers with its own codes, 2055 and 2056, and sends
								// no deleteYesSaveData2 broadcast.
								msg.what = 2055;
								msg.obj = jsonobj.getString("data");
							}else{
								// All failures use 2056, and obj tells apart server text, "网络异常",
								// "JSON失败" and "异常失败".
								msg.what = 2056;
								try {
									msg.obj = jsonobj.getString("data");
								} catch (Exception e2) {
									msg.obj = jsonobj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD","JSON异常"+e.getMessage());
						msg.what = 2056;
						msg.obj = "JSON失败";
					}
				} else {
					msg.what = 2056;
					msg.obj = "网络异常";
				}
			} catch (Exception e) {
				Log.e("HDD","异常"+e.getMessage());
				msg.what = 2056;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}



	/**
	 * 执行已有类型的功能记录 并获得返回值（明细）
	 */
	private class LoaderCommon3SaveThread extends Thread {
		/**
		 * Filled by the list-parsing branches below and always sent in finally.
		 */
		private Message msg = new Message();

		private String pageUrl;
		private String appcode;
		private String strName1,strValue1,strName2,strValue2,strName3,strValue3,strName4,strValue4,strName5,strValue5,strName6,strValue6,strName7,strValue7;

		public LoaderCommon3SaveThread(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3, String strValue3, String strName4, String strValue4, String strName5, String strValue5, String strName6, String strValue6, String strName7, String strValue7) {
			this.pageUrl = pageUrl;
			this.appcode=appcode;
			this.strName1=strName1;
			this.strValue1=strValue1;
			this.strName2=strName2;
			this.strValue2=strValue2;
			this.strName3=strName3;
			this.strValue3=strValue3;
			this.strName4=strName4;
			this.strValue4=strValue4;
			this.strName5=strName5;
			this.strValue5=strValue5;
			this.strName6=strName6;
			this.strValue6=strValue6;
			this.strName7=strName7;
			this.strValue7=strValue7;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();

				// Seven optional pairs are handled; empty names are skipped and a later duplicate
				// name wins.
				if(strName1.equals("")==false){
					map.put(strName1, strValue1);
				}
				if(strName2.equals("")==false){
					map.put(strName2, strValue2);
				}
				if(strName3.equals("")==false){
					map.put(strName3, strValue3);
				}
				if(strName4.equals("")==false){
					map.put(strName4, strValue4);
				}

				if(strName5.equals("")==false){
					map.put(strName5, strValue5);
				}
				if(strName6.equals("")==false){
					map.put(strName6, strValue6);
				}
				if(strName7.equals("")==false){
					map.put(strName7, strValue7);
				}

				if(pageUrl.indexOf("appCode=")<=-1){
					map.put("appCode", appcode);
				}
				map.put("btmac", IndexActivity.myIndexActivity.m_bt_mac);// 蓝牙MAC地址

				// The reply is parsed like the lot-info query, with 31xx/41xx codes in place of
				// 30xx/40xx.
				String result = Common.httpPostDataAndFile(url,map);
				if (StringUtils.isNotEmpty(result)) {
					try {
						JSONObject jsonobj = new JSONObject(result);

						// Success codes are "0" and "200". The overdue and deleted codes send
						// broadcasts and leave msg at what 0.
						if (jsonobj.getString("code") != "0"
								&& !jsonobj.getString("code").equals("0")
								&& jsonobj.getString("code") != "200"
								&& !jsonobj.getString("code").equals("200")) {
							if (jsonobj
									.getString("code") != Common.status_lannelor_yong_frame_app_overdue
									&& !jsonobj
									.getString("code")
									.equals(Common.status_lannelor_yong_frame_app_overdue)) {
								if (jsonobj
										.getString("code") != Common.status_lannelor_yong_frame_user_overdue
										&& !jsonobj
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
									if (jsonobj
											.getString("code") != Common.status_lannelor_yong_frame_user_delete
											&& !jsonobj
											.getString("code")
											.equals(Common.status_lannelor_yong_frame_user_delete)) {

										// "1022" gives 4149 "查无资料"; any other error code gives
										// 4148 with the server's msg.
										if (jsonobj.getString("code") != "1022"
												&& !jsonobj.getString("code")
												.equals("1022")) {
											msg.what = 4148;
											msg.obj = jsonobj.getString("msg");
										} else {
											msg.what = 4149;
											msg.obj = "查无资料";// 查无资料
										}

									} else {
										Intent intent = new Intent(
												Common.com_lannelor_yong_frame_user_delete);
										IndexActivity.myIndexActivity
												.sendBroadcast(intent);
									}
								} else {
									Intent intent = new Intent(
											Common.com_lannelor_yong_frame_user_overdue);
									IndexActivity.myIndexActivity
											.sendBroadcast(intent);
								}
							} else {
								Intent intent = new Intent(
										Common.com_lannelor_yong_frame_app_overdue);
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							}
						} else {
							// A blank result, or the literal "null", gives 4149. Otherwise the
							// text must be a JSON array.
							String jsonresult = jsonobj.getString("result");
							if (jsonresult == null
									|| jsonresult.trim().equals("")
									|| jsonresult.trim().equals("null")) {
								msg.what = 4149;
								msg.obj = "查无资料";// 查无资料
							} else {
								ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
								JSONArray ja = new JSONArray(jsonresult);
								// Each element maps the same keys as the lot-info parser, except
								// es_chr14, which is not read here. Missing or null keys become
								// "".
								for (int i = 0; i < ja.length(); i++) {
									JSONObject JO = ja.getJSONObject(i);

									OpenMenu openMenu = new OpenMenu();
									if (JO.isNull("dataid")) {
										openMenu.setMenuid("");
									} else {
										openMenu.setMenuid(JO.getString("dataid"));
									}
									if (JO.isNull("dataname")) {
										openMenu.setMenuname("");
									} else {
										openMenu.setMenuname(JO.getString("dataname"));
									}
									if (JO.isNull("dataimg")) {
										openMenu.setMenuimg("");
									} else {
										openMenu.setMenuimg(JO.getString("dataimg"));
									}
									if (JO.isNull("datadata1")) {
										openMenu.setDatadata1("");
									} else {
										openMenu.setDatadata1(JO.getString("datadata1"));
									}
									if (JO.isNull("datadata2")) {
										openMenu.setDatadata2("");
									} else {
										openMenu.setDatadata2(JO.getString("datadata2"));
									}
									if (JO.isNull("col")) {
										openMenu.setCol("");
									} else {
										openMenu.setCol(JO.getString("col"));
									}
									if (JO.isNull("value")) {
										openMenu.setValue("");
									} else {
										openMenu.setValue(JO.getString("value"));
									}
									if (JO.isNull("list")) {
										openMenu.setList("");
									} else {
										openMenu.setList(JO.getString("list"));
									}
									if (JO.isNull("edit")) {
										openMenu.setEdit("");
									} else {
										openMenu.setEdit(JO.getString("edit"));
									}

									if (JO.isNull("mean")) {
										openMenu.setMean("");
									} else {
										openMenu.setMean(JO.getString("mean"));
									}
									if (JO.isNull("es_chr01")) {
										openMenu.setEs_chr01("");
									} else {
										openMenu.setEs_chr01(JO.getString("es_chr01"));
									}
									if (JO.isNull("es_chr02")) {
										openMenu.setEs_chr02("");
									} else {
										openMenu.setEs_chr02(JO.getString("es_chr02"));
									}
									if (JO.isNull("es_chr03")) {
										openMenu.setEs_chr03("");
									} else {
										openMenu.setEs_chr03(JO.getString("es_chr03"));
									}
									if (JO.isNull("es_chr04")) {
										openMenu.setEs_chr04("");
									} else {
										openMenu.setEs_chr04(JO.getString("es_chr04"));
									}
									if (JO.isNull("es_chr05")) {
										openMenu.setEs_chr05("");
									} else {
										openMenu.setEs_chr05(JO.getString("es_chr05"));
									}
									if (JO.isNull("es_chr06")) {
										openMenu.setEs_chr06("");
									} else {
										openMenu.setEs_chr06(JO.getString("es_chr06"));
									}
									if (JO.isNull("es_chr07")) {
										openMenu.setEs_chr07("");
									} else {
										openMenu.setEs_chr07(JO.getString("es_chr07"));
									}
									if (JO.isNull("es_chr08")) {
										openMenu.setEs_chr08("");
									} else {
										openMenu.setEs_chr08(JO.getString("es_chr08"));
									}
									if (JO.isNull("es_chr09")) {
										openMenu.setEs_chr09("");
									} else {
										openMenu.setEs_chr09(JO.getString("es_chr09"));
									}
									if (JO.isNull("es_chr10")) {
										openMenu.setEs_chr10("");
									} else {
										openMenu.setEs_chr10(JO.getString("es_chr10"));
									}
									if (JO.isNull("es_chr11")) {
										openMenu.setEs_chr11("");
									} else {
										openMenu.setEs_chr11(JO.getString("es_chr11"));
									}
									if (JO.isNull("es_chr12")) {
										openMenu.setEs_chr12("");
									} else {
										openMenu.setEs_chr12(JO.getString("es_chr12"));
									}
									if (JO.isNull("es_chr13")) {
										openMenu.setEs_chr13("");
									} else {
										openMenu.setEs_chr13(JO.getString("es_chr13"));
									}

									if (JO.isNull("es_num01")) {
										openMenu.setEs_num01("");
									} else {
										openMenu.setEs_num01(JO.getString("es_num01"));
									}


									openMenu.setPubliclist("");
									openMenu.setChildcount("");
									// fatherid is blank because no lookup number is passed to this
									// thread.
									openMenu.setFatherid("");
									openMenu.setMenutype("");
									openMenu.setAppcode(appcode);
									openMenu.setBlocid(Common.get(
											IndexActivity.myIndexActivity,
											"commonBlocId"));

									bcList.add(openMenu);

								}

								// An empty array still gives 3148 with an empty list.
								msg.what = 3148;// 获取数据成功
								msg.obj = bcList;
							}
						}

					} catch (JSONException e) {
						// A malformed reply or a missing code or result gives 4148 "请求失败".
						e.printStackTrace();
						msg.what = 4148;
						msg.obj = "请求失败";
					}
				} else {
					// A null or empty reply gives 4150.
					msg.what = 4150;
					msg.obj = "网络问题";// 网络问题
				}
			} catch (Exception e) {
				// Other exceptions, for example from a null name, give 4148 "异常失败".
				Log.e("HDD","异常"+e.getMessage());
				msg.what = 4148;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}



	/**
	 * 执行保存功能记录（附带图片）
	 */
	private class LoaderCommon4SaveThread extends Thread {
		/**
		 * Sent in finally once run has set it, with the same 2000/2001 meanings as the plain save.
		 */
		private Message msg = new Message();

		private String pageUrl;
		private String appcode;
		private String strName1,strValue1,strName2,strValue2,strName3,strValue3,strName4,strValue4;
		private String imgpath;
		public LoaderCommon4SaveThread(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3, String strValue3,String strName4,String strValue4,String imgpath) {
			this.pageUrl = pageUrl;
			this.appcode=appcode;
			this.strName1=strName1;
			this.strValue1=strValue1;
			this.strName2=strName2;
			this.strValue2=strValue2;
			this.strName3=strName3;
			this.strValue3=strValue3;
			this.strName4=strName4;
			this.strValue4=strValue4;
			this.imgpath=imgpath;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				// The same optional-pair rules apply: an empty name is skipped and a null name
				// ends as 2001 "异常失败".
				if(strName1.equals("")==false){
					map.put(strName1, strValue1);
				}
				if(strName2.equals("")==false){
					map.put(strName2, strValue2);
				}
				if(strName3.equals("")==false){
					map.put(strName3, strValue3);
				}
				if(strName4.equals("")==false){
					map.put(strName4, strValue4);
				}
				if(pageUrl.indexOf("appCode=")<=-1){
					map.put("appCode", appcode);
				}
				map.put("btmac", IndexActivity.myIndexActivity.m_bt_mac);// 蓝牙MAC地址


				// strNewfilePath is reset to "" if any step of the resize-and-save throws, and
				// that empty path is what the upload call then receives.
				String strNewfilePath="";
				try {
					// The copy goes under FileUtils.FileCaCheImageFolder with the name returned by
					// FileUtils.getPhotoFileUUIDName.
					strNewfilePath=FileUtils.FileCaCheImageFolder+File.separator+FileUtils.getPhotoFileUUIDName();
					// The file at imgpath is only read. The scaled Bitmap is written compressed to
					// the new path.
					Bitmap bmp=FileUtils.getNativeImageForAppointSize(imgpath);
					FileUtils.saveCompressBitmapToSD2(strNewfilePath, bmp);
				} catch (Exception e) {
					e.printStackTrace();
					strNewfilePath="";
				}
				// The file is sent in the multipart part named "picture", alongside the form
				// fields in map.
				String strResult = Common.httpPostDataAndFile(url,map,strNewfilePath,"picture");
				// The temporary copy is deleted right after the request, before the reply is
				// examined, whether or not the upload succeeded. This code does not delete
				// imgpath.
				FileUtils.deleteFiledata(strNewfilePath);
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						JSONObject jsonobj = new JSONObject(strResult);
						String code=jsonobj.getString("code");
						if (StringUtils.isNotEmpty(code)) {//正常
							if("1".equals(code)){
								msg.what = 2000;
								msg.obj = jsonobj.getString("data");
							}else{
								msg.what = 2001;
								try {
									msg.obj = jsonobj.getString("data");
								} catch (Exception e2) {
									msg.obj = jsonobj.getString("msg");
								}

								String sYesData="";
								if(jsonobj.isNull("sYesData")==false){
									sYesData=jsonobj.getString("sYesData");
								}
								// Same deleteYesSaveData2 broadcast as the other save threads,
								// sent on every non-"1" code.
								Intent intent = new Intent("deleteYesSaveData2");
								intent.putExtra("data", sYesData);
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							}
						}
					} catch (Exception e) {
						Log.e("HDD","JSON异常"+e.getMessage());
						msg.what = 2001;
						msg.obj = "JSON失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "网络异常";
				}
			} catch (Exception e) {
				Log.e("HDD","异常"+e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}






	/**
	 * 库位选择
	 */
	private class LoaderLocMstrListThread extends Thread {

		/**
		 * menuId and blocid form the key, together with appcode, for the cached rows this thread
		 * replaces.
		 */
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;


		public LoaderLocMstrListThread(String pageUrl,String appcode,String menuId,String blocid) {
			this.pageUrl = pageUrl;
			this.appcode=appcode;
			this.menuId=menuId;
			this.blocid=blocid;
		}

		@Override
		public void run() {
			// Filled by at most one branch and sent either in finally or in the empty-reply
			// branch.
			Message msg = new Message();
			pageUrl = Common.serverBase(pageUrl, "usererporderchuangli");

			// The action is fixed as pro_get_loc, and unlike the other requests no btmac parameter
			// is sent.
			String url = pageUrl+"usererporderchuangli!pro_get_loc.do";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken",
						Common.get(IndexActivity.myIndexActivity,"commonApiAuthToken"));
				map.put("userId",
						Common.get(IndexActivity.myIndexActivity,"commonUserId"));
				map.put("blocId",
						Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
				map.put("appCode", appcode);


			// GET request; a null or empty reply gives 4050 without touching the local store.
			String result = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(result)) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					// The code ladder is the same as in the lot-info query: "0" and "200" mean
					// success, and the overdue and deleted codes send broadcasts.
					if (jsonobj.getString("code") != "0"
							&& !jsonobj.getString("code").equals("0")
							&& jsonobj.getString("code") != "200"
							&& !jsonobj.getString("code").equals("200")) {
						if (jsonobj.getString("code") != Common.status_lannelor_yong_frame_app_overdue
								&& !jsonobj
								.getString("code")
								.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							if (jsonobj.getString("code") != Common.status_lannelor_yong_frame_user_overdue
									&& !jsonobj
									.getString("code")
									.equals(Common.status_lannelor_yong_frame_user_overdue)) {
								if (jsonobj.getString("code") != Common.status_lannelor_yong_frame_user_delete
										&& !jsonobj
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {

									if (jsonobj.getString("code") != "1022"
											&& !jsonobj.getString("code")
											.equals("1022")) {
										msg.what = 4048;
										msg.obj = jsonobj.getString("msg");
									} else {
										// "1022" also clears the cached rows for appcode, menuId
										// and blocid before reporting 4049, so the store holds
										// none for that key.
										IndexActivity.myDataSource.deleteOpenMenu(appcode,menuId,blocid);
										msg.what = 4049;
										msg.obj = "查无资料";// 查无资料
									}

								} else {
									Intent intent = new Intent(
											Common.com_lannelor_yong_frame_user_delete);
									IndexActivity.myIndexActivity
											.sendBroadcast(intent);
								}
							} else {
								Intent intent = new Intent(
										Common.com_lannelor_yong_frame_user_overdue);
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}
						} else {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(intent);
						}
					} else {
						// On success the cached rows are deleted before "result" is read. A blank
						// result, or a JSON error later on, therefore leaves the store empty for
						// this key.
						IndexActivity.myDataSource.deleteOpenMenu(appcode,menuId,blocid);
						String jsonresult = jsonobj.getString("result");
						if (jsonresult == null
								|| jsonresult.trim().equals("")
								|| jsonresult.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";// 查无资料
						} else {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();

								JSONArray ja = new JSONArray(jsonresult);
								// Row numbers start at 100 and rise by one per element. For
								// example, the first row gets menuno "100" and the third gets
								// "102".
								int ino=100;
								for (int i = 0; i < ja.length(); i++) {
									JSONObject JO = ja.getJSONObject(i);
									OpenMenu openMenu = new OpenMenu();
									openMenu.setMenuno(ino+"");
									ino++;
									// dataid and dataname are read without isNull checks. A
									// missing key throws JSONException, reported as 4048, after
									// any earlier rows were already inserted.
									openMenu.setMenuid(JO.getString("dataid"));
									openMenu.setMenuname(JO.getString("dataname"));
									openMenu.setMenuimg("");
									openMenu.setMenuurl("");
									openMenu.setIspublic("");
									openMenu.setPubliclist("");
									openMenu.setChildcount("");
									// fatherid is the requesting menuId, and blocid is the
									// caller's value rather than the stored session blocId.
									openMenu.setFatherid(menuId);
									openMenu.setMenutype("");
									openMenu.setAppcode(appcode);
									openMenu.setBlocid(blocid);

									bcList.add(openMenu);

									// Each row is inserted as soon as it is built, so the store
									// matches the returned list only once the loop finishes.
									IndexActivity.myDataSource.insertOpenMenu(openMenu);
								}



							// Uses the same what codes as the lot-info query: 3048, 4048, 4049 and
							// 4050.
							msg.what = 3048;// 获取数据成功
							msg.obj = bcList;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";// 网络问题
				Common.sendCommonMessage(handler, msg);
			}
		}
	}



	/**
	 *  上传图片
	 */
	private class LoaderUploadImgThread extends Thread{
		/**
		 * The constructor arguments are stored as given; run overwrites pageUrl with the resolved
		 * base.
		 */
		private String pageUrl,appCode,in_doc_from_nbr,imgpath;
		public LoaderUploadImgThread(String pageUrl,String appCode,String in_doc_from_nbr,String imgpath) {
			this.pageUrl=pageUrl;
			this.appCode=appCode;
			this.in_doc_from_nbr=in_doc_from_nbr;
			this.imgpath=imgpath;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// The base is resolved with the usererporderchuangli key, but the photo action path
			// usererporderphoto!upload_photo.do is appended to it.
			pageUrl = Common.serverBase(pageUrl, "usererporderchuangli");
			String url = pageUrl+"usererporderphoto!upload_photo.do";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken",
						Common.get(IndexActivity.myIndexActivity,"commonApiAuthToken"));
				map.put("userId",
						Common.get(IndexActivity.myIndexActivity,"commonUserId"));
				map.put("blocId",
						Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
				map.put("appCode",appCode);
				map.put("in_doc_from_nbr",in_doc_from_nbr);
			     // The document line is always sent as "1"; only in_doc_from_nbr varies between
			     // uploads.
			     map.put("in_doc_from_line","1");
				map.put("btmac",
						IndexActivity.myIndexActivity.m_bt_mac);// 蓝牙MAC地址

				// Same temporary-copy steps as the save-with-image thread. A failure leaves the
				// path "", and that path is posted.
				String strNewfilePath="";
				try {
					strNewfilePath=FileUtils.FileCaCheImageFolder+File.separator+FileUtils.getPhotoFileUUIDName();
					Bitmap bmp=FileUtils.getNativeImageForAppointSize(imgpath);
					FileUtils.saveCompressBitmapToSD2(strNewfilePath, bmp);
				} catch (Exception e) {
					e.printStackTrace();
					strNewfilePath="";
				}

			String result = Common.httpPostDataAndFile(url, map,strNewfilePath,"picture");
				 // The temporary copy is removed before the reply is examined, whatever the
				 // outcome.
				 FileUtils.deleteFiledata(strNewfilePath);

			// Each branch below sends its own Message instead of using finally. The inner check
			// repeats the outer one, so an empty reply is answered by the outer else.
			if(StringUtils.isNotEmpty(result)){
				if(StringUtils.isNotEmpty(result)){
					try {
						JSONObject jsonobj=new JSONObject(result);
						String code=jsonobj.getString("code");
						if(StringUtils.isNotEmpty(code)){
							// Code "1" gives 4051 with the server's data text.
							if("1".equals(code)){
								msg.what=4051;
								msg.obj=jsonobj.getString("data");
								Common.sendCommonMessage(handler, msg);
							}else{
								// Any other non-empty code gives 4052, with "data" preferred and
								// "msg" as the fallback.
								msg.what=4052;
								try {
									msg.obj=jsonobj.getString("data");
								} catch (Exception e) {
									msg.obj=jsonobj.getString("msg");
								}
								Common.sendCommonMessage(handler, msg);
							}
						}else{
							// An empty code gives 4052 "网络异常", whereas the save threads leave what
							// at 0 in that case.
							msg.what=4052;
							msg.obj="网络异常";
							Common.sendCommonMessage(handler, msg);
						}
					} catch (Exception e) {
						// Non-JSON text, a missing code, or both data and msg missing give 4052
						// "JSON失败".
						Log.e("HDD","JSON异常"+e.getMessage());
						msg.what= 4052;
						msg.obj="JSON失败";
						Common.sendCommonMessage(handler, msg);
					}
				}else{
					msg.what= 4052;
					msg.obj="网络异常";
					Common.sendCommonMessage(handler, msg);
				}
			}else{
				msg.what= 4052;
				msg.obj="网络异常";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}



}
