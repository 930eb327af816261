/*
 * Shows a live room's gifts as pages in a dialog, lets the viewer pick one and send it, and shows
 * their gold bean balance. The constructor takes a cached gift list and the last selection.
 * onCreateView wires the views, optionally re-fetches the list over the network, and starts a
 * background balance lookup. Tapping a gift in the adapter stores selectedGiftId, selectedPage and
 * selectedIndex and reports them to giftCallback. The send button later posts that stored
 * selection. The canSend flag is cleared before each send request and set again in both request
 * callbacks, so repeat taps are ignored while a request is pending.
 */
package me.zalverel.module.news.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.bean.GiftInfoBean;
import me.zalverel.bean.SendGiftReq;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.news.live.adapter.GiftPagerAdapter2;
import me.zalverel.module.news.live.listener.GiftListener;
import me.zalverel.module.user.recharge.BeansRechargeActivity;
import me.zalverel.views.CirclePageIndicator;

import com.jpush.Analytics;

import org.greenrobot.eventbus.EventBus;

/**
 * The lint check for fragments is suppressed because all state comes through a constructor with
 * arguments, not through an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class GiftDialogFragment extends DialogFragment implements View.OnClickListener{

    private View rootView;

    private String anchorName;
    private boolean loadingShown;
    private String liveId;
    private String userId;

    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private GiftPagerAdapter2 giftAdapter;
    private TextView goldText;

    private String selectedGiftId;
    private int selectedPage;
    private int selectedIndex;

    private GiftListener giftCallback;

    private ImageView loadingImage;
    private View loadingLayout;
    private boolean canSend = true;

    private TranslateAnimation slideUpAnimation = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

    private TranslateAnimation slideDownAnimation = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

    /**
     * Holds the list shown as soon as the view is built, before any network load can replace it.
     */
    List<GiftInfoBean.DataBean.ListBean> gifts;

    /**
     * constructor
     */
    public GiftDialogFragment(String anchorName, GiftListener giftCallback, String liveId, String userId, List<GiftInfoBean.DataBean.ListBean> gifts, boolean loadingShown, String selectedGiftId, int selectedPage, int selectedIndex) {
        // The values are kept only in fields, and onCreateView and setupPager read them when the
        // view is built.
        this.anchorName = anchorName;
        this.liveId = liveId;
        this.userId = userId;
        this.giftCallback = giftCallback;
        this.gifts = gifts;
        this.loadingShown = loadingShown;
        this.selectedGiftId = selectedGiftId;
        this.selectedPage = selectedPage;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style value 2 is DialogFragment.STYLE_NO_FRAME, combined with the app's own theme.
        setStyle(2, R.style.sendStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_live_room_bottom_gift, container, false);
        initViews();
        setupPager();
        // The cached list goes into the adapter right away, so gifts appear even if loadGifts is
        // never called or fails.
        giftAdapter.setGifts(gifts);
        giftAdapter.notifyDataSetChanged();
        // A value of -1 means no earlier choice. If either value differs from -1, the pager opens
        // on the saved page. For example, page 1 and index 3 opens on the second page.
        if(-1 != selectedPage || -1 != selectedIndex) {
            indicator.setCurrentItem(selectedPage);
        }

        return rootView;
    }

    /**
     * initialize views
     */
    public void initViews() {

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerProp);

        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

        loadingImage = (ImageView) rootView.findViewById(R.id.imgLoading);

        loadingLayout = rootView.findViewById(R.id.viewLoading);

        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
        rootView.findViewById(R.id.viewBottom).setOnClickListener(this);
        rootView.findViewById(R.id.textGetGold).setOnClickListener(this);
        rootView.findViewById(R.id.textSend).setOnClickListener(this);
        goldText = (TextView) rootView.findViewById(R.id.textGold);

        // Only when the caller asks for loading is the spinner shown and the list fetched again;
        // otherwise the cached list stays as it is.
        if(loadingShown) {
            // 加载动画
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
            loadingImage.setAnimation(animation);
            loadingLayout.setVisibility(View.VISIBLE);
            loadGifts();
        }

        // The balance is looked up only when a uid is stored, since the wallet request needs a
        // known user.
        if(!"".equals(SpUtils.getInstance().get("uid", ""))) {
            new WalletTask().execute(new UserReq());
        }
    }

    /**
     * 加载礼物列表
     */
    private void loadGifts() {
        // On success the list in the adapter is replaced and handed back to giftCallback, so the
        // caller can cache it for the next dialog.
        ApiClient.getInstance().post(this, ApiUrls.GIFT_LIST, new BaseParams(), GiftInfoBean.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                GiftInfoBean rst = (GiftInfoBean)baseResp;
                loadingImage.clearAnimation();
                loadingLayout.setVisibility(View.GONE);
                if(rst != null) {
                    giftAdapter.setGifts(rst.getData().getList());
                    giftAdapter.notifyDataSetChanged();
                    // The indicator is refreshed because the new list may span a different number
                    // of pages.
                    indicator.refresh();
                    giftCallback.onGiftListLoaded(rst.getData().getList());
                }
            }

            @Override
            public void onFail(int errno, String msg) {
                // On failure only the spinner is hidden, and the list already in the adapter stays
                // on screen.
                loadingImage.clearAnimation();
                loadingLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 送礼
     */
    private void sendGift() {
        // The request sends the quantity "1" as a string, the stored uid as sender, userId as
        // receiver and the live room id.
        SendGiftReq req = new SendGiftReq(selectedGiftId, "1", (String) SpUtils.getInstance().get("uid", ""), userId, liveId);
        ApiClient.getInstance().post(this, ApiUrls.SEND_GIFT, req, GiftInfoBean.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                Analytics.onEvent(getContext(), "home_live_room_chat_gift_send");
                // canSend is set again before the status is checked, so a rejected send still
                // allows the next one.
                canSend = true;
                GiftInfoBean rst = (GiftInfoBean)baseResp;
                // Any status other than 200 shows the server's own message. The app context is
                // used because the dialog is dismissed before the response arrives.
                if(200 != rst.getStatus()) {
                    ToastUtil.show(HciApplication.getAppContext(), rst.getMsg(), Toast.LENGTH_SHORT, true);
                }
            }

            @Override
            public void onFail(int errno, String msg) {
                canSend = true;
                ToastUtil.show(HciApplication.getAppContext(), "发送失败", Toast.LENGTH_SHORT, true);
            }
        });

    }

    /**
     * 设置礼物投影列表
     */
    private void setupPager() {
        // The saved page and index are passed to the adapter together with the anchor, room and
        // user ids.
        giftAdapter = new GiftPagerAdapter2(HciApplication.getAppContext(), new GiftPagerAdapter2.OnGiftClickListener() {
            @Override
            public void onGiftClick(String giftId, int page, int index) {
                // The selection is stored here, and giftCallback.onGiftSent runs on this tap,
                // before any send request is made.
                selectedGiftId = giftId;
                selectedPage = page;
                selectedIndex = index;
                giftCallback.onGiftSent(selectedGiftId, selectedPage, selectedIndex);
            }
        }, anchorName, liveId, userId, selectedPage, selectedIndex);
        viewPager.setAdapter(giftAdapter);
        indicator.setViewPager(viewPager);
        indicator.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textGetGold:
                try {
                    // The STORE meta-data flag, which defaults to true, picks the route. When
                    // true, an EventBus event with value 3 is posted and MainActivity is opened.
                    // When false, the bean recharge screen opens with a title extra.
                    if(HciApplication.getAppContext().getPackageManager().getApplicationInfo(HciApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("STORE", true)) {
                        Analytics.onEvent(getContext(), "home_live_room_chat_gift_gain");
                        EventBus.getDefault().post(new CurrentFragmentEvent(3));
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    } else {
                        Intent intent = new Intent(getContext(), BeansRechargeActivity.class);
                        intent.putExtra("title", "金豆充值");
                        startActivity(intent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.textSend:
                // Without a network connection only a toast is shown, and canSend and the
                // selection stay unchanged.
                if(!NetworkUtils.isConnected(getContext())) {
                    // 网络连接已断开
                    ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, true);
                } else {
                    // 发送信息
                    if(null == selectedGiftId || "".equals(selectedGiftId)){
                        break;
                    }
                    if(!canSend) {
                        break;
                    }
                    // canSend is cleared before the request so that a quick second tap breaks out
                    // above.
                    canSend = false;
                    sendGift();
                    // The dialog closes right away without waiting for the result, which arrives
                    // later as a toast.
                    dismiss();
                }
                break;
            case R.id.viewBottom:
                // A listener that does nothing makes the bottom panel take its taps, so only taps
                // outside it, on viewRoot, close the dialog.
                break;
            case R.id.viewRoot:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The wallet request runs in doInBackground off the main thread, and the result is shown in
     * onPostExecute on the main thread.
     */
    class WalletTask extends AsyncTask<UserReq, HashMap<String, Object>, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... objects) {
            return fetchWallet(objects);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> ret) {
            onWalletLoaded(ret);
        }

        protected HashMap<String, Object> fetchWallet(UserReq... req) {
            // Only the first request passed to execute is used.
            return User.getInstance().getWallet(req[0]);
        }

        protected void onWalletLoaded(HashMap<String, Object> ret) {
            super.onPostExecute(ret);
            // A null result leaves the balance text as it was.
            if(ret == null){
                return ;
            }

            // The balance is shown only when msg equals "success". For example, a data map with
            // goldBeans 120 gives the text "金豆 : 120".
            if("success".equals(ret.get("msg"))) {
                int goldBeans = (int)((Map)ret.get("data")).get("goldBeans");
                goldText.setText("金豆 : " + goldBeans);
            }
        }

    }

}
