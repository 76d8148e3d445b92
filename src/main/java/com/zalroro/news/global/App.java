/*
 * Sets up process-wide state when the application starts and exposes it through a static instance.
 * onCreate stores the shared preferences, sets the ab library's UI size, records the instance,
 * copies the screen metrics into Constants, creates the response-cache DAO, and initialises
 * GalleryFinal and Universal Image Loader. addDataCache and getDataCache store and read raw
 * responses under a string key, and create the DAO on demand if it is still null.
 */
package com.zalroro.news.global;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.ab.global.AbAppConfig;
import com.ab.util.AbLogUtil;
import com.zalroro.news.bean.DataCache;
import com.zalroro.news.bean.User;
import com.zalroro.news.db.dao.DataCacheDao;
import com.zalroro.news.newsroom.activity.kit.UILImageLoader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.Map;

public class App extends MultiDexApplication {

    public SharedPreferences mSharedPreferences = null;
    /**
     * 当前登陆的用户信息
     */
    public static User user;
    public static Map<String, Long> map;
    public DataCacheDao dataCacheDao;

    public boolean fetching = false;
    public File photoDir = null;
    public String mFileName;
    public File mCurrentPhotoFile;

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreferences = getSharedPreferences(AbAppConfig.SHARED_PATH, MODE_PRIVATE);
        // 750 by 1334 are set on AbAppConfig during start-up, before screens such as
        // WeeklyFragment call AbViewUtil.scaleContentView.
        AbAppConfig.UI_WIDTH = 750;
        AbAppConfig.UI_HEIGHT = 1334;
        // mInstance is set before setGlobalVariables runs and before the DAO is created.
        // getInstance returns null until onCreate has reached this line.
        mInstance = this;
        setGlobalVariables();
        dataCacheDao = new DataCacheDao(mInstance);
        //配置主题
        ThemeConfig theme = new ThemeConfig.Builder()
                .build();
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .build();
        // Photos taken through GalleryFinal go into a fixed DCIM folder on external storage, and
        // its images are loaded through UILImageLoader.
        CoreConfig coreConfig = new CoreConfig.Builder(this, new UILImageLoader(), ThemeConfig.ORANGE)
                .setFunctionConfig(functionConfig)
                .setTakePhotoFolder(new File("/sdcard/DCIM/cbtt/"))
                .build();
        GalleryFinal.init(coreConfig);

        initImageLoader(this);
    }

    public static App mInstance;

    public static App getInstance() {
        return mInstance;
    }

    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY - 2 is 3, so the loader threads run below normal priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size of each image in the memory cache instead of several.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        // LIFO serves the most recently queued image request first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * 获取当前进程名称
     *
     * @param context
     * @return 当前进程名称，未找到时为null
     */
    public static String getCurProcessName(Context context) {
        // Walks the running processes looking for the entry whose pid matches this process. It
        // returns null if none matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // Relays the kicked-offline action as ACTION_EXIT on the local broadcast manager, so every
        // local receiver of the exit action hears about it.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mInstance);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.Broadcast_Action.ACTION_KICKED_OFFLINE_BY_OTHER_CLIENT);
        BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // ****接收到广播***
                AbLogUtil.d(mInstance, "my Application broadcast action:" + action);
                if (action.equals(Constants.Broadcast_Action.ACTION_KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                    //发送广播 关闭全部Activity
                    Intent brocast = new Intent(Constants.Broadcast_Action.ACTION_EXIT);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(brocast);
                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, filter);
    }


    private void setGlobalVariables() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Constants.screenHeight = dm.heightPixels;
        Constants.screenWidth = dm.widthPixels;
        Constants.screenDensity = dm.density;
        // The cast to float comes before the division. With 1920 by 1080 pixels the ratio is about
        // 1.78, where integer division would give 1.
        Constants.screenRatio = (float) dm.heightPixels / dm.widthPixels;
    }

    /**
     * Wraps the value in a DataCache keyed by dataType and hands it to the DAO's addOrUpdate.
     * WeeklyFragment uses keys of the form "new3_" plus the channel id.
     */
    public void addDataCache(String dataType, String data) {
        if (dataCacheDao == null)
            dataCacheDao = new DataCacheDao(App.getInstance());
        DataCache cache = new DataCache(dataType, data);
        dataCacheDao.addOrUpdate(cache);

    }

    /**
     * Reads back whatever the DAO holds under the same key that addDataCache wrote.
     */
    public String getDataCache(String dataType) {
        if (dataCacheDao == null)
            dataCacheDao = new DataCacheDao(App.getInstance());
        return dataCacheDao.getDataCache(dataType);
    }

}
