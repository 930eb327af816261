/*
 * Shows one expert's betting scheme, chosen by the articleId intent extra, and lets the user
 * follow the expert, buy a locked scheme, share it and bet gold beans on the recommended option.
 * onCreate binds the views and then starts two independent requests. The scheme detail fills the
 * header, match card, option grid and recommendation text, and caches eventInfo, expertInfo and
 * opList. The wallet request stores goldBeans and sets the bet button label. Betting, following
 * and sharing all read those cached fields, so they depend on the detail having loaded. A
 * successful purchase, a follow change (through ExpertAttentionEvent) and a return from login with
 * loginRequestCode each lead to a reload of the detail, so the screen shows the server's new
 * state.
 */
package me.zalverel.module.news.expert.schemeDetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.api.Expert;
import me.zalverel.api.OrderDetail;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.event.ExpertAttentionEvent;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.bean.req.ExpertarticleReq;
import me.zalverel.bean.req.InplayParmas;
import me.zalverel.bean.req.SchemeDetailReq;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.BetResultResp;
import me.zalverel.bean.resp.SchemeDetailInfoResp;
import me.zalverel.bean.resp.WalletResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.bet.BetInputResultDialog;
import me.zalverel.module.bet.GoldAmountPopup;
import me.zalverel.module.guess.task.WalletTask;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.module.news.expert.schemeDetail.adapter.SchemeOptionAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.DateUtils;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.NumberFormatter;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.MyAlertDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Class Name: ExpertSchemeDetailActivity.java
 * Description: 专家方案详情页面
 */
public class ExpertSchemeDetailActivity extends HciActivity implements View.OnClickListener, GoldAmountPopup.GoldPickListener {
    /**
     * View references, all bound once in initView. The loaders and click handlers write to them
     * directly, so initView must run before any request callback arrives.
     */
    private TextView titleText, updateTimeText, expertNameText, expertProText, attentionText;
    private TextView weekendText, leagueTypeText, leagueNameText, competitionTimeText;
    private CircleImageView expertAvatar, homeTeamIcon, awayTeamIcon;
    private TextView homeTeamText, awayTeamText, conditionText, stateText;
    private TextView jindouText, betButton, oddsText, payoutText, scoreText;
    private ImageView hitImage;

    private TextView recommendReasonText, priceText;

    private View shareView, jindouLayout;
    private View ll_matchDetailView;
    private ImageView arrowImage;
    /**
     * Created on first use in showJindouPopup and then reused, so its pick listener and dismiss
     * animation are attached only once.
     */
    private GoldAmountPopup jindouPopup;
    private RecyclerView schemeInfoRecycler;
    private SchemeOptionAdapter schemeInfoAdapter;

    private View matchLayout, buyLayout, buyHintLayout;

    private BetInputResultDialog betResultDialog;

    /**
     * Share dialog, built lazily once a share link has been fetched. shareContent is rebuilt by
     * every ShareTask run.
     */
    private ShareDialog sharePopup;
    private ShareContent shareContent;
    private SpUtils userManager;

    /**
     * Server data cached from the last loadSchemeDetail. These stay null until it succeeds, and
     * the follow, match-detail, share and bet actions read them.
     */
    private SchemeDetailInfoResp.DataBean.ExpertInfoBean expertInfo;
    private SchemeDetailInfoResp.DataBean.EventInfoBean eventInfo;
    /**
     * Options of the followed selection (follow_sp). The first entry supplies the displayed odds
     * and the option id, op and header sent in a bet.
     */
    private List<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> opList;

    /**
     * Wallet balance. It stays 0 until WalletTask succeeds, so a wallet that never loads counts as
     * no beans.
     */
    private long goldBeans;
    /**
     * Stake in gold beans, 1000 until the user picks another amount in GoldAmountPopup. It drives
     * the payout text, the button label, the balance check and the amount sent in a bet.
     */
    private int betAmount = 1000;

    /**
     * Odds string of opList's first option, parsed with Double.valueOf for the payout. When it is
     * empty or null the payout text is blanked instead.
     */
    private String odds;
    /**
     * multiOdds, betLabel and multiType come from follow_sp, and matchName from the event's teams.
     * Their only use is the arguments of the bet result dialog.
     */
    private String multiOdds, betLabel, matchName, eventId, multiType;

    private int articleId;

    /**
     * Request code handed to the login flow. onActivityResult compares against it to tell that a
     * login screen has returned.
     */
    private final int loginRequestCode = 13074;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_scheme_detail);
        // Scheme id from the caller, 0 when the extra is missing. It is sent as-is in the detail,
        // buy and share requests.
        articleId = getIntent().getIntExtra("articleId", 0);
        userManager = SpUtils.getInstance();
        // Views must be bound before the two loads start, because their callbacks write straight
        // into them.
        initView();
        loadSchemeDetail();
        loadGoldBeans();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads both detail and wallet whatever resultCode is, since login state, purchase flags
        // and balance may all have changed.
        if (requestCode == loginRequestCode) {
            loadSchemeDetail();
            loadGoldBeans();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.ivBack).setOnClickListener(this);
        ll_matchDetailView = findViewById(R.id.ll_matchDetail);
        ll_matchDetailView.setOnClickListener(this);
        shareView = findViewById(R.id.viewShare);
        // Share entry point. Tapping it runs ShareTask, which fetches a link before any dialog is
        // shown.
        shareView.setVisibility(View.VISIBLE);
        shareView.setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_expertPlanDetails);
        titleText = (TextView) findViewById(R.id.tv_articleTitle);
        updateTimeText = (TextView) findViewById(R.id.tv_lastUpdateTime);

        expertAvatar = (CircleImageView) findViewById(R.id.img_thumbnail);
        expertNameText = (TextView) findViewById(R.id.tv_name);
        expertProText = (TextView) findViewById(R.id.tv_profession);
        attentionText = (TextView) findViewById(R.id.tv_attention);
        attentionText.setOnClickListener(this);

        weekendText = (TextView) findViewById(R.id.tv_weekend);
        scoreText = (TextView) findViewById(R.id.tvScore);
        leagueTypeText = (TextView) findViewById(R.id.tv_leagueType);
        leagueNameText = (TextView) findViewById(R.id.tv_leagueName);
        competitionTimeText = (TextView) findViewById(R.id.tv_competitionTime);
        hitImage = (ImageView) findViewById(R.id.ivHit);


        stateText = (TextView) findViewById(R.id.tv_state);
        homeTeamIcon = (CircleImageView) findViewById(R.id.img_homeTeamIcon);
        homeTeamText = (TextView) findViewById(R.id.tv_homeTeam);
        awayTeamIcon = (CircleImageView) findViewById(R.id.img_awayTeamIcon);
        awayTeamText = (TextView) findViewById(R.id.tv_awayTeam);
        conditionText = (TextView) findViewById(R.id.tv_condition);
        schemeInfoRecycler = (RecyclerView) findViewById(R.id.rv_schemeInfo);

        matchLayout = findViewById(R.id.ll_match);

        jindouLayout = findViewById(R.id.ll_jindou);
        jindouLayout.setOnClickListener(this);
        jindouText = (TextView) findViewById(R.id.tv_jindou1);
        arrowImage = (ImageView) findViewById(R.id.img);

        betButton = (TextView) findViewById(R.id.tv_bet);
        betButton.setOnClickListener(this);
        // Kept disabled until loadGoldBeans settles the login state or the wallet result, so no
        // bet can start while goldBeans still holds its initial 0.
        betButton.setEnabled(false);

        oddsText = (TextView) findViewById(R.id.tv_itemOddsVal);
        payoutText = (TextView) findViewById(R.id.tv_jindou2);

        recommendReasonText = (TextView) findViewById(R.id.tv_recommandReason);

        buyLayout = findViewById(R.id.llBuy);
        buyHintLayout = findViewById(R.id.llBuyHint);
        priceText = (TextView) findViewById(R.id.tvPrice);
        // Buy button for locked schemes. Its click opens a confirmation dialog, and only
        // confirming runs BuyTask.
        findViewById(R.id.tvBuy).setOnClickListener(this);
    }

    /**
     * Logged-in users get their balance from WalletTask. The result map is re-encoded to JSON and
     * parsed as WalletResp to read goldBeans. On failure goldBeans keeps its previous value and
     * only the button is refreshed.
     */
    private void loadGoldBeans() {
        if (LoginHelper.isLogin()) {
            WalletTask walletTask = new WalletTask(this);
            walletTask.setCallback(new ResultCallback() {
                @Override
                public void onSuccess(HashMap<String, Object> result) {
                    WalletResp resp = new Gson().fromJson(GsonConverter.getInstance().encode(result), WalletResp.class);
                    goldBeans = resp.getData().getGoldBeans();
                    updateBetButton();
                }

                @Override
                public void onFailure(HashMap<String, Object> result) {
                    updateBetButton();
                }
            });
            walletTask.execute(new UserReq[]{new UserReq()});
        } else {
            betButton.setText(R.string.no_login);
            betButton.setEnabled(true);
        }

    }

    /**
     * Enables the button and picks its label. A bet needs at least 1000 beans and at least the
     * stake. With goldBeans 1500, a 1000 stake shows bet, while a 2000 stake or a balance of 800
     * shows no_jindou. The button stays enabled in that case, and placeBet handles the shortfall.
     */
    private void updateBetButton() {
        betButton.setEnabled(true);
        if (!LoginHelper.isLogin()) {
            betButton.setText(R.string.no_login);
        } else if (goldBeans >= 1000 && goldBeans >= betAmount) {
            betButton.setText(R.string.bet);
        } else {
            betButton.setText(R.string.no_jindou);
        }
    }

    private void showSchemeInfo(List<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> infoList) {
        // The grid is at most three columns wide. Two options give 2 columns; five options give 3
        // columns over two rows.
        int col = infoList.size() > 3 ? 3 : infoList.size();
        schemeInfoRecycler.setLayoutManager(new GridLayoutManager(this, col));
        schemeInfoAdapter = new SchemeOptionAdapter(this, infoList, R.layout.expert_scheme_info_item);
        schemeInfoRecycler.setAdapter(schemeInfoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.viewShare:
                shareExpert();
                break;
            case R.id.ll_jindou:
                showJindouPopup();
                break;
            case R.id.ll_matchDetail:
                // Taps do nothing until the detail has loaded eventInfo.
                if (eventInfo != null) {
                    Intent intent = new Intent(ExpertSchemeDetailActivity.this, ElectronicMatchDetailNewEditionActivity.class);
                    intent.putExtra("leagueName", eventInfo.getLeague_name());
                    intent.putExtra("homeName", eventInfo.getHome_team());
                    intent.putExtra("competitionId", eventInfo.getEvent_id());

                    intent.putExtra("sportId", eventInfo.getSport_id());
                    intent.putExtra("sportFId", eventInfo.getSport_fid());
                    intent.putExtra("categoryId", "0");

                    String matchState = eventInfo.getEvent_status();
                    // Event status "0" or "1" opens the match with matchType "1". Any other
                    // status, including null, uses "3".
                    if (!"0".equals(matchState) && !"1".equals(matchState)) {
                        intent.putExtra("matchType", "3");
                    } else {
                        intent.putExtra("matchType", "1");
                    }
                    intent.putExtra("event", "pre");

                    intent.putExtra("dimension", eventInfo.getDimension());
                    startActivity(intent);
                }

                break;
            case R.id.tv_bet:
                placeBet();
                break;
            case R.id.tv_attention:
                // A true result from goLoginIfNeeded means the user has to log in first, so no
                // follow request is sent. onActivityResult reloads the detail when that login
                // returns.
                boolean blocked = LoginHelper.goLoginIfNeeded(this, loginRequestCode);
                if (expertInfo != null && !blocked) {
                    // The requested state is the opposite of the cached is_follow: "1" sends 0 to
                    // unfollow, and any other value sends 1 to follow. The same value goes to
                    // AttentionTask so it knows which label to show on success.
                    if ("1".equals(expertInfo.getIs_follow())) {
                        new AttentionTask(this, R.string.in_operation, false, 0).
                                execute(new ExpertAttentionReq[]{new ExpertAttentionReq(Integer.parseInt(expertInfo.getExpert_id()), 0)});
                    } else {
                        new AttentionTask(this, R.string.in_operation, false, 1).
                                execute(new ExpertAttentionReq[]{new ExpertAttentionReq(Integer.parseInt(expertInfo.getExpert_id()), 1)});
                    }
                }

                break;
            case R.id.tvBuy:
                // A purchase needs login plus confirmation of the prompt "Confirm buying this
                // scheme?". Only the confirm button starts BuyTask with the article id, and both
                // buttons close the dialog.
                if (!LoginHelper.goLoginIfNeeded(this, loginRequestCode)) {
                    final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
                    builder.setMessage("确定购买该方案？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new BuyTask(ExpertSchemeDetailActivity.this, R.string.load_pay, true)
                                    .execute(new ExpertarticleReq[]{new ExpertarticleReq(articleId)});
                            builder.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                        }
                    }).show();
                }
            default:
                break;
        }
    }

    /**
     * Buys the scheme in the background through OrderDetail.expertarticle and shows the server
     * message as a toast. On status true it reloads the detail, whose is_buy flag then unlocks the
     * recommendation and bet sections.
     */
    class BuyTask extends CallbackLoadTask {

        public BuyTask(Context context, int loadStrId, boolean isShowLoadDialog) {
            super(context, loadStrId, isShowLoadDialog);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestArticle((ExpertarticleReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap<String, Object>) result);
        }

        protected HashMap<String, Object> requestArticle(ExpertarticleReq... reqs) {
            OrderDetail api = OrderDetail.getInstance();
            return api.expertarticle(reqs[0]);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            // A null map ends here with no toast; the base dispatchResult has already run by this
            // point.
            if (result == null) {
                return;
            }
            if ((Boolean) result.get("status")) {
                //刷新
                loadSchemeDetail();
            }
            // The toast shows the server's msg on success and failure alike.
            ToastUtil.show(HciApplication.getAppContext(), result.get("msg").toString(), Toast.LENGTH_SHORT, new boolean[]{true});
        }
    }


    /**
     * Requests the scheme by article id and fills every data-driven view from the reply. A null
     * response or null data leaves the screen as it was, and onFail does nothing, so earlier
     * content stays visible.
     */
    private void loadSchemeDetail() {
        SchemeDetailReq req = new SchemeDetailReq("" + articleId);
        ApiClient.getInstance().postWithContext(this, true, this,
                ApiUrls.SCHEME_DETAIL_URL, req, SchemeDetailInfoResp.class, new ApiCallback() {

                    @Override
                    public void onSuccess(BaseResp resp) {
                        SchemeDetailInfoResp response = (SchemeDetailInfoResp) resp;
                        if (response != null && response.getData() != null) {
                            SchemeDetailInfoResp.DataBean data = response.getData();
                            // follow_sp is the recommended selection. Its name, plus the first
                            // option's odds and name, feed the bet result dialog.
                            SchemeDetailInfoResp.DataBean.FollowSpBean followSpBean = data.getFollow_sp();
                            if (followSpBean != null) {
                                List<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> optionList =
                                        followSpBean.getOp_list();
                                multiType = followSpBean.getName();
                                if (optionList != null && optionList.size() != 0) {
                                    multiOdds = optionList.get(0).getOdds();
                                    betLabel = optionList.get(0).getName();
                                }
                            }
                            eventInfo = data.getEvent_info();
                            expertInfo = data.getExpert_info();
                            if (eventInfo != null) {
                                matchName = eventInfo.getHome_team() + " VS " + eventInfo.getAway_team();
                                // The match card uses only the first entry of sp_list, for both
                                // the option grid and the condition text.
                                List<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> infoList =
                                        eventInfo.getSp_list().get(0).getOp_list();
                                eventId = eventInfo.getEvent_id();
                                weekendText.setText(DateUtils.toWeekday(DateUtils.formatDateString(eventInfo.getEvent_start_time(), true)));
                                leagueTypeText.setText(eventInfo.getLeague_type());
                                leagueNameText.setText(eventInfo.getLeague_name());
                                competitionTimeText.setText(DateUtils.formatMonthDayTime(eventInfo.getEvent_start_time(), true));
                                // The state line is hidden only when sport_fid is "2" and
                                // event_status is "0". Every other combination shows the process
                                // description.
                                stateText.setVisibility("2".equals(eventInfo.getSport_fid()) &&
                                        "0".equals(eventInfo.getEvent_status()) ? View.GONE : View.VISIBLE);
                                stateText.setText(eventInfo.getEvent_process_description());
                                // Team logos are loaded from AppConfig2.teamUrl followed by the
                                // team id and ".png".
                                ImageLoader.getInstance().loadImage(ExpertSchemeDetailActivity.this, AppConfig2.teamUrl + eventInfo.getHome_id()
                                        + ".png", homeTeamIcon);
                                homeTeamText.setText(eventInfo.getHome_team());
                                ImageLoader.getInstance().loadImage(ExpertSchemeDetailActivity.this, AppConfig2.teamUrl + eventInfo.getAway_id()
                                        + ".png", awayTeamIcon);
                                awayTeamText.setText(eventInfo.getAway_team());
                                conditionText.setText(eventInfo.getSp_list().get(0).getName());
                                if (infoList != null) {
                                    showSchemeInfo(infoList);
                                }
                                ll_matchDetailView.setVisibility(View.VISIBLE);
                            }

                            if (expertInfo != null) {
                                attentionText.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().loadImage(ExpertSchemeDetailActivity.this, expertInfo.getExpert_avatar(), expertAvatar);
                                expertNameText.setText(expertInfo.getExpert_name());
                                expertProText.setText(expertInfo.getExpert_pro());
                                attentionText.setText("1".equals(expertInfo.getIs_follow()) ? "已关注" : "+关注");
                            }
                            if (data.getFollow_sp() != null) {
                                opList = data.getFollow_sp().getOp_list();
                            }
                            titleText.setText(data.getTitle());
                            updateTimeText.setText(DateUtils.formatMonthDayTime(data.getUpdate_time(), true));
                            // The hit/miss badge appears only once the scheme is over (is_over
                            // "1"). is_hit "1" picks the hit image, and any other value picks
                            // miss.
                            if ("1".equals(data.getIs_over())) {
                                hitImage.setVisibility(View.VISIBLE);
                                if ("1".equals(data.getIs_hit())) {
                                    hitImage.setImageResource(R.drawable.hit);
                                } else {
                                    hitImage.setImageResource(R.drawable.miss);
                                }
                            } else {
                                hitImage.setVisibility(View.GONE);
                            }

                            // The score shows only when both sides are non-empty and neither is a
                            // single space. Otherwise scoreText keeps whatever it showed before.
                            if (eventInfo != null && !TextUtils.isEmpty(eventInfo.getHome_score()) && !TextUtils.isEmpty(eventInfo.getAway_score())
                                    && !" ".equals(eventInfo.getHome_score()) && !" ".equals(eventInfo.getAway_score())) {
                                scoreText.setText(eventInfo.getHome_score() + " - " + eventInfo.getAway_score());
                            }
                            String content;
                            // Content is unlocked when any one of these holds: bought, over,
                            // privileged, or free (price "0"). Unlocked hides the buy areas and
                            // shows the reason, plus the bet card if follow_sp has options. Locked
                            // hides the reason and bet card and shows the price in diamonds.
                            if ("1".equals(data.getIs_buy()) || "1".equals(data.getIs_over()) ||
                                    "1".equals(data.getIs_privilege()) || "0".equals(data.getPrice())) {
                                recommendReasonText.setVisibility(View.VISIBLE);
                                buyLayout.setVisibility(View.GONE);
                                buyHintLayout.setVisibility(View.GONE);
                                if (opList == null || opList.size() <= 0) {
                                    matchLayout.setVisibility(View.GONE);
                                } else {
                                    matchLayout.setVisibility(View.VISIBLE);
                                    odds = opList.get(0).getOdds();
                                    oddsText.setText("@" + (TextUtils.isEmpty(odds) ? "" : odds));
                                    // Payout is stake times odds with no decimals, so 1000 beans
                                    // at odds "1.85" shows 1850.
                                    payoutText.setText(TextUtils.isEmpty(odds) ? "" : NumberFormatter.format(betAmount * Double.valueOf(odds), 0));
                                }
                            } else {
                                buyLayout.setVisibility(View.VISIBLE);
                                buyHintLayout.setVisibility(View.VISIBLE);
                                recommendReasonText.setVisibility(View.GONE);
                                matchLayout.setVisibility(View.GONE);
                                priceText.setText("需支付：" + data.getPrice() + "钻石");
                            }
                            // Every opening <p...> tag is removed and every </p> becomes a line
                            // break before Html.fromHtml renders the text. For example, '<p
                            // class="a">Hi</p><p>Yo</p>' becomes 'Hi<br />Yo<br />'. A null reason
                            // renders as empty text.
                            content = data.getRecom_reason() == null ? "" : data.getRecom_reason();
                            String totalContent = content;
                            Pattern p = Pattern.compile("<p(.*?)>");
                            Matcher m = p.matcher(content);
                            while (m.find()) {
                                totalContent = totalContent.replace(m.group(0), "");
                            }
                            totalContent = totalContent.replace("</p>", "<br />");
                            recommendReasonText.setText(Html.fromHtml(totalContent));
                        }
                    }

                    @Override
                    public void onFail(int result, String msg) {

                    }
                });
    }

    /**
     * Passes the article id as the share id. The dialog appears only after ShareTask gets a link
     * back.
     */
    private void shareExpert() {
        new ShareTask(articleId).execute(new Void[0]);
    }

    /**
     * The dialog and its listener are made once and reused. When a share completes, TaskShareTask
     * claims the share reward using shareRewardId.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new ShareDialog(this, 3,
                    new ShareListener(shareContent) {
                        @Override
                        public void shareStarted() {
                        }

                        @Override
                        public void onComplete(Object arg0) {
                            //领取分享奖励
                            new TaskShareTask(shareRewardId).execute(new Void[0]);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(int error, String msg) {
                        }

                        @Override
                        public void sharePrepare(int id) {
                        }
                    }
            );
        }
        // Anchored at the bottom centre of the window that holds shareView.
        sharePopup.showAtLocation(shareView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Fixed id sent to TaskShareTask when a share completes.
     */
    private int shareRewardId = 1;

    /**
     * Builds the share title and text from expertInfo, then asks ShareApi for a link to this
     * article under the channel "Expert".
     */
    class ShareTask extends LoadDialogTask {
        private int shareId;
        private String shareChannel;
        boolean shareFailed = false;

        ShareTask(int shareId) {
            super(ExpertSchemeDetailActivity.this, R.string.share_init, true, false);
            this.shareId = shareId;
            this.shareChannel = "Expert";
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return buildShareData(params);
        }

        /**
         * Any exception while building the text sets shareFailed and returns null, including the
         * one raised when expertInfo is still null. onPostExecute then ends silently instead of
         * showing the network error.
         */
        protected HashMap<String, Object> buildShareData(Void... params) {
            try {
                String title = HciApplication.getAppContext().getString(R.string.expertShareTitle,
                        expertInfo.getExpert_name());
                String msg = HciApplication.getAppContext().getString(R.string.expertShareContent);
                shareContent = ShareContent.create(title, msg, null, null);
            } catch (Exception e) {
                shareFailed = true;
                return null;
            }

            return ShareApi.getInstance().list(new ShareReq("" + shareId, shareChannel));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // This silent exit keeps a local build failure apart from a null network result.
            if (shareFailed) {
                return;
            }
            // A null result means no reply and shows the network error prompt. Status false shows
            // the server's msg. Success copies data.Url into shareContent and opens the dialog.
            if (result == null) {
                DialogUtils.createBaseDialog(ExpertSchemeDetailActivity.this, Gravity.CENTER, -1,
                        HciApplication.getAppContext().getString(R.string.networkErrorPrompt)).show();
            } else if (!(Boolean) result.get("status")) {
                DialogUtils.createBaseDialog(ExpertSchemeDetailActivity.this,
                        Gravity.CENTER, -1, (String) result.get("msg")).show();
            } else {
                HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
                shareContent.setUrl((String) data.get("Url"));
                showSharePopup();
            }
        }
    }


    /**
     * Logged-out users go to login and no bet is made. A stake above the balance opens
     * MainActivity and posts CurrentFragmentEvent(3) instead of betting. Otherwise a single-option
     * bet is built from the first follow_sp option and the first sp_list entry of the event.
     */
    private void placeBet() {
        if (LoginHelper.goLoginIfNeeded(this, loginRequestCode)) {
            return;
        }
        if (betAmount > goldBeans) {
            startActivity(new Intent(this, MainActivity.class));
            EventBus.getDefault().post(new CurrentFragmentEvent(3));
        } else {
            // Disabled while the request runs so it cannot be sent twice. Both submitBet callbacks
            // enable it again.
            betButton.setEnabled(false);
            InplayParmas parmas = new InplayParmas();
            List<InplayParmas.OptionBean> optionBeen = new ArrayList<>();
            parmas.setCtx(new UserReq());
            InplayParmas.OptionBean option = new InplayParmas.OptionBean();
            option.setEvent_id("" + eventId);
            option.setOp_id(opList.get(0).getOid());
            option.setOp(opList.get(0).getOp());
            option.setSp(eventInfo.getSp_list().get(0).getSp());
            option.setHeader(opList.get(0).getHeader());
            option.setAmount("" + betAmount);
            optionBeen.add(option);
            parmas.setOp_list(optionBeen);
            // "pre" ends up as the fragment tag of the result dialog.
            submitBet(ApiUrls.BET_URL, parmas, "pre");
        }

    }

    /**
     * Posts the bet and shows a new BetInputResultDialog for each call. Status "200" passes the
     * first order number as id. Any other status passes id "-1" and the server's msg. Every path
     * also adds the match name, stake, odds, label and type for display.
     */
    private void submitBet(String url, BaseParams baseParams, final String type) {
        betResultDialog = new BetInputResultDialog();
        ApiClient.getInstance().postWithDialog(this, R.string.load_pay, true, false, this,
                url, baseParams, BetResultResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        betButton.setEnabled(true);
                        BetResultResp resultResp = (BetResultResp) result;
                        Bundle bundle = new Bundle();
                        if ("200".equals(resultResp.getStatus())) {
                            bundle.putBoolean("isSuccess", true);
                            bundle.putString("id", resultResp.getData().getOrder_sn_list().get(0));
                        } else {
                            bundle.putBoolean("isSuccess", false);
                            bundle.putString("id", "-1");
                            bundle.putString("errorReason", resultResp.getMsg());
                        }
                        bundle.putString("matchName", matchName);

                        bundle.putString("betValue", betAmount + "");
                        bundle.putString("multi", multiOdds);
                        bundle.putString("label", betLabel);
                        bundle.putString("multiType", multiType);

                        betResultDialog.setArguments(bundle);
                        betResultDialog.show(getSupportFragmentManager(), type);
                        // The balance is reloaded after any server reply, since a bet may have
                        // spent beans.
                        loadGoldBeans();
                    }

                    @Override
                    public void onFail(int stateCode, String msg) {
                        betButton.setEnabled(true);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isSuccess", false);
                        bundle.putString("id", "-1");
                        bundle.putString("errorReason", "请检查网络连接!");

                        bundle.putString("matchName", matchName);
                        bundle.putString("betValue", betAmount + "");
                        bundle.putString("multi", multiOdds);
                        bundle.putString("label", betLabel);
                        bundle.putString("multiType", multiType);

                        betResultDialog.setArguments(bundle);
                        betResultDialog.show(getSupportFragmentManager(), type);
                    }
                });
    }

    /**
     * Rotates the arrow down on open and back up on dismiss. The popup's y is the selector's
     * window y, minus four selector heights, minus 4dp. For example, y 1200, height 100 and 4dp =
     * 12px gives 788.
     */
    private void showJindouPopup() {
        arrowImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim
                .rotate_icon_down));
        if (jindouPopup == null) {
            jindouPopup = new GoldAmountPopup(this);
            jindouPopup.setListener(this);
            jindouPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowImage.startAnimation(AnimationUtils.loadAnimation(ExpertSchemeDetailActivity.this, R.anim
                            .rotate_icon_up));

                }
            });
        }
        // A tap while the popup is showing only replays the down animation.
        if (!jindouPopup.isShowing()) {
            int[] location = new int[2];
            jindouLayout.getLocationInWindow(location);
            int height = DensityUtils.dp2px(this, 4.0F);//4dp 偏移
            jindouPopup.showAtLocation(titleText, Gravity.START | Gravity.TOP, location[0],
                    location[1] - jindouLayout.getHeight() * 4 - height);
        }
    }

    @Override
    public void onGoldSelected(int goldAmount) {
        betAmount = goldAmount;
        jindouText.setText(goldAmount + "金豆");
        payoutText.setText(TextUtils.isEmpty(odds) ? "" : NumberFormatter.format(goldAmount * Double.valueOf(odds), 0));
        updateBetButton();
    }

    /**
     * Follows or unfollows an expert through Expert.attention. result holds the requested state: 0
     * for unfollow, 1 for follow.
     */
    class AttentionTask extends CallbackLoadTask {
        private int result;

        @Override
        protected Object doInBackground(Object... params) {
            return requestAttention((ExpertAttentionReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap<String, Object>) result);
        }

        public AttentionTask(Context context, int loadStrId, boolean isShowLoadDialog, int result) {
            super(context, loadStrId, isShowLoadDialog);
            this.result = result;
        }

        protected HashMap<String, Object> requestAttention(ExpertAttentionReq... reqs) {
            try {
                // Waits 250 ms on the background thread before the request. An interrupt is only
                // logged, and the request still goes out.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Expert api = Expert.getInstance();
            return api.attention(reqs[0]);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            // On success the label switches to the requested state ("+Follow" for 0, "Followed"
            // for 1), and an ExpertAttentionEvent is posted so subscribers can refresh. A null map
            // or status false leaves the label unchanged.
            if (result != null && (Boolean) result.get("status")) {
                if (this.result == 0) {
                    attentionText.setText("+关注");
                } else {
                    attentionText.setText("已关注");
                }
                //通知关注状态变化
                EventBus.getDefault().post(new ExpertAttentionEvent());
            }
        }
    }

    /**
     * Answers ExpertAttentionEvent by reloading the detail. This refreshes the cached is_follow
     * that the next follow tap reads.
     */
    @Subscribe
    public void expertAttentionRefresh(ExpertAttentionEvent event) {
        loadSchemeDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
