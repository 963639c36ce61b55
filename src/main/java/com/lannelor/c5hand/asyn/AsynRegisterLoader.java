/*
 * Fetches the province, city, area and industry lists that registration needs, each with one HTTP
 * GET on its own background thread, and hands the parsed beans to the caller's Handler as a
 * Message. Each public method starts a new thread object. The four threads share only the handler
 * and the server URL, and they need no call order, though the city and area requests take an id
 * the caller would normally get from an earlier province or city result. Every run ends by sending
 * a Message whose what tells the list type and outcome: 3042 to 3045 carry an ArrayList of beans,
 * and 4042 to 4045 (or 5043 for an empty area result) carry a Chinese text.
 */
package com.lannelor.c5hand.asyn;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lannelor.c5hand.bean.AreaList;
import com.lannelor.c5hand.bean.CityList;
import com.lannelor.c5hand.bean.IndustryList;
import com.lannelor.c5hand.bean.ProvinceList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步加载注册所需的省、市、区域及行业列表
 */
public class AsynRegisterLoader {

	
	/**
	 * Receives every result Message. It is set only by the one-argument constructor, and every
	 * thread run calls sendMessage on it.
	 */
	private Handler handler;
	
	public AsynRegisterLoader(){
	}

	public AsynRegisterLoader(Handler handler){
		this.handler=handler;
	}

    /**
     * Each field holds only the latest thread of its kind. A second call replaces the reference
     * while the earlier thread keeps running, so two requests of the same kind can be in flight
     * and both deliver messages.
     */
    private LoaderProvinceThread loaderProvinceThread;
    private LoaderCityThread loaderCityThread;
    private LoaderAreaThread loaderAreaThread;
    private LoaderIndustryThread loaderIndustryThread;

    //获取省列表
    public void getProvinceMethod(){
        // A new Thread is created on each call, since a Thread object can be started only once.
        loaderProvinceThread=new LoaderProvinceThread();
        loaderProvinceThread.start();
    }

    //获取市列表
    public void getCityListMethod(String provinceid) {
        // provinceid becomes the provinceid query parameter of the request.
        loaderCityThread=new LoaderCityThread(provinceid);
        loaderCityThread.start();
    }

    //获取区域列表
    public void getAreaListMethod(String cityid) {
        loaderAreaThread=new LoaderAreaThread(cityid);
        loaderAreaThread.start();
    }

    //获取行业列表
    public void getIndustryListMethod() {
        loaderIndustryThread=new LoaderIndustryThread();
        loaderIndustryThread.start();
    }


	/**
	 * Requests the areas of one city and maps each array element to an AreaList. It reports 3043
	 * on success, 5043 for an empty result and 4043 for every other failure.
	 */
	private class LoaderAreaThread extends Thread {

        /**
         * Read by run as the cityid query parameter.
         */
        public String cityid;
        public LoaderAreaThread(String cityid) {
            this.cityid=cityid;
        }

        @Override
        public void run() {
            // A new Message is built for each run. Its what stays 0 and its obj stays null unless
            // a branch below sets them.
            Message msg = new Message();
            String url = Common.SERVER_API_URL + "/";
            HashMap<String, String> map = new HashMap();
            map.put("cityid", cityid);
            // Blocks this worker thread until the server answers. An empty response is reported
            // below as a network problem.
            String responseData = Common.httpRequestForServerByGet(url,map);

            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // Success is code 0 or 200. The equals test is what matches text read from
                    // JSON, because == only holds for the same String object. A missing code key
                    // makes getString throw JSONException, which the catch turns into 4043 with
                    // 请求失败.
                    if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") ||
                            jsonObject.getString("code")=="200" || jsonObject.getString("code").equals("200")) {

                        String strResultData = jsonObject
                                .getString("result");

                        // The result text is re-parsed as a JSON array, and blank text or the
                        // literal text null counts as no data. An empty array [] passes this test
                        // and yields 3043 with an empty list. A result that is not an array throws
                        // into the catch.
                        if (strResultData != null && !strResultData.trim().equals("")  && !strResultData.trim().equals("null")) {
                            ArrayList<AreaList> bcList = new ArrayList<AreaList>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            for(int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                AreaList areaList = new AreaList();
                                
                                // The parent id comes from the fatherid key. If any element lacks
                                // fatherid, areaid or aredname, getString throws, the whole list
                                // is dropped and a 4043 failure message is sent instead.
                                areaList.setCityid(jsonObj.getString("fatherid"));
                                areaList.setAreaid(jsonObj.getString("areaid"));
                                areaList.setAredname(jsonObj.getString("aredname"));

                                bcList.add(areaList);
                            }
                            // For example, a result of two area objects sends what 3043 with a
                            // two-element list.
                            msg.what = 3043;
                            msg.obj = bcList;//request data
                            // The return does not skip the finally block, and that block is what
                            // actually sends this success message.
                            return ;//request success

                        }else {
                            // An empty area result uses 5043 rather than the 4043 used for every
                            // other area failure, so a handler must check for both.
                            msg.what = 5043;//no data
                            msg.obj = "查无资料";

                        }
                    } else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
                        // The three account-state codes broadcast an Intent through the static
                        // IndexActivity.myIndexActivity instead of filling msg. The return still
                        // runs the finally block, so the handler also receives msg with what 0 and
                        // obj null.
                        Intent intent = new Intent(
                                Common.com_lannelor_yong_frame_app_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                        return;//应用已过期

                    } else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
                        Intent intent = new Intent(
                                Common.com_lannelor_yong_frame_user_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                        return;//授权已过期

                    } else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
                        Intent intent = new Intent(
                                Common.com_lannelor_yong_frame_user_delete);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                        return;//用户被删除

                    } else {
                        // Code 1022 is reported with the same no-data text as an empty result. Any
                        // other code passes the server's msg text to the handler, and a missing
                        // msg key throws into the catch, which ends in 请求失败.
                        if (jsonObject.getString("code") == "1022" || jsonObject.getString("code").equals("1022")) {
                            msg.what = 4043;
                            msg.obj = "查无资料";

                        } else {
                            msg.what = 4043;
                            msg.obj = jsonObject.getString("msg");
                        }
                    }

                } catch (JSONException e) {
                    // JSON errors are only logged here. The caller learns of them through 4043
                    // with 请求失败.
                    e.printStackTrace();
                    msg.what = 4043;
                    msg.obj = "请求失败";//request fail
                }finally {
                    // Runs on every exit from the try, including the returns above, so each
                    // non-empty response produces one Message.
                    handler.sendMessage(msg);
                }
            } else {
                // This branch is outside the try, so it has to send the message itself.
                msg.what = 4043;
                msg.obj = "网络问题";//network error
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Follows the same flow as the area thread for the cities of one province. It reports 3042 on
     * success and 4042 for every failure, including an empty result.
     */
    private class LoaderCityThread extends Thread {

        public String provinceid;
        public LoaderCityThread(String provinceid) {
            this.provinceid=provinceid;
        }


        @Override
        public void run() {
            Message msg = new Message();

            String url = Common.SERVER_API_URL + "/";
            HashMap<String, String> map = new HashMap();
            map.put("provinceid", provinceid);
            String responseData = Common.httpRequestForServerByGet(url,map);

            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") ||
                            jsonObject.getString("code")=="200" || jsonObject.getString("code").equals("200")) {

                        String strResultData = jsonObject
                                .getString("result");

                        if (strResultData != null && !strResultData.trim().equals("")  && !strResultData.trim().equals("null")) {
                            ArrayList<CityList> bcList = new ArrayList<CityList>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            for(int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                CityList cityList = new CityList();

                                cityList.setCityid(jsonObj.getString("cityid"));
                                cityList.setCityname(jsonObj.getString("cityname"));
                                // The province id is taken from fatherid, so each CityList keeps a
                                // link to its parent province.
                                cityList.setProvinceid(jsonObj.getString("fatherid"));

                                bcList.add(cityList);
                            }
                            msg.what = 3042;
                            msg.obj = bcList;//request data
                            // As in the area thread, the finally block sends this 3042 message
                            // despite the return.
                            return ;//request success

                        }else {
                            msg.what = 4042;//no data
                            msg.obj = "查无资料";

                        }
                    } else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
                        Intent intent = new Intent(
                                Common.com_lannelor_yong_frame_app_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                        return;//应用已过期

                    } else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
                        Intent intent = new Intent(
                                Common.com_lannelor_yong_frame_user_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                        return;//授权已过期

                    } else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
                        Intent intent = new Intent(
                                Common.com_lannelor_yong_frame_user_delete);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                        return;//用户被删除

                    } else {
                        if (jsonObject.getString("code") == "1022" || jsonObject.getString("code").equals("1022")) {
                            msg.what = 4042;
                            msg.obj = "查无资料";

                        } else {
                            msg.what = 4042;
                            msg.obj = jsonObject.getString("msg");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 4042;
                    msg.obj = "请求失败";//request fail
                }finally {
                    handler.sendMessage(msg);
                }
            } else {
                msg.what = 4042;
                msg.obj = "网络问题";//network error
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Loads all provinces with an empty parameter map. Unlike the city and area threads, it has no
     * account-state branches, so those codes fall through to the generic 4044 failure with the
     * server's msg.
     */
    private class LoaderProvinceThread extends Thread {

        @Override
        public void run() {
            Message msg = new Message();

            String url = Common.SERVER_API_URL + "/";
            HashMap<String, String> map = new HashMap();
            String responseData = Common.httpRequestForServerByGet(url,map);


            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") ||
                            jsonObject.getString("code")=="200" || jsonObject.getString("code").equals("200")) {

                        String strResultData = jsonObject
                                .getString("result");

                        if (strResultData != null && !strResultData.trim().equals("")  && !strResultData.trim().equals("null")) {
                            ArrayList<ProvinceList> bcList = new ArrayList<ProvinceList>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            for(int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                ProvinceList provinceList = new ProvinceList();

                                provinceList.setProvinceid(jsonObj.getString("provinceid"));
                                provinceList.setProvincename(jsonObj.getString("provincename"));

                                bcList.add(provinceList);
                            }
                            msg.what = 3044;
                            msg.obj = bcList;//request data
                            return ;//request success

                        }else {
                            msg.what = 4044;//no data
                            msg.obj = "查无资料";

                        }
                    } else {
                        // In this thread, code 1009, not 1022, is reported with the no-data text.
                        if (jsonObject.getString("code") == "1009" || jsonObject.getString("code").equals("1009")) {
                            msg.what = 4044;
                            msg.obj = "查无资料";

                        } else {
                            msg.what = 4044;
                            msg.obj = jsonObject.getString("msg");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 4044;
                    msg.obj = "请求失败";//request fail
                }finally {
                    handler.sendMessage(msg);
                }
            } else {
                msg.what = 4044;
                msg.obj = "网络问题";//network error
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Loads the industry list with the parameter type=industry and reports 3045 or 4045. Like the
     * province thread, it sends no account-state broadcasts.
     */
    private class LoaderIndustryThread extends Thread {

        @Override
        public void run() {
            Message msg = new Message();

            String url = Common.SERVER_API_URL + "/";
            HashMap<String, String> map = new HashMap();
            map.put("type", "industry");
            String responseData = Common.httpRequestForServerByGet(url,map);

            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") ||
                            jsonObject.getString("code")=="200" || jsonObject.getString("code").equals("200")) {

                        String strResultData = jsonObject
                                .getString("result");

                        if (strResultData != null && !strResultData.trim().equals("")  && !strResultData.trim().equals("null")) {
                            ArrayList<IndustryList> bcList = new ArrayList<IndustryList>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            for(int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                IndustryList industryList = new IndustryList();

                                // Each entry becomes a dictid and dictname pair. A missing key
                                // throws and turns the whole response into 4045 with 请求失败.
                                industryList.setDictid(jsonObj.getString("dictid"));
                                industryList.setDictname(jsonObj.getString("dictname"));

                                bcList.add(industryList);
                            }
                            msg.what = 3045;
                            msg.obj = bcList;//request data
                            return ;//request success

                        }else {
                            msg.what = 4045;//no data
                            msg.obj = "查无资料";

                        }
                    } else {
                        // As in the area and city threads, code 1022 maps to the no-data text
                        // here.
                        if (jsonObject.getString("code") == "1022" || jsonObject.getString("code").equals("1022")) {
                            msg.what = 4045;
                            msg.obj = "查无资料";

                        } else {
                            msg.what = 4045;
                            msg.obj = jsonObject.getString("msg");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 4045;
                    msg.obj = "请求失败";//request fail
                }finally {
                    handler.sendMessage(msg);
                }
            } else {
                msg.what = 4045;
                msg.obj = "网络问题";//network error
                handler.sendMessage(msg);
            }
        }
    }
    
    
}
