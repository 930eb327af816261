/*
 * Same-named subclass in the common package that passes activity and fragment straight to the list
 * EventListHelper.
 */
package me.zalverel.module.guess.common;

import android.app.Activity;

import me.zalverel.module.BaseFragment;

public class EventListHelper extends me.zalverel.module.guess.list.EventListHelper {

    public EventListHelper(Activity activity, BaseFragment fragment) {
        super(activity, fragment);
    }
}
