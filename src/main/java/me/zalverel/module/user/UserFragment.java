/*
 * Builds the user tab screen: login state, avatar, nickname and phone from SpUtils, fund balances,
 * an unread-message dot, a grid of service entries and a row of third-party entries loaded from
 * the server. onCreateView inflates and wires the views once, then starts the nav-list load and
 * the user-info refresh on every call, and onResume reloads the coco nav and fund balances while
 * uid and token are stored. Most taps go through a login check (request code 17) and then either
 * post a MessageFragmentEvent on EventBus or start an activity. The coco binding flow chains
 * BindCocoDialog (request 4353), CocoRealNameDialog (request 4354) and loadCocoDetails through
 * onActivityResult. lastClickTime is shared by onClick, onItemClick and handleCocoItem, so a tap
 * on any of them also blocks the others for one second.
 */
package me.zalverel.module.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;
import com.jpush.Analytics;
import com.jpush.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.db.NavDB;
import me.zalverel.bean.event.RefreshEvent;
import me.zalverel.bean.req.CocoDetailsReq;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.RoomTabReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CocoLoginResp;
import me.zalverel.bean.resp.CocoNavResp;
import me.zalverel.bean.resp.CustomerNavResp;
import me.zalverel.bean.resp.FundBalanceResp;
import me.zalverel.bean.resp.MsgCenterListBean2;
import me.zalverel.bean.resp.MsgListParams;
import me.zalverel.bean.resp.UpdateVersionResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.update.UpdateVersionDialog;
import me.zalverel.module.user.service.ServiceAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.AuthTokenTask;
import me.zalverel.task.UserInfoManager;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.AppUtil;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.LogUtil;
import me.zalverel.util.PermissionUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.server.ServerActivity;
import me.zalverel.module.guess.coco.CocoMainTempActivity;
import me.zalverel.module.guess.exchange.ExchangeMainActivity;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.module.user.recharge.BeansRechargeActivity;
import me.zalverel.module.x5.X5CocoActivity;
import me.zalverel.views.ThirdPartyLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements View.OnClickListener, ServiceAdapter.ItemClickListener {
    private String TAG = "UserFragment";
    private View rootView;
    private ImageView avatarImage;
    private View noLoginLayout;
    private View loggedInLayout;
    private TextView nicknameText;
    private TextView phoneText;
    private TextView goldCountText;
    private TextView diamondCountText;
    private TextView cocoAmountText;
    private RecyclerView serviceList;
    /**
     * Time in milliseconds of the last accepted tap; zero until the first tap, so the first tap is
     * never blocked.
     */
    private long lastClickTime;
    /**
     * The last nav entry whose tpl starts with "cert" in the latest nav list; stays null if none
     * arrived, and then the 4354 result is ignored.
     */
    private NavDB realNameNav;
    private ThirdPartyLayout thirdPartyLayout;
    private ImageView msgDot;
    private ImageView msgImage;
    private TextView auditTag;

    /**
     * Raw coco amount from the last bound coco nav response, passed as "balance" by openBalance;
     * null until a bound response has arrived.
     */
    private String cocoBalance;
    /**
     * Set when loadCocoNav fails while uid and token are stored, cleared by any successful
     * response; while set, coco taps retry loadCocoNav instead of opening anything.
     */
    private boolean cocoNeedsRebind = false;

    private View bindNoticeView;
    private View cocoView;
    /**
     * Set by BIND_COCO_SUCCESS so the next onResume opens the real-name dialog once and then
     * clears it.
     */
    private boolean refreshCocoPending = false;

    public static UserFragment newInstance() {
        UserFragment uf = new UserFragment();
        return uf;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 17:
                UserInfoManager.getInstance().refreshUserInfo();
                loadCocoNav();
                break;
            case 4353:
                // After a binding, the coco state is reloaded and the real-name dialog opened,
                // whose result returns here as 4354.
                loadCocoNav();                showRealNameDialog();
                break;
            case 4354:
                if (realNameNav == null) {
                    return;
                }
                // Uses the tpl and url of the cert entry kept by loadNavList.
                loadCocoDetails(realNameNav.getTpl(), realNameNav.getUrl(), "实名认证");
                break;
        }
    }

    private void showRealNameDialog() {
        // The target fragment and request code make the dialog's result arrive in onActivityResult
        // as 4354.
        CocoRealNameDialog cocorn = new CocoRealNameDialog();
        cocorn.setTargetFragment(this, 4354);
        cocorn.showDialog(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The audit tag is shown only when the stored avatarStatus is exactly "0"; a missing value
     * reads as "" and hides it.
     */
    private void refreshAuditVisibility() {
        String status = (String) SpUtils.getInstance().get("avatarStatus", "");
        if ("0".equals(status)) {
            auditTag.setVisibility(View.VISIBLE);
        } else {
            auditTag.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so views are looked up and listeners set
        // only the first time, while the nav list and user info are reloaded on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user, container, false);
            initView();
        }


        loadNavList();
        refreshUserInfo();
        // The isRegistered check stops a second registration, which EventBus rejects, when
        // onCreateView runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    protected void initView() {
        avatarImage = rootView.findViewById(R.id.userLogo);
        noLoginLayout = rootView.findViewById(R.id.viewNoLogin);
        loggedInLayout = rootView.findViewById(R.id.viewUserLogined);
        nicknameText = rootView.findViewById(R.id.textNickname);
        phoneText = rootView.findViewById(R.id.textPhone);
        goldCountText = rootView.findViewById(R.id.textGoldCount);
        diamondCountText = rootView.findViewById(R.id.diamond_count);
        cocoAmountText = rootView.findViewById(R.id.tvCocoAmount);
        rootView.findViewById(R.id.ivBindCocoClose).setOnClickListener(this);
        bindNoticeView = rootView.findViewById(R.id.rlBindCocoNotice);
        bindNoticeView.setOnClickListener(this);
        msgDot = rootView.findViewById(R.id.viewMsgNotice);
        serviceList = rootView.findViewById(R.id.userServiceRecycler);
        // Service entries are laid out four per row.
        serviceList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        auditTag = rootView.findViewById(R.id.tvAudit);
        msgImage = rootView.findViewById(R.id.viewMsg);
        thirdPartyLayout = rootView.findViewById(R.id.tpl);
        noLoginLayout.setOnClickListener(this);
        rootView.findViewById(R.id.viewMsg).setOnClickListener(this);
        rootView.findViewById(R.id.viewGold).setOnClickListener(this);
        cocoView = rootView.findViewById(R.id.viewCoco);
        cocoView.setOnClickListener(this);
        rootView.findViewById(R.id.viewDiamond).setOnClickListener(this);
        rootView.findViewById(R.id.viewUserRecharge).setOnClickListener(this);
        avatarImage.setOnClickListener(this);
    }

    /**
     * Runs on a network callback, so it returns if the fragment is no longer attached. The
     * third-party layout and the grid are only replaced when their list is non-empty; with an
     * empty basic list the previous adapter stays.
     */
    private void applyNavs(List<NavDB> basicList, List<NavDB> thirdPartyList) {
        if (getContext() == null || getActivity() == null) {
            return;
        }

        if (thirdPartyList.size() > 0) {
            thirdPartyLayout.setNavList(thirdPartyList, getActivity().getSupportFragmentManager());
        }

        // In debug builds an extra "switch_server" entry is appended, using the icon of the last
        // basic entry; onItemClick opens ServerActivity for it.
        if (AppConfig2.debugEnabled) {
            NavDB sw = new NavDB();
            sw.setName("切换服务器");
            sw.setTpl("switch_server");
            sw.setIcon(basicList.get(basicList.size() - 1).getIcon());
            basicList.add(sw);
        }

        if (basicList.size() > 0) {
            ServiceAdapter rsa = new ServiceAdapter(getActivity().getLayoutInflater(), getContext(), this, basicList);
            serviceList.setAdapter(rsa);
        }
    }

    /**
     * Requests the "user" nav list and sorts entries by tpl prefix: "cc" or "coco" go to the
     * third-party row, "u" to the service grid, "cert" is kept as realNameNav, and other or null
     * tpl values are dropped.
     */
    private void loadNavList() {
        MoneyBallParams mbp = new MoneyBallParams();
        mbp.setNav_key("user");
        ApiClient.getInstance().post(this, ApiUrls.userNav, mbp, CustomerNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                List<NavDB> list = new ArrayList<>();
                List<NavDB> thirdPartyList = new ArrayList<>();
                CustomerNavResp response = (CustomerNavResp) resp;
                // A missing or empty nav list leaves both views unchanged.
                if (response == null || response.getData() == null || response.getData().getNav_list() == null || response.getData().getNav_list().size() < 1) {
                    return;
                }
                for (int i = 0; i < response.getData().getNav_list().size(); i++) {
                    if (response.getData().getNav_list().get(i).getTpl() != null) {
                        // Example: "coco_diamonds" and "cc_sports" go to the third-party row,
                        // "u_mission" and "u_update" go to the grid, "cert_x" replaces
                        // realNameNav.
                        if (response.getData().getNav_list().get(i).getTpl().startsWith("cc") || response.getData().getNav_list().get(i).getTpl().startsWith("coco")) {
                            thirdPartyList.add(response.getData().getNav_list().get(i));
                        } else if (response.getData().getNav_list().get(i).getTpl().startsWith("u")) {
                            list.add(response.getData().getNav_list().get(i));
                        } else if (response.getData().getNav_list().get(i).getTpl().startsWith("cert")) {
                            realNameNav = response.getData().getNav_list().get(i);
                        }
                    }
                }
                applyNavs(list, thirdPartyList);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On failure the grid gets an adapter with no entries, so stale entries are
                // cleared.
                ArrayList list = new ArrayList();;
                if (getActivity() != null) {
                    ServiceAdapter rsa = new ServiceAdapter(getActivity().getLayoutInflater(), getContext(), UserFragment.this, list);
                    serviceList.setAdapter(rsa);
                }
            }
        });
    }

    public void startLogin() {
        Intent it = new Intent(getContext(), LoginActivity.class);
        // Request code 17 makes a successful login reach onActivityResult, which refreshes user
        // info and coco state.
        startActivityForResult(it, 17);
    }

    public void openMessageCenter() {
        // If login is needed, LoginHelper handles it with request code 17 and nothing is posted.
        if (LoginHelper.needLogin(this, 17)) {
            return;
        }
        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.USER_GUESS_LIST));
    }

    @Override
    public void onStart() {
        // The token task runs each time the fragment starts, before the superclass onStart.
        new AuthTokenTask().execute();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil2.setStatusBarMode(getActivity(), 0x100);
        // Both uid and token must be stored for the coco and balance requests; otherwise only the
        // logged-out view is refreshed.
        if (!"".equals(SpUtils.getInstance().get("uid", ""))
                && !"".equals(SpUtils.getInstance().get("token", ""))) {
            loadCocoNav();
            loadFundBalance();
        }
        refreshUserInfo();
        // Shows the real-name dialog once after a BIND_COCO_SUCCESS event; clearing the flag stops
        // it from reappearing on later resumes.
        if (refreshCocoPending) {
            showRealNameDialog();
            refreshCocoPending = false;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taps within one second of the last accepted tap are dropped; with lastClickTime 5000,
        // taps at 5900 and 6000 are ignored (the check uses >=) and a tap at 6001 is accepted.
        long now = System.currentTimeMillis();
        if (lastClickTime > 0 && lastClickTime + 1000 >= now) {
            return;
        }
        lastClickTime = now;

        // The map records which item was tapped for Analytics.onEvent at the end; the coco and
        // bind-notice cases add no entry, so the event is sent with an empty map for them.
        Map<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.viewNoLogin:
                map.put("user_item", "my_avatar");
                startLogin();
                break;
            case R.id.viewMsg:
                map.put("user_item", "inform");
                LoginChecker.postIfLogin(this, 17, new MessageFragmentEvent(MessageFragmentEvent.MESSAGE_MAIN), true);
                break;
            case R.id.viewGold:
                map.put("user_item", "doug_number");
                openBalance(0);
                break;
            case R.id.viewCoco:
                // A coco tap first needs login, then retries the coco nav if the last load failed,
                // then opens the coco balance (position 2) when bound or the bind dialog when not.
                if (LoginChecker.checkLogin(this, 17)) {
                    if (cocoNeedsRebind) {
                        loadCocoNav();
                        return;
                    }

                    // cocoBound is written "1" by loadCocoNav on a bound response and cleared by
                    // resetCocoBinding.
                    if ("1".equals(SpUtils.getInstance().get("cocoBound", ""))) {
                        openBalance(2);
                    } else {
                        showCocoBindDialog();
                    }
                }
                break;
            case R.id.viewDiamond:
                map.put("user_item", "diamond");
                openBalance(1);
                break;
            case R.id.viewUserRecharge:
                map.put("user_item", "diamond_gain");
                LoginChecker.postIfLogin(this, 17, new MessageFragmentEvent(MessageFragmentEvent.RECHARGE), true);
                break;
            case R.id.userLogo:
                map.put("user_item", "my_avatar");
                LoginChecker.postIfLogin(this, 17, new MessageFragmentEvent(MessageFragmentEvent.PERSONAL_SETTING), true);
                break;
            case R.id.rlBindCocoNotice:
                showCocoBindDialog();
                break;
            case R.id.ivBindCocoClose:
                // Clearing showBindNotice stops later loadCocoNav responses from showing the
                // notice again for this fragment instance.
                bindNoticeView.setVisibility(View.GONE);
                showBindNotice = false;
                break;
        }

        Analytics.onEvent(getContext(), "user_item", map);
    }

    private void showCocoBindDialog() {
        BindCocoDialog bcd = new BindCocoDialog();
        // Binding results come back as request code 4353.
        bcd.setTargetFragment(this, 4353);
        bcd.showDialog(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * accountType becomes the "position" value of the ACCOUNT_DETAIL event: 0 for the gold and
     * bill entries, 1 for diamonds, 2 for coco.
     */
    public void openBalance(int accountType) {
        if (LoginHelper.needLogin(this, 17)) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("position", accountType);
            // cocoBalance can still be null here if no bound coco response has been received.
            object.put("balance", cocoBalance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.ACCOUNT_DETAIL, object));
    }

    /**
     * With no threadMode given, EventBus calls this on whichever thread posts the event.
     */
    @Subscribe
    public void onMainThread(MessageUserEvent e) {
        String uid = SpUtils.getInstance().get("uid", "") + "";
        String token = SpUtils.getInstance().get("token", "") + "";
        switch (e.event) {
            case MessageUserEvent.LOGING:
                LoginHelper.needLogin(this, 17);
                break;
            case MessageUserEvent.USER_PWD_MODIFY_LOGOUT:
                PushManager.getInstance().onUserChanged(HciApplication.getAppContext());
                refreshUserInfo();
                LoginHelper.needLogin(this, 17);
                break;
            case MessageUserEvent.REFRESH:
                new AuthTokenTask().execute();
                break;
            case MessageUserEvent.INITDATA:
                refreshUserInfo();
                break;
            // Logout clears the coco binding and hides the bind notice before the view switches to
            // the logged-out state.
            case MessageUserEvent.USER_LOGOUT:
                PushManager.getInstance().onUserChanged(HciApplication.getAppContext());
                resetCocoBinding();
                bindNoticeView.setVisibility(View.GONE);
                refreshUserInfo();
                break;
            case MessageUserEvent.BIND_COCO_SUCCESS:
                // After a binding the coco nav is reloaded now, and the real-name dialog waits for
                // the next onResume through refreshCocoPending.
                loadCocoNav();
                refreshCocoPending = true;
                break;
            case MessageUserEvent.GETDATA:
                UserInfoManager.getInstance().refreshUserInfo();
                break;
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent e) {
        new AuthTokenTask().execute();
    }

    /**
     * Reads all shown profile values from SpUtils, so it must run after initView has set the view
     * fields. Logged in means both uid and token are non-empty; otherwise the counters are reset
     * to "0" and the default avatar is shown.
     */
    private void refreshUserInfo() {
        loadUnreadCount();
        // Missing nickname or phone shows three spaces rather than an empty text.
        nicknameText.setText(SpUtils.getInstance().get("nickname", "   ") + "");
        phoneText.setText(SpUtils.getInstance().get("phone", "   ") + "");
        String uid = SpUtils.getInstance().get("uid", "") + "";
        String token = SpUtils.getInstance().get("token", "") + "";
        if (!uid.equals("") && !token.equals("")) {
            noLoginLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            String headPic = SpUtils.getInstance().get("headPic", "") + "";
            // An empty headPic shows the bundled avatar; otherwise the image is loaded with the
            // same drawable as the error fallback.
            if (headPic.equals("")) {
                avatarImage.setImageResource(R.drawable.user_head);
            } else {
                ImageLoader.getInstance().loadImageWithError(getContext(), headPic, avatarImage, R.drawable.user_head);
            }
        } else {
            loggedInLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
            goldCountText.setText("0");
            diamondCountText.setText("0");
            cocoAmountText.setText("0");
            avatarImage.setImageResource(R.drawable.user_head);
        }

        refreshAuditVisibility();
    }

    /**
     * Requests the message list with "1" and shows the dot unless the response or its data is
     * missing or unread is exactly "0"; a failed request leaves the dot as it was.
     */
    protected void loadUnreadCount() {
        MsgListParams mlp = new MsgListParams(new UserReq(), "1");
        ApiClient.getInstance().post(this, ApiUrls.msgList, mlp, MsgCenterListBean2.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                MsgCenterListBean2 mclbr = (MsgCenterListBean2) resp;
                if (mclbr == null || mclbr.getData() == null || "0".equals(mclbr.getData().getUnread())) {
                    msgDot.setVisibility(View.GONE);
                } else {
                    msgDot.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }

    private void loadFundBalance() {
        MoneyBallParams mbp = new MoneyBallParams();
        ApiClient.getInstance().post(this, ApiUrls.fundBalance, mbp, FundBalanceResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                FundBalanceResp fundBalanceResp = (FundBalanceResp) resp;
                // Only a status of "200" with a balance list updates anything; otherwise the
                // counters keep their last values.
                if (fundBalanceResp == null || !"200".equals(fundBalanceResp.getStatus()) || fundBalanceResp.getData() == null || fundBalanceResp.getData().getBalance_list() == null) {
                    return;
                }
                for (int i = 0; i < fundBalanceResp.getData().getBalance_list().size(); i++) {
                    // fund_type "1" fills the gold counter and "goldBeans", "2" fills the diamond
                    // counter and "diamond"; other fund types are ignored.
                    if ("1".equals(fundBalanceResp.getData().getBalance_list().get(i).getFund_type())) {
                        goldCountText.setText(fundBalanceResp.getData().getBalance_list().get(i).getBalance_str());
                        SpUtils.getInstance().put("goldBeans", fundBalanceResp.getData().getBalance_list().get(i).getBalance_str());
                    } else if ("2".equals(fundBalanceResp.getData().getBalance_list().get(i).getFund_type())) {
                        diamondCountText.setText(fundBalanceResp.getData().getBalance_list().get(i).getBalance_str());
                        SpUtils.getInstance().put("diamond", fundBalanceResp.getData().getBalance_list().get(i).getBalance_str());
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Shows the bind label in place of the amount and clears cocoBound, so every "1" check treats
     * the account as unbound.
     */
    private void resetCocoBinding() {
        cocoAmountText.setText("绑定");
        SpUtils.getInstance().put("cocoBound", "");
    }

    private void loadCocoNav() {
        // The coco view is disabled while the request runs and re-enabled in both callbacks, so it
        // cannot be tapped again until the answer arrives.
        cocoView.setEnabled(false);
        RoomTabReq roomTabReq = new RoomTabReq();
        ApiClient.getInstance().post(this, ApiUrls.roomTab, roomTabReq, CocoNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                CocoNavResp cocoNavResp = (CocoNavResp) resp;
                // Any successful response clears the retry flag, even when it reports the account
                // as unbound.
                cocoNeedsRebind = false;
                if (cocoNavResp != null && "200".equals(cocoNavResp.getStatus()) && cocoNavResp.getData() != null) {
                    String bound = cocoNavResp.getData().getBound();
                    // Only bound "1" with status "200" counts as bound; anything else, including a
                    // missing body, shows the notice (unless it was closed) and resets the
                    // binding.
                    if ("1".equals(bound)) {
                        bindNoticeView.setVisibility(View.GONE);
                        cocoBalance = cocoNavResp.getData().getCoco_amount();
                        cocoAmountText.setText(cocoNavResp.getData().getCoco_amount_str());
                        SpUtils.getInstance().put("cocoBound", bound);
                        LogUtil.debug("=============================>椰子分1");
                    } else {
                            if (showBindNotice) {
                        bindNoticeView.setVisibility(View.VISIBLE);
                            }
                        resetCocoBinding();
                        LogUtil.debug("=============================>椰子分2");
                    }
                } else {
                        if (showBindNotice) {
                    bindNoticeView.setVisibility(View.VISIBLE);
                        }
                    resetCocoBinding();
                    LogUtil.debug("=============================>椰子分3");
                }
                // This check only logs; it changes no state.
                if ("".equals(SpUtils.getInstance().get("uid", "")) || "".equals(SpUtils.getInstance().get("token", ""))) {
                    LogUtil.debug("=============================>椰子分4");
                }
                cocoView.setEnabled(true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // A failure while logged in marks the coco state for a retry on the next coco tap;
                // a failure while logged out only logs.
                if (!"".equals(SpUtils.getInstance().get("uid", "")) && !"".equals(SpUtils.getInstance().get("token", ""))) {
                    cocoNeedsRebind = true;
                    LogUtil.debug("=============================>椰子分6");
                } else {
                    LogUtil.debug("=============================>椰子分5");
                }
                cocoView.setEnabled(true);
            }
        });
    }

    @Override
    public void onItemClick(NavDB nav) {
        String tpl = nav.getTpl();
        String url = nav.getUrl();
        long now = System.currentTimeMillis();
        // Shares lastClickTime with onClick and handleCocoItem, so one second after any accepted
        // tap all three ignore taps.
        if (lastClickTime > 0 && lastClickTime + 1000 >= now) {
            return;
        }
        lastClickTime = now;

        Map<String, String> map = new HashMap<>();
        if ("u_mission".equals(tpl)) {
            map.put("user_item", "daily_task");
            LoginChecker.postIfLogin(this, 17, new MessageFragmentEvent(MessageFragmentEvent.TASK_MAIN), true);
        } else if ("u_safe".equals(tpl)) {
            map.put("user_item", "account_security");
            LoginChecker.postIfLogin(this, 17, new MessageFragmentEvent(MessageFragmentEvent.USER_SETTING), true);
        } else if ("u_plan_prop".equals(tpl)) {
            map.put("user_item", "my_scheme");
            LoginChecker.postIfLogin(this, 17, new MessageFragmentEvent(MessageFragmentEvent.SCHEME_POP), true);
        } else if ("u_guess".equals(tpl)) {
            map.put("user_item", "my_guess");
            openMessageCenter();
        } else if ("u_bill".equals(tpl)) {
            map.put("user_item", "my_bill");
            openBalance(0);
        } else if ("u_coupon".equals(tpl)) {
            map.put("user_item", "my_discount");
            LoginChecker.postIfLogin(this, 17, new MessageFragmentEvent(MessageFragmentEvent.MY_COUPONS), true);
        } else if ("u_order".equals(tpl)) {
            map.put("user_item", "my_order");
            LoginChecker.postIfLogin(this, 17, new MessageFragmentEvent(MessageFragmentEvent.MY_ORDER), true);
        } else if ("u_vip".equals(tpl)) {
            map.put("user_item", "member_ship_privileges");
            // Opens the entry's own url as a web page after the login check.
            LoginChecker.openWebIfLogin(this, 17, nav.getUrl(), R.string.title_UserLevel, true);
        } else if ("u_about".equals(tpl)) {
            map.put("user_item", "about_us");
            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.ABOUT_US));
        } else if ("u_update".equals(tpl)) {
            //检查版本更新
            if (PermissionUtils.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ApiClient.getInstance().get(getContext(), R.string.updateVersion, false, this, url,
                        UpdateVersionResp.class, new ApiCallback() {
                            @Override
                            public void onSuccess(BaseResp resp) {
                                UpdateVersionResp updateVersionResp = (UpdateVersionResp) resp;

                                if (updateVersionResp == null || updateVersionResp.getData() == null) {
                                    return;
                                }
                                UpdateVersionResp.DataBean updateBean = updateVersionResp.getData();
                                // The server gives the version code as a string; it is parsed and
                                // compared to the installed one, e.g. installed 40 and remote "41"
                                // opens the update dialog, while remote "40" shows the up-to-date
                                // toast.
                                Integer versionCode = Integer.valueOf(updateBean.getVersionCode());

                                if (AppUtil.getVersionCode(getContext()) < versionCode) {
                                    UpdateVersionDialog updateVersionDialog = new UpdateVersionDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("updateBean", updateBean);
                                    updateVersionDialog.setArguments(bundle);
                                    updateVersionDialog.showDialog(getActivity().getSupportFragmentManager(), "updateVersion");
                                } else {
                                    ToastUtil.show(getContext(), "已是最新版本", 0, new boolean[0]);
                                }

                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {

                            }
                        });
            } else {
                PermissionUtils.requestPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 200);
            }
        } else if ("switch_server".equals(tpl)) {
            Intent switchServer = new Intent(getContext(), ServerActivity.class);
            startActivity(switchServer);
        }

        Analytics.onEvent(getContext(), "user_item", map);
    }

    /**
     * Handles coco entries after the same one-second debounce and a login check. The three coco_
     * tpl values below open their screens directly; every other tpl needs a bound coco account,
     * with "cc_sports" opening CocoMainTempActivity and the rest going through loadCocoDetails.
     */
    public void handleCocoItem(String tpl, String url, String name) {
        long now = System.currentTimeMillis();
        if (lastClickTime > 0 && lastClickTime + 1000 >= now) {
            return;
        }
        lastClickTime = now;

        if (!LoginChecker.checkLogin(this, 17)) {
            return;
        }

        if ("coco_diamonds".equals(tpl)) {
            Map<String, String> map = new HashMap<>();
            map.put("user_item", "diamond_gain");
            LoginChecker.postIfLogin(this, 17, new MessageFragmentEvent(MessageFragmentEvent.RECHARGE), true);
        } else if ("coco_beans_top_up".equals(tpl)) {
            Intent intent = new Intent(getContext(), BeansRechargeActivity.class);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if ("coco_beans_lucky_dip".equals(tpl)) {
            Intent exchangeIntent = new Intent(getContext(), ExchangeMainActivity.class);
            startActivity(exchangeIntent);
        } else {
            // A previous failed coco load is retried first and the tap goes no further.
            if (cocoNeedsRebind) {
                loadCocoNav();
                return;
            }

            if ("1".equals(SpUtils.getInstance().get("cocoBound", ""))) {
                if ("cc_sports".equals(tpl)) {
                    startActivity(new Intent(getContext(), CocoMainTempActivity.class));
                } else {
                    loadCocoDetails(tpl, url, name);
                }
            } else {
                showCocoBindDialog();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every request in this fragment is posted with the fragment as its tag, so cancelling by
        // tag keeps their callbacks from touching views after the view is destroyed.
        ApiClient.getInstance().cancelByTag(this);
    }

    /**
     * Posts the tpl with a progress dialog and, on status "200", opens X5CocoActivity at the
     * returned url with the entry url appended directly, e.g. returned "A" and entry url "B" give
     * "AB"; other responses show the server message and failures show a network error toast.
     */
    private void loadCocoDetails(String coco_tpl, String url, String name) {
        CocoDetailsReq cdr = new CocoDetailsReq();
        cdr.setTpl(coco_tpl);
        ApiClient.getInstance().postWithDialog(getContext(), R.string.load_pay, true, true, this, ApiUrls.cocoDetails,
                cdr, CocoLoginResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        CocoLoginResp cocoLoginResp = (CocoLoginResp) resp;
                        if (cocoLoginResp != null && "200".equals(cocoLoginResp.getStatus()) && cocoLoginResp.getData() != null) {
                            Intent intent = new Intent(getContext(), X5CocoActivity.class);
                            intent.putExtra("url", cocoLoginResp.getData().getUrl() + url);
                            intent.putExtra("type", "thirdParty");
                            intent.putExtra("title", name);
                            startActivity(intent);
                        } else {
                            ToastUtil.show(HciApplication.getAppContext(), cocoLoginResp.getMsg(), 0, new boolean[]{true});
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtil.show(HciApplication.getAppContext(), "网络请求失败", 0, new boolean[]{true});
                    }
                });
    }

    /**
     * Starts true and is cleared only by the close button; it decides whether an unbound coco
     * response may show the bind notice.
     */
    private boolean showBindNotice = true;

    @Subscribe
    public void onCocoItemClickEvent(CocoItemEvent cocoItemEvent) {
        handleCocoItem(cocoItemEvent.getTpl(), cocoItemEvent.getUrl(), cocoItemEvent.getName());
    }
}
