/*
 * Shows a betting sheet docked to the bottom of the screen. Subclasses supply the list adapter,
 * the balance handling and the bet clearing. onCreateView inflates the layout, then calls
 * initViews, setupAdapter and loadGoldBeans in that order, so subclass hooks can rely on the view
 * fields being bound. The wallet request stores the balance in goldBeans and passes it to
 * updateGoldBeans. placeBet posts a bet and, depending on type, hands the response to either an
 * input-result dialog or a series dialog.
 */
package me.zalverel.module.bet2;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.BetResultResp;
import me.zalverel.bean.resp.WalletResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.bet.BetInputResultDialog;
import me.zalverel.module.bet.BetResultDialog;
import me.zalverel.module.guess.task.WalletTask;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.NumberFormatter;
import me.zalverel.util.ToastUtil;

public abstract class BaseBetDialog extends DialogFragment implements View.OnClickListener {
    protected TextView betNumView, maxReturnNumView, maxReturnView;
    protected TextView sizeView, goldBeansView;
    protected ListView betListView;
    protected View bettingButton;
    protected TextView bettingText;
    protected TextView hintView;
    protected boolean isLive;
    /**
     * Wallet balance. It stays 0 until the wallet request succeeds, and subclasses compare their
     * stake totals against it.
     */
    protected long goldBeans = 0;
    /**
     * Created anew in initViews each time the view is built, and reused for every series response
     * of placeBet.
     */
    protected BetResultDialog seriesDialog;
    /**
     * Created alongside seriesDialog and reused for every pre or roll response; each response
     * replaces its arguments.
     */
    private BetInputResultDialog resultDialog;

    private View rootView;
    /**
     * Time of the last message shown by showToast or showMessage. The initial -1 lets the first
     * message through without a time check.
     */
    private long lastBetTime = -1;
    /**
     * May be null; subclasses check it before calling.
     */
    protected BetListener listener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme argument changes the dialog's
        // look.
        setStyle(0, R.style.betDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: initViews binds the fields that setupAdapter and the wallet
        // callback write to.
        rootView = inflater.inflate(R.layout.dialog_betting, container, false);
        initViews();
        setupAdapter();
        loadGoldBeans();
        return rootView;
    }

    /**
     * Runs asynchronously. The result map is encoded back to JSON and parsed as WalletResp before
     * the field, the label and the subclass hook are updated.
     */
    private void loadGoldBeans() {
        WalletTask walletTask = new WalletTask(getContext());
        walletTask.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> resultMap) {
                WalletResp walletResp = new Gson().fromJson(GsonConverter.getInstance().encode(resultMap), WalletResp.class);
                goldBeans = walletResp.getData().getGoldBeans();
                bettingButton.setEnabled(true);
                goldBeansView.setText(NumberFormatter.format(goldBeans, false));
                updateGoldBeans(goldBeans);
            }

            @Override
            public void onFailure(HashMap<String, Object> resultMap) {
                // With a network, the server's msg entry is shown when a map came back; without
                // one, a generic hint is shown. Both routes pass through the throttled helpers,
                // which also re-enable the betting button.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    if (resultMap != null) {
                        showMessage((String) resultMap.get("msg"));
                    }
                } else {
                    showToast(R.string.networkHint);
                }
            }
        });
        walletTask.execute(new UserReq());
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() exists by onStart. A transparent background, bottom gravity and full width
        // with wrapped height turn the dialog into a sheet along the screen's bottom edge.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    protected void initViews() {
        seriesDialog = new BetResultDialog();
        resultDialog = new BetInputResultDialog();
        betListView = rootView.findViewById(R.id.lvBet);
        sizeView = rootView.findViewById(R.id.tvSize);
        goldBeansView = rootView.findViewById(R.id.tvGoldBeans);
        // Shows the raw field value until the wallet callback replaces it with NumberFormatter
        // output.
        goldBeansView.setText(goldBeans + "");
        hintView = rootView.findViewById(R.id.tvHint);
        betNumView = rootView.findViewById(R.id.tvThisTimeBetNum);
        maxReturnNumView = rootView.findViewById(R.id.tvMaxReturnNum);
        maxReturnView = rootView.findViewById(R.id.maxReturn);
        rootView.findViewById(R.id.tvDelAll).setOnClickListener(this);
        rootView.findViewById(R.id.tvClose).setOnClickListener(this);
        bettingButton = rootView.findViewById(R.id.llBetting);
        bettingButton.setOnClickListener(this);
        bettingText = rootView.findViewById(R.id.tvBetting);
    }

    protected void closeDialog() {
        // Allowing state loss lets the sheet close even after the host activity has saved its
        // state.
        dismissAllowingStateLoss();
    }

    public void setListener(BetListener listener) {
        this.listener = listener;
    }

    // Toasts are shown at most once every 1.5 seconds
    protected void showToast(int textID) {
        // The button is re-enabled before the throttle check, so a suppressed message still
        // restores it. Example: a toast at t=10000 is shown, one at t=11000 is dropped because
        // 10000+1500 > 11000, and one at t=11600 is shown.
        bettingButton.setEnabled(true);
        if (lastBetTime > 0 && lastBetTime + 1500 > System.currentTimeMillis()) {
            return;
        }
        lastBetTime = System.currentTimeMillis();
        ToastUtil.showToast(HciApplication.getAppContext(), textID, 0);
    }

    protected void showMessage(String msg) {
        // Shares lastBetTime with showToast, so text messages and resource toasts throttle each
        // other.
        bettingButton.setEnabled(true);
        if (lastBetTime > 0 && lastBetTime + 1500 > System.currentTimeMillis()) {
            return;
        }
        lastBetTime = System.currentTimeMillis();
        ToastUtil.showToast(HciApplication.getAppContext(), msg, 0);
    }

    /**
     * Posts params to url behind a progress dialog. The type argument picks the follow-up: pre and
     * roll go to resultDialog, with the match fields as arguments; series goes to seriesDialog.
     * Any other type only dismisses this sheet. In every case the sheet is dismissed before a
     * result dialog appears.
     */
    protected void placeBet(String url, BaseParams params, final String type, final String matchName, final String betValue, final String multi, final String label, final String multiType) {
        ApiClient.getInstance().postWithDialog(getContext(), R.string.load_pay, true, false, this,
                url, params, BetResultResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        bettingButton.setEnabled(true);
                        BetResultResp betResultResp = (BetResultResp) resp;
                        dismiss();
                        // A null response ends here with the sheet already dismissed and nothing
                        // else shown.
                        if (betResultResp == null) {
                            return;
                        }
                        // Errors while building or showing a result dialog are logged and not
                        // rethrown. One example is get(0) on an empty order list.
                        try {
                            switch (type) {
                                case "pre":
                                case "roll":
                                    Bundle b = new Bundle();
                                    // Only status "200" reads the first order number. Any other
                                    // status gets id -1, with the server message as errorReason.
                                    if ("200".equals(betResultResp.getStatus())) {
                                        b.putBoolean("isSuccess", true);
                                        b.putString("id", betResultResp.getData().getOrder_sn_list().get(0));
                                    } else {
                                        b.putBoolean("isSuccess", false);
                                        b.putString("id", "-1");
                                        b.putString("errorReason", betResultResp.getMsg());
                                    }
                                    b.putString("matchName", matchName);
                                    b.putString("betValue", betValue);
                                    b.putString("multi", multi);
                                    b.putString("label", label);
                                    b.putString("multiType", multiType);
                                    resultDialog.setArguments(b);
                                    // The activity may be gone by the time the response arrives;
                                    // in that case no dialog is shown.
                                    if (getActivity() != null) {
                                        resultDialog.show(getActivity().getSupportFragmentManager(), type);
                                    }
                                    break;
                                case "series":
                                    if ("200".equals(betResultResp.getStatus())) {
                                        seriesDialog.setData(17, "\u67e5\u770b\u7ade\u731c\u8bb0\u5f55", "\u7ee7\u7eed\u7ade\u731c", "\u7ade\u731c\u6210\u529f!",
                                                "\u5df2\u7ade\u731c\u6210\u529f", betResultResp.getData().getOrder_sn_list(), type, isLive);
                                        // clearBets runs here after a series success, before the
                                        // dialog is shown.
                                        clearBets();
                                    } else {
                                        seriesDialog.setData(18, "\u518d\u770b\u770b", "\u524d\u5f80\u8d5b\u524d", "\u7ade\u731c\u5931\u8d25",
                                                betResultResp.getMsg(), null, "series", isLive);
                                    }
                                    seriesDialog.show(getActivity().getSupportFragmentManager(), type);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String info) {
                        // On a transport failure the bets are cleared before the sheet is
                        // dismissed. The error text shown is a fixed string, not server output.
                        clearBets();
                        dismiss();
                        switch (type) {
                            case "pre":
                            case "roll":
                                Bundle b = new Bundle();
                                b.putBoolean("isSuccess", false);
                                b.putString("id", "-1");
                                b.putString("errorReason", "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5!");
                                b.putString("matchName", matchName);
                                b.putString("betValue", betValue);
                                b.putString("multi", multi);
                                b.putString("label", label);
                                b.putString("multiType", multiType);
                                resultDialog.setArguments(b);
                                resultDialog.show(getActivity().getSupportFragmentManager(), type);
                                break;
                            case "series":
                                // The series dialog is enabled only when the device reports a
                                // network connection.
                                seriesDialog.setEnabled(NetworkUtils.isNetworkAvailable(getContext()));
                                seriesDialog.setData(19, "\u53d6\u6d88", "\u91cd\u8bd5", "\u7ade\u731c\u5931\u8d25", "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5!", null,
                                        "series", isLive);
                                seriesDialog.show(getActivity().getSupportFragmentManager(), type);
                                break;
                        }
                    }
                });
    }

    /**
     * Called from the wallet success callback after goldBeans is set, so implementations can pass
     * the balance to their adapter.
     */
    public abstract void updateGoldBeans(long goldBeans);

    /**
     * Called from onCreateView after initViews, so the list view and size label are already bound.
     */
    public abstract void setupAdapter();

    /**
     * Called by placeBet after a series success and after any transport failure.
     */
    protected abstract void clearBets();

    /**
     * Lets the host mirror changes to its own selection: onBetsCleared when all bets go,
     * onBetRemoved with an option id when one goes.
     */
    public interface BetListener {

        void onBetsCleared();

        void onBetRemoved(String id);
    }
}
