/*
 * Activity that hosts a WebView loading a URL taken from its intent, optionally filling user and
 * order placeholders first. The intent's type and style choose between a full-screen game mode
 * with a floating back button and a page mode with a title bar and configured web settings. The
 * chrome client updates the title when loading completes and routes the page's file-upload
 * requests to the gallery picker. onActivityResult compresses the picked image to a file and
 * returns its Uri to whichever upload callback is pending. The page can call the JS interface to
 * close the activity or start a login, and back presses step through web history before finishing.
 */
package me.zalverel.module.x5;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import me.zalverel.bean.MessageUserEvent;
import me.zalverel.util.BitmapUtils;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.PhotoUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.hci.HciActivity;
import me.nereo.multi_image_selector.utils.ImageSelectorUtils;
import org.greenrobot.eventbus.EventBus;

public class X5CocoActivity extends HciActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivGameBack;

    private View rlTitle;

    private FrameLayout mViewParent;
    private WebView mWebView;

    /**
     * Pending upload callback from the older openFileChooser path. It is cleared once answered,
     * and a new request is accepted only while it is null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. It must be answered, even with an empty array, so
     * the WebView can show a chooser again.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request codes for the gallery picker, one for each callback style. onActivityResult uses
     * them to decide which callback gets the result.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP=1;
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP=2;

    private LinearLayout llLoading;
    private ImageView loading;

    /**
     * Destination of the compressed copy. selectImage sets it to "<external
     * storage>/compress.png", and afterChosePic swaps in the picked file's extension.
     */
    String compressPath = "";
    private String url, title, type, goodsId, specId, coco, beans, style;

    /**
     * Request code for the camera launched by takePhoto.
     */
    private static final int PHOTO_REQUEST = 100;
    private Uri imageUri;//拍照

    private String imageUrl = "";//图片地址

    private static final int C0C0_REQUEST = 0x1101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_coco);


        // The order matters: initIntent fills the fields that initView reads (type, style, title)
        // and that load reads (url and the placeholder values), and initView creates the WebView
        // that load uses.
        initIntent();
        initView();
        load();
    }

    private void initIntent() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            type = getIntent().getStringExtra("type");
            goodsId = getIntent().getStringExtra("goodsId");
            specId = getIntent().getStringExtra("specId");
            coco = getIntent().getStringExtra("coco");
            beans = getIntent().getStringExtra("beans");
            title = getIntent().getStringExtra("title");
            style = getIntent().getStringExtra("style");
        }
    }

    /**
     * Applies the margins only when the view's layout params support them; otherwise nothing
     * changes.
     */
    public void setMargins (View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is destroyed only when the activity is finishing, so a pause for any other
        // reason keeps the page alive. Its child views are removed first.
        if (isFinishing()) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected void initView() {
        mViewParent = findViewById(R.id.flX5pop);
        rlTitle = findViewById(R.id.rlTitle);
        tvTitle = findViewById(R.id.tvTitle);

        mWebView = initX5(this);
        WebSettings settings = mWebView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + "");
        mWebView.addJavascriptInterface(new JsPopInterface(), "");
        // The WebView is created in code and added to the flX5pop container, filling it in both
        // directions.
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        llLoading = findViewById(R.id.ll_loading);
        loading = findViewById(R.id.loading);

        ivGameBack = findViewById(R.id.ivGameBack);
        ivGameBack.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);

        // Game mode needs both type "game" and style "1". It hides the title bar and pushes the
        // floating back button down by the status bar height so it sits below the status bar. Any
        // other combination takes the page branch.
        if ("game".equals(type) && "1".equals(style) ) {
            rlTitle.setVisibility(View.GONE);
            ivGameBack.setVisibility(View.VISIBLE);
            setMargins(ivGameBack,0,StatusBarUtil2.getStatusBarHeight((Context) this),0,0);
        } else {
            //配置WebView
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            mWebView.getSettings().setAllowContentAccess(true);
            mWebView.getSettings().setAllowFileAccess(true);
            // File access stays on, but pages loaded from file URLs may not read other files or
            // other origins.
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.requestFocus();
            ivGameBack.setVisibility(View.GONE);
            // The base initView runs only in page mode.
            super.initView();
            rlTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        // The chrome client is set in both modes, so title updates and file choosers work in
        // either.
        mWebView.setWebChromeClient(new X5PopWebChromeClient());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // With no upload pending, every result is ignored here, including those for the camera and
        // login request codes.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
        Uri result = null;
        switch (requestCode) {
            case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
                // The result is null when the picker was cancelled (null intent), the path could
                // not be resolved, or compression failed. The older callback then receives null.
                result = afterChosePic(intent);
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:
                try {
                    result = afterChosePic(intent);
                    // A null result still answers the callback with an empty array and clears it,
                    // so the page's chooser is released.
                    if (result == null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[0]);
                        mUploadCallbackAboveL = null;
                        break;
                    }

                    if (mUploadCallbackAboveL != null && result != null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                        mUploadCallbackAboveL = null;
                    }
                } catch (Exception e) {
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[0]);
                    }
                    mUploadCallbackAboveL = null;
                    e.printStackTrace();
                }
                break;
        }


    }

    /**
     * Resolves the picked Uri to a file path and takes the text after the last dot as the
     * extension. It then rewrites compressPath to use that extension and writes the compressed
     * copy there through BitmapUtils.saveBitmapAsFile. For example, picking "/sdcard/DCIM/a.jpg"
     * with compressPath "/storage/emulated/0/compress.png" targets
     * "/storage/emulated/0/compress.jpg". Any exception while saving gives null.
     */
    private Uri afterChosePic(Intent intent) {
        if (intent == null) return null;
        String path = getRealFilePath(intent.getData());
        if (path == null) return null;
        String[] split = path.split("\\.");
        String type = null;
        if (split != null) {
            type = split[split.length - 1];
        }
        if (type != null) {
            compressPath = compressPath.split("\\.")[0] + "." + type;
        }
        File file = null;
        try {
            file = BitmapUtils.saveBitmapAsFile(path, compressPath);
        } catch (Exception e) {

        }
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Same as the Intent version but starts from a file path, skipping the Uri lookup.
     */
    private Uri afterChosePic(String path) {
        if (path == null) return null;
        String[] split = path.split("\\.");
        String type = null;
        if (split != null) {
            type = split[split.length - 1];
        }
        if (type != null) {
            compressPath = compressPath.split("\\.")[0] + "." + type;
        }
        File file = null;
        try {
            file = BitmapUtils.saveBitmapAsFile(path, compressPath);
        } catch (Exception e) {

        }
        return file == null ? null : Uri.fromFile(file);
    }


    /**
     * A Uri with no scheme or the file scheme yields its path directly. The content scheme queries
     * the MediaStore DATA column of the first row. Any other scheme, an empty cursor or a null
     * cursor yields null. The cursor is closed whenever the query returns one.
     */
    public String getRealFilePath(final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }


    /**
     * A null URL loads nothing. Placeholders are replaced only when type is "game" and all six
     * appear; otherwise the URL loads as given. For example,
     * "?u={uid}&t={token}&g={goods_id}&s={spec_id}&c={coco}&b={beans}" with stored uid 7 starts
     * "?u=7&t=". uid and token come from SpUtils, which returns "" when they are absent.
     */
    private void load() {
        if (this.url == null) return;
        if ("game".equals(this.type) && this.url.contains("{uid}") && this.url.contains("{token}") && this.url.contains("{goods_id}") && this.url.contains("{spec_id}") && this.url.contains("{coco}") && this.url.contains("{beans}")) {
            this.url = this.url.replace("{uid}", SpUtils.getInstance().get("uid", "").toString()).replace("{token}", SpUtils.getInstance().get("token", "").toString()).replace("{goods_id}", this.goodsId).replace("{spec_id}", this.specId).replace("{coco}", this.coco).replace("{beans}", this.beans);
        }
        mWebView.loadUrl(this.url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //点击返回键，页面返回上一页 而不直接退出
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With web history, the page goes back and the method returns without calling super,
            // so the activity's own back handling does not also run. Without history, the activity
            // finishes and the event still reaches super.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return false;
            } else {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Both the title-bar back button and the floating game back button step back in web
        // history first and finish only when there is none.
        switch (v.getId()) {
            case R.id.ivBack:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.ivGameBack:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    public class JsPopInterface {

        /**
         * 返回
         */
        @JavascriptInterface
        public boolean hGoBack() {
            // Notifies EventBus subscribers with a GETDATA event, then finishes the activity.
            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
            X5CocoActivity.this.finish();
            return false;
        }

        /**
         * 登录
         */
        @JavascriptInterface
        public void hLogin() {
            // Starts login with C0C0_REQUEST as the request code.
            LoginHelper.login(X5CocoActivity.this, C0C0_REQUEST);
        }

    }

    public class X5PopWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int i) {
            // The title changes only when progress reaches 100, falling back to the intent's title
            // when the page has none.
            if (i >= 100){
                tvTitle.setText(webView.getTitle() == null ? title : webView.getTitle());
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // While an older-style request is pending, further requests are ignored.
            if (mUploadMessage != null) return;
            mUploadMessage = uploadMsg;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // Both extra overloads delegate to the two-argument form, so every older-style request
            // is handled in one place. The capture argument is dropped.
            this.openFileChooser(uploadMsg, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {

            this.openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the activity will answer the callback, which
            // onActivityResult does.
            mUploadCallbackAboveL = uploadMsg;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
            return true;
        }

    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The photo file sits in the external storage root, named after the current thread's
        // running time in milliseconds.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
        imageUri = Uri.fromFile(file);
        // From Android N on, passing a file Uri to another app throws FileUriExposedException, so
        // a content Uri from the package's ".fileprovider" authority is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        }
        PhotoUtils.startCamera(this, imageUri, PHOTO_REQUEST);
    }

    /**
     * 选择图片
     */
    private void enterPhoto() {
        // 申请权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions(this,
                        new String[]{

                        }, 200);
            } else {
                ImageSelectorUtils.openPhoto(this, true, true, 1, null);
            }
        } else {
            ImageSelectorUtils.openPhoto(this, true, true, 1, null);
        }
    }

    /**
     * Resets compressPath to the external storage directory, creating that directory if missing,
     * and appends "compress.png". Any existing file at that path is deleted so an old copy cannot
     * be returned. The gallery pick is then launched with the given request code, which
     * onActivityResult uses to choose the callback.
     */
    private void selectImage(int requestCode) {
        compressPath = Environment.getExternalStorageDirectory().getPath() + "";
        File file = new File(compressPath);
        if (!file.exists())
            file.mkdirs();
        compressPath += File.separator + "compress" + ".png";
        File file1 = new File(compressPath);
        if (file1.exists())
            file1.delete();
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }


}
