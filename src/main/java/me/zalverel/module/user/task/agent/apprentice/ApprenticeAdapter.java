/*
 * Binds apprentice entries into recycler rows and forwards taps on a row's remove icon to a
 * registered RemoveListener. Each bound row shows the nickname, three bean totals and the header
 * picture. Entries flagged as top, null-data or end are skipped entirely, so those rows keep
 * whatever their layout shows.
 */
package me.zalverel.module.user.task.agent.apprentice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.adapter.ViewHolder2;
import me.zalverel.bean.agent.AgentApprenticeInfo;
import me.zalverel.util.ImageLoader;

public class ApprenticeAdapter extends BaseRecyclerAdapter<AgentApprenticeInfo> {

    /**
     * May stay null, in which case taps on the remove icon do nothing. It is read when the tap
     * happens, so a listener set after binding still receives clicks.
     */
    private RemoveListener removeListener;

    public ApprenticeAdapter(Context context, List<AgentApprenticeInfo> datas, ItemLayoutProvider<AgentApprenticeInfo> itemLayoutProvider) {
        super(context, datas, itemLayoutProvider);
    }

    @Override
    public void convert(ViewHolder2 helper, final AgentApprenticeInfo info) {

        // Marker entries (top, null-data, end) return before any view lookup, so none of the ids
        // below need to exist in their layouts.
        if(info.isTop()) return;
        if(info.isNullData()) return;
        if(info.isEnd()) return;

        helper.setText(R.id.textUser, info.getNickname());
        // The totals are numbers turned into text by appending an empty string, so a total of 120
        // shows as "120".
        helper.setText(R.id.textInviteBeansTotal, info.getInviteBeansTotal() + "");
        helper.setText(R.id.textPushBeansTotal, info.getPushBeansTotal() + "");
        helper.setText(R.id.textBeansTotal, info.getContributorBeansTotal() + "");

        ImageLoader.getInstance().loadImage(context, info.getHeaderPic(), (ImageView) helper.getView(R.id.img_headerPic));

        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a tap always reports the entry currently bound.
        helper.getView(R.id.imgRemoveAgent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    removeListener.onRemove(info.getNickname(), info.getUserId());
                }
            }
        });
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Receives the nickname and user id of the entry whose remove icon was tapped.
     */
    public interface RemoveListener {
        void onRemove(String nick, String userId);
    }

}
