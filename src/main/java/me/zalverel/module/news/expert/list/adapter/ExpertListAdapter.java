/*
 * Turns a list of ExpertInfoDB records into ListView rows. A null or empty list yields one
 * empty-state row, and when showLoadMore is set a footer row follows the experts. getView picks
 * the row kind, reuses recycled item views through an ItemViewHolder tag, then bindItem fills
 * texts and image and bindListeners wires the clicks. A row click posts an event on the default
 * EventBus. The follow button starts an ExpertAttentionTask whose successful result sets the
 * expert's fan flag in the shared list and calls notifyDataSetChanged, so the row rebinds with the
 * new label.
 */
package me.zalverel.module.news.expert.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class ExpertListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: the attention task changes the fan flag of elements in this
     * same list.
     */
    private List<ExpertInfoDB> expertList;
    private LayoutInflater inflater;
    private Activity activity;
    private Fragment fragment;

    /**
     * The footer and empty views are each inflated once and cached, so every request returns the
     * same instance.
     */
    private View noMoreView;
    private boolean showLoadMore = true;
    private View emptyView;
    /**
     * A value of -1 leaves the text or image from the no-data layout unchanged.
     */
    private int emptyTextRes;
    private int emptyImageRes;
    /**
     * The first call to getEmptyView hides the empty view; every later call makes it visible.
     */
    private boolean initialEmpty = true;
    private FragmentManager supportManager;

    public ExpertListAdapter(Fragment fragment, FragmentManager supportManager, List<ExpertInfoDB> expertList, Activity activity, int emptyTextRes,
                             int emptyImageRes) {
        this.expertList = expertList;
        this.fragment = fragment;
        this.activity = activity;
        this.emptyTextRes = emptyTextRes;
        this.emptyImageRes = emptyImageRes;
        this.inflater = LayoutInflater.from(activity);
        this.supportManager = supportManager;
    }

    /**
     * Only changes the flag; getCount and getView read it on their next pass, such as after
     * notifyDataSetChanged.
     */
    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }


    @Override
    public int getCount() {
        if (expertList == null || expertList.size() == 0) {
            return 1;
        } else {
            if (showLoadMore) {
                return expertList.size() + 1;
            } else {
                return expertList.size();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the expert at position; null only when the list itself is null.
        return expertList == null ? null : expertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Checked before the footer test, so an empty list never shows the footer even with
        // showLoadMore set.
        if (expertList == null || expertList.size() == 0) {
            return getEmptyView();
        } else if (showLoadMore && position == getCount() - 1) {
            return getLoadMoreView();
        }

        View thisView = convertView;
        ItemViewHolder itemViewHolder;
        // A recycled view may be the empty or footer view, whose tag is not an ItemViewHolder, so
        // it is dropped and a fresh item row is inflated.
        if (thisView == null || !(thisView.getTag() instanceof ItemViewHolder)) {
            thisView = null;
        }
        if (thisView == null) {
            itemViewHolder = new ItemViewHolder();
            thisView = inflater.inflate(R.layout.all_expert_item, null);
            findItemViews(itemViewHolder, thisView);
            thisView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) thisView.getTag();
        }

        // Runs for new and recycled views alike, so each call overwrites the texts and listeners
        // left by the row's previous position.
        bindItem(position, itemViewHolder);
        bindListeners(position, itemViewHolder);
        return thisView;
    }


    private void bindItem(final int position, ItemViewHolder itemViewHolder) {
        ExpertInfoDB expertInfoDB = expertList.get(position);
        ImageLoader.getInstance().loadImage(activity, expertInfoDB.getThumbnail(), itemViewHolder.thumbnail);
        itemViewHolder.nameView.setText(expertInfoDB.getName());

        // Cuts the decimal part: "72.50" becomes "72", shown as "72%命中率".
        String hitRate = expertInfoDB.getHitRate();
        if (!TextUtils.isEmpty(hitRate) && hitRate.contains(".")) {
            hitRate = hitRate.substring(0, hitRate.indexOf("."));
        }
        itemViewHolder.hitRateView.setText(hitRate + "%命中率");
        itemViewHolder.professionView.setText(StringUtils.ellipsize(expertInfoDB.getProfession(), 11, true));

        // The label follows isFans, which the attention task updates before rebinding.
        if (expertInfoDB.isFans()) {
            itemViewHolder.attentionView.setText("已关注");
        } else {
            itemViewHolder.attentionView.setText("+关注");
        }
    }

    private void bindListeners(final int position, ItemViewHolder itemViewHolder) {
        // Captured as final so both listeners act on the expert bound at this position.
        final ExpertInfoDB expertInfo = expertList.get(position);
        itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //跳转到专家详情
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.EXPERT_CENTER, expertInfo.getExpertId()));
            }
        });
        itemViewHolder.attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When LoginChecker.checkLogin returns false, no request is sent.
                if (!LoginChecker.checkLogin(fragment, 0)) return;
                // Action 0 unfollows and 1 follows; the same code goes to the task and the
                // request, so the result handler knows which flag to set.
                if (expertInfo.isFans()) { //取消关注
                    ExpertAttentionTask expertAttentionTask = new ExpertAttentionTask(activity, R.string.in_operation, true, position, 0);
                    expertAttentionTask.execute(new ExpertAttentionReq(expertInfo.getExpertId(), 0));
                } else { //+关注
                    ExpertAttentionTask expertAttentionTask = new ExpertAttentionTask(activity, R.string.in_operation, true, position, 1);
                    expertAttentionTask.execute(new ExpertAttentionReq(expertInfo.getExpertId(), 1));
                }
            }
        });
    }


    private void findItemViews(ItemViewHolder holder, View itemView) {
        holder.thumbnail = (CircleImageView) itemView.findViewById(R.id.img_thumbnail);
        holder.nameView = (TextView) itemView.findViewById(R.id.tv_name);
        holder.professionView = (TextView) itemView.findViewById(R.id.tv_profession);
        holder.hitRateView = (TextView) itemView.findViewById(R.id.tv_hitRate);
        holder.attentionView = (TextView) itemView.findViewById(R.id.tv_attention);
        holder.itemLayout = itemView.findViewById(R.id.ll_allExpert);
    }

    private View getEmptyView() {
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.list_no_data_item, null);
            EmptyViewHolder holder = new EmptyViewHolder();
            holder.imageView = (ImageView) emptyView.findViewById(R.id.imgNoData);
            holder.textView = (TextView) emptyView.findViewById(R.id.textNoData);
            // The text and image are applied only when the view is first built.
            if (emptyTextRes != -1) {
                holder.textView.setText(emptyTextRes);
            }
            if (emptyImageRes != -1) {
                holder.imageView.setImageResource(emptyImageRes);
            }
            emptyView.setTag(holder);
        }
        if (initialEmpty) {
            initialEmpty = false;
            emptyView.setVisibility(View.GONE);
        } else {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        return emptyView;
    }


    private View getLoadMoreView() {
        if (noMoreView == null) {
            noMoreView = inflater.inflate(R.layout.list_no_more_data_item, null);
            FooterViewHolder holder = new FooterViewHolder();
            holder.textView = (TextView) noMoreView.findViewById(R.id.textDataMore);
            noMoreView.setTag(holder);
        }
        return noMoreView;
    }

    class EmptyViewHolder {
        private TextView textView;
        private ImageView imageView;
    }

    class FooterViewHolder {
        private TextView textView;
    }

    class ItemViewHolder {
        private CircleImageView thumbnail;
        private TextView nameView;
        private TextView hitRateView;
        private TextView professionView;
        private TextView attentionView;
        private View itemLayout;
    }

    /**
     * Carries the row position and action code from the click so the result can update the right
     * element of expertList.
     */
    class ExpertAttentionTask extends CallbackLoadTask<ExpertAttentionReq> {
        private int expertPosition;
        private int attentionAction;

        public ExpertAttentionTask(Context context, int strId, boolean showDialog, int expertPosition, int attentionAction) {
            super(context, strId, showDialog);
            this.expertPosition = expertPosition;
            this.attentionAction = attentionAction;
        }

        protected HashMap<String, Object> requestAttention(ExpertAttentionReq... arg0) {
            try {
                // Waits 250 ms before calling the API; if interrupted, it logs the trace and still
                // sends the request.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Expert.getInstance().attention(arg0[0]);
        }

        @Override
        protected Object doInBackground(ExpertAttentionReq... arg0) {
            return requestAttention(arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Hands the raw map to dispatchResult, which expects a HashMap or null.
            dispatchResult((HashMap) result);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            // The base handling runs first; the flag changes only when the map holds a Boolean
            // "status" that is true, and nothing changes on a null result or false status.
            super.dispatchResult(result);
            if (result != null) {
                boolean status = (Boolean) result.get("status");
                if (status) {
                    if (attentionAction == 0) { //取消关注成功
                        expertList.get(expertPosition).setFans(false);
                    } else { //关注成功
                        expertList.get(expertPosition).setFans(true);
                    }
                    // Makes the list rebind, so the label switches between "已关注" and "+关注".
                    notifyDataSetChanged();
                }
            }
        }
    }

}
