/*
 * Hosts three guess-list pages (pre-match, in-play, parlay) in a pager and runs a share mode that
 * is only reachable from the first page. In share mode a counter bar tracks selected items through
 * ShareCountEvent; the static shareCount and sharing fields hold that state, and each MyGuessEvent
 * resets the selection. Tapping a non-zero counter runs ShareInitTask, which asks ShareApi for a
 * share URL for the selected ids and then opens a share dialog. The dialog's error, completion and
 * cancel callbacks each leave share mode by clicking the cancel view.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.event.MyGuessEvent;
import me.zalverel.bean.event.ShareCountEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.StatusBarUtil2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyGuessMainActivity extends HciActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {


    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private LinearLayout shareCountLayout;
    private View rightMenuView;
    private View shareHintView;
    private TextView shareCountText;

    private TextView cancelView;

    /**
     * Ids picked for sharing; they are sent with the share request and cleared on every
     * MyGuessEvent and in onDestroy.
     */
    private List<Integer> selectedIds = new ArrayList<Integer>();

    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Static, so this count and the sharing flag are shared by all instances and are visible to
     * other classes; onDestroy resets both.
     */
    public static int shareCount;

    public static boolean sharing;

    private Animation downAnim;
    private Animation upAnim;

    private int startIndex = 0;//0赛前 1滚球 2串关

    /**
     * Guards the one-second hint, so repeated taps on an empty counter don't queue more hide
     * callbacks.
     */
    private boolean hintShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guess_main);
        StatusBarUtil2.setStatusBarColor(this, R.color.color_title);
        initViews();
        initAnimations();
    }

    private void initViews() {
        // The start page comes from the "index" extra and falls back to 0 when the extra is
        // absent.
        startIndex = this.getIntent().getIntExtra("index", 0);
        tabLayout = (SlidingTabLayout) findViewById(R.id.stlMyGuess);
        viewPager = (ViewPager) findViewById(R.id.vpMyGuess);
        viewPager.addOnPageChangeListener(this);
        shareCountLayout = (LinearLayout) findViewById(R.id.ll_shareCount);
        shareCountLayout.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.viewRightSubmit);
        cancelView.setText(R.string.cancel);
        cancelView.setOnClickListener(this);
        rightMenuView = findViewById(R.id.viewRightMenu);
        rightMenuView.setVisibility(View.VISIBLE);
        rightMenuView.setOnClickListener(this);

        MyGuessPagerFragment guessPagerFragment = new MyGuessPagerFragment();
        fragments.add(guessPagerFragment);
        fragments.add(new MyGuessTabFragment());
        fragments.add(new RollGuessTabFragment());

        // The array is sized from fragments, so these three titles must stay in the same order as
        // the fragments added above.
        String[] titles = new String[fragments.size()];
        titles[0] = "赛前";
        titles[1] = "滚球";
        titles[2] = "串关";

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);

        tabLayout.setViewPager(viewPager, titles);
        // An index of 3 or more is ignored and the pager stays on page 0. The share button and
        // cancel view belong to page 0, so they are hidden for any other start page.
        if (startIndex < fragments.size()) {
            if (startIndex != 0) {
                rightMenuView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
            }
            viewPager.setCurrentItem(startIndex);
        }
        shareHintView = findViewById(R.id.ll_shareHint);
        shareCountText = (TextView) findViewById(R.id.tv_shareCount);

        ImageView rightIconView = (ImageView) findViewById(R.id.rightIconView);
        rightIconView.setImageResource(R.drawable.ico_share_067ee7);

        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initAnimations() {
        downAnim = AnimationUtils.loadAnimation(this, R.anim.guess_share_down_anim);
        // Keeps the bar at the end state of each animation after it finishes, since both paths set
        // the bar VISIBLE and rely on the animation for its position.
        downAnim.setFillAfter(true);

        upAnim = AnimationUtils.loadAnimation(this, R.anim.guess_share_up_anim);
        upAnim.setFillAfter(true);
    }

    private void postMyGuessEvent() {
        EventBus.getDefault().post(new MyGuessEvent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shareCount:
                // The counter text mirrors shareCount, so "0" means nothing is selected.
                String count = shareCountText.getText().toString();
                if (count.equals("0")) {
                    if (!hintShowing) {
                        hintShowing = true;
                        shareHintView.setVisibility(View.VISIBLE);
                        // Hides the hint after 1000 ms and reopens the guard.
                        shareHintView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shareHintView.setVisibility(View.GONE);
                                hintShowing = false;
                            }
                        }, 1000);
                    }
                    return;
                } else {
                    // The title carries the selected count; for example, 3 picks fill the
                    // orderListTitle format with "3". The two trailing arguments are empty
                    // strings, and the URL is set later by ShareInitTask through setUrl.
                    shareTitle = HciApplication.getAppContext().getString(R.string.orderListTitle, count + "");
                    shareContent = HciApplication.getAppContext().getString(R.string.orderListContent);
                    shareParams = ShareContent.create(shareTitle, shareContent, "", "");
                    new ShareInitTask().execute();
                }
                break;
            case R.id.viewRightMenu:
                // Enters share mode: the counter bar animates up, the share button is swapped for
                // the cancel view, and the posted MyGuessEvent zeroes any earlier selection.
                sharing = true;
                shareCountLayout.setVisibility(View.VISIBLE);
                shareCountLayout.startAnimation(upAnim);
                rightMenuView.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new MyGuessEvent());
                break;
            case R.id.back:
                finish();
                break;
            case R.id.viewRightSubmit:
                // Leaves share mode; this branch is also reached through performClick from the
                // share dialog's error, complete and cancel callbacks.
                sharing = false;
                shareCountLayout.setVisibility(View.VISIBLE);
                shareCountLayout.startAnimation(downAnim);
                rightMenuView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                postMyGuessEvent();
                break;
        }
    }

    @Subscribe
    public void refreshEvent(MyGuessEvent event) {
        // Handles MyGuessEvent, which is posted on page changes and on entering or leaving share
        // mode. It clears the selection and shows a zero count on the grey background.
        selectedIds.clear();
        shareCount = 0;
        shareCountText.setText(shareCount + "");
        shareCountLayout.setBackgroundResource(R.color.color_cccccc);
    }

    @Subscribe
    public void guessListEvent(ShareCountEvent event) {
        // A true getCount() increments the counter and records the id; false decrements it and
        // drops list entries equal to the id. For example, a count of 2 followed by a deselect
        // becomes 1.
        if (event.getCount()) {
            shareCountText.setText((++shareCount) + "");
            selectedIds.add(event.getId());
        } else {
            shareCountText.setText((--shareCount) + "");
            // remove(i) takes the int overload here, so entries are removed by position.
            for (int i = 0; i < selectedIds.size(); i++) {
                if (selectedIds.get(i).equals(event.getId())) selectedIds.remove(i);
            }
        }
        // Grey while the count is 0, red otherwise.
        if (shareCount == 0) {
            shareCountLayout.setBackgroundResource(R.color.color_cccccc);
        } else {
            shareCountLayout.setBackgroundResource(R.color.red_e8272c);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Any page change resets the selection through refreshEvent before the header buttons are
        // updated.
        postMyGuessEvent();
        switch (i) {
            case 0:
                // Page 0 keeps share mode if it is active and shows the header button that matches
                // it.
                if (sharing) {
                    rightMenuView.setVisibility(View.GONE);
                    cancelView.setVisibility(View.VISIBLE);
                } else {
                    rightMenuView.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Leaving page 0 while sharing animates the counter bar down and ends share mode;
                // pages 1 and 2 show neither header button.
                if (sharing) {
                    shareCountLayout.setVisibility(View.VISIBLE);
                    shareCountLayout.startAnimation(downAnim);
                }
                sharing = false;
                rightMenuView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
                postMyGuessEvent();
                break;
            case 2:
                if (sharing) {
                    shareCountLayout.setVisibility(View.VISIBLE);
                    shareCountLayout.startAnimation(downAnim);
                }
                sharing = false;
                rightMenuView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
                postMyGuessEvent();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }



    /**
     * Gets the share URL for the current selection and opens the share dialog on success. The
     * request is made in doInBackground and the dialogs are shown in onPostExecute.
     */
    class ShareInitTask extends LoadDialogTask {

        ShareInitTask() {
            super(MyGuessMainActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            // Sends the type "Match" with selectedIds; the returned map is read below for
            // "status", "data" and "msg".
            return ShareApi.getInstance().list(new ShareReq("Match", selectedIds));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            super.onPostExecute(data);
            // A null result is shown as a network error and no share dialog opens.
            if (data == null) {
                DialogUtils.createBaseDialog(
                        MyGuessMainActivity.this, Gravity.CENTER, -1,
                        HciApplication.getAppContext().getString(R.string.networkErrorPrompt)
                ).show();
                return;
            }
            boolean status = (boolean) data.get("status");
            if (status) {
                // On success the "Url" entry of the nested data map becomes the share link; on
                // failure the "msg" text is shown in a dialog.
                HashMap<String, Object> dto = (HashMap<String, Object>) data.get("data");
                shareParams.setUrl((String) dto.get("Url"));
                showShareDialog();
            } else {
                DialogUtils.createBaseDialog(
                        MyGuessMainActivity.this, Gravity.CENTER, -1,
                        (String) data.get("msg")
                ).show();
            }
        }
    }

    private String shareTitle;
    private String shareContent;
    private ShareContent shareParams;
    private ShareDialog shareDialog;

    private void showShareDialog() {
        // sharePrepare and shareStarted do nothing. Error, completion and cancel each click the
        // cancel view, which leaves share mode and resets the selection through MyGuessEvent.
        shareDialog = new ShareDialog(MyGuessMainActivity.this, 3, new ShareListener(shareParams) {
            @Override
            public void sharePrepare(int flatform_code) {
            }

            @Override
            public void shareStarted() {
            }

            @Override
            public void onError(int errCode, String errMsg) {
                cancelView.performClick();
            }

            @Override
            public void onComplete(Object response) {
                // Only a completed share runs TaskShareTask, and it is started before share mode
                // is left.
                TaskShareTask shareTask = new TaskShareTask(2);
                shareTask.execute();
                cancelView.performClick();
            }

            @Override
            public void onCancel() {
                cancelView.performClick();
            }
        });
        // Anchored to the counter text and placed at the bottom centre.
        shareDialog.showAtLocation(shareCountText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static state outlives this activity, so it is reset here and the next instance
        // starts with no count and share mode off.
        shareCount = 0;
        sharing = false;
        selectedIds.clear();
    }
}
