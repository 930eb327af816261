/*
 * Fills the inherited view pager and tab strip with a MyGuessPagerAdapter when the base fragment
 * calls setupContent.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;

import me.zalverel.module.user.myguess.list.MyGuessPagerAdapter;

public class RollGuessTabFragment extends MyGuessBaseFragment {

    private MyGuessPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupContent() {
        // The child fragment manager keeps the page fragments nested in this fragment.
        pagerAdapter = new MyGuessPagerAdapter(getContext(), getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // The tab strip is linked only after the adapter is set, with labels from the inherited
        // tabTitles.
        tabLayout.setViewPager(viewPager, tabTitles);
    }
}
