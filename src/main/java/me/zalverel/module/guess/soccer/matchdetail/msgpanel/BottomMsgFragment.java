/*
 * Shows a borderless dialog for typing a comment on a match, with the soft keyboard or a paged
 * emoji panel as the input method, and posts the text. The constructor supplies the match id, the
 * starting mode and a MsgFactory. onCreateView inflates and wires the views, then
 * restoreInputState applies the starting mode after a short delay. The click handlers and the
 * keyboard-state listener share inputMode (1 keyboard, 2 emoji) and isEmojiPanelOpen, and in mode
 * 1 the keyboard closing ends the dialog. Sending starts a background request and builds a local
 * message, which the request's result later gives an id and timestamp.
 */
package me.zalverel.module.guess.soccer.matchdetail.msgpanel;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;

import java.util.HashMap;

import me.zalverel.api.Competition;
import me.zalverel.bean.FunBallMsgsBean;
import me.zalverel.bean.SendCompetition;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.guess.soccer.matchdetail.msgpanel.adapter.EmojiPagerAdapter;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.EmojiManager;
import me.zalverel.util.KeyboardUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.CirclePageIndicator;
import me.zalverel.views.KeyboardListenRelativeLayout;

/**
 * Lint's check against fragments with a non-default constructor is silenced; values passed to the
 * three-argument constructor do not survive re-creation, which onCreate handles by dismissing.
 */
@SuppressLint("ValidFragment")
public class BottomMsgFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private KeyboardListenRelativeLayout keyboardLayout;
    private View bottomView;

    private EditText editMsg;
    private ImageView emojiIcon;
    private TextView emojiText;
    private TextView sendText;

    private ViewPager emojiPager;
    private CirclePageIndicator pageIndicator;
    private EmojiPagerAdapter emojiPagerAdapter;
    private View emojiContainer;
    /**
     * True only between showEmojiPanel and showKeyboardInput; restoreInputState shows the panel in
     * mode 2 without setting it, so the first emoji-button tap after that still takes the show
     * branch.
     */
    boolean isEmojiPanelOpen = false;

    String pendingText = "";
    boolean isKeyboardShown = false;
    /**
     * Runs the delayed view updates on the main thread; onDestroy clears its queue.
     */
    Handler handler = new Handler();
    /**
     * Null when the instance comes from the no-argument constructor.
     */
    private String matchId;
    private MsgFactory msgFactory;
    /**
     * Assigned in sendMessage right after the request starts; SendCommentTask.onPostExecute writes
     * the server id and timestamp into it.
     */
    private FunBallMsgsBean.MsgInfo sentMsg;

    // 1: keyboard input, 2: emoji panel
    int inputMode;

    /** The system brings the dialog back with this after a restart; without its caller's objects it closes (onCreate). */
    public BottomMsgFragment() {
    }

    /**
     * inputMode should be 1 or 2; restoreInputState ignores any other value.
     */
    public BottomMsgFragment(String matchId, int inputMode, MsgFactory msgFactory) {
        this.matchId = matchId;
        this.msgFactory = msgFactory;
        this.inputMode = inputMode;
    }

    public void display(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style must be set here in onCreate, before the dialog is built.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.loginStyle);
        // A saved state means the system re-created the dialog through the no-argument
        // constructor, so matchId and msgFactory are null and the dialog closes at once.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // ADJUST_RESIZE makes the window shrink when the keyboard opens instead of panning the
        // content.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.fragment_fun_ball_bottom_msg, container, false);
        initViews();
        // Must follow initViews because the delayed task uses editMsg, emojiContainer and the
        // emoji icon and label.
        restoreInputState();
        return rootView;
    }

    public void initViews() {
        keyboardLayout = (KeyboardListenRelativeLayout)rootView.findViewById(R.id.viewRoot);
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.OnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // The state codes come from KeyboardListenRelativeLayout; in keyboard mode (1),
                // state -2 closes the whole dialog, while in emoji mode it only shows the panel.
                switch (state) {
                    case -3:
                        emojiContainer.setVisibility(View.GONE);
                        break;
                    case -2:
                        emojiContainer.setVisibility(View.VISIBLE);
                        if(inputMode == 1) {
                            BottomMsgFragment.this.dismiss();
                        }
                        break;
                    case -1:
                        if(inputMode == 1) {
                            emojiContainer.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
        bottomView = rootView.findViewById(R.id.viewBottom);
        editMsg = (EditText)rootView.findViewById(R.id.editMsg);
        emojiIcon = (ImageView)rootView.findViewById(R.id.imgBiaoQing);
        emojiText = (TextView)rootView.findViewById(R.id.textBiaoQing);
        sendText = (TextView)rootView.findViewById(R.id.textSend);
        editMsg.addTextChangedListener(textWatcher);

        emojiContainer = rootView.findViewById(R.id.viewBiaoQingContent);

        // Columns fit one 50dp cell each across the screen, by integer division: a 1080px screen
        // at density 3 gives 1080 / 150 = 7 columns.
        int columnCount = DensityUtils.getScreenWidth(HciApplication.getAppContext())
                / DensityUtils.dp2px(HciApplication.getAppContext(), 50f);
        emojiPager = (ViewPager)rootView.findViewById(R.id.viewPagerBiaoQing);
        pageIndicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator);
        emojiPagerAdapter = new EmojiPagerAdapter(HciApplication.getAppContext(), columnCount
                , new EmojiPagerAdapter.OnEmojiSelectedListener() {
            @Override
            public void onEmojiSelected(String emoji) {
                // Both deletion and insertion act at the cursor position.
                int selectionPosition = editMsg.getSelectionStart();
                if(emoji.equals("delete")) {
                    if(selectionPosition > 0) {
                        // A text ending in ']' before the cursor is removed back to the last '[':
                        // for "hi[smile]" with the cursor at 9, lastIndexOf gives 2 and the range
                        // 2 to 9 is deleted, leaving "hi"; without a '[' only the ']' goes.
                        if (editMsg.getText().toString().charAt(selectionPosition - 1) == ']') {
                            int startPos = editMsg.getText().toString().substring(0, selectionPosition).lastIndexOf("[");
                            if (startPos < 0) {
                                startPos = selectionPosition - 1;
                            }
                            editMsg.getEditableText().delete(startPos, selectionPosition);
                        } else {
                            editMsg.getEditableText().delete(selectionPosition - 1, selectionPosition);
                        }
                    }
                    return;
                }
                // Every key the adapter reports must be in EmojiManager's map, since the Integer
                // is unboxed in the next call.
                Integer resId = EmojiManager.getInstance().getEmojiMap().get(emoji);
                Drawable emojiDraw = HciApplication.getAppContext().getResources().getDrawable(resId);
                int emojiSize = DensityUtils.dp2px(HciApplication.getAppContext(), 30f);
                // Each side is capped at 30dp: at density 3 a 120x120 drawable is drawn at 90x90,
                // while a 64x64 one keeps its size.
                emojiDraw.setBounds(0, 0, emojiDraw.getIntrinsicWidth() > emojiSize ? emojiSize : emojiDraw.getIntrinsicWidth(),
                        emojiDraw.getIntrinsicHeight() > emojiSize ? emojiSize:emojiDraw.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(emojiDraw);
                SpannableString spannableString = new SpannableString(emoji);
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; the emoji key text stays in the
                // Editable under the image, so the message that is sent carries the key, not the
                // picture.
                spannableString.setSpan(imageSpan, 0, emoji.length(), 33);
                editMsg.getEditableText().insert(selectionPosition, spannableString);
            }
        });
        emojiPager.setAdapter(emojiPagerAdapter);
        pageIndicator.setViewPager(emojiPager);
        // Called after setViewPager so the indicator picks up the adapter's page count.
        pageIndicator.refresh();

        editMsg.setOnClickListener(this);
        // Focus puts the soft keyboard's input into editMsg when it is shown.
        editMsg.requestFocus();
        // A tap on the root area outside the bar closes the dialog. The bottom bar gets a listener
        // with no case in onClick, which makes it clickable, so taps there do not fall through to
        // the root.
        keyboardLayout.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        rootView.findViewById(R.id.viewBiaoQing).setOnClickListener(this);
        sendText.setOnClickListener(this);

    }

    public void restoreInputState() {

        // The 100 ms delay runs after onCreateView has returned the view and the dialog has
        // attached it, before the keyboard is shown or hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (inputMode) {
                    case 1:
                        KeyboardUtils.showSoftInput(editMsg);
                        emojiIcon.setImageResource(R.drawable.ico_biaoqing_normal);
                        emojiText.setTextColor(getResources().getColor(R.color.defaultGrayText));
                        break;
                    case 2:
                        KeyboardUtils.hideSoftInput(HciApplication.getAppContext(), editMsg);
                        emojiContainer.setVisibility(View.VISIBLE);
                        emojiIcon.setImageResource(R.drawable.ico_biaoqing_press);
                        emojiText.setTextColor(getResources().getColor(R.color.defaultMainText));
                        break;
                }
            }
        }, 100l);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button is enabled only while text is present; color and state are written
            // only when that flips.
            if(s.toString().length() > 0) {
                if (!sendText.isEnabled()) {
                    sendText.setTextColor(getResources().getColor(R.color.defaultBlueText));
                    sendText.setEnabled(true);
                }
            } else {
                if(sendText.isEnabled()) {
                    sendText.setTextColor(getResources().getColor(R.color.defaultGrayText));
                    sendText.setEnabled(false);
                }
            }
        }
    };

    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new  ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            if (rootView.getHeight()  != (r.bottom - r.top)){
                if((Integer)SpUtils.getInstance().get("SoftKeyboard", -1) !=
                            r.bottom - r.top && !isKeyboardShown) {
                    SpUtils.getInstance().put("SoftKeyboard",
                            rootView.getHeight() - (r.bottom - r.top));
                    emojiContainer.getLayoutParams().height = (Integer)SpUtils.getInstance().get(
                            "SoftKeyboard",
                            DensityUtils.dp2px(HciApplication.getAppContext(), 250));
                }
                if(!isKeyboardShown) {
                    isKeyboardShown = true;
                }
            } else {
                if(inputMode == 1) {
                    BottomMsgFragment.this.dismiss();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewRoot:
                KeyboardUtils.hideSoftInput(HciApplication.getAppContext(), keyboardLayout);
                dismiss();
                break;
            case R.id.editMsg:
                showKeyboardInput();
                break;
            case R.id.viewBiaoQing:
                toggleEmojiPanel();
                break;
            case R.id.textSend:
                sendMessage();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending runnable, so no delayed step touches views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // rootView is null if the view was never created, for example when onCreate dismissed a
        // re-created instance.
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            KeyboardUtils.hideSoftInput(HciApplication.getAppContext(), keyboardLayout);
        }
        super.onDestroy();
    }

    private void toggleEmojiPanel() {
        if(isEmojiPanelOpen) {
            showKeyboardInput();
            return;
        }
        showEmojiPanel();
    }

    private void showEmojiPanel() {
        // inputMode changes to 2 before the keyboard is hidden, so the keyboard listener's mode-1
        // branches do not close the dialog as the keyboard goes down.
        inputMode = 2;
        isEmojiPanelOpen = true;
        KeyboardUtils.hideSoftInput(HciApplication.getAppContext(), keyboardLayout);
        emojiIcon.setImageResource(R.drawable.ico_biaoqing_press);
        emojiText.setTextColor(getResources().getColor(R.color.defaultMainText));

        // The panel appears 100 ms after the hide request instead of at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                emojiContainer.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    private void showKeyboardInput() {
        inputMode = 1;
        KeyboardUtils.showSoftInput(editMsg);
        // An INVISIBLE container is left as it is; VISIBLE or GONE ends up GONE.
        if(emojiContainer.getVisibility() != View.INVISIBLE) {
            emojiContainer.setVisibility(View.GONE);
        }
        emojiIcon.setImageResource(R.drawable.ico_biaoqing_normal);
        emojiText.setTextColor(getResources().getColor(R.color.defaultGrayText));
        isEmojiPanelOpen = false;
    }

    private void sendMessage() {
        // sendText is already disabled when the text is empty; this check also shows a prompt
        // toast.
        if(editMsg.getText().toString().length() <= 0) {
            ToastUtil.showToast(HciApplication.getAppContext(), R.string.funBallSendContentNullPrompt
                    , Toast.LENGTH_SHORT, new boolean[]{false});
            return;
        }
        // uid and token are read from SpUtils and turned into strings by concatenation with "".
        SendCompetition sendCompetition = new SendCompetition("" + SpUtils.getInstance().get("uid", "")
                , "" + SpUtils.getInstance().get("token", ""), matchId, editMsg.getText().toString());
        new SendCommentTask(sendCompetition).execute();
        // The local copy uses the same text, typed as text, so the caller can show it before the
        // server replies.
        sentMsg = msgFactory.createMsg(editMsg.getText().toString(), FunBallMsgsBean.SendType_TXT);
        // The keyboard is hidden before dismissing so it does not stay open over the screen
        // underneath.
        KeyboardUtils.hideSoftInput(HciApplication.getAppContext(), editMsg);
        dismiss();
    }

    public class SendCommentTask extends LoadDialogTask {

        SendCompetition competition;

        public SendCommentTask(SendCompetition competition) {
            // The task is built with the fragment's current context, taken when sendMessage runs.
            super(getContext(), -1, false);
            this.competition = competition;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return Competition.getInstance().addcomment(competition);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // sentMsg changes only when the result holds "status" equal to true; the cast of
            // "data" to int or a null sentMsg throws inside the try, is printed, and leaves the
            // message without an id.
            if(result != null) {
                if(result.containsKey("status")) {
                    boolean status = (boolean)result.get("status");
                    if(status) {
                        try {
                            sentMsg.setId((int)result.get("data"));
                            sentMsg.setTimestamp(System.currentTimeMillis() / 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
