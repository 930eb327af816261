/*
 * Fills the inherited view pager and tab strip with a GuessStatusPagerAdapter when the base
 * fragment calls setupContent; the lifecycle overrides just pass through to the superclass.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;

import me.zalverel.module.user.myguess.list.GuessStatusPagerAdapter;

public class MyGuessTabFragment extends MyGuessBaseFragment {

    private GuessStatusPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupContent() {
        // The child fragment manager makes the page fragments belong to this fragment, not the
        // activity.
        pagerAdapter = new GuessStatusPagerAdapter(getContext(), getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, tabTitles);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
