/*
 * Abstract recycler adapter for apprentices in the sleep list. Each row shows the nickname, the
 * contribution, a sleep-day text and the header picture. Tapping the row's deal label parses the
 * entry's user id to an int and hands it to onDeal, which a subclass supplies. Top, null-data and
 * end entries are left unbound.
 */
package me.zalverel.module.user.task.agent.apprentice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.adapter.ViewHolder2;
import me.zalverel.bean.agent.AgentApprenticeSleepInfo;
import me.zalverel.hci.HciApplication;
import me.zalverel.util.ImageLoader;

public abstract class SleepAdapter extends BaseRecyclerAdapter<AgentApprenticeSleepInfo> {

    public SleepAdapter(Context context, List<AgentApprenticeSleepInfo> datas, ItemLayoutProvider<AgentApprenticeSleepInfo> itemLayoutProvider) {
        super(context, datas, itemLayoutProvider);
    }

    @Override
    public void convert(ViewHolder2 helper, final AgentApprenticeSleepInfo info) {

        // Marker entries return before any binding or listener setup.
        if(info.isTop()) return;
        if(info.isNullData()) return;
        if(info.isEnd()) return;

        helper.setText(R.id.textUser, info.getNickname());
        helper.setText(R.id.textBeansTotal, info.getContribution() + "");
        // The day value fills the agent_SleepDay format string, read through the application
        // context's resources.
        helper.setText(R.id.textSleepDay, HciApplication.getAppContext().getResources().getString(R.string.agent_SleepDay, info.getDay()));

        ImageLoader.getInstance().loadImage(context, info.getHeaderPic(), (ImageView) helper.getView(R.id.img_headerPic));

        ((TextView) helper.getView(R.id.textDeal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user id is null or not a valid integer, Integer.parseInt throws
                // NumberFormatException. It is caught here, so onDeal is simply not called for
                // that entry.
                try {
                    onDeal(Integer.parseInt(info.getUserId()));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Receives the parsed numeric user id of the tapped entry, called from the click listener.
     */
    public abstract void onDeal(int userId);

}
