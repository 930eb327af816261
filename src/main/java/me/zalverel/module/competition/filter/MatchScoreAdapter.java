/*
 * Backs a list of match rows that has three kinds of row: a placeholder when there are no matches,
 * one row per match, and an optional trailing "no more" footer. getCount and getView agree on this
 * layout, and the placeholder and footer are single cached views. bindMatch fills a reused
 * MatchViewHolder from one MatchScoreItemInfoDB. It also wires the follow button to an
 * AttentionTask, which calls the server in the background. On success the task updates or removes
 * the item, refreshes the list and posts a CompetitionScoreFragmentEvent.
 */
package me.zalverel.module.competition.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duokong.events.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.event.CompetitionScoreFragmentEvent;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.hci.HciApplication;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;

public class MatchScoreAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private Activity activity;
    private Fragment fragment;
    /**
     * Shared with the caller and changed in place when an item is removed after a successful
     * attention call.
     */
    private List<MatchScoreItemInfoDB> matches;
    /**
     * A value of -1 in either empty resource id keeps the text or image from the layout.
     */
    private int emptyTextResId;
    private int emptyImageResId;
    private boolean showAttention = true;
    private boolean initialEmpty = true;
    private boolean showYear = false;
    /**
     * When true, every successful attention call removes the row from the list instead of flipping
     * its follow state.
     */
    private boolean removeOnUnfollow = false;
    private boolean showFooter = true;

    public void setRemoveOnUnfollow(boolean removeOnUnfollow) {
        this.removeOnUnfollow = removeOnUnfollow;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public MatchScoreAdapter(Context context, Fragment fragment, List<MatchScoreItemInfoDB> matches, Activity activity,
                             int emptyTextResId, int emptyImageResId, boolean showYear) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.matches = matches;
        this.emptyTextResId = emptyTextResId;
        this.emptyImageResId = emptyImageResId;
        this.showYear = showYear;
        // Read once at construction, so a later change to the stored "isPass" value only shows up
        // in a new adapter.
        isPassed = (boolean) SpUtils.getInstance().get("isPass", false);
    }

    public MatchScoreAdapter(Context context, Fragment fragment, List<MatchScoreItemInfoDB> matches, Activity activity,
                             int emptyTextResId, int emptyImageResId, boolean showAttention, boolean showYear) {
        this(context, fragment, matches, activity, emptyTextResId, emptyImageResId, showYear);
        this.showAttention = showAttention;
    }

    @Override
    public int getCount() {
        // Even with no data, one row is reported so that getView can return the placeholder view.
        if (matches == null || matches.size() == 0) {
            return 1;
        } else {
            if (showFooter) {
                // The extra row is the footer. For example, 10 matches with the footer give 11
                // rows, and row 10 is the footer.
                return matches.size() + 1;
            } else {
                return matches.size();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MatchViewHolder {
        private RelativeLayout container;
        private TextView dateText;                //日期
        private TextView startTimeText;            //比赛开始时间
        private TextView statusText;            //比赛状态
        private TextView groupText;
        private ImageView hostLogo;                //主队Logo
        private TextView hostNameText;            //主队名称
        private TextView vsText;                //VS
        private ImageView guestLogo;            //客队Logo
        private TextView guestNameText;            //客队名称
        private TextView winOddsText;            //胜赔率
        private TextView balanceOddsText;        //平赔率
        private TextView failOddsText;            //负赔率
        private ImageView attentionImage;
        private LinearLayout attentionButton;
        private View ongoingLayout;
        private TextView ongoingText1;
        private TextView ongoingText2;
        private TextView halfScoreText;
        private View playLayout;
    }

    class EmptyViewHolder {
        private TextView emptyText;
        private ImageView emptyImage;
    }

    class NoMoreViewHolder {
        private TextView moreText;
    }

    /**
     * Inflated once and returned for every matching position, so each list holds at most one
     * placeholder and one footer view.
     */
    private View emptyView;
    private View noMoreView;

    private View getEmptyView() {
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.list_no_data_item, null);
            EmptyViewHolder emptyViewHolder = new EmptyViewHolder();
            emptyViewHolder.emptyImage = (ImageView) emptyView.findViewById(R.id.imgNoData);
            emptyViewHolder.emptyText = (TextView) emptyView.findViewById(R.id.textNoData);
            if (emptyTextResId != -1) {
                emptyViewHolder.emptyText.setText(emptyTextResId);
            }
            if (emptyImageResId != -1) {
                emptyViewHolder.emptyImage.setImageResource(emptyImageResId);
            }
            emptyView.setTag(emptyViewHolder);
        }
        // 第一次显示时隐藏空数据视图
        if (initialEmpty) {
            // The first empty render returns the placeholder hidden. Every later empty render
            // shows it.
            initialEmpty = false;
            emptyView.setVisibility(View.GONE);
        } else {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        return emptyView;
    }

    private View getNoMoreView() {
        if (noMoreView == null) {
            noMoreView = inflater.inflate(R.layout.list_no_more_data_item, null);
            NoMoreViewHolder noMoreViewHolder = new NoMoreViewHolder();
            noMoreViewHolder.moreText = (TextView) noMoreView.findViewById(R.id.textDataMore);
            noMoreView.setTag(noMoreViewHolder);
        }
        return noMoreView;
    }

    private void bindHolder(MatchViewHolder holder, View view) {
        holder.container = (RelativeLayout) view.findViewById(R.id.match_contains);
        holder.dateText = (TextView) view.findViewById(R.id.date_match_listview);
        holder.startTimeText = (TextView) view.findViewById(R.id.match_start_time);
        holder.statusText = (TextView) view.findViewById(R.id.match_status);
        holder.groupText = (TextView) view.findViewById(R.id.match_group);
        holder.hostNameText = (TextView) view.findViewById(R.id.t1_name);
        holder.hostLogo = (ImageView) view.findViewById(R.id.t1_logo);
        holder.vsText = (TextView) view.findViewById(R.id.vs_text);
        holder.guestLogo = (ImageView) view.findViewById(R.id.t2_logo);
        holder.guestNameText = (TextView) view.findViewById(R.id.t2_name);
        holder.winOddsText = (TextView) view.findViewById(R.id.winodds);
        holder.balanceOddsText = (TextView) view.findViewById(R.id.balanceodds);
        holder.failOddsText = (TextView) view.findViewById(R.id.failodds);
        holder.attentionImage = (ImageView) view.findViewById(R.id.img_attention);
        holder.attentionButton = (LinearLayout) view.findViewById(R.id.action_attention);
        holder.ongoingLayout = view.findViewById(R.id.llOngoing);
        holder.ongoingText1 = (TextView) view.findViewById(R.id.tvOngoing1);
        holder.ongoingText2 = (TextView) view.findViewById(R.id.tvOngoing2);
        holder.halfScoreText = (TextView) view.findViewById(R.id.tvHalf_score);
        holder.playLayout = view.findViewById(R.id.llPlay);
        // Visibility is set only when a row is inflated, and recycled rows keep it.
        if (showAttention) {
            holder.attentionButton.setVisibility(View.VISIBLE);
        } else {
            holder.attentionButton.setVisibility(View.GONE);
        }
        view.setTag(holder);
    }

    private boolean isPassed;

    private void bindMatch(final int position, MatchViewHolder holder) {
        // INVISIBLE rather than GONE, so the play area keeps its space and the row layout does not
        // shift.
        holder.playLayout.setVisibility(isPassed ? View.VISIBLE : View.INVISIBLE);

        final MatchScoreItemInfoDB item = matches.get(position);
        // The animation is loaded and started again on every bind, including rebinds of a recycled
        // row.
        AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.ongoing);
        holder.ongoingText2.startAnimation(animation);
        // 显示日期
        holder.dateText.setText(item.dataYear);
        // The date header needs both the adapter-wide showYear and the item's own flag. The item
        // flag marks the first match of each date.
        if (showYear && item.showYear) {
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        holder.startTimeText.setText(item.matchTime);
        holder.statusText.setText(item.status);
        // Status code 0 is not started, 1 is in progress, and any other value is treated as
        // finished.
        if (item.statusCode == 0) {
            holder.statusText.setTextColor(Color.parseColor("#999999"));// 未开赛
        } else if (item.statusCode == 1) {
            holder.statusText.setTextColor(Color.parseColor("#FE953A"));// 进行中
        } else {
            holder.statusText.setTextColor(Color.parseColor("#ee8381"));// 已完赛
        }

        // A finished match hides all three odds and shows its score, or "VS" when there is no
        // score.
        if (item.statusCode == 2) {// 完场
            holder.winOddsText.setVisibility(View.GONE);
            holder.balanceOddsText.setVisibility(View.GONE);
            holder.failOddsText.setVisibility(View.GONE);
            if (item.matchScore != null) {
                holder.vsText.setText(item.matchScore);
            } else {
                holder.vsText.setText("VS");
            }
        } else {// 未完场(显示赔率)
            holder.winOddsText.setVisibility(View.VISIBLE);
            holder.balanceOddsText.setVisibility(View.VISIBLE);
            holder.failOddsText.setVisibility(View.VISIBLE);
            // An in-progress match shows its live score over "VS". A match that has not started,
            // code 0, always shows "VS".
            if (item.statusCode == 1 && item.matchScore != null) {//进行中显示比分
                holder.vsText.setText(item.matchScore);
            } else {
                holder.vsText.setText("VS");
            }
        }
        holder.groupText.setText(item.matchGroup);
        holder.hostNameText.setText(item.matchTeamHost);
        ImageLoader.getInstance().loadImage(context, item.matchTeamHostLogo, holder.hostLogo);
        ImageLoader.getInstance().loadImage(context, item.matchTeamGuestLogo, holder.guestLogo);
        holder.guestNameText.setText(item.matchTeamGuest);
        holder.winOddsText.setText("胜" + formatOdds(item.winOdds));
        holder.balanceOddsText.setText("平" + formatOdds(item.balanceOdds));
        holder.failOddsText.setText("负" + formatOdds(item.failOdds));
        // The half-time score row collapses when the value is null or empty.
        holder.halfScoreText.setVisibility(TextUtils.isEmpty(item.getHalf_score()) ? View.GONE : View.VISIBLE);
        holder.halfScoreText.setText(item.getHalf_score());
        if (item.isAttention == 0) {
            holder.attentionImage.setImageResource(R.drawable.not_interest);
        } else {
            holder.attentionImage.setImageResource(R.drawable.interest);
        }
        holder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The uid and token are read at click time and joined with "" so that stored
                // values become strings.
                final String uid = SpUtils.getInstance().get("uid", "") + "";
                final String token = SpUtils.getInstance().get("token", "") + "";
                if (LoginChecker.checkLogin(fragment, 0)) {
                    // The request asks for the opposite of the current state. A non-zero
                    // isAttention sends 0 (unfollow), and 0 sends 1 (follow).
                    int isAttention = item.isAttention == 0 ? 1 : 0;
                    AddAttentionParam param = new AddAttentionParam();
                    param.uid = uid;
                    param.token = token;
                    param.action = isAttention;
                    // The competition id is read from the list at click time, while item is the
                    // object captured when the row was bound.
                    param.competitionId = matches.get(position).competitionId;
                    new AttentionTask(context, item, param).execute();
                }
            }
        });
    }


    private String formatOdds(float odds) {
        // A zero value prints as "0" rather than the float's "0.0". Other values use the float's
        // string form, so 1.85f gives "1.85".
        if (odds == 0) {
            return "0";
        } else {
            return "" + odds;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (matches == null || matches.size() == 0) {
            return getEmptyView();
        } else {
            // The footer occupies only the last position, and only when showFooter is on.
            if (showFooter && position == getCount() - 1) {
                return getNoMoreView();
            } else {
                MatchViewHolder holder;
                // A recycled placeholder or footer view carries a different tag type, so it is
                // dropped and a fresh match row is inflated.
                if (convertView != null && !(convertView.getTag() instanceof MatchViewHolder)) {
                    convertView = null;
                }
                if (convertView == null) {
                    holder = new MatchViewHolder();
                    convertView = inflater.inflate(R.layout.match_item_info, null);
                    bindHolder(holder, convertView);
                } else {
                    holder = (MatchViewHolder) convertView.getTag();
                }
                bindMatch(position, holder);
                return convertView;
            }
        }
    }

    /**
     * Sends one follow or unfollow request under LoadDialogTask. The dialog text depends on
     * whether action is 0 or 1.
     */
    class AttentionTask extends LoadDialogTask {
        private MatchScoreItemInfoDB item;
        private AddAttentionParam param;

        AttentionTask(Context context, MatchScoreItemInfoDB item, AddAttentionParam param) {
            super(context, param.action == 0 ? R.string.guanZhuAction0 : R.string.guanZhuAction1, true);
            this.item = item;
            this.param = param;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // The call is padded to at least 500 ms. A request that returns after 120 ms sleeps
            // another 380 ms before the result is delivered.
            long time = System.currentTimeMillis();
            // 标识服务器是否关注成功
            HashMap<String, Object> map = InstantMatch.getInstance().getOperateAttention(param);

            long spentTime = System.currentTimeMillis() - time;
            // 至少等待500毫秒
            if (spentTime < 500) {
                try {
                    Thread.sleep(500 - spentTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            // A null or empty map, or one without "status", counts as a network failure. The user
            // gets a toast and the list is left unchanged.
            if (map == null || map.size() == 0 || !map.containsKey("status")) {// 网络异常
                ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt, 0, new boolean[]{true});
                return;
            }
            boolean status = (boolean) map.get("status");
            if (status) {
                if (param.action == 0) {
                    // After an unfollow succeeds, the match's local database row is deleted as
                    // well.
                    MatchScoreItemInfoDB.deleteDBSingle(context, item);
                }
                if (removeOnUnfollow) {
                    // This runs for every successful call, follow or unfollow, when
                    // removeOnUnfollow is set.
                    matches.remove(item);
                    if (showYear) {
                        // 重新标记每个日期的第一项
                        String lastDate = null;
                        // Each item whose date differs from the previous item is marked as the
                        // start of its date. For dates A, A, B, the first A and the B are set to
                        // true. The flag is only ever set here, so the second A keeps its old
                        // value.
                        for (int i = 0; i < matches.size(); i++) {
                            MatchScoreItemInfoDB match = matches.get(i);
                            if (TextUtils.isEmpty(lastDate) || !lastDate.equals(match.dataYear)) {
                                match.showYear = true;
                                lastDate = match.dataYear;
                            }
                        }
                    }
                } else {
                    // Storing the sent action as the new state lets the rebind after
                    // notifyDataSetChanged draw the matching icon.
                    item.isAttention = param.action;
                }
                notifyDataSetChanged();
                // 更新关注项的界面
                EventBus.getDefault().post(new CompetitionScoreFragmentEvent(3));
            }
        }

    }

    /**
     * 刷新单个可见item
     */
    public void refreshVisibleItem(AbsListView listView, int position) {
        // The adapter position is mapped to a child index by subtracting the first visible
        // position. For example, with position 5 first on screen, position 7 is child 2.
        int firstVisiblePos = listView.getFirstVisiblePosition();
        int lastVisiblePos = listView.getLastVisiblePosition();
        if (position >= firstVisiblePos && position <= lastVisiblePos) {
            // The existing child is passed as convertView, so getView rebinds it in place. Rows
            // that are off screen are left alone.
            getView(position, listView.getChildAt(position - firstVisiblePos), listView);
        }
    }
}
