package me.zalverel.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's market channel (manifest meta-data JPUSH_CHANNEL) and version.
 */
public class PackageInfoUtil {

    public static final String CHANNEL_KEY = "JPUSH_CHANNEL";

    /** {key, channel}, or null when the manifest cannot be read */
    public static String[] getChannelInfo(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return null;
            }
            return new String[]{CHANNEL_KEY, appInfo.metaData.getString(CHANNEL_KEY, "")};
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** {versionCode, versionName}, or null when the package cannot be read */
    public static String[] getVersionInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new String[]{String.valueOf(info.versionCode), info.versionName};
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
