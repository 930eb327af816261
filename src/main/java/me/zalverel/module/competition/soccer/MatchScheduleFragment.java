/*
 * Shows scheduled matches for one day, chosen from tomorrow up to six days after tomorrow.
 * bindDateBar sets currentTime to now plus one day and starts the selection there. The two arrows
 * in onClick step selectedTime one day at a time within that seven-day window, update the labels,
 * arrow images and matchDate, and then call the inherited beginRefresh, which reads through
 * queryMatches. After each click, and on becoming visible, matchDate is copied into
 * InstantScoreMainFragment.selectedDate.
 */
package me.zalverel.module.competition.soccer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class MatchScheduleFragment extends MatchListFragment implements View.OnClickListener {
    private View filterLayout;
    private ImageView leftArrow, rightArrow;
    private TextView weekText;

    private TextView timeText;
    /**
     * One day in milliseconds. Arrow steps use exact multiples of it, so the bound checks compare
     * instants exactly.
     */
    private long dayMillis = 1000 * 60 * 60 * 24L;
    /**
     * Set to tomorrow's instant, which is the earliest day that can be selected.
     */
    private long currentTime;
    /**
     * Always equals currentTime plus k days, with k from 0 to 6, because the arrows stop at both
     * ends.
     */
    private long selectedTime;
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
        // Supplies the schedule query to the inherited list loading.
        return instantMatch.getMatchScheduleInfoList(req, lastDataYear);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.match_filtrate_result, container, false);
        // The initial query date is tomorrow, which matches the currentTime that bindDateBar sets.
        matchDate = DateUtils.formatDate(System.currentTimeMillis() + dayMillis);
        bindViews();
        bindDateBar();

        // Seeds the list from the cached rows for tomorrow's date, read from timeText, using the
        // constant 2.
        matchItems = MatchScoreItemInfoDB.getDBList(HciApplication.getAppContext(),
                2, pageSize, timeText.getText().toString(), null);
        adapter = new MatchScoreAdapter(getContext(), this, matchItems, getActivity(),
                R.string.noDataMatch, R.drawable.data_no, false);
        listView.setAdapter(adapter);
        refreshThrottled();

        // 滚动到指定位置，200ms后执行
        if (matchItems.size() > 0) {
            // Scrolls to the top only when pendingScrollPos was set to 0, then clears it.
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

    private void bindDateBar() {
        leftArrow = (ImageView) rootView.findViewById(R.id.img_left);
        leftArrow.setOnClickListener(this);
        // The left arrow starts with its end image because tomorrow is the lower bound.
        leftArrow.setImageResource(R.drawable.back_endleft);

        rightArrow = (ImageView) rootView.findViewById(R.id.img_right);
        rightArrow.setOnClickListener(this);
        rightArrow.setImageResource(R.drawable.back_right);

        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        weekText = (TextView) rootView.findViewById(R.id.tv_week);
        rootView.findViewById(R.id.img_filtrate)
                .setOnClickListener(this);

        filterLayout = rootView.findViewById(R.id.ll_filtrate2);
        filterLayout.setOnClickListener(this);

        currentTime = System.currentTimeMillis() + dayMillis;
        selectedTime = currentTime;

        timeText.setText(DateUtils.formatDate(selectedTime));
        weekText.setText("(" + DateUtils.formatChineseWeekday(DateUtils.formatDate(currentTime)) + ")");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                clearData();
                // Steps back only while the selection is after tomorrow. Reaching tomorrow shows
                // the left end image.
                if (currentTime < selectedTime) {
                    selectedTime -= dayMillis;
                    if (currentTime == selectedTime) {
                        leftArrow.setImageResource(R.drawable.back_endleft);
                    } else {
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
            case R.id.img_right:
                clearData();
                // The upper bound is six days after currentTime. For example, from currentTime + 5
                // days, one step reaches currentTime + 6 days, and the right arrow switches to its
                // end image.
                if (currentTime + dayMillis * 6 > selectedTime) {
                    selectedTime += dayMillis;
                    if (currentTime + dayMillis * 6 == selectedTime) {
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
            case R.id.img_filtrate:
                filterLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Publishes matchDate after every click, so the shared field follows the arrow selection.
        InstantScoreMainFragment.selectedDate = matchDate;
    }

    @Override
    protected void onDataUpdated() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && timeText != null) {
            // Publishes matchDate rather than the text of timeText. The arrow cases update the two
            // together.
            InstantScoreMainFragment.selectedDate = matchDate;
        }
    }
}
