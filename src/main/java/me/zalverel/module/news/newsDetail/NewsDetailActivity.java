/*
 * Shows one news article with its author, a related match card and a list of related news.
 * onCreate reads the "articleid" extra, binds the views and calls loadDetail, which runs
 * DetailLoadTask against NewsMain using the uid and token stored in SpUtils. When the result
 * succeeds, onPostExecute parses it into NewsDetailsInfo and fills every view. It also stores
 * userId, competitionId and isFollowing, which the click handlers read later, so those handlers do
 * nothing useful until a load has succeeded. Tapping a related item reloads this same screen with
 * the new id. The follow button sends FollowTask, whose result flips the follow state.
 */
package me.zalverel.module.news.newsDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.api.NewsMain;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.bean.NewsDetailReq;
import me.zalverel.bean.NewsDetailsInfo;
import me.zalverel.bean.req.AttentioncopyreaderReq;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.resp.AttentioncopyreaderResp;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.SpUtils;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.module.news.newsDetail.adapter.NewsListAdapter;
import me.zalverel.views.CustomListView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 新闻详情页
 */
public class NewsDetailActivity extends HciActivity implements View.OnClickListener,NewsListAdapter.OnItemClickListener{

    /** 新闻标题 */
    private TextView titleView;

    /** 头像 */
    private ImageView userAvatar;

    /** 用户名称 */
    private TextView userNameView;

    /** 发布时间 */
    private TextView publishTimeView;

    /** 关注按钮 */
    private TextView followButton;

    /** 新闻内容 */
    private HtmlTextView contentView;

    /** 向上箭头布局 */
    private View upArrowLayout;

    /** 向上箭头布局文字 */
    private TextView upArrowText;

    /** 向上箭头布局图标 */
    private ImageView upArrowImage;

    /**
     * Holds only the id from the launching intent; later loads started from the related list pass
     * their ids straight to loadDetail and leave this field unchanged.
     */
    private String articleId;

    private TextView leagueNameView;
    private TextView startDateView;
    private ImageView homeIconView;
    private ImageView awayIconView;
    private TextView homeTeamView;
    private TextView itemNumView;
    private TextView awayTeamView;
    private CustomListView newsListView;
    private NewsListAdapter adapter;
    private ScrollView scrollView;

    private boolean isBusy = false;

    /**
     * Empty list handed to the adapter at creation; each later result reaches the adapter through
     * setNewsList, not by filling this list.
     */
    private List<NewsDetailsInfo.NewsListBean> newsList = new ArrayList<NewsDetailsInfo.NewsListBean>();

    /** 是否关注 */
    private boolean isFollowing = false;

    /** 关注状态 */
    private String followState;

    /** 用户id */
    private String userId;

    /** 竞猜id */
    private String competitionId;

    /**
     * The order of steps matters: the layout must be set before initView can find views, and
     * initView must run before loadDetail because the task's result writes into those views and
     * the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        Intent intent = getIntent();
        // Null when the extra is absent; it is then passed as is into the request.
        articleId = intent.getStringExtra("articleid");
        initView();
        loadDetail(articleId);
    }

    /**
     * Looks up the views, routes clicks to onClick and sets this activity as the adapter's item
     * listener, so tapping a related news item reloads this screen.
     */
    @Override
    protected void initView() {
        super.initView();

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_newsDetails);

        titleView = (TextView) findViewById(R.id.textNewsTitle);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        userAvatar = (ImageView) findViewById(R.id.imgUser);
        userNameView = (TextView) findViewById(R.id.textUserName);
        publishTimeView = (TextView) findViewById(R.id.textPublishTime);
        followButton = (TextView) findViewById(R.id.textGuanZhu);
        contentView = (HtmlTextView) findViewById(R.id.textNewsContent);
        upArrowLayout = findViewById(R.id.viewNewsUpArrow);
        upArrowText = (TextView) findViewById(R.id.textNewsUpArrow);
        upArrowImage = (ImageView) findViewById(R.id.imgNewsUpArrow);
        //默认隐藏向上箭头
        upArrowLayout.setVisibility(View.INVISIBLE);

        findViewById(R.id.img_back).setOnClickListener(this);
        followButton.setOnClickListener(this);
        upArrowLayout.setOnClickListener(this);
        findViewById(R.id.viewOtherMatch).setOnClickListener(this);
        findViewById(R.id.ll_HotMatch).setOnClickListener(this);

        leagueNameView = (TextView) findViewById(R.id.tv_leagueShortName);
        startDateView = (TextView) findViewById(R.id.tv_startDate);
        homeIconView = (ImageView) findViewById(R.id.img_homeTeamIcon);
        awayIconView = (ImageView) findViewById(R.id.img_awayTeamIcon);
        homeTeamView = (TextView) findViewById(R.id.tv_homeTeam);
        itemNumView = (TextView) findViewById(R.id.tv_itemNum);
        awayTeamView = (TextView) findViewById(R.id.tv_awayTeam);

        newsListView = (CustomListView) findViewById(R.id.lv_newsList);
        adapter = new NewsListAdapter(this,newsList);
        adapter.setOnItemClickListener(this);
        newsListView.setAdapter(adapter);


    }



    /**
     * Dispatches on view id; any id without a case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;

            case R.id.textGuanZhu:
                // Stops here unless LoginChecker reports a logged-in user.
                if (!LoginChecker.isLogin(NewsDetailActivity.this))
                    return;

                // userId stays empty until a detail load succeeds, so taps before then are
                // ignored.
                if (TextUtils.isEmpty(userId))
                    return;

                // followState is the target state, not the current one: when already following it
                // sends "0" to unfollow, otherwise "1" to follow.
                if(isFollowing){
                    followState = "0";
                }else {
                    followState = "1";
                }
                // isFollowing and the button text are left unchanged here; FollowTask changes them
                // only after the server reports success.
                new FollowTask(NewsDetailActivity.this).execute(
                        new AttentioncopyreaderReq(userId, followState)
                );

                break;

            case R.id.viewOtherMatch:
                // Posts a CurrentFragmentEvent carrying 2 for any subscriber, then closes this
                // screen.
                EventBus.getDefault().post(new CurrentFragmentEvent(2));
                finish();
                break;

            case R.id.ll_HotMatch:
                // competitionId is set only by a successful load; until then this click does
                // nothing.
                if (TextUtils.isEmpty(competitionId))
                    return;
                Intent intent = new Intent(NewsDetailActivity.this,MatchDetailActivity.class);
                intent.putExtra("competitionId",competitionId);
                startActivity(intent);
                break;

        }
    }

    /**
     * Missing stored values fall back to "". Each call starts a new task without stopping earlier
     * ones, so after quick repeated taps the task that finishes last decides what the screen
     * shows.
     */
    public void loadDetail(String articleId) {
        NewsDetailReq req = new NewsDetailReq(SpUtils.getInstance().getString("uid","") + "",
                SpUtils.getInstance().getString("token","") + "", articleId);
        new DetailLoadTask(this, req).execute();
    }

    /**
     * Reloads in place; the new result overwrites userId, competitionId and isFollowing for the
     * new article's author and match.
     */
    @Override
    public void onItemClick(String id) {
        loadDetail(id);
    }

    /**
     * 新闻详情查询
     */
    class DetailLoadTask extends LoadDialogTask {

        private NewsDetailReq request;

        DetailLoadTask(Context context,
                       NewsDetailReq request) {
            super(context, -1, true);
            this.request = request;
        }

        /**
         * Runs off the main thread and returns the raw response map that onPostExecute receives.
         */
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return requestDetail(params);
        }

        protected HashMap<String, Object> requestDetail(Void... params) {
            return NewsMain.getInstance().detail(request);
        }

        /**
         * The raw map is logged as JSON first. A null or empty map pops the support fragment back
         * stack and leaves the activity open. A false "status" changes nothing on screen.
         */
        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            if (map != null) {
                LogUtil.log("zq",new JSONObject(map).toString());
            }
            if (map == null || map.size() == 0) {
                // Only fragments are popped here; the activity itself is not finished.
                FragmentManager fm = getSupportFragmentManager();
                fm.popBackStack();
            } else {
                if ((Boolean) map.get("status")) {


                    //滚动到顶部
                    scrollView.smoothScrollTo(0,0);

                    // The "data" entry is expected to be a nested map; it is turned back into a
                    // JSON string so Gson can build the typed NewsDetailsInfo.
                    JSONObject json = new JSONObject((HashMap<String, Object>) map.get("data"));
                    NewsDetailsInfo detailsInfo = me.zalverel.util.GsonConverter.getInstance().call(
                            json.toString(), NewsDetailsInfo.class);

                    NewsDetailsInfo.ArticleBean articleBean = detailsInfo.getArticle();
                    NewsDetailsInfo.UserInfoBean userInfoBean = detailsInfo.getUserInfo();
                    NewsDetailsInfo.CompetitionBean competitionBean = detailsInfo.getCompetition();
                    List<NewsDetailsInfo.NewsListBean> newsListBeanList = detailsInfo.getNewsList();

                    titleView.setText(articleBean.getTitle());
                    // These three values are stored for the click handlers: the hot-match tap uses
                    // competitionId, and the follow tap uses userId and isFollowing.
                    competitionId = competitionBean.getCompetitionId();
                    isFollowing = userInfoBean.isIsFans();
                    userId = userInfoBean.getUserId();
                    // The label comes from the server's fan flag, so it matches isFollowing after
                    // every load.
                    followButton.setText(isFollowing ? "已关注" : "+ 关注");


                    me.zalverel.util.ImageLoader.getInstance().loadImage(NewsDetailActivity.this,
                            userInfoBean.getThumb(), userAvatar);
                    userNameView.setText(userInfoBean.getName());
                    publishTimeView.setText(competitionBean.getCompetitionTime());

                    String htmlString = detailsInfo.getArticle().getContent();
                    // Every opening p tag, with its attributes, is removed, and each closing tag
                    // becomes a line break. For example, "<p class=\"a\">Hi</p><p>Yo</p>" becomes
                    // "Hi<br />Yo<br />".
                    Pattern p = Pattern.compile("<p(.*?)>");
                    Matcher m = p.matcher(htmlString);
                    while (m.find()){
                        // String.replace removes every occurrence of the matched tag. The matcher
                        // keeps scanning the original text, so later matches of the same tag find
                        // nothing left to replace.
                        htmlString = htmlString.replace(m.group(0),"");
                    }
                    htmlString = htmlString.replace("</p>","<br />");

                    // Images inside the HTML are fetched by HtmlHttpImageGetter, with relative
                    // sources resolved against AppConfig2.baseUrl.
                    contentView.setHtml(htmlString,
                            new HtmlHttpImageGetter(contentView,
                                    AppConfig2.baseUrl, true));

                    leagueNameView.setText(competitionBean.getLeagueName());
                    startDateView.setText(competitionBean.getCompetitionTime());
                    me.zalverel.util.ImageLoader.getInstance().loadImage(NewsDetailActivity.this, competitionBean.getHomeTeamIcon(), homeIconView);
                    me.zalverel.util.ImageLoader.getInstance().loadImage(NewsDetailActivity.this, competitionBean.getAwayTeamIcon(), awayIconView);
                    homeTeamView.setText(competitionBean.getHomeTeam());
                    awayTeamView.setText(competitionBean.getAwayTeam());

                    // A null play list shows zero; otherwise the list size is shown, for example 3
                    // entries give "共3种玩法".
                    if(competitionBean.getPlayList() == null){
                        itemNumView.setText("共0种玩法");
                    }else{
                        itemNumView.setText("共" + competitionBean.getPlayList().size() + "种玩法");
                    }
                    // When the server sends no related list, the previous related items stay on
                    // screen.
                    if(newsListBeanList != null){
                        adapter.setNewsList(newsListBeanList);
                    }

                }

            }
        }
    }

    /**
     * 关注/取消关注作者
     */
    class FollowTask extends CallbackLoadTask {
        FollowTask(Context context) {
            super(context, -1, true);
        }

        /**
         * params[0] is the AttentioncopyreaderReq passed to execute in onClick.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return requestFollow((AttentioncopyreaderReq) params[0]);
        }

        protected HashMap<String, Object> requestFollow(AttentioncopyreaderReq... params) {
            return NewsMain.getInstance().attentioncopyreader(params[0]);
        }

        /**
         * The response map is parsed into AttentioncopyreaderResp. Only a true status toggles
         * isFollowing and the label. A false status or a null map leaves both unchanged, so the
         * button keeps showing the last confirmed state.
         */
        @Override
        protected void dispatchResult(HashMap map) {
            super.dispatchResult(map);
            if (map != null) {
                JSONObject json = new JSONObject(map);
                AttentioncopyreaderResp cr = new Gson().fromJson(json.toString(),
                        AttentioncopyreaderResp.class);
                if (cr.isStatus()) {
                    isFollowing = !isFollowing;
                    followButton.setText(isFollowing ? "已关注" : "+ 关注");
                }
            }
        }
    }

}
