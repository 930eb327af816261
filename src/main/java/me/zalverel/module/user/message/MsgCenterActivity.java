/*
 * Message centre screen with two pages, notices and announcements, linked to a custom nav bar and
 * an edit/delete button. onCreate registers with EventBus, builds the pages and requests the
 * centre summary; the response is posted to EventBus and comes back to msgCenterEvent, which sets
 * the nav bar's unread counts. Edit state lives in two static fields shared across classes:
 * editMode toggles with the tvDel button, and selectedIds holds the ids that deleteSelected sends
 * with action "1".
 */
package me.zalverel.module.user.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.req.MsgUpdateStatusParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MsgCenterResp;
import me.zalverel.bean.resp.MsgListParams;
import me.zalverel.bean.resp.UpdateStatusResp;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.MsgNavView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*消息中心*/
public class MsgCenterActivity extends AppCompatActivity implements View.OnClickListener, MsgNavView.TabListener {

    /**
     * Static, so it outlives this instance; onDestroy resets it to false, while selectedIds is
     * cleared only after a successful delete.
     */
    public static boolean editMode;
    public static List<String> selectedIds = new ArrayList<>();
    private MsgNavView navView;
    private TextView deleteButton;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private NoticeMessageFragment noticeFragment;
    private AnnounceMessageFragment announceFragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the register call in onCreate, so a destroyed activity stops receiving
        // MsgCenterResp events.
        EventBus.getDefault().unregister(this);
        editMode = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_msg_center);
        StatusBarUtil2.setTransparentStatusBar(this);
        initViews();
        initFragments();
        loadMsgCenter();
    }

    private void initFragments() {
        noticeFragment = new NoticeMessageFragment();
        // Page 0 is the notice list and page 1 the announcement list; onPageSelected relies on
        // this order to hide the delete button on page 1.
        fragments.add(noticeFragment);
        announceFragment = new AnnounceMessageFragment();
        fragments.add(announceFragment);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(tabPagerAdapter);
    }

    /*加载消息中心信息*/
    private void loadMsgCenter() {
        UserReq userReq = new UserReq();
        // Requests the summary with page "1"; a null response or null data is dropped and failures
        // are ignored, leaving the unread counts unchanged.
        MsgListParams params = new MsgListParams(userReq, "1");
        ApiClient.getInstance().post(this, ApiUrls.MSG_CENTER, params, MsgCenterResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                MsgCenterResp resp = (MsgCenterResp) result;
                if (resp == null || resp.getData() == null) return;
                EventBus.getDefault().post(resp);
            }

            @Override
            public void onFail(int stateCode, String msg) {

            }
        });
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        navView = (MsgNavView) findViewById(R.id.navMsg);
        // The cast picks the TabListener variant, since this activity is also a
        // View.OnClickListener.
        navView.setOnClickListener((MsgNavView.TabListener) this);
        deleteButton = (TextView) findViewById(R.id.tvDel);
        deleteButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vpMsg);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int state) {
                navView.setCheckItem(state);
                // Keeps the nav bar in step with swipes; with two pages, the delete button shows
                // only on page 0.
                if (state == 1) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Three-way toggle: outside edit mode a tap enters it and switches the label to del;
            // in edit mode with nothing selected a tap leaves it; with a selection a tap sends the
            // delete and stays in edit mode until the server confirms.
            case R.id.tvDel:
                // 编辑模式
                if (editMode) {
                    /*删除数据*/
                    if (selectedIds.size() == 0) {
                        deleteButton.setText(R.string.edit);
                        editMode = false;
                    } else {
                        deleteSelected();
                    }
                } else {// 非编辑模式
                    editMode = true;
                    deleteButton.setText(R.string.del);
                }
                // Runs after every tap on tvDel, even while a delete request is still pending, so
                // the notice list redraws for the new mode at once.
                noticeFragment.notifyListChanged();
                break;
        }
    }

    /*导航点击*/
    @Override
    public void onTabSelected(int itemId) {
        viewPager.setCurrentItem(itemId);
    }

    @Subscribe
    public void msgCenterEvent(MsgCenterResp resp) {
        if (resp != null && resp.getData() != null) {
            MsgCenterResp.DataBean data = resp.getData();
            // Only the nav bar's two counters change; the pages are not reloaded here.
            navView.setUnreadCounts(data.getNotice_unread(), data.getAnnounce_unread());
        }
    }

    private void deleteSelected() {
        MsgUpdateStatusParams params = new MsgUpdateStatusParams(new UserReq(), selectedIds);
        params.setAction("1");// 删除
        ApiClient.getInstance().post(this, ApiUrls.MSG_UPDATE_STATUS, params, UpdateStatusResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                UpdateStatusResp resp = (UpdateStatusResp) result;
                // On "200" the selection and edit mode are reset and the notice list's
                // refreshLayout.updateListener() is called; other statuses only show the server
                // message, and failures are ignored.
                if ("200".equals(resp.getStatus())) {
                    selectedIds.clear();
                    editMode = false;
                    deleteButton.setText(R.string.edit);
                    noticeFragment.refreshLayout.updateListener();
                } else {
                    ToastUtil.showToast(MsgCenterActivity.this, resp.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(int stateCode, String msg) {

            }
        });
    }
}
