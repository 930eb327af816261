/*
 * Shows the user's coco balance and binding state, plus navigation entries fetched from the
 * server, and routes taps on them to web pages, recharge screens or bind dialogs. onCreateView
 * runs the balance request and both nav requests every time the view is created. The balance
 * response writes the "cocoBound" preference and the cocoLoadFailed flag, which onClick and
 * handleNavClick read to decide whether to retry, open a page or ask the user to bind. Taps from
 * the two adapters, the EventBus CocoItemEvent and the tvMore view all go through handleNavClick,
 * which shares one 1000 ms debounce timestamp with onClick. Binding runs as a chain of dialogs
 * whose results come back through onActivityResult: code 4353 after binding opens the real-name
 * dialog, and 4354 after that opens the page held in certNav.
 */
package me.zalverel.module.competition.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.db.NavDB;
import me.zalverel.bean.req.CocoDetailsReq;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.RoomTabReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CocoLoginResp;
import me.zalverel.bean.resp.CocoNavResp;
import me.zalverel.bean.resp.CustomerNavResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.competition.coco.OtherItemAdapter;
import me.zalverel.module.competition.coco.UseAdapter;
import me.zalverel.module.guess.coco.CocoMainTempActivity;
import me.zalverel.module.user.BindCocoDialog;
import me.zalverel.module.user.CocoItemEvent;
import me.zalverel.module.user.CocoRealNameDialog;
import me.zalverel.module.user.recharge.BeansRechargeActivity;
import me.zalverel.module.x5.X5CocoActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.UserInfoManager;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.CocoStoreLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CocoExchangeFragment extends BaseFragment implements View.OnClickListener, OtherItemAdapter.OnOtherItemClickListener, UseAdapter.OnUseClickListener {

    private View rootView;

    private RecyclerView useRecycler;

    private RecyclerView otherRecycler;

    private CocoStoreLayout storeLayout;

    private TextView amountText;

    /**
     * Time in milliseconds of the last accepted tap, shared by onClick and handleNavClick; zero
     * means no tap has been taken yet, so the first tap always passes the debounce.
     */
    private long lastClickTime;

    /**
     * Nav entry whose tpl starts with "cert", taken from the "user" nav list; when several entries
     * match, the last one wins, and it stays null until that request succeeds.
     */
    private NavDB certNav;

    /**
     * Target of the "more" link, filled by the coco_store_list request; tapping tvMore does
     * nothing while it is null.
     */
    private String allUrl;

    /**
     * Set only when the balance request fails for a logged-in user; while true, tapping the
     * balance or a bind-dependent entry retries the load instead of navigating.
     */
    private boolean cocoLoadFailed = false;

    public static Fragment newInstance() {
        return new CocoExchangeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard stops a second registration; being registered from onCreate to onDestroy lets
        // onCocoItemClickEvent receive events even while the view is not created.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, but the balance and nav requests below run on every
        // call, so the data is fetched again each time the view comes back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_match_exchange, container, false);
            initView();
        }
        loadCocoBalance();
        loadNav();
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        useRecycler = (RecyclerView) rootView.findViewById(R.id.cocoUseRecycler);
        useRecycler.setNestedScrollingEnabled(false);
        useRecycler.setHasFixedSize(true);

        otherRecycler = (RecyclerView) rootView.findViewById(R.id.cocoOtherRecycler);
        amountText = (TextView) rootView.findViewById(R.id.tvCocoAmount);
        storeLayout = (CocoStoreLayout) rootView.findViewById(R.id.cocoStoreLayout);
        rootView.findViewById(R.id.viewCoco).setOnClickListener(this);

        rootView.findViewById(R.id.tvMore).setOnClickListener(this);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; code 17 comes from the LoginChecker calls,
        // 4353 from the bind dialog and 4354 from the real-name dialog.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 17:      //登录成功
                    UserInfoManager.getInstance().refreshUserInfo();
                    loadCocoBalance();
                    break;
                case 4353:
                    // After binding, the balance is reloaded to pick up the bound state, and the
                    // real-name step follows.
                    loadCocoBalance();
                    showVerifyDialog();
                    break;
                case 4354:
                    // certNav comes from the "user" nav request; if it has not arrived, the flow
                    // ends here with no page opened.
                    if (certNav == null) {
                        return;
                    }
                    openCocoPage(certNav.getTpl(), certNav.getUrl(), "实名认证");
                    break;
            }
        }
    }

    private void showVerifyDialog() {
        CocoRealNameDialog fragment = new CocoRealNameDialog();
        // Code 4354 sends this dialog's result to onActivityResult, which then opens the certNav
        // page.
        fragment.setTargetFragment(this, 4354);
        fragment.show(getActivity().getSupportFragmentManager(), "");
    }

    private void loadCocoBalance() {
        ApiClient.getInstance().post(this, ApiUrls.COCO_NAV, new RoomTabReq(), CocoNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                // Returns before touching the UI or preferences once the fragment has no context.
                if (getContext() == null) {
                    return;
                }
                CocoNavResp resp = (CocoNavResp) result;
                // Any response, even a non-200 one, clears the failure flag so later taps stop
                // retrying.
                cocoLoadFailed = false;
                if (resp != null && "200".equals(resp.getStatus()) && resp.getData() != null) {
                    String bound = resp.getData().getBound();
                    // Only bound "1" shows the amount at 30sp and stores "1" under "cocoBound";
                    // any other value shows the bind prompt at 15sp and clears the stored flag,
                    // which sends later entry taps to the bind dialog.
                    if ("1".equals(bound)) {
                        amountText.setText(resp.getData().getCoco_amount_str());
                        amountText.setTextSize(30);
                        SpUtils.getInstance().putString("cocoBound", bound);
                        LogUtil.debug("=============================>椰子分1");
                    } else {
                        amountText.setText("绑定椰子分");
                        amountText.setTextSize(15);
                        SpUtils.getInstance().putString("cocoBound", "");
                        LogUtil.debug("=============================>椰子分2");
                    }
                } else {
                    // A non-200 status or missing data shows the bind prompt but leaves the stored
                    // "cocoBound" value as it was.
                    amountText.setText("绑定椰子分");
                    amountText.setTextSize(15);
                    LogUtil.debug("=============================>椰子分3");
                }
                // This uid and token check only logs; it changes no state.
                String uid = SpUtils.getInstance().getString("uid", "");
                String token = SpUtils.getInstance().getString("token", "");
                if ("".equals(uid) || "".equals(token)) {
                    LogUtil.debug("=============================>椰子分4");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (getContext() == null) {
                    return;
                }
                String uid = SpUtils.getInstance().getString("uid", "");
                String token = SpUtils.getInstance().getString("token", "");
                // The retry text and flag are set only for a logged-in user (non-empty uid and
                // token); otherwise the text already shown stays.
                if (!"".equals(uid) && !"".equals(token)) {
                    cocoLoadFailed = true;
                    amountText.setText("获取失败，点击重试");
                    amountText.setTextSize(15);
                    LogUtil.debug("=============================>椰子分6");
                } else {
                    LogUtil.debug("=============================>椰子分5");
                }
            }
        });
    }

    private void loadNav() {
        // One request object serves both nav calls: nav_key "user" for the entry lists, then
        // "coco_store_list", set just before the second post, for the store pages.
        MoneyBallParams req = new MoneyBallParams();
        req.setNav_key("user");
        ApiClient.getInstance().post(this, ApiUrls.CUSTOMER_NAV, req, CustomerNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                List<NavDB> ccList = new ArrayList<>();
                List<NavDB> cocoList = new ArrayList<>();
                CustomerNavResp resp = (CustomerNavResp) result;
                // A missing or empty list returns without calling renderNavs, so any adapters
                // already shown stay in place.
                if (resp == null || resp.getData() == null || resp.getData().getNav_list() == null || resp.getData().getNav_list().size() < 1) {
                    return;
                }
                // Entries are sorted by tpl prefix: "cc" into the use list, "coco" into the other
                // list and "cert" into certNav; a null tpl or any other prefix is dropped. For
                // example tpls cc_sports, coco_a and cert_x give one entry each.
                for (int n = 0; n < resp.getData().getNav_list().size(); n++) {
                    if (resp.getData().getNav_list().get(n).getTpl() != null) {
                        if (resp.getData().getNav_list().get(n).getTpl().startsWith("cc")) {
                            ccList.add(resp.getData().getNav_list().get(n));
                        } else if (resp.getData().getNav_list().get(n).getTpl().startsWith("coco")) {
                            cocoList.add(resp.getData().getNav_list().get(n));
                        } else if (resp.getData().getNav_list().get(n).getTpl().startsWith("cert")) {
                            certNav = resp.getData().getNav_list().get(n);
                        }
                    }
                }
                renderNavs(ccList, cocoList);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });

        //导航页
        req.setNav_key("coco_store_list");
        ApiClient.getInstance().post(this, ApiUrls.CUSTOMER_NAV, req, CustomerNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                CustomerNavResp resp = (CustomerNavResp) result;
                if (resp != null && resp.getData() != null) {
                    //设置更多跳转地址
                    allUrl = resp.getData().getAll_url();

                    // allUrl is kept even when the list is empty; store pages are loaded only when
                    // there is at least one entry and the fragment still has an activity, because
                    // they are hosted by the child fragment manager.
                    if (resp.getData().getNav_list() != null && resp.getData().getNav_list().size() > 0 && getActivity() != null) {
                        storeLayout.loadNavPages(resp.getData().getNav_list(), getChildFragmentManager());
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }

        });
    }

    private void renderNavs(List<NavDB> ccList, List<NavDB> cocoList) {
        if (getContext() == null) {
            return;
        }
        //决定列数  ccList cocoList
        if (ccList != null && ccList.size() > 0) {
            // At most two cc entries are shown, and the horizontal grid gets one span per entry:
            // three entries are cut to two, giving a span count of 2.
            if (ccList.size() > 2) {
                ccList = ccList.subList(0, 2);
            }

            UseAdapter adapter = new UseAdapter(getLayoutInflater(), getContext(), ccList, this);
            useRecycler.setLayoutManager(new GridLayoutManager(getContext(), ccList.size(), LinearLayoutManager.HORIZONTAL, false));
            useRecycler.setAdapter(adapter);
        }
        if (cocoList != null && cocoList.size() > 0) {
            boolean isHorizontal;

            // Fewer than five coco entries fill one grid row with one column each, so four entries
            // give four columns; five or more switch to a horizontally scrolling list, and
            // isHorizontal tells the adapter which of the two layouts it is in.
            if (5 > cocoList.size()) {
                otherRecycler.setLayoutManager(new GridLayoutManager(getContext(), cocoList.size()));
                isHorizontal = false;
            } else {
                otherRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                isHorizontal = true;
            }
            OtherItemAdapter adapter1 = new OtherItemAdapter(getLayoutInflater(), getContext(), getActivity(), cocoList, isHorizontal, this);
            otherRecycler.setAdapter(adapter1);
        }

    }

    private void openCocoPage(final String tpl, final String url, final String title) {
        CocoDetailsReq req = new CocoDetailsReq();
        req.setTpl(tpl);
        // The COCO_LOGIN call for the entry's tpl runs behind a loading dialog; on a 200 reply the
        // returned base URL and the entry's url are joined by plain string concatenation, so a
        // base B and url u open the string B followed by u.
        ApiClient.getInstance().postWithDialog(getContext(), R.string.load_pay, true, true, this, ApiUrls.COCO_LOGIN, req, CocoLoginResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                CocoLoginResp resp = (CocoLoginResp) result;
                if (resp != null && "200".equals(resp.getStatus()) && resp.getData() != null) {
                    Intent intent = new Intent(getContext(), X5CocoActivity.class);
                    intent.putExtra("url", resp.getData().getUrl() + url);
                    intent.putExtra("type", "thirdParty");
                    intent.putExtra("title", title);
                    startActivity(intent);
                } else {
                    // A reply that is not 200 or lacks data shows the server's own message as a
                    // toast.
                    ToastUtil.show(HciApplication.getAppContext(), resp.getMsg(), 0, new boolean[]{true});
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.show(HciApplication.getAppContext(), "网络请求失败", 0, new boolean[]{true});
            }
        });
    }

    //登录椰子板
    private void showLoginDialog() {
        BindCocoDialog dialog = new BindCocoDialog();
        // Code 4353 returns the bind result to onActivityResult, which continues to the real-name
        // dialog.
        dialog.setTargetFragment(this, 4353);
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Adapter taps do not pass through onClick; handleNavClick applies the same debounce to them.
     */
    @Override
    public void onItemClick(String tpl, String url, String title) {
        handleNavClick(tpl, url, title);
    }

    @Override
    public void onUseClick(String tpl, String url, String title) {
        handleNavClick(tpl, url, title);
    }

    @Override
    public void onClick(View v) {
        // Taps within 1000 ms of the last accepted one, inclusive, are dropped: with lastClickTime
        // 5000, a tap at 6000 is ignored and one at 6001 goes through.
        if (lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.viewCoco:
                // A logged-out user is sent to login with request code 17, and the tap ends here.
                if (!LoginChecker.checkLogin(this, 17)) {
                    return;
                }
                if (cocoLoadFailed) {
                    loadCocoBalance();
                    return;
                }

                // A user already bound gets no action from the balance view; anyone else sees the
                // bind dialog.
                String isBind = SpUtils.getInstance().getString("cocoBound", "");
                if ("1".equals(isBind)) {
                    return;
                }
                showLoginDialog();
                break;
            case R.id.tvMore:
                if (null != allUrl) {
                    // 重置点击时间，避免被 handleNavClick 的防重复点击拦截
                    lastClickTime = 0;
                    // "all_url" matches no special tpl, so it takes the bound check and opens
                    // allUrl through openCocoPage, or shows the bind dialog for an unbound user.
                    handleNavClick("all_url", allUrl, "椰子商城");
                }
                break;
        }
    }

    private void handleNavClick(String tpl, String url, String title) {
        long currentTime = System.currentTimeMillis();
        // Uses the same lastClickTime as onClick, so an accepted tap anywhere blocks adapter and
        // event taps for the next second too.
        if (lastClickTime > 0 && lastClickTime + 1000 >= currentTime) {
            return;
        }
        lastClickTime = currentTime;
        if (!LoginChecker.checkLogin(this, 17)) {
            return;
        }
        if ("coco_diamonds".equals(tpl)) {    //获取钻石任务
            Map<String, String> map = new HashMap<>();
            map.put("user_item", "diamond_gain");
            // The diamond and top-up entries skip the bind check: the diamond entry posts a
            // RECHARGE MessageFragmentEvent through checkLoginAndPost, and top-up opens the
            // recharge screen with the entry title.
            LoginChecker.checkLoginAndPost(this, 17, new MessageFragmentEvent(MessageFragmentEvent.RECHARGE), true);
            return;
        } else if ("coco_beans_top_up".equals(tpl)) {
            Intent intent = new Intent(getContext(), BeansRechargeActivity.class);
            intent.putExtra("title", title);
            startActivity(intent);
            return;
        }
        // For all other entries a failed balance load is retried first, since the bind state it
        // sets is still unknown.
        if (cocoLoadFailed) {
            loadCocoBalance();
            return;
        }
        String isBind = SpUtils.getInstance().getString("cocoBound", "");
        // A bound user opens "cc_sports" in CocoMainTempActivity and every other tpl as a web
        // page; an unbound user falls through to the bind dialog.
        if ("1".equals(isBind)) {
            if ("cc_sports".equals(tpl)) {
                startActivity(new Intent(getContext(), CocoMainTempActivity.class));
            } else {
                openCocoPage(tpl, url, title);
            }
            return;
        }
        showLoginDialog();
    }

    /**
     * Entries raised as a CocoItemEvent take the same path as adapter taps, including the debounce
     * and the login check.
     */
    @Subscribe
    public void onCocoItemClickEvent(CocoItemEvent event) {
        handleNavClick(event.getTpl(), event.getUrl(), event.getTitle());
    }


}
