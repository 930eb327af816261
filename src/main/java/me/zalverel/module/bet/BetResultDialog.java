/*
 * Shows the outcome of placing one or more bets in a frameless dialog. For a pending result it
 * keeps listening for the server's verdict. A caller fills the state through setData, and
 * optionally setListener, before the dialog is shown. onCreateView then inflates the layout once,
 * and updateViews paints the icon, texts and right-button colour from the status code. For status
 * 16 it subscribes to one MQTT topic per bet id, and results that arrive as EventBus MqttMessage
 * events update the same views in mqttMsgEvent. Button taps go to the supplied listener or,
 * without one, navigate by status and bet type. onDestroyView releases the topics and the EventBus
 * registration.
 */
package me.zalverel.module.bet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;
import com.mqtt.MqttClient;
import com.mqtt.MqttMessage;

import java.util.List;

import me.zalverel.bean.event.MatchCurrentItemEvent;
import me.zalverel.bean.resp.BettingMsgResp;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.module.user.myguess.MyGuessMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BetResultDialog extends DialogFragment implements View.OnClickListener {

    private BetResultListener listener;
    private View rootView;
    private ImageView icon;
    private TextView titleView;
    private TextView hintView;
    private TextView leftButton;
    private TextView rightButton;
    private int status;
    private String title;
    private String leftText;
    private String rightText;
    private String hintText;
    /**
     * Bet ids whose result topics are watched; this must be non-null when status is 16, because
     * updateViews reads its size.
     */
    private List<String> betIds;
    private boolean enabled = true;
    private MqttClient mqttClient;
    /**
     * Topic names built in updateViews and matched against incoming messages; they stay null for
     * any status other than 16, so mqttMsgEvent then ignores every message.
     */
    private String[] topics;
    private int[] counts;
    private String betType;
    private int messageCount = 0;
    /**
     * Number of results that report check_status "1"; after two successful verdicts the hint reads
     * "(2+)".
     */
    private int matchCount = 0;
    private boolean openSoccer = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for MqttMessage events before updateViews subscribes to any topic; the
        // isRegistered check skips a second registration of the same instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        setStyle(STYLE_NO_FRAME, R.style.ThemeDialogAlter);
        mqttClient = MqttClient.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so the findViewById lookups and click listeners
        // are set up once, while updateViews runs on every call and shows the latest setData
        // values.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_new_bet_input_result, container, false);
            initViews();
        }
        updateViews();
        return rootView;
    }

    private void updateViews() {
        titleView.setText(title);
        hintView.setText(hintText);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        // Status codes outside 16 to 19 leave the icon as the layout defines it and leave the
        // right button's colour unchanged.
        switch (status) {

            //投注成功
            case 17:
                icon.setImageResource(R.drawable.bet_success);
                rightButton.setTextColor(getResources().getColor(R.color.color_0ECC17));
                break;
            //投注失败
            case 18:
                icon.setImageResource(R.drawable.bet_fail);
                rightButton.setTextColor(getResources().getColor(R.color.red_e8272c));
                break;
            case 19:
                icon.setImageResource(R.drawable.bet_fail);
                rightButton.setTextColor(getResources().getColor(R.color.red_e8272c));
                break;
            case 16: //投注中
                icon.setImageResource(R.drawable.bet_dispose);
                rightButton.setTextColor(getResources().getColor(R.color.color_3584FF));
                // subscribe to the result topic of every placed bet
                topics = new String[betIds.size()];
                counts = new int[betIds.size()];
                for (int i = 0; i < betIds.size(); i++) {
                    // For a bet id "42" the topic is "soccer/betting/42"; each topic gets a 0 at
                    // the same index in the counts array that is passed with it.
                    topics[i] = String.format("soccer/betting/%s", betIds.get(i));
                    counts[i] = 0;
                }
                // This runs each time onCreateView is called while status is 16, rebuilding both
                // arrays from the current betIds.
                mqttClient.subscribe(topics, counts);
                break;
        }
    }

    private void initViews() {
        icon = (ImageView) rootView.findViewById(R.id.imgBet);
        titleView = (TextView) rootView.findViewById(R.id.tvBet);
        hintView = (TextView) rootView.findViewById(R.id.tvHint);
        leftButton = (TextView) rootView.findViewById(R.id.tvConfirmLeft);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) rootView.findViewById(R.id.tvConfirmRight);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvConfirmLeft) {
            // A supplied listener takes over the left button entirely: it is told of the click,
            // the dialog closes, and none of the status-based navigation below runs.
            if (listener != null) {
                listener.onLeftClick();
                this.dismiss();
                return;
            }
            Intent intent = new Intent(
                    getContext(), MyGuessMainActivity.class);
            // The "index" extra picks a start page in MyGuessMainActivity. For status 17, "roll"
            // gives 1, "series" gives 2 and "pre" gives 0, while any other bet type starts the
            // activity with no extra.
            switch (status) {
                case 17:
                    if ("roll".equals(betType)) {
                        intent.putExtra("index", 1);
                    } else if ("series".equals(betType)) {
                        intent.putExtra("index", 2);
                    } else if ("pre".equals(betType)) {
                        intent.putExtra("index", 0);
                    }
                    this.startActivity(intent);
                    this.dismiss();
                    break;
                case 18:
                    this.dismiss();
                    break;
                case 19:
                    this.dismiss();
                    break;
                case 16: //投注中
                    // While the result is pending, any bet type other than "roll" opens index 2,
                    // so "pre" bets land on the same page as "series" bets.
                    if ("roll".equals(betType)) {
                        intent.putExtra("index", 1);
                    } else {
                        intent.putExtra("index", 2);
                    }
                    this.dismiss();
                    this.startActivity(intent);
                    break;
            }
        } else if (v.getId() == R.id.tvConfirmRight) {
            if (listener != null) {
                listener.onRightClick();
                this.dismiss();
                return;
            }
            switch (status) {
                case 16:
                    this.dismiss();
                    break;
                case 17:
                    this.dismiss();
                    break;
                case 18:
                    // openSoccer only decides whether SoccerMainActivity is started; the
                    // MatchCurrentItemEvent with 1 is posted either way before the dialog closes.
                    if (openSoccer) {
                        Intent intent = new Intent(getContext(), SoccerMainActivity.class);
                        intent.putExtra("index", 1);
                        this.startActivity(intent);
                    }
                    EventBus.getDefault().post(new MatchCurrentItemEvent(1));
                    this.dismiss();
                    break;
                case 19:
                    this.dismiss();
                    break;
            }
        }
    }


    /**
     * Stores every value that updateViews and onClick read but does not touch the views, so it
     * must be called before the dialog is shown for the values to appear.
     */
    public void setData(int status, String leftText,
                        String rightText, String title, String hintText, List<String> betIds,
                        String betType, boolean openSoccer) {
        this.status = status;
        this.leftText = leftText;
        this.rightText = rightText;
        this.title = title;
        this.hintText = hintText;
        this.betIds = betIds;
        this.betType = betType;
        this.openSoccer = openSoccer;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Subscribe
    public void mqttMsgEvent(MqttMessage message) {
        // Each stored topic that equals the message's topic parses the payload again, so a bet id
        // listed twice makes one message count twice. Every match overwrites the icon, title and
        // hint, so the latest verdict stays on screen.
        if (topics != null) {
            for (String topic : topics) {
                if (topic.equals(message.getTopic())) {
                    BettingMsgResp resp = new Gson().fromJson(
                            message.getPayload(), BettingMsgResp.class);
                    messageCount++;
                    // check_status "1" counts as success; any other value, null included, shows
                    // the failure icon with the server's msg as the hint.
                    if ("1".equals(resp.getCheck_status())) {
                        matchCount++;
                        icon.setImageResource(R.drawable.bet_success);
                        titleView.setText("竞猜成功!");
                        hintView.setText("已竞猜成功 (" + matchCount + "+)");

                    } else {
                        icon.setImageResource(R.drawable.bet_fail);
                        titleView.setText("竞猜失败!");
                        hintView.setText(resp.getMsg());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the topics subscribed in updateViews and stops EventBus delivery, so
        // mqttMsgEvent no longer reaches views that are being torn down.
        mqttClient.unsubscribe(topics);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    public void setListener(BetResultListener listener) {
        this.listener = listener;
    }

    /**
     * Lets a caller replace the default navigation of both buttons; dismiss always follows each
     * callback.
     */
    public interface BetResultListener {
        void onRightClick();

        void onLeftClick();
    }
}
