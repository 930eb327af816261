/*
 * Supplies a tab title and two icon resources to a tab layout through CustomTabEntity.
 */
package me.zalverel.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A tab of the main bottom navigation: its title and selected/unselected icons.
 */
public class NavigationEntity implements CustomTabEntity {
    private String title;
    private Integer selectedIcon;
    private Integer unselectedIcon;

    public NavigationEntity(String title, Integer selectedIcon, Integer unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        // The Integer is auto-unboxed here, so a null selectedIcon or unselectedIcon throws
        // NullPointerException at this call, not at construction.
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
