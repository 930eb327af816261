/*
 * Shows the details of one parlay (series) order. onCreate binds the views, attaches an adapter to
 * the shared subItems list, and posts an order-info request for the orderSn passed in the Intent.
 * The success callback fills the status header, the amounts and the sub-bet list, and builds
 * shareContent. The share button runs ShareTask in the background to fetch a share URL into
 * shareContent, then opens a ShareDialog. Sharing therefore depends on the order having loaded
 * first.
 */
package me.zalverel.module.user.myguess.guessDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.ShareApi;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.OrderInfoParmas;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.OrderInfoResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.user.myguess.list.GuessSubItemAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.DateUtils;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;

import org.greenrobot.eventbus.EventBus;

/**
 * 串关订单详情
 */
public class MyGuessSeriesDetailActivity extends HciActivity implements View.OnClickListener {
    /**
     * Header view whose top margin is set to minus the status bar height after its first layout
     * pass.
     */
    private View statusView;
    private ImageView statusLogo;
    private TextView winValue;
    private ListView guessList;
    private TextView amountWin;
    private TextView guessTime;
    private TextView betAmount;
    private TextView orderSnView;
    private TextView opName;
    /**
     * Read from the "orderSn" Intent extra in loadOrderDetail and reused by ShareTask as the
     * shared order number.
     */
    private String orderSn;
    private GuessSubItemAdapter guessAdapter;
    /**
     * The adapter's backing list; it is changed in place and then notifyDataSetChanged is called,
     * so the reference must never be replaced.
     */
    private List<OrderInfoResp.DataBean.SubBean> subItems = new ArrayList<>();
    /**
     * Null until onSuccess receives data; the open-more click reads its full sub list.
     */
    private OrderInfoResp.DataBean orderData;
    private View openMoreView;
    private ShareDialog shareDialog;
    /**
     * Created in onSuccess with a bet-based title, rebuilt for won orders, and given its URL by
     * ShareTask just before the dialog is shown.
     */
    private ShareContent shareContent;
    private View shareView;
    /**
     * Label shown beside amountWin, switching between maximum-win and actual-win wording.
     */
    private TextView slipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guess_roll_series_detail);
        // Views must be bound before setupAdapter uses guessList, and the adapter must exist
        // before the request callback notifies it.
        initView();
        setupAdapter();
        loadOrderDetail();
        setNavigationBarStatusBarTranslucent(this);
    }

    private void setupAdapter() {
        guessAdapter = new GuessSubItemAdapter(this, subItems, R.layout.my_guess_detail_item);
        guessList.setAdapter(guessAdapter);
    }

    private void loadOrderDetail() {
        // Without this extra nothing is requested, and every view keeps its layout defaults.
        orderSn = getIntent().getStringExtra("orderSn");
        if (null == orderSn) {
            return;
        }
        // The response is parsed into OrderInfoResp and handed to the callback below as a
        // BaseResp.
        ApiClient.getInstance().postWithContext(this, false, this
                , ApiUrls.ORDER_INFO
                , new OrderInfoParmas(new UserReq(), orderSn), OrderInfoResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        // Loading is switched off before the null check, so it also ends when the
                        // response carries no data.
                        guessAdapter.setLoading(false);
                        OrderInfoResp orderInfoResp = (OrderInfoResp) baseResp;
                        if (orderInfoResp == null || orderInfoResp.getData() == null) {
                            return;
                        }
                        orderData = orderInfoResp.getData();
                        OrderInfoResp.DataBean.MainBean main = orderData.getMain();
                        List<OrderInfoResp.DataBean.SubBean> sub = orderData.getSub();
                        if (main != null) {
                            orderSnView.setText(main.getOrder_sn());
                            opName.setText("竞猜玩法: " + main.getOp_name());
                            // Default share text, built from the team pairing and the bet amount;
                            // only the won branch replaces it.
                            shareContent = ShareContent.create(HciApplication.getInstance().getString(R.string.orderBeInputTitle
                                    , main.getHome_team() + " VS " + main.getAway_team(), main.getAmount_bet())
                                    , HciApplication.getInstance().getString(R.string.orderBeInputContent), "", null);
                            String status = main.getStatus();
                            String winAmount = main.getAmount_win();
                            String amountMaxWin = main.getAmount_max_win();
                            String amountBtt = main.getAmount_bet();
                            betAmount.setText(amountBtt + "金豆");
                            guessTime.setText(DateUtils.formatDateTimeSafe(main.getBetting_time(), true));
                            // Status picks the header. "0" is pending and shows the maximum
                            // possible win. "1" or "4" is won and shows amount_win. "3" uses the
                            // zoupan image and amount_win. Any other value is failed, with an
                            // empty header and 0金豆. For example, status "4" with amount_win "120"
                            // shows 120金豆 and the success share text.
                            if (status.equals("0")) {
                                statusLogo.setImageResource(R.drawable.ic_order_waiting);
                                winValue.setText(HciApplication.getInstance().getString(R.string.orderWin_able, amountMaxWin));
                                slipper.setText(R.string.amount_max_win);
                                amountWin.setText(amountMaxWin + "金豆");
                            } else if (status.equals("1") || status.equals("4")) {
                                amountWin.setText(winAmount + "金豆");
                                statusLogo.setImageResource(R.drawable.ic_order_success);
                                winValue.setText(HciApplication.getInstance().getString(R.string.orderSuccess, winAmount));
                                shareContent = ShareContent.create(HciApplication.getInstance().getString(R.string.orderSuccessTitle
                                        , main.getHome_team() + " VS " + main.getAway_team(), winAmount)
                                        , HciApplication.getInstance().getString(R.string.orderSuccessContent), "", null);
                                slipper.setText(R.string.amount_win);
                            } else if (status.equals("3")) {
                                statusLogo.setImageResource(R.drawable.zoupan);
                                // Formatting this string is wrapped so an exception is only
                                // printed; slipper and amountWin are still set after it.
                                try {
                                    winValue.setText(HciApplication.getInstance().getString(R.string.order_zoupan, winAmount));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                slipper.setText(R.string.amount_win);
                                amountWin.setText(winAmount + "金豆");
                            } else {
                                statusLogo.setImageResource(R.drawable.ic_order_failed);
                                winValue.setText("");
                                slipper.setText(R.string.amount_win);
                                amountWin.setText("0金豆");
                            }
                        }
                        // At most two sub-bets are shown at first. Five subs show the first two
                        // and reveal the open-more view, two subs show both and hide it, and
                        // exactly three subs still show two.
                        if (sub != null && sub.size() > 0) {
                            if (sub.size() < 3) {
                                subItems.addAll(sub);
                                openMoreView.setVisibility(View.GONE);
                            } else {
                                subItems.addAll(sub.subList(0, 2));
                                openMoreView.setVisibility(View.VISIBLE);
                            }
                            guessAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
    }

    @Override
    protected void initView() {
        orderSnView = (TextView) findViewById(R.id.tvOrderSn);
        openMoreView = findViewById(R.id.tvOpenMore);
        openMoreView.setOnClickListener(this);
        shareView = findViewById(R.id.viewShare);
        shareView.setOnClickListener(this);
        statusView = findViewById(R.id.viewStatus);
        // The listener removes itself first so the margin is set only once. The negative margin
        // pulls the header up under the translucent status bar set in onCreate.
        statusView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                statusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusView.getLayoutParams();
                lp.topMargin = -StatusBarUtil2.getStatusBarHeight(HciApplication.getInstance());
            }
        });
        statusLogo = (ImageView) findViewById(R.id.imgStatusLogo);
        winValue = (TextView) findViewById(R.id.textWinValue);
        guessList = (ListView) findViewById(R.id.lvGuess);
        amountWin = (TextView) findViewById(R.id.tvAmount_win);
        betAmount = (TextView) findViewById(R.id.textBetInputGold);
        guessTime = (TextView) findViewById(R.id.textGuessTime);
        opName = (TextView) findViewById(R.id.tvOpName);
        slipper = (TextView) findViewById(R.id.tvSlipper);
        findViewById(R.id.tvGoOn).setOnClickListener(this);
        findViewById(R.id.viewBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to MainActivity, posts CurrentFragmentEvent(2) on the default EventBus, and
            // closes this screen.
            case R.id.tvGoOn://继续竞猜
                startActivity(new Intent(this, MainActivity.class));
                EventBus.getDefault().post(new CurrentFragmentEvent(2));
                this.finish();
                break;
            case R.id.tvOpenMore:
                // The view is made visible only in onSuccess after orderData is set. Clearing and
                // refilling the same list keeps the adapter's reference valid while it shows every
                // sub-bet.
                openMoreView.setVisibility(View.GONE);
                subItems.clear();
                subItems.addAll(orderData.getSub());
                guessAdapter.notifyDataSetChanged();
                break;
            case R.id.viewBack:
                finish();
                break;
            case R.id.viewShare:
                // Fetches the share URL first; the dialog opens only from the task's
                // onPostExecute.
                new ShareTask().execute();
                break;
        }
    }

    private void showShareDialog() {
        // The dialog is built on the first successful share and reused, with the ShareListener
        // given shareContent at that moment.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, 3, new ShareListener(shareContent) {
                @Override
                public void onComplete(Object p1) {
                    // A finished share runs TaskShareTask with argument 2; the other callbacks do
                    // nothing.
                    new TaskShareTask(2).execute();
                }

                @Override
                public void sharePrepare(int which) {

                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int code, String error) {

                }


            });
        }
        // Shown at the bottom center of the window, using winValue as the anchor view.
        shareDialog.showAtLocation(winValue, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * LoadDialogTask subclass that shows the share_init text while ShareApi.list runs off the UI
     * thread.
     */
    class ShareTask extends LoadDialogTask {
        @Override
        protected HashMap<String, Object> doInBackground(final Void... params) {
            return requestShare(params);
        }

        ShareTask() {
            super(MyGuessSeriesDetailActivity.this, R.string.share_init, true, false);
        }

        protected HashMap<String, Object> requestShare(final Void... params) {
            // uid and token come from SpUtils with "" as the default and are turned into strings
            // by concatenation. The request also carries orderSn and the type "Match".
            return ShareApi.getInstance().list(new ShareReq("" + SpUtils.getInstance().get("uid", ""), "" + SpUtils.getInstance().get("token", ""), orderSn, "Match"));
        }

        @Override
        protected void onPostExecute(final HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null result shows the network-error prompt. A false "status" shows the returned
            // "msg". Otherwise the "Url" entry of the "data" map is set on shareContent.
            if (result == null) {
                DialogUtils.createBaseDialog(MyGuessSeriesDetailActivity.this, Gravity.CENTER, -1, HciApplication.getInstance().getString(R.string.networkErrorPrompt)).show();
            } else {
                if (!(Boolean) result.get("status")) {
                    DialogUtils.createBaseDialog(MyGuessSeriesDetailActivity.this, Gravity.CENTER, -1, (String) result.get("msg")).show();
                } else {
                    try {
                        // Unchecked cast. Any exception here, including one from a missing data
                        // map or a null shareContent, is only printed, and no dialog appears.
                        HashMap<String, String> hashMap = (HashMap<String, String>) result.get("data");
                        shareContent.setUrl(hashMap.get("Url"));
                        showShareDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
