/*
 * Shows a paged list of apprentices below a fixed header row, and lets each row start a share.
 * Paging runs through EventBus: the list's load-more posts tag 2, and updateListData turns tags 2,
 * 3 and 5 into loadApprentices calls, which run ApprenticeTask. ApprenticeTask posts tag 6 or 8
 * when it finishes, then rebuilds apprenticeList and refreshes the adapter. A row's onDeal runs
 * ShareTask, which fetches a share URL and then opens the share dialog. The fields page,
 * loadingMore and sharing are shared between the event handler and the two tasks, all on the main
 * thread.
 */
package me.zalverel.module.user.task.agent;

import android.app.Dialog;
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
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.api.InvitationApi;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.agent.AgentApprenticeSleepInfo;
import me.zalverel.bean.event.AgentMasterApprenticeEvent;
import me.zalverel.bean.req.ApprenticeReq;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.task.agent.apprentice.SleepAdapter;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentApprenticeFragment extends BaseFragment {
    private View rootView;

    private IRecyclerView recyclerView;

    ShareDialog sharePopup;
    private ShareContent shareContent;
    private SleepAdapter adapter;

    /**
     * Rows for the adapter: the header item first, then loaded entries, then at most one no-data
     * or end marker row.
     */
    private List<AgentApprenticeSleepInfo> apprenticeList = new ArrayList<>();

    /**
     * Last requested page: raised before a next-page request and lowered again if that request
     * fails.
     */
    private int page = 1;
    private final int pageSize = 20;
    private final int pageStart = 0;

    /**
     * Blocks a second next-page request while one is running; both result branches of
     * ApprenticeTask clear it.
     */
    private boolean loadingMore = false;
    /**
     * True from onDeal until ShareTask.onPostExecute, so taps made while a share request runs are
     * ignored.
     */
    private boolean sharing = false;
    private ShareTask shareTask;

    public AgentApprenticeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws if an already registered subscriber registers again, so each register
        // call is guarded.
        if (!(EventBus.getDefault().isRegistered(this)))
            EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so initView and addTopItem run once, while the adapter and
        // share content are rebuilt on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_agent_rouse_apprentice, container, false);
            initView();
            addTopItem();
        }
        setupAdapter();
        initShareContent();

        // onDestroyView unregisters, so this restores the subscription when the view is created
        // again.
        if (!(EventBus.getDefault().isRegistered(this)))
            EventBus.getDefault().register(this);

        return rootView;
    }

    private void setupAdapter() {
        adapter = new SleepAdapter(getContext(), apprenticeList, new ItemLayoutProvider<AgentApprenticeSleepInfo>() {
            @Override
            public int getLayoutId(AgentApprenticeSleepInfo info, int viewType) {
                // Flags are checked in order: top, no data, end; a row with none of them set is a
                // normal apprentice row.
                if (info.isTop()) {
                    return R.layout.agent_rouse_list_top;
                } else if (info.isNullData()) {
                    return R.layout.agent_list_no_data_item;
                } else if (info.isEnd()) {
                    return R.layout.list_no_more_data_item;
                } else {
                    return R.layout.agent_rouse_list_item;
                }
            }
        }) {
            @Override
            public void onDeal(int type) {
                if (sharing) return;
                sharing = true;

                // The cancelled flag is set as well, so the old task's onPostExecute shows neither
                // the popup nor an error dialog.
                if (shareTask != null) {
                    shareTask.cancelled = true;
                    shareTask.cancel(true);
                    shareTask = null;
                }

                // The row's type is sent as the target id of the share request.
                shareTask = new ShareTask(type);
                shareTask.execute();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        recyclerView = (IRecyclerView) rootView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more only posts tag 2; the actual request starts in updateListData.
                EventBus.getDefault().post(new AgentMasterApprenticeEvent(2));
            }
        });
    }

    private void initShareContent() {
        shareContent = ShareContent.create(getString(R.string.awaken_title), getString(R.string.awaken_subtitle),
                "", null);
    }

    private void addTopItem() {
        // Resets the list to just the header row, so a first-page result replaces the old rows
        // instead of adding to them.
        apprenticeList.clear();
        AgentApprenticeSleepInfo info = new AgentApprenticeSleepInfo();
        info.setTop(true);
        apprenticeList.add(info);
    }

    @Subscribe
    public void updateListData(AgentMasterApprenticeEvent event) {

        // Any other tag, including 6, 7 and 8 that this class posts, is ignored.
        switch (event.getTag()) {
            // reload from the first page
            case 3:
            case 5:
                page = 1;
                loadApprentices(1);
                break;
            // load the next page and announce the start with tag 7
            case 2:
                if (!loadingMore) {
                    loadingMore = true;
                    EventBus.getDefault().post(new AgentMasterApprenticeEvent(7));

                    // With page at 3, tag 2 raises it to 4 and requests page 4.
                    page++;
                    loadApprentices(page);
                }
                break;
        }
    }

    /**
     * Does not change the page field; callers set it first.
     */
    public void loadApprentices(int targetPage) {
        ApprenticeReq apprenticeReq = new ApprenticeReq(targetPage, pageSize, pageStart);
        new ApprenticeTask(getContext(), apprenticeReq).execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Once the view is destroyed, events are no longer received, including load requests.
        if ((EventBus.getDefault().isRegistered(this)))
            EventBus.getDefault().unregister(this);
    }

    private void showSharePopup() {
        // The dialog is built on first use and reused; a completed share runs TaskShareTask(5).
        if (this.sharePopup == null) {
            this.sharePopup = new ShareDialog(getActivity(), 3, new ShareListener(this.shareContent) {
                @Override
                public void sharePrepare(int source) {
                }

                @Override
                public void shareStarted() {
                }

                @Override
                public void onComplete(Object data) {
                    new TaskShareTask(5).execute();
                }

                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onCancel() {
                }
            });
        }

        this.sharePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Requests share data for one target under the "Awaken" kind, puts the returned Url into
     * shareContent and opens the share dialog.
     */
    class ShareTask extends LoadDialogTask {

        int targetId;
        public boolean cancelled = false;

        ShareTask(int target) {
            super(getContext(), R.string.share_init, true, false);
            this.targetId = target;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return ShareApi.getInstance().list(new ShareReq("" + targetId, "Awaken"));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Cleared before the result is checked, so every outcome, including a null result,
            // allows the next tap.
            sharing = false;

            if (result == null) {
                if (!cancelled && getContext() != null) {
                    Dialog mDialog = DialogUtils.createBaseDialog(getContext(), Gravity.CENTER, -1, HciApplication.getAppContext().getString(
                            R.string.networkErrorPrompt));
                    mDialog.show();
                }
                return;
            }

            // The result map is read by key: status, then data holding Url on success, or msg on
            // failure.
            boolean status = (Boolean) result.get("status");

            if (status) {
                try {
                    HashMap data = (HashMap) result.get("data");
                    shareContent.setUrl((String) data.get("Url"));
                    if (!cancelled)
                        showSharePopup();
                } catch (Exception e) {
                    // An exception while reading data is only logged, and no popup is shown.
                    e.printStackTrace();
                }
            } else {
                if (!cancelled && getContext() != null) {
                    Dialog mDialog = DialogUtils.createBaseDialog(getContext(), Gravity.CENTER, -1, (String) result.get("msg"));
                    mDialog.show();
                }
            }
        }

    }

    /**
     * Loads one page of apprentices, posts the matching end event, then merges the page into
     * apprenticeList or shows an error.
     */
    class ApprenticeTask extends LoadDialogTask {

        private ApprenticeReq request;

        public ApprenticeTask(Context context, ApprenticeReq request) {
            super(context, -1, false);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return InvitationApi.getInstance().getApprenticelist(request);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);

            // tag 6 ends a first-page load, tag 8 ends a next-page load
            AgentMasterApprenticeEvent event;
            // Posted before the result is checked, so listeners get the end signal on failure too.
            if (request.getPage() == 1) event = new AgentMasterApprenticeEvent(6);
            else event = new AgentMasterApprenticeEvent(8);
            EventBus.getDefault().post(event);

            if (result != null && (Boolean) result.get("status")) {
                if (request.getPage() == 1) addTopItem();
                try {
                    // The result map is turned back into JSON so that its data entry can be parsed
                    // into a list by Gson.
                    JSONObject jsonObject = new JSONObject(result);
                    String dataStr = jsonObject.getString("data");
                    List<AgentApprenticeSleepInfo> apprentices = GsonConverter.getInstance().callList(dataStr,
                            AgentApprenticeSleepInfo.class);
                    int targetsize = apprentices.size();
                    apprenticeList.addAll(apprentices);
                    // Size 1 means only the header is present, which is a first page with no
                    // entries, so a no-data row is added.
                    if (apprenticeList.size() == 1) {
                        AgentApprenticeSleepInfo nullDataInfo = new AgentApprenticeSleepInfo();
                        nullDataInfo.setNullData(true);
                        apprenticeList.add(nullDataInfo);
                    } else if (apprenticeList.size() > 1) {
                        // A full page keeps load-more on; fewer rows mark the last page. With 20
                        // rows load-more stays on; with 7 it is turned off and an end row is
                        // added.
                        recyclerView.setLoadMoreEnabled(targetsize >= pageSize);
                        if (targetsize < pageSize) {
                            AgentApprenticeSleepInfo endInfo = new AgentApprenticeSleepInfo();
                            endInfo.setEnd(true);
                            apprenticeList.add(endInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a JSON error, so the header-only reset is still shown.
                adapter.notifyDataSetChanged();
                loadingMore = false;
            } else {
                String errorText;
                if (result == null) {
                    // A null result counts as a network error when there is no connection, and as
                    // an API error otherwise.
                    if (!NetworkUtils.isNetworkAvailable(HciApplication.getAppContext())) {
                        String networkErrorPrompt = HciApplication.getAppContext().getResources().getString(R.string.networkErrorPrompt);
                        errorText = networkErrorPrompt;
                    } else {
                        String apiErrorPrompt = HciApplication.getAppContext().getResources().getString(R.string.apiErrorPrompt);
                        errorText = apiErrorPrompt;
                    }
                } else {
                    errorText = (String) result.get("msg");
                }

                if (getContext() != null) {
                    Dialog mDialog = DialogUtils.createBaseDialog(getContext(), Gravity.CENTER, -1, errorText);
                    mDialog.show();
                }
                // Rolls back only a failed next-page request that is still the latest one. If page
                // 4 fails, page goes back to 3, and the next tag 2 asks for 4 again; if a reload
                // has set page to 1 meanwhile, it stays 1.
                if (request.getPage() != 1 && page == request.getPage()) {
                    page = request.getPage() - 1;
                }
                loadingMore = false;
            }
        }
    }

}
