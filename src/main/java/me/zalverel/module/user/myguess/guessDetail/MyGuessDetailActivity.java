/*
 * Shows the detail of one bet order. onCreate reads the order number from the intent, binds the
 * views, then loadOrderInfo posts that number and fills the screen from the response's main
 * record, choosing the icon, win text and score by status code. The response stays in orderInfo,
 * which a tap on the match row reads to open the match detail screen. The same fill sets matchOid
 * and shareParams. A tap on share runs ShareTask, which fetches a share URL for matchOid, stores
 * it in shareParams, and then shows a ShareDialog that is built once and reused. Sharing therefore
 * relies on the order load having finished first.
 */
package me.zalverel.module.user.myguess.guessDetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;

import java.util.HashMap;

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
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.DateUtils;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;

import org.greenrobot.eventbus.EventBus;

public class MyGuessDetailActivity extends HciActivity implements View.OnClickListener {

    private View statusView;
    private View shareView;

    private ImageView statusLogo;
    private TextView winValue;
    private ImageView hostLogo;
    private ImageView guestLogo;
    private TextView hostName;
    private TextView guestName;
    private TextView matchName;
    private TextView score;
    private TextView matchTime;
    private TextView guessType;
    private TextView guessOption;
    private TextView matchResult;
    private TextView betGold;
    private TextView multiplier;
    private TextView guessTime;
    private TextView orderSnText;

    /**
     * Order number from the "orderSn" intent extra; it is the only order-specific value sent in
     * the detail request.
     */
    private String orderSn;
    /**
     * Match id taken from the loaded order; ShareTask sends it as the object of the share-list
     * request.
     */
    private String matchOid;
    /**
     * Last parsed response, or null until the load succeeds; the match-row click checks it level
     * by level before use.
     */
    private OrderInfoResp orderInfo;

    private ShareDialog shareDialog;
    /**
     * Created during the order fill, replaced when the status is "1", and given its URL by
     * ShareTask before the dialog is shown.
     */
    private ShareContent shareParams;
    // 进行输入竞彩
    private boolean isBetInput = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guess_detail);
        orderSn = getIntent().getStringExtra("orderSn");
        isBetInput = getIntent().getBooleanExtra("isBetInput", false);
        initView();
        // Runs after initView because the callback writes straight into the views bound there.
        loadOrderInfo();
        setNavigationBarStatusBarTranslucent(this);
    }

    @Override
    protected void initView() {
        shareView = findViewById(R.id.viewShare);
        statusView = findViewById(R.id.viewStatus);

        // Waits for the first layout pass, when the layout params exist, and removes itself so it
        // runs only once. It then pulls the status block up by the status bar height, so the block
        // sits under the translucent status bar. The cast requires the view's parent to be a
        // LinearLayout.
        statusView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                statusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusView.getLayoutParams();
                params.topMargin = -StatusBarUtil2.getStatusBarHeight(HciApplication.getAppContext());
            }
        });
        statusLogo = (ImageView) findViewById(R.id.imgStatusLogo);
        winValue = (TextView) findViewById(R.id.textWinValue);
        hostLogo = (ImageView) findViewById(R.id.imgHostTeam);
        guestLogo = (ImageView) findViewById(R.id.imgGuestTeam);
        hostName = (TextView) findViewById(R.id.textHostTeam);
        guestName = (TextView) findViewById(R.id.textGuestTeam);
        matchName = (TextView) findViewById(R.id.textMatchName);
        score = (TextView) findViewById(R.id.textScore);
        matchTime = (TextView) findViewById(R.id.textMatchTime);
        guessType = (TextView) findViewById(R.id.textGuessType);
        guessOption = (TextView) findViewById(R.id.textGuess);
        matchResult = (TextView) findViewById(R.id.textMatchResult);
        betGold = (TextView) findViewById(R.id.textBetInputGold);
        multiplier = (TextView) findViewById(R.id.textMulti);
        guessTime = (TextView) findViewById(R.id.textGuessTime);
        orderSnText = (TextView) findViewById(R.id.textGuessOrderSn);


        shareView.setVisibility(View.VISIBLE);

        findViewById(R.id.viewBack).setOnClickListener(this);
        findViewById(R.id.textGoOn).setOnClickListener(this);
        findViewById(R.id.llMatch).setOnClickListener(this);
        shareView.setOnClickListener(this);
    }


    public void loadOrderInfo() {
        // Posts an OrderInfoParmas built from a fresh UserReq and orderSn to orderInfoUrl and
        // parses the reply as OrderInfoResp; all view filling happens in onSuccess.
        ApiClient.getInstance().postWithContext(this, false, this, ApiUrls.orderInfoUrl, new OrderInfoParmas(new UserReq(), orderSn), OrderInfoResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                orderInfo = (OrderInfoResp) baseResp;
                // A missing response, data or main record returns early, so the views keep their
                // layout defaults.
                if (orderInfo == null) {
                    return;
                }
                if (orderInfo.getData() == null)
                    return;
                OrderInfoResp.DataBean.MainBean main = orderInfo.getData().getMain();
                if (main == null)
                    return;
                // Logo URL is teamUrl plus the team id plus ".png"; a home id of 12 gives teamUrl
                // + "12.png".
                ImageLoader.getInstance().loadImage(MyGuessDetailActivity.this, AppConfig2.teamUrl + main.getHome_id() + ".png", hostLogo);
                ImageLoader.getInstance().loadImage(MyGuessDetailActivity.this, AppConfig2.teamUrl + main.getAway_id() + ".png", guestLogo);

                // Any exception thrown while reading or formatting fields is only logged, which
                // can leave the screen partly filled.
                try {
                    matchOid = main.getOid();
                    // 已赢
                    String amount_win = main.getAmount_win();
                    // 可赢
                    String amount_max_win = main.getAmount_max_win();

                    String homeTeam = main.getHome_team();
                    String homeLogo = main.getHome_icon();
                    String awayTeam = main.getAway_team();
                    String awayLogo = main.getAway_icon();
                    String match_score = "";
                    // An empty score or a single space on either side shows "VS"; home "2" and
                    // away "1" show "2 - 1".
                    if (TextUtils.isEmpty(main.getHome_score()) ||
                            TextUtils.isEmpty(main.getAway_score()) ||
                            " ".equals(main.getHome_score()) ||
                            " ".equals(main.getAway_score())) {
                        match_score = "VS";
                    } else {
                        match_score = main.getHome_score() + " - " + main.getAway_score();
                    }
                    String competitionName = main.getLeague_name();
                    String guessTypeName = main.getSp_name();
                    String guessOptionName = main.getOp_name();
                    String guessOptionScore = main.getDraw_result();
                    String guessAmount = main.getAmount_bet();
                    String multiplier = main.getOp_odds();
                    String guessTime = DateUtils.formatDateTime(main.getBetting_time(), true);
                    String matchTime = DateUtils.formatDateTime(main.getEvent_start_time(), true);
                    String orderSn = main.getOrder_sn();

                    String status = main.getStatus();
                    // The default share text names "Home VS Away" and the bet amount; status "1"
                    // replaces it below with the success text and the amount won.
                    shareParams = ShareContent.create(HciApplication.getAppContext().getString(R.string.orderBeInputTitle,
                            (homeTeam + " VS " + awayTeam), guessAmount), HciApplication.getAppContext().getString(R.string.orderBeInputContent), "", null);
                    // Status "0" shows the waiting icon, the maximum possible win and a plain "VS"
                    // even if scores exist. "1" shows the amount won and the real score. "3" shows
                    // the bet amount. Any other value shows the failed icon and an empty win line.
                    if ("0".equals(status)) {
                        statusLogo.setImageResource(R.drawable.ic_order_waiting);
                        winValue.setText(HciApplication.getAppContext().getString(R.string.orderWin_able, amount_max_win));
                        score.setText("VS");
                    } else if ("1".equals(status)) {
                        statusLogo.setImageResource(R.drawable.ic_order_success);
                        winValue.setText(HciApplication.getAppContext().getString(R.string.orderSuccess, amount_win));
                        score.setText(match_score);
                        shareParams = ShareContent.create(HciApplication.getAppContext().getString(R.string.orderSuccessTitle,
                                (homeTeam + " VS " + awayTeam), amount_win), HciApplication.getAppContext().getString(R.string.orderSuccessContent), "", null);
                        shareView.setVisibility(View.VISIBLE);
                    } else if ("3".equals(status)) {
                        statusLogo.setImageResource(R.drawable.zoupan);
                        winValue.setText(HciApplication.getAppContext().getString(R.string.order_zoupan, guessAmount));
                        score.setText(match_score);
                    } else {
                        statusLogo.setImageResource(R.drawable.ic_order_failed);
                        winValue.setText("");
                        score.setText(match_score);
                    }
                    hostName.setText(homeTeam);
                    guestName.setText(awayTeam);
                    matchName.setText(competitionName);
                    // Qualified with the outer this because local strings named matchTime,
                    // multiplier and guessTime shadow the fields here.
                    MyGuessDetailActivity.this.matchTime.setText(matchTime);
                    guessType.setText(guessTypeName);
                    // Odds are appended in brackets, so option "Home" at odds "1.85" reads
                    // "Home(1.85)".
                    guessOption.setText(guessOptionName + "(" + multiplier + ")");
                    // An empty draw result shows "--".
                    matchResult.setText(TextUtils.isEmpty(guessOptionScore) ? "--" : guessOptionScore);
                    betGold.setText(HciApplication.getAppContext().getString(R.string.orderGoldBeanCount, guessAmount));
                    MyGuessDetailActivity.this.multiplier.setText(multiplier);
                    MyGuessDetailActivity.this.guessTime.setText(guessTime);
                    orderSnText.setText(orderSn);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored, so the screen keeps its layout defaults with no message.
            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMatch:
                // The match row does nothing until an order with a main record has loaded.
                if (orderInfo == null || orderInfo.getData() == null || orderInfo.getData().getMain() == null) {
                    return;
                }
                OrderInfoResp.DataBean.MainBean main = orderInfo.getData().getMain();
                Intent intent = new Intent(this, ElectronicMatchDetailNewEditionActivity.class);
                intent.putExtra("leagueName", main.getLeague_name());
                intent.putExtra("homeName", main.getHome_team());
                intent.putExtra("awayName", main.getAway_team());
                intent.putExtra("competitionId", main.getEvent_id());
                intent.putExtra("sportId", main.getSport_id());
                intent.putExtra("sportFId", main.getSport_fid());
                intent.putExtra("dimension", main.getDimension());
                // A pending order (status "0") opens the match as type "1"; every other status
                // opens it as type "3".
                intent.putExtra("matchType","0".equals(orderInfo.getData().getMain().getStatus())?"1": "3");
                intent.putExtra("event", "pre");
                startActivity(intent);
                break;
            case R.id.textGoOn:
                // Opens MainActivity, posts CurrentFragmentEvent(2) on the default EventBus, and
                // then closes this screen.
                startActivity(new Intent(this, MainActivity.class));
                EventBus.getDefault().post(new CurrentFragmentEvent(2));
                finish();
                break;
            case R.id.viewBack:
                finish();
                break;
            case R.id.viewShare:
                // The dialog is not shown here; ShareTask first fetches the share URL and opens
                // the dialog only when that succeeds.
                new ShareTask().execute(new Void[0]);
                break;
        }
    }

    private void showShareDialog() {
        // Built on the first show and reused after that; its listener is given the shareParams
        // object current at that moment.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(MyGuessDetailActivity.this, 3, new ShareListener(shareParams) {
                @Override
                public void sharePrepare(int type) {

                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void onComplete(Object obj) {
                    // A completed share starts TaskShareTask(2) in the background; cancel and
                    // error do nothing.
                    new TaskShareTask(2).execute(new Void[0]);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int code, String message) {

                }
            });
        }
        // Shown at the bottom centre with no offset, using winValue as the anchor view.
        shareDialog.showAtLocation(winValue, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Runs the share-list request off the main thread inside LoadDialogTask, which shows the
     * share_init string while it loads.
     */
    class ShareTask extends LoadDialogTask {
        ShareTask() {
            super(MyGuessDetailActivity.this, R.string.share_init, true, false);
        }

        protected HashMap<String, Object> requestShareList(Void... args) {
            // Uses the stored uid and token, each "" when absent, plus matchOid and the fixed type
            // "Match".
            ShareReq shareReq = new ShareReq(SpUtils.getInstance().getString("uid", "") + "", SpUtils.getInstance().getString("token", "") + "", matchOid, "Match");
            return ShareApi.getInstance().list(shareReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> tipMap) {
            super.onPostExecute(tipMap);
            if (tipMap == null) {
                DialogUtils.createBaseDialog(MyGuessDetailActivity.this, Gravity.CENTER, -1, HciApplication.getAppContext().getString(R.string.networkErrorPrompt)).show();
            } else {
                if (!(Boolean) tipMap.get("status")) {
                    DialogUtils.createBaseDialog(MyGuessDetailActivity.this, Gravity.CENTER, -1, (String) tipMap.get("msg")).show();
                    return;
                }
                try {
                    HashMap data = (HashMap) tipMap.get("data");
                    shareParams.setUrl((String) data.get("Url"));
                    showShareDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... objects) {
            return requestShareList(objects);
        }
    }

}
