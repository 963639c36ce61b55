/*
 * Shows a splash layout, then routes the user to the next screen from a background thread.
 * onCreate reads the remember-me flag, stored user id and password once, before the thread starts,
 * and the thread only reads these fields afterwards. After a wait of about 600 ms, the thread does
 * three things. If external storage is mounted, it creates the app's cache folders and a .nomedia
 * marker. It then picks the guide, index or login-group activity from stored flags, wiping stored
 * credentials whenever auto-login is not possible. Finally it starts that activity with CLEAR_TOP
 * and finishes the splash. The same setup-and-route block is repeated for a normal wait, an
 * InterruptedException and any other Throwable.
 */
package com.lannelor.c5hand.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.login.NotInActivityGroup;

import java.io.File;
import java.io.IOException;

/**
 * Splash activity whose only real work happens in the thread started at the end of onCreate; every
 * other lifecycle method just delegates or blocks the back key.
 */
public class SplishActivity extends Activity {
	/**
	 * Splash wait in milliseconds; the loop sleeps in 100 ms steps, so a value that is not a
	 * multiple of 100 rounds up, for example 650 gives seven sleeps and 700 ms.
	 */
	protected int _splashTime = 600;
	/**
	 * Holds the stored remember-me value; only the exact string "1" allows auto-login, and null or
	 * any other value sends the user to the login group.
	 */
	private String rememberTheUserName=null;
	/**
	 * Stored user id, read once in onCreate; an empty or null value blocks auto-login even when
	 * remember-me is set.
	 */
	private String commonUserId=null;
	private String userPassword=null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splish);
        //等待_splashTime毫秒后开启一个活动
        rememberTheUserName=Common.getParam(SplishActivity.this, "RememberTheUserName");
       
        // The id and password come from Common.get while the remember flag comes from
        // Common.getParam, so the three values are read through two different accessors and are
        // not necessarily from the same store.
        commonUserId=Common.get(SplishActivity.this, "commonUserId");
        userPassword=Common.get(SplishActivity.this, "commonUserPassword");
      
        Log.i("HDD", "用户ID= "+commonUserId);
        Log.i("HDD", "记住密码ID= "+rememberTheUserName);
       
        // 线程
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                // Everything below runs off the UI thread, so the preference writes and
                // startActivity calls all happen on this worker thread.
                try {
                    // With the default 600 ms this loop sleeps six times: waited goes 0, 100, 200,
                    // 300, 400, 500, 600, then exits.
                    int waited = 0;
                    while (waited < _splashTime) {
                    	sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                	/**
                	 * 如果外部存储卡存在则把文件创建在SD卡根目录下
                	 */
                	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                		// 判断是否安装了SD卡
                		File fileFolder = new File(FileUtils.FileSDAllFolder);
                		// 判断目录是否存在
                		if (!fileFolder.exists()) {
                			// mkdirs also creates any missing parent directories, so the root
                			// folder and each cache folder can be created in one call each.
                			fileFolder.mkdirs();
                		}
                		// 创建.nomedia文件在新建的目录里
                		File fileNoMedia = new File(FileUtils.FileSDAllFolder + "/.nomedia");
                		// A .nomedia file tells the Android media scanner to skip this folder
                		// tree, so cached images and videos do not show up in the gallery.
                		if (!fileNoMedia.exists()) {
                			try {
                				fileNoMedia.createNewFile();
                			} catch (IOException e1) {
                				e1.printStackTrace();
                			}
                		}
                		
                		// 在SD卡里面创建图片缓存文件夹
                		File cacheImageFolder = new File(FileUtils.FileCaCheImageFolder);
                		if (!cacheImageFolder.exists()) {
                			cacheImageFolder.mkdirs();
                		}
                		// 在SD卡里面创建头像缓存文件夹
                		File cacheAvatarFolder = new File(FileUtils.FileCaCheAvatarFolder);
                		if (!cacheAvatarFolder.exists()) {
                			cacheAvatarFolder.mkdirs();
                		}
                		// 在SD卡里面创建视频缓存文件夹
                		File cacheVideoFolder = new File(FileUtils.FileSDVideoFolder);
                		if (!cacheVideoFolder.exists()) {
                			cacheVideoFolder.mkdirs();
                		}
                		// 在SD卡里面创建相机的缓存文件夹
                		File cacheCameraFolder = new File(FileUtils.FileCaCheCameraFolder);
                		if (!cacheCameraFolder.exists()) {
                			cacheCameraFolder.mkdirs();
                		}
                		// 在SD卡里面创建自动更新缓存文件夹
                		File updataFolder = new File(FileUtils.FileUpdateFolder);
                		if (!updataFolder.exists()) {
                			updataFolder.mkdirs();
                		}
                	}
                	
                    // An interrupted wait skips the rest of the delay but still performs the same
                    // folder setup and routing as a normal finish, then returns at the end of this
                    // block.
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_CLEAR_TOP: 清除栈中位于目标活动之上的活动
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							/* for guide page control, if the app first start, then turn to guide page */
                    Common.setUserParam(SplishActivity.this, "COMMON_USER_FRIST_START", "1");
                    // The branch depends only on what getID returns for this key under the false
                    // argument; when that is empty the user sees the guide instead of any login
                    // screen.
                    if (StringUtils.isEmpty(Common.getID(SplishActivity.this, "COMMON_USER_FRIST_START", false))) {
                        intent.setClass(SplishActivity.this, GuideActivity.class);
                        // Removing the stored id here means a later launch cannot auto-login with
                        // an id left over from before the guide was shown.
                        Common.removePreferenceNoId(SplishActivity.this, "commonUserId");
                        Common.setUserParam(SplishActivity.this, "COMMON_USER_FRIST_START", "1");

                    } else {//未记住密码或账号信息不全时不进行自动登陆
                    	
                    	// Auto-login needs three things at once: remember-me equal to "1", a
                    	// non-empty id, and a non-empty password; any missing piece falls into a
                    	// branch that clears the credentials.
                    	if(rememberTheUserName!=null&&rememberTheUserName.equals("1")){
                    		/*-------|已登录|---------*/
                    		if (StringUtils.isNotEmpty(commonUserId)&&StringUtils.isNotEmpty(userPassword)) {
                    			
                    			//单一登录，从多公司跳转
                    			if (Common.getParam(SplishActivity.this,"isselect_more_companylist").equals("1")) {
                    				
                    				// Setting the login-load flag to "0" before IndexActivity
                    				// starts lets that screen know how it was entered; the value
                    				// is written before startActivity below.
                    				Common.setUserParam(SplishActivity.this, "COMMON_USER_IS_LOGIN_LOAD", "0");
                    				intent.setClass(SplishActivity.this, IndexActivity.class);
                    				Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
	                        		
	                        	}else {
	                        		// The four credential keys and the login-start flag are reset
	                        		// as a group, so the login group starts with no stale id,
	                        		// password, name or auth token.
	                        		Common.setParam(SplishActivity.this, "commonUserId", "");
	                        		Common.setParam(SplishActivity.this, "commonUserPassword", "");
	                        		Common.setParam(SplishActivity.this, "commonUserName", "");
	                        		Common.setParam(SplishActivity.this, "commonApiAuthToken", "");
	                        		Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
	                        		intent.setClass(SplishActivity.this, NotInActivityGroup.class);
								}
                    			
	                        	
                    		} else {
                    			Common.setParam(SplishActivity.this, "commonUserId", "");
                    			Common.setParam(SplishActivity.this, "commonUserPassword", "");
                    			Common.setParam(SplishActivity.this, "commonUserName", "");
                    			Common.setParam(SplishActivity.this, "commonApiAuthToken", "");
                    			Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
                    			intent.setClass(SplishActivity.this, NotInActivityGroup.class);
                    			}
                    		/*-------|未登录|---------*/
                    	}else {
                    		
                    		Common.setParam(SplishActivity.this, "commonUserId", "");
                    		Common.setParam(SplishActivity.this, "commonUserPassword", "");
                    		Common.setParam(SplishActivity.this, "commonUserName", "");
                    		Common.setParam(SplishActivity.this, "commonApiAuthToken", "");
                    		Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
                    		intent.setClass(SplishActivity.this, NotInActivityGroup.class);
                    		}
                    	  
                        
                    }
                    // CLEAR_TOP plus finish means the splash never stays on the back stack, so
                    // pressing back from the next screen does not return here.
                    SplishActivity.this.startActivity(intent);
                    SplishActivity.this.finish();
                    return;
                } catch (Throwable e) {
                	// Any other error during the wait still leads to the same setup and routing,
                	// so the user is not left on the splash screen.
                	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                		// 判断是否安装了SD卡
                		File fileFolder = new File(FileUtils.FileSDAllFolder);
                		// 判断目录是否存在
                		if (!fileFolder.exists()) {
                			fileFolder.mkdirs();
                		}
                		// 创建.nomedia文件在新建的目录里
                		File fileNoMedia = new File(FileUtils.FileSDAllFolder + "/.nomedia");
                		if (!fileNoMedia.exists()) {
                			try {
                				fileNoMedia.createNewFile();
                			} catch (IOException e1) {
                				e1.printStackTrace();
                			}
                		}
                		
                		// 在SD卡里面创建图片缓存文件夹
                		File cacheImageFolder = new File(FileUtils.FileCaCheImageFolder);
                		if (!cacheImageFolder.exists()) {
                			cacheImageFolder.mkdirs();
                		}
                		// 在SD卡里面创建头像缓存文件夹
                		File cacheAvatarFolder = new File(FileUtils.FileCaCheAvatarFolder);
                		if (!cacheAvatarFolder.exists()) {
                			cacheAvatarFolder.mkdirs();
                		}
                		// 在SD卡里面创建视频缓存文件夹
                		File cacheVideoFolder = new File(FileUtils.FileSDVideoFolder);
                		if (!cacheVideoFolder.exists()) {
                			cacheVideoFolder.mkdirs();
                		}
                		// 在SD卡里面创建相机的缓存文件夹
                		File cacheCameraFolder = new File(FileUtils.FileCaCheCameraFolder);
                		if (!cacheCameraFolder.exists()) {
                			cacheCameraFolder.mkdirs();
                		}
                		// 在SD卡里面创建自动更新缓存文件夹
                		File updataFolder = new File(FileUtils.FileUpdateFolder);
                		if (!updataFolder.exists()) {
                			updataFolder.mkdirs();
                		}
                	}
                	
                    // This repeats the routing of the interrupt branch exactly; a change to the
                    // routing rules has to be made in all three copies.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							/* for guide page control, if the app first start, then turn to guide page */
                    Common.setUserParam(SplishActivity.this, "COMMON_USER_FRIST_START", "1");
                    if (StringUtils.isEmpty(Common.getID(SplishActivity.this, "COMMON_USER_FRIST_START", false))) {
                        intent.setClass(SplishActivity.this, GuideActivity.class);
                        Common.removePreferenceNoId(SplishActivity.this, "commonUserId");
                        Common.setUserParam(SplishActivity.this, "COMMON_USER_FRIST_START", "1");

                    } else {//未记住密码或账号信息不全时不进行自动登陆
                    	
                    	if(rememberTheUserName!=null&&rememberTheUserName.equals("1")){
                    		/*-------|已登录|---------*/
                    		if (StringUtils.isNotEmpty(commonUserId)&&StringUtils.isNotEmpty(userPassword)) {
							
                    			//单一登录，从多公司跳转
                    			if (Common.getParam(SplishActivity.this,"isselect_more_companylist").equals("1")) {
                    				
                    				Common.setUserParam(SplishActivity.this, "COMMON_USER_IS_LOGIN_LOAD", "0");
                    				intent.setClass(SplishActivity.this, IndexActivity.class);
                    				Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
	                        		
	                        	}else {
	                        		Common.setParam(SplishActivity.this, "commonUserId", "");
	                        		Common.setParam(SplishActivity.this, "commonUserPassword", "");
	                        		Common.setParam(SplishActivity.this, "commonUserName", "");
	                        		Common.setParam(SplishActivity.this, "commonApiAuthToken", "");
	                        		Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
	                        		intent.setClass(SplishActivity.this, NotInActivityGroup.class);
								}
                    			
	                        	
                    		} else {
                    			Common.setParam(SplishActivity.this, "commonUserId", "");
                    			Common.setParam(SplishActivity.this, "commonUserPassword", "");
                    			Common.setParam(SplishActivity.this, "commonUserName", "");
                    			Common.setParam(SplishActivity.this, "commonApiAuthToken", "");
                    			Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
                    			intent.setClass(SplishActivity.this, NotInActivityGroup.class);
                    			}
                    		/*-------|未登录|---------*/
                    	}else {
                    		
                    		Common.setParam(SplishActivity.this, "commonUserId", "");
                    		Common.setParam(SplishActivity.this, "commonUserPassword", "");
                    		Common.setParam(SplishActivity.this, "commonUserName", "");
                    		Common.setParam(SplishActivity.this, "commonApiAuthToken", "");
                    		Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
                    		intent.setClass(SplishActivity.this, NotInActivityGroup.class);
                    		}
                    	  
                        
                    }
                    SplishActivity.this.startActivity(intent);
                    SplishActivity.this.finish();
                    // Unlike the interrupt branch, this one rethrows after navigation, so the
                    // error still reaches the thread's uncaught-exception handling after the next
                    // screen has been started.
                    throw e;
                }
                
                // 等待结束后创建缓存目录并跳转
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                	// This is the normal path, reached only when the wait loop ends without an
                	// exception; the folders are created only when external storage reports
                	// MEDIA_MOUNTED, otherwise this step is skipped and routing still runs.
                	File fileFolder = new File(FileUtils.FileSDAllFolder);
                	if (!fileFolder.exists()) {
                		fileFolder.mkdirs();
                	}
                	// The marker file sits directly in the root folder, so it covers the image,
                	// avatar, video, camera and update subfolders created below.
                	File fileNoMedia = new File(FileUtils.FileSDAllFolder + "/.nomedia");
                	if (!fileNoMedia.exists()) {
                		try {
                			// Failing to create the marker only prints the stack trace; folder
                			// creation and routing continue either way.
                			fileNoMedia.createNewFile();
                		} catch (IOException e) {
                			e.printStackTrace();
                		}
                	}
                	File cacheImageFolder = new File(FileUtils.FileCaCheImageFolder);
                	if (!cacheImageFolder.exists()) {
                		cacheImageFolder.mkdirs();
                	}
                	File cacheAvatarFolder = new File(FileUtils.FileCaCheAvatarFolder);
                	if (!cacheAvatarFolder.exists()) {
                		cacheAvatarFolder.mkdirs();
                	}
                	File cacheVideoFolder = new File(FileUtils.FileSDVideoFolder);
                	if (!cacheVideoFolder.exists()) {
                		cacheVideoFolder.mkdirs();
                	}
                	File cacheCameraFolder = new File(FileUtils.FileCaCheCameraFolder);
                	if (!cacheCameraFolder.exists()) {
                		cacheCameraFolder.mkdirs();
                	}
                	File updataFolder = new File(FileUtils.FileUpdateFolder);
                	if (!updataFolder.exists()) {
                		updataFolder.mkdirs();
                	}
                }
                
                // Folder setup finishes before the next activity starts, so a screen that writes
                // into these folders finds them in place when external storage is mounted.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The first-start flag is written here, before getID reads it for the check on the
                // next line, and it is written again inside the guide branch.
                Common.setUserParam(SplishActivity.this, "COMMON_USER_FRIST_START", "1");
                if (StringUtils.isEmpty(Common.getID(SplishActivity.this, "COMMON_USER_FRIST_START", false))) {
                    intent.setClass(SplishActivity.this, GuideActivity.class);
                    Common.removePreferenceNoId(SplishActivity.this, "commonUserId");
                    Common.setUserParam(SplishActivity.this, "COMMON_USER_FRIST_START", "1");
                } else {
                	// Example: remember "1", id and password both non-empty, company-list flag "1"
                	// leads to IndexActivity; the same values with the company-list flag "0" clear
                	// the credentials and lead to NotInActivityGroup.
                	if(rememberTheUserName!=null&&rememberTheUserName.equals("1")){
                		if (StringUtils.isNotEmpty(commonUserId)&&StringUtils.isNotEmpty(userPassword)) {
                			// With the constant first, a null result from getParam compares as
                			// false and takes the else branch instead of throwing.
                			if ("1".equals(Common.getParam(SplishActivity.this,"isselect_more_companylist"))) {
                				// Only this branch keeps the stored credentials; every other
                				// outcome below overwrites them with empty strings.
                				Common.setUserParam(SplishActivity.this, "COMMON_USER_IS_LOGIN_LOAD", "0");
                				intent.setClass(SplishActivity.this, IndexActivity.class);
                				Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
                			}else {
                				// Remember-me and full credentials are not enough by themselves;
                				// without the company-list flag the stored session is cleared and
                				// the user must log in again.
                				Common.setParam(SplishActivity.this, "commonUserId", "");
                				Common.setParam(SplishActivity.this, "commonUserPassword", "");
                				Common.setParam(SplishActivity.this, "commonUserName", "");
                				Common.setParam(SplishActivity.this, "commonApiAuthToken", "");
                				Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
                				intent.setClass(SplishActivity.this, NotInActivityGroup.class);
                			}
                		} else {
                			// Remember-me was set but the id or password is empty, so the partial
                			// credentials are wiped rather than kept for a later launch.
                			Common.setParam(SplishActivity.this, "commonUserId", "");
                			Common.setParam(SplishActivity.this, "commonUserPassword", "");
                			Common.setParam(SplishActivity.this, "commonUserName", "");
                			Common.setParam(SplishActivity.this, "commonApiAuthToken", "");
                			Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
                			intent.setClass(SplishActivity.this, NotInActivityGroup.class);
                		}
                	}else {
                		// Remember-me is not "1": the credentials are cleared on every launch, so
                		// nothing from an earlier session can auto-login.
                		Common.setParam(SplishActivity.this, "commonUserId", "");
                		Common.setParam(SplishActivity.this, "commonUserPassword", "");
                		Common.setParam(SplishActivity.this, "commonUserName", "");
                		Common.setParam(SplishActivity.this, "commonApiAuthToken", "");
                		Common.setUserParam(SplishActivity.this, "COMMON_USER_LOGIN_START", "");
                		intent.setClass(SplishActivity.this, NotInActivityGroup.class);
                	}
                }
                // startActivity and finish are called from the worker thread after the routing
                // decision, and both run on every path through run.
                SplishActivity.this.startActivity(intent);
                SplishActivity.this.finish();
            }
        };
        // Starting the thread is the last step of onCreate, so the fields it reads are already set
        // before run begins.
        splashTread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests a garbage collection each time the splash is paused, for example when the next
        // activity covers it.
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this returns false without calling the superclass, so the splash does
        // not handle back itself; all other keys get the default Activity handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
