/*
 * Builds one list row for an e-sports match and turns taps on it into a bet sheet or a detail
 * screen. The constructor inflates the row once and caches its child views. bindEvent fills those
 * views for an EventListBean and stores the event, an option code and a guess name as view tags.
 * onClick and the grid listener read those tags back. Odds taps go to placeBet, which shows a
 * RollBallBettingFragment; taps on the row body or grid go to openDetail, which starts the detail
 * activity. Per-holder timestamps throttle repeated clicks and repeated toasts.
 */
package me.zalverel.module.guess.electronic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.jpush.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.PropertyListBean;
import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.bet2.RollBallBettingFragment;
import me.zalverel.module.guess.adapter.GuessViewHolder;
import me.zalverel.module.competition.filter.PropertyListAdapter;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.utils.DateUtil;
import me.zalverel.utils.ImageLoadUtil;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.util.ToastUtil;
import me.zalverel.utils.UrlConstants;
import me.zalverel.views.CustomGridView;

public class EventItemHolder extends GuessViewHolder implements View.OnClickListener {

    /**
     * Holds the time of the last accepted click; -1 means no click yet, so the first click is
     * never throttled.
     */
    protected long lastClickTime = -1;
    /**
     * Holds the time of the last shown toast; -1 means no toast has been shown yet.
     */
    private long lastToastTime = -1;
    private Activity activity;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private String categoryId;
    private String sportId;
    private String sportFId;

    private View root;

    /**
     * 玩法布局
     */
    private View propertyContainer;
    private ImageView bigSportImage;
    private CustomGridView propertyGrid;

    private ImageView sportImage;
    private TextView eventIdText;
    private TextView leagueNameText;
    private TextView matchDateText;
    private TextView homeTeamText;
    private ImageView homeLogo;
    private TextView awayTeamText;
    private ImageView awayLogo;
    private TextView vsText;
    private TextView methodText;

    private TextView hostWinOddText;
    private TextView drawOddText;
    private TextView guestWinOddText;
    private LinearLayout item2Container;

    /**
     * categoryId, sportId and sportFId are only stored here so openDetail can pass them to the
     * detail screen.
     */
    public EventItemHolder(Activity activity, Fragment fragment, FragmentManager fragmentManager, String categoryId, String sportId, String sportFId) {
        this.activity = activity;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
        this.categoryId = categoryId;
        this.sportId = sportId;
        this.sportFId = sportFId;
        root = LayoutInflater.from(activity).inflate(R.layout.e_sport_guess_item_info_main, null);
        propertyContainer = root.findViewById(R.id.guess_property);
        bigSportImage = (ImageView) root.findViewById(R.id.imgSportBig);
        propertyGrid = (CustomGridView) root.findViewById(R.id.gvProperty);
        sportImage = (ImageView) root.findViewById(R.id.imgSport);
        eventIdText = (TextView) root.findViewById(R.id.tvEvent_id);
        leagueNameText = (TextView) root.findViewById(R.id.tvLeagueName);
        matchDateText = (TextView) root.findViewById(R.id.guess_match_date);
        homeTeamText = (TextView) root.findViewById(R.id.guess_t1);
        homeLogo = (ImageView) root.findViewById(R.id.guess_t1_logo);
        awayTeamText = (TextView) root.findViewById(R.id.guess_t2);
        awayLogo = (ImageView) root.findViewById(R.id.guess_t2_logo);
        vsText = (TextView) root.findViewById(R.id.guess_vs_text);
        methodText = (TextView) root.findViewById(R.id.guess_method);
        hostWinOddText = (TextView) root.findViewById(R.id.guess_host_winodd);
        drawOddText = (TextView) root.findViewById(R.id.guess_blance_odd);
        guestWinOddText = (TextView) root.findViewById(R.id.guess_guest_winodd);
        item2Container = (LinearLayout) root.findViewById(R.id.guess_item2);
        // Stores the holder on its own root view so it can be read back from that view later.
        root.setTag(this);
    }

    /**
     * Replaces the context used for image loading, analytics, the network check and starting the
     * detail screen.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public View getRootView() {
        return root;
    }

    /**
     * A null event changes nothing, so the views keep whatever the previous binding left in them.
     */
    public void bindEvent(EventListBean event) {
        if (event != null) {
            // 玩法
            propertyContainer.setVisibility("2".equals(event.getDimension()) && event.getProperty_list() != null ? View.VISIBLE : View.GONE);
            item2Container.setVisibility("2".equals(event.getDimension()) && event.getProperty_list() != null ? View.GONE : View.VISIBLE);
            if ("2".equals(event.getDimension()) && event.getProperty_list() != null && event.getProperty_list().size() > 0) {
                List<PropertyListBean> list = event.getProperty_list();
                List<PropertyListBean> subList = list;
                // Shows at most three properties; with five, only the first three are handed to
                // the adapter, through a subList view of the same list.
                if (list.size() > 3) {
                    subList = list.subList(0, 3);
                }
                PropertyListAdapter adapter = new PropertyListAdapter(activity, subList, R.layout.match_list_item_ii);
                adapter.setSelectable(false);
                propertyGrid.setAdapter(adapter);
                // The event is tagged on the grid so openDetail can read it; every item opens the
                // same detail screen whatever position was tapped.
                propertyGrid.setTag(event);
                propertyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openDetail(propertyGrid);
                    }
                });
            }
            // The sport id is formatted into both icon URLs; the game_default drawable stands in
            // until each image loads.
            ImageLoadUtil.getInstance().loadImageWithPlaceholder(activity, String.format(UrlConstants.SPORT_ICON_URL, event.getSport_id()), sportImage, R.drawable.game_default);
            ImageLoadUtil.getInstance().loadImageWithPlaceholder(activity, String.format(UrlConstants.SPORT_BIG_ICON_URL, event.getSport_id()), bigSportImage, R.drawable.game_default);

            // 其它
            eventIdText.setText(event.getEvent_id());
            leagueNameText.setText(event.getEvent_name() + " " + event.getLeague_name());
            matchDateText.setText(DateUtil.formatTime(event.getEvent_start_time(), true));
            homeTeamText.setText(event.getHome_team());
            awayTeamText.setText(event.getAway_team());
            //赔率
            List<SpListBean> spList = event.getSp_list();
            // Clearing the odds first keeps a reused row from showing the previous event's odds
            // when this event has no matching options.
            hostWinOddText.setText("");
            drawOddText.setText("");
            guestWinOddText.setText("");
            if (spList != null && spList.size() > 0) {
                for (SpListBean sp : spList) {
                    // Only the Windrawwin market is shown: wd_ho fills home win, wd_do fills draw
                    // and wd_ao fills away win, and any other option code is ignored.
                    if ("Windrawwin".equals(sp.getSp())) {
                        for (SpListBean.OpListBean op : sp.getOp_list()) {
                            switch (op.getOp()) {
                                case "wd_ho":
                                    hostWinOddText.setText("主胜" + op.getOdds());
                                    break;
                                case "wd_do":
                                    drawOddText.setText("平" + op.getOdds());
                                    break;
                                case "wd_ao":
                                    guestWinOddText.setText("客胜" + op.getOdds());
                                    break;
                            }
                        }
                    }
                }
            }
            // The count comes from sp_count, not from the size of sp_list.
            methodText.setText("共" + event.getSp_count() + "种玩法");

            // logo
            ImageLoadUtil.getInstance().loadImage(activity, UrlConstants.TEAM_LOGO_URL + event.getHome_id() + ".png", homeLogo);
            ImageLoadUtil.getInstance().loadImage(activity, UrlConstants.TEAM_LOGO_URL + event.getAway_id() + ".png", awayLogo);

            //赋值
            hostWinOddText.setTag(event);
            hostWinOddText.setTag(R.id.beInputType, "wd_ho");
            hostWinOddText.setTag(R.id.beInputGuessName, event.getHome_team());
            hostWinOddText.setOnClickListener(this);

            drawOddText.setTag(event);
            drawOddText.setTag(R.id.beInputType, "wd_do");
            // The draw has no team, so its guess name comes from a string resource.
            drawOddText.setTag(R.id.beInputGuessName, HciApplication.getAppContext().getResources().getString(R.string.betInputWinBlanceName));
            drawOddText.setOnClickListener(this);

            guestWinOddText.setTag(event);
            guestWinOddText.setTag(R.id.beInputType, "wd_ao");
            guestWinOddText.setTag(R.id.beInputGuessName, event.getAway_team());
            guestWinOddText.setOnClickListener(this);

            // A tap on the row body goes through onClick to openDetail, which reads this tag.
            item2Container.setTag(event);
            item2Container.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks up to 1000 ms after the last accepted one are dropped. If a click is accepted at
        // 5000, taps at 5800 and 6000 are ignored and a tap at 6001 is accepted. Dropped taps do
        // not move the timestamp. Grid item taps do not pass through here.
        if (lastClickTime > 0) {
            if (lastClickTime + 1000 >= System.currentTimeMillis()) {
                return;
            }
        }
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            // The option code comes from the case, not from the view's beInputType tag.
            case R.id.guess_host_winodd: {
                placeBet(view, "wd_ho");
                break;
            }
            case R.id.guess_blance_odd: {
                placeBet(view, "wd_do");
                break;
            }
            case R.id.guess_guest_winodd: {
                placeBet(view, "wd_ao");
                break;
            }
            case R.id.guess_item2: {
                openDetail(view);
                break;
            }
        }
    }

    /**
     * Builds a one-item bet list for the tapped Windrawwin option and shows the betting sheet, but
     * only when the user is logged in and online.
     */
    private void placeBet(View v, String betType) {
        if (v.getTag() == null) {
            return;
        }

        EventListBean event = (EventListBean) v.getTag();
        HashMap<String, String> param = new HashMap<>();
        // The analytics event is sent before the login check, so it is recorded even when the bet
        // stops there.
        param.put("guess_details_odds_id", "" + event.getEvent_id());
        Analytics.onEventWithParams(activity, "details_id_play_all", param);

        // Stops when LoginUtil.needLogin reports true.
        if (LoginUtil.needLogin(fragment, 0)) {
            return;
        }
        if (v.getTag(R.id.beInputType) == null) {
            return;
        }

        // The fragment is created on every call, even when no matching option is found and it is
        // never shown.
        List<RollBallBettingResp> betLst = new ArrayList<RollBallBettingResp>();
        RollBallBettingFragment beInputFragment = new RollBallBettingFragment();

        //取所有sp
        RollBallBettingResp r;
        SpListBean sp;
        if (event.getSp_list() == null) {
            return;
        }
        // Returns after the first option whose code equals betType, so the sheet never holds more
        // than one bet. If no option matches, nothing happens.
        for (int i = 0, len = event.getSp_list().size(); i < len; i++) {
            sp = event.getSp_list().get(i);
            //Windrawwin玩法
            if ("Windrawwin".equals(sp.getSp())) {
                for (SpListBean.OpListBean op : sp.getOp_list()) {
                    // 点击胜平负
                    if (betType.equals(op.getOp())) {
                        r = new RollBallBettingResp(op.getName(), sp.getName(), event.getHome_team(), event.getAway_team(), op.getOdds(), event.getEvent_id(), op.getOid(), op.getOp(), sp.getSp(), op.getHeader());
                        betLst.add(r);
                        // The network is checked only after a match is found; offline, the
                        // throttled toast is shown instead of the sheet.
                        if (NetworkUtil.isNetworkAvailable(activity)) {
                            beInputFragment.updateBets(betLst, true);
                            beInputFragment.show(fragmentManager, "rollBall_bet");
                        } else {
                            showToast(R.string.networkHint);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Any exception, such as a failed cast of the tag, is caught and printed, so a bad tag never
     * crashes the row.
     */
    private void openDetail(View v) {
        try {

            if (v.getTag() == null) {
                return;
            }

            EventListBean event = (EventListBean) v.getTag();

            Analytics.onEvent(this.activity, "guess_details_all");
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("guess_details_competition_id", event.getEvent_id());
            Analytics.onEventWithParams(this.activity, "guess_details_id", param);

            Intent intent = new Intent(this.activity, ElectronicMatchDetailNewEditionActivity.class);
            intent.putExtra("leagueName", event.getLeague_name());
            intent.putExtra("openTime", event.getEvent_start_time());
            intent.putExtra("homeName", event.getHome_team());
            // This sportFId extra is replaced by the one put later from the event, because a
            // second putExtra with the same key overwrites the first.
            intent.putExtra("sportId", sportId);
            intent.putExtra("sportFId", sportFId);
            intent.putExtra("competitionId", event.getEvent_id());
            intent.putExtra("categoryId", categoryId);
            // The event extra is always the fixed value "pre" for rows built here.
            intent.putExtra("event", "pre");
            intent.putExtra("dimension", event.getDimension()); // 玩法维度
            intent.putExtra("sportFId", event.getSport_fid());
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(int msg) {
        // Toasts are dropped while less than 1500 ms has passed since the last one shown; if one
        // is shown at 1000, another at 2499 is dropped and one at 2500 is shown.
        if (lastToastTime > 0L && lastToastTime + 1500 > System.currentTimeMillis()) {
            return;
        }
        lastToastTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getAppContext(), msg, 0);
    }

}
