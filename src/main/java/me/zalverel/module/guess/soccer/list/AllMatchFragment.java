/*
 * Hosts three child list fragments under one radio group and shows one of them at a time in
 * fl_allMatch. It passes the category and sport ids from its own arguments to each child, under
 * the keys the children read. It subscribes to GuessAllFragmentEvent on the EventBus, and for each
 * update kind it refreshes the two children other than the one that changed. This lets a follow
 * change in one tab show up in the others. The EventBus registration lasts from onCreate to
 * onDestroy, which is longer than the view.
 */
package me.zalverel.module.guess.soccer.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.event.GuessAllFragmentEvent;
import me.zalverel.module.BaseFragment;
import me.zalverel.util.FragmentSwitcher;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 其中包含三个子类: 一 分别是全部赛事，二 联赛排序，三 我的关注
 */
public class AllMatchFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private View rootView;

    /**
     * The order matters: indexes 0, 1 and 2 must match the case mapping in onCheckedChanged.
     */
    private List<Fragment> fragments = new ArrayList<>();
    // 切换的上一个目标
    private int prevIndex = -1;
    // 切换的当前目标
    private int currentIndex = 0;

    private String categoryId;                            //体育id
    private String sportFId;                             //体育id


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reads "sportFId" with a capital I, while the children are given "sportFid". The
        // arguments must use these exact keys.
        categoryId = getArguments().getString("id");
        sportFId = getArguments().getString("sportFId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_match, container, false);
            initView();
            setupFragments();
        }
        return rootView;
    }

    @Override
    protected void initView() {
        // Children are created only once per instance; a second call returns before adding them
        // again or attaching the radio listener again.
        if (fragments.size() != 0) {
            return;
        }
        addFragment(new GuessSoccerListFragment());
        addFragment(new LeagueSortFragment());
        addFragment(new MatchAttentionFragment());

        RadioGroup rgAllMatch = (RadioGroup) rootView.findViewById(R.id.rg_allMatch);
        rgAllMatch.setOnCheckedChangeListener(this);
    }

    /**
     * Each child gets a fresh Bundle. This relies on onCreate having read categoryId and sportFId,
     * which happens before onCreateView calls this.
     */
    private void addFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("category_id",categoryId);//球类Id
        bundle.putString("sportFid",sportFId);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    private void setupFragments() {
        // Skipped when the fragment is detached. Index 0 matches the initial currentIndex of 0,
        // which is the rb_time tab.
        if (getActivity() != null) {
            FragmentSwitcher.switchFragment(getChildFragmentManager(), fragments, 0, R.id.fl_allMatch);
        }
    }

    /**
     * 样式切换
     *
     * @param group 选项组
     * @param checkedId 选中的按钮ID
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Example: from tab 0, checking rb_match sets prevIndex to 0 and currentIndex to 1, which
        // hides the first child and shows the second. An unknown id leaves currentIndex unchanged,
        // so the same child is hidden and then shown again.
        prevIndex = currentIndex;
        switch (checkedId) {
            case R.id.rb_time:
                currentIndex = 0;
                break;
            case R.id.rb_match:
                currentIndex = 1;
                break;
            case R.id.rb_attention:
                currentIndex = 2;
                break;
        }

        switchTo(currentIndex);
    }

    private void switchTo(int index) {
        // -1 marks that there is no previous tab; after the first change, prevIndex always holds 0
        // to 2.
        if (prevIndex != -1 && fragments.get(prevIndex) != null) {
            FragmentSwitcher.hideFragment(fragments.get(prevIndex));
        }
        if (index != -1 && fragments.get(index) != null) {
            FragmentSwitcher.showFragment(fragments.get(index));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void updateData(GuessAllFragmentEvent event) {
        // Each update kind reloads two tabs. UPDATE_OTHER, posted by the attention tab after an
        // unfollow, skips attention. UPDATE_LEAGUE, posted by the league tab after a follow
        // toggle, skips league sort. UPDATE_TIME skips the time list. Any other value does
        // nothing.
        switch (event.getUpdateStatus()) {
            case GuessAllFragmentEvent.UPDATE_OTHER:
                refreshSoccerAndSort();
                break;
            case GuessAllFragmentEvent.UPDATE_LEAGUE:
                refreshSoccerAndAttention();
                break;
            case GuessAllFragmentEvent.UPDATE_TIME:
                refreshAttentionAndSort();
                break;
        }
    }

    public void refreshSoccerAndAttention() {
        if (fragments == null) {
            return;
        }
        // Children are matched by type, not by position in the list.
        for (Fragment fragment : fragments) {
            if (fragment instanceof MatchAttentionFragment) {
                ((MatchAttentionFragment) fragment).refresh();
            } else if (fragment instanceof GuessSoccerListFragment) {
                ((GuessSoccerListFragment) fragment).refresh();
            }
        }
    }

    public void refreshAttentionAndSort() {
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof MatchAttentionFragment) {
                ((MatchAttentionFragment) fragment).refresh();
            } else if (fragment instanceof LeagueSortFragment) {
                ((LeagueSortFragment) fragment).refresh();
            }
        }
    }

    public void refreshSoccerAndSort() {
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof GuessSoccerListFragment) {
                ((GuessSoccerListFragment) fragment).refresh();
            } else if (fragment instanceof LeagueSortFragment) {
                ((LeagueSortFragment) fragment).refresh();
            }
        }
    }
}
