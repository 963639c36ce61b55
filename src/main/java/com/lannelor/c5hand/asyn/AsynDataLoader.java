/*
 * Starts one background thread per request to fetch version, banner, region, industry and label
 * data from the server over GET. Each request carries the access token and user id read through
 * Common from IndexActivity.myIndexActivity. Each worker parses the JSON reply and treats code 0
 * or 200 as success; for list data it first clears the matching table in
 * IndexActivity.myDataSource and then inserts the new rows one at a time. Most workers report back
 * by posting a Message with a numeric what and an obj to the handler given at construction, while
 * the location, industry and label workers send none. Version checks share the timestamp
 * Common.yongversiontime, and the province, industry and label loads share a marker string saved
 * under COMMON_USER_LOGIN_START, so a list that has loaded is skipped on later calls.
 */
package com.lannelor.c5hand.asyn;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lannelor.c5hand.bean.AreaList;
import com.lannelor.c5hand.bean.CityList;
import com.lannelor.c5hand.bean.IndustryList;
import com.lannelor.c5hand.bean.LabelsList;
import com.lannelor.c5hand.bean.ProvinceList;
import com.lannelor.c5hand.bean.TopBanner;
import com.lannelor.c5hand.bean.Version;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步加载
 *
 */

public class AsynDataLoader {

    /**
     * Holds the last location worker started; each loadUserLocation call overwrites it with a
     * fresh thread and does not stop an earlier one.
     */
    private LoaderUserLocationThread loaderUserLocationThread;

    /**
     * Target of every result Message the workers post; it is null when the loader is built with
     * the no-argument constructor.
     */
    private Handler handler;

    /**
     * Builds a loader without a handler, as used for work whose workers post nothing back, such as
     * the location report.
     */
    public AsynDataLoader() {

    }

    /**
     * Keeps the handler that the posting workers pass their Message to through
     * Common.sendCommonMessage.
     */
    public AsynDataLoader(Handler handler) {
        this.handler = handler;
    }

    /**
     * 获取最新版本
     */
    private LoaderNewversionThread newversionthread;

    /**
     * Starts a version check only when commonUserId is non-empty, and at most once per 3000 ms
     * window. Example: with Common.yongversiontime at 10000, a call at 12500 is ignored, while one
     * at 13001 stores 13001 and starts a thread. Any exception raised here is only logged, so the
     * caller never sees a failure.
     */
    public void loadNewversion() {
        try {
            String myUserId = Common.get(IndexActivity.myIndexActivity,"commonUserId");
            if(myUserId!=null&&myUserId.length()>0){
                //获取毫秒数
                long newzxqgversiontime = System.currentTimeMillis();
                // Zero is the value the worker writes back after a check that found no update or
                // failed, which lets the next call pass at once.
                if(Common.yongversiontime==0||newzxqgversiontime > (Common.yongversiontime + 3000)){
                    Common.yongversiontime = newzxqgversiontime;
                    // The thread is reachable only through this field, and a newer check replaces
                    // it.
                    newversionthread = new LoaderNewversionThread();
                    newversionthread.start();
                }
            }
        }catch (Exception e){
            Log.e("HDD", "AsynDataLoader 版本更新"+e.toString());
        }
    }

    /**
     * Fetches the newest version record and posts one of three results: 30000 with a Version bean,
     * 30001 with a text when the installed build is current, or 30002 with a failure text.
     */
    private class LoaderNewversionThread extends Thread {

        @Override
        public void run() {
            // Created before the try so that the finally block can post it on every path. If the
            // reply succeeds but its result field is empty, the message goes out with its default
            // what of 0 and no obj.
            Message msg = new Message();
            try {

                // 请求地址
                String url = Common.SERVER_API_URL + "/apipublic!versionhand.do";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
                map.put("userId", Common.get(IndexActivity.myIndexActivity,"commonUserId"));
                // The token and user id are read again here rather than handed over by
                // loadNewversion, so a value changed in between is the one sent.
                String responseData = Common.httpRequestForServerByGet(url,map);
                if (StringUtils.isNotEmpty(responseData)){
                    JSONObject json = new JSONObject(responseData);
                    // Code 0 or 200 counts as success, and any other code becomes 30002. A missing
                    // code key makes getString throw, which the catch also turns into 30002.
                    if(json.getString("code") == "0"||json.getString("code").equals("0")||json.getString("code") == "200"||json.getString("code").equals("200")) {
                        // 如果返回正确标识
                        if(StringUtils.isNotEmpty(json.getString("result"))){
                            // The result field holds a nested JSON object as text, so it is parsed
                            // a second time here.
                            JSONObject version = new JSONObject(json.getString("result"));
                            // 获取当前app-version
                            int oldV = 0;
                            // Reads the installed versionName from the package manager so it can
                            // be compared with the server's newversion.
                            PackageManager packageManager = IndexActivity.myIndexActivity.getPackageManager();
                            PackageInfo packInfo = null;
                            try {
                                packInfo = packageManager.getPackageInfo(IndexActivity.myIndexActivity.getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Splits on literal dots, which the regex needs escaped. A part that
                            // is not a plain integer later makes parseInt throw, and the outer
                            // catch reports that as 30002.
                            String[] oldParts = packInfo.versionName.split("\\.");
                            // 获取接口返回的最新-version, compared with the installed one part by part
                            String[] newParts = version.getString("newversion").replace("v", "").split("\\.");
                            int newV = 0;
                            // Compares the two versions part by part while the parts match, pads
                            // the shorter list with 0 and stops at the first difference. Example:
                            // installed 1.2.10 against v1.3 gives 1 equal to 1, then 2 against 3,
                            // so the loop ends with oldV 2 and newV 3 and an update is reported.
                            // 1.2 against 1.2.0 ends with 0 equal to 0 and counts as current.
                            for (int i = 0; newV == oldV && i < Math.max(oldParts.length, newParts.length); i++) {
                                oldV = i < oldParts.length ? Integer.parseInt(oldParts[i]) : 0;
                                newV = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
                            }
                            // Only a strictly higher part counts as newer; equal versions and
                            // lower server versions both reach 30001.
                            if (newV > oldV) {
                                // 声明Version实体对象
                                Version vs = new Version();
                                // 获取升级依赖
                                vs.setDep(version.getString("versiondep"));
                                // 获取升级时间
                                vs.setTime(version.getString("updatetime"));
                                // 获取URL地址
                                vs.setUrl(version.getString("updateurl"));
                                // 获取版本号
                                vs.setVersion(version.getString("newversion"));
                                // The timestamp is not reset on this branch, so further checks are
                                // held off for 3000 ms after an update has been offered.
                                msg.what = 30000;
                                msg.obj = vs;
                            } else {
                                // Resetting the timestamp to 0 lets the next loadNewversion call
                                // start a check immediately.
                                msg.what = 30001;
                                msg.obj = "目前为最新版本";
                                Common.yongversiontime = 0;
                            }
                        }
                    } else {
                        msg.what = 30002;
                        msg.obj = "请求失败";
                        Common.yongversiontime = 0;
                    }
                } else {
                    msg.what = 30002;
                    msg.obj = "请求失败";
                    Common.yongversiontime = 0;
                }
            } catch (Exception e) {
                msg.what = 30002;
                msg.obj = "请求失败";
                Common.yongversiontime = 0;
                e.printStackTrace();
            } finally {
                // Posting from finally means the handler hears back from every run, including runs
                // that threw.
                Common.sendCommonMessage(handler, msg);
            }
        }
    }

    /**
     * 获取用户地理位置
     */
    public void loadUserLocation() {
        // Each call starts a new thread that sends the stored longitude, latitude and region name.
        // The reply is discarded, and nothing is posted to the handler.
        loaderUserLocationThread = new LoaderUserLocationThread();
        loaderUserLocationThread.start();
    }

    private class LoaderUserLocationThread extends Thread {

        @Override
        public void run() {
            // 请求地址
            String url = Common.SERVER_API_URL + "/";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity,"commonUserId"));
            map.put("longitude", Common.get(IndexActivity.myIndexActivity,"commonUserLongitude"));
            map.put("latitude", Common.get(IndexActivity.myIndexActivity,"commonUserLatitude"));
            map.put("regionname", Common.get(IndexActivity.myIndexActivity,"commonUserLocation"));
            Common.httpRequestForServerByGet(url,map);
        }
    }

    /**
     * 获取提示信息底部标签列表
     */
    private LoaderDataRemarksThread loaderDataRemarksThread;

    /**
     * Starts a worker that fetches the remarks data for the stored company id and posts the raw
     * reply text under what 2000.
     */
    public void getDataRemarksMethod() {
        loaderDataRemarksThread = new LoaderDataRemarksThread();
        loaderDataRemarksThread.start();
    }

    // 返回提示信息底部标签列表
    private class LoaderDataRemarksThread extends Thread {

        @Override
        public void run() {
            // This message is posted only on success. A failed request, a non-success code or
            // unparsable JSON sends nothing, so in those cases the handler gets no reply at all.
            Message msg = new Message();
            // 请求地址
            String url = Common.SERVER_API_URL + "/apidata!dataRemarks.do";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity,"commonUserId"));
            map.put("companyId", Common.get(IndexActivity.myIndexActivity,"commonUsercompanyid"));
            String responseData = Common.httpRequestForServerByGet(url,map);
            if (StringUtils.isNotEmpty(responseData)){
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if(jsonObject.getString("code") == "0"||jsonObject.getString("code").equals("0")||jsonObject.getString("code") == "200"||jsonObject.getString("code").equals("200")) {
                        msg.what = 2000;
                        // The whole response text is passed on, not just its result field.
                        msg.obj = responseData;
                        Common.sendCommonMessage(handler, msg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取首页广告图信息的方法
     */
    private LoaderBannerThread loaderBannerThread;

    /**
     * Starts a worker that refreshes the banner table for the stored default project. It posts
     * 3041 with the list, 5041 when there is no data, or 4041 on failure.
     */
    public void getBannerListMethod() {
        loaderBannerThread = new LoaderBannerThread();
        loaderBannerThread.start();
    }

    // 返回首页广告图信息
    private class LoaderBannerThread extends Thread {

        @Override
        public void run() {
            // Shared by every branch below. The finally block posts it even when a status branch
            // only sent a broadcast, and in that case what keeps its default 0.
            Message msg = new Message();
            // 请求地址
            String url = Common.SERVER_API_URL + "/apidata!bannerListhand.do";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity,"commonUserId"));
            map.put("companyId", Common.get(IndexActivity.myIndexActivity,"commonUsercompanyid"));
            // The same project value is written into each banner's blocid below, tying the stored
            // banners to the project they were requested for.
            map.put("project", Common.get(IndexActivity.myIndexActivity,"user_defaultProjectData"));
            String responseData = Common.httpRequestForServerByGet(url,map);
            if (StringUtils.isNotEmpty(responseData)){
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if(jsonObject.getString("code") == "0"||jsonObject.getString("code").equals("0")||jsonObject.getString("code") == "200"||jsonObject.getString("code").equals("200")) {
                        String strResultData = jsonObject.getString("result");
                        // An empty, blank or literal null result counts as no data and skips the
                        // table clear, so the banners already cached stay in place.
                        if ((strResultData != null) && !strResultData.trim().equals("") && !strResultData.trim().equals("null")) {
                            // 存储到SQLite
                            //-----------------------------------SQLite-------------------------------------
                            List<TopBanner> bcList = new ArrayList<TopBanner>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            //数据先进行删除
                            IndexActivity.myDataSource.deleteTopBanner();
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // 获取所需内容
                                TopBanner topBanner = new TopBanner();
                                // Every banner gets the fixed index 1.
                                topBanner.setIndex("1");
                                topBanner.setBanid(jsonObj.getString("banid"));
                                topBanner.setBantitle(jsonObj.getString("bantitle"));
                                topBanner.setBanpath(jsonObj.getString("banpath"));
                                topBanner.setBanurl(jsonObj.getString("banurl"));
                                topBanner.setBlocid(Common.get(IndexActivity.myIndexActivity,"user_defaultProjectData"));
                                // Each row goes both into the list posted to the handler and, one
                                // insert at a time, into the database.
                                bcList.add(topBanner);
                                //-----------------------------------SQLite-------------------------------------
                                IndexActivity.myDataSource.insertTopBanner(topBanner);
                            }
                            msg.what = 3041;
                            msg.obj = bcList;
                        } else {
                            msg.what = 5041;
                            msg.obj = "查无资料";
                        }
                    } else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    } else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    } else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    } else if (jsonObject.getString("code")=="1011"||jsonObject.getString("code").equals("1011")) {
                        msg.what = 5041;
                        msg.obj = "查无资料";
                    } else {
                        // Any other code passes the server's msg text through. If msg is missing,
                        // getString throws and the catch sends 4041 with a fixed text.
                        msg.what = 4041;
                        msg.obj = jsonObject.getString("msg");
                    }
                }catch (JSONException e){

                    e.printStackTrace();
                    msg.what = 4041;
                    msg.obj = "请求失败";
                }finally {
                    // Posting sits in finally, so the message is sent exactly once whichever
                    // branch ran.
                    Common.sendCommonMessage(handler, msg);
                }
            } else {
                // An empty reply shares the code 4041 with the other failures, so the handler can
                // tell these cases apart only by their text.
                msg.what = 4041;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler, msg);
            }
        }
    }

    /**
     * 获取省份列表的方法
     */
    private LoaderProvinceThread loaderProvinceThread;

    /**
     * Requests provinces only while the marker province# is absent from COMMON_USER_LOGIN_START.
     * The worker appends that marker after a successful load, so later calls skip the request.
     */
    public void getProvinceMethod() {
        String strLoginStart = Common.getParam(IndexActivity.myIndexActivity, "COMMON_USER_LOGIN_START");
        // The null test comes first so that equals and indexOf are never called on null. indexOf
        // returns -1 when the marker is missing, which the <= -1 test catches.
        if (strLoginStart == null || strLoginStart.equals("") || strLoginStart.indexOf("province#")<=-1) {
            loaderProvinceThread = new LoaderProvinceThread();
            loaderProvinceThread.start();
        }
    }

    // 返回省份列表信息
    private class LoaderProvinceThread extends Thread {

        @Override
        public void run() {
            // 请求地址
            String url = Common.SERVER_API_URL + "/";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity,"commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
            String responseData = Common.httpRequestForServerByGet(url,map);
            if (StringUtils.isNotEmpty(responseData)){
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if(jsonObject.getString("code") == "0"||jsonObject.getString("code").equals("0")||jsonObject.getString("code") == "200"||jsonObject.getString("code").equals("200")) {
                        String strResultData = jsonObject.getString("result");
                        // Only a non-empty result marks provinces as loaded, replaces the table
                        // and posts 3044. Every other outcome, including errors, posts nothing and
                        // leaves the marker unset, so the next call tries again.
                        if ((strResultData != null) && !strResultData.trim().equals("") && !strResultData.trim().equals("null")) {
                            // 存储到SQLite
                            String strLoginStart = Common.getParam(IndexActivity.myIndexActivity, "COMMON_USER_LOGIN_START");
                            // Appends the marker to whatever is stored. If the stored value is
                            // null, Java concatenation produces the text null followed by the
                            // marker, which the indexOf check still finds.
                            strLoginStart = strLoginStart + "province#";
                            Common.setUserParam(IndexActivity.myIndexActivity, "COMMON_USER_LOGIN_START", strLoginStart);
                            //-----------------------------------SQLite-------------------------------------
                            List<ProvinceList> bcList = new ArrayList<ProvinceList>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            //数据先进行删除
                            IndexActivity.myDataSource.deleteProvinceList();
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // 获取所需内容
                                ProvinceList provinceList = new ProvinceList();
                                provinceList.setProvinceid(jsonObj.getString("provinceid"));
                                provinceList.setProvincename(jsonObj.getString("provincename"));
                                bcList.add(provinceList);
                                //-----------------------------------SQLite-------------------------------------
                                IndexActivity.myDataSource.insertProvinceList(provinceList);
                            }
                            Message msg = new Message();
                            msg.what = 3044;
                            msg.obj = bcList;
                            Common.sendCommonMessage(handler, msg);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取城市列表的方法
     */
    private LoaderCityThread loaderCityThread;

    /**
     * Starts one worker per call; calls made for different provinces run side by side, and the
     * field keeps only the newest thread.
     */
    public void getCityListMethod(String provinceid) {
        loaderCityThread = new LoaderCityThread(provinceid);
        loaderCityThread.start();
    }

    // 返回城市列表信息
    private class LoaderCityThread extends Thread {
        /**
         * The province id is sent as a request parameter and also limits the table clear to this
         * province's cities.
         */
        public String provinceid;

        public LoaderCityThread(String provinceid) {
            this.provinceid = provinceid;
        }

        @Override
        public void run() {
            // Every path below posts this message: 3042 carries the city list, and 4042 marks no
            // data or a failure. The status broadcasts leave what at 0.
            Message msg = new Message();
            // 请求地址
            String url = Common.SERVER_API_URL + "/";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity,"commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
            map.put("provinceid", provinceid);
            String responseData = Common.httpRequestForServerByGet(url,map);
            if (StringUtils.isNotEmpty(responseData)){
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if(jsonObject.getString("code") == "0"||jsonObject.getString("code").equals("0")||jsonObject.getString("code") == "200"||jsonObject.getString("code").equals("200")) {
                        String strResultData = jsonObject.getString("result");
                        if ((strResultData != null) && !strResultData.trim().equals("") && !strResultData.trim().equals("null")) {
                            // 存储到SQLite
                            //-----------------------------------SQLite-------------------------------------
                            List<CityList> bcList = new ArrayList<CityList>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            //数据先进行删除
                            IndexActivity.myDataSource.deleteCityList(provinceid);
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // 获取所需内容
                                CityList cityList = new CityList();
                                cityList.setCityid(jsonObj.getString("cityid"));
                                cityList.setCityname(jsonObj.getString("cityname"));
                                // The stored province id of each city comes from the reply's
                                // fatherid, not from the requested provinceid.
                                cityList.setProvinceid(jsonObj.getString("fatherid"));
                                bcList.add(cityList);
                                //-----------------------------------SQLite-------------------------------------
                                IndexActivity.myDataSource.insertCityList(cityList);
                            }
                            msg.what = 3042;
                            msg.obj = bcList;
                        } else {
                            // Unlike the banner worker, an empty result here uses the same code
                            // 4042 as the failures, and only the no-data text tells them apart.
                            msg.what = 4042;
                            msg.obj = "查无资料";
                        }
                    } else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    } else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    } else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    } else if (jsonObject.getString("code")=="1022"||jsonObject.getString("code").equals("1022")) {
                        msg.what = 4042;
                        msg.obj = "查无资料";
                    } else {
                        msg.what = 4042;
                        msg.obj = jsonObject.getString("msg");
                    }
                }catch (JSONException e){

                    e.printStackTrace();
                    msg.what = 4042;
                    msg.obj = "请求失败";
                }finally {
                    Common.sendCommonMessage(handler, msg);
                }
            } else {
                // An empty reply is reported as a network problem under 4042.
                msg.what = 4042;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler, msg);
            }
        }
    }

    /**
     * 获取区县列表的方法
     */
    private LoaderAreaThread loaderAreaThread;

    /**
     * Starts a worker for one city's areas. Results arrive as 3043 with the list, 5043 for an
     * empty result, or 4043 for any other case.
     */
    public void getAreaListMethod(String cityid) {
        loaderAreaThread = new LoaderAreaThread(cityid);
        loaderAreaThread.start();
    }

    // 返回区县列表信息
    private class LoaderAreaThread extends Thread {
        /**
         * The city id is sent as a request parameter.
         */
        public String cityid;

        public LoaderAreaThread(String cityid) {
            this.cityid = cityid;
        }

        @Override
        public void run() {
            // Posted on every path in the same way as in the city worker; the status broadcasts
            // leave what at 0.
            Message msg = new Message();
            // 请求地址
            String url = Common.SERVER_API_URL + "/";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity,"commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
            map.put("cityid", cityid);
            String responseData = Common.httpRequestForServerByGet(url,map);
            if (StringUtils.isNotEmpty(responseData)){
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if(jsonObject.getString("code") == "0"||jsonObject.getString("code").equals("0")||jsonObject.getString("code") == "200"||jsonObject.getString("code").equals("200")) {
                        String strResultData = jsonObject.getString("result");
                        if ((strResultData != null) && !strResultData.trim().equals("") && !strResultData.trim().equals("null")) {
                            // 存储到SQLite
                            //-----------------------------------SQLite-------------------------------------
                            List<AreaList> bcList = new ArrayList<AreaList>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            //数据先进行删除
                            IndexActivity.myDataSource.deleteAreaList();
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // 获取所需内容
                                AreaList areaList = new AreaList();
                                // The area's city id comes from the reply's fatherid.
                                areaList.setCityid(jsonObj.getString("fatherid"));
                                areaList.setAreaid(jsonObj.getString("areaid"));
                                areaList.setAredname(jsonObj.getString("areaname"));
                                bcList.add(areaList);
                                //-----------------------------------SQLite-------------------------------------
                                IndexActivity.myDataSource.insertAreaList(areaList);
                            }
                            msg.what = 3043;
                            msg.obj = bcList;
                        } else {
                            msg.what = 5043;
                            msg.obj = "查无资料";
                        }
                    } else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    } else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    } else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    }  else if (jsonObject.getString("code")=="1022"||jsonObject.getString("code").equals("1022")) {
                        msg.what = 4043;
                        msg.obj = "查无资料";
                    } else {
                        msg.what = 4043;
                        msg.obj = jsonObject.getString("msg");
                    }
                }catch (JSONException e){

                    e.printStackTrace();
                    msg.what = 4043;
                    msg.obj = "请求失败";
                }finally {
                    Common.sendCommonMessage(handler, msg);
                }
            } else {
                // An empty reply is reported as a network problem under 4043.
                msg.what = 4043;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler, msg);
            }
        }
    }

    /**
     * 获取所有行业列表的方法
     */
    private LoaderIndustryThread loaderIndustryThread;

    /**
     * Loads industries only once, guarded by the industry# marker in the same way as the province
     * list.
     */
    public void getIndustryListMethod() {
        String strLoginStart = Common.getParam(IndexActivity.myIndexActivity, "COMMON_USER_LOGIN_START");
        if (strLoginStart == null || strLoginStart.equals("") || strLoginStart.indexOf("industry#")<=-1) {
            loaderIndustryThread = new LoaderIndustryThread();
            loaderIndustryThread.start();
        }
    }

    // 返回所有行业列表信息
    private class LoaderIndustryThread extends Thread {

        @Override
        public void run() {
            // 请求地址
            String url = Common.SERVER_API_URL + "/";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity,"commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
            // The type parameter selects industry data; the labels worker sends type labels to the
            // same path.
            map.put("type", "industry");
            String responseData = Common.httpRequestForServerByGet(url,map);
            if (StringUtils.isNotEmpty(responseData)){
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if(jsonObject.getString("code") == "0"||jsonObject.getString("code").equals("0")||jsonObject.getString("code") == "200"||jsonObject.getString("code").equals("200")) {
                        String strResultData = jsonObject.getString("result");
                        // A non-empty result sets the marker and replaces the industry table. No
                        // Message is posted on any path, and a failure leaves the marker unset so
                        // that a later call retries.
                        if ((strResultData != null) && !strResultData.trim().equals("") && !strResultData.trim().equals("null")) {
                            // 存储到SQLite
                            String strLoginStart = Common.getParam(IndexActivity.myIndexActivity, "COMMON_USER_LOGIN_START");
                            // If the stored value is null, the concatenation yields the text null
                            // followed by the marker, which indexOf still finds.
                            strLoginStart = strLoginStart + "industry#";
                            Common.setUserParam(IndexActivity.myIndexActivity, "COMMON_USER_LOGIN_START", strLoginStart);
                            //-----------------------------------SQLite-------------------------------------
                            List<IndustryList> bcList = new ArrayList<IndustryList>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            //数据先进行删除
                            IndexActivity.myDataSource.deleteIndustryList();
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // 获取所需内容
                                IndustryList industryList = new IndustryList();
                                industryList.setDictid(jsonObj.getString("dictid"));
                                industryList.setDictname(jsonObj.getString("dictname"));
                                bcList.add(industryList);
                                //-----------------------------------SQLite-------------------------------------
                                IndexActivity.myDataSource.insertIndustryList(industryList);
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取所有标签列表的方法
     */
    private LoaderLabelsThread loaderLabelsThread;

    /**
     * Uses the same load-once scheme, keyed on the labels# marker.
     */
    public void getLabelsListMethod() {
        String strLoginStart = Common.getParam(IndexActivity.myIndexActivity, "COMMON_USER_LOGIN_START");
        if (strLoginStart == null || strLoginStart.equals("") || strLoginStart.indexOf("labels#")<=-1) {
            loaderLabelsThread = new LoaderLabelsThread();
            loaderLabelsThread.start();
        }
    }

    // 返回所有标签列表信息
    private class LoaderLabelsThread extends Thread {

        @Override
        public void run() {
            // 请求地址
            String url = Common.SERVER_API_URL + "/";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity,"commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
            map.put("type", "labels");
            String responseData = Common.httpRequestForServerByGet(url,map);
            if (StringUtils.isNotEmpty(responseData)){
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // On success the labels table is rewritten and the marker is set. Nothing is
                    // posted to the handler, and a failure leaves the marker unset so that a later
                    // call retries.
                    if(jsonObject.getString("code") == "0"||jsonObject.getString("code").equals("0")||jsonObject.getString("code") == "200"||jsonObject.getString("code").equals("200")) {
                        String strResultData = jsonObject.getString("result");
                        if ((strResultData != null) && !strResultData.trim().equals("") && !strResultData.trim().equals("null")) {
                            // 存储到SQLite
                            String strLoginStart = Common.getParam(IndexActivity.myIndexActivity, "COMMON_USER_LOGIN_START");
                            strLoginStart = strLoginStart + "labels#";
                            Common.setUserParam(IndexActivity.myIndexActivity, "COMMON_USER_LOGIN_START", strLoginStart);
                            //-----------------------------------SQLite-------------------------------------
                            List<LabelsList> bcList = new ArrayList<LabelsList>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            //数据先进行删除
                            IndexActivity.myDataSource.deleteLabelsList();
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // 获取所需内容
                                LabelsList labelsList = new LabelsList();
                                labelsList.setDictid(jsonObj.getString("dictid"));
                                labelsList.setDictname(jsonObj.getString("dictname"));
                                bcList.add(labelsList);
                                //-----------------------------------SQLite-------------------------------------
                                IndexActivity.myDataSource.insertLabelsList(labelsList);
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
