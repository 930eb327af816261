/*
 * Shows finished-match results for one day picked from the last eight days, from today back to
 * seven days earlier. bindDateBar captures currentTime once and fills the date bar and eight radio
 * buttons with dates derived from it. onClick then moves selectedTime inside that window, using
 * either the arrows or the radio buttons. Each move updates the labels, the arrow images and
 * matchDate, and then calls the inherited beginRefresh, which reads results through queryMatches.
 * After every click, and whenever the fragment becomes visible with its views bound, the chosen
 * date is copied into InstantScoreMainFragment.selectedDate.
 */
package me.zalverel.module.competition.soccer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.competition.MatchListFragment;
import me.zalverel.module.competition.filter.MatchScoreAdapter;
import me.zalverel.util.DateUtils;

public class MatchResultFragment extends MatchListFragment implements View.OnClickListener {
    private View filterLayout;
    private ImageView leftArrow, rightArrow;
    private TextView weekText;
    private RadioButton weekRadio1, weekRadio2, weekRadio3, weekRadio4, weekRadio5, weekRadio6, weekRadio7, weekRadio8;
    private RadioButton titleRadio;

    private RadioGroup filterRadioGroup;

    private TextView timeText;
    /**
     * One day in milliseconds, 86,400,000. Every date move adds or subtracts whole multiples of
     * it, so the equality checks in onClick can compare instants exactly.
     */
    private long dayMillis = 1000 * 60 * 60 * 24L;
    /**
     * Reference instant, captured once in bindDateBar. Both arrow bounds and all eight labels are
     * offsets from it, so the window stays fixed until the view is created again.
     */
    private long currentTime;
    /**
     * Always equals currentTime minus k days, with k from 0 to 7. The arrows stop at those two
     * ends, and each radio button sets an exact offset.
     */
    private long selectedTime;

    /**
     * Formatted dates for today and for one to seven days back. A radio click uses its label as
     * matchDate, so the query date matches the button text.
     */
    private String dateLabel0, dateLabel1, dateLabel2, dateLabel3, dateLabel4, dateLabel5, dateLabel6, dateLabel7;
    /**
     * Read only by the delayed runnable in onCreateView. A value of 0 asks for a scroll to the
     * top, and the runnable sets it back to -1 afterwards.
     */
    private int pendingScrollPos = -1;
    private long pendingTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
    }

    @Override
    protected List<MatchScoreItemInfoDB> queryMatches(InstantMatch instantMatch, InstantDetailReq req) {
        return instantMatch.getMatchResultInfoList(req, lastDataYear);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.match_filtrate_result, container, false);
        // The initial query date is today, which matches selectedTime as set in bindDateBar.
        matchDate = DateUtils.formatDate(System.currentTimeMillis());
        bindViews();
        // Must run before the cache lookup below, because that lookup reads timeText, and
        // bindDateBar is what fills it.
        bindDateBar();

        // Seeds the list from MatchScoreItemInfoDB for the date shown in timeText, using the
        // constant 3 (the schedule fragment passes 2) and pageSize.
        matchItems = MatchScoreItemInfoDB.getDBList(HciApplication.getAppContext(),
                3, pageSize, timeText.getText().toString(), null);
        adapter = new MatchScoreAdapter(getContext(), this, matchItems, getActivity(),
                R.string.noDataMatchResult, R.drawable.data_no, false, false);
        listView.setAdapter(adapter);
        refreshThrottled();

        // 滚动到指定位置，200ms后执行
        if (matchItems.size() > 0) {
            // Runs only when the cached list has rows. It scrolls to the top only if
            // pendingScrollPos was set to 0, then clears the request so it is not repeated.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingScrollPos == 0) {
                        listView.setSelection(0);
                        pendingScrollPos = -1;
                    }
                    if (pendingTime > 0) {
                        long elapsed = System.currentTimeMillis() - pendingTime;
                    }
                }
            }, 200);
        }

        return rootView;
    }

    /**
     * Looks up the date bar views, registers this fragment as their click listener and sets the
     * initial state. The right arrow starts with the end image because today is the latest day
     * that can be selected.
     */
    private void bindDateBar() {
        leftArrow = (ImageView) rootView.findViewById(R.id.img_left);
        leftArrow.setOnClickListener(this);
        leftArrow.setImageResource(R.drawable.back_left);

        rightArrow = (ImageView) rootView.findViewById(R.id.img_right);
        rightArrow.setOnClickListener(this);
        rightArrow.setImageResource(R.drawable.back_endright);

        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        weekText = (TextView) rootView.findViewById(R.id.tv_week);
        rootView.findViewById(R.id.img_filtrate)
                .setOnClickListener(this);

        filterLayout = rootView.findViewById(R.id.ll_filtrate2);
        filterLayout.setOnClickListener(this);

        filterRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_filtrate);
        // 近八天赛事
        titleRadio = (RadioButton) rootView.findViewById(R.id.rb_title);

        weekRadio1 = (RadioButton) rootView.findViewById(R.id.rb_week1);
        weekRadio1.setOnClickListener(this);

        weekRadio2 = (RadioButton) rootView.findViewById(R.id.rb_week2);
        weekRadio2.setOnClickListener(this);

        weekRadio3 = (RadioButton) rootView.findViewById(R.id.rb_week3);
        weekRadio3.setOnClickListener(this);

        weekRadio4 = (RadioButton) rootView.findViewById(R.id.rb_week4);
        weekRadio4.setOnClickListener(this);

        weekRadio5 = (RadioButton) rootView.findViewById(R.id.rb_week5);
        weekRadio5.setOnClickListener(this);

        weekRadio6 = (RadioButton) rootView.findViewById(R.id.rb_week6);
        weekRadio6.setOnClickListener(this);

        weekRadio7 = (RadioButton) rootView.findViewById(R.id.rb_week7);
        weekRadio7.setOnClickListener(this);

        weekRadio8 = (RadioButton) rootView.findViewById(R.id.rb_week8);
        weekRadio8.setOnClickListener(this);

        /**当前时间*/
        currentTime = System.currentTimeMillis();
        // The selection starts at the newest end of the window.
        selectedTime = currentTime;

        timeText.setText(DateUtils.formatDate(selectedTime));
        // The weekday is derived from the formatted date string, not from the raw millisecond
        // value.
        weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(currentTime)) + ")");

        /**赛果近八天的日期显示*/
        titleRadio.setText("近八天赛事");


        // Uses the text of timeText, which holds formatDate(currentTime), so this label equals
        // today's date.
        dateLabel0 = timeText.getText()
                .toString();
        weekRadio1.setText(dateLabel0 + " " + weekText.getText()
                .toString());

        // Each following label steps back one more day. For example, dateLabel3 is
        // formatDate(currentTime - 3 × 86,400,000), three days before today.
        dateLabel1 = DateUtils.formatDate(currentTime - dayMillis);
        weekRadio2.setText(dateLabel1 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(currentTime -
                dayMillis)) + ")");

        dateLabel2 = DateUtils.formatDate(currentTime - dayMillis * 2);
        weekRadio3.setText(dateLabel2 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(currentTime -
                dayMillis * 2)) + ")");

        dateLabel3 = DateUtils.formatDate(currentTime - dayMillis * 3);
        weekRadio4.setText(dateLabel3 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(currentTime -
                dayMillis * 3)) + ")");

        dateLabel4 = DateUtils.formatDate(currentTime - dayMillis * 4);
        weekRadio5.setText(dateLabel4 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(currentTime -
                dayMillis * 4)) + ")");

        dateLabel5 = DateUtils.formatDate(currentTime - dayMillis * 5);
        weekRadio6.setText(dateLabel5 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(currentTime -
                dayMillis * 5)) + ")");

        dateLabel6 = DateUtils.formatDate(currentTime - dayMillis * 6);
        weekRadio7.setText(dateLabel6 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(currentTime -
                dayMillis * 6)) + ")");

        dateLabel7 = DateUtils.formatDate(currentTime - dayMillis * 7);
        weekRadio8.setText(dateLabel7 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(currentTime -
                dayMillis * 7)) + ")");

    }

    @Override
    public void onClick(View v) {
        // The arrow cases step one day at a time and change nothing at a bound other than showing
        // the end image. The radio cases jump straight to a fixed offset.
        switch (v.getId()) {
            case R.id.img_left:
                clearData();
                // Steps back only while selectedTime is later than the lower bound of seven days
                // ago. For example, from currentTime - 6 days the step lands on currentTime - 7
                // days; the check below then matches, and the left arrow switches to its end
                // image.
                if (currentTime - dayMillis * 7 < selectedTime) {
                    selectedTime -= dayMillis;
                    if (currentTime - dayMillis * 7 == selectedTime) {
                        leftArrow.setImageResource(R.drawable.back_endleft);
                    } else {
                        // Away from the lower bound, both arrows show their normal images. This
                        // restores the right arrow after leaving today.
                        leftArrow.setImageResource(R.drawable.back_left);
                        rightArrow.setImageResource(R.drawable.back_right);
                    }
                    timeText.setText(DateUtils.formatDate(selectedTime));
                    weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedTime)) + ")");
                    matchDate = DateUtils.formatDate(selectedTime);
                    beginRefresh();
                } else {
                    leftArrow.setImageResource(R.drawable.back_endleft);
                }
                break;
            // Mirrors the left arrow with today as the upper bound. For example, from currentTime
            // - 1 day, one step lands on currentTime, and the right arrow shows its end image.
            case R.id.img_right:
                clearData();
                if (currentTime > selectedTime) {
                    selectedTime += dayMillis;
                    if (currentTime == selectedTime) {
                        rightArrow.setImageResource(R.drawable.back_endright);
                    } else {
                        rightArrow.setImageResource(R.drawable.back_right);
                        leftArrow.setImageResource(R.drawable.back_left);
                    }
                    timeText.setText(DateUtils.formatDate(selectedTime));
                    weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedTime)) + ")");
                    matchDate = DateUtils.formatDate(selectedTime);
                    beginRefresh();
                } else {
                    rightArrow.setImageResource(R.drawable.back_endright);
                }
                break;
            // The filter icon opens the eight-day picker overlay.
            case R.id.img_filtrate:
                filterLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.img_guan:
            // Tapping img_guan or the overlay itself hides the picker again.
            case R.id.ll_filtrate2:
                filterLayout.setVisibility(View.GONE);
                break;
            // Each radio case hides the picker and sets selectedTime to its fixed offset. It then
            // resets both arrow images for that position: only the first and eighth buttons show
            // an end image. Finally it queries with the precomputed label.
            case R.id.rb_week1:
                clearData();
                filterLayout.setVisibility(View.GONE);
                selectedTime = currentTime;
                timeText.setText(DateUtils.formatDate(selectedTime));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedTime)) + ")");
                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_endright);
                matchDate = dateLabel0;
                beginRefresh();
                break;
            case R.id.rb_week2:
                clearData();
                filterLayout.setVisibility(View.GONE);
                selectedTime = currentTime - dayMillis;
                timeText.setText(DateUtils.formatDate(selectedTime));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedTime)) + ")");
                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);
                matchDate = dateLabel1;
                beginRefresh();
                break;
            case R.id.rb_week3:
                clearData();
                filterLayout.setVisibility(View.GONE);
                selectedTime = currentTime - dayMillis * 2;
                timeText.setText(DateUtils.formatDate(selectedTime));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedTime)) + ")");
                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);
                matchDate = dateLabel2;
                beginRefresh();
                break;
            case R.id.rb_week4:
                clearData();
                filterLayout.setVisibility(View.GONE);
                selectedTime = currentTime - dayMillis * 3;
                timeText.setText(DateUtils.formatDate(selectedTime));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedTime)) + ")");
                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);
                matchDate = dateLabel3;
                beginRefresh();
                break;
            case R.id.rb_week5:
                clearData();
                filterLayout.setVisibility(View.GONE);
                selectedTime = currentTime - dayMillis * 4;
                timeText.setText(DateUtils.formatDate(selectedTime));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedTime)) + ")");
                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);
                matchDate = dateLabel4;
                beginRefresh();
                break;
            case R.id.rb_week6:
                clearData();
                filterLayout.setVisibility(View.GONE);
                selectedTime = currentTime - dayMillis * 5;
                timeText.setText(DateUtils.formatDate(selectedTime));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedTime)) + ")");
                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);
                matchDate = dateLabel5;
                beginRefresh();
                break;
            case R.id.rb_week7:
                clearData();
                filterLayout.setVisibility(View.GONE);
                selectedTime = currentTime - dayMillis * 6;
                timeText.setText(DateUtils.formatDate(selectedTime));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedTime)) + ")");
                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);
                matchDate = dateLabel6;
                beginRefresh();
                break;
            case R.id.rb_week8:
                clearData();
                filterLayout.setVisibility(View.GONE);
                selectedTime = currentTime - dayMillis * 7;
                timeText.setText(DateUtils.formatDate(selectedTime));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedTime)) + ")");
                leftArrow.setImageResource(R.drawable.back_endleft);
                rightArrow.setImageResource(R.drawable.back_right);
                matchDate = dateLabel7;
                beginRefresh();
                break;
        }

        // Runs after every click, including clicks that leave matchDate unchanged, such as opening
        // the picker. This keeps the shared field in step with the visible date.
        InstantScoreMainFragment.selectedDate = matchDate;
    }

    @Override
    protected void onDataUpdated() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && timeText != null) {
            InstantScoreMainFragment.selectedDate = timeText.getText()
                    .toString();
        }
    }
}
