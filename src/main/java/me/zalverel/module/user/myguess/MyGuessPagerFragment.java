/*
 * Hosts the guess tabs in a pager, using inherited viewPager, tabLayout and tabTitles. When a
 * MyGuessEvent arrives, it clears the check state in each list fragment held by the tabs adapter.
 * It registers with the default EventBus in both onCreate and onViewCreated and unregisters in
 * onDestroyView, so registration is restored when the view is rebuilt.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import me.zalverel.bean.event.MyGuessEvent;
import me.zalverel.module.user.myguess.list.GuessTabsAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyGuessPagerFragment extends MyGuessBaseFragment {

    private GuessTabsAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard matters because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers again when the view is recreated after onDestroyView unregistered, since
        // onCreate does not run again then.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void setupContent() {
        // The child fragment manager nests the tab fragments inside this fragment.
        pagerAdapter = new GuessTabsAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, tabTitles);
    }

    @Subscribe
    public void refreshEvent(MyGuessEvent event) {
        // A null array is skipped, and so are null entries; every non-null entry is cast to
        // MyGuessListFragment, so any other fragment type would throw ClassCastException.
        Fragment[] fragments = pagerAdapter.getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                MyGuessListFragment listFragment = (MyGuessListFragment) fragments[i];
                if (listFragment != null) MyGuessListFragment.class.cast(
                        listFragment).refreshCheckState();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here means events arriving while no view exists are not delivered to this
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
