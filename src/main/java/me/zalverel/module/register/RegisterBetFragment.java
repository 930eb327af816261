/*
 * Shows a bet panel for one match that also displays a gift amount. bindData fills in the teams
 * and the odds of three outcomes from the fragment arguments and preselects the first outcome.
 * selectMulti and onTabSelect keep the shown win equal to stake × odds and switch the submit label
 * by comparing stake with balance. Submitting either posts CurrentFragmentEvent(3) when the stake
 * is above the balance or runs RegisterOrderTask. On success that task pops the panel and posts
 * result and refresh events.
 */
package me.zalverel.module.register;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.HashMap;

import me.zalverel.api.GuessOrder;
import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.HotMatchTaskData;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.bet.GoldListPopup;
import me.zalverel.module.bet.TabFragment;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.NumberFormatter;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Also handles clicks for each tappable view in the layout. onTabSelect, from TabFragment, is
 * where a chosen stake arrives, and GoldListPopup receives this fragment when it is built.
 */
public class RegisterBetFragment extends TabFragment implements View.OnClickListener  {
    private View rootView;
    TextView goldText;
    TextView countText;
    ImageView homeIcon;
    TextView homeTeamText;
    ImageView guestIcon;
    TextView guestTeamText;
    View homeView;
    TextView homeStatusText;
    TextView homeMultiText;
    View flatView;
    TextView flatStatusText;
    TextView flatMultiText;
    View guestView;
    TextView guestStatusText;
    TextView guestMultiText;
    View goldView;
    TextView goldValueText;
    TextView winGoldText;
    TextView submitButton;

    /**
     * Chosen outcome. It is read by the win math and by the order request, so bindData must set it
     * before a stake change or submit.
     */
    HotMatchTaskData.betInputMulti selectedMulti;

    /**
     * Highlighted views, kept so the next selectMulti call can reset their look.
     */
    View selectedView;
    TextView selectedStatusText;
    TextView selectedMultiText;

    /**
     * Balance from the "totalBeans" argument; it decides between the order task and the event path
     * in submitBet.
     */
    int totalBeans;
    GoldListPopup multiPopup;

    HotMatchTaskData matchData;
    /**
     * Starts at 100 until onTabSelect sets a new stake.
     */
    int betAmount = 100;
    private View containerView;

    /**
     * -1 means no accepted tap yet, so the first viewGuess tap skips the 500 ms wait.
     */
    private long lastClickTime = -1L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must come before bindData, which fills the views it looks up.
        rootView = inflater.inflate(R.layout.register_pop_new, container, false);
        initView();
        bindData();
        return rootView;
    }

    @Override
    protected void initView() {
        containerView = rootView.findViewById(R.id.viewRoot);
        goldText = rootView.findViewById(R.id.textGold);

        countText = rootView.findViewById(R.id.textCount);
        homeIcon = rootView.findViewById(R.id.imgHomeTeam);
        homeTeamText = rootView.findViewById(R.id.textHomeTeam);
        homeTeamText.setSelected(true);
        guestTeamText = rootView.findViewById(R.id.textGuestTeam);
        guestIcon = rootView.findViewById(R.id.imgGuestTeam);
        guestTeamText.setSelected(true);
        homeView = rootView.findViewById(R.id.viewHome);
        homeStatusText = rootView.findViewById(R.id.textHomeStatus);
        homeMultiText = rootView.findViewById(R.id.textHomeMulti);
        flatView = rootView.findViewById(R.id.viewFlat);
        flatStatusText = rootView.findViewById(R.id.textFlatStatus);
        flatMultiText = rootView.findViewById(R.id.textFlatMulti);
        guestView = rootView.findViewById(R.id.viewGuest);
        guestStatusText = rootView.findViewById(R.id.textGuestStatus);
        guestMultiText = rootView.findViewById(R.id.textGuestMulti);
        goldView = rootView.findViewById(R.id.viewGold);
        goldValueText = rootView.findViewById(R.id.textGoldValue);
        winGoldText = rootView.findViewById(R.id.textWinGold);
        submitButton = rootView.findViewById(R.id.textSubmit);

        homeView.setOnClickListener(this);
        flatView.setOnClickListener(this);
        guestView.setOnClickListener(this);
        goldView.setOnClickListener(this);
        rootView.findViewById(R.id.viewGuess).setOnClickListener(this);
        rootView.findViewById(R.id.textSubmit).setOnClickListener(this);
        // The root and main views get this listener but have no case in onClick, so taps on them
        // are swallowed by default.
        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
        rootView.findViewById(R.id.viewMain).setOnClickListener(this);
        rootView.findViewById(R.id.imgClose).setOnClickListener(this);
    }

    public void bindData() {
        Bundle bundle = getArguments();
        // Arguments must carry totalBeans, giveGold and hotMatchData; the last is parsed by
        // GsonConverter into HotMatchTaskData.
        totalBeans = bundle.getInt("totalBeans");
        goldText.setText(bundle.getInt("giveGold") + "");
        matchData = GsonConverter.getInstance().call(bundle.getString("hotMatchData"), HotMatchTaskData.class);
        // Needs three items, because indexes 0 to 2 back the home, flat and guest buttons. Fewer
        // items pops the panel before any binding.
        if(matchData == null || matchData.getItemData() == null || matchData.getItemData().size() < 3) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        ImageLoader.getInstance().loadImageWithError(this, matchData.getHomeTeamIcon(), homeIcon, R.drawable.guess_s);
        ImageLoader.getInstance().loadImageWithError(this, matchData.getAwayTeamIcon(), guestIcon, R.drawable.guess_s);
        countText.setText(matchData.getItemNum() + "");
        homeTeamText.setText(matchData.getHomeTeam());
        guestTeamText.setText(matchData.getAwayTeam());

        goldValueText.setText(betAmount + "");

        setOddsText(homeMultiText, matchData.getItemData().get(0).getOdds());
        setOddsText(flatMultiText, matchData.getItemData().get(1).getOdds());
        setOddsText(guestMultiText, matchData.getItemData().get(2).getOdds());

        // Preselects home so selectedMulti is set before any stake change or submit.
        selectMulti(homeView, homeStatusText, homeMultiText, matchData.getItemData().get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose :
                // Unlike the guess tap, this pop runs without an activity check.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.viewHome :
                selectMulti(homeView, homeStatusText, homeMultiText, matchData.getItemData().get(0));
                break;
            case R.id.viewFlat :
                selectMulti(flatView, flatStatusText, flatMultiText, matchData.getItemData().get(1));
                break;
            case R.id.viewGuest :
                selectMulti(guestView, guestStatusText, guestMultiText, matchData.getItemData().get(2));
                break;
            case R.id.viewGold :
                showMultiPopup();
                break;
            case R.id.textSubmit :
                submitBet();
                break;
            case R.id.viewGuess :
                //跳转到预测大厅
                if (lastClickTime > 0L && (lastClickTime + 500L) >= System.currentTimeMillis()) {
                    break;
                }
                // Stored before navigating: a tap at t=2000 blocks repeats through t=2500.
                lastClickTime = System.currentTimeMillis();
                if(getActivity() != null){
                    getActivity().getSupportFragmentManager().popBackStack();
                    // Posted only while attached to an activity, after the panel has been popped.
                    EventBus.getDefault().post(new CurrentFragmentEvent(2));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the old highlight to its normal background with dark status text and red odds, then
     * paints the new one with white text and saves it and its outcome.
     */
    private void selectMulti(View view, TextView status, TextView value, HotMatchTaskData.betInputMulti multi) {
        if(selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.bg_bet_pop_button);
            selectedStatusText.setTextColor(Color.parseColor("#1A1A1A"));
            selectedMultiText.setTextColor(Color.parseColor("#E3302D"));
        }

        view.setBackgroundResource(R.drawable.bg_bet_pop_button_clicked);
        status.setTextColor(Color.parseColor("#FFFFFF"));
        value.setTextColor(Color.parseColor("#FFFFFF"));

        selectedView = view;
        selectedStatusText = status;
        selectedMultiText = value;

        selectedMulti = multi;

        // With stake 100 and odds 2.5 the win shows 250.
        setOddsText(winGoldText, betAmount * selectedMulti.getOdds());
        updateSubmitText();
    }

    @Override
    public void onTabSelect(int betBean) {
        betAmount = betBean;
        setOddsText(winGoldText, betAmount * selectedMulti.getOdds());
        goldValueText.setText(betBean + "");

        updateSubmitText();
    }

    private void updateSubmitText() {
        // The get-gold label appears only for a stake strictly above the balance; an equal stake
        // keeps the guess label.
        if(betAmount > totalBeans) {
            submitButton.setText(R.string.registerGetGold);
        }else {
            submitButton.setText(R.string.registerGuess);
        }
    }

    private void setOddsText(TextView textView, double value)  {
        // Whole values such as 4.0 show as 4. Other values are rounded to two decimals and
        // formatted by NumberFormatter.
        if(value == (int)value) {
            textView.setText(((int)value) + "");
        }else {
            textView.setText(NumberFormatter.formatDecimal(NumberFormatter.roundDecimal(value, 2), 2));
        }
    }

    private void showMultiPopup() {
        if(getContext() == null){
            return;
        }

        // Created once and then reused. On dismiss, goldView gets its normal background back.
        if(multiPopup == null) {
            multiPopup = new GoldListPopup(this);
            multiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    goldView.setBackgroundResource(R.drawable.bg_pop_multi_button);
                }
            });
        }
        // Does nothing if the popup is already open.
        if(!multiPopup.isShowing()) {

            int[] location = new int[2];
            goldView.getLocationInWindow(location);

            // Positioned over goldView: y = window top − 4 × height − 4 dp. With top 900 px,
            // height 80 px and 4 dp = 12 px, y = 568.
            multiPopup.showAtLocation(containerView, Gravity.TOP | Gravity.START, location[0], location[1] - goldView.getHeight() * 4 - DensityUtils.dp2px(getContext(), 4.0F));

            goldView.setBackgroundResource(R.drawable.bg_pop_multi_button_bottom);
        }
    }

    /**
     * A true result from checkLogin ends the submit. Otherwise a stake above the balance posts
     * CurrentFragmentEvent(3) in place of placing an order.
     */
    private void submitBet() {
        if (LoginHelper.checkLogin(RegisterBetFragment.this, 0))
            return;
        if(betAmount > totalBeans) {
            EventBus.getDefault().post(new CurrentFragmentEvent(3));
        }else {
            // The stake is copied into the task, so changes made while it runs don't affect this
            // order.
            new RegisterOrderTask(getContext(), betAmount).execute();
        }
    }



    /**
     * Only shows a dialog while a context exists.
     */
    private void showError(String message){
        if(getContext() == null){
            return;
        }
        DialogUtils.createBaseDialog(getContext(),
                Gravity.CENTER,
                -1,
                message).show();
    }

    /**
     * Background order submission built on LoadDialogTask, created with R.string.betInputUploadStr
     * and two flags that LoadDialogTask reads.
     */
    class RegisterOrderTask extends LoadDialogTask {
        private int amount;

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return placeOrder(params);
        }

        public RegisterOrderTask(Context context,int amount) {
            super(context, R.string.betInputUploadStr, true, false);
            this.amount = amount;
        }

        /**
         * Combines the stored uid and token, match ids, round color, chosen item code and the
         * copied stake. Each id passes through text into Long.parseLong, which throws on anything
         * that is not a whole number.
         */
        protected HashMap<String, Object> placeOrder(Void... params) {
            GuessOrderAddReq req = new GuessOrderAddReq(
                    SpUtils.getInstance().getString("uid", "") + "",
                    SpUtils.getInstance().getString("token", "") + "",
                    Long.parseLong(matchData.getCompetitionId()+""),
                    matchData.getGuessRoundcolor(),
                    selectedMulti.getItemCode(),
                    Long.parseLong(matchData.getItemId()+""),
                    Long.parseLong(amount+""));
            return GuessOrder.getInstance().addGuessOrder(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            try {
                // A null or empty map is reported with the networkErrorPrompt string.
                if (hashMap == null || hashMap.size() == 0 ) {
                    showError(HciApplication.getAppContext().getString(R.string.networkErrorPrompt));
                    return;
                }
                // Success also needs an attached activity. If status is true but there is no
                // activity, control takes the else branch, and showError does nothing without a
                // context.
                if(hashMap.containsKey("status") && (boolean)hashMap.get("status") && getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    JSONObject obj = new JSONObject();
                    // The "data" value is sent as orderSn together with two fixed flags in a
                    // GUESS_RESULT event, and a GETDATA user event follows.
                    obj.put("orderSn", (hashMap.get("data"))+ "");
                    obj.put("isBetInput", true);
                    obj.put("newEditionApi", false);
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.GUESS_RESULT, obj));
                    EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
                }else {
                    // A failed reply shows the "msg" text from the map.
                    String msg =  (String)hashMap.get("msg");
                    showError(msg) ;
                }
            }catch (Exception e) {

            }
        }
    }
}
