/*
 * A paged message list fragment: it inflates the list layout once, wires pull-to-refresh and
 * load-more to a shared page counter, and posts the page to the message-center endpoint. When a
 * request succeeds, a refresh first empties the cached list chosen by msgType. The response then
 * goes to the subclass through onDataReceived and is broadcast on EventBus. Subclasses must supply
 * setupAdapter and onDataReceived.
 */
package me.zalverel.module.user.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshListener;
import com.cjj.MaterialRefreshLayout;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MessageListBean;
import me.zalverel.bean.resp.MsgCenterResp;
import me.zalverel.bean.resp.MsgListParams;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseMessageFragment extends Fragment {

    /**
     * Chooses which cached list a successful refresh clears: 16 clears the announcement list and
     * its head time, 17 the notice list and its head time, and any other value clears nothing.
     */
    protected int msgType;
    protected MaterialRefreshLayout refreshLayout;
    protected ListView listView;
    protected String noticeHeadTime;
    protected String announceHeadTime;

    private View rootView;
    /**
     * One-based page counter. A refresh resets it to 1 and a load-more increments it before
     * requesting. A failed load-more decrements it again, so the next attempt asks for the same
     * page, for example 3 then back to 2.
     */
    private int page = 1;
    protected int pageSize = 10;

    protected List<MessageListBean> noticeList = new ArrayList<>();
    protected List<MessageListBean> announceList = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so inflating and listener wiring happen
        // only once, while setupAdapter runs on every onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_msg_list, container, false);
            initViews();
        }
        setupAdapter();
        return rootView;
    }

    private void initViews() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.viewRefresh);
        listView = (ListView) rootView.findViewById(R.id.lvMsg);

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                requestData(true);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                page++;
                requestData(false);
            }
        });
        refreshLayout.updateListener();
    }

    protected void requestData(final boolean refresh) {
        // Only the page number is sent, as a string; pageSize is used locally by subclasses to
        // detect the last page.
        ApiClient.getInstance().post(this, ApiUrls.MSG_CENTER_LIST, new MsgListParams(new UserReq(), page + ""), MsgCenterResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                //刷新
                if (refresh) {
                    refreshLayout.finishRefresh();
                    switch (msgType) {
                        case 16://公告
                            announceHeadTime = null;
                            announceList.clear();
                            break;
                        case 17://通知
                            noticeHeadTime = null;
                            noticeList.clear();
                            break;
                    }
                } else {
                    refreshLayout.finishRefreshLoadMore();
                }
                // The spinners are stopped before this null check, so they finish even when the
                // response has no data; in that case neither the subclass nor EventBus is
                // notified.
                MsgCenterResp centerResp = (MsgCenterResp) baseResp;
                if (centerResp == null || centerResp.getData() == null) {
                    return;
                }
                onDataReceived(centerResp);
                // Posted after the subclass has consumed the data, so other subscribers see the
                // same response object.
                EventBus.getDefault().post(centerResp);
            }

            @Override
            public void onFail(int ret, String msg) {
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    page--;
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    protected abstract void setupAdapter();
    protected abstract void onDataReceived(MsgCenterResp centerResp);
}
