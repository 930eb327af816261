/*
 * Shows a bet popup for one match inside a tab fragment. bindData reads the user's bean balance,
 * the match and the login-sign task list from the arguments, fills in team names, icons and the
 * odds of three outcomes, and preselects the first outcome. Tapping an outcome moves the highlight
 * and recomputes the projected win as odds times stake; the stake changes only in onTabSelect.
 * Submitting does one of two things: if the stake is above the balance it dispatches a recharge
 * event, otherwise it runs a background order request whose success closes the popup and posts
 * result and refresh events.
 */
package me.zalverel.module.signin;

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
import java.util.List;

import me.zalverel.api.GuessOrder;
import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.HotMatchTaskData;
import me.zalverel.bean.LoginTaskStatus;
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
import me.zalverel.util.LoginChecker;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.NumberFormatter;
import me.zalverel.util.SpUtils;
import me.zalverel.views.TaskLoginCircleView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Serves as the click listener for every clickable view in the layout. selectedMulti is only set
 * once bindData has finished, and onTabSelect and the submit task both read it.
 */
public class GuessBetFragment extends TabFragment implements View.OnClickListener{
    private View popupView, rootView;
    private TaskLoginCircleView taskCircleView;
    List<LoginTaskStatus> loginSignTasks;

    TextView countText;
    ImageView homeTeamIcon, guestTeamIcon;
    TextView homeTeamName, guestTeamName;

    View homeBetView;
    TextView homeStatusText, homeMultiText;
    View flatBetView;
    TextView flatStatusText, flatMultiText;
    View guestBetView;
    TextView guestStatusText, guestMultiText;

    View goldView;
    TextView goldText;
    TextView winGoldText;
    TextView submitText;

    //数据
    int betBeans = 100;
    /**
     * The balance from the "totalBeans" argument. It is compared with betBeans to choose between
     * the recharge path and the bet path.
     */
    int userBeans;
    GoldListPopup goldPopup;
    HotMatchTaskData matchData;
    /**
     * Together with the next three fields, this remembers the highlighted outcome so that
     * selectBet can restore its default colours when another outcome is picked.
     */
    View selectedView;
    TextView selectedStatusText;
    TextView selectedMultiText;
    HotMatchTaskData.betInputMulti selectedMulti;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {


        // This one inflated layout is both the returned view and the source of every findViewById.
        // initView must run before bindData, because bindData writes into the views it finds.
        popupView = inflater.inflate(R.layout.login_sign_pop, container, false);

        initView();
        bindData();

        return popupView;
    }


    @Override
    protected void initView() {

        rootView = popupView.findViewById(R.id.viewRoot);
        taskCircleView = popupView.findViewById(R.id.taskLoginCircleView);
        countText = popupView.findViewById(R.id.textCount);
        homeTeamIcon = popupView.findViewById(R.id.imgHomeTeam);
        homeTeamName = popupView.findViewById(R.id.textHomeTeam);
        // A selected TextView is needed for marquee scrolling when the layout ellipsizes it as a
        // marquee.
        homeTeamName.setSelected(true);
        guestTeamName = popupView.findViewById(R.id.textGuestTeam);
        guestTeamIcon = popupView.findViewById(R.id.imgGuestTeam);
        guestTeamName.setSelected(true);

        homeBetView = popupView.findViewById(R.id.viewHome);
        homeStatusText = popupView.findViewById(R.id.textHomeStatus);
        homeMultiText = popupView.findViewById(R.id.textHomeMulti);

        flatBetView = popupView.findViewById(R.id.viewFlat);
        flatStatusText = popupView.findViewById(R.id.textFlatStatus);
        flatMultiText = popupView.findViewById(R.id.textFlatMulti);

        guestBetView = popupView.findViewById(R.id.viewGuest);
        guestStatusText = popupView.findViewById(R.id.textGuestStatus);
        guestMultiText = popupView.findViewById(R.id.textGuestMulti);

        goldView = popupView.findViewById(R.id.viewGold);
        goldText = popupView.findViewById(R.id.textGoldValue);

        winGoldText = popupView.findViewById(R.id.textWinGold);
        submitText = popupView.findViewById(R.id.textSubmit);

        homeBetView.setOnClickListener(this);
        flatBetView.setOnClickListener(this);
        guestBetView.setOnClickListener(this);
        goldView.setOnClickListener(this);
        popupView.findViewById(R.id.viewGuess).setOnClickListener(this);
        popupView.findViewById(R.id.textSubmit).setOnClickListener(this);
        // viewRoot and viewMain fall through to the default branch of onClick, so they consume
        // taps without acting on them.
        popupView.findViewById(R.id.viewRoot).setOnClickListener(this);
        popupView.findViewById(R.id.viewMain).setOnClickListener(this);
        popupView.findViewById(R.id.imgClose).setOnClickListener(this);

    }

    public void bindData() {
        Bundle bundle = getArguments();

        userBeans = bundle.getInt("totalBeans");
        matchData = GsonConverter.getInstance().call(bundle.getString("hotMatchData"), HotMatchTaskData.class);
        loginSignTasks = GsonConverter.getInstance().callList(bundle.getString("loginSignList"), LoginTaskStatus.class);
        // Outcomes are read later by the fixed indexes 0, 1 and 2. With fewer than three items the
        // popup closes itself, and the return skips all view filling.
        if (matchData == null || matchData.getItemData() == null || matchData.getItemData().size() < 3) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        if (loginSignTasks == null || loginSignTasks.size() == 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        taskCircleView.updateStatusList(loginSignTasks);

        ImageLoader.getInstance().loadImageWithError(getContext(), matchData.getHomeTeamIcon(), homeTeamIcon, R.drawable.guess_s);
        ImageLoader.getInstance().loadImageWithError(getContext(), matchData.getAwayTeamIcon(), guestTeamIcon, R.drawable.guess_s);
        countText.setText(matchData.getItemNum() + "");
        homeTeamName.setText(matchData.getHomeTeam());
        guestTeamName.setText(matchData.getAwayTeam());

        // An int passed to setText would be treated as a string resource id. Concatenating with a
        // string forces it to be shown as text.
        goldText.setText(betBeans + "");
        // Index 0 is the home win, 1 is the draw and 2 is the away win, matching the three bet
        // views in onClick.
        showWinGold(homeMultiText, matchData.getItemData().get(0).getOdds());
        showWinGold(flatMultiText, matchData.getItemData().get(1).getOdds());
        showWinGold(guestMultiText, matchData.getItemData().get(2).getOdds());

        // Preselecting the home outcome ensures selectedMulti is non-null before onTabSelect or
        // submitBet can read it.
        selectBet(homeBetView, homeStatusText, homeMultiText, matchData.getItemData().get(0));
    }


    /**
     * Starting at -1 lets the first tap through, because the debounce check requires a positive
     * timestamp.
     */
    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgClose://关闭按钮
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.viewHome://胜
                selectBet(homeBetView, homeStatusText, homeMultiText, matchData.getItemData().get(0));
                break;
            case R.id.viewFlat://平
                selectBet(flatBetView, flatStatusText, flatMultiText, matchData.getItemData().get(1));
                break;
            case R.id.viewGuest://负
                selectBet(guestBetView, guestStatusText, guestMultiText, matchData.getItemData().get(2));
                break;
            case R.id.viewGold://选择金豆
                showGoldPopup();
                break;
            case R.id.textSubmit://提交下注
                submitBet();
                break;
            case R.id.viewGuess://跳转竞猜
                // Taps within 500 ms of the last accepted one are ignored. For example, if the
                // last accepted tap was at 1000 ms, a tap at 1400 ms is dropped because 1000 + 500
                // >= 1400.
                if (lastClickTime > 0 && lastClickTime + 500 >= System.currentTimeMillis())
                    return;
                lastClickTime = System.currentTimeMillis();
                getActivity().getSupportFragmentManager().popBackStack();
                EventBus.getDefault().post(new CurrentFragmentEvent(2));
                break;
            default:
                break;
        }
    }

    /**
     * Resets the previously selected outcome to its default background and colours, highlights the
     * new one in white, records it, and then refreshes the projected win and the submit label for
     * the current stake.
     */
    private void selectBet(View view, TextView textView, TextView textView1, HotMatchTaskData.betInputMulti multi){
        if(selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.bg_bet_pop_button);
            selectedStatusText.setTextColor(Color.parseColor("#1A1A1A"));
            selectedMultiText.setTextColor(Color.parseColor("#E3302D"));
        }
        view.setBackgroundResource(R.drawable.bg_bet_pop_button_clicked);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView1.setTextColor(Color.parseColor("#FFFFFF"));

        selectedView = view;
        selectedStatusText = textView;
        selectedMultiText = textView1;
        selectedMulti = multi;

        // The projected win is odds times stake. For example, odds of 2.5 and 100 beans give
        // 250.0, which showWinGold prints as "250".
        showWinGold(winGoldText, selectedMulti.getOdds() * betBeans);
        updateSubmitText();
    }

    @Override
    public void onTabSelect(int beansValue) {
        // Only the stake changes here; the outcome stays as selected, so the win, the gold label
        // and the submit label are all recomputed from it.
        betBeans = beansValue;
        showWinGold(winGoldText, selectedMulti.getOdds() * beansValue);
        goldText.setText(betBeans + "");
        updateSubmitText();
    }

    private void updateSubmitText(){
        // The label switches to the recharge text whenever the stake exceeds the balance. This is
        // the same test submitBet uses, so the label and the action always agree.
        if(betBeans > userBeans )
            submitText.setText(R.string.registerGetGold);
        else
            submitText.setText(R.string.registerGuess);
    }

    private void showWinGold(TextView textView, double gold){
        // The cast truncates toward zero, so the two values are equal only for whole numbers in
        // int range. Those are printed without decimals; anything else is rounded and formatted to
        // two places.
        int intGold = (int) gold;
        textView.setText(gold == intGold ? intGold + "" : NumberFormatter.format(NumberFormatter.round(gold, 2), 2));
    }

    //显示金豆选择弹窗
    private void showGoldPopup(){
        if(getContext() == null)
            return;

        // The popup is created once and reused. Its dismiss listener puts back the plain
        // background that was swapped when it was shown.
        if(goldPopup == null){
            goldPopup = new GoldListPopup(this);
            goldPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    goldView.setBackgroundResource(R.drawable.bg_pop_multi_button);
                }
            });
        }

        if(!goldPopup.isShowing()){
            int[] points = new int[2];
            goldView.getLocationInWindow(points);

            // Anchors the list above the gold view: y is the view's top minus four of its heights
            // minus 4dp in pixels. For example, a top of 1200, a height of 100 and 8 px give 1200
            // − 400 − 8 = 792.
            goldPopup.showAtLocation(rootView, Gravity.START | Gravity.TOP,
                    points[0], points[1] - goldView.getHeight() * 4 - DensityUtils.dip2px(getContext(), 4.0F));

            // The bottom-style background marks the button as attached to the open list until the
            // dismiss listener restores it.
            goldView.setBackgroundResource(R.drawable.bg_pop_multi_button_bottom);
        }
    }

    //提交下注
    private void submitBet(){
        // When the login check returns true, nothing is submitted.
        if(LoginHelper.checkNotLogin(GuessBetFragment.this, 0))
            return;

        if(betBeans > userBeans){
            LoginChecker.dispatchEvent(this, 0, new MessageFragmentEvent(MessageFragmentEvent.RECHARGE), true);
        } else {
            //下注逻辑
            GuessOrderSubmitTask task = new GuessOrderSubmitTask(getContext(), betBeans);
            task.execute();
        }
    }

    /**
     * As an inner class, the task reads matchData and selectedMulti from the fragment when
     * doInBackground runs. The stake, however, is fixed when the task is constructed.
     */
    class GuessOrderSubmitTask extends LoadDialogTask {
        private int betAmount;

        public GuessOrderSubmitTask(Context context, int beansValue) {
            super(context,
                    R.string.betInputUploadStr,
                    true,
                    false);
            betAmount = beansValue;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            // Each id goes through string concatenation and Long.parseLong, so it must print as a
            // decimal integer. The uid and token fall back to an empty default when they are
            // absent.
            GuessOrderAddReq req = new GuessOrderAddReq("" + SpUtils.getInstance().get("uid", ""),
                "" + SpUtils.getInstance().get("token", ""),
                Long.parseLong("" + matchData.getCompetitionId()),
                matchData.getGuessRoundcolor(),
                selectedMulti.getItemCode(),
                Long.parseLong("" + matchData.getItemId()),
                Long.parseLong("" + betAmount));

            return GuessOrder.getInstance().addGuessOrder(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);

            try {
                // A null or empty map is treated as a network failure.
                if (hashMap == null || hashMap.size() == 0) {
                    //提示网络错误信息
                    showToast(HciApplication.getAppContext().getString(R.string.networkErrorPrompt));
                    return;
                }

                // The "status" value is cast to boolean. A missing or non-boolean value throws,
                // and the surrounding catch swallows the exception.
                if (hashMap.containsKey("status")
                        && ((boolean) hashMap.get("status"))) {

                    //显示下注
                    if(getActivity() != null) {
                        // The activity can be null once the fragment is detached, so popping the
                        // back stack is skipped in that case.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    JSONObject json = new JSONObject();
                    // The order number is the "data" value turned into a string. A null value
                    // becomes the text "null".
                    json.put("orderSn", "" + hashMap.get("data"));
                    json.put("isBetInput", true);
                    json.put("newEditionApi", false);
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.GUESS_RESULT, json));
                    EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
                } else {
                    //提示错误信息
                    showToast((String) hashMap.get("msg"));
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Despite its name, this shows a centred dialog rather than a toast. It does nothing when the
     * fragment has no context.
     */
    private void showToast(String msg) {
        if(getContext() == null)
            return;

        DialogUtils.createBaseDialog(getContext(), Gravity.CENTER, -1 , msg).show();
    }
}
