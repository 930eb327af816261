/*
 * Shows the chat for one competition, whose id comes from the fragment arguments, and only lets a
 * logged-in user post messages or open the props panel. onCreate registers with EventBus, starts
 * the props request and reads the id; onCreateView inflates the view once and loads the first
 * page, then checks login on every call. Pull-down loads older messages (action 0) starting from
 * the first positive id; pull-up and the timed runnable load newer ones (action 1) from the last
 * positive id. CommentLoadTask merges each page into msgList and re-arms the timer. Messages sent
 * from the dialogs are added locally with id -1 until a newer page replaces them.
 */
package me.zalverel.module.check;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.jpush.Analytics;
import com.jpush.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Competition;
import me.zalverel.api.User;
import me.zalverel.bean.FunBallMsgsBean;
import me.zalverel.bean.PropInfo;
import me.zalverel.bean.req.CompetitionComment;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.msgpanel.BottomMsgFragment;
import me.zalverel.module.guess.soccer.matchdetail.msgpanel.MsgFactory;
import me.zalverel.module.guess.soccer.matchdetail.msgpanel.PropDialogFragment;
import me.zalverel.module.guess.soccer.matchdetail.msgpanel.PropLockEvent;
import me.zalverel.module.guess.soccer.matchdetail.msgpanel.adapter.MsgListAdapter;
import me.zalverel.module.user.LoginSuccessListener;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class FunBallChatFragment extends BaseFragment implements View.OnClickListener {

    private String competitionId;    //  比赛ID
    private View rootView;   //   根布局
    private View noLoginView;   //   没有登录
    private View dealView;          //  有登录，显示其他内容
    private RelativeLayout propLayout;
    private MaterialRefreshLayout refreshLayout;     //  刷新布局

    private ListView chatList;        //  聊天列表
    private MsgListAdapter adapter;   //  聊天 Adapter
    /**
     * Backing list shared with the adapter, oldest message first and newest last; every change to
     * it is followed by notifyDataSetChanged.
     */
    List<FunBallMsgsBean.MsgInfo> msgList = new ArrayList<>();
    /**
     * Every postDelayed on this handler is preceded by removeCallbacks, so at most one
     * autoRefreshTask is ever pending.
     */
    private Handler handler = new Handler();
    //  用于创建本地消息
    FunBallMsgsBean msgBean = new FunBallMsgsBean();
    //  一次数量
    private int pageSize = 15;
    /**
     * Cleared by the first response that has a status; until then onResume does not start the
     * timer, and that first response scrolls to the bottom.
     */
    private boolean firstLoad = true;
    //  是否已暂停
    private boolean paused = false;
    /**
     * 150000 ms, i.e. 150 s between automatic newer-message loads, counted from the end of each
     * action-1 request.
     */
    private final long refreshInterval = 150000; //  刷新时间
    /**
     * 50000 ms, i.e. 50 s from resume until the first automatic load.
     */
    private final long tokenCheckInterval = 50000; //  回到前台后的刷新延时
    /**
     * Holds only props whose count is above zero; whether it is empty decides if propLayout is
     * shown.
     */
    List<PropInfo> propList = new ArrayList<>();

    //  登录请求码
    public final int loginRequestCode = 19;

    public static FunBallChatFragment newInstance() {
        return new FunBallChatFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginRequestCode == requestCode) {
            ((TextView) rootView.findViewById(R.id.tvUserName)).setText((String) SpUtils.getInstance().get("nickname", " "));
            dealView.setVisibility(View.VISIBLE);
            noLoginView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The "+ \"\"" turns each stored value into a String; missing values become empty strings.
        UserReq uid = new UserReq(SpUtils.getInstance().get("uid", "") + "", SpUtils.getInstance().get("token", "") + "");
        // Starts before the view exists; its result later shows or hides propLayout.
        new PropListTask().execute(uid);
        // Sets competitionId before any comment request reads it.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the inflated layout, list and adapter
        // survive, and the first load runs only once; login is still rechecked each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_check_fun_ball, container, false);
            initView();
            loadComments();
        }
        checkLogin();
        return rootView;
    }

    private void loadArguments() {
        // Falls back to an empty id when the key is absent.
        competitionId = getArguments().getString("competitionId", "");
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.tvUserName)).setText((String) SpUtils.getInstance().get("nickname", " "));

        noLoginView = rootView.findViewById(R.id.viewNoLogin);
        dealView = rootView.findViewById(R.id.viewDeal);

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.viewRefresh);
        chatList = (ListView) rootView.findViewById(R.id.listChat);
        adapter = new MsgListAdapter(HciApplication.getAppContext(), msgList);
        chatList.setAdapter(adapter);

        refreshLayout.setMaterialRefreshListener(refreshListener);
        rootView.findViewById(R.id.textLogin).setOnClickListener(this);
        rootView.findViewById(R.id.textMsg).setOnClickListener(this);
        rootView.findViewById(R.id.viewBiaoQing).setOnClickListener(this);
        propLayout = (RelativeLayout) rootView.findViewById(R.id.viewProp);
        propLayout.setOnClickListener(this);
    }

    /**
     * Returns at once from the stored uid and token alone: both must be non-empty. The server
     * check runs in the background either way and may switch the view back to the login prompt
     * later.
     */
    private boolean checkLogin() {
        String userId = SpUtils.getInstance().get("uid", "") + "";
        String token = SpUtils.getInstance().get("token", "") + "";
        new TokenCheckTask(new UserReq(userId, token)).execute();
        if (!userId.equals("") && !token.equals("")) {
            dealView.setVisibility(View.VISIBLE);
            noLoginView.setVisibility(View.GONE);
            return true;
        } else {
            dealView.setVisibility(View.GONE);
            noLoginView.setVisibility(View.VISIBLE);
            return false;
        }
    }

    //  初次加载聊天列表
    public void loadComments() {
        // A list that already has messages is not reloaded, e.g. when the view is created again.
        if (msgList.size() > 0) {
            return;
        }
        // Edge id 0 and a trailing 1, as in a pull-up request, so the first page goes through the
        // append branch of CommentLoadTask.
        CompetitionComment req = new CompetitionComment(SpUtils.getInstance()
                .get("uid", "") + "",
                SpUtils.getInstance().get("token", "") + "",
                competitionId,
                0,
                pageSize,
                1);
        new CommentLoadTask(req).execute();
    }

    MaterialRefreshListener refreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // When an earlier empty older page has marked the first message as the top, pull-down
            // just stops the spinner and sends no request.
            if (msgList.size() > 0 && msgList.get(0).isDataTop()) {
                refreshLayout.finishRefresh();
                return;
            }
            //  下拉加载更早的消息，传最前面一条有 id 的消息
            CompetitionComment req = new CompetitionComment(SpUtils.getInstance()
                    .get("uid", "") + "",
                    SpUtils.getInstance().get("token", "") + "",
                    competitionId,
                    findEdgeMessageId(0),
                    pageSize,
                    0);
            new CommentLoadTask(req).execute();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            CompetitionComment req = new CompetitionComment(SpUtils.getInstance()
                    .get("uid", "") + "",
                    SpUtils.getInstance().get("token", "") + "",
                    competitionId,
                    findEdgeMessageId(1),
                    pageSize,
                    1);
            new CommentLoadTask(req).execute();
        }
    };


    //  定时刷新请求
    Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            // A run that fires after onPause only returns and does not load.
            if (paused) {
                return;
            }
            refreshListener.onRefreshLoadMore(refreshLayout);
        }
    };

    //  返回最前或最末一条有效消息的 id
    private int findEdgeMessageId(int type) {
        if (type == 0) {
            for (int i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).getId() > 0) {
                    return msgList.get(i).getId();
                }
            }
            return 0;
        } else if (type == 1) {
            for (int i = msgList.size() - 1; i >= 0; i--) {
                if (msgList.get(i).getId() > 0) {
                    return msgList.get(i).getId();
                }
            }
            return 0;
        }
        return 0;
    }

    //  弹框发送后在本地列表插入消息
    private MsgFactory sendCallback = new MsgFactory() {
        @Override
        public FunBallMsgsBean.MsgInfo createMsg(String content, String nickName) {
            String sendName = SpUtils.getInstance().get("nickname", "   ") + "";
            String sendHeadPic = SpUtils.getInstance().get("headPic", "") + "";
            String sendTime = HciApplication.getAppContext().getString(R.string.time_now);
            final FunBallMsgsBean.MsgInfo msgInfo = msgBean.newMsgInfo(-1, sendName,
                    1,
                    content,
                    sendHeadPic,
                    sendTime,
                    content, nickName,
                    System.currentTimeMillis() / 1000);
            // Appended as the newest item. Its id -1 keeps it out of edge-id searches, and it is
            // removed when the next non-empty newer page arrives.
            msgList.add(msgInfo);
            adapter.notifyDataSetChanged();
            chatList.setSelection(msgList.size());
            return msgInfo;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textLogin:   //  跳转登录
                LoginChecker.startLogin(this, loginRequestCode);
                break;
            case R.id.textMsg:
                // The input dialog gets type 1 from textMsg and type 2 from viewBiaoQing.
                showInputDialog(1);
                break;
            case R.id.viewBiaoQing:
                showInputDialog(2);
                break;
            case R.id.viewProp:
                Analytics.onEvent(getContext(), "details_tab_gift");
                showPropDialog();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void FunBallEvent(PropLockEvent event) {
        // Only a locked event changes clickability; an event with getLocked() false is ignored.
        if (event.getLocked()) {
            rootView.findViewById(R.id.viewProp).setClickable(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag also stops a request that is in flight from re-arming the timer when it
        // finishes.
        paused = true;
        handler.removeCallbacks(autoRefreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any pending run before maybe posting a new one, so resuming twice does not queue
        // two.
        handler.removeCallbacks(autoRefreshTask);
        paused = false;
        if (checkLogin()) {
            // Before the first load has finished, that load's own response starts the timer
            // instead.
            if (!firstLoad) {
                handler.postDelayed(autoRefreshTask, tokenCheckInterval);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null when no view was ever created.
        if (adapter != null) {
            adapter.clear();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 显示底部输入框fragment
     */
    private void showInputDialog(int type) {
        // Passing sendCallback lets the dialog add the sent message to this list; nothing is shown
        // if the fragment is detached.
        BottomMsgFragment bottomMsgFragment = new BottomMsgFragment(competitionId, type,
                sendCallback);
        if (getActivity() != null) {
            bottomMsgFragment.display(getActivity().getSupportFragmentManager(), "");
        }
    }

    /**
     * 显示弹框
     */
    private void showPropDialog() {
        PropDialogFragment dialog = new PropDialogFragment(competitionId,
                sendCallback);
        if (getActivity() != null) {
            dialog.display(getActivity()
                    .getSupportFragmentManager(), "");
        }
    }

    /**
     * 获取聊天列表
     */
    public class CommentLoadTask extends LoadDialogTask {
        CompetitionComment request = null;

        public CommentLoadTask(CompetitionComment request) {
            super(FunBallChatFragment.this.getContext(), -1, false);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return Competition.getInstance().getCommentlist(request);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> response) {
            super.onPostExecute(response);
            // A response counts only if it has a "status" key; the map is turned into JSON text
            // and parsed into FunBallMsgsBean with Gson.
            if (response != null && response.containsKey("status")) {
                JSONObject jsonObject = new JSONObject(response);
                FunBallMsgsBean msgsBean = GsonConverter.getInstance().call(jsonObject.toString(), FunBallMsgsBean.class);
                // Position taken before merging so it can be restored; prepending shifts it, e.g.
                // position 2 plus 15 older messages gives 17.
                int selectPos = chatList.getSelectedItemPosition();
                if (request.getAction() == 0) {
                    if (msgsBean.getData() != null) {
                        if (msgsBean.getData().size() > 0) {
                            for (int i = 0; i < msgsBean.getData().size(); i++) {
                                // Inserting each item at index 0 reverses the page, so the last
                                // item of the page becomes the first item of the list.
                                msgList.add(0, msgsBean.getData().get(i));
                            }
                            selectPos += msgsBean.getData().size();
                            adapter.notifyDataSetChanged();
                        } else if (msgsBean.getData().size() == 0 && msgList.size() > 0) {
                            msgList.get(0).setDataTop(true);
                        }
                    }
                    refreshLayout.finishRefresh();
                } else if (request.getAction() == 1) {
                    if (msgsBean.getData() != null && msgsBean.getData().size() > 0) {
                        // Drops every local -1 message before appending; i-- offsets the index
                        // shift after each removal. Nothing is removed if the page is empty.
                        for (int i = 0; i < msgList.size(); i++) {
                            if (msgList.get(i).getId() == -1) {
                                msgList.remove(i);
                                i--;
                            }
                        }
                        // Appended from the page's last item to its first, the same reversal as
                        // the older-page branch.
                        for (int i = msgsBean.getData().size() - 1; i >= 0; i--) {
                            msgList.add(msgsBean.getData().get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    refreshLayout.finishRefreshLoadMore();
                    // The timer is re-armed after every action-1 request, whether or not it
                    // brought messages, unless the fragment is paused.
                    handler.removeCallbacks(autoRefreshTask);
                    if (!paused) {
                        handler.postDelayed(autoRefreshTask, refreshInterval);
                    }
                }
                // The first response jumps to the newest message; later ones restore the saved
                // position.
                if (firstLoad) {
                    firstLoad = false;
                    if (msgList.size() > 0) {
                        chatList.setSelection(msgList.size() - 1);
                    }
                } else {
                    chatList.setSelection(selectPos);
                }
            } else if (request.getAction() == 0) {
                refreshLayout.finishRefresh();
            } else if (request.getAction() == 1) {
                refreshLayout.finishRefreshLoadMore();
                handler.removeCallbacks(autoRefreshTask);
                if (!paused) {
                    handler.postDelayed(autoRefreshTask, refreshInterval);
                }
            }

        }
    }

    /**
     * 检测登录
     */
    class TokenCheckTask extends LoadDialogTask {
        UserReq request = null;

        public TokenCheckTask(UserReq request) {
            super(FunBallChatFragment.this.getContext(), -1, false);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return User.getInstance().authToken(request);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> response) {
            super.onPostExecute(response);
            if (response == null || response.size() == 0) {
                return;
            } else if (!(boolean) response.get("status")) {
                SpUtils.getInstance().put("uid", "");
                SpUtils.getInstance().put("token", "");
                PushManager.getInstance().onLogout(HciApplication.getAppContext());
                dealView.setVisibility(View.GONE);
                noLoginView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 禮物列表
     */
    class PropListTask extends AsyncTask<UserReq, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            return Competition.getInstance().CommentPropList(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> response) {
            super.onPostExecute(response);
            if (response == null || !(boolean) response.get("status")) {
                return;
            }
            try {
                List<HashMap<String, Object>> map = null;
                if (response.containsKey("data")) {
                    // The "data" list is cast to maps; any failed cast inside this try is caught
                    // and printed.
                    map = (List<HashMap<String, Object>>) response.get("data");
                }
                if (map == null) {
                    return;
                }
                // Cleared only after a usable data list arrives, so a failed reply keeps the
                // earlier props.
                propList.clear();
                PropInfo propInfo = null;
                for (HashMap<String, Object> m : map) {
                    propInfo = new PropInfo((Integer) m.get("id"),
                            (String) m.get("name"),
                            (String) m.get("images"),
                            (Integer) m.get("count"));
                    // Props with a count of zero or below are not shown.
                    if (propInfo.getCount() > 0) {
                        propList.add(propInfo);
                    }
                }
                if (propList.isEmpty() || propList.size() == 0) {
                    propLayout.setVisibility(View.GONE);
                } else {
                    propLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录成功回调
     */
    private LoginSuccessListener loginListener = new LoginSuccessListener() {
        @Override
        public void loginSuccess() {
            dealView.setVisibility(View.VISIBLE);
            noLoginView.setVisibility(View.GONE);
        }
    };
}
