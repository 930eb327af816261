/*
 * Narrows the shared message list to one type, taken from the "type" argument, and appends each
 * loaded page, adding an empty-list row or an end row where needed.
 */
package me.zalverel.module.user.message;

import android.os.Bundle;

import java.util.List;

import me.zalverel.bean.resp.MessageListBean;
import me.zalverel.bean.resp.MsgCenterListBean2;

public class SingleTypeMessageFragment extends MsgListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            // The type is also put into the inherited selectedIds list.
            selectedIds.add(type);
        }
    }

    @Override
    protected void onDataLoaded(MsgCenterListBean2 centerResp) {
        // A null response, data or list ends paging: an empty list gets the no-messages row, and a
        // non-empty one gets the end row.
        if (centerResp == null || centerResp.getData() == null || centerResp.getData().getNotice_list() == null) {
            if (messages.size() == 0) {
                //没有消息
                addNullItem();
            } else {
                addEndItem();
            }
            refreshLayout.setLoadMore(false);
        } else {
            List<MessageListBean> list = centerResp.getData().getNotice_list();
            messages.addAll(list);
            // A page shorter than pageSize also ends paging and adds an end row.
            if (list.size() < pageSize) {
                addEndItem();
                refreshLayout.setLoadMore(false);
            } else {
                refreshLayout.setLoadMore(true);
            }
        }
        adapter.refresh();
    }
}
