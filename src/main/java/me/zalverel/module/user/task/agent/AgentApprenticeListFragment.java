/*
 * Shows apprentice records from InvitationApi as a paged list with a header row and an optional
 * trailing marker row, and lets a row be removed after confirmation. Paging runs through EventBus:
 * the list's load-more gesture posts an AgentMasterApprenticeEvent with tag 1, which
 * updateListData receives to fetch the next page, while tags 3 and 4 restart from the first page.
 * ApprenticeLoadTask fills the shared apprentices list, adjusts the page counter and posts further
 * tagged events so other subscribers can follow each load. The loading flag allows only one
 * load-more request at a time.
 */
package me.zalverel.module.user.task.agent;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.api.InvitationApi;
import me.zalverel.bean.agent.AgentApprenticeInfo;
import me.zalverel.bean.event.AgentMasterApprenticeEvent;
import me.zalverel.bean.req.ApprenticeReq;
import me.zalverel.bean.req.RelieveReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.task.agent.apprentice.ApprenticeAdapter;
import me.zalverel.module.user.task.agent.relieve.RelieveTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.ConfirmDialog;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the adapter's RemoveListener, so a row's remove action arrives in onRemove.
 */
public class AgentApprenticeListFragment extends BaseFragment implements ApprenticeAdapter.RemoveListener {

    private View rootView;
    private IRecyclerView recyclerView;
    private ApprenticeAdapter adapter;
    /**
     * Backing list shared with the adapter; it starts with the header item from resetList,
     * followed by data rows and possibly a no-data or end marker row.
     */
    private List<AgentApprenticeInfo> apprentices = new ArrayList<>();
    /**
     * Last page requested; it is stepped back by one when a later page fails, so the next
     * load-more retries that page.
     */
    private int page = 1;
    private final int pageSize = 20;
    private final int startPage = 1;
    /**
     * Set by a tag 1 request and cleared when its task finishes, so further tag 1 events during a
     * load are ignored.
     */
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, hence this check here and in
        // onCreateView, which runs again after onDestroyView has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so rows survive; only the first
        // creation builds the header-only list and looks up the views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_agent_apprentice_list, container, false);
            initView();
            resetList();
        }
        // A new adapter is attached on every view creation, over the same apprentices list.
        setupAdapter();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void setupAdapter() {
        adapter = new ApprenticeAdapter(getContext(), apprentices, new ItemLayoutProvider<AgentApprenticeInfo>() {
            @Override
            public int resolveLayout(AgentApprenticeInfo item, int viewType) {
                if (item.isTop()) {
                    return R.layout.agent_apprentice_list_top;
                } else if (item.isNullData()) {
                    return R.layout.agent_list_no_data_item;
                } else if (item.isEnd()) {
                    return R.layout.list_no_more_data_item;
                }
                return R.layout.agent_apprentice_list_item;
            }
        });
        adapter.setRemoveListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        recyclerView = (IRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Nothing is fetched here; the event returns to updateListData through EventBus,
                // which applies the loading guard and the page increment.
                EventBus.getDefault().post(new AgentMasterApprenticeEvent(1));
            }
        });
    }

    @Override
    public void onRemove(String data, final String uid) {
        ConfirmDialog dialog = new ConfirmDialog();
        // The prompt wraps the given name in quotes inside the removeMasterAgent string;
        // confirming runs removeApprentice, and cancelling does nothing.
        dialog.setDialogContent("提示", getContext().getString(R.string.removeMasterAgent, "徒弟“" + data + "”"),
                "确定", "我再想想");
        dialog.setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onConfirm() {
                removeApprentice(uid);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(getChildFragmentManager(), "alert");
    }

    private void removeApprentice(String uid) {
        RelieveTask task = new RelieveTask(getContext());
        task.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                // A true status reloads from the first page, which rebuilds the list without the
                // removed row; a failure leaves the list unchanged.
                boolean isSuccess = (boolean) data.get("status");
                if (isSuccess) {
                    page = startPage;
                    loadPage(startPage);
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> data) {

            }
        });
        task.execute(new RelieveReq(uid, "apprentice"));
    }

    private void resetList() {
        // Drops every row and puts back the single header item the adapter shows first.
        apprentices.clear();
        AgentApprenticeInfo top = new AgentApprenticeInfo();
        top.setTop(true);
        apprentices.add(top);
    }

    @Subscribe
    public void updateListData(AgentMasterApprenticeEvent event) {
        // Tags 3 and 4 restart at page one, tag 1 asks for the next page, and any other tag is
        // ignored here.
        switch (event.getTag()) {
            case 3:
            case 4:
                page = startPage;
                loadPage(page);
                break;

            case 1:
                if (!loading) {
                    loading = true;
                    // Tag 7 goes out before the request; then the page advances, for example from
                    // 2 to 3, and loadPage fetches it.
                    EventBus.getDefault().post(new AgentMasterApprenticeEvent(7));
                    page += 1;
                    this.loadPage(page);
                }
                break;
        }
    }

    public void loadPage(int page) {
        // Each call runs a new task, and its result is applied to apprentices in onPostExecute.
        new ApprenticeLoadTask(getContext(), new ApprenticeReq(page, pageSize, 1)).execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    class ApprenticeLoadTask extends LoadDialogTask {
        private ApprenticeReq request;

        public ApprenticeLoadTask(Context context, ApprenticeReq request) {
            super(context, -1, false);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return InvitationApi.getInstance().getApprenticelist(request);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            super.onPostExecute(data);
            // Tag 6 follows a first-page load and tag 8 any later page, and either is posted
            // whether the load succeeded or not.
            AgentMasterApprenticeEvent event = request.getPage() == startPage
                    ? new AgentMasterApprenticeEvent(6)
                    : new AgentMasterApprenticeEvent(8);
            EventBus.getDefault().post(event);
            if (data != null && (boolean) data.get("status")) {
                if (request.getPage() == startPage) {
                    // A first-page result replaces everything, so the list is cut back to the
                    // header before the new rows are added.
                    resetList();
                }
                try {
                    List<AgentApprenticeInfo> list = GsonConverter.getInstance().callList(
                            GsonConverter.getInstance().encode(data.get("data")), AgentApprenticeInfo.class);
                    int resultSize = list.size();
                    apprentices.addAll(list);
                    // A size of 1 means only the header is left, so a no-data row is shown.
                    if (apprentices.size() == 1) {
                        AgentApprenticeInfo temp = new AgentApprenticeInfo();
                        temp.setNullData(true);
                        apprentices.add(temp);
                    } else if (apprentices.size() > 1) {
                        // A full page keeps load-more on and a short one ends paging: with
                        // pageSize 20, a page of 20 rows leaves it enabled, while a page of 7
                        // turns it off and appends an end row.
                        recyclerView.setLoadMoreEnabled(resultSize >= pageSize);
                        if (resultSize < pageSize) {
                            AgentApprenticeInfo temp = new AgentApprenticeInfo();
                            temp.setEnd(true);
                            apprentices.add(temp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // Tag 9 carries the row count, which includes the header and any marker row.
                EventBus.getDefault().post(new AgentMasterApprenticeEvent(9, apprentices.size()));
                loading = false;
                return;
            }

            // A null result shows the network prompt when no connection is available, otherwise
            // the API error prompt; a response with a false status shows its own msg.
            String msg = data == null
                    ? !NetworkUtils.isNetworkAvailable(HciApplication.getAppContext()) ?
                    HciApplication.getAppContext().getResources().getString(R.string.networkErrorPrompt) :
                    HciApplication.getAppContext().getResources().getString(R.string.apiErrorPrompt)
                    : (String) data.get("msg");
            if (getContext() != null) {
                DialogUtils.createBaseDialog(getContext(), Gravity.CENTER, -1, msg).show();
            }
            // A failed later page steps the counter back, for example from 3 to 2, so the next
            // load-more asks for page 3 again; the equality check leaves page alone if it was
            // reset to the first page in the meantime.
            if (request.getPage() != startPage && page == request.getPage()) {
                page = request.getPage() - 1;
            }
            loading = false;
        }
    }
}
