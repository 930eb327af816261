/*
 * Records every MessageFragmentEvent posted on the default EventBus from construction until
 * first() is called; first() unregisters and returns the earliest event, throwing
 * IndexOutOfBoundsException when none arrived.
 */
package me.zalverel.module.news;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** Collects the MessageFragmentEvents the app posts to MainActivity's router while it is registered. */
public class EventCatcher {
    public final List<MessageFragmentEvent> events = new ArrayList<>();

    public EventCatcher() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void on(MessageFragmentEvent event) {
        events.add(event);
    }

    public MessageFragmentEvent first() {
        EventBus.getDefault().unregister(this);
        return events.get(0);
    }
}
