// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.CustomTabEntity (tab layout library, not served by
// any registry): one tab of a CommonTabLayout, a title and its selected/unselected icons.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
