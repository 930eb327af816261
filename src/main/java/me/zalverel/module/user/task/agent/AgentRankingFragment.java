/*
 * Shows an earnings ranking list with the user's own ranking in a list header, under a title bar
 * that fades in as the list scrolls. Pull-to-refresh runs RankingTask, which sends the stored uid
 * and token, then fills the header views and replaces rankList. The scroll listener that drives
 * the fade is installed only after the header has been laid out once, because the fade depends on
 * the header's measured height.
 */
package me.zalverel.module.user.task.agent;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InvitationApi;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AgentRankingInfo;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.task.agent.apprentice.RankingAdapter;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.views.ScrollListView;

import org.json.JSONObject;

public class AgentRankingFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ImageView backImage;
    private TextView titleText;

    private MaterialRefreshLayout refreshLayout;
    private ScrollListView rankingList;

    private RankingAdapter rankingAdapter;
    private View headView, headLine;

    /**
     * The adapter's rows; each successful refresh clears it and refills it.
     */
    private List<AgentRankingInfo.AgentRankingItemInfo> rankList = new ArrayList<>();

    /**
     * The last parsed ranking response.
     */
    private AgentRankingInfo rankingInfo;

    private ImageView myUserImage;
    private TextView myRankingText, myUserName, myBeanText;

    //头部高度
    private int headHeight;

    public AgentRankingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across view recreation, so initView runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_agent_ranking_main, container, false);
            initView();
        }

        return rootView;
    }

    @Override
    protected void initView() {
        headView = rootView.findViewById(R.id.viewHead);
        backImage = (ImageView) rootView.findViewById(R.id.img_back);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        headLine = rootView.findViewById(R.id.viewHeadLine);


        // The bar starts transparent, with the title and divider hidden and the light back icon,
        // which is the same state the scroll listener sets at y <= 0.
        headView.setBackgroundColor(0x00000000);
        backImage.setImageResource(R.drawable.back);
        titleText.setText(R.string.top_rate);
        titleText.setAlpha(0);

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refreshView);
        // Load-more is off, and onRefreshLoadMore below does nothing.
        refreshLayout.setLoadMore(false);
        rankingList = (ScrollListView) rootView.findViewById(R.id.listRanking);
        rankingAdapter = new RankingAdapter(getContext(), rankList);
        rankingList.setAdapter(rankingAdapter);
        setupTopHeader(rankingList);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A new task is created for each refresh.
                new RankingTask().execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            }

        });

        // Clicks on viewRoot match no case in onClick, so they do nothing there.
        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
        rootView.findViewById(R.id.viewBack).setOnClickListener(this);
    }

    public void setupTopHeader(final ScrollListView listView) {
        // Inflated with no parent and attached as the list's header below.
        View topHeadView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_agent_ranking_top, null);
        myUserImage = (ImageView) topHeadView.findViewById(R.id.imgMyUser);
        myUserName = (TextView) topHeadView.findViewById(R.id.textMyUser);
        myRankingText = (TextView) topHeadView.findViewById(R.id.textMyRankingNum);
        myBeanText = (TextView) topHeadView.findViewById(R.id.textMyBean);


        final View view = topHeadView.findViewById(R.id.viewTop);
        ViewTreeObserver observer = view.getViewTreeObserver();
        // A view's height is 0 until it has been laid out. The listener removes itself, so it runs
        // once, and it stores the real height before installing the scroll listener that needs it.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                headHeight = view.getHeight();
                listView.setScrollListener(new ScrollListView.ScrollListener() {
                    @Override
                    public void onScroll(int y) {
                        //滑至顶部，修改控件色值和透明度
                        if (y <= 0) {
                            headView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            titleText.setAlpha(0);
                            backImage.setImageResource(R.drawable.back);
                            headLine.setAlpha(0);
                        } else if (y <= headHeight) {
                            // Linear fade over the header's height: with headHeight 400, y 100
                            // gives alpha 0.25 and background alpha 63; y 300 gives 0.75 and 191.
                            float alpha = (float) y / headHeight;
                            headView.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
                            titleText.setAlpha(alpha);
                            headLine.setAlpha(alpha);
                            // The back icon changes to the dark one once the bar is more than half
                            // opaque.
                            if (alpha <= 0.5) {
                                backImage.setImageResource(R.drawable.back);
                            } else {
                                backImage.setImageResource(R.drawable.back_black);
                            }
                        } else {
                            // Past the header's height the bar stays fully white, with the title,
                            // divider and dark icon all shown.
                            headView.setBackgroundColor(Color.argb(255, 255, 255, 255));

                            titleText.setAlpha(1f);
                            backImage.setImageResource(R.drawable.back_black);
                            headLine.setAlpha(1);
                        }
                    }
                });
                refreshLayout.updateListener();
            }
        });
        listView.addHeaderView(topHeadView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewBack:
                // Back closes this screen by popping the fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // refreshLayout is null if initView never ran; otherwise any running refresh indicator is
        // stopped.
        if (refreshLayout == null) return;
        refreshLayout.finishRefresh();
    }

    class RankingTask extends LoadDialogTask {

        public RankingTask() {
            super(getContext(), -1, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // uid and token come from SpUtils with an empty default, and are turned into strings
            // by concatenation.
            return InvitationApi.getInstance().getRanking(new UserReq("" + SpUtils.getInstance().get("uid", ""), "" +
                    SpUtils.getInstance().get("token", "")));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Runs first, so the refresh indicator stops whatever the result is.
            refreshLayout.finishRefresh();

            if (result != null && (Boolean) result.get("status")) {
                HashMap list = (HashMap) result.get("data");
                // The data map is turned back into JSON and parsed as AgentRankingInfo; if parsing
                // gives null, the views are left unchanged.
                rankingInfo = GsonConverter.getInstance().call(new JSONObject(list).toString(), AgentRankingInfo.class);
                if(rankingInfo == null) return;
                // The personal and list sections are updated separately, so a missing section
                // keeps its earlier values.
                if(rankingInfo.personalInfo != null) {
                    ImageLoader.getInstance().loadImageWithError(getContext(), rankingInfo.personalInfo.getHeaderPic(), myUserImage, R.drawable.ic_user);
                    myRankingText.setText(rankingInfo.personalInfo.getRanking());
                    myUserName.setText(rankingInfo.personalInfo.getNickname());
                    myBeanText.setText(rankingInfo.personalInfo.getGains());
                }
                if(rankingInfo.rankList != null) {
                    rankList.clear();
                    rankList.addAll(rankingInfo.rankList);
                    rankingAdapter.notifyDataSetChanged();
                }
            } else {

                String errorText;
                // A null result shows a network or API prompt, chosen by connectivity; a failed
                // status shows the server's msg.
                if (result == null) {
                    if (!NetworkUtils.isNetworkAvailable(HciApplication.getAppContext())) {
                        String networkErrorPrompt = HciApplication.getAppContext().getResources().getString(R.string.networkErrorPrompt);
                        errorText = networkErrorPrompt;
                    } else {
                        String apiErrorPrompt = HciApplication.getAppContext().getResources().getString(R.string.apiErrorPrompt);
                        errorText = apiErrorPrompt;
                    }
                } else {
                    errorText = (String) result.get("msg");
                }

                // getContext is null when the fragment is detached, and then no dialog is shown.
                if (getContext() != null) {
                    Dialog mDialog = DialogUtils.createBaseDialog(getContext(), Gravity.CENTER, -1, errorText);
                    mDialog.show();
                }
            }
        }
    }

}
