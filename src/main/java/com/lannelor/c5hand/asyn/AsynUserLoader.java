/*
 * Runs the app's account operations on worker threads and posts each outcome to the Handler passed
 * in. These cover password and code login, profile, portrait and background updates, password
 * resets, verification codes, friend lookups, feedback, QR login, and the app, message, project
 * and company lists. A public method starts an inner Thread, and that thread builds a request map,
 * usually from parameters stored through Common such as the token, user id and bloc or company id.
 * The thread sends a GET, POST or upload, reads the JSON reply's "code" and fills a Message whose
 * what separates success from failure. Successful replies are often written back, either into
 * Common's stored parameters or into IndexActivity.myDataSource. The throttled entry points share
 * the static Common.yongclicktime stamp, so an accepted call to one of them can suppress a call to
 * another.
 */
package com.lannelor.c5hand.asyn;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lannelor.c5hand.bean.AppsList;
import com.lannelor.c5hand.bean.Contact;
import com.lannelor.c5hand.bean.ModuleList;
import com.lannelor.c5hand.bean.PushMessageList;
import com.lannelor.c5hand.bean.User;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户操作
 *
 */
public class AsynUserLoader {
	/**
	 * Used by the two login threads and the company-list thread to read and store parameters; it
	 * stays null when the object is built with the no-argument or handler-only constructor.
	 */
	private Context context = null;
	/**
	 * Each thread field holds only the most recently started worker of its kind; a new call
	 * replaces the reference without stopping or joining the earlier thread, so two workers of the
	 * same kind can run at once.
	 */
	private LoaderLoginCodeThread loaderLoginCodeThread;
	private LoaderLoginThread loaderLoginThread;
	private LoaderUpdateUserPortraitThread loaderUpdateUserPortraitThread;
	private LoaderUpdateUserBackGroupThread loaderUpdateUserBackGroupThread;
	private LoaderUpdateUserBaseInfoThread loaderUpdateUserBaseInfoThread;
	private LoaderGetFriendInfoByIDThread loaderGetFriendInfoByIDThread; // 根据用户ID获取好友信息
	private LoaderGetFriendInfoByPhoneThread loaderGetFriendInfoByPhoneThread;
	private LoaderSendEmailThread loaderSendEmailThread; // email发送
	private LoaderSendSmsThread loaderSendSmsThread; // sms发送
	private LoaderForgetpwdThread loaderForgetpwdThread;
	private LoaderUpdatepwdThread loaderUpdatepwdThread;
	private LoaderUpdatepwd2Thread loaderUpdatepwd2Thread;
	private LoaderUpdatePushThread loaderUpdatePushThread;
	private LoaderQrcodeLoginThread loaderQrcodeLoginThread;
	private LoaderUserFeedBookThread loaderUserFeedBookThread;
	private LoaderUserAppListThread loaderUserAppListThread;
	private LoaderUserPushMessageListThread loaderUserPushMessageListThread;
	private LoaderBlocUserThread loaderBlocUserThread;
	private LoaderUserSystemProjectListThread loaderUserSystemProjectListThread;
	private LoaderUserSystemCompanyListThread loaderUserSystemCompanyListThread;
	/**
	 * Target of every result Message posted by the worker threads; the no-argument constructor
	 * leaves it null.
	 */
	private Handler handler;

	/**
	 * Leaves both context and handler null; jsonFriendList is the one public method that uses
	 * neither field.
	 */
	public AsynUserLoader() {
	}

	/**
	 * Needed by callers that start a login or the company list, because those threads go through
	 * context rather than IndexActivity.myIndexActivity.
	 */
	public AsynUserLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Enough for the workers that read and write parameters through IndexActivity.myIndexActivity,
	 * since they never touch context.
	 */
	public AsynUserLoader(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Gated by the shared Common.yongclicktime: the call is dropped unless the stamp is still zero
	 * or more than 500 ms have passed since the last accepted throttled call of any kind. With the
	 * stamp at 10000, a call at 10400 is ignored, and one at 10501 starts the thread and moves the
	 * stamp to 10501.
	 */
	public void loginUser(User user) {
		long newektoclicktime = System.currentTimeMillis();
		if ((Common.yongclicktime == 0) || (newektoclicktime > Common.yongclicktime + 500)) {
			Common.yongclicktime = newektoclicktime;
			loaderLoginThread = new LoaderLoginThread(user);
			loaderLoginThread.start();
		}
	}

	/**
	 * Same 500 ms gate and shared stamp as loginUser, so a password login and a code login less
	 * than 500 ms apart start only the first.
	 */
	public void loginCode(User user) {
		long newektoclicktime = System.currentTimeMillis();
		if ((Common.yongclicktime == 0) || (newektoclicktime > Common.yongclicktime + 500)) {
			Common.yongclicktime = newektoclicktime;
			loaderLoginCodeThread = new LoaderLoginCodeThread(user);
			loaderLoginCodeThread.start();
		}
	}

	/**
	 * @param photoPath
	 *            文件路径
	 */
	public void updateUserPortrait(String photoPath) {
		// Uses a 1000 ms window against the stamp that every throttled method writes. Each method
		// compares with its own window, so a loginUser call 600 ms after an accepted portrait
		// update still runs, while a second portrait update at that moment is dropped.
		long newektoclicktime = System.currentTimeMillis();
		if ((Common.yongclicktime == 0) || (newektoclicktime > Common.yongclicktime + 1000)) {
			Common.yongclicktime = newektoclicktime;
			loaderUpdateUserPortraitThread = new LoaderUpdateUserPortraitThread(photoPath);
			loaderUpdateUserPortraitThread.start();
		}
	}

	/**
	 * Same 1000 ms gate as updateUserPortrait; because the two share the stamp, starting both
	 * within a second runs only the first.
	 */
	public void updateUserBackGroup(String photoPath) {
		long newektoclicktime = System.currentTimeMillis();
		if ((Common.yongclicktime == 0) || (newektoclicktime > Common.yongclicktime + 1000)) {
			Common.yongclicktime = newektoclicktime;
			loaderUpdateUserBackGroupThread = new LoaderUpdateUserBackGroupThread(photoPath);
			loaderUpdateUserBackGroupThread.start();
		}
	}

	/**
	 * Carries up to three field name and value pairs in one request behind a 2000 ms gate; pass an
	 * empty name to leave a slot out, as the worker skips pairs whose name is empty.
	 */
	public void updateUserBaseInfo(String strName1, String strValue1, String strName2, String strValue2, String strName3, String strValue3) {
		long newektoclicktime = System.currentTimeMillis();
		if ((Common.yongclicktime == 0) || (newektoclicktime > Common.yongclicktime + 2000)) {
			Common.yongclicktime = newektoclicktime;
			loaderUpdateUserBaseInfoThread = new LoaderUpdateUserBaseInfoThread(strName1, strValue1, strName2, strValue2, strName3, strValue3);
			loaderUpdateUserBaseInfoThread.start();
		}
	}

	/*** 解析好友列表 ****/
	public ArrayList<Contact> jsonFriendList(String json) {
		// Builds the list in reply order and inserts each kept contact into
		// IndexActivity.myDataSource as it goes, so the local store changes even when a later
		// element fails to parse.
		ArrayList<Contact> contactListArrayList = new ArrayList<Contact>();
		// JSONObject.getString throws when a key is absent, so one element without a key such as
		// Phone or Demand ends the whole loop. The caller then gets the contacts parsed before it,
		// and the error is only logged.
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// Elements without a UserId are skipped, and so is the element whose UserId equals
				// the stored commonUserId, which keeps the signed-in user out of their own friend
				// list.
				if (jsonObj.has("UserId")) {
					if (jsonObj.getString("UserId") != Common.get(IndexActivity.myIndexActivity, "commonUserId")
							&& !jsonObj.getString("UserId").equals(Common.get(IndexActivity.myIndexActivity, "commonUserId"))) {
						Contact contact = new Contact();
						contact.setContactID(jsonObj.getString("UserId"));
						// An empty UserName is replaced by the placeholder "无名", so each contact
						// has a name to show.
						contact.setContactName(StringUtils.isNotEmpty(jsonObj.getString("UserName")) ? jsonObj.getString("UserName") : "无名");
						contact.setContactAvatar(jsonObj.getString("UserAvatar") != null ? jsonObj.getString("UserAvatar") : "");
						contact.setContactBackGroup(jsonObj.getString("UserBackground") != null ? jsonObj.getString("UserBackground") : "");
						contact.setContactGender(jsonObj.getString("UserSex"));
						// A UserShow that is present but empty gives an empty resume; role,
						// province, city and area are not read from the reply and are set to empty
						// strings below.
						if ((jsonObj.getString("UserShow") != null) && (!jsonObj.getString("UserShow").equals(""))) {
							contact.setUserResume(jsonObj.getString("UserShow"));
						} else {
							contact.setUserResume("");
						}
						contact.setUserMobile(jsonObj.getString("Phone"));
						contact.setUserCompanyID(jsonObj.getString("CompanyId"));
						contact.setUserCompanyName(jsonObj.getString("CompanyName"));
						contact.setUserIndustryid(jsonObj.getString("IndustryCode"));
						contact.setRoleId("");
						contact.setRoleValue("");
						contact.setUserJob(jsonObj.getString("Titles"));
						contact.setProvinceId("");
						contact.setCityId("");
						contact.setAreaId("");
						contact.setRegionName(jsonObj.getString("Regionname"));
						contact.setInterest(jsonObj.getString("Interest"));
						contact.setExperience(jsonObj.getString("Experience"));
						contact.setProvide(jsonObj.getString("Provide"));
						contact.setDemand(jsonObj.getString("Demand"));
						// BlocId is optional in this reply: has() is checked first, and an absent
						// or empty value both become an empty string instead of throwing.
						if (jsonObj.has("BlocId")) {
							if ((jsonObj.getString("BlocId") != null) && (!jsonObj.getString("BlocId").equals(""))) {
								contact.setBlocId(jsonObj.getString("BlocId"));
							} else {
								contact.setBlocId("");
							}
						} else {
							contact.setBlocId("");
						}
						contactListArrayList.add(contact);
						IndexActivity.myDataSource.insertUser(contact);
					}
				}
			}
		} catch (JSONException e) {
			Common.debugE("好友信息解析Json数据异常" + e.getMessage());
			e.printStackTrace();
		}
		// Returns an empty list for an empty array, for malformed JSON, or when every element is
		// skipped; the method does not return null.
		return contactListArrayList;
	}

	/**
	 * Not throttled, unlike the login and update methods; each call starts a new request.
	 */
	public void loaderGetFriendInfoByID(String userid) {
		loaderGetFriendInfoByIDThread = new LoaderGetFriendInfoByIDThread(userid);
		loaderGetFriendInfoByIDThread.start();
	}

	/**
	 * Looks up users by phone and hands the reply to jsonFriendList, so the matches are also
	 * written into the local user store.
	 */
	public void loaderGetFriendInfoByPhone(String phone) {
		loaderGetFriendInfoByPhoneThread = new LoaderGetFriendInfoByPhoneThread(phone);
		loaderGetFriendInfoByPhoneThread.start();
	}

	/**
	 * 发送SMS短信，获取验证
	 * 
	 * @param sphone
	 *            手机号码
	 */
	public void sendSmsActionMethod(String sphone, String usage) {
		// usage is sent as smsType. When it equals "reg", the worker also switches to a different
		// endpoint and returns a reply that includes a company name. usage must not be null,
		// because the worker calls equals on it outside any try.
		long newektoclicktime = System.currentTimeMillis();
		if ((Common.yongclicktime == 0) || (newektoclicktime > Common.yongclicktime + 1000)) {
			Common.yongclicktime = newektoclicktime;
			loaderSendSmsThread = new LoaderSendSmsThread(sphone, usage);
			loaderSendSmsThread.start();
		}
	}

	/**
	 * 发送email邮件，获取激活码
	 * 
	 * @param semail
	 *            邮箱地址
	 */
	public void sendEmailActionMethod(String semail) {
		// 2000 ms gate on the shared stamp; the worker adds a fixed usage of "bind" to the
		// address.
		long newektoclicktime = System.currentTimeMillis();
		if ((Common.yongclicktime == 0) || (newektoclicktime > Common.yongclicktime + 2000)) {
			Common.yongclicktime = newektoclicktime;
			loaderSendEmailThread = new LoaderSendEmailThread(semail);
			loaderSendEmailThread.start();
		}
	}

	/**
	 * @param phone
	 *            手机号码或邮箱地址
	 * @param phonecode
	 *            激活码或验证码
	 * @param password
	 *            密码
	 */
	public void forgetpwdActionMethod(String phone, String phonecode, String password) {
		// phone, phonecode and password go out unchanged in a POST. On success the handler gets
		// what 2000 with the server's msg; otherwise it gets 2001.
		long newektoclicktime = System.currentTimeMillis();
		if ((Common.yongclicktime == 0) || (newektoclicktime > Common.yongclicktime + 2000)) {
			Common.yongclicktime = newektoclicktime;
			loaderForgetpwdThread = new LoaderForgetpwdThread(phone, phonecode, password);
			loaderForgetpwdThread.start();
		}
	}

	/**
	 * 修改密码激活码或验证码
	 * 
	 * @param phone
	 *            手机号码或邮箱地址
	 * @param phonecode
	 *            验证码
	 * @param spassword
	 *            修改新密码
	 */
	public void updatepwdActionMethod(String phone, String phonecode, String spassword) {
		// Unlike updatepwd2ActionMethod, this sends the verification code together with the stored
		// token, user id and company id.
		long newektoclicktime = System.currentTimeMillis();
		if ((Common.yongclicktime == 0) || (newektoclicktime > Common.yongclicktime + 2000)) {
			Common.yongclicktime = newektoclicktime;
			loaderUpdatepwdThread = new LoaderUpdatepwdThread(phone, phonecode, spassword);
			loaderUpdatepwdThread.start();
		}
	}

	/**
	 * For callers that hold an access token but no code. The token comes from the argument, not
	 * from storage, phone is sent as both userId and userPhone, and the code field is sent empty.
	 */
	public void updatepwd2ActionMethod(String phone, String accesstoken, String spassword) {
		long newektoclicktime = System.currentTimeMillis();
		if ((Common.yongclicktime == 0) || (newektoclicktime > Common.yongclicktime + 2000)) {
			Common.yongclicktime = newektoclicktime;
			loaderUpdatepwd2Thread = new LoaderUpdatepwd2Thread(phone, accesstoken, spassword);
			loaderUpdatepwd2Thread.start();
		}
	}

	/**
	 * configkey becomes the request parameter name and configvalue its value, so one call changes
	 * one setting; not throttled.
	 */
	public void updatePushActionMethod(String configkey, String configvalue) {
		loaderUpdatePushThread = new LoaderUpdatePushThread(configkey, configvalue);
		loaderUpdatePushThread.start();
	}

	/**
	 * Sends the scanned qrcode with the stored token, user id and bloc id; the result is what
	 * 100000 or 100001 with a fixed text.
	 */
	public void qrcodeLoginThread(String qrcode) {
		loaderQrcodeLoginThread = new LoaderQrcodeLoginThread(qrcode);
		loaderQrcodeLoginThread.start();
	}

	/**
	 * The worker URL-encodes the feedback text and the stored user name before the GET.
	 */
	public void loaderUserFeedBookMethod(String strFeedbook) {
		loaderUserFeedBookThread = new LoaderUserFeedBookThread(strFeedbook);
		loaderUserFeedBookThread.start();		
	}
	
	/**
	 * The request is scoped by the stored user_defaultProjectData. getUserSystemProjectListMethod
	 * can rewrite that value, so the app list follows whichever project that method last stored.
	 */
	public void getUserAppListMethod()
	{
		loaderUserAppListThread = new LoaderUserAppListThread();
		loaderUserAppListThread.start();
	}
	/**
	 * pager is zero-based with 20 rows per page; the worker turns it into a start and end row
	 * pair.
	 */
	public void getUserPushMessageListMethod(String category,String appcode,int pager)
	{
		loaderUserPushMessageListThread = new LoaderUserPushMessageListThread(category,appcode,pager);
		loaderUserPushMessageListThread.start();
	}
	/**
	 * Fetches the signed-in user's level and score by passing their own id as memberid.
	 */
	public void blocUserActionMethod()
	{
		loaderBlocUserThread = new LoaderBlocUserThread();
		loaderBlocUserThread.start();
	}
	/**
	 * Besides returning the project list, this can rewrite user_defaultProjectData, which
	 * getUserAppListMethod reads.
	 */
	public void getUserSystemProjectListMethod()
	{
		loaderUserSystemProjectListThread = new LoaderUserSystemProjectListThread();
		loaderUserSystemProjectListThread.start();
	}
	/**
	 * The worker reads the token and user id through context, so this loader must have been built
	 * with the Context constructor.
	 */
	public void getUserSystemCompanyListMethod()
	{
		loaderUserSystemCompanyListThread = new LoaderUserSystemCompanyListThread();
		loaderUserSystemCompanyListThread.start();
	}
	

	/**
	 * Resets a password with a phone or email and a code; it sends no stored token or user id.
	 */
	private class LoaderForgetpwdThread extends Thread {

		private String phone;
		private String phonecode;
		private String password;

		public LoaderForgetpwdThread(String phone, String phonecode, String password) {
			this.phone = phone;
			this.phonecode = phonecode;
			this.password = password;
		}

		@Override
		public void run() {
			// Each path below posts exactly one message: the finally covers a reply that was
			// received, and the else covers an empty response.
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/apipublic!passWordUser.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userPhone", phone);
			map.put("userPhoneCode", phonecode);
			map.put("password", password);
			// Sent as a POST; an empty reply takes the else branch and is reported as a network
			// problem.
			String responseData = Common.httpRequestForServerByPost(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					// Success is code "0" or "200"; any other code is reported as 2001 with the
					// server's msg.
					if ((jsonObject.getString("code") == "0") || (jsonObject.getString("code").equals("0")) || (jsonObject.getString("code") == "200")
							|| (jsonObject.getString("code").equals("200"))) {
						msg.what = 2000;
						msg.obj = jsonObject.getString("msg");
					} else {
						msg.what = 2001;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or that lacks code or msg, reports 2001 with a
					// fixed error text.
					e.printStackTrace();
					msg.what = 2001;
					msg.obj = "设置新密码出错";
				} finally {
					handler.sendMessage(msg);
				}
			} else {
				// A network failure shares what 2001 with a server rejection; only the obj text
				// tells them apart.
				msg.what = 2001;
				msg.obj = "网络问题";
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Fetches one user's profile by id and stores it locally; when the id is the signed-in user's
	 * own, it also refreshes the stored profile and notifies listeners.
	 */
	private class LoaderGetFriendInfoByIDThread extends Thread {
		private String userid = "";

		public LoaderGetFriendInfoByIDThread(String userid) {
			this.userid = userid;
		}

		@Override
		public void run() {
			// Created before the try, so the catch and the finally can both fill and send it.
			Message msg = new Message();
			try {
				String url = Common.SERVER_API_URL + "/apiuser!getUser.do";
				HashMap<String, String> map = new HashMap<String, String>();
				// The caller's identity comes from stored parameters; memberid is the user being
				// looked up.
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId")); 
				map.put("memberid", userid);
				String responseData = Common.httpRequestForServerByGet(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					// Any exception inside the try, including a missing key in result, ends in the
					// catch with 2041 "查询失败".
					JSONObject jsonObj = new JSONObject(responseData.toString().trim());
					if ((jsonObj.getString("code") == "0") || ("0".equals(jsonObj.getString("code"))) || (jsonObj.getString("code") == "200")
							|| ("200".equals(jsonObj.getString("code")))) {
						// result holds the profile as a JSON string, which is parsed a second time
						// into its own object.
						JSONObject json = new JSONObject(jsonObj.getString("result"));
						Contact contact = new Contact();
						contact.setContactID(json.getString("UserId"));
						contact.setContactName(StringUtils.isNotEmpty(json.getString("UserName")) ? json.getString("UserName") : "无名");
						contact.setContactAvatar(json.getString("UserAvatar") != null ? json.getString("UserAvatar") : "");
						contact.setContactBackGroup(json.getString("UserBackground") != null ? json.getString("UserBackground") : "");
						contact.setContactGender(json.getString("UserSex"));
						if ((json.getString("UserShow") != null) && (!json.getString("UserShow").equals(""))) {
							contact.setUserResume(json.getString("UserShow"));
						} else {
							contact.setUserResume("");
						}

						// The avatar is downloaded on a separate anonymous thread so this worker
						// does not wait for it; the download's outcome is not reported.
						if (StringUtils.isNotEmpty(json.getString("UserAvatar"))) {
							final String imgurl = json.getString("UserAvatar");
							new Thread() {
								public void run() {
									FileUtils.downImageFromUrl(imgurl);
								}
							}.start();// 开始执行线程
						}
						// Phone, CompanyId, CompanyName, IndustryCode, Titles, Regionname,
						// Interest, Experience, Provide and Demand are all required here; a
						// missing one lands in the catch.
						contact.setUserMobile(json.getString("Phone"));
						contact.setUserCompanyID(json.getString("CompanyId"));
						contact.setUserCompanyName(json.getString("CompanyName"));
						// CompanyImg that is empty is stored as an empty string.
						if ((json.getString("CompanyImg") != null) && (!json.getString("CompanyImg").equals("")))
						{
							contact.setUserCompanyImg(json.getString("CompanyImg"));
						} else {
							contact.setUserCompanyImg("");
						}						
						contact.setUserIndustryid(json.getString("IndustryCode"));
						contact.setRoleId("");
						contact.setRoleValue("");
						contact.setUserJob(json.getString("Titles"));
						contact.setProvinceId("");
						contact.setCityId("");
						contact.setAreaId("");
						contact.setRegionName(json.getString("Regionname"));
						contact.setInterest(json.getString("Interest"));
						contact.setExperience(json.getString("Experience"));
						contact.setProvide(json.getString("Provide"));
						contact.setDemand(json.getString("Demand"));
						// Runs before the own-profile check, so every looked-up user, including
						// the signed-in one, ends up in the local store.
						IndexActivity.myDataSource.insertUser(contact);
						// Only for the signed-in user. The stored profile fields are overwritten
						// from the reply: BlocId comes straight from the JSON and the rest from
						// the contact built above. The "UpdateUserData" and "updateModuleData"
						// broadcasts then go out through IndexActivity.myIndexActivity.
						if (userid.equals(Common.get(IndexActivity.myIndexActivity, "commonUserId"))) {
							Common.setParam(IndexActivity.myIndexActivity, "commonBlocId", json.getString("BlocId"));
							Common.setParam(IndexActivity.myIndexActivity, "commonUserName", contact.getContactName());
							Common.setParam(IndexActivity.myIndexActivity, "commonUserPortrait", contact.getContactAvatar());
							Common.setParam(IndexActivity.myIndexActivity, "commonUserBackgroup", contact.getContactBackGroup());
							Common.setParam(IndexActivity.myIndexActivity, "commonUserSex", contact.getContactGender());
							Common.setParam(IndexActivity.myIndexActivity, "commonUsercompanyid", contact.getUserCompanyID());
							Common.setParam(IndexActivity.myIndexActivity, "commonUsercompanyname", contact.getUserCompanyName());
							Common.setParam(IndexActivity.myIndexActivity, "commonUsercompanyimg", contact.getUserCompanyImg());
							Common.setParam(IndexActivity.myIndexActivity, "commonUserjob", contact.getUserJob());
							Common.setParam(IndexActivity.myIndexActivity, "commonUserResume", contact.getUserResume());
							Intent intentUser = new Intent("UpdateUserData");
							IndexActivity.myIndexActivity.sendBroadcast(intentUser);
							Intent intentModule = new Intent("updateModuleData");
							IndexActivity.myIndexActivity.sendBroadcast(intentModule);
						}
						// On success obj carries the Contact itself rather than a text.
						msg.what = 2040;
						msg.obj = contact;
					} else {
						// The three Common status codes are checked in order, and each sends its
						// matching broadcast; in those branches msg keeps what 0 and no obj, and
						// the finally still sends it.
						if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_app_overdue) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue))) {
							Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue); // 应用过期
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else {
							if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_user_overdue) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue))) {
								Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue); // 用户过期
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							} else {
								if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_user_delete) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_user_delete))) {
									Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete); // 用户已删除
									IndexActivity.myIndexActivity.sendBroadcast(intent);
								} else {
									// Code "1022" gets its own what, 2042, apart from other
									// failures at 2041; both carry the server's msg.
									if ((jsonObj.getString("code") == "1022") || (jsonObj.getString("code").equals("1022"))) {
										msg.what = 2042;
										msg.obj = jsonObj.getString("msg");
									} else {
										msg.what = 2041;
										msg.obj = jsonObj.getString("msg");
									}
								}
							}
						}
					}

				} else {
					// An empty response and an exception both report 2041 "查询失败".
					msg.what = 2041;
					msg.obj = "查询失败";
				}
			} catch (Exception e) {
				msg.what = 2041;
				msg.obj = "查询失败";
				e.printStackTrace();
			} finally {
				// Sits in the finally, so exactly one message goes out per run, including after an
				// exception.
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Looks up users by phone number and returns them as a parsed contact list.
	 */
	private class LoaderGetFriendInfoByPhoneThread extends Thread {
		private String phone = "";

		public LoaderGetFriendInfoByPhoneThread(String phone) {
			this.phone = phone;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				String url = Common.SERVER_API_URL + "/";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("userPhone", phone);
				// The row range 0 to 10000 asks for the whole result in one page.
				map.put("startNum", "0");
				map.put("endNum", "10000");
				String responseData = Common.httpRequestForServerByGet(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					// The reply is trimmed before parsing, so surrounding whitespace does not
					// break JSONObject.
					JSONObject jsonObj = new JSONObject(responseData.toString().trim());
					if ((jsonObj.getString("code") == "0") || ("0".equals(jsonObj.getString("code"))) || (jsonObj.getString("code") == "200")
							|| ("200".equals(jsonObj.getString("code")))) {
						msg.what = 2017;
						// jsonFriendList also writes each contact to the local store and drops the
						// signed-in user. A parse failure there is logged inside it and yields a
						// partial or empty list, not an exception here.
						msg.obj = jsonFriendList(jsonObj.getString("result"));
					} else {
						if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_app_overdue) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue))) {
							Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue); // 应用过期
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else {
							if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_user_overdue) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue))) {
								Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue); // 用户过期
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							} else {
								if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_user_delete) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_user_delete))) {
									Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete); // 用户已删除
									IndexActivity.myIndexActivity.sendBroadcast(intent);
								} else {
									// Code "1022" maps to 2020, and other failures map to 2018.
									if ((jsonObj.getString("code") == "1022") || (jsonObj.getString("code").equals("1022"))) {
										msg.what = 2020;
										msg.obj = jsonObj.getString("msg");
									} else {
										msg.what = 2018;
										msg.obj = jsonObj.getString("msg");
									}
								}
							}
						}
					}
				} else {
					msg.what = 2018;
					msg.obj = "查询失败";
				}
			} catch (Exception e) {
				msg.what = 2018;
				msg.obj = "查询失败";
				e.printStackTrace();
			} finally {
				Common.sendCommonMessage(handler, msg);
			}

		}

	}

	/**
	 * Logs in with a phone and a one-time code instead of a password. It stores the same profile
	 * fields as the password login but reports with what 2080 and 2081 and posts directly on the
	 * handler.
	 */
	private class LoaderLoginCodeThread extends Thread {

		private User user;
		/**
		 * Created together with the thread, so each run has its own Message, which is sent once in
		 * the finally.
		 */
		private Message msg = new Message();

		public LoaderLoginCodeThread(User user) {
			this.user = user;
		}

		@Override
		public void run() {
			try {
				String url = Common.SERVER_API_URL + "/apipublic!loginCode.do";
				HashMap<String, String> map = new HashMap<String, String>();
				// Here the User's userid field carries the phone number and its password field
				// carries the login code.
				map.put("userPhone", user.getUserid());
				map.put("codeLogin", user.getPassword());
				map.put("devicetype", "android");
				map.put("devicetoken", user.getToken());

				// Sent as a POST; an empty reply reports 2081 "登录失败".
				String responseData = Common.httpRequestForServerByPost(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					try {

						JSONObject jsonObj = new JSONObject(responseData);
						// An empty code reports 2081 instead of being treated as a server message.
						String code = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(code)) {
							if ("0".equals(code) || "200".equals(code)) {
								String userStr = jsonObj.getString("result");
								JSONObject userObj = new JSONObject(userStr);
								// The user id is written twice under the same key, first through
								// setUserParam and then through setParam.
								Common.setUserParam(context, "commonUserId", userObj.getString("UserId"));// 用户账号ID
								Common.setParam(context, "commonUserEmail", userObj.getString("Email"));// 添加个人邮箱
								Common.setParam(context, "commonUserId", userObj.getString("UserId"));
								Common.setParam(context, "commonBlocId", userObj.getString("BlocId"));
								// The code the user typed is stored as commonUserPassword, in the
								// same place the password login stores the password.
								Common.setParam(context, "commonUserPassword", user.getPassword());
								Common.setParam(context, "commonUserName", userObj.getString("UserName"));// 用户名
								Common.setParam(context, "commonUserPortrait", userObj.getString("UserAvatar"));// 头像
								Common.setParam(context, "commonUserBackgroup", userObj.getString("UserBackground"));// 背景
								Common.setParam(context, "commonUserSex", userObj.getString("UserSex"));// 性别
								Common.setParam(context, "commonApiAuthToken", userObj.getString("Accesstoken"));
								Common.setParam(context, "commonUserPhone", userObj.getString("Phone"));
								Common.setParam(context, "commonUsercompanyid", userObj.getString("CompanyId"));// 单位ID
								Common.setParam(context, "commonUsercompanyname", userObj.getString("CompanyName"));// 单位名称
								Common.setParam(context, "commonUsercompanylist", userObj.getString("CompanyList"));// 单位列表
								Common.setParam(context, "commonUsercompanyimg", userObj.getString("CompanyImg"));// 单位LOGO
								Common.setParam(context, "commonUserResume", userObj.getString("UserShow"));// 简历
								Common.setParam(context, "commonUserindustryid", userObj.getString("IndustryCode"));// 行业ID
								Common.setParam(context, "commonUserjob", userObj.getString("Titles"));// 职务
								Common.setParam(context, "commonUserregionname", userObj.getString("Regionname"));
								Common.setParam(context, "commonUserinterest", userObj.getString("Interest"));
								Common.setParam(context, "commonUserexperience", userObj.getString("Experience"));
								Common.setParam(context, "commonUserprovide", userObj.getString("Provide"));
								Common.setParam(context, "commonUserdemand", userObj.getString("Demand"));
								// commonUserAddress is a fixed marker, not a reply field.
								Common.setParam(context, "commonUserAddress", "App");
								
								// isNull is true both for an absent key and for a JSON null, so
								// either case stores an empty string instead of throwing.
								if (userObj.isNull("iscomplexpassword")) {
									Common.setParam(context, "user_app_iscomplexpassword", "");
								} else {
									Common.setParam(context, "user_app_iscomplexpassword",userObj.getString("iscomplexpassword"));
								}
								
								// what 2080 carries no obj; the profile is available only through
								// the stored parameters.
								msg.what = 2080;
							} else {
								msg.what = 2081;
								msg.obj = jsonObj.getString("msg");
							}
						} else {
							msg.what = 2081;
							msg.obj = "登录失败";
						}
					} catch (Exception e) {
						// A missing key in result, such as Email or CompanyList, turns the whole
						// login into 2081, but the parameters written before the failing key stay
						// stored.
						Log.e("HDD", "登录JSON异常" + e.getMessage());
						msg.what = 2081;
						msg.obj = "登录失败";
					}

				} else {
					msg.what = 2081;
					msg.obj = "登录失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "登陆异常" + e.getMessage());
				msg.what = 2081;
				msg.obj = "登录失败";
			} finally {
				// Posted directly on the handler, whereas the password login goes through
				// Common.sendCommonMessage.
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Password login that sends the device type, a fixed app tag, the push token, the serial and
	 * the model along with the credentials.
	 */
	private class LoaderLoginThread extends Thread {

		private User user;
		private Message msg = new Message();

		public LoaderLoginThread(User user) {
			this.user = user;
		}

		@Override
		public void run() {
			try {
				String url = Common.SERVER_API_URL + "/apipublic!loginHandUser.do";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userPhone", user.getUserid());
				map.put("password", user.getPassword());
				map.put("devicetype", "android");
				map.put("deviceapp", "hand");
				// devicetoken, serial and model are taken from the User object as given.
				map.put("devicetoken", user.getToken());
				map.put("serial", user.getSerial());
				map.put("model", user.getModel());
				String responseData = Common.httpRequestForServerByPost(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					try {

						JSONObject jsonObj = new JSONObject(responseData);
						String code = jsonObj.getString("code");
						// When code is empty, no branch sets what, so the message goes out with
						// what 0 and no obj.
						if (StringUtils.isNotEmpty(code)) {
							if ("0".equals(code) || "200".equals(code)) {
								String userStr = jsonObj.getString("result");
								JSONObject userObj = new JSONObject(userStr);
								Common.setUserParam(context, "commonUserId", userObj.getString("UserId"));// 用户账号ID
								Common.setParam(context, "commonUserEmail", userObj.getString("Email"));// 添加个人邮箱
								Common.setParam(context, "commonUserId", userObj.getString("UserId"));
								Common.setParam(context, "commonBlocId", userObj.getString("BlocId"));
								Common.setParam(context, "commonUserPassword", user.getPassword());
								Common.setParam(context, "commonUserName", userObj.getString("UserName"));// 用户名
								Common.setParam(context, "commonUserPortrait", userObj.getString("UserAvatar"));// 头像
								Common.setParam(context, "commonUserBackgroup", userObj.getString("UserBackground"));// 背景
								Common.setParam(context, "commonUserSex", userObj.getString("UserSex"));// 性别
								Common.setParam(context, "commonApiAuthToken", userObj.getString("Accesstoken"));
								Common.setParam(context, "commonUserPhone", userObj.getString("Phone"));
								Common.setParam(context, "commonUsercompanyid", userObj.getString("CompanyId"));// 单位ID
								Common.setParam(context, "commonUsercompanyname", userObj.getString("CompanyName"));// 单位名称
								Common.setParam(context, "commonUsercompanylist", userObj.getString("CompanyList"));// 单位列表
								Common.setParam(context, "commonUsercompanyimg", userObj.getString("CompanyImg"));// 单位LOGO
								Common.setParam(context, "commonUserResume", userObj.getString("UserShow"));// 简历
								Common.setParam(context, "commonUserindustryid", userObj.getString("IndustryCode"));// 行业ID
								Common.setParam(context, "commonUserjob", userObj.getString("Titles"));// 职务
								Common.setParam(context, "commonUserregionname", userObj.getString("Regionname"));
								Common.setParam(context, "commonUserinterest", userObj.getString("Interest"));
								Common.setParam(context, "commonUserexperience", userObj.getString("Experience"));
								Common.setParam(context, "commonUserprovide", userObj.getString("Provide"));
								Common.setParam(context, "commonUserdemand", userObj.getString("Demand"));
								Common.setParam(context, "commonUserAddress", "App");
								if (userObj.isNull("iscomplexpassword")) {
									Common.setParam(context, "user_app_iscomplexpassword", "");
								} else {
									Common.setParam(context, "user_app_iscomplexpassword", userObj.getString("iscomplexpassword"));
								}
								
								// Success is what 2000 with no obj; the same fields as the code
								// login have been stored by now.
								msg.what = 2000;
							} else {
								msg.what = 2001;
								msg.obj = jsonObj.getString("msg");
							}

						}
					} catch (Exception e) {
						// Parameters stored before a failing key stay written; the handler still
						// gets 2001 "登录失败".
						Log.e("HDD", "登录JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "登录失败";
					}

				} else {
					msg.what = 2001;
					msg.obj = "登录失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "登陆异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "登录失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Confirms a scanned QR code on behalf of the signed-in user.
	 */
	private class LoaderQrcodeLoginThread extends Thread 
	{
		private String qrcode = "";

		public LoaderQrcodeLoginThread(String qrcode) {
			this.qrcode = qrcode;
		}

		@Override
		public void run() {
			String serverUrl = Common.SERVER_API_URL + "/";// 获取URL
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
			map.put("qrcode", qrcode);
			// The request runs before the Message is built; an empty response skips parsing.
			String responseDate = Common.httpRequestForServerByGet(serverUrl, map);
			Message msg = new Message();
			if (StringUtils.isNotEmpty(responseDate)) {
				try {
					JSONObject json = new JSONObject(responseDate);
					// Only code "0" counts as success here; most other workers also accept "200".
					if (json.getString("code") == "0" || json.getString("code").equals("0")) {
						msg.what = 100000;
						msg.obj = "登录成功";
					} else {
						msg.what = 100001;
						msg.obj = "登录失败";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 100001;
					msg.obj = "登录失败";
				}
			} else {
				msg.what = 100001;
				msg.obj = "登录失败";
			}
			// Sent after the if/else rather than in a finally; only a JSONException is caught
			// above.
			Common.sendCommonMessage(handler, msg);
		}
	}

	/**
	 * 修改密码
	 * 
	 */
	private class LoaderUpdatepwd2Thread extends Thread {

		private String phone;
		private String accesstoken;
		private String spassword;

		public LoaderUpdatepwd2Thread(String phone, String accesstoken, String spassword) {
			this.phone = phone;
			this.accesstoken = accesstoken;
			this.spassword = spassword;
		}

		@Override
		public void run() {
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/apiuser!updateWordUser.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", accesstoken);
			map.put("userId", phone);
			map.put("userPhone", phone);
			// The code field is sent empty, and this request depends on the access token argument
			// instead.
			map.put("userPhoneCode", "");
			map.put("password", spassword);
			String responseData = Common.httpRequestForServerByPost(url, map);

			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ((jsonObject.getString("code") == "0") || (jsonObject.getString("code").equals("0")) || (jsonObject.getString("code") == "200")
							|| (jsonObject.getString("code").equals("200"))) {
						msg.what = 2000;
						msg.obj = jsonObject.getString("msg");
					} else {
						msg.what = 2001;
						msg.obj = "操作失败";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 2001;
					msg.obj = "操作失败";
				} finally {
					// Posted directly on the handler; a non-success reply reads "操作失败" rather than
					// the server's msg.
					handler.sendMessage(msg);
				}
			} else {
				msg.what = 2001;
				msg.obj = "网络问题";
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * 修改密码
	 * 
	 */
	private class LoaderUpdatepwdThread extends Thread {

		private String phone;
		private String phonecode;
		private String spassword;

		public LoaderUpdatepwdThread(String phone, String phonecode, String spassword) {
			this.phone = phone;
			this.phonecode = phonecode;
			this.spassword = spassword;
		}

		@Override
		public void run() {
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/apiuser!updateWordUser.do";
			HashMap<String, String> map = new HashMap<String, String>();
			// Identity comes from storage, while phone and code come from the caller.
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("companyId", Common.get(IndexActivity.myIndexActivity, "commonUsercompanyid"));
			map.put("userPhone", phone);
			map.put("userPhoneCode", phonecode);
			map.put("password", spassword);
			String responseData = Common.httpRequestForServerByPost(url, map);

			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ((jsonObject.getString("code") == "0") || (jsonObject.getString("code").equals("0")) || (jsonObject.getString("code") == "200")
							|| (jsonObject.getString("code").equals("200"))) {
						// Success passes the server's msg, and failure uses the fixed "操作失败".
						msg.what = 2000;
						msg.obj = jsonObject.getString("msg");
					} else {
						msg.what = 2001;
						msg.obj = "操作失败";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 2001;
					msg.obj = "操作失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 2001;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}

	}

	/**
	 * 发送EMAIL邮箱，获取激活码
	 * 
	 */
	private class LoaderSendEmailThread extends Thread {

		private String semail;

		public LoaderSendEmailThread(String semail) {
			this.semail = semail;
		}

		@Override
		public void run() {
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/";
			HashMap<String, String> map = new HashMap<String, String>();
			// The parameter name "maile" is sent as written, with usage fixed to "bind".
			map.put("maile", semail);
			map.put("usage", "bind");
			String responseData = Common.httpRequestForServerByGet(url, map);

			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ((jsonObject.getString("code") == "0") || (jsonObject.getString("code").equals("0")) || (jsonObject.getString("code") == "200")
							|| (jsonObject.getString("code").equals("200"))) {
						// On success obj is the reply's result field, not msg; the SMS worker uses
						// the same whats 2015 and 2016, so one handler can serve both.
						msg.what = 2015;
						msg.obj = jsonObject.getString("result");
					} else {
						msg.what = 2016;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 2016;
					msg.obj = "操作失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 2016;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}

	}

	/**
	 * 发送SMS短信，获得验证码
	 * 
	 */

	private class LoaderSendSmsThread extends Thread {

		private String sphone;
		private String usage;

		public LoaderSendSmsThread(String sphone, String usage) {
			this.sphone = sphone;
			this.usage = usage;
		}

		@Override
		public void run() {
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/apipublic!smsCode.do";
			String responseData = "";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userPhone", sphone);
			map.put("smsType", usage);
			// "reg" replaces the URL after the map is filled, and smsType still carries "reg".
			if (usage.equals("reg")) {
				url = Common.SERVER_API_URL + "/";
			}
			// A GET for every usage; only the URL changes.
			responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ((jsonObject.getString("code") == "0") || (jsonObject.getString("code").equals("0")) || (jsonObject.getString("code") == "200")
							|| (jsonObject.getString("code").equals("200"))) {
						msg.what = 2015;
						if (usage.equals("reg")) {
							// For "reg", sms and companyname are joined with "##"; for example,
							// sms "1234" and companyname "North" give "1234##North", which the
							// handler must split on that separator.
							msg.obj = jsonObject.getString("sms") + "##" + jsonObject.getString("companyname");
						} else {
							msg.obj = jsonObject.getString("sms");
						}

					} else {
						msg.what = 2016;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 2016;
					msg.obj = "操作失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 2016;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}

	}

	/**
	 * 更新推送操作
	 * 
	 */
	private class LoaderUpdatePushThread extends Thread {

		private String configkey;
		private String configvalue;

		public LoaderUpdatePushThread(String configkey, String configvalue) {
			this.configkey = configkey;
			this.configvalue = configvalue;
		}

		@Override
		public void run() {
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/";
			HashMap<String, String> map = new HashMap<String, String>();
			// The stored token goes out under the name "token" rather than "accesstoken", and
			// configkey and configvalue are added as one pair.
			map.put("token", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put(configkey, configvalue);
			String responseData = Common.httpRequestForServerByGet(url, map);

			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ((jsonObject.getString("code") == "0") || (jsonObject.getString("code").equals("0")) || (jsonObject.getString("code") == "200") || (jsonObject.getString("code").equals("200"))) {

						// Success carries an empty obj.
						msg.what = 2000;
						msg.obj = "";
					} else {
						// Overdue and deletion codes send a broadcast and leave msg at what 0,
						// which the finally still sends.
						if ((jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue) || (jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue))) {
							Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue); // 应用过期
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else {
							if ((jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue) || (jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue))) {
								Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue); // 用户过期
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							} else {
								if ((jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete) || (jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete))) {
									Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete); // 用户已删除
									IndexActivity.myIndexActivity.sendBroadcast(intent);
								} else {
									// Any other code reports 2001 "操作失败".
									msg.what = 2001;
									msg.obj = "操作失败";
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 2001;
					msg.obj = "操作失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 2001;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}

	}

	// 个人资料修改
	private class LoaderUpdateUserBaseInfoThread extends Thread {

		private String strName1 = "";
		private String strValue1 = "";
		private String strName2 = "";
		private String strValue2 = "";
		private String strName3 = "";
		private String strValue3 = "";

		public LoaderUpdateUserBaseInfoThread(String strName1, String strValue1, String strName2, String strValue2, String strName3, String strValue3) {
			this.strName1 = strName1;
			this.strValue1 = strValue1;
			this.strName2 = strName2;
			this.strValue2 = strValue2;
			this.strName3 = strName3;
			this.strValue3 = strValue3;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				String url = Common.SERVER_API_URL + "/";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
				// Pairs with an empty name are skipped. A null name throws NullPointerException,
				// which the catch below turns into 2001 "更新失败".
				if (!strName1.equals("")) {
					// URLEncoder.encode without a charset uses the platform default encoding; the
					// values are encoded here, before they reach Common.httpRequestForServerByGet.
					map.put(strName1, URLEncoder.encode(strValue1));
				}
				if (!strName2.equals("")) {
					map.put(strName2, URLEncoder.encode(strValue2));
				}
				if (!strName3.equals("")) {
					map.put(strName3, URLEncoder.encode(strValue3));
				}
				String responseData = Common.httpRequestForServerByGet(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					JSONObject jsonObj = new JSONObject(responseData);
					String code = jsonObj.getString("code");
					if (StringUtils.isNotEmpty(code)) {
						if ("0".equals(code) || "200".equals(code)) {
							msg.what = 2000;
							// On success obj is the literal "data".
							msg.obj = "data";
						} else {
							msg.what = 2001;
							msg.obj = jsonObj.getString("msg");
						}
					} else {
						msg.what = 2001;
						msg.obj = "更新失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "更新失败";
				}

			} catch (Exception e) {
				msg.what = 2001;
				msg.obj = "更新失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	// 个人头像修改
	private class LoaderUpdateUserPortraitThread extends Thread {
		private String photoPath = "";

		// 文件路径
		public LoaderUpdateUserPortraitThread(String photoPath) {
			this.photoPath = photoPath;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				String url = Common.SERVER_API_URL + "/";
				Map<String, String> params = new HashMap<String, String>();
				params.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				params.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				params.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

				// The file at photoPath is uploaded under the form field name "picture" together
				// with the three identity params.
				String responseData = Common.httpPostDataAndFile(url, params, photoPath, "picture");
				if (StringUtils.isNotEmpty(responseData)) {
					JSONObject jsonObj = new JSONObject(responseData);
					String code = jsonObj.getString("code");
					// Only a non-empty code of "0" or "200" counts as success; everything else
					// falls to the status checks below.
					if (StringUtils.isNotEmpty(code) && ("0".equals(code) || "200".equals(code))) {
						// The stored portrait is replaced by the new avatar address from the
						// reply.
						Common.setParam(IndexActivity.myIndexActivity, "commonUserPortrait", jsonObj.getString("UserAvatar"));
						String imageName = jsonObj.getString("UserAvatar").replace("http://", "").replace("/", "_").replace("?", "_");
						File file = new File(FileUtils.FileCaCheImageFolder, imageName);
						// Only a regular file is removed; a directory with that name is left in
						// place.
						if (file.exists() && !file.isDirectory()) {
							file.delete();
						}
						msg.what = 2000;
						// Success is what 2000 with obj "portrait", so a handler shared with other
						// updates can tell which one finished.
						msg.obj = "portrait";
					} else {
						if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_app_overdue) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue))) {
							Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue); // 应用过期
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else {
							if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_user_overdue) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue))) {
								Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue); // 用户过期
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							} else {
								if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_user_delete) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_user_delete))) {
									Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete); // 用户已删除
									IndexActivity.myIndexActivity.sendBroadcast(intent);
								} else {
									msg.what = 2001;
									msg.obj = "更新失败";
								}
							}
						}
					}
				} else {
					msg.what = 2001;
					msg.obj = "更新失败";
				}
			} catch (Exception e) {
				msg.what = 2001;
				msg.obj = "更新失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	// 个人背景修改
	private class LoaderUpdateUserBackGroupThread extends Thread {
		private String photoPath = "";

		// 文件路径
		public LoaderUpdateUserBackGroupThread(String photoPath) {
			this.photoPath = photoPath;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				String url = Common.SERVER_API_URL + "/";
				Map<String, String> params = new HashMap<String, String>();
				params.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				params.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				params.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
				// Same upload as the portrait worker, with the same "picture" field.
				String responseData = Common.httpPostDataAndFile(url, params, photoPath, "picture");
				if (StringUtils.isNotEmpty(responseData)) {
					JSONObject jsonObj = new JSONObject(responseData);
					String code = jsonObj.getString("code");
					if (StringUtils.isNotEmpty(code) && ("0".equals(code) || "200".equals(code))) {
						Common.setParam(IndexActivity.myIndexActivity, "commonUserBackgroup", jsonObj.getString("UserBackground"));
						String imageName = jsonObj.getString("UserBackground").replace("http://", "").replace("/", "_").replace("?", "_");
						File file = new File(FileUtils.FileCaCheImageFolder, imageName);
						if (file.exists() && !file.isDirectory()) {
							file.delete();
						}
						// Background success uses its own what, 2009, not the 2000 used for the
						// portrait.
						msg.what = 2009;
						msg.obj = "backgroup";
					} else {
						// A failure code outside the three status codes sets no what here, so the
						// message goes out with what 0.
						if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_app_overdue) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue))) {
							Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue); // 应用过期
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else {
							if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_user_overdue) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue))) {
								Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue); // 用户过期
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							} else {
								if ((jsonObj.getString("code") == Common.status_lannelor_yong_frame_user_delete) || (jsonObj.getString("code").equals(Common.status_lannelor_yong_frame_user_delete))) {
									Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete); // 用户已删除
									IndexActivity.myIndexActivity.sendBroadcast(intent);
								}
							}
						}
					}
				} else {
					msg.what = 2001;
					msg.obj = "更新失败";
				}
			} catch (Exception e) {
				msg.what = 2001;
				msg.obj = "更新失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	// 用户反馈
	private class LoaderUserFeedBookThread extends Thread {
		private String strFeedbook = "";
		public LoaderUserFeedBookThread(String strFeedbook) {
			this.strFeedbook = strFeedbook;
		}

		@Override
		public void run() {
			String url = Common.SERVER_API_URL + "/apiuser!feedbackUser.do";
			Message msg = new Message();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("companyId", Common.get(IndexActivity.myIndexActivity, "commonUsercompanyid"));
			// Both the stored user name and the feedback text are URL-encoded with the platform
			// default charset before the GET.
			map.put("userName", URLEncoder.encode(Common.get(IndexActivity.myIndexActivity, "commonUserName")));
			map.put("feedbackData", URLEncoder.encode(strFeedbook));
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonobj = new JSONObject(responseData);
					// Only "0" counts as success, and success carries no obj.
					if (jsonobj.getString("code") == "0" || jsonobj.getString("code").equals("0")) {
						msg.what = 2000;
					}else {
						if ((jsonobj.getString("code") == Common.status_lannelor_yong_frame_app_overdue) || (jsonobj.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue))) {
							Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue); // 应用过期
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else {
							if ((jsonobj.getString("code") == Common.status_lannelor_yong_frame_user_overdue) || (jsonobj.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue))) {
								Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue); // 用户过期
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							} else {
								if ((jsonobj.getString("code") == Common.status_lannelor_yong_frame_user_delete) || (jsonobj.getString("code").equals(Common.status_lannelor_yong_frame_user_delete))) {
									Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete); // 用户已删除
									IndexActivity.myIndexActivity.sendBroadcast(intent);
								} else {
									msg.what = 2001;
									msg.obj = "反馈失败";
								}
							}
						}
					}

				} catch (JSONException e) {
					msg.what = 2001;
					msg.obj = "反馈失败";
					e.printStackTrace();
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				// An empty response uses 2003, not the 2001 used for a rejected feedback.
				msg.what = 2003;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	//获取app列表
	private class LoaderUserAppListThread extends Thread
	{
		@Override
		public void run() {
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/apidata!applist.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("companyId", Common.get(IndexActivity.myIndexActivity, "commonUsercompanyid"));
			// The stored default project scopes the list and is also stamped on each app as its
			// blocid.
			map.put("project", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData"));
			
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ((jsonObject.getString("code") == "0") || (jsonObject.getString("code").equals("0")) || (jsonObject.getString("code") == "200") || (jsonObject.getString("code").equals("200"))) 
					{
						String strResultData = jsonObject.getString("result");
						// A result that is empty, blank or the text "null" clears the local app
						// list and reports 5411.
						if (strResultData == null || strResultData.trim().equals("") || strResultData.trim().equals("null")) {
							IndexActivity.myDataSource.deleteAppsList();
							msg.what = 5411;
							msg.obj = "查无资料";
						} else {
							ArrayList<AppsList> bcList = new ArrayList<AppsList>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// The local list is cleared after the array parses but before rows are
							// inserted, so a missing key mid-loop leaves the store holding only
							// the apps parsed so far.
							IndexActivity.myDataSource.deleteAppsList();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								AppsList appsList = new AppsList();
								appsList.setAppurl(jsonObj.getString("appcode"));
								appsList.setAppname(jsonObj.getString("appname"));
								appsList.setAppico(jsonObj.getString("appico"));
								// The reply's sortvalue is stored in the apptime field.
								appsList.setApptime(jsonObj.getString("sortvalue"));
								appsList.setBlocid(Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData"));
								bcList.add(appsList);
								IndexActivity.myDataSource.insertAppsList(appsList);
							}
							// Success obj is the ArrayList of AppsList, with what 5402.
							msg.what = 5402;
							msg.obj = bcList;
						}
					} else {
						if ((jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue) || (jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue))) {
							Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue); // 应用过期
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else {
							if ((jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue) || (jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue))) {
								Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue); // 用户过期
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							} else {
								if ((jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete) || (jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete))) {
									Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete); // 用户已删除
									IndexActivity.myIndexActivity.sendBroadcast(intent);
								} else {
									// Code "1011" is handled like an empty result: the local list
									// is cleared and 5411 is sent.
									if ((jsonObject.getString("code") == "1011") || (jsonObject.getString("code").equals("1011"))) {
										IndexActivity.myDataSource.deleteAppsList();
										msg.what = 5411;
										msg.obj = "查无资料";
									} else {
										msg.what = 5403;
										msg.obj = jsonObject.getString("msg");
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// A parse failure reports 5403 "请求失败", and the local list may already be
					// cleared by then.
					e.printStackTrace();
					msg.what = 5403;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 5403;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	// 获取用户消息
	private class LoaderUserPushMessageListThread extends Thread {
		private String category = "";
		private String appcode = "";
		private int pager = 0;

		public LoaderUserPushMessageListThread(String category, String appcode, int pager) {
			this.category = category;
			this.appcode = appcode;
			this.pager = pager;
		}

		@Override
		public void run() {
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
			map.put("category", category);
			map.put("appcode", appcode);
			// Rows are requested 20 at a time: pager 0 asks for 0 to 20, and pager 2 for 40 to 60.
			map.put("startNum", String.valueOf(pager * 20));
			map.put("endNum", String.valueOf((pager + 1) * 20));
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ((jsonObject.getString("code") == "0") || (jsonObject.getString("code").equals("0")) || (jsonObject.getString("code") == "200") || (jsonObject.getString("code").equals("200"))) {
						String strResultData = jsonObject.getString("result");
						if (strResultData == null || strResultData.trim().equals("") || strResultData.trim().equals("null")) {
							msg.what = 5509;
							msg.obj = "查无资料";
						} else {
							ArrayList<PushMessageList> bcList = new ArrayList<PushMessageList>();
							JSONArray jsonArray = new JSONArray(strResultData);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								PushMessageList pushMessageList = new PushMessageList();
								pushMessageList.setMessageid(jsonObj.getString("messageid"));
								pushMessageList.setTypedataid(jsonObj.getString("typedataid"));
								pushMessageList.setTypedataname(jsonObj.getString("typedataname"));
								pushMessageList.setContent(jsonObj.getString("content"));
								pushMessageList.setCategory(jsonObj.getString("category"));
								// ext and appcode may be absent or null in a row; isNull covers
								// both and stores empty strings. The other keys are required, and
								// a missing one aborts the loop.
								if (jsonObj.isNull("ext")) {
									pushMessageList.setExt("");
								}else {
									pushMessageList.setExt(jsonObj.getString("ext"));
								}
								
								// datatime is required; without it the JSONException ends the run
								// with 5508.
								pushMessageList.setDatatime(jsonObj.getString("datatime"));
								if (jsonObj.isNull("appcode")) {
									pushMessageList.setAppcode("");
								}else {
									pushMessageList.setAppcode(jsonObj.getString("appcode"));
								}								
								bcList.add(pushMessageList);
								// Each message is stored locally as it is parsed, before the
								// handler gets the list.
								IndexActivity.myDataSource.insertPushMessage(pushMessageList);		
							}
							msg.what = 5507;
							msg.obj = bcList;
						}
					} else {
						if ((jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue) || (jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue))) {
							Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue); // 应用过期
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else {
							if ((jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue) || (jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue))) {
								Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue); // 用户过期
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							} else {
								if ((jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete) || (jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete))) {
									Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete); // 用户已删除
									IndexActivity.myIndexActivity.sendBroadcast(intent);
								} else {
									if ((jsonObject.getString("code") == "1022") || (jsonObject.getString("code").equals("1022"))) {
										msg.what = 5509;
										msg.obj = "查无资料";
									} else {
										msg.what = 5508;
										msg.obj = jsonObject.getString("msg");
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 5508;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 5508;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	//获取用户等级与积分
	private class LoaderBlocUserThread extends Thread
	{
		@Override
		public void run() {
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
			// memberid is the signed-in user's own id, so the reply describes their own level and
			// score.
			map.put("memberid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ((jsonObject.getString("code") == "0") || (jsonObject.getString("code").equals("0")) || (jsonObject.getString("code") == "200") || (jsonObject.getString("code").equals("200"))) 
					{
						
						String userStr = jsonObject.getString("result");
						JSONObject userObj = new JSONObject(userStr);
						// The four values are stored as parameters, and the handler gets only what
						// 2036 with an empty obj.
						Common.setParam(IndexActivity.myIndexActivity, "commonUserLevelValue", userObj.getString("UserLevelValue"));
						Common.setParam(IndexActivity.myIndexActivity, "commonUserScoreValue", userObj.getString("UserScoreValue"));					
						Common.setParam(IndexActivity.myIndexActivity, "commonUserLevelUrl", userObj.getString("UserLevelUrl"));
						Common.setParam(IndexActivity.myIndexActivity, "commonUserScoreUrl", userObj.getString("UserScoreUrl"));
							
						msg.what = 2036;
						msg.obj = "";	
						// The message is sent only inside this success branch; any other code, an
						// empty response or a parse error posts nothing.
						Common.sendCommonMessage(handler, msg);
					}					
					
				}catch (JSONException e) {
					// Only the stack trace is printed here.
					e.printStackTrace();					
				}
			}
		}
	}
	
	//获取用户当前项目信息
	private class LoaderUserSystemProjectListThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/apiuser!listProject2.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("companyId", Common.get(IndexActivity.myIndexActivity, "commonUsercompanyid"));
			String responseData = Common.httpRequestForServerByGet(url, map);

			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ((jsonObject.getString("code") == "0") || (jsonObject.getString("code").equals("0")) || (jsonObject.getString("code") == "200") || (jsonObject.getString("code").equals("200"))) {
						String strResultData = jsonObject.getString("result");
						// An empty result clears the three stored default-project parameters and
						// reports 5405.
						if (strResultData == null || strResultData.trim().equals("") || strResultData.trim().equals("null")) {
							msg.what = 5405;
							msg.obj = "查无资料";
							Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectData", "");
							Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectData2", "");
							Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectName2", "");
						} else {
							ArrayList<ModuleList> bcList = new ArrayList<ModuleList>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// Becomes 1 once the stored project code is found in the list.
							int intisdata = 0;
							// Read once before the loop, so writes to the same key inside the loop
							// do not change the value it is compared against.
							String m_strProjectData = Common.get(IndexActivity.myIndexActivity,"user_defaultProjectData");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								ModuleList moduleList = new ModuleList();
								moduleList.setModulecode(jsonObj.getString("code"));
								moduleList.setModulename(jsonObj.getString("name"));
								moduleList.setModulecode2(jsonObj.getString("code2"));
								moduleList.setModulename2(jsonObj.getString("name2"));
								moduleList.setModuleico("");
								moduleList.setModuletime(jsonObj.getString("checkdata"));
								moduleList.setModuletype("1");
								bcList.add(moduleList);
								// Each project row goes into the local module list with type "1".
								IndexActivity.myDataSource.insertModuleList(moduleList);
								// When no project was stored, each row overwrites the default, so
								// the loop ends holding the last row; intisdata stays 0 and the
								// block after the loop then resets it to the first row. With codes
								// A, B and C and nothing stored, the default is C after the loop
								// and A after that block; with B stored and present, nothing
								// changes.
								if (m_strProjectData != null && !m_strProjectData.equals("")) {
									if (m_strProjectData.equals(jsonObj.getString("code"))) {
										intisdata=1;
									}
								}else {
									Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectData", jsonObj.getString("code"));
									Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectData2", jsonObj.getString("code2"));
									Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectName2", jsonObj.getString("name2"));
								}						
							}
							// 当前项目不在列表中时改用第一个项目
							if (intisdata==0 && !bcList.isEmpty()) {
								Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectData", bcList.get(0).getModulecode());
								Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectData2", bcList.get(0).getModulecode2());
								Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectName2", bcList.get(0).getModulename2());
							}
							
							// Success obj is the ArrayList of ModuleList, with what 5404.
							msg.what = 5404;
							msg.obj = bcList;
						}
					} else {
						// "1022" clears the stored default project like an empty result, and other
						// codes keep it and report the server's msg; all failures share what 5405.
						if ((jsonObject.getString("code") == "1022") || (jsonObject.getString("code").equals("1022"))) {
							msg.what = 5405;
							msg.obj = "查无资料";
							Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectData", "");
							Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectData2", "");
							Common.setParam(IndexActivity.myIndexActivity, "user_defaultProjectName2", "");
						} else {
							msg.what = 5405;
							msg.obj = jsonObject.getString("msg");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 5405;
					msg.obj = "请求失败";
				} finally {
					// Posted directly on the handler in both paths.
					handler.sendMessage(msg);
				}
			} else {
				msg.what = 5405;
				msg.obj = "网络问题";
				handler.sendMessage(msg);
			}
		}
	}
	
	//获取用户公司
	private class LoaderUserSystemCompanyListThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/apidata!listCompany.do";
			HashMap<String, String> map = new HashMap<String, String>();
			// Reads through context rather than IndexActivity.myIndexActivity.
			map.put("accesstoken", Common.get(context,"commonApiAuthToken"));
			map.put("userId", Common.get(context, "commonUserId"));		
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ((jsonObject.getString("code") == "0") || (jsonObject.getString("code").equals("0")) || (jsonObject.getString("code") == "200") || (jsonObject.getString("code").equals("200"))) {
						String strResultData = jsonObject.getString("result");
						if (strResultData == null || strResultData.trim().equals("") || strResultData.trim().equals("null")) {
							msg.what = 5405;
							msg.obj = "查无资料";
						} else {
							ArrayList<ModuleList> bcList = new ArrayList<ModuleList>();
							JSONArray jsonArray = new JSONArray(strResultData);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								ModuleList moduleList = new ModuleList();
								moduleList.setModulecode(jsonObj.getString("dataid"));
								moduleList.setModulename(jsonObj.getString("dataname"));
								moduleList.setModulecode2("");
								moduleList.setModulename2("");
								moduleList.setModuleico("");
								moduleList.setModuletime("");
								// Companies come back as ModuleList rows with type "8", with only
								// dataid and dataname filled; unlike projects, they are not
								// written to the local store.
								moduleList.setModuletype("8");
								bcList.add(moduleList);							
							}
							// Uses the same whats as the project list, 5404 and 5405, so a handler
							// serving both must know which request it made.
							msg.what = 5404;
							msg.obj = bcList;
						}
					} else {
						if ((jsonObject.getString("code") == "1022") || (jsonObject.getString("code").equals("1022"))) {
							msg.what = 5405;
							msg.obj = "查无资料";
						} else {
							msg.what = 5405;
							msg.obj = jsonObject.getString("msg");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 5405;
					msg.obj = "请求失败";
				} finally {
					handler.sendMessage(msg);
				}
			} else {
				msg.what = 5405;
				msg.obj = "网络问题";
				handler.sendMessage(msg);
			}
		}
	}
}
