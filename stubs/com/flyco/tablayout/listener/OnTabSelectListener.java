// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.OnTabSelectListener (tab layout library, not served
// by any registry).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
