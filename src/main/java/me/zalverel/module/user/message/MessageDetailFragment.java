/*
 * Shows one user message's title, time and content, loaded by its id. onCreate reads the
 * "messageId" argument, and onCreateView inflates the layout, binds the views and starts
 * DetailLoadTask. The task's background step fetches the details, and its post-execute step fills
 * the three text views. An empty id pops the fragment off the back stack instead of loading.
 */
package me.zalverel.module.user.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.api.User;
import me.zalverel.bean.UserMessageNoticeInfo;
import me.zalverel.bean.req.MessageDetailsReq;
import me.zalverel.module.BaseFragment;
import me.zalverel.task.GenericLoadTask;
import me.zalverel.util.SpUtils;

public class MessageDetailFragment extends BaseFragment implements View.OnClickListener {

    private String messageId;//消息id

    private View rootView;

    private TextView title;

    private TextView headTime;

    private TextView content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the load started only on the first call; later calls return the
        // cached rootView without loading again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.message_user_details_view, container, false);
            initView();
            loadDetails();
        }
        return rootView;
    }

    private void readArguments() {
        // A missing argument leaves messageId null, which loadDetails treats like an empty id.
        messageId = getArguments().getString("messageId", null);
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.title_UserMsgDetails);
        title = (TextView) rootView.findViewById(R.id.textTitle);
        headTime = (TextView) rootView.findViewById(R.id.textHeadTime);
        content = (TextView) rootView.findViewById(R.id.textContent);

        rootView.findViewById(R.id.back).setOnClickListener(this);
        // viewRoot also gets this listener, but onClick has no case for it, so its clicks do
        // nothing.
        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
    }

    private void loadDetails() {
        if (TextUtils.isEmpty(messageId)) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        new DetailLoadTask(messageId).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    /**
     * Runs the detail request off the main thread and hands the result to showDetail.
     */
    private class DetailLoadTask extends GenericLoadTask<UserMessageNoticeInfo> {

        private String messageId;

        public DetailLoadTask(String messageId) {
            super(MessageDetailFragment.this.getContext(), -1, true);
            this.messageId = messageId;
        }

        @Override
        protected UserMessageNoticeInfo doInBackground(Void... params) {
            return fetchDetail(params);
        }

        @Override
        protected void onPostExecute(UserMessageNoticeInfo result) {
            showDetail(result);
        }

        protected UserMessageNoticeInfo fetchDetail(Void... params) {
            // uid and token come from SpUtils with empty-string fallbacks and are made into
            // strings by concatenation; the id must parse as an int, or Integer.parseInt throws
            // NumberFormatException.
            return User.getInstance().getMessageDetails(new MessageDetailsReq("" + SpUtils.getInstance().get("uid", ""), "" + SpUtils.getInstance().get("token", ""),Integer.parseInt(messageId)));
        }

        protected void showDetail(UserMessageNoticeInfo result) {
            // The base post-execute step runs first; a null result leaves the views unchanged.
            super.onPostExecute(result);
            if (result != null) {
                headTime.setText(result.getTime());
                content.setText(result.getContent());
                title.setText(result.getTitle());
            }
        }
    }

}
