/*
 * Shows a bet-entry dialog for one odds selection. It loads the user's coin balance and a list of
 * preset stake amounts in a background task, then draws one button per amount. It keeps the stake,
 * multiplier and expected return in sync as the user taps. The constructor stores the selection
 * both in fields and in the argument bundle, and onCreate reads it back from the bundle when the
 * fragment is recreated through the no-arg constructor. Background results reach the UI only
 * through ResultHandler messages. The wallet message is queued before the bets request starts, so
 * the balance is set before the first button is auto-selected. Confirm either submits the order
 * through PlaceBetTask, which opens a result dialog, or goes to the main activity when the stake
 * is not covered by the balance.
 */
package me.zalverel.module.bet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.jpush.Analytics;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.GuessOrder;
import me.zalverel.api.Match;
import me.zalverel.api.User;
import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailStub;
import me.zalverel.module.news.live.state.BlankPlaceholder;
import me.zalverel.task.GenericLoadTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 投注弹窗
 */
@SuppressLint("ValidFragment")
public class BetInputDialog extends DialogFragment implements View.OnClickListener {
    View rootView; //弹窗根视图
    View rootLayout; //根视图 布局
    View bottomView; //根视图-内容 布局
    private TextView confirmButton; //确认投注按钮
    private TextView goldAccountText; //用户当前副币账户
    private TextView betValueText; //投注的副币
    private TextView multipleValueText; //投注倍率 默认值1
    private TextView returnValueText; //预计返还的副币
    private TextView multipleText; //倍率
    private LinearLayout betListLayout; //投注列表 根据返回数据生成相应数量的按钮

    /**
     * -1 and 3 are the only values placeBet builds a request for. With -1 the request carries the
     * stored uid and token, and the wallet handler also sets a root background colour.
     */
    private int sourceType = -1;
    private int sourceId = -1;
    /**
     * Stays -1 until the wallet message arrives. Until then any positive stake exceeds it, so the
     * confirm button shows the purchase label.
     */
    private int goldBeans = -1; //用户当前副币账户
    private double odds; //赔率
    private String matchName; //比赛队伍名
    private String label; //竞猜选项
    private String multiType; //竞猜玩法
    private String matchId; //比赛赛事ID 字符串格式
    private String playCode; //玩法ID
    private String selectionCode; //赔率ID
    private int sportType; //球类
    /**
     * Also used as a marker: null in onCreate means the fragment came through the no-arg
     * constructor and must restore its state from arguments.
     */
    private FragmentManager fragmentManager; //上层界面Fragment管理器
    private TextView selectedButton; //当前选中投注的副币
    /**
     * Set by dismiss and checked by the background task and the handler, so results that arrive
     * after closing are dropped.
     */
    private boolean detached = false; //弹窗是否已关闭
    /**
     * Created during field initialisation with the no-arg Handler constructor, so it is bound to
     * the looper of the thread that builds the fragment.
     */
    BetInputDialog.ResultHandler resultHandler = new BetInputDialog.ResultHandler();

    /**
     * Used when the framework recreates the fragment; all selection state then comes from the
     * arguments in onCreate.
     */
    public BetInputDialog() {
    }

    @SuppressLint("ValidFragment")
    public BetInputDialog(int sourceType, int sourceId,
                          String matchName, String multiType, String label, double odds, String matchId, String playCode, String selectionCode, int sportType, FragmentManager fragmentManager) {
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.odds = odds;
        this.matchName = matchName;
        this.label = label;
        this.multiType = multiType;
        this.matchId = matchId;
        this.playCode = playCode;
        this.selectionCode = selectionCode;
        this.sportType = sportType;
        this.fragmentManager = fragmentManager;
        // Mirrors every field except the fragment manager, so the selection survives recreation.
        Bundle args = new Bundle();
        args.putInt("sourceType", sourceType);
        args.putInt("sourceId", sourceId);
        args.putDouble("odds", odds);
        args.putString("matchName", matchName);
        args.putString("label", label);
        args.putString("multiType", multiType);
        args.putString("matchId", matchId);
        args.putString("playCode", playCode);
        args.putString("selectionCode", selectionCode);
        args.putInt("sportType", sportType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.ThemeDialogAlter);
        Bundle args = getArguments();
        // Restores only when no manager was passed in, which means the other constructor was not
        // used.
        if (fragmentManager == null && args != null) {
            sourceType = args.getInt("sourceType", -1);
            sourceId = args.getInt("sourceId", -1);
            // Missing keys fall back to defaults: 0.0 for odds and 0 for sportType.
            odds = args.getDouble("odds");
            matchName = args.getString("matchName");
            label = args.getString("label");
            multiType = args.getString("multiType");
            matchId = args.getString("matchId");
            playCode = args.getString("playCode");
            selectionCode = args.getString("selectionCode");
            sportType = args.getInt("sportType");
            // After recreation the result dialog is shown on the manager this fragment is attached
            // to.
            fragmentManager = getFragmentManager();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bet_input_pop_window, container, false);
        bindViews();
        startLoading();
        return rootView;
    }

    /**
     * 绑定View事件
     */
    private void bindViews() {
        rootLayout = rootView.findViewById(R.id.viewRoot);
        bottomView = rootView.findViewById(R.id.viewBottom);
        bottomView.setVisibility(View.GONE);
        goldAccountText = (TextView) rootView.findViewById(R.id.textGoldAccount);
        betListLayout = (LinearLayout) rootView.findViewById(R.id.viewBetList);
        multipleValueText = (TextView) rootView.findViewById(R.id.textMultipleValue);
        betValueText = (TextView) rootView.findViewById(R.id.textBetValue);
        returnValueText = (TextView) rootView.findViewById(R.id.textReturnValue);
        multipleText = (TextView) rootView.findViewById(R.id.textMultiple);
        confirmButton = (TextView) rootView.findViewById(R.id.textConfirm);
        TextView matchNameText = (TextView) rootView.findViewById(R.id.textBetMatchName);
        TextView betInputTypeText = (TextView) rootView.findViewById(R.id.textBetInputType);
        matchNameText.setText(matchName);
        // Shows the play type and the chosen option, for example "Handicap: Home".
        betInputTypeText.setText(multiType + ": " + label);
        confirmButton.setOnClickListener(this);
        rootView.findViewById(R.id.viewBetValueAll).setOnClickListener(this);
        // Tapping the root area closes the dialog. bottomView also gets this listener but falls to
        // the default case, so taps on the content panel are consumed and do not reach the root.
        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
        bottomView.setOnClickListener(this);
        rootView.findViewById(R.id.viewRecharge).setOnClickListener(this);
        rootView.findViewById(R.id.viewClose).setOnClickListener(this);
        rootView.findViewById(R.id.viewMultipleMinus).setOnClickListener(this);
        rootView.findViewById(R.id.viewMultiplePlus).setOnClickListener(this);
    }

    /**
     * 加载投注页面
     */
    private void startLoading() {
        bottomView.setVisibility(View.VISIBLE);
        // Shows the odds with an "@" prefix, for example 1.85 becomes "@1.85".
        multipleText.setText("@" + odds);
        // getContext is read only when the runnable runs, 200 ms later.
        resultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载副币账户信息和按钮展示样式
                new LoadWalletTask(getContext()).execute();
            }
        }, 200);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Set after super.dismiss, so pending handler messages and the background task see the
        // dialog as closed.
        this.detached = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textConfirm: //确认投注 充值/投注
                confirmBet();
                break;
            // Passes the view itself. A null tag becomes "-1" in selectButton, and
            // updateBetPreview treats any non-positive stake as all-in.
            case R.id.viewBetValueAll: //全梭哈
                selectButton((TextView) v);
                break;
            case R.id.viewMultipleMinus: //- 倍率
                adjustMultiple(-1);
                break;
            case R.id.viewMultiplePlus: //+ 倍率
                adjustMultiple(1);
                break;
            case R.id.viewRecharge: //充值
                Analytics.trackEvent(getContext(), "details_id_play_gain");
                Intent intent = new Intent(getContext(), MainActivity.class);
                // The main activity is started first. The events are posted 50 ms later from a new
                // main-thread Handler, so they still fire after dismiss below.
                startActivity(intent);
                //提示跳转
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Asks the main screen to switch to fragment index 3 and then posts a
                        // MatchDetailStub event.
                        EventBus.getDefault().post(new CurrentFragmentEvent(3));
                        EventBus.getDefault().post(new MatchDetailStub());
                    }
                }, 50);
                dismiss();
                break;
            case R.id.viewClose: //关闭弹窗
            // Root taps fall through to the close case.
            case R.id.viewRoot:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 切换当前选中投注的副币
     *
     * @param button 要选中的按钮
     */
    private void selectButton(TextView button) {
        // MSG_WALLET re-selects the current button, which is still null on the first load because
        // the bets arrive after the wallet.
        if (button == null) {
            return;
        }
        if (selectedButton != null) {
            //将上次选择的按钮恢复为常规样式
            selectedButton.setBackgroundResource(R.drawable.bg_bet_pop_button_cancel);
            selectedButton.setTextColor(HciApplication.getInstance().getResources().getColor(R.color.defaultGrayText6));
        }
        //将新点击的按钮设定为选中样式
        button.setBackgroundResource(R.drawable.bg_bet_pop_button_clicked);
        button.setTextColor(Color.WHITE);
        selectedButton = button;

        //更新预计返币
        updateBetPreview(selectedButton.getTag() == null ? "-1" : selectedButton.getTag().toString(), multipleValueText.getText().toString());
    }

    /**
     * 更新预计投注额
     */
    private void updateBetPreview(String betValueStr, String multipleStr) {
        // Computes the stake (amount times multiplier) and the expected return (stake times odds,
        // truncated to an integer). It then sets the confirm button label and a Boolean tag that
        // confirmBet uses to choose between submitting and buying.
        String betValue;
        int me;
        BigDecimal returnValue;
        me = goldBeans;
        BigDecimal a = new BigDecimal(betValueStr);
        BigDecimal b = new BigDecimal(multipleStr);
        // Both strings must parse as whole numbers. Zero or negative selects the all-in branch.
        if (Long.valueOf(betValueStr) > 0) {
            betValue = a.multiply(b).toString();
            // Odds go through Double.toString, so 1.85 enters BigDecimal as exactly 1.85. For
            // example, stake 300 gives 555.00.
            returnValue = new BigDecimal(betValue).multiply(new BigDecimal(odds + ""));
            betValueText.setText(betValue);
        } else { //梭哈
            // All-in stakes the whole balance and resets the multiplier to 1. Before the wallet
            // loads, the balance is -1, so the stake becomes -1.
            betValue = me + "";
            returnValue = new BigDecimal(betValue).multiply(new BigDecimal(odds + ""));
            betValueText.setText(betValue);
            multipleValueText.setText("1");
        }
        String returnValueStr = returnValue.toString();
        // Cuts off the fraction instead of rounding: 555.00 shows as 555 and 554.99 shows as 554.
        if (returnValueStr.contains(".")) {
            returnValueStr = returnValue.toString().substring(0, returnValueStr.indexOf("."));
        }
        returnValueText.setText(returnValueStr);
        //如果投注额大于自己账户的副币 置为"充值" 否则为"确认投注"
        if (Long.valueOf(betValue) > 0 && Long.valueOf(betValue) <= me) {
            confirmButton.setText(R.string.confirmBetInput);
            confirmButton.setTextSize(18.f);
            confirmButton.setTag(true);
        } else {
            confirmButton.setText(R.string.buyProp);
            confirmButton.setTextSize(16.f);
            confirmButton.setTag(false);
        }
    }

    /**
     * 调整倍率
     *
     * @param change 增加值
     */
    private void adjustMultiple(int change) {
        // Without a selected amount there is no stake to scale, so the tap is ignored.
        if (selectedButton == null) {
            return;
        }
        String betValue = selectedButton.getTag() == null ? "-1" : selectedButton.getTag().toString();
        long multiple = Long.parseLong(multipleValueText.getText().toString());
        multiple += change;
        // Clamps the multiplier at 1. No upper bound is applied here; the balance check in
        // updateBetPreview decides whether the bet can be placed.
        if (multiple < 1) {
            multiple = 1;
        }
        multipleValueText.setText(multiple + "");
        // With the all-in button selected, updateBetPreview resets the multiplier to 1, so plus
        // has no lasting effect.
        updateBetPreview(betValue, multiple + "");
    }

    /**
     * 根据用户操作选择不同动作
     * 执行完成后取消当前投注页面 回到竞猜详情
     */
    private void confirmBet() {
        // Disabled to stop repeat taps. Each path below re-enables it: login, redirect, or
        // PlaceBetTask's onPostExecute.
        confirmButton.setEnabled(false);
        // When LoginHelper.needLogin returns true, the dialog closes without placing a bet.
        if (LoginHelper.needLogin(this, 0)) {
            confirmButton.setEnabled(true);
            dismiss();
            return;
        }
        //如果前面确认按钮为"购买道具"执行跳转道具页面
        if (!(Boolean) confirmButton.getTag()) {
            Analytics.trackEvent(getContext(), "details_id_play_gain");
            // Unlike the recharge button, this posts the tab event before starting the activity
            // and without a delay.
            EventBus.getDefault().post(new CurrentFragmentEvent(3));
            Intent intent = new Intent(getContext(), MainActivity.class);
            startActivity(intent);
            confirmButton.setEnabled(true);
            dismiss();
        }

        //如果前面确认按钮为"确认投注" 执行提交投注表单
        else {
            Analytics.trackEvent(getContext(), "details_id_play_confirm");
            // The stake text already includes the multiplier, for example "300".
            PlaceBetTask task = new PlaceBetTask(getContext(), Integer.parseInt(betValueText.getText().toString()));
            task.execute();
        }
    }

    /**
     * 投注
     */
    class PlaceBetTask extends LoadDialogTask {
        /**
         * Final stake, parsed from the stake text when confirm is pressed.
         */
        private int betAmount;

        public PlaceBetTask(Context context, int betAmount) {
            super(context, R.string.betInputUploadStr, true, false);
            this.betAmount = betAmount;
        }

        /**
         * Builds a request from the dialog's selection fields. sourceType -1 sends the stored uid
         * and token. sourceType 3 also sends the source type and id. Any other value builds no
         * request and returns null, which onPostExecute reports with the network error prompt.
         */
        protected HashMap<String, Object> placeBet(Void... params) {
            GuessOrder order = null;
            GuessOrderAddReq req = null;
            if (sourceType == -1) {
                req = new GuessOrderAddReq(SpUtils.getInstance().get("uid", "") + "",
                        SpUtils.getInstance().get("token", "") + "",
                        Long.parseLong(matchId), playCode, selectionCode, sportType, betAmount);
                order = GuessOrder.getInstance();
            } else if (sourceType == 3) {
                req = new GuessOrderAddReq(Long.parseLong(matchId), playCode, selectionCode, sportType, betAmount, sourceType, sourceId);
                order = GuessOrder.getInstance();
            }
            HashMap<String, Object> result = null;
            if (order != null && req != null) {
                result = order.addGuessOrder(req);
            }
            return result;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return placeBet(params);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // super.onPostExecute runs first, before the result dialog is built.
            super.onPostExecute(result);
            BetInputResultDialog betInputResultDialog = new BetInputResultDialog();
            Bundle bundle = new Bundle();

            try {
                JSONObject jsonObject = new JSONObject();
                // Treated as failure when the map is null or empty, has no "status" key, or its
                // status is false.
                if (result == null || result.size() == 0 || !result.containsKey("status") || (Boolean) result.get("status") == false) {
                    bundle.putString("id", "-1");
                    bundle.putBoolean("isSuccess", false);
                    jsonObject.put("id", -1);
                    jsonObject.put("isSuccess", false);
                    // Uses the server message when present, otherwise the generic network error
                    // text.
                    if (result != null && result.containsKey("msg")) {
                        bundle.putString("errorReason", (String) result.get("msg"));
                        jsonObject.put("errorReason", result.get("msg"));
                    } else {
                        bundle.putString("errorReason", HciApplication.getInstance().getResources().getString(R.string.networkErrorPrompt));
                        jsonObject.put("errorReason", HciApplication.getInstance().getResources().getString(R.string.networkErrorPrompt));
                    }
                } else {
                    // On success, "data" is read as the order id and must be an Integer.
                    bundle.putInt("id", (int) result.get("data"));
                    bundle.putBoolean("isSuccess", true);
                    jsonObject.put("id", result.get("data"));
                    jsonObject.put("isSuccess", true);
                    // Notifies other screens that user data changed after a successful order.
                    EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
                    EventBus.getDefault().post(new BlankPlaceholder());
                }
                jsonObject.put("matchName", matchName);
                jsonObject.put("betValue", betAmount + "");
                jsonObject.put("multi", odds + "");
                jsonObject.put("label", label);
                jsonObject.put("multiType", multiType);

                bundle.putString("matchName", matchName);
                bundle.putString("betValue", betAmount + "");
                // The "multi" key carries the odds, not the stake multiplier.
                bundle.putString("multi", odds + "");
                bundle.putString("label", label);
                bundle.putString("multiType", multiType);
                betInputResultDialog.setArguments(bundle);

                //弹出投注结果页面
                betInputResultDialog.show(fragmentManager, "betInputResult");

                //隐藏投注页面 取消弹窗
                BetInputDialog.this.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Re-enabled on every outcome, including the logged exception.
            confirmButton.setEnabled(true);
        }
    }

    /**
     * 加载投注按钮
     */
    private void renderBetButtons(List<HashMap<String, Object>> items) {
        // Clears old buttons so that a repeated load does not append duplicates.
        betListLayout.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            HashMap<String, Object> item = items.get(i);
            //跳过数值为0的选项
            if ((int) item.get("number") == 0) {
                continue;
            }
            TextView numButton = new TextView(getContext());
            // Zero width with weight 1 splits the row equally among the buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            if (i > 0) {
                params.leftMargin = DensityUtils.dp2px(getContext(), 10.0f);
            }
            params.weight = 1.f;
            numButton.setLayoutParams(params);
            numButton.setPadding(0, DensityUtils.dp2px(getContext(), 5.0f), 0,
                    DensityUtils.dp2px(getContext(), 5.0f));
            numButton.setTextColor(getContext().getResources().getColor(R.color.bet_button_color));
            numButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            numButton.setBackgroundResource(R.drawable.bg_bet_pop_button);
            numButton.setGravity(Gravity.CENTER);
            numButton.setText((String) item.get("content"));
            // The tag keeps the numeric amount; selectButton reads its toString as the stake.
            numButton.setTag(item.get("number"));
            numButton.setVisibility(View.VISIBLE);
            numButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectButton((TextView) v);
                }
            });
            betListLayout.addView(numButton);
        }

        if (betListLayout.getChildCount() > 0) {
            // Selecting the first button runs updateBetPreview, so the stake and return fields are
            // filled without a tap.
            betListLayout.getChildAt(0).performClick();
        }
    }

    /**
     * 加载用户副币账户、投注按钮数据
     */
    class LoadWalletTask extends GenericLoadTask<Object> {
        private LoadWalletTask(Context context) {
            super(context, -1, true);
        }

        protected Boolean loadWalletAndBets(Void... params) {
            // Start time used to stretch the whole load to at least 250 ms.
            long startTime = System.currentTimeMillis();
            UserReq upgradeReq = new UserReq(SpUtils.getInstance().get("uid", "") + "",
                    SpUtils.getInstance().get("token", "") + "");
            HashMap<String, Object> userWallet = User.getInstance().getWallet(upgradeReq);
            // Drops the result if the dialog closed or the task lost its context during the
            // request.
            if (detached || context == null) {
                return false;
            }
            if (userWallet != null && (boolean) userWallet.get("status")) {
                Message msg = new Message();
                msg.what = resultHandler.MSG_WALLET;
                msg.obj = userWallet.get("data");
                // The wallet message is queued before the bets request starts, so the handler sets
                // goldBeans before it draws the buttons.
                resultHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = resultHandler.MSG_ERROR;
                if (userWallet == null) {
                    msg.obj = HciApplication.getInstance().getString(R.string.networkErrorPrompt);
                } else {
                    msg.obj = userWallet.get("msg");
                }
                resultHandler.sendMessage(msg);
                // A wallet failure stops the load, so the bets are never requested.
                return false;
            }
            HashMap<String, Object> betMap = Match.getInstance().matchBets();
            if (detached || context == null) {
                return false;
            }
            if (betMap != null && (boolean) betMap.get("status")) {
                Message msg = new Message();
                msg.what = resultHandler.MSG_BETS;
                msg.obj = betMap.get("data");
                resultHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = resultHandler.MSG_ERROR;
                if (betMap == null) {
                    msg.obj = HciApplication.getInstance().getString(R.string.networkErrorPrompt);
                } else {
                    msg.obj = betMap.get("msg");
                }
                resultHandler.sendMessage(msg);
                return false;
            }
            long endTime = System.currentTimeMillis();
            // Pads a fast load up to 250 ms: 80 ms elapsed means a 170 ms sleep.
            if (endTime - startTime < 250) {
                try {
                    Thread.sleep(250 - endTime + startTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        protected Object doInBackground(Void... params) {
            return loadWalletAndBets(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // doInBackground always returns a Boolean, so this cast holds.
            handleResult((Boolean) result);
        }

        protected void handleResult(Boolean success) {
            // Passes the success flag on to GenericLoadTask's own post-execute handling.
            super.onPostExecute(success);
        }
    }

    /**
     * Applies background results on the thread the handler was created on. MSG_WALLET sets the
     * balance, MSG_BETS draws the buttons and MSG_ERROR shows the message and closes the dialog.
     */
    class ResultHandler extends Handler {
        public final int MSG_BETS = 1;
        public final int MSG_WALLET = 2;
        public final int MSG_ERROR = 3;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores messages that arrive after dismiss or after the fragment loses its context.
            if (detached || getContext() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_BETS: //加载投注按钮
                    // Confirm becomes usable only once the stake buttons exist.
                    confirmButton.setEnabled(true);
                    renderBetButtons((List<HashMap<String, Object>>) msg.obj);
                    break;

                case MSG_WALLET: //加载副币账户信息
                    HashMap<String, Object> walletMap = (HashMap<String, Object>) msg.obj;
                    // "goldBeans" must be an Integer.
                    goldBeans = (int) walletMap.get("goldBeans");
                    goldAccountText.setText(goldBeans + "");
                    bottomView.setVisibility(View.VISIBLE);
                    if (sourceType == -1) rootLayout.setBackgroundColor(Color.parseColor("#66666680"));
                    // Recomputes the preview against the new balance. It does nothing when no
                    // button is selected yet.
                    selectButton(selectedButton);
                    break;

                case MSG_ERROR: //显示错误信息
                    showMessage((String) msg.obj);
                    // Any load error closes the dialog after showing the message.
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 显示错误提示
     */
    private void showMessage(String message) {
        // A detached fragment has no context, so no dialog can be built.
        if (getContext() == null) {
            return;
        }
        DialogUtils.createBaseDialog(getContext(), Gravity.CENTER, -1, message).show();
    }
}
