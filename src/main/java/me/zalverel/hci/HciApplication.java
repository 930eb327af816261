/*
 * An Android Application subclass that prepares process-wide state before any activity runs.
 * attachBaseContext installs MultiDex, then onCreate registers an activity-stack listener, stores
 * static context and instance references, initialises SpUtils storage and resolves the API base
 * URL for AppConfig2. Only the process whose name equals the package name then configures Bugly
 * upgrades, JPush, JAnalytics, the X5 web core and the channel. Static helpers expose the context,
 * lazily build the WeChat API and read manifest meta-data, so they need onCreate to have set
 * appContext first.
 */
package me.zalverel.hci;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.duokong.events.R;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.List;

import me.zalverel.util.ActivityStackListener;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.LogUtil;
import me.zalverel.util.PackageInfoUtil;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;

public class HciApplication extends Application {

    /**
     * Stays empty unless initThirdPartySdks finds channel info with at least two entries.
     */
    public static String channel = "";
    private String logTag = "HciApplication";

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Both are assigned in onCreate, so the static getters return null if called before it.
     */
    private static Context appContext;
    private static HciApplication instance;
    /**
     * Written only by the X5 init callback, so it reads false until that callback reports success.
     */
    public static boolean x5Initialized;
    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static HciApplication getInstance() {
        return instance;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded by the
        // time onCreate references them.
        MultiDex.install(this);
    }
    public static String packageName;
    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new ActivityStackListener());
        HciApplication.packageName = this.getPackageName();
        appContext = this;
        instance = this;
        //初始化本地存储
        SpUtils.init(getApplicationContext());
        //初始化URL
        if (AppConfig2.debugEnabled) {
            // Debug builds let a URL saved under "baseUrl" override the default; with nothing
            // saved the lookup yields "", which is empty, so defaultBaseUrl is used.
            String baseUrl = (String) SpUtils.getInstance().get("baseUrl", "");
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = AppConfig2.defaultBaseUrl;
                AppConfig2.initUrls(baseUrl, getApplicationContext());
            } else {
                AppConfig2.initUrls(baseUrl, getApplicationContext());
            }
        } else {
            String baseUrl = null;
            try {
                // Release builds read BASE_API from manifest meta-data; if the package lookup
                // throws, baseUrl stays null and is still handed to initUrls.
                ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                baseUrl = appInfo.metaData.getString("BASE_API");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            AppConfig2.initUrls(baseUrl, getApplicationContext());
        }
        //仅在主进程初始化第三方SDK
        String processName = getProcessName(this, android.os.Process.myPid());
        // A null name, meaning the pid was not found, or any process named other than the package
        // skips SDK setup, so it happens only in the main process.
        if (processName != null && processName.equals(getPackageName())) {
            initThirdPartySdks();
        }
    }

    public static String cachedInfo = "";
    public static String cachedExtra = "";

    /**
     * Scans the running processes for the given pid and returns its name, or null when the list is
     * null or has no match.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public void initThirdPartySdks() {
        //bugly初始化
        Beta.autoCheckUpgrade = true;
        Beta.upgradeDialogLayoutId = R.layout.bugly_upgrade;
        Beta.strUpgradeDialogCancelBtn = getResources().getString(R.string.buglyCancelStr);
        Beta.strUpgradeDialogInstallBtn = getResources().getString(R.string.buglyInstallStr);
        Beta.strUpgradeDialogContinueBtn = getResources().getString(R.string.buglyInstallStr);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //jpush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        //极光统计
        JAnalyticsInterface.setDebugMode(false);
        JAnalyticsInterface.init(this);
        //x5内核浏览器初始化
        try {
            // onViewInitFinished reports whether the X5 view core loaded and copies that result
            // into x5Initialized.
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean b) {
                    LogUtil.i("app", " onViewInitFinished is " + b);
                    x5Initialized = b;
                }

                @Override
                public void onCoreInitFinished() {

                }
            };
            TbsListener qbSdkPreInitCb = new TbsListener() {
                @Override
                public void onDownloadFinish(int i) {
                    LogUtil.w(logTag, "x5内核下载完成=" + i);
                }

                @Override
                public void onInstallFinish(int i) {
                    LogUtil.w(logTag, "x5内核安装完成=" + i);
                }

                @Override
                public void onDownloadProgress(int i) {
                    LogUtil.w(logTag, "x5内核下载进度=" + i);
                }
            };
            // The listener is registered before initX5Environment so download and install progress
            // from that initialisation is logged.
            QbSdk.setTbsListener(qbSdkPreInitCb);
            QbSdk.initX5Environment(getApplicationContext(), cb);
        } catch (Exception e) {
            LogUtil.w(logTag, "X5内核初始化失败");
        }
        //应用市场
        String[] info = PackageInfoUtil.getChannelInfo(this);
        // Index 1 holds the channel; shorter or null results leave channel unchanged.
        if (info != null && info.length > 1) {
            channel = info[1];
        }
    }

    //微信
    public static IWXAPI wxApi;

    /**
     * Creates the IWXAPI once from the WX_APP_ID meta-data, then on every call checks the WeChat
     * app and registers the id again. Failures only post toasts through mainHandler; the same
     * instance is returned either way.
     */
    public static IWXAPI getWxApi() {
        String wxAppId = getMetaString("WX_APP_ID");
        if (wxApi == null) {
            wxAppId = getMetaString("WX_APP_ID");
            wxApi = WXAPIFactory.createWXAPI(appContext, wxAppId, false);
        }
        if (!wxApi.isWXAppInstalled()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(getAppContext(), "微信未安装", Toast.LENGTH_LONG, new boolean[]{true});
                }
            });
        }
        if (!wxApi.registerApp(wxAppId)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(getAppContext(), "微信注册失败", Toast.LENGTH_LONG, new boolean[]{true});
                }
            });
        }
        return wxApi;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that initialises this class, and the
     * toasts above run there.
     */
    public static Handler mainHandler = new Handler();


    /**
     * Returns "" when the key is absent or the package lookup fails; appContext must already be
     * set.
     */
    public static String getMetaString(String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup as getMetaString but returns 0 for an absent key or failed lookup.
     */
    public static int getMetaInt(String key) {
        int value = 0;
        try {
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(key, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
