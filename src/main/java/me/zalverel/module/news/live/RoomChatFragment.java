/*
 * Shows a live room's chat list, fed by MQTT messages arriving over EventBus, with a login prompt
 * and buttons that open the chat input and gift dialogs. onCreate reads room, anchor and topic
 * arguments and registers for events. onCreateView inflates the layout, wires clicks and a scroll
 * listener, and seeds the list with a pinned notice entry. Messages on the room topic are parsed,
 * then shown in an outside TextView, played as a gift, appended, or used to delete an entry. A
 * shared autoScroll flag, set by the scroll listener, decides whether new messages jump to the
 * bottom.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;
import com.jpush.Analytics;
import com.mqtt.MqttMessage;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.GiftInfoBean;
import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.LiveRoomInfoReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.adapter.ChatAdapter;
import me.zalverel.module.news.live.listener.GiftListener;
import me.zalverel.module.news.live.state.NullPlaceholder;
import me.zalverel.module.news.live.state.ViewEventHolder;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.LoginChecker;
import me.zalverel.views.gif.GiftItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomChatFragment extends BaseFragment implements View.OnClickListener {
    
    private View rootView;
    /**
     * Stays -1 when no arguments bundle is supplied; it goes into the room-info request and, as a
     * string, to both dialogs.
     */
    private int roomId = -1;
    private int competitionId;
    private String anchorId;
    private View dealView, noLoginView;
    private ListView chatListView;
    /**
     * Belongs to the fragment, not the view, so an adapter built for a recreated view reuses the
     * same messages; index 0 holds the notice entry.
     */
    private List<LiveRoomChatBean> chatMessages = new ArrayList<>();
    private ChatAdapter chatAdapter;
    private TextView chatTextView;
    /**
     * True while the user is at the bottom of the list; onEventRoom scrolls to a new message only
     * while this is set.
     */
    private boolean autoScroll = true;
    /**
     * First visible position from the last onScroll call that changed it, used to tell scrolling
     * up from scrolling down.
     */
    private int lastVisibleItem = 0;
    /**
     * Time of the last accepted click in milliseconds; it is 0 until the first click, so that
     * click is never throttled.
     */
    private long lastClickTime;
    private String anchorName;
    private String notice;
    private String topic;
    private boolean firstLoad;
    private GiftItemView giftItemView;
    
    private List<GiftInfoBean.DataBean.ListBean> giftList = new ArrayList<>();
    /**
     * Starts true and becomes false once the gift list arrives through giftListener; passed to
     * GiftDialogFragment together with the list.
     */
    private boolean giftListPending = true;
    private String giftCategory = "";
    private int giftTabIndex = -1;
    private int giftItemIndex = -1;
    /**
     * Receives callbacks from the chat input and gift dialogs; the stored selection and loaded
     * list are passed into every new GiftDialogFragment.
     */
    private GiftListener giftListener = new GiftListener() {
        @Override
        public void onGiftSent(String category, int tabIndex, int itemIndex) {
            giftCategory = category;
            giftTabIndex = tabIndex;
            giftItemIndex = itemIndex;
        }
        
        @Override
        public void onGiftListLoaded(List<GiftInfoBean.DataBean.ListBean> giftList) {
            RoomChatFragment.this.giftListPending = false;
            RoomChatFragment.this.giftList = giftList;
        }
    };
    
    public static RoomChatFragment newInstance() {
        RoomChatFragment f = new RoomChatFragment();
        return f;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 17 is the one onClick passes to LoginChecker.checkLogin; any result for it,
        // whatever resultCode, swaps the login prompt for the chat controls, re-requests room info
        // and posts refresh events.
        if (17 == requestCode) {
            requestRoomInfo();
            dealView.setVisibility(View.VISIBLE);
            noLoginView.setVisibility(View.GONE);
            EventBus.getDefault().post(new NullPlaceholder());
            EventBus.getDefault().post(new ViewEventHolder(ViewEventHolder.ViewEvent.REFRESH));
        }
    }
    
    /**
     * Posts the current roomId as a LiveRoomInfoReq to the room-info endpoint, expecting a
     * LiveRoomInfoBean.
     */
    private void requestRoomInfo() {
        LiveRoomInfoReq req = new LiveRoomInfoReq(roomId);
        ApiClient.getInstance().post(this, ApiUrls.LIVE_ROOM_INFO, req, LiveRoomInfoBean.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
            }
            
            @Override
            public void onFail(int code, String msg) {
            }
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = true;
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            competitionId = bundle.getInt("competitionId");
            roomId = bundle.getInt("roomId");
            anchorId = bundle.getString("anchorId");
            anchorName = bundle.getString("anchorName");
            notice = bundle.getString("notice");
            topic = bundle.getString("topic");
        }
    }
    
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
    
    public void setChatTextView(TextView chatTextView) {
        this.chatTextView = chatTextView;
    }
    
    /**
     * expressionShow is 1 from the message button and 2 from the expression button.
     */
    private void showChatInputDialog(int expressionShow) {
        ChatInputDialog dialog = new ChatInputDialog(topic, roomId, competitionId +
                "", expressionShow, giftListener);
        // 弹出对话框
        dialog.showDialog(getActivity().getSupportFragmentManager(), "");
    }
    
    /**
     * The cached list, its pending flag and the last category, tab and item all come from
     * giftListener.
     */
    private void showGiftDialog() {
        GiftDialogFragment dialog = new GiftDialogFragment(competitionId + "",
                giftListener, roomId + "", anchorId, giftList, giftListPending, giftCategory, giftTabIndex, giftItemIndex);
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.room_chat_fragment, container, false);
        
        // initView must run first because initChatList uses the chatListView it looks up.
        initView();
        initChatList();
        
        return rootView;
    }
    
    @Override
    protected void initView() {
        dealView = rootView.findViewById(R.id.viewDeal);
        noLoginView = rootView.findViewById(R.id.viewNoLogin);
        chatListView = (ListView) rootView.findViewById(R.id.listChat);
        giftItemView = (GiftItemView) rootView.findViewById(R.id.viewGiftItem);
        
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Once a scroll settles, reaching the final row turns auto-scroll back on.
                        if (chatListView.getLastVisiblePosition() ==
                                (chatListView.getCount() - 1)) {
                            autoScroll = true;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    default:
                        break;
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                // Example: firstVisibleItem going from 10 to 8 means the user scrolled up, so
                // auto-scroll stops; 8 to 10 keeps the flag and goes on to the bottom check; an
                // unchanged value returns early and records nothing.
                if (firstVisibleItem < lastVisibleItem) {
                    autoScroll = false;
                } else if (firstVisibleItem > lastVisibleItem) {
                }  else {
                    return;
                }
                
                lastVisibleItem = firstVisibleItem;
    
                // With 20 rows, a last visible position of 19 equals count minus 1, so auto-scroll
                // resumes.
                if (chatListView.getLastVisiblePosition() ==
                        (chatListView.getCount() - 1)) {
                    autoScroll = true;
                }
            }
        });
        
        rootView.findViewById(R.id.textLogin).setOnClickListener(this);
        rootView.findViewById(R.id.textMsg).setOnClickListener(this);
        rootView.findViewById(R.id.viewExpression).setOnClickListener(this);
        rootView.findViewById(R.id.viewGift).setOnClickListener(this);
    }
    
    // 베틀공고내용은 대화창에 고정내용으로 고정
    private void initChatList() {
        // chatMessages survives view recreation, so this keeps the notice from being added a
        // second time when onCreateView runs again.
        if (firstLoad) {
            firstLoad = false;
            LiveRoomChatBean chatBean = new LiveRoomChatBean();
            chatBean.setSendType("NOTICE");
            chatBean.setNickname(anchorName);
            chatBean.setNotice(notice);
            chatMessages.add(chatBean);
        }
        chatAdapter = new ChatAdapter(getContext(), chatMessages);
        chatListView.setAdapter(chatAdapter);
    }
    
    @Override
    public void onClick(View v) {
        // Clicks within 1500 ms of the last accepted one are dropped: after a click accepted at
        // 10000, one at 11200 is ignored and does not reset the timer, while one at 11600 goes
        // through.
        if (lastClickTime > 0 && lastClickTime + 1500 >= System.currentTimeMillis()) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.textLogin:
                // The login button only starts the login check; the other three buttons stop
                // unless checkLogin returns true.
                LoginChecker.checkLogin(this, 17);
                break;
            case R.id.textMsg:
                if (!LoginChecker.checkLogin(this, 17)) {
                    return;
                }
                showChatInputDialog(1);
                break;
            case R.id.viewExpression:
                if (!LoginChecker.checkLogin(this, 17)) {
                    return;
                }
                showChatInputDialog(2);
                break;
            case R.id.viewGift:
                if (!LoginChecker.checkLogin(this, 17)) {
                    return;
                }
                showGiftDialog();
                Analytics.onEvent(getContext(), "home_live_room_chat_gift");
                break;
            default:
                break;
        }
    }
    
    @Subscribe
    public void onEventRoom(MqttMessage msg) {
        // A "login" topic message switches to the chat controls without touching the list.
        if ("login".equals(msg.getTopic())) {
            dealView.setVisibility(View.VISIBLE);
            noLoginView.setVisibility(View.GONE);
            return;
        }
        // Only messages on this room's topic are handled; any exception while parsing or applying
        // the payload is printed and the message dropped.
        if (topic.equals(msg.getTopic())) {
            try {
                LiveRoomChatBean chatBean = GsonConverter.getInstance().call(msg.getPayload(),
                        LiveRoomChatBean.class);
                
                // WATCH messages only update the TextView given through setChatTextView and never
                // reach the list.
                if ("WATCH".equals(chatBean.getSendType())) {
                    // 进入直播间
                    if (chatTextView != null) {
                        chatTextView.setText(chatBean.getContent());
                    }
                } else {
                    if ("GIFT".equals(chatBean.getSendType())) {
                        // Maps nickname, head picture, gift name and content, used as the image
                        // URL, into a gift bean for the animation view; the message is still
                        // appended to the list below.
                        GiftInfoBean.DataBean.ListBean giftBean = new GiftInfoBean.DataBean.ListBean();
                        giftBean.setName(chatBean.getNickname());
                        giftBean.setPic(chatBean.getHeadPic());
                        giftBean.setGoods_name(chatBean.getgiftname());
                        giftBean.setGiftImageUrl(chatBean.getContent());
                        giftItemView.setGift(giftBean);
                        giftItemView.play(1);
                    }
                    
                    if ("DEL".equals(chatBean.getSendType())) {
                        // A DEL message's content is the delId of the entry to remove; only the
                        // first match goes, and a DEL with no match changes nothing.
                        for (int i = 0; i < chatMessages.size(); i++) {
                            if (chatBean.getContent().equals(chatMessages.get(i).getDelId())) {
                                // 删除标记对应的聊天缓存数据
                                chatMessages.remove(i);
                                break;
                            }
                        }
                    }
                    
                    // 超过上限时移除最早的一条聊天（保留第一条公告）
                    if (chatMessages.size() > 512) {
                        chatMessages.remove(1);
                    }
                    
                    if (!"DEL".equals(chatBean.getSendType())) {
                        chatMessages.add(chatBean);
                    }
                    chatAdapter.notifyDataSetChanged();
                    if (autoScroll) {
                        // Selecting the position equal to the list size moves the view to the
                        // newest message.
                        chatListView.setSelection(chatMessages.size());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
}
