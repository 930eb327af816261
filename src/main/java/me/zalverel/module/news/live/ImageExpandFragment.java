/*
 * Shows one image full screen, taken from the "imageUrl" argument and loaded through
 * LiveRoomFragment.loadImage. It registers with EventBus in onCreate and unregisters in onDestroy,
 * so a HIDE_IMAGE ViewEventHolder pops it off the back stack, just as a tap does. When its view is
 * created it calls the host's onLiveStart, and on a tap it calls onLiveError, but only if the
 * activity implements LiveStateListener.
 */
package me.zalverel.module.news.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duokong.events.R;

import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.listener.LiveStateListener;
import me.zalverel.module.news.live.state.ViewEventHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间图片全屏展示，点击或返回键收起
 */
public class ImageExpandFragment extends BaseFragment implements View.OnClickListener {

    private String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second register call from throwing when onCreate runs
        // again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            // With no arguments, imageUrl stays null and is passed to loadImage as is.
            imageUrl = getArguments().getString("imageUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.expand_image_view, container, false);
        rootView.setOnClickListener(this);
        LiveRoomFragment.loadImage(getContext(), imageUrl, (ImageView) rootView.findViewById(R.id.imgExpandImage));
        if (getActivity() instanceof LiveStateListener) {
            ((LiveStateListener) getActivity()).onLiveStart();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (getActivity() instanceof LiveStateListener) {
            ((LiveStateListener) getActivity()).onLiveError();
        }
        getFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewEvent(ViewEventHolder holder) {
        // isAdded() keeps popBackStack from running when the fragment is no longer attached and
        // has no fragment manager.
        if (holder.getEvent() == ViewEventHolder.ViewEvent.HIDE_IMAGE && isAdded()) {
            getFragmentManager().popBackStack();
        }
    }
}
