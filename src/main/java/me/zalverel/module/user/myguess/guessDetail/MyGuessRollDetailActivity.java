/*
 * Shows the details of one in-play ("roll") bet order. It reads an order number from the launching
 * intent, posts it to the order-info endpoint and fills the header, team, score and bet fields
 * from the returned main record. The status string chooses the icon, the win line, the shown score
 * and the share text. The loaded response is kept in a field, so the match row can later open the
 * match detail screen with the same data. The share button first fetches a share URL in a
 * background task and only then shows the share dialog built around the share text.
 */
package me.zalverel.module.user.myguess.guessDetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;

import de.hdodenhof.circleimageview.CircleImageView;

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

import org.greenrobot.eventbus.EventBus;

/**
 * 滚球
 */
public class MyGuessRollDetailActivity extends HciActivity implements View.OnClickListener {
    private View statusView;

    private ImageView statusLogo;
    private TextView winValue;
    private CircleImageView homeTeamLogo;
    private TextView homeTeamName;
    private TextView matchName;
    private TextView score;
    private TextView matchTime;
    private CircleImageView awayTeamLogo;
    private TextView awayTeamName;
    private TextView spName;
    private TextView opName;
    private TextView drawResult;
    private TextView amountBet;
    private TextView opOdds;
    private TextView bettingTime;
    private TextView orderSnView;
    private TextView bettingScore;

    /**
     * Order number taken from the "orderSn" intent extra. It keys both the order-info request and
     * the share request in ShareTask.
     */
    private String orderSn;
    /**
     * Last successful response. It stays null until the request returns usable data, which is why
     * the match-row click checks it before reading it.
     */
    private OrderInfoResp orderInfo;
    /**
     * Built on the first share tap and reused afterwards. Its listener receives whatever
     * shareContent holds when the dialog is first created.
     */
    private ShareDialog shareDialog;
    /**
     * Share title and text. It is set to a "bet placed" message and replaced by a success message
     * for won statuses. ShareTask fills in its URL before the dialog is shown.
     */
    private ShareContent shareContent;
    private View shareView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guess_roll_detail);
        // The views must be bound before loading, because the request callback writes straight
        // into these fields.
        initView();
        loadOrderDetail();
        setNavigationBarStatusBarTranslucent(this);
    }

    private void loadOrderDetail() {
        orderSn = getIntent().getStringExtra("orderSn");
        // Without an order number no request is sent, and the screen keeps the layout's default
        // contents.
        if (null == orderSn) {
            return;
        }
        // Sends an OrderInfoParmas that combines a fresh UserReq with the order number, and
        // expects the reply to be parsed as OrderInfoResp.
        ApiClient.getInstance().postWithContext(this, false, this
                , ApiUrls.ORDER_INFO
                , new OrderInfoParmas(new UserReq(), orderSn), OrderInfoResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        orderInfo = (OrderInfoResp) baseResp;
                        // If any level of the response is missing, the views are left untouched
                        // and orderInfo may still hold a response without a main record.
                        if (orderInfo == null || orderInfo.getData() == null || orderInfo.getData().getMain() == null) {
                            return;
                        }
                        final OrderInfoResp.DataBean.MainBean main = orderInfo.getData().getMain();
                        // Logo URLs are the team base URL plus the team id and ".png". For
                        // example, home id 123 gives teamUrl + "123.png".
                        ImageLoader.getInstance().loadImage(MyGuessRollDetailActivity.this, AppConfig2.teamUrl + main.getHome_id() + ".png", homeTeamLogo);
                        ImageLoader.getInstance().loadImage(MyGuessRollDetailActivity.this, AppConfig2.teamUrl + main.getAway_id() + ".png", awayTeamLogo);
                        opName.setText(main.getOp_name());
                        // Default share text, used for every status except won. The title is
                        // formatted with "Home VS Away" and the stake amount.
                        shareContent = ShareContent.create(HciApplication.getInstance().getString(R.string.orderBeInputTitle
                                , main.getHome_team() + " VS " + main.getAway_team(), main.getAmount_bet())
                                , HciApplication.getInstance().getString(R.string.orderBeInputContent), "", null);
                        String status = main.getStatus();
                        String amountWin = main.getAmount_win();
                        String amountMaxWin = main.getAmount_max_win();
                        String amountBtt = main.getAmount_bet();
                        // Only a result that has both scores replaces the "VS" placeholder. For
                        // example, home "2" and away "1" give "2 - 1", while a missing away score
                        // keeps "VS".
                        String scoreGlobal = "VS";
                        if (!TextUtils.isEmpty(main.getHome_score()) && !TextUtils.isEmpty(main.getAway_score())) {
                            scoreGlobal = main.getHome_score() + " - " + main.getAway_score();
                        }
                        matchName.setText(main.getLeague_name());
                        homeTeamName.setText(main.getHome_team());
                        awayTeamName.setText(main.getAway_team());
                        matchTime.setText(DateUtils.formatDateTimeSafe(main.getEvent_start_time(), true));
                        amountBet.setText(amountBtt + "金豆");
                        bettingTime.setText(DateUtils.formatDateTimeSafe(main.getBetting_time(), true));
                        bettingScore.setText(main.getBetting_score());
                        spName.setText(main.getSp_name());
                        opOdds.setText(main.getOp_odds());
                        orderSnView.setText(main.getOrder_sn());
                        // Status "0": the bet is still open. It shows the waiting icon, the
                        // maximum possible win and "VS", even if scores are present.
                        if (status.equals("0")) {
                            statusLogo.setImageResource(R.drawable.ic_order_waiting);
                            winValue.setText(HciApplication.getInstance().getString(R.string.orderWin_able, amountMaxWin));
                            score.setText("VS");
                        } else if (status.equals("1") || status.equals("4")) {
                            drawResult.setText(main.getDraw_result());
                            statusLogo.setImageResource(R.drawable.ic_order_success);
                            winValue.setText(HciApplication.getInstance().getString(R.string.orderSuccess, amountWin));
                            shareContent = ShareContent.create(HciApplication.getInstance().getString(R.string.orderSuccessTitle
                                    , main.getHome_team() + " VS " + main.getAway_team(), amountWin)
                                    , HciApplication.getInstance().getString(R.string.orderSuccessContent), "", null);
                            score.setText(scoreGlobal);
                        } else if (status.equals("3")) {
                            drawResult.setText(main.getDraw_result());
                            statusLogo.setImageResource(R.drawable.zoupan);
                            winValue.setText(HciApplication.getInstance().getString(R.string.order_zoupan, amountBtt));
                            score.setText("VS");
                        } else {
                            drawResult.setText(main.getDraw_result());
                            statusLogo.setImageResource(R.drawable.ic_order_failed);
                            score.setText(scoreGlobal);
                            winValue.setText("");
                        }
                    }

                    // A failed request is ignored here, so the screen keeps whatever it showed
                    // before.
                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
    }

    @Override
    protected void initView() {
        statusView = findViewById(R.id.viewStatus);
        statusLogo = (ImageView) findViewById(R.id.imgStatusLogo);

        winValue = (TextView) findViewById(R.id.tvWinValue);
        homeTeamLogo = (CircleImageView) findViewById(R.id.imgHomeTeam);
        homeTeamName = (TextView) findViewById(R.id.tvHomeTeam);

        matchName = (TextView) findViewById(R.id.tvMatchName);
        score = (TextView) findViewById(R.id.tvScore);
        matchTime = (TextView) findViewById(R.id.tvMatchTime);
        awayTeamLogo = (CircleImageView) findViewById(R.id.imgAwayTeam);
        awayTeamName = (TextView) findViewById(R.id.tvAwayTeam);
        spName = (TextView) findViewById(R.id.tvSpName);
        opName = (TextView) findViewById(R.id.tvOpName);
        drawResult = (TextView) findViewById(R.id.tvDrawResult);
        amountBet = (TextView) findViewById(R.id.tvAmount_bet);
        opOdds = (TextView) findViewById(R.id.tvOpOdds);
        bettingTime = (TextView) findViewById(R.id.tvBettingTime);
        bettingScore = (TextView) findViewById(R.id.tvBettingScore);
        orderSnView = (TextView) findViewById(R.id.tvOrderSn);
        findViewById(R.id.tvGoOn).setOnClickListener(this);
        findViewById(R.id.viewBack).setOnClickListener(this);
        findViewById(R.id.llMatch).setOnClickListener(this);
        shareView = findViewById(R.id.viewShare);
        shareView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the main screen, posts a CurrentFragmentEvent with index 2 on the default
            // EventBus, then closes this screen.
            case R.id.tvGoOn://继续竞猜
                startActivity(new Intent(this, MainActivity.class));
                EventBus.getDefault().post(new CurrentFragmentEvent(2));
                this.finish();
                break;
            case R.id.viewBack:
                finish();
                break;
            case R.id.llMatch:
                // The match row does nothing until the order detail has loaded.
                if (orderInfo == null || orderInfo.getData() == null || orderInfo.getData().getMain() == null) {
                    return;
                }
                final OrderInfoResp.DataBean.MainBean main = orderInfo.getData().getMain();
                Intent intent = new Intent(this, ElectronicMatchDetailNewEditionActivity.class);
                intent.putExtra("leagueName", main.getLeague_name());
                intent.putExtra("homeName", main.getHome_team());
                intent.putExtra("awayName", main.getAway_team());
                intent.putExtra("competitionId", main.getEvent_id());//赛事ID
                intent.putExtra("sportId", main.getSport_id());
                intent.putExtra("sportFId", main.getSport_fid());
                intent.putExtra("categoryId", "3");
                // The detail screen is opened as matchType "1" while the order is still open
                // (status "0") and as "3" otherwise. The category "3", event "roll" and rollBall
                // flag are fixed for this screen.
                intent.putExtra("matchType", "0".equals(orderInfo.getData().getMain().getStatus()) ? "1" : "3");
                intent.putExtra("event", "roll");
                intent.putExtra("dimension", main.getDimension());
                intent.putExtra("rollBall", true);
                startActivity(intent);
                break;
            case R.id.viewShare:
                // Sharing always goes through the server request first, so the share URL is set
                // before any dialog appears.
                new ShareTask().execute();
                break;
        }
    }

    private void showShareDialog() {
        // The dialog is created only once. Later taps show the same instance with the listener it
        // was built with.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, 3, new ShareListener(shareContent) {
                @Override
                public void onComplete(Object p1) {
                    // A completed share runs TaskShareTask with argument 2. Cancellation and
                    // errors are not handled.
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
        // The dialog is anchored to the win-value view and shown at bottom centre with no offset.
        shareDialog.showAtLocation(winValue, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Runs the share-URL request in the background while LoadDialogTask shows a loading dialog
     * labelled with the share_init string.
     */
    class ShareTask extends LoadDialogTask {
        @Override
        protected HashMap<String, Object> doInBackground(final Void... params) {
            return requestShare(params);
        }

        ShareTask() {
            super(MyGuessRollDetailActivity.this, R.string.share_init, true, false);
        }

        protected HashMap<String, Object> requestShare(final Void... params) {
            // The uid and token are read from SpUtils with "" as their default and turned into
            // strings by the "" prefix. They are sent with the order number and the type "Match".
            return ShareApi.getInstance().list(new ShareReq("" + SpUtils.getInstance().get("uid", ""), "" + SpUtils.getInstance().get("token", ""), orderSn, "Match"));
        }

        @Override
        protected void onPostExecute(final HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null result is reported as a network error with a centred dialog, and nothing is
            // shared.
            if (result == null) {
                DialogUtils.createBaseDialog(MyGuessRollDetailActivity.this, Gravity.CENTER, -1, HciApplication.getInstance().getString(R.string.networkErrorPrompt)).show();
            } else {
                // If the server's "status" flag is false, its "msg" text is shown instead of the
                // share dialog.
                if (!(Boolean) result.get("status")) {
                    DialogUtils.createBaseDialog(MyGuessRollDetailActivity.this, Gravity.CENTER, -1, (String) result.get("msg")).show();
                } else {
                    try {
                        // The "data" map's "Url" becomes the share link. Any exception here, such
                        // as a cast or lookup failure, is printed and no dialog is shown.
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
