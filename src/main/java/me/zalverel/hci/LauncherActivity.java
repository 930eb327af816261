/*
 * Runs the splash screen: it shows a launch image, counts down once per second in an on-screen
 * number, and then opens MainActivity, passing along the data string of the launching intent. The
 * countdown is a chain of delayed messages on a handler, and tapping the timer area skips straight
 * ahead. While the countdown runs, an ad image code cached by an earlier launch is shown. A
 * background task fetches the current ad list and stores one randomly chosen code for the next
 * launch.
 */
package me.zalverel.hci;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.zalverel.api.BannerApi;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.req.LauncherBean;
import me.zalverel.util.AppUtil;
import me.zalverel.util.SpUtils;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.GsonConverter;

public class LauncherActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Data string of the launching intent, forwarded unchanged as the "uriData" extra by both the
     * countdown and the skip button.
     */
    private String dataUri;
    private ImageView splashImage;
    private TextView timeText;
    private SpUtils prefs;

    /**
     * -1 means no skip tap has happened yet, so the first tap is never debounced.
     */
    private long lastClickTime = -1L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent starter = getIntent();
        dataUri = starter.getDataString();
        setContentView(R.layout.activity_welcome);
        prefs = SpUtils.getInstance();
        initViews();
        startCountdown();
        // Zero animations remove the entry transition; finish() does the same for the exit.
        overridePendingTransition(0, 0);
    }

    private AlphaAnimation fadeAnimation;

    private void initViews() {
        splashImage = (ImageView) findViewById(R.id.imgWelcome);
        timeText = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.ll_time).setOnClickListener(this);
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) splashImage.getLayoutParams();
        // The image takes 83% of the screen height, truncated to whole pixels: on a 1920 px
        // screen, 0.83 * 1920 = 1593.6, which becomes 1593.
        layout.height = (int) (0.83 * DensityUtils.getScreenHeight(this));
        splashImage.setLayoutParams(layout);
    }

    /**
     * The handler is a static nested class holding only a WeakReference, so queued countdown
     * messages do not hold the activity strongly.
     */
    private final Handler handler = new SplashCountdownHandler(this);

    private static class SplashCountdownHandler extends Handler {
        private WeakReference<LauncherActivity> activityRef;

        public SplashCountdownHandler(LauncherActivity activity) {
            activityRef = new WeakReference<LauncherActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LauncherActivity activity = activityRef.get();
            // The remaining seconds live only in the TextView text. Starting from "3", ticks show
            // 2, 1 and 0, and the tick that reads 1 opens MainActivity, about three seconds after
            // start.
            int time = Integer.valueOf(activity.timeText.getText().toString());
            activity.timeText.setText((time - 1) + "");
            if (time <= 1) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("uriData", activity.dataUri);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // Message code -1 is the one that onClick and onDestroy remove to stop the chain.
                activity.handler.sendEmptyMessageDelayed(-1, 1000L);
            }
        }
    }

    private void startCountdown() {//加载第一次启动图片
        SpUtils prefs = SpUtils.getInstance();
        // A missing key defaults to true, and the flag is cleared at once, so only the very first
        // run takes this branch.
        boolean isFirst = (Boolean) prefs.get("firstLaunch", true);
        if (isFirst) {
            prefs.put("firstLaunch", false);
            splashImage.setImageResource(R.drawable.welcome_header);
        }
        // Posts the first tick; each tick then posts the next one until the count reaches 1.
        handler.sendEmptyMessageDelayed(-1, 1000L);
        loadLaunchAd();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_time:
                // Taps within 1000 ms of the previous accepted tap are ignored.
                if (lastClickTime > 0L && (lastClickTime + 1000L >= System.currentTimeMillis())) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                intent.putExtra("uriData", dataUri);
                startActivity(intent);
                // Drops the pending tick so the countdown cannot start MainActivity a second time.
                handler.removeMessages(-1);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

    public void fadeIn(View view, int duration) { //淡入动画
        if (view == null || duration < 0) {
            return;
        }
        // Cancels any running fade before starting a new one; fill-after keeps the view fully
        // opaque once the fade ends.
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
        fadeAnimation = new AlphaAnimation(0f, 1f);
        fadeAnimation.setDuration(duration);
        fadeAnimation.setFillAfter(true);
        view.startAnimation(fadeAnimation);
    }

    private void loadLaunchAd() {
        fadeIn(splashImage, 500);
        // Uses the code saved by an earlier launch's fetch. The fetch started below only updates
        // the stored value for the next launch.
        if (!SpUtils.getInstance().get("SplashUrl", "").equals("")) {
            showSplashImage((String) SpUtils.getInstance().get("SplashUrl", " "));
        } else {
            splashImage.setImageResource(R.drawable.welcome_header);
        }
        // A specific distribution channel requests a different ad type. The screen size and
        // channel are sent with the request.
        String adType = "cn.moneyball.coral".equals(AppUtil.getChannel(this)) ? "coral_launch_image" : "launch_image";
        new SplashAdTask(this).execute(new LauncherBean[]{new LauncherBean(adType, DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this), AppUtil.getChannel(this))});
    }

    private void showSplashImage(final String adCode) {
        if (isFinishing()) {
            return;
        }
        // The bundled header drawable is shown if loading the code fails.
        ImageLoader.getInstance().loadImageWithError(this, adCode, splashImage, R.drawable.welcome_header);
    }

    class SplashAdTask extends CallbackLoadTask {
        public SplashAdTask(Context context) {
            super(context, -1, false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchLaunchAd((LauncherBean[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        protected HashMap<String, Object> fetchLaunchAd(LauncherBean... params) {
            return BannerApi.getInstance().getad(params[0]);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            if (result != null && result.size() > 0) {
                try {
                    if (result.get("data") != null) {
                        // The raw "data" value is encoded back to JSON and parsed as a list of
                        // BannerInfoDB.
                        List<BannerInfoDB> list = GsonConverter.getInstance().callList(GsonConverter.getInstance().encode(result.get("data")), BannerInfoDB.class);
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        // The empty list has already returned above, so nextInt gets at least 1
                        // and picks an index from 0 to size - 1.
                        int ran = new Random().nextInt(list.size());
                        String code = list.get(ran).getAdCode();
                        SpUtils.getInstance().put("SplashUrl", code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all pending ticks so a destroyed activity never starts MainActivity.
        handler.removeCallbacksAndMessages(null);
    }
}
