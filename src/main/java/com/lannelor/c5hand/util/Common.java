/*
 * Shared static support for the app's screens: integer outcome codes for Handler messages, server
 * endpoint strings built from one base address, SharedPreferences key names with accessors, HTTP
 * request and upload helpers, and small screen utilities. The preference accessors all use the
 * file named by PREFS_NAME. get, setParam and removePreference put the stored user ID in front of
 * the key they are given, while getParam, getID, setUserParam and removePreferenceNoId use the key
 * as given. A user's values are therefore reachable only while the same ID is stored under
 * COMMON_USER_ID. The request and upload helpers return the server's reply as a string. They give
 * an empty string rather than throwing on most failures, so callers test the reply before parsing
 * it.
 */
package com.lannelor.c5hand.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Has only static members, so nothing creates or holds an instance. The endpoint strings below are
 * joined to SERVER_API_URL when the class initializes. The c5hand.server system property must
 * therefore be set before Common is first used, and assigning SERVER_API_URL later changes no
 * endpoint string.
 */
public class Common {
	
    /******************************************************Server URL******************************************************/
    public static String SERVER_API_URL = System.getProperty("c5hand.server", "http://api.server.example");//外网 (the back end; a run or test sets c5hand.server)
    
    /*****************************************************Application Execution Status (Start)*****************************************************/
    public static final int yongHttpRequestError = 2001; //请求接口错误
    /**
     * General request outcome codes in the 2000 range. A handler tells outcomes apart only by
     * value, so a new code needs a value that no other code checked by the same handler uses.
     */
    public static final int yongHttpRequestSuccess = 2000; // 请求服务器字符串回调(成功）
    public static final int yongHttpRequestErrorStatus = 2002; //请求接口错误
    public static final int yongHttpRequestWarning = 2003; // 请求服务器字符串回调(提示）
    public static final int yongHttpRequestNoData = 2004; // 请求服务器字符串回调(没数据)
    public static final int yongHttpRequestTimer = 2029; //Timer循环
    public static final int yongHttpLikUploadSuccess = 2013; //点赞操作
    public static final int yongHttpLikUploadError = 2014;
    public static final int yongHttpCodeRequestSuccess = 2015;
    public static final int yongHttpCodeRequestError = 2016;
    public static final int yongHttpContinuousOperation = 2007; //连续操作加载
    
    /**
     * Login outcomes use 2080 to 2082, a range separate from the general codes 2000 to 2004.
     */
    public static final int yongHttpLoginRequestSuccess = 2080; // 请求服务器字符串回调(成功）(登录)
    public static final int yongHttpLoginRequestError = 2081; //请求接口错误(登录)
    public static final int yongHttpLoginRequestPrompt = 2082; //请求接口错误(登录)

    /**
     * Outcome codes for add operations: 2055 for success and 2056 for failure.
     */
    public static final int yongHttpSaveRequestSuccess = 2055; //添加回调
    public static final int yongHttpSaveRequestError = 2056; //添加回调

    /**
     * Further reply variants, for local data and for a reply out of range. They sit in the same
     * 2000 range as the general codes above, at unused values.
     */
    public static final int yongHttpRequestSuccessLocal = 2045; // 请求服务器字符串回调(本地）
    public static final int yongHttpRequestSuccessExceed = 2046; // 请求服务器字符串回调(超出范围）
    public static final int yongHttpRequestDeleteSuccess = 2043; //删除接口完成
    public static final int yongHttpRequestDeleteError = 2044; //删除接口失败
    public static final int yongHttpRequestSuccessMediaPlayer = 2049; //语音加载
    public static final int yongHttpRequestErrorExist = 2012; //请求接口错误
    public static final int yongHttpRequestSuccessPager = 2008; // 请求服务器字符串回调(成功)
    public static final int yongHttpRequestBlocUserSuccess = 2036; //读取群号完成
    public static final int yongHttpUserOneRequestSuccess = 2040; // 单个用户信息请求成功
    public static final int yongHttpUserOneRequestError = 2041; // 单个用户信息请求失败
	public static final int yongHttpUserOneRequestNoData = 2042;
    public static final int yongHttpUserBackground = 2009; //背景上传
    public static final int yongHttpUserPortrait = 2010; //头像上传
    public static final int yongHttpUserRequestError = 2018; // 用户信息请求失败
    public static final int yongHttpUserRequestSuccess = 2017; // 用户信息请求成功
   
    
    /**
     * Data lookups follow a pattern: success is 3000 plus a kind number, failure is 4000 plus it,
     * and no data is 5000 plus it. The kinds are 41 banner, 42 city, 43 area, 44 province and 45
     * industry. For example, banner gives 3041, 4041 and 5041.
     */
    public static final int yongHttpDataAreaSuccess = 3043; //数据访问成功
    public static final int yongHttpDataProvinceSuccess = 3044; //数据访问成功
    public static final int yongHttpDataCitySuccess = 3042; //数据访问成功
    public static final int yongHttpDataIndustrySuccess = 3045; //数据访问成功
    public static final int yongHttpDataBannerSuccess = 3041; //数据访问成功

   
    /**
     * No-data codes exist only for area (5043) and banner (5041). The failure codes below cover
     * all five kinds in the 4041 to 4045 range.
     */
    public static final int yongHttpDataAreaNoData = 5043; //数据访问没数据
    public static final int yongHttpDataBannerNoData = 5041; //数据访问没数据
    public static final int yongHttpDataBannerError = 4041; //数据访问失败
    public static final int yongHttpDataCityError = 4042; //数据访问失败
    public static final int yongHttpDataAreaError = 4043; //数据访问失败
    public static final int yongHttpDataProvinceError = 4044; //数据访问失败
    public static final int yongHttpDataIndustryError = 4045; //数据访问失败
    
    
    /**
     * The open-screen set breaks the data pattern above. Success is 3048, but failure, no data and
     * a failed status take 4048, 4049 and 4050, and the 5000 range is not used.
     */
    public static final int yongHttpDataOpenSuccess = 3048; //开机动画访问成功
    public static final int yongHttpDataOpenError = 4048; //开机动画访问失败
    public static final int yongHttpDataOpenNoData = 4049; //开机动画访问没数据
    public static final int yongHttpDataOpenWarning = 4050; //开机动画访问状态失败
    
    public static final int yongHttpRequestImgSuccess = 4051; //图片上传成功
    public static final int yongHttpRequestImgError = 4052; //图片上传失败
    
    public static final int yongHttpUserRequestNoData = 2020; // 用户信息列表读取完成

    /**
     * The second open-screen set repeats the first set plus 100: 3148, then 4148 to 4150.
     */
    public static final int yongHttpDataOpen2Success = 3148; //开机动画访问成功
    public static final int yongHttpDataOpen2Error = 4148; //开机动画访问失败
    public static final int yongHttpDataOpen2NoData = 4149; //开机动画访问没数据
    public static final int yongHttpDataOpen2Warning = 4150; //开机动画访问状态失败
    
/*****************************************************Home page business*****************************************************/
    
    public static final int yongHttpHomeAppsRequestSuccess = 5402; //home 应用列表读取成功
    /**
     * Home app list: success 5402, error 5403, no data 5411. The module list below uses 5404, 5405
     * and 5410, so the two lists' codes interleave rather than forming blocks.
     */
    public static final int yongHttpHomeAppsRequestError = 5403;
    public static final int yongHttpHomeAppsRequestNoData = 5411;
    
    public static final int yongHttpHomeModuleRequestSuccess = 5404; //home 模块列表读取成功
    public static final int yongHttpHomeModuleRequestError = 5405;
    public static final int yongHttpHomeModuleRequestNoData = 5410;
    
    
    /**
     * Push message outcomes take three consecutive values: success 5507, error 5508, no data 5509.
     */
    public static final int yongHttpUserPushMessageRequestSuccess = 5507;
    public static final int yongHttpUserPushMessageRequestError = 5508;
    public static final int yongHttpUserPushMessageRequestNoData = 5509;
    
    
    /**
     * Version-check outcomes, 30000 to 30003, far above the request codes so they cannot collide
     * with those ranges.
     */
    public static final int getNewVersionOK=30000;//有新版本
    
    public static final int getNewVersionN=30001;//未检测版本

    public static final int getNewVersionF=30002;

    public static final int getNewVersionS=30003;//检测到最新版不需要更新
    /*******************************************Provide user data management api*******************************************/
    /** 发送短信验证码*/
    public static final String getSendsms = SERVER_API_URL + "/apipublic!smsCode.do";

    /** 提供短信验证码 (Register)*/
    public static final String getRegSendsms = SERVER_API_URL + "/";

    /** 发送邮件验证码 */
    public static final String getSendemail = SERVER_API_URL + "/";

    /** 根据数据ID,查询用户户信息,返回用户信息  (Detailed information)*/
    public static final String getFriendInfoItem = SERVER_API_URL + "/apiuser!getUser.do";

    /** 查询用户并返回用户列表   (Person search)*/
    public static final String getSearchUserList = SERVER_API_URL + "/";

    /** 获取用户应用列表  (User apps list)*/
    public static final String getUserAppsList = SERVER_API_URL + "/apidata!applist.do";

    /** 获取用户推送信息  (user push info)*/
    public static final String getUserPushMessage = SERVER_API_URL + "/";


    /** 短信搜索用户   (Social person search)*/
    public static final String getSearchUserPhone = SERVER_API_URL + "/";


    /** 根据短信搜索好友列表  (Friends List)*/
    public static final String getSearchListPhone = SERVER_API_URL + "/";


    /** 用户登录并返回用户信息   (User login)*/
    public static final String userLogin = SERVER_API_URL + "/apipublic!loginHandUser.do";
    /** 链接登录接口*/
    public static final String userQcLogin = SERVER_API_URL + "/";

    /** 获取登录都的ID模块    (Social login module ID)*/
    public static final String codeLogin = SERVER_API_URL + "/apipublic!loginCode.do";
    /** 重置用户密码   (Reset password)*/
    public static final String resetPassword = SERVER_API_URL + "/apipublic!passWordUser.do";


    /** 修改用户密码   (Update password)*/
    public static final String updatePassword = SERVER_API_URL + "/apiuser!updateWordUser.do";



    /*******************************************Provide data management api*******************************************/

    /** 更新用户头像地址  (Upload profile)*/
    public static final String updateUserPortrait = SERVER_API_URL + "/";


    /** 更新用户背景地址   (The upload background)*/
    public static final String updateUserBackGroup = SERVER_API_URL + "/";


    /** 更新用户其它信息   (Update user information)*/
    public static final String updateUserInfo = SERVER_API_URL + "/";

    /** 更新用户位置   (Update user location)*/
    public static final String updateUserLocation = SERVER_API_URL + "/";

    /** 查询Banner信息   (Banner)*/
    public static final String getDataBanner = SERVER_API_URL + "/apidata!bannerListhand.do";



    /** 查询菜单信息   (Menu)*/
    public static final String getOpenmenu = SERVER_API_URL + "/apidata!menulist.do";


    /** 查询所有地区信息   (All regional information can be queried)*/
    public static final String getDataAreas = SERVER_API_URL + "/";


    /** 查询所有省份信息   (All provinces can be queried)*/
    public static final String getDataProvince = SERVER_API_URL + "/";


    /** 查询所有地级市信息   (All prefecture-level city information)*/
    public static final String getDataQueryarea = SERVER_API_URL + "/";

    /** 查询所有专题信息   (All project information can be queried)*/
    public static final String getDataTopics = SERVER_API_URL + "/";

    /** 查询所有行业信息   (All industry information can be queried)*/
    public static final String getDataIndustry = SERVER_API_URL + "/";

    /** 查询所有服务平台   (All service platforms can be queried)*/
    public static final String getDataLabels = SERVER_API_URL + "/";

    /** 查询所有备注信息   (All notes can be queried)*/
    public static final String getDataRemarks = SERVER_API_URL + "/apidata!dataRemarks.do";


    /** 查询所有市地区信息   (All land areas can be queried)*/
    public static final String getDataQuerycity = SERVER_API_URL + "/";

    /*******************************************(公司信息用的接口API) Corporate information with the interface API*******************************************/



    /** 请求查询公司信息   (Request a company information)*/
    public static final String getCompanyList = SERVER_API_URL + "/apidata!listCompany.do";

    /** 请求查询项目信息   (Request to query project information)*/
    public static final String getProjectList = SERVER_API_URL + "/apiuser!listProject2.do";
    
    /** 获取最新的版本号*/
    public static final String getNewversion = SERVER_API_URL + "/apipublic!versionhand.do";
    /*******************************************(反馈内容的接口API) Feedback content interface API*******************************************/
    /** 提交反馈内容*/
    public static final String updateFeedBack = SERVER_API_URL + "/apiuser!feedbackUser.do";
    /*******************************************(开机界面广告的接口API) Boot interface advertising interface API*******************************************/

    /** 请求开机广告页   (Boot advertising)*/
    public static final String getOpenbanner = SERVER_API_URL + "/";
    /** 上传语音地址 (Upload audio)*/
    public static final String uplodeVideoUrl = SERVER_API_URL + "/";
    /** 上传图片地址  (Upload pictures)*/
    public static final String uplodeImgUrl = SERVER_API_URL + "/apiphoto!uploadPhoto.do";

    /**********************************************Chat module interface API********************************************/

    /** 获得群发列表   (Get rolling news)*/
    public static final String broadcast_list = SERVER_API_URL + "/";
    /** 获得群用户数据*/
    public static final String getBlocUserData= SERVER_API_URL + "/";


    /** 一些常量 （屏蔽闹钟提示）*/
    public static long yongclicktime = 0;

    /** 一些常量 （屏蔽搜索提示）*/
    public static long yongsearchtime = 0;

    /** 一些常量 （屏蔽版本检测提示）*/
    public static long yongversiontime = 0;

    /** 一些常量 （提示语）*/
    public static final String yongChat_Friend_No_Name = "无名";

    public static final int ContacterChanged = 30003;

    /**
     * 存储好友数据的key（ID的key）
     */
    public static final String Contacts = "Contacts";
    public static final String HasNewContacter = "HasNewContacter";

    /** 一些常量 （SharedPreferences常量）*/
    public static final String PREFS_NAME = "c5handPreference";
    /**
     * Key name for the remembered login name. Like the other key strings here, the text, not the
     * field name, is what is stored on the device.
     */
    public static final String RememberTheUserName = "RememberTheUserName";
    /**
     * These strings are public and not final. They are shared process-wide values that any code
     * can reassign, not compile-time constants.
     */
    public static String com_lannelor_yong_language="com.lannelor.c5hand.language";// Language environment
    public static String com_lannelor_yong_font="com.lannelor.c5hand.font";// Font
    public static String com_lannelor_yong_setting_clear_sql="com.lannelor.c5hand.setting.clear.sql";// Clean up cache data
    public static String com_lannelor_yong_frame_app_overdue="com.lannelor.c5hand.frame.app.overdue";// Frame interception
    /**
     * The status texts 1020, 1021 and 1030 are strings, not ints. They are compared as text, not
     * as numbers.
     */
    public static String status_lannelor_yong_frame_app_overdue="1020";//Frame interception

    public static String com_lannelor_yong_frame_user_delete="com.lannelor.c5hand.frame.user.delete";// Frame interception
    public static String status_lannelor_yong_frame_user_delete="1021";//Frame interception

    public static String com_lannelor_yong_frame_user_overdue="com.lannelor.c5hand.frame.user.overdue";// Frame interception
    public static String com_lannelor_yong_frame_user_nocompany="com.lannelor.c5hand.frame.user.nocompany";// Frame interception
    public static String status_lannelor_yong_frame_user_overdue="1030";//Frame interception

    /** 一些常量 （图片，头像，选择系数）*/
    public static final int IMAGE_RESULT_CODE_XIANGCe = 10000;

    /**
     * Request codes for picking an image: 10000 for the gallery, 10001 for the camera, 10005 for
     * cropping. A result handler matches on these same values.
     */
    public static final int IMAGE_RESULT_CODE_CAMERA = 10001;

    public static final int IMAGE_RESULT_CODE_PHOTOZOOM = 10005;
    /**选择图片类型*/
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /** 一些常量 （图片，头像，选择系数）*/
    public static final int IMAGE_RESULT_CODE_ZOOM_Proportion_1_Y = 2;
    public static final int IMAGE_RESULT_CODE_ZOOM_Proportion_2_Y = 3;
    public static final int IMAGE_RESULT_CODE_ZOOM_CHATBG_1_Y = 1;
    /**
     * A second set of picker request codes, 40004 to 40006, apart from the 10000 set above.
     */
    public static final int IMAGE_RESULT_XIANGJI = 40004;
    public static final int IMAGE_RESULT_XIANGCE = 40005;
    /** 一些常量 （请求码、缩放到指定像素） */
    public static final int IMAGE_RESULT_ZOOM = 40006;// 缩放 返回

    /** 一些常量 （图片，头像，选择系数）*/
    public static final int IMAGE_RESULT_CODE_PHOTOZOOM_X = 200;
    /**
     * 200 by 200 is the square target size for a portrait crop. The background pair below is 600
     * by 400, a 3:2 shape, and the chat background pair is 600 by 600.
     */
    public static final int IMAGE_RESULT_CODE_PHOTOZOOM_Y = 200;

    /** 一些常量 （图片，背景图，选择系数）*/
    public static final int IMAGE_RESULT_CODE_BACKGROUPZOOM_X = 600;
    public static final int IMAGE_RESULT_CODE_BACKGROUPZOOM_Y = 400;

    /**
     * 一些常量 （图片，背景图，选择系数）
     */
    public static final int IMAGE_RESULT_CODE_BGZOOM_X = 400;
    public static final int IMAGE_RESULT_CODE_BGZOOM_Y = 400;

    /**
     * 一些常量 （图片，背景图，选择系数）
     */
    public static final int IMAGE_RESULT_CODE_CHATBGZOOM_X = 600;
    public static final int IMAGE_RESULT_CODE_CHATBGZOOM_Y = 600;
    /** 图片类型后缀*/
    public static final int IMAGE_UNSPECIFIEDNUM = 3;
    /**
     * 一些常量 （二维码名片返回码）
     */
    public static final int CardQrCodeResultCode = 3000000;
    /** 用户项目常量*/
    public static final String COMMON_USER_ID = "commonUserId"; //用户ID
    /**
     * Profile key names. The accessor called decides whether the user ID goes in front of the key:
     * setParam adds it, setUserParam does not. A value must be read back with the matching getter.
     */
    public static final String COMMON_USER_LOGINPHONE = "commonUserLoginPhone"; //用户登录电话
    public static final String COMMON_USER_PORTRAIT = "commonUserPortrait"; //用户头像
    public static final String COMMON_USER_BACKGROUP = "commonUserBackgroup"; //用户背景图
    public static final String COMMON_USER_CHATBACKGROUND = "commonUserChatBackground"; //用户聊天背景图
    public static final String COMMON_USER_NAME = "commonUserName";            //用户姓名
    public static final String COMMON_USER_PASSWORD = "commonUserPassword";            //用户登录密码
    public static final String COMMON_USER_PHONE = "commonUserPhone";            //用户电话
    public static final String COMMON_USER_IMEI = "commonUserImei";            //用户IMEI
    public static final String COMMON_USER_EMAIL = "commonUserEmail";            //用户邮箱
    public static final String COMMON_USER_CHECKDATA="commonUserCheckData";// 用户打卡列表
    public static final String COMMON_USER_CHECK_WORK_TIME="commonUserCheckWorkTime";// 用户打卡时间
    public static final String COMMON_USER_SEX = "commonUserSex";            //用户性别
    public static final String COMMON_USER_LOCATION = "commonUserLocation";            //用户登录地址
    public static final String COMMON_USER_ADDRESS = "commonUserAddress";            //用户地址
    public static final String COMMON_USER_STREET = "commonUserStreet";            //用户街道
    public static final String COMMON_USER_LONGITUDE = "commonUserLongitude";  // 用户地址经度
    public static final String COMMON_USER_LATITUDE = "commonUserLatitude";  // 用户地址纬度
    public static final String COMMON_USER_HOMESHARETIME = "commonUserHomeShareTime";  // 用户首页部分信息导入时间
    public static final String COMMON_USER_HOMESHARELASTTIME = "commonUserHomeShareLastTime";  // 用户首页部分信息导入时间
    public static final String COMMON_USER_NEWVERSION_TIME = "commonUserNewVersionTime";  // 用户已经检测过一次新版本的时间
    /**
     * Holds the value the server returns after a successful login, stored under this key.
     */
    public static final String COMMON_API_AUTH_TOKEN = "commonApiAuthToken";// 登录成功,从服务器端返回值存储到这里
    public static final String COMMON_BLOC_ID = "commonBlocId";// 群号ID
    /** 用户最新搜索过ID的集合*/
    public static final String COMMON_USER_ECLASS_FAVLIST = "common_user_eclass_favlist";
    /**
     * The stored strings differ from the field names, for example COMMON_USER_FRIST_START.
     * Changing a string orphans values already saved on devices under the old key.
     */
    public static final String COMMON_USER_FIRST_START = "COMMON_USER_FRIST_START";// 第一次登陆
    public static final String COMMON_USER_REGISTER_START = "COMMON_USER_REGISTER_START";// 注册
    public static final String COMMON_USER_LOGIN_START = "COMMON_USER_LOGIN_START";// 是否登陆
    public static final String COMMON_USER_IS_LOGIN_LOAD = "COMMON_USER_IS_LOGIN_LOAD";// 是否登陆


    /**
     * Settings keys are short bare names. Stored through setParam, they still end up per user
     * because of the ID in front of the key.
     */
    public static final String COMMON_SYSTEM_OPEN_PUSH = "open_push";            //系统设置
    public static final String COMMON_SYSTEM_OPEN_SOUND =  "open_sound";
    public static final String COMMON_SYSTEM_OPEN_SHOCK = "open_shock";
    public static final String COMMON_SYSTEM_OPEN_TOP =  "open_top";
    public static final String COMMON_SYSTEM_OPEN_FRIENDVER = "open_friendver";


    /**
     * 用户指挥中心用的一些变量
     */
    public static final String COMMON_USER_COMPANYID = "commonUsercompanyid";                        //公司id
    /**
     * Company and career profile keys. They are used like the profile keys above, through the
     * preference accessors.
     */
    public static final String COMMON_USER_PROVIDE = "commonUserprovide";                            //服务信息
    public static final String COMMON_USER_DEMAND = "commonUserdemand";                                //需求信息
    public static final String COMMON_USER_RESUME = "commonUserResume";                                //个人简历
    public static final String COMMON_USER_COMPANYIMG = "commonUsercompanyimg";                        //公司logo
    public static final String COMMON_USER_COMPANYNAME = "commonUsercompanyname";                    //公司名字
    public static final String COMMON_USER_COMPANYLIST = "commonUsercompanylist";                    //公司列表
    
    public static final String COMMON_USER_REGIONNAME = "commonUserregionname";                    //公司地区
    public static final String COMMON_USER_EXPERIENCE = "commonUserexperience";                     //工作经验
    public static final String COMMON_USER_JOB = "commonUserjob";                                     //所担任的职位
    public static final String COMMON_USER_INDUSTRYID = "commonUserindustryid";                     //所属行业
    public static final String COMMON_USER_INTEREST= "commonUserinterest";                             //兴趣

    /**
     * Level and score values and their icon addresses, stored as strings like every other
     * preference here.
     */
    public static final String COMMON_USER_LEVEL_VALUE= "commonUserLevelValue";//级别值
    public static final String COMMON_USER_SCORE_VALUE= "commonUserScoreValue";//积分值
    public static final String COMMON_USER_SCORE_URL= "commonUserScoreUrl";//积分图标
    public static final String COMMON_USER_LEVEL_URL= "commonUserLevelUrl";//级别图标


    public static void debug(String strValue) {
        // The local flag is fixed to true, so every call writes an info line tagged HDD, with a
        // space in front of the value.
        boolean b_debug = true;
        if (b_debug) {
            Log.i("HDD", " " + strValue);
        }
    }

    public static void debugE(String strValue) {
        // Same as debug(String) but at error level, so the line shows under error-only log
        // filters.
        boolean b_debug = true;
        if (b_debug) {
            Log.e("HDD", " " + strValue);
        }
    }

    /**
     * 按标志输出日志，"e" 总是输出
     */
    public static void debug(String TAG,
                             boolean blnDebug,
                             String strFlag,
                             String strValue) {
        // With the local flag fixed to false, only the flag "e" produces output, and blnDebug and
        // the other flags log nothing. strFlag must not be null, because equals is called on it.
        boolean b_debug = false;
        if (strFlag.equals("e")) {
            Log.e(TAG + " error Log", strValue);
        } else if (b_debug && blnDebug) {
            if (strFlag.equals("i")) {
                Log.i(TAG + " coming==>", strValue);
            } else {
                Log.d(TAG + " debug", strValue);
            }
        }
    }

    /**
     * POST 请求服务器，失败返回空串
     */
    public static String httpRequestForServer(String Url, List<NameValuePair> params) {
        // Starts as an empty string, so a thrown exception leaves the caller an empty reply. The
        // exception is logged under HDD, not rethrown. Each call makes a new QHttpClient, so no
        // client state passes between calls.
        String result = "";
        QHttpClient chfs = new QHttpClient();
        try {
            result = chfs.httpPost(Url, params);
        } catch (Exception e) {
            debugE("请求失败"+e.getMessage());
        }
        return result;
    }

    /**
     * GET 请求服务器，失败返回空串
     */
    public static String httpRequestForServerByGet(String Url, HashMap<String,String> paramMap) {
        // Same contract as the POST helper: the exception's message, text and cause are logged
        // together, and the caller gets an empty string.
        String result = "";
        QHttpClient chfs = new QHttpClient();
        try {
            result = chfs.httpGet(Url, paramMap);
        }catch(Exception e){
            debugE("请求服务器失败"+e.getMessage()+"   "+e.toString()+"   "+e.getCause());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * POST 请求服务器，参数放在请求体中（密码不进 URL），失败返回空串
     */
    public static String httpRequestForServerByPost(String Url, HashMap<String,String> paramMap) {
        // Turns the map into name/value pairs for a form body. HashMap iteration order is
        // unspecified, so fields go out in no fixed order. Names cannot repeat, because map keys
        // are unique.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> par : paramMap.entrySet()) {
            params.add(new BasicNameValuePair(par.getKey(), par.getValue()));
        }
        return httpRequestForServer(Url, params);
    }

    /**
     * Reads a per-user value. The key is the stored user ID followed by param: ID 42 with param
     * open_push reads key 42open_push. When no ID is stored, the key is param alone, the same key
     * getParam reads. A missing value comes back as an empty string.
     */
    public static String get(Context ctx,String param)
    {
        String userID =getID(ctx, COMMON_USER_ID,false);
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String result=settings.getString(userID + param, "");
        return result;
    }

    /**
     * Unprefixed read, the counterpart of setUserParam and removePreferenceNoId. A missing key
     * gives an empty string.
     */
    public static String getParam(Context ctx, String param)
    {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String result=settings.getString(param, "");
        return result;
    }


    /**
     * 方法注释：得到用户ID / 未登录时候，返回空
     */
    public static String getID(Context ctx, String param,boolean isNow)
    {
        // Reads the key param as given, with no prefix. This is how the user ID itself is found,
        // under COMMON_USER_ID.
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String result=settings.getString(param, "");
        return result;
    }

    public static void removePreference(Context ctx, String param)
    {
        // The ID is read at call time. A value must be removed while the same user ID is stored as
        // when it was set, or a different key is removed.
        String userID =getID(ctx, COMMON_USER_ID,false);
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(userID+param);
        // commit writes synchronously, so the removal is on disk before the method returns.
        editor.commit();
    }

    public static void removePreferenceNoId(Context ctx, String param)
    {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(param);
        editor.commit();
    }

    public static void setParam(Context ctx, String param, String value)
    {
        // Writes under the stored user ID followed by param, the same key get reads. The user ID
        // key itself must not be written here, because it would be stored under the old ID in
        // front and getID would not see it.
        String userID =getID(ctx, COMMON_USER_ID,false);
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(userID + param, value);
        editor.commit();
    }
    public static void setUserParam(Context ctx, String param, String value)
    {
        // Unprefixed write, shared by every user of the device. This is the write that getID and
        // getParam read back.
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(param, value);
        editor.commit();
    }

    public static void sendCommonMessage(Handler handler, Message msg) {
        // Handler.obtainMessage does not return null, so msg is always replaced by a new Message
        // carrying only what and obj. Other fields of the caller's message (arg1, arg2, data) are
        // dropped. Sending a new Message keeps a message that is already queued or was already
        // sent from being sent again.
        if (handler.obtainMessage(msg.what, msg.obj) != null) {
            Message m = new Message();
            m.what = msg.what;
            m.obj = msg.obj;
            msg = m;
        }
        handler.sendMessage(msg);
    }

    /**
     * Releases a sound player a screen made, if any. Returns null for the field that held it, so a
     * message that arrives after the screen is gone makes a new player instead of starting a
     * released one.
     */
    public static MediaPlayer releasePlayer(MediaPlayer player) {
        // Always returns null, so the caller can write `player = releasePlayer(player)` and clear
        // its field in the same step.
        if (player != null) {
            player.release();
        }
        return null;
    }

    /**
     * The file path of an image picked from the gallery: a file URI's own file when it exists and
     * is not empty, else the MediaStore DATA column of the URI. Null when the screen is finishing,
     * no data came back, or the provider gives no such column or row.
     */
    public static String handleSelectImgPath(Activity activity, Intent data) {
        String imgPath = null;
        // Gives null at once when the screen is finishing or no result data came back.
        if (activity != null && !activity.isFinishing() && data != null) {
            Uri originalUri = data.getData();
            File imageFile = null;
            // Only file: URIs are tried as direct paths. Other schemes leave imageFile null and go
            // to the MediaStore query.
            if (originalUri.getScheme().equals("file")) {
                imageFile = new File(originalUri.getPath());
            }
            // A file that is missing or has zero length also falls through to the query.
            if (imageFile != null && imageFile.exists() && imageFile.length() > 0) {
                imgPath = imageFile.getAbsolutePath();
            } else {
                // managedQuery leaves the cursor to the activity, which closes it, so it is not
                // closed here.
                Cursor cursor = activity.managedQuery(originalUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (cursor != null) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // getColumnIndex gives -1 when the provider lacks the DATA column, and
                    // moveToFirst is false when there is no row. Either case leaves the path null.
                    if (index >= 0 && cursor.moveToFirst()) {
                        imgPath = cursor.getString(index);
                    }
                }
            }
        }
        return imgPath;
    }

    /**
     * Opens a link from a loaded page outside the app when it leads to another host than the page's
     * own address, so a foreign page never gets the screen's page bridge. Returns whether it did.
     */
    public static boolean openForeignLink(Context context, String url, String pageUrl) {
        // Compares hosts only, ignoring case, so a link on the same host with another scheme or
        // port still stays in the page.
        String host = Uri.parse(url).getHost();
        // A link with no host, such as a relative link or a scheme without an authority, never
        // matches and is sent outside.
        if (host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
            return false;
        }
        try {
            // ACTION_VIEW lets the system choose an app. When none can handle it, the exception is
            // ignored and true is still returned, so the page does not load the link itself.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
        }
        return true;
    }

    /**
     * The rows a save kept, from the 1-based positions its reply names ("3,1"), as 0-based indexes
     * into a list of the given size: each once and highest first, so that removing them in this
     * order leaves every index naming the row it named in the list that was sent. Parts that are no
     * number or fall outside the list are skipped.
     */
    public static ArrayList<Integer> rowsHighestFirst(String positions, int size) {
        // Worked trace for "3, 1,3,x,9" with size 4: 3 gives 2, 1 gives 0, the second 3 is a
        // duplicate, x is not a number, and 9 gives 8, which is out of range. Sorting then gives
        // [2, 0]. An empty string splits into one empty part, which fails to parse, so the list
        // comes back empty.
        ArrayList<Integer> rows = new ArrayList<Integer>();
        for (String position : positions.split(",")) {
            int row;
            try {
                // trim lets spaces around commas pass. Subtracting 1 maps the reply's 1-based
                // positions to list indexes, so a position of 0 becomes -1 and is dropped below.
                row = Integer.parseInt(position.trim()) - 1;
            } catch (NumberFormatException e) {
                continue;
            }
            // contains keeps each row once, so a removal loop over the result never removes two
            // rows for one position.
            if (row >= 0 && row < size && !rows.contains(row)) {
                rows.add(row);
            }
        }
        // Removing index 2 before index 0 leaves index 0 pointing at the same row. In ascending
        // order, each removal would shift the rows after it down by one.
        Collections.sort(rows, Collections.reverseOrder());
        return rows;
    }

    /**
     * Takes row i off a scan screen's list. The code that the row was looked up by, kept as its
     * last code, may be scanned again once no listed row came from it.
     */
    public static void removeScannedRow(ArrayList<OpenMenu> rows, int i, ArrayList<String> codes) {
        // remove(int) removes by position and returns the row. Its last code is taken before the
        // remaining rows are scanned.
        String code = rows.remove(i).getLastcode();
        // If any remaining row carries the same code, the code stays in codes; it is freed only
        // when its last row goes. Rows with a null code match nothing, so a removed row with a
        // null code leads to codes.remove(null).
        for (OpenMenu row : rows) {
            if (row.getLastcode() != null && row.getLastcode().equals(code)) {
                return;
            }
        }
        // ArrayList.remove(Object) drops only the first equal entry. A code present twice in codes
        // stays there once.
        codes.remove(code);
    }

    /**
     * The server part of a service address, the text before the module's path (for example
     * "usererporderdata"). An address with its own scheme, http or https, keeps it; a bare host
     * gets http://.
     */
    public static String serverBase(String pageUrl, String module) {
        String base = pageUrl.split(module)[0];
        if (base.regionMatches(true, 0, "https://", 0, 8) || base.regionMatches(true, 0, "http://", 0, 7)) {
            return base;
        }
        return "http://" + base;
    }

    /**
     * post 请求自定义类
     */
    public static String httpPostDataAndFile(String urlString,Map<String, String> map, String uploadFilePath, String uploadFileParamName) {
        // result stays an empty string unless the server answers 200. To the caller, a non-200
        // reply looks the same as a thrown exception.
        String result = "";
        StringBuilder sb = new StringBuilder();
        DefaultHttpClient client = new DefaultHttpClient();


        try {
            MultipartEntity mpEntity = new MultipartEntity();
            // Each map entry becomes one UTF-8 text part. A null or empty map sends only the file
            // part, if there is one.
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> par : map.entrySet()) {
                    StringBody numberbody = new StringBody(par.getValue(), Charset.forName("UTF-8"));
                    mpEntity.addPart(par.getKey(), numberbody);
                }
            }
            // The file part is added only for a non-empty path, under the caller's
            // uploadFileParamName. The file is read when the request executes, so a missing file
            // fails there and the method returns an empty string.
            if (StringUtils.isNotEmpty(uploadFilePath)) {
                FileBody fileBody = new FileBody(new File(uploadFilePath));
                mpEntity.addPart(uploadFileParamName, fileBody);
            }
            HttpPost post = new HttpPost(urlString);
            post.setEntity(mpEntity);
            HttpResponse response = client.execute(post);    //执行
            int stateCode = response.getStatusLine().getStatusCode();
            if (stateCode == 200) {
                InputStream stream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (stream)));
                String str;
                // Lines are joined without their line breaks, so a multi-line reply arrives as one
                // line.
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            debugE("上传请求失败"+e.getMessage());
            // Returning from catch still runs finally, which shuts down this call's own client and
            // releases its connections.
            return "";
        } finally {
            client.getConnectionManager().shutdown();
        }
        // Paths that reach this point, 200 or not, log the reply at error level under HDD. The
        // exception path logs its own message instead.
        debugE("上传结果"+result);
        return result;
    }

    /**
     * post 请求自定义类
     */
    public static String httpPostDataAndFile(String urlString,Map<String, String> map) {
        // Text-only form of the multipart upload. It follows the same steps: UTF-8 parts, a
        // 200-only reply, an empty string on failure, and a client that is shut down in every
        // case.
        String result = "";
        StringBuilder sb = new StringBuilder();
        DefaultHttpClient dhc = new DefaultHttpClient();
        try {
            MultipartEntity mpEntity = new MultipartEntity();
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> par : map.entrySet()) {
                    StringBody numberbody = new StringBody(par.getValue(), Charset.forName("UTF-8"));
                    mpEntity.addPart(par.getKey(), numberbody);
                }
            }
            HttpPost post = new HttpPost(urlString);
            post.setEntity(mpEntity);
            HttpResponse response = dhc.execute(post);    //执行
            int stateCode = response.getStatusLine().getStatusCode();
            if (stateCode == 200) {
                HttpEntity resultEntity = response.getEntity();
                InputStream stream = resultEntity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (stream)));
                String str;
                // Reply lines are joined without line breaks, the same as in the single-file
                // upload.
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            debugE("上传请求失败"+e.getMessage());
            return "";
        } finally {
            dhc.getConnectionManager().shutdown();
        }
        debugE("上传结果"+result);
        return result;
    }
    /**
     * 带有两个图片的接口
     */
    public static String httpPostDataAndFile(String urlString,Map<String, String> map, String uploadFilePath, String uploadFileParamName,String uploadFilePath2, String uploadFileParamName2) {
        // Same as the single-file upload with a second optional file. Each path is checked on its
        // own, so either file, both or neither may be sent.
        String result = "";
        StringBuilder sb = new StringBuilder();
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            MultipartEntity mpEntity = new MultipartEntity();
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> par : map.entrySet()) {
                    StringBody numberbody = new StringBody(par.getValue(), Charset.forName("UTF-8"));
                    mpEntity.addPart(par.getKey(), numberbody);
                }
            }
            if (StringUtils.isNotEmpty(uploadFilePath)) {
                FileBody fileBody = new FileBody(new File(uploadFilePath));
                mpEntity.addPart(uploadFileParamName, fileBody);
            }
            // The second file gets its own part name. Passing the same name twice would send two
            // parts under one name.
            if (StringUtils.isNotEmpty(uploadFilePath2)) {
                FileBody fileBody2 = new FileBody(new File(uploadFilePath2));
                mpEntity.addPart(uploadFileParamName2, fileBody2);
            }
            HttpPost post = new HttpPost(urlString);
            post.setEntity(mpEntity);
            HttpResponse response = client.execute(post);    //执行
            int stateCode = response.getStatusLine().getStatusCode();
            if (stateCode == 200) {
                InputStream stream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (stream)));
                String str;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            debugE("上传请求失败"+e.getMessage());
            return "";
        } finally {
            client.getConnectionManager().shutdown();
        }
        debugE("上传结果"+result);
        return result;
    }
    /**
     * 带有一个文件的聊天接口(上传进度保存到 photodata 对应的参数)
     */
    public static String httpPostChatDataAndFile(String urlString, Map<String, String> map,
                                                 String uploadFilePath, String uploadFileParamName,final String photodata) {
        String result = "";
        StringBuilder sb = new StringBuilder();
        HttpPost httpPost = new HttpPost(urlString);
        DefaultHttpClient client = new DefaultHttpClient();
        // A one-element array lets the listener created below read a total that is known only
        // after all the parts are added.
        final long[] chatTotalSize = new long[1];
        try {

            CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    // Progress is stored, not returned. The percent text goes into the per-user
                    // preference named by photodata, with IndexActivity.myIndexActivity as the
                    // Context: 500 of 2000 bytes stores 25%. A screen that reads that key sees the
                    // upload advance. Each callback does a synchronous commit.
                    Common.setParam(IndexActivity.myIndexActivity, photodata, (int) ((num / (float) chatTotalSize[0]) * 100) + "%");
                }
            });
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> par : map.entrySet()) {
                    StringBody numberbody = new StringBody(par.getValue(), Charset.forName("UTF-8"));
                    multipartContent.addPart(par.getKey(), numberbody);
                }
            }
            if (StringUtils.isNotEmpty(uploadFilePath)) {
                FileBody fileBody = new FileBody(new File(uploadFilePath));
                multipartContent.addPart(uploadFileParamName, fileBody);
            }
            // The length is read after every part is added and before execute, which is when the
            // listener starts firing.
            chatTotalSize[0] = multipartContent.getContentLength();
            httpPost.setEntity(multipartContent);
            HttpResponse response = client.execute(httpPost);    //执行
            int stateCode = response.getStatusLine().getStatusCode();
            if (stateCode == 200) {
                InputStream stream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (stream)));
                String str;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                result = sb.toString();
            }

        } catch (Exception e) {
            // Errors here are only printed, not logged under HDD, and the caller gets an empty
            // string. No reply is logged on success either.
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }
    /**
     * Voice upload
     */
    public static String uploadFileAudioMethod(String uploadFilePath) {
        // The name sent is the text after the last slash: a path ending in rec/a.amr is sent as
        // a.amr. The path must name a readable file, or the method returns an empty string.
        int uploadFileLength = uploadFilePath.split("/").length;
        String newName = uploadFilePath.split("/")[uploadFileLength-1];// 文件名字
        String actionUrl = uplodeVideoUrl; // 上传地址,需要web端开启服务来执行动作
        String end = "\r\n";
        String twoHyphens = "--";
        // The body is built by hand: a "--*****" line, the header, a blank line, the file bytes, a
        // line break, and a closing "--*****--" line. The boundary must match the one declared in
        // Content-Type.
        String boundary = "*****";
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int length = -1;
        HttpURLConnection con = null;
        DataOutputStream ds = null;
        FileInputStream fStream = null;
        InputStream is = null;
        try {
            URL url = new URL(actionUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                    + boundary);
            ds = new DataOutputStream(con
                    .getOutputStream());
            ds.writeBytes(twoHyphens + boundary + end);
            // The header is written through getBytes("UTF-8") because writeBytes keeps only each
            // char's low byte, which would garble a non-ASCII file name. Boundary lines are ASCII
            // and use writeBytes.
            ds
                    .write(("Content-Disposition: form-data; name=\"file1\";filename=\""// 此处的file1表明文件传逻辑项，如果是多个文件要对应多个逻辑项名称
                            + newName
                            + "\""
                            + end).getBytes("UTF-8"));
            ds.writeBytes(end);
            // 取得文件的FileInputStream
            fStream = new FileInputStream(uploadFilePath);
            // Copies the file in 1024-byte chunks, using only the byte count each read reports.
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }

            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            /* close streams */
            fStream.close();

            // Flushes the body before getInputStream, which finishes the request and waits for the
            // reply.
            ds.flush();

            is = con.getInputStream();
            StringBuffer b = new StringBuffer();
            int ch;

            // Each byte of the reply becomes one char, with no charset decoding.
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }

            ds.close();
            // finally still runs after this return. closeQuietly ignores errors from streams that
            // are already closed, and the connection is disconnected.
            return b.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HDD", "请求失败" + e.getMessage());
            return "";
        } finally {
            closeQuietly(fStream);
            closeQuietly(ds);
            closeQuietly(is);
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Accepts null and ignores any failure from close, so cleanup in a finally block never
     * replaces the method's own result or exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            // ignore
        }
    }
}
