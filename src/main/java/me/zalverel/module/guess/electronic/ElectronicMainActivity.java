/*
 * Shows esports match categories as swipeable tabs, one fragment per category, for the sport given
 * by the sportFid intent extra. onCreate reads the intent extras, looks up the views, attaches an
 * empty pager adapter, then asks the server for the category list. A successful reply with status
 * "200" is turned into tabs by handleCategories and buildTabs. A failed or rejected reply shows
 * the network-empty view instead. The refresh button and MatchMainRefreshEvent rerun the request
 * through reload, and EventBus subscribers also switch tabs and pop the fragment back stack.
 */
package me.zalverel.module.guess.electronic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.event.MatchCurrentItemEvent;
import me.zalverel.bean.event.MatchMainEvent;
import me.zalverel.bean.event.MatchMainRefreshEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.MatchCategoryParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventCategoryListResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.guess.electronic.sort.PreMatchFragment;
import me.zalverel.module.guess.electronic.detail.roll.ElectronicRollBallFragment;
import me.zalverel.module.guess.soccer.rollball_series.SeriesFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LogUtil;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.adapter.TabPagerAdapter;

public class ElectronicMainActivity extends HciActivity implements View.OnClickListener {
    /**
     * Created once in initPager; each successful load replaces its fragments rather than building
     * a new adapter.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * The visibility of networkNullView is also the failure flag that reload reads to decide
     * whether to retry.
     */
    private View networkNullView,loadingView;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private EventCategoryListResp categoryResp;
    protected ArrayList<String> bannerUrls = new ArrayList<>();
    /**
     * Stays -1 until onDestroy runs; reload treats -1 as meaning nothing has loaded yet.
     */
    private long lastDestroyTime = -1;
    /**
     * Tab to open first, taken from the intent; -1 means none, and buildTabs resets it to -1 after
     * using it once.
     */
    private int index;
    private List<BannerInfoDB> bannerData = new ArrayList<>();
    private ImageView loadingImage;
    private String sportFid;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_match_main);
        StatusBarUtil2.setStatusBarColor(this, R.color.white);
        index = getIntent().getIntExtra("index", -1);
        sportFid = getIntent().getStringExtra("sportFid");
        title = getIntent().getStringExtra("title");
        // initView must run before initPager, which needs viewPager, and reload runs last because
        // it reads networkNullView.
        initView();
        initPager();
        reload(false);
    }

    /**
     * Packs the category fields into the fragment's argument bundle; the sport family id goes
     * under the key "sportFId", and index is the tab position.
     */
    private void addFragment(List<Fragment> alf, Fragment fragment, String ctaId, int index, String categoryTpl, String sportId,String sportFid) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("id", ctaId);
        args.putString("sportId", sportId);
        args.putString("sportFId", sportFid);
        args.putString("category_tpl", categoryTpl);

        args.putStringArrayList("banner", bannerUrls);
        // The cast is needed because the field is declared as List, while putSerializable takes a
        // Serializable.
        args.putSerializable("bannerData", (Serializable) bannerData);

        fragment.setArguments(args);
        alf.add(fragment);
    }


    /**
     * 重新加载赛事分类和赛事
     */
    private void reload(boolean isRefresh) {
        // A manual refresh hides the failure view and always sends the request, whatever state the
        // screen is in.
        if (isRefresh) {
            networkNullView.setVisibility(View.GONE);
            requestCategories(isRefresh);
        } else {
            // While lastDestroyTime is still -1 a non-refresh reload always requests; once it has
            // been set, it requests again only if the last attempt left the failure view showing.
            if (lastDestroyTime == -1) {    //第一次请求新数据
                requestCategories(isRefresh);
            } else if (networkNullView.getVisibility() == View.VISIBLE) { //获取新数据失败
                requestCategories(isRefresh);
            }
        }
    }

    /**
     * 请求电竞 赛事分类
     */
    private void requestCategories(final boolean refresh) {
        ApiClient.getInstance().postWithDialog(this, R.string.load_pay, false, false, this,
                ApiUrls.EVENT_CATEGORY_LIST, new MatchCategoryParams(sportFid), EventCategoryListResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        // The cast holds because EventCategoryListResp.class was given as the
                        // response type.
                        final EventCategoryListResp categoryListResp = (EventCategoryListResp) resp;
                        handleCategories(categoryListResp, refresh);
                    }


                    @Override
                    public void onFail(int i, String s) {
                        //加载空页面
                        networkNullView.setVisibility(View.VISIBLE);
                        LogUtil.logError("statusCode=" + i + "  ,error_msg=" + s);
                    }
                });
    }

    private void initPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initView() {
        loadingView = findViewById(R.id.ll_loading);
        loadingImage = (ImageView) findViewById(R.id.loading);
        networkNullView = findViewById(R.id.viewNetworkNull);
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title)?"电竞竞猜":title);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTab);
        viewPager = (ViewPager) findViewById(R.id.guess_matchlist_contains);
        findViewById(R.id.imgRefresh).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.imgRefresh:
                reload(true);
            default:
                break;
        }
    }

    /**
     * 电竞分类
     */
    private void handleCategories(EventCategoryListResp categoryResp, boolean refresh) {
        // The failure view is hidden first, so only a null reply or a status other than "200"
        // leaves it showing. For example, status "500" shows it and keeps whatever tabs were
        // already built.
        this.categoryResp = categoryResp;
        networkNullView.setVisibility(View.GONE);
        if (categoryResp == null || !categoryResp.getStatus().equals("200")) {
            networkNullView.setVisibility(View.VISIBLE);
        } else {
            buildTabs(this.categoryResp.getData().getCategory_list());
        }
    }

    /**
     * 电竞分类
     */
    private void buildTabs(List<EventCategoryListResp.DataBean.CategoryListBean> categoryList) {
        // A null or empty list changes nothing, so the old tabs stay and the failure view stays
        // hidden.
        if (categoryList != null && categoryList.size() > 0) {
            ArrayList<Fragment> alf = new ArrayList<>();
            String[] arrTabName = new String[categoryList.size()];
            for (int i = 0; i < categoryList.size(); i++) {
                EventCategoryListResp.DataBean.CategoryListBean category = categoryList.get(i);
                // Label is the name plus the event count in parentheses; for example, name "A"
                // with total 12 gives "A(12)".
                arrTabName[i] = category.getCategory_name() + "(" + category.getEvent_total() + ")";
                // Chooses the fragment from the template: "Pre", "Inplay" and "Comb" each get
                // their own fragment, and any other value, null included, gets
                // ElectronicListFragment. Calling equals on the literal keeps a null template out
                // of harm.
                if ("Pre".equals(category.getCategory_tpl())) {
                    addFragment(alf, new PreMatchFragment(), category.getCategory_id(), i, category.getCategory_tpl(), category.getSport_id(),category.getSport_fid());
                }else if("Inplay".equals(category.getCategory_tpl())){
                    addFragment(alf, new ElectronicRollBallFragment(), category.getCategory_id(), i, category.getCategory_tpl(), category.getSport_id(),category.getSport_fid());

                }else if("Comb".equals(category.getCategory_tpl())){
                    addFragment(alf, new SeriesFragment(), category.getCategory_id(), i, category.getCategory_tpl(), category.getSport_id(),category.getSport_fid());

                }
                else {
                    addFragment(alf, new ElectronicListFragment(), category.getCategory_id(), i, category.getCategory_tpl(), category.getSport_id(),category.getSport_fid());
                }
            }
            // Every category adds exactly one fragment, so alf and arrTabName have the same length
            // and the same order.
            pagerAdapter.setData(alf, null);
            pagerAdapter.notifyDataSetChanged();
            // The starting tab is applied only on the first successful build, so later refreshes
            // keep the tab the user is on.
            if(index!=-1){
                viewPager.setCurrentItem(index);
                index = -1;
            }
            // Tabs are bound only after the adapter holds the new fragments, so the titles line up
            // with the pages.
            tabLayout.setViewPager(viewPager, arrTabName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recording the time marks that a load cycle has passed; cancel drops pending HTTP calls
        // registered under this activity.
        lastDestroyTime = System.currentTimeMillis();
        myOkHttp.cancel(this);
    }

    @Subscribe
    public void refreshEvent(MatchMainRefreshEvent matchMainRefreshEvent) {
        // Passes the event's flag on, so a false flag follows the first-load/failed-load rules in
        // reload.
        reload(matchMainRefreshEvent.isRefresh());
    }

    @Subscribe
    public void currentItemEvecnt(MatchCurrentItemEvent matchCurrentItemEvent) {
        // Switches the pager to the page index the event carries.
        viewPager.setCurrentItem(matchCurrentItemEvent.getIndex());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void popBackStackEvent(MatchMainEvent event) {
        // Pops the top back-stack entry, then posts the event's index again as a
        // CurrentFragmentEvent.
        getSupportFragmentManager().popBackStack();
        EventBus.getDefault().post(new CurrentFragmentEvent(event.getIndex()));
    }
}
