/*
 * Shows a ranking list whose header holds the user's own rank, avatar, nickname and gains, under a
 * toolbar that fades from transparent to opaque white as the list scrolls. A pull to refresh runs
 * RankingTask, which fetches the ranking in the background with the stored uid and token. Its
 * result fills the header views and refills rankItems, the list the adapter was built on. A
 * missing response or a false status shows a centred dialog instead.
 */
package me.zalverel.module.user.task.agent;

import android.os.Bundle;
import android.view.View;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InvitationApi;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AgentRankingInfo;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.task.agent.apprentice.RankingAdapter;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.views.ScrollListView;

public class AgentRankingActivity extends HciActivity implements View.OnClickListener {

    private android.view.View headView;
    private android.widget.ImageView backImage;
    private android.widget.TextView titleText;
    private com.cjj.MaterialRefreshLayout refreshLayout;

    private ScrollListView rankingList;

    // 头部
    private android.widget.ImageView avatarImage;
    private android.widget.TextView nicknameText, rankingNumText, beanText;

    private android.view.View headLine;

    /**
     * Measured height of the header's top view, set on its first layout; the toolbar fade runs
     * over this many pixels of scroll.
     */
    private int headerHeight;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than reassigned.
     */
    private List<AgentRankingInfo.AgentRankingItemInfo> rankItems = new ArrayList<>();
    private RankingAdapter adapter;

    private AgentRankingInfo rankingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_ranking);

        initView();
    }

    @Override
    protected void initView() {
        setNavigationBarStatusBarTranslucent(this);

        headView = findViewById(R.id.viewHead);
        backImage = findViewById(R.id.img_back);
        titleText = findViewById(R.id.tv_title);
        headLine = findViewById(R.id.viewHeadLine);

        // Starts in the same state the scroll listener uses for scrollY <= 0: clear background,
        // hidden title, light back icon.
        headView.setBackgroundColor(0);
        backImage.setImageResource(R.drawable.back);
        titleText.setText(R.string.top_rate);
        titleText.setAlpha(0f);

        refreshLayout = findViewById(R.id.refreshView);
        // Only pull to refresh is used, so onRefreshLoadMore is left empty.
        refreshLayout.setLoadMore(false);

        rankingList = findViewById(R.id.listRanking);
        adapter = new RankingAdapter(this, rankItems);
        rankingList.setAdapter(adapter);
        addRankingHeader(rankingList);

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                new RankingTask().execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }
        });

        findViewById(R.id.viewRoot).setOnClickListener(this);
        findViewById(R.id.viewBack).setOnClickListener(this);

    }

    /**
     * 排行头布局
     *
     * @param listView scrollListView
     */
    public void addRankingHeader(final ScrollListView listView) {
        android.view.View headerView = android.view.LayoutInflater.from(this).inflate(R.layout.fragment_agent_ranking_top, null);

        avatarImage = headerView.findViewById(R.id.imgMyUser);
        nicknameText = headerView.findViewById(R.id.textMyUser);
        rankingNumText = headerView.findViewById(R.id.textMyRankingNum);
        beanText = headerView.findViewById(R.id.textMyBean);

        final android.view.View topView = headerView.findViewById(R.id.viewTop);
        topView.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout fires on every layout pass, so it unregisters at once to measure
                // and attach the scroll listener a single time.
                topView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                headerHeight = topView.getHeight();
                listView.setScrollListener(new ScrollListView.ScrollListener() {
                    @Override
                    public void onScroll(int scrollY) {
                        // If headerHeight stays 0, any positive scroll falls through to the fully
                        // opaque branch, so the division below never divides by zero.
                        if (scrollY <= 0) {
                            headView.setBackgroundColor(android.graphics.Color.argb(0, 255, 255, 255));
                            titleText.setAlpha(0);
                            backImage.setImageResource(R.drawable.back);
                            headLine.setAlpha(0f);
                        } else if (scrollY <= headerHeight) {
                            // The fade is linear, e.g. headerHeight 400 and scrollY 100 give scale
                            // 0.25 and background alpha 63 (63.75 truncated); the icon becomes
                            // back_black once scale passes 0.5, at scrollY 201.
                            float scale = (float) scrollY / headerHeight;
                            float alpha = (255 * scale);
                            headView.setBackgroundColor(android.graphics.Color.argb((int) alpha, 255, 255, 255));
                            titleText.setAlpha(scale);
                            headLine.setAlpha(scale);
                            if (scale <= 0.5) {
                                backImage.setImageResource(R.drawable.back);
                            } else {
                                backImage.setImageResource(R.drawable.back_black);
                            }
                        } else {
                            headView.setBackgroundColor(android.graphics.Color.argb(255, 255, 255, 255));
                            titleText.setAlpha(1);
                            backImage.setImageResource(R.drawable.back_black);
                            headLine.setAlpha(1f);
                        }
                    }
                });

                refreshLayout.updateListener();
            }
        });
        listView.addHeaderView(headerView);
    }


    @Override
    public void onClick(android.view.View v) {
        // Only viewBack has an action here; clicks on viewRoot reach this method but match no
        // branch.
        int id = v.getId();
        if (id == R.id.viewBack) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against refreshLayout not having been assigned before the activity is destroyed.
        if (refreshLayout == null) return;
        refreshLayout.finishRefresh();
    }

    /**
     * 请求排行榜单
     */
    class RankingTask extends LoadDialogTask {

        public RankingTask() {
            super(AgentRankingActivity.this, -1, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            InvitationApi invitationApi = InvitationApi.getInstance();
            // Uid and token come from SpUtils, defaulting to empty, and appending "" turns each
            // value into a String.
            UserReq userReq = new UserReq(SpUtils.getInstance().get("uid", "") + "", SpUtils.getInstance().get("token", "") + "");
            return invitationApi.getRanking(userReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            // Stops the refresh spinner before the result is checked, so it stops on success and
            // on failure alike.
            refreshLayout.finishRefresh();
            // Success needs a non-null map whose "status" entry is true.
            if (map != null && (boolean) map.get("status")) {
                HashMap<String, Object> dataMap = (HashMap<String, Object>) map.get("data");
                // The "data" map is encoded back to JSON and decoded into AgentRankingInfo.
                rankingInfo = GsonConverter.getInstance().call(GsonConverter.getInstance().encode(dataMap), AgentRankingInfo.class);
                // A payload that cannot be converted leaves the screen unchanged and shows no
                // dialog.
                if (rankingInfo == null) return;
                // 自己的排名信息
                if (rankingInfo.personalInfo != null) {
                    ImageLoader.getInstance().loadImageWithError(AgentRankingActivity.this, rankingInfo.personalInfo.getHeaderPic(), avatarImage, R.drawable.ic_user);
                    rankingNumText.setText(rankingInfo.personalInfo.getRanking());
                    nicknameText.setText(rankingInfo.personalInfo.getNickname());
                    beanText.setText(rankingInfo.personalInfo.getGains());
                }

                // 排行榜
                if (rankingInfo.rankList != null) {
                    rankItems.clear();
                    rankItems.addAll(rankingInfo.rankList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                String message;
                // A null map means no usable response: a network check decides between the network
                // prompt and the generic API prompt.
                if (map == null) {
                    // 判断网络是否可用
                    if (!NetworkUtils.isNetworkAvailable(HciApplication.getAppContext())) {
                        message = HciApplication.getAppContext().getResources().getString(R.string.networkErrorPrompt);
                    } else {
                        message = HciApplication.getAppContext().getResources().getString(R.string.apiErrorPrompt);
                    }
                } else {
                    // A response with a false status carries its own message under "msg".
                    message = (String) map.get("msg");
                }
                // Skips the dialog when the activity is already finishing, since the task can
                // complete after the user has left.
                if (!isFinishing()) {
                    DialogUtils.createBaseDialog(AgentRankingActivity.this, android.view.Gravity.CENTER, -1, message).show();
                }
            }
        }
    }
}
