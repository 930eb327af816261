/*
 * Binds EventListBean items to compact rows with the sport icon, event id, league, month-day time,
 * teams, betting count and follow icon. A row tap opens the detail screen through openDetail,
 * which accepts at most one tap per second for the whole adapter by using lastClickTime. A follow
 * tap first needs LoginChecker.checkLogin to succeed for the stored fragment, then reports to the
 * FollowListener. setEvents swaps in a new list through setData.
 */
package me.zalverel.module.guess.electronic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.duokong.events.R;
import com.jpush.Analytics;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginChecker;

public class ThrottledFragmentEventAdapter extends BaseListAdapter<EventListBean> {


    private String tag;
    private Fragment fragment;
    private FollowListener followListener;
    /**
     * The initial -1 lets the first tap through. Later taps compare against the last accepted
     * time, whichever row they came from.
     */
    protected long lastClickTime = -1;

    public void setFollowListener(FollowListener followListener) {
        this.followListener = followListener;
    }

    public ThrottledFragmentEventAdapter(Context context, Fragment fragment, List<EventListBean> mData, int layoutId, String tag) {
        super(context, mData, layoutId);
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void convert(ViewHolder convertViewHolder, final EventListBean item, int position, View layout) {
        ImageLoader.getInstance().loadImageWithError(context, String.format(AppConfig2.sportIconUrl, item.getSport_id()) , (ImageView) convertViewHolder.findView(R.id.imgSport),R.drawable.game_default);
        convertViewHolder.setText(R.id.tvEvent_id, item.getEvent_id());
        convertViewHolder.setText(R.id.tvLeagueName, item.getEvent_name() + " " + item.getLeague_name());
        convertViewHolder.setText(R.id.tv_time, DateUtils.formatMonthDayTime(item.getEvent_start_time(), true));
        convertViewHolder.setText(R.id.tv_homeTeam, item.getHome_team());
        convertViewHolder.setText(R.id.tv_awayTeam, item.getAway_team());
        // The count is concatenated as-is with the suffix; for example, 0 shows as "0人竞猜".
        convertViewHolder.setText(R.id.tv_guessOrderTotal, item.getBetting_count() + "人竞猜");

        convertViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(item);
            }
        });
        ImageView imgAtt = (ImageView) convertViewHolder.findView(R.id.img_attention);

        // Status "0" selects not_interest; any other value, including null, selects interest.
        if ("0".equals(item.getFollow_status())){
            imgAtt.setImageResource(R.drawable.not_interest);
        }else {
            imgAtt.setImageResource(R.drawable.interest);
        }

        convertViewHolder.setOnClickListener(R.id.action_attention, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs only when both nested checkLogin calls return true.
                if (LoginChecker.checkLogin(fragment, 0)) {
                    if (LoginChecker.checkLogin(fragment, 0)) {
                        // The last argument is guanZhuAction1 when the status is "0" and
                        // guanZhuAction0 otherwise. A null listener drops the tap.
                        if (followListener != null)
                            followListener.onFollowChanged(item.getFollow_status(), item.getEvent_id(), "0".equals(item.getFollow_status()) ? R.string.guanZhuAction1 : R.string.guanZhuAction0);
                    }
                }
            }
        });

    }

    /**
     * Example: after an accepted tap at 20000 ms, a tap at 21000 is dropped (>=), and a tap at
     * 21001 opens the detail.
     */
    private void openDetail(EventListBean item) {
        // ignore repeated taps within one second
        if (lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()) {
            return;
        }
        // This is set before the try block, so a throwing launch still starts the one-second
        // window.
        lastClickTime = System.currentTimeMillis();
        try {
            Analytics.onEvent(context, "guess_details_all");
            HashMap<String, String> hashMap = new HashMap<>();
            // Appending "" records a null id as the text "null".
            hashMap.put("guess_details_competition_id",  item.getEvent_id()+"");
            Analytics.onEvent(context, "guess_details_id", hashMap);
            // The extras include neither an "event" nor a "matchType" key.
            Intent intent = new Intent(context, ElectronicMatchDetailNewEditionActivity.class);
            intent.putExtra("leagueName", item.getLeague_name());
            intent.putExtra("openTime", item.getEvent_start_time());
            intent.putExtra("homeName", item.getHome_team());
            intent.putExtra("sportId", item.getSport_id());
            intent.putExtra("sportFId",item.getSport_fid());
            intent.putExtra("competitionId", item.getEvent_id());
            intent.putExtra("dimension", item.getDimension());
            // This repeats the "sportFId" put with the same value, so the extra is unchanged.
            intent.putExtra("sportFId",item.getSport_fid());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * item is the current follow status, and trueText is a string resource id.
     */
    public interface FollowListener {
        void onFollowChanged(String item, String eventId, int trueText);
    }


    /**
     * Replaces the rows via the base class's setData.
     */
    public void setEvents(List<EventListBean> list) {
        setData(list);
    }
}
