/*
 * Home page of the review build: it hosts SportMainFragment inside check_container and nothing
 * else, so only match scores can be reached from here.
 */
package me.zalverel.module.check;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;

import me.zalverel.module.BaseFragment;
import me.zalverel.module.competition.SportMainFragment;

/**
 * 审核版首页：只有赛事比分，没有竞猜、商城
 */
public class CheckFragment extends BaseFragment {

    public static CheckFragment newInstance() {
        return new CheckFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_check, container, false);
        // The child is added only on first creation. After recreation the child fragment manager
        // restores SportMainFragment itself, and replacing it again would build a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.check_container, new SportMainFragment())
                    .commitAllowingStateLoss();
        }
        return rootView;
    }
}
