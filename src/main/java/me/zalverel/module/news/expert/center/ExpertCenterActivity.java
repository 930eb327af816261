/*
 * Shows one expert's profile and articles, identified by the expertId intent extra. The profile
 * sits in a list header, and the articles appear below it through ExpertCenterAdapter over the
 * shared articles list. A pull-down runs HomecenterTask, which fetches profile and articles
 * through Expert.homecenter, fills the header and replaces the article list. Tapping the follow
 * label runs AttentionTask to follow or unfollow. On success it flips the label and posts
 * ExpertAttentionEvent, and each such event received by expertAttentionRefresh reloads the centre
 * without a dialog.
 */
package me.zalverel.module.news.expert.center;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.event.ExpertAttentionEvent;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.bean.req.ExpertHomecenterReq;
import me.zalverel.bean.resp.ExpertCenterResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.news.expert.center.adapter.ExpertCenterAdapter;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 专家个人中心
 */
public class ExpertCenterActivity extends HciActivity implements View.OnClickListener {
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;

    /**
     * Id of the expert shown, read once from the intent; it is -1 when the extra is absent.
     */
    private int expertId;
    private CircleImageView thumbnail;
    private TextView nameView;
    private TextView professionView;
    private TextView attentionView;
    private TextView introduceView;
    private TextView hitRateView;
    private TextView hitDescView;
    private TextView highestRedView;
    private TextView highestRedDescView;
    private ExpertCenterAdapter adapter;
    /**
     * Backing list handed to the adapter. HomecenterTask clears and refills it in place.
     */
    private List<ExpertCenterResp.DataBean.ArticleListBean> articles = new ArrayList<>();
    private TextView fansView;
    /**
     * Makes only the first pull-down refresh show the loading dialog.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_center);
        expertId = getIntent().getIntExtra("expertId", -1);
        initView();
        initAdapter();
        setNavigationBarStatusBarTranslucent(this);
    }

    private void initAdapter() {
        adapter = new ExpertCenterAdapter(this,this,articles,  -1, -1);
        listView.setAdapter(adapter);
        refreshLayout.updateListener();
    }

    @Override
    protected void initView() {
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.expertCenter_refresh);
        listView = (ListView) findViewById(R.id.lv_expertCenter);
        View headerView = LayoutInflater.from(this).inflate(R.layout.expert_center_header, listView, false);
        bindHeader(headerView);
        // As a list header, this view scrolls with the articles and takes list position 0, so
        // article rows are shifted by one position.
        listView.addHeaderView(headerView);
        refreshLayout.finishRefresh();
        // Load-more is off from the start, because the whole centre arrives in one response.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new CenterRefreshListener());
    }

    private void bindHeader(View headerView) {
        headerView.findViewById(R.id.img_back).setOnClickListener(this);
        headerView.findViewById(R.id.ll_wenhao).setOnClickListener(this);
        fansView = (TextView)headerView.findViewById(R.id.tvFans);
        thumbnail = (CircleImageView) headerView.findViewById(R.id.img_thumbnail);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        professionView = (TextView) headerView.findViewById(R.id.tv_profession);
        attentionView = (TextView) headerView.findViewById(R.id.tv_attention);
        introduceView = (TextView) headerView.findViewById(R.id.tv_introduce);
        hitRateView = (TextView) headerView.findViewById(R.id.tv_hitRate);
        hitDescView = (TextView) headerView.findViewById(R.id.tv_hitDesc);
        highestRedView = (TextView) headerView.findViewById(R.id.tv_highestRed);
        highestRedDescView = (TextView) headerView.findViewById(R.id.tv_highestRedDesc);
        attentionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_wenhao:
                DialogUtils.showSimpleDialog(this);
                break;
            case R.id.tv_attention:
              boolean loggedIn = LoginChecker.isLoggedIn(this);
                // When LoginChecker reports no login, this branch does nothing.
                if (loggedIn){
                    // The current label decides the action. If it reads 已关注 (followed), action 0
                    // is sent to unfollow; any other text sends action 1 to follow. The same
                    // action value goes to the task so it knows which label to set on success.
                    if (attentionView.getText().toString().equals("已关注")){
                        new AttentionTask(this,R.string.loading,true,0).execute(new ExpertAttentionReq[]{new ExpertAttentionReq(expertId,0)});
                    }else {
                        new AttentionTask(this,R.string.loading,true,1).execute(new ExpertAttentionReq[]{new ExpertAttentionReq(expertId,1)});
                    }
                }
                break;
        }
    }

    private void loadMore() {
        // Load-more simply re-requests the full centre without a dialog.
        requestCenter(false);
    }

    private void requestCenter(boolean showLoadDialog) {
        new HomecenterTask(this, R.string.load_pay, showLoadDialog)
                .execute(new ExpertHomecenterReq[]{new ExpertHomecenterReq(expertId)});
    }

    private void refreshData() {
        // Example: the first pull shows the modal dialog and clears firstLoad, and every later
        // pull loads silently.
        requestCenter(firstLoad);
        if (firstLoad) {
            firstLoad = false;
        }
    }
    class HomecenterTask extends CallbackLoadTask{
        public HomecenterTask(Context context, int msgRes, boolean modal) {
            super(context, msgRes, modal);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchCenter((ExpertHomecenterReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        protected HashMap<String, Object> fetchCenter(ExpertHomecenterReq... params) {
            try {
                // Waits 250 ms before the network call. An interrupt only prints the stack trace,
                // and the request still runs.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Expert.getInstance().homecenter(params[0]);
        }

        @Override
        protected void dispatchResult(HashMap map) {
            super.dispatchResult(map);
            // Stops the refresh indicator before parsing, so it ends even when map is null.
            refreshLayout.finishRefreshing();
            if (map != null){
               // Round-trips the untyped map through JSON into ExpertCenterResp.
               String respJson = GsonConverter.getInstance().encode(map);
                ExpertCenterResp expertCenterResp = new Gson().fromJson(respJson,ExpertCenterResp.class);
                ExpertCenterResp.DataBean.ExpertInfoBean expertInfo = expertCenterResp.getData().getExpertInfo();
                if (expertInfo != null){
                    ImageLoader.getInstance().loadImage(ExpertCenterActivity.this,expertInfo.getThumbnail(),thumbnail);
                    nameView.setText(expertInfo.getName());
                    professionView.setText(expertInfo.getProfession());
                    // The follow label is set from the server's isFans flag, which keeps the text
                    // that onClick reads in line with the server.
                    if (expertInfo.isIsFans()){
                        attentionView.setText("已关注");
                    }else {
                        attentionView.setText("+关注");
                    }
                    introduceView.setText(expertInfo.getIntroduce());
                    // Numbers are converted to strings before being passed to setText.
                    hitRateView.setText(expertInfo.getHitRate()+"");
                    hitDescView.setText(expertInfo.getHitDesc());
                    highestRedView.setText(expertInfo.getHighestRed()+"");
                    highestRedDescView.setText(expertInfo.getHighestRedDesc());
                    fansView.setText("粉丝  "+ expertInfo.getFans());
                }
                List<ExpertCenterResp.DataBean.ArticleListBean> articleList = expertCenterResp.getData().getArticleList();
                if (articleList != null){
                    // The article list is replaced rather than appended, so repeated refreshes do
                    // not duplicate entries. A null list leaves the old articles in place.
                    articles.clear();
                    articles.addAll(articleList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    class AttentionTask extends CallbackLoadTask{
        /**
         * 0 means unfollow and 1 means follow, matching the value sent in ExpertAttentionReq. It
         * picks the label to show on success.
         */
        private int action;
        public AttentionTask(Context context, int msgRes, boolean modal,int action) {
            super(context, msgRes, modal);
            this.action = action;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestAttention((ExpertAttentionReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        protected HashMap<String, Object> requestAttention(ExpertAttentionReq... params) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Expert.getInstance().attention(params[0]);

        }

        @Override
        protected void dispatchResult(HashMap map) {
            super.dispatchResult(map);
            // The label changes only when the reply carries a true status; otherwise it keeps its
            // old text.
            if (map != null && (Boolean) map.get("status")){
             if (action == 0){
                 attentionView.setText("+关注");
             }else {
                 attentionView.setText("已关注");
             }
                // Posted after the label change so that subscribers such as expertAttentionRefresh
                // reload the fan count and follow state from the server.
                EventBus.getDefault().post(new ExpertAttentionEvent());
            }
        }
    }

    class CenterRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            refreshData();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            loadMore();
        }
    }

    /**
     * Reloads the centre without a dialog whenever an ExpertAttentionEvent arrives here, including
     * the one AttentionTask posts.
     */
    @Subscribe
    public void expertAttentionRefresh(ExpertAttentionEvent event) {
          requestCenter(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
