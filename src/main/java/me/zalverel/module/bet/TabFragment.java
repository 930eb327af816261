/*
 * Base for tab fragments that must react when their tab position is selected.
 */
package me.zalverel.module.bet;

import android.view.View;

import me.zalverel.module.BaseFragment;

public abstract class TabFragment extends BaseFragment implements View.OnClickListener {
    public abstract void onTabSelect(int position);
}
