/*
 * Shows a day-by-day list of matches for one sport and lets the user move the shown day between
 * today and seven days back. The shown day is kept in selectedMillis, and todayMillis is the upper
 * bound; onCreate sets both to the start of today. The left and right arrows and the eight day
 * buttons in a pop-up panel all follow the same steps. Each updates selectedMillis, the date and
 * weekday labels and the arrow icons, then writes the day's start in seconds into startTime and
 * calls refresh. createParams builds the request from startTime and sportFid, so startTime has to
 * be set before any load.
 */
package me.zalverel.module.competition.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.duokong.events.R;

import java.util.ArrayList;

import me.zalverel.bean.req.MatchListParams;
import me.zalverel.module.competition.coco.EventListAdapter;
import me.zalverel.util.DateUtils;

/**
 * 搜索筛选列表
 */
public class FilterResultFragment extends CompetitionListFragment implements View.OnClickListener {

    /**
     * Both are read from the fragment arguments in onCreate. sportFid feeds the request parameters
     * and the adapter.
     */
    private String sportId, sportFid;


    /**
     * Start of the day now shown, in milliseconds. The arrow and day-button handlers keep it
     * between todayMillis minus seven days and todayMillis.
     */
    private long selectedMillis;
    /**
     * Start of today, computed once in onCreate and never updated afterwards, so the allowed range
     * stays fixed for the life of the fragment.
     */
    private long todayMillis;
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, which fits in int before it is
     * widened to long.
     */
    private long dayMillis = 1000 * 60 * 60 * 24;

    /**
     * 左右方向图标
     */
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * These show the selected day's date and, in parentheses, its weekday; both are rewritten
     * whenever selectedMillis changes.
     */
    private TextView dateText;
    private TextView weekText;


    /**
     * Pop-up panel that holds the day buttons. The filter icon opens it, and it hides when tapped
     * itself or when a day is picked.
     */
    private View filterPanel;

    /**
     * Group of the day buttons; resetFilter clears its checked state.
     */
    private RadioGroup filterGroup;
    /**
     * Header entry of the panel; it only receives a label and has no click listener.
     */
    private RadioButton titleButton;
    private RadioButton weekButton1; // 今天

    /**
     * 之前7天的按钮
     */
    private RadioButton weekButton2;
    private RadioButton weekButton3;
    private RadioButton weekButton4;
    private RadioButton weekButton5;
    private RadioButton weekButton6;
    private RadioButton weekButton7;
    private RadioButton weekButton8;


    /**
     * Formatted date strings for today and for one to seven days back, filled in by initView;
     * todayLabel is copied from the date label's text.
     */
    private String todayLabel;
    private String dateMinus1;
    private String dateMinus2;
    private String dateMinus3;
    private String dateMinus4;
    private String dateMinus5;
    private String dateMinus6;
    private String dateMinus7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments is dereferenced with no null check, so this fragment needs an arguments
        // bundle when it is created.
        sportId = getArguments().getString("sport_id");
        sportFid = getArguments().getString("sport_fid");

        // startTime is an inherited field that holds seconds as a string: the start-of-day
        // milliseconds are divided by 1000, so 1,000,000,000,000 ms becomes "1000000000".
        startTime = DateUtils.getTodayStartMillis() / 1000 + "";

        selectedMillis = DateUtils.getTodayStartMillis();
        todayMillis = DateUtils.getTodayStartMillis();

        // These fields are assigned before the superclass onCreate runs, so they already hold
        // values during that call.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // listView and refreshLayout are inherited fields that this layout must supply; the
        // refresh callback is given this fragment.
        listView = (ListView) rootView.findViewById(R.id.match_list_contains);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.match_refresh);
        refreshLayout.setMaterialRefreshListener(new RefreshCallback(this));

        leftArrow = (ImageView) rootView.findViewById(R.id.img_left);
        leftArrow.setOnClickListener(this);
        // The starting icons match the starting state: today is selected, so left is active and
        // right shows its end image.
        leftArrow.setImageResource(R.drawable.back_left);
        rightArrow = (ImageView) rootView.findViewById(R.id.img_right);
        rightArrow.setOnClickListener(this);
        rightArrow.setImageResource(R.drawable.back_endright);

        dateText = (TextView) rootView.findViewById(R.id.tv_time);
        weekText = (TextView) rootView.findViewById(R.id.tv_week);

        // The filter icon and the panel itself both send clicks to onClick, where the icon opens
        // the panel and a tap on the panel closes it.
        rootView.findViewById(R.id.img_filtrate).setOnClickListener(this);

        filterPanel = rootView.findViewById(R.id.ll_filtrate2);
        filterPanel.setOnClickListener(this);

        filterGroup = (RadioGroup) rootView.findViewById(R.id.rg_filtrate);
        titleButton = (RadioButton) rootView.findViewById(R.id.rb_title);

        // All eight day buttons share onClick; button k selects the day k-1 days before today.
        weekButton1 = (RadioButton) rootView.findViewById(R.id.rb_week1);
        weekButton1.setOnClickListener(this);
        weekButton2 = (RadioButton) rootView.findViewById(R.id.rb_week2);
        weekButton2.setOnClickListener(this);
        weekButton3 = (RadioButton) rootView.findViewById(R.id.rb_week3);
        weekButton3.setOnClickListener(this);
        weekButton4 = (RadioButton) rootView.findViewById(R.id.rb_week4);
        weekButton4.setOnClickListener(this);
        weekButton5 = (RadioButton) rootView.findViewById(R.id.rb_week5);
        weekButton5.setOnClickListener(this);
        weekButton6 = (RadioButton) rootView.findViewById(R.id.rb_week6);
        weekButton6.setOnClickListener(this);
        weekButton7 = (RadioButton) rootView.findViewById(R.id.rb_week7);
        weekButton7.setOnClickListener(this);
        weekButton8 = (RadioButton) rootView.findViewById(R.id.rb_week8);
        weekButton8.setOnClickListener(this);


        // 从页面加载开始，组装需要显示的近八天日期
        long todayMillis = System.currentTimeMillis();

        // The local todayMillis declared just above hides the field, so these labels come from the
        // current time rather than the start of day stored in onCreate.
        dateText.setText(DateUtils.formatDate(todayMillis));
        weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(todayMillis)) + ")");
        titleButton.setText("近八天赛事");
        todayLabel = dateText.getText().toString();
        weekButton1.setText(todayLabel + " " + weekText.getText().toString());

        // Each later button subtracts one more day; the eighth uses todayMillis - 7 * dayMillis,
        // the same lower bound the left arrow stops at.
        dateMinus1 = DateUtils.formatDate(todayMillis - dayMillis);
        weekButton2.setText(dateMinus1 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(todayMillis - dayMillis)) + ")");

        dateMinus2 = DateUtils.formatDate(todayMillis - dayMillis * 2);
        weekButton3.setText(dateMinus2 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(todayMillis - dayMillis * 2)) + ")");

        dateMinus3 = DateUtils.formatDate(todayMillis - dayMillis * 3);
        weekButton4.setText(dateMinus3 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(todayMillis - dayMillis * 3)) + ")");

        dateMinus4 = DateUtils.formatDate(todayMillis - dayMillis * 4);
        weekButton5.setText(dateMinus4 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(todayMillis - dayMillis * 4)) + ")");

        dateMinus5 = DateUtils.formatDate(todayMillis - dayMillis * 5);
        weekButton6.setText(dateMinus5 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(todayMillis - dayMillis * 5)) + ")");

        dateMinus6 = DateUtils.formatDate(todayMillis - dayMillis * 6);
        weekButton7.setText(dateMinus6 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(todayMillis - dayMillis * 6)) + ")");

        dateMinus7 = DateUtils.formatDate(todayMillis - dayMillis * 7);
        weekButton8.setText(dateMinus7 + " " + "(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(todayMillis - dayMillis * 7)) + ")");

    }

    @Override
    protected MatchListParams createParams() {
        // Reads startTime at call time, so the request reflects the most recently selected day.
        return new MatchListParams(sportFid, "3", startTime, "15");
    }

    @Override
    protected void initAdapter() {
        // events starts empty and is passed to the adapter together with sportFid.
        events = new ArrayList<>();
        adapter = new EventListAdapter(getActivity(),
                events,
                "3",
                R.layout.match_list_item,
                sportFid,
                false);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDataLoaded() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflating, view setup, adapter creation and
        // the first reload happen only the first time; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.match_filtrate_result, container, false);
            initView();
            initAdapter();
            reload();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:

                // 点击向左时，首先重置
                resetFilter();

                // Steps back only while selectedMillis is later than the lower bound. Example:
                // from today minus six days it moves to today minus seven days, which equals the
                // bound, so the left icon becomes back_endleft. A further click takes the else
                // branch and changes only the icon.
                if (todayMillis - dayMillis * 7 < selectedMillis) { // 未达到临界值
                    // 临界为7天前
                    selectedMillis -= dayMillis;
                    if (todayMillis - dayMillis * 7 == selectedMillis) {
                        // 已经到达临界，向左按钮置灰
                        leftArrow.setImageResource(R.drawable.back_endleft);
                    } else {
                        // Moving left from any day leaves room to move right again, so the right
                        // arrow gets its active image back.
                        leftArrow.setImageResource(R.drawable.back_left);
                        rightArrow.setImageResource(R.drawable.back_right);
                    }
                    dateText.setText(DateUtils.formatDate(selectedMillis));
                    weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedMillis)) + ")");

                    // The labels and startTime are updated before refresh so that the reload uses
                    // the new day.
                    startTime = selectedMillis / 1000 + "";

                    // 重新刷新
                    refresh();
                } else {
                    // 已经达到临界值，左侧按钮置灰
                    leftArrow.setImageResource(R.drawable.back_endleft);
                }

                break;
            case R.id.img_filtrate:
                // The filter icon opens the panel; the next two cases close it.
                filterPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.img_guan:
                filterPanel.setVisibility(View.GONE);
                break;
            case R.id.ll_filtrate2:
                filterPanel.setVisibility(View.GONE);
                break;

            case R.id.img_right:

                // 点击向右时，首先重置
                resetFilter();

                // Mirror of the left arrow: steps forward only while the selected day is before
                // today, so selectedMillis never passes todayMillis. Example: from today minus one
                // day it reaches todayMillis, and the right icon turns to back_endright.
                if (todayMillis > selectedMillis) { // 在七天范围之内
                    selectedMillis += dayMillis;

                    // 如果达到今天，右侧按钮置灰
                    if (todayMillis == selectedMillis) {
                        rightArrow.setImageResource(R.drawable.back_endright);
                    } else {
                        // While the day is still short of today, both arrows show their active
                        // images.
                        rightArrow.setImageResource(R.drawable.back_right);
                        leftArrow.setImageResource(R.drawable.back_left);
                    }
                    dateText.setText(DateUtils.formatDate(selectedMillis));
                    weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedMillis)) + ")");

                    startTime = selectedMillis / 1000 + "";

                    // 重新刷新
                    refresh();
                } else {
                    // 已经达到临界值，右侧按钮置灰
                    rightArrow.setImageResource(R.drawable.back_endright);
                }

                break;


            /**
             * 天数，按照向右箭头的逻辑走
             */
            case R.id.rb_week1: {
                // Jumps straight to today. Because today is the upper bound, the right arrow gets
                // its end image and the left arrow stays active.
                resetFilter();

                filterPanel.setVisibility(View.GONE);
                selectedMillis = todayMillis;

                dateText.setText(DateUtils.formatDate(selectedMillis));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedMillis)) + ")");

                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_endright);

                startTime = selectedMillis / 1000 + "";
                refresh();
            }
            break;
            case R.id.rb_week2:
                resetFilter();

                filterPanel.setVisibility(View.GONE);
                // Days one to six back lie strictly inside the range, so each of these cases gives
                // both arrows their active images.
                selectedMillis = todayMillis - dayMillis;

                dateText.setText(DateUtils.formatDate(selectedMillis));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedMillis)) + ")");

                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);

                startTime = selectedMillis / 1000 + "";
                refresh();
                break;
            case R.id.rb_week3:

                resetFilter();

                filterPanel.setVisibility(View.GONE);
                selectedMillis = todayMillis - dayMillis * 2;

                dateText.setText(DateUtils.formatDate(selectedMillis));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedMillis)) + ")");

                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);

                startTime = selectedMillis / 1000 + "";
                refresh();
                break;
            case R.id.rb_week4:
                resetFilter();

                filterPanel.setVisibility(View.GONE);
                selectedMillis = todayMillis - dayMillis * 3;

                dateText.setText(DateUtils.formatDate(selectedMillis));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedMillis)) + ")");

                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);

                startTime = selectedMillis / 1000 + "";
                refresh();
                break;
            case R.id.rb_week5:

                resetFilter();

                filterPanel.setVisibility(View.GONE);
                selectedMillis = todayMillis - dayMillis * 4;

                dateText.setText(DateUtils.formatDate(selectedMillis));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedMillis)) + ")");

                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);

                startTime = selectedMillis / 1000 + "";
                refresh();
                break;
            case R.id.rb_week6:

                resetFilter();

                filterPanel.setVisibility(View.GONE);
                selectedMillis = todayMillis - dayMillis * 5;

                dateText.setText(DateUtils.formatDate(selectedMillis));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedMillis)) + ")");

                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);

                startTime = selectedMillis / 1000 + "";
                refresh();
                break;
            case R.id.rb_week7:

                resetFilter();

                filterPanel.setVisibility(View.GONE);
                selectedMillis = todayMillis - dayMillis * 6;

                dateText.setText(DateUtils.formatDate(selectedMillis));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedMillis)) + ")");

                leftArrow.setImageResource(R.drawable.back_left);
                rightArrow.setImageResource(R.drawable.back_right);

                startTime = selectedMillis / 1000 + "";
                refresh();
                break;
            case R.id.rb_week8:
                resetFilter();

                filterPanel.setVisibility(View.GONE);
                // Seven days back is the lower bound, so the left arrow gets its end image, the
                // same one the left-arrow handler shows there.
                selectedMillis = todayMillis - dayMillis * 7;

                dateText.setText(DateUtils.formatDate(selectedMillis));
                weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(selectedMillis)) + ")");

                leftArrow.setImageResource(R.drawable.back_endleft);
                rightArrow.setImageResource(R.drawable.back_right);

                startTime = selectedMillis / 1000 + "";
                refresh();
                break;

            default:
                break;
        }
    }

    /**
     * Unchecks every button in the day group. It runs at the start of each navigation path, so no
     * day button stays checked after the shown day changes.
     */
    public void resetFilter() {
        filterGroup.clearCheck();
    }
}
