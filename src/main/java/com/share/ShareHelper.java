/*
 * Runs one share: both paths first post sharePrepare, then check that the target app is installed,
 * build the payload from listener.mShareModel and hand it over, ending with shareStarted or
 * onError. WeChat gets a webpage or text message with an optional downloaded thumbnail; QQ gets a
 * plain-text ACTION_SEND intent. The WeChat path does network I/O, so callers run it off the main
 * thread; every listener call is posted to one main-thread Handler, which keeps them in order.
 */
package com.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shares a {@link ShareContent} to WeChat (a chat or Moments, through the WeChat SDK) or to QQ (through QQ's share
 * screen). The listener hears sharePrepare, then shareStarted once the request is handed over, or onError when
 * the app is missing or refuses; it is called on the main thread. The WeChat result arrives later through
 * {@link PayCallbackHolder#shareListener}.
 */
public class ShareHelper {
    private static final String TAG = "ShareHelper";

    /**
     * These values are also the grid positions in ShareDialog, which passes a position straight
     * through.
     */
    public static final int PLATFORM_WECHAT = 0;
    public static final int PLATFORM_WECHAT_MOMENTS = 1;
    public static final int PLATFORM_QQ = 2;

    /**
     * The only shareType that produces a WeChat webpage message; any other value sends text, and
     * QQ ignores it.
     */
    public static final int TYPE_WEBPAGE = 3;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int THUMB_SIZE = 150;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Shares to WeChat: scene 0 = a chat, 1 = Moments. */
    public static void share(Context context, int shareType, int scene, ShareListener listener) {
        // Only scene 1 means Moments; any other value, 0 or not, goes to a chat.
        shareToWeChat(context, shareType, scene == 1 ? PLATFORM_WECHAT_MOMENTS : PLATFORM_WECHAT, listener);
    }

    /** Shares to QQ. */
    public static void share(Context context, int shareType, ShareListener listener) {
        shareToQQ(context, listener);
    }

    public static void shareWithType(Context context, int shareType, int scene, ShareListener listener) {
        share(context, shareType, scene, listener);
    }

    public static void shareDefault(Context context, int shareType, ShareListener listener) {
        share(context, shareType, listener);
    }

    private static void shareToWeChat(Context context, int shareType, int platform, ShareListener listener) {
        prepare(listener, platform);
        // Read from the manifest meta-data WX_APP_ID; a missing entry or a failed package lookup
        // gives an empty id.
        String appId = wxAppId(context);
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        if (!api.isWXAppInstalled()) {
            error(listener, platform, "微信未安装");
            return;
        }
        // Registered only after the install check, so a missing app stops before any registration.
        api.registerApp(appId);
        ShareContent content = listener.mShareModel;
        WXMediaMessage message;
        // Webpage only when asked and a URL exists: shareType 3 with an empty URL still falls back
        // to text, whose body is the content or, when that is empty, the title.
        if (shareType == TYPE_WEBPAGE && !TextUtils.isEmpty(content.getUrl())) {
            message = new WXMediaMessage(new WXWebpageObject(content.getUrl()));
        } else {
            WXTextObject text = new WXTextObject();
            text.text = TextUtils.isEmpty(content.getContent()) ? content.getTitle() : content.getContent();
            message = new WXMediaMessage(text);
        }
        message.title = content.getTitle();
        message.description = content.getContent();
        Bitmap thumb = loadThumb(content.getImageUrl());
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp keeps transactions distinct between shares.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = platform == PLATFORM_WECHAT_MOMENTS ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // True means WeChat accepted the request, not that the user shared; the outcome comes
        // later through PayCallbackHolder.
        if (api.sendReq(req)) {
            started(listener);
        } else {
            error(listener, platform, "微信分享失败");
        }
    }

    private static void shareToQQ(Context context, ShareListener listener) {
        prepare(listener, PLATFORM_QQ);
        try {
            // Throws when QQ is not installed; the package info itself is unused.
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            error(listener, PLATFORM_QQ, "QQ未安装");
            return;
        }
        ShareContent content = listener.mShareModel;
        StringBuilder text = new StringBuilder();
        // Joins the non-empty parts with newlines: title "A", empty content and URL "u" give "A",
        // a newline, then "u".
        for (String part : new String[]{content.getTitle(), content.getContent(), content.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            started(listener);
        } catch (RuntimeException e) {
            error(listener, PLATFORM_QQ, "QQ分享失败");
        }
    }

    private static String wxAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString("WX_APP_ID", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static Bitmap loadThumb(String imageUrl) {
        // Only web URLs are fetched; the http prefix also admits https.
        if (TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http")) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, which leaves the share without
            // a thumbnail.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // Scaled to 150 by 150 whatever the source's aspect ratio.
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        } catch (Exception e) {
            Log.w(TAG, "thumb not loaded: " + imageUrl, e);
            return null;
        } finally {
            // Disconnects on every path, including a failed read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Posted rather than called, so the listener hears sharePrepare on the main thread even though
     * the share runs on a worker.
     */
    private static void prepare(final ShareListener listener, final int platform) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.sharePrepare(platform);
            }
        });
    }

    private static void started(final ShareListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.shareStarted();
            }
        });
    }

    private static void error(final ShareListener listener, final int platform, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, error);
            }
        });
    }
}
