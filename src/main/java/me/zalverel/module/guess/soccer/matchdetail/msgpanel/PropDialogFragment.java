/*
 * Shows the props for one match's chat in a dialog pinned to the bottom of the screen, as paged
 * grids with a page indicator. Creating the view starts PropListTask, which loads the prop list in
 * the background and keeps only props with a count above zero. Picking a prop sends it as a
 * comment through SendPropTask and adds it to the chat at once through the MsgFactory. A prop is
 * dropped when its last unit is used, and a PropLockEvent(true) is posted once none are left. The
 * shared props list is read and changed only from the main thread.
 */
package me.zalverel.module.guess.soccer.matchdetail.msgpanel;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.duokong.events.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Competition;
import me.zalverel.bean.PropInfo;
import me.zalverel.bean.SendCompetition;
import me.zalverel.bean.req.UserReq;
import me.zalverel.module.guess.soccer.matchdetail.msgpanel.adapter.PropPagerAdapter;
import me.zalverel.util.SpUtils;
import me.zalverel.views.CirclePageIndicator;

/**
 * 比赛聊天室的道具面板：选择一个道具即作为消息发送
 */
@SuppressLint("ValidFragment")
public class PropDialogFragment extends DialogFragment implements PropPagerAdapter.PropSelectListener {

    /**
     * Null unless the two-argument constructor is used, so onPropSelected needs an instance built
     * that way.
     */
    private String matchId;
    private MsgFactory msgFactory;
    private PropPagerAdapter pagerAdapter;
    private CirclePageIndicator pageIndicator;
    /**
     * One list shared by the pager adapter, PropListTask (which refills it) and onPropSelected
     * (which removes used-up props).
     */
    private List<PropInfo> props = new ArrayList<>();

    /** The system brings the dialog back with this after a restart; without its caller's objects it closes (onCreate). */
    public PropDialogFragment() {
    }

    /**
     * The only path that sets matchId and msgFactory; a system-restored instance lacks both.
     */
    public PropDialogFragment(String matchId, MsgFactory msgFactory) {
        this.matchId = matchId;
        this.msgFactory = msgFactory;
    }

    public void display(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.loginStyle);
        // A non-null state means the system restored the fragment with both caller objects null,
        // so it closes instead of showing.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fun_ball_prop, container, false);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerProp);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        pagerAdapter = new PropPagerAdapter(getContext(), this);
        // The pager is given the empty list first; PropListTask fills it when the response
        // arrives.
        pagerAdapter.setProps(props);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // A tap on the root view, the area around the grid, closes the panel without sending.
        rootView.findViewById(R.id.viewRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Started here, not in onCreate, because onPostExecute uses pagerAdapter and
        // pageIndicator, which exist only once the view is built.
        new PropListTask().execute(new UserReq());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then; the panel spans the full width
        // at the bottom and is as tall as its content.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onPropSelected(String value, int id) {
        // A null value closes the panel without sending anything or touching the list.
        if (value == null) {
            dismiss();
            return;
        }
        // Prepending "" turns the stored uid and token into strings; each falls back to "" when it
        // is not stored.
        SendCompetition prop = SendCompetition.getInstance_PROP("" + SpUtils.getInstance().get("uid", ""),
                "" + SpUtils.getInstance().get("token", ""), matchId, value, id);
        // Runs in the background and its response is discarded, so a failed send does not undo the
        // local message added next.
        new SendPropTask(prop).execute();
        // The message appears in the chat right away, before the server has answered.
        msgFactory.createMsg(value, "PROP");
        // The count is never decremented here. The entry is removed only when this was its last
        // unit: with count 2 it stays, with count 1 it goes. The break after remove ends the
        // for-each loop before the list's iterator can throw ConcurrentModificationException.
        for (PropInfo info : props) {
            if (info.getId() == id && info.getCount() <= 1) {
                props.remove(info);
                break;
            }
        }
        // Other listeners learn through EventBus that no props are left.
        if (props.isEmpty()) {
            EventBus.getDefault().post(new PropLockEvent(true));
        }
        dismiss();
    }

    class PropListTask extends AsyncTask<UserReq, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            return Competition.getInstance().CommentPropList(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> response) {
            // On a null response, a false status or no "data" key, the current list and pages stay
            // as they are.
            if (response == null || !(boolean) response.get("status") || !response.containsKey("data")) {
                return;
            }
            // Cleared first so a repeated fetch replaces the list rather than appending
            // duplicates.
            props.clear();
            for (HashMap<String, Object> m : (List<HashMap<String, Object>>) response.get("data")) {
                PropInfo info = new PropInfo((Integer) m.get("id"), (String) m.get("name"),
                        (String) m.get("images"), (Integer) m.get("count"));
                // Props with a count of zero or less never reach the panel.
                if (info.getCount() > 0) {
                    props.add(info);
                }
            }
            // The list is passed to the adapter again so it redraws, and the indicator is
            // refreshed to match the new number of pages.
            pagerAdapter.setProps(props);
            pageIndicator.refresh();
        }
    }

    class SendPropTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
        private SendCompetition competition;

        SendPropTask(SendCompetition competition) {
            this.competition = competition;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // There is no onPostExecute, so this response is dropped.
            return Competition.getInstance().addcomment(competition);
        }
    }
}
