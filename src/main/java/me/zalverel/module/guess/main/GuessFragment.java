/*
 * Guess lobby tab. It embeds a football SoccerMatchFragment in guessContainer with sportFid "1"
 * and a title string resource. It starts ElectronicMainActivity with sportFid "2" for esports, and
 * it posts a TOP_SPOT MessageFragmentEvent on the default EventBus for the ranking entry. The view
 * is inflated and wired once and then cached in rootView, so the child fragment and its lifecycle
 * callback are set up once per fragment instance.
 */
package me.zalverel.module.guess.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;

import org.greenrobot.eventbus.EventBus;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.electronic.ElectronicMainActivity;
import me.zalverel.module.guess.soccer.SoccerMatchFragment;

/**
 * 竞猜大厅(首页"竞猜"tab)：足球竞猜的分类列表(赛前/滚球/串关)，电竞竞猜入口，竞猜排行榜入口
 */
public class GuessFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed as the string value "sportFid". SOCCER goes into the embedded child's arguments, and
     * ESPORT goes into the esports activity intent.
     */
    public static final String SOCCER_SPORT_FID = "1";
    public static final String ESPORT_SPORT_FID = "2";

    private View rootView;
    private SoccerMatchFragment soccerFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guess_main, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    protected void initView() {
        rootView.findViewById(R.id.tvGuessESport).setOnClickListener(this);
        rootView.findViewById(R.id.tvGuessTopSpot).setOnClickListener(this);
        soccerFragment = new SoccerMatchFragment();
        Bundle data = new Bundle();
        data.putString("sportFid", SOCCER_SPORT_FID);
        data.putString("title", getString(R.string.guess_main_soccer));
        soccerFragment.setArguments(data);
        // 大厅作为首页 tab 时没有返回键
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Identity check against the instance created above. The callback is registered
                // non-recursively, so it only sees direct children of this fragment's child
                // manager.
                if (f == soccerFragment) {
                    v.findViewById(R.id.img_back).setVisibility(View.GONE);
                }
            }
        }, false);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.guessContainer, soccerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGuessESport:
                Intent esport = new Intent(getContext(), ElectronicMainActivity.class);
                esport.putExtra("sportFid", ESPORT_SPORT_FID);
                esport.putExtra("title", getString(R.string.guess_main_esport));
                startActivity(esport);
                break;
            case R.id.tvGuessTopSpot:
                // No navigation happens here. Whatever listens for MessageFragmentEvent on the
                // default bus decides what TOP_SPOT opens.
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.TOP_SPOT));
                break;
        }
    }
}
