/*
 * Shows one of two child sort pages in preMatchContainer and switches between them from a
 * RadioGroup, with time sort as the default. Each child is created lazily on first selection, kept
 * in a field, and reused on later switches. The inflated view is cached, so setup runs once per
 * fragment instance.
 */
package me.zalverel.module.guess.electronic.sort;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.duokong.events.R;

import me.zalverel.module.BaseFragment;

/**
 * 赛前竞猜分类页：按时间 / 按联赛 两种排序查看可竞猜的赛事
 */
public class PreMatchFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private View rootView;
    private TimeSortFragment timeSortFragment;
    private LeagueSortFragment leagueSortFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pre_match, container, false);
            RadioGroup sortGroup = (RadioGroup) rootView.findViewById(R.id.rgSort);
            sortGroup.setOnCheckedChangeListener(this);
            // The listener is attached before check, so this call fires onCheckedChanged and puts
            // the time sort page in place on first display.
            sortGroup.check(R.id.rbTimeSort);
        }
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbLeagueSort) {
            if (leagueSortFragment == null) {
                leagueSortFragment = new LeagueSortFragment();
            }
            showSort(leagueSortFragment);
        } else {
            if (timeSortFragment == null) {
                timeSortFragment = new TimeSortFragment();
            }
            showSort(timeSortFragment);
        }
    }

    private void showSort(Fragment fragment) {
        // Arguments are set only once per child, so a reused child keeps the copy it got on its
        // first show. A new Bundle is made so that later changes to either bundle do not reach the
        // other.
        if (fragment.getArguments() == null) {
            fragment.setArguments(getArguments() == null ? new Bundle() : new Bundle(getArguments()));
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.preMatchContainer, fragment)
                .commitAllowingStateLoss();
    }
}
