/*
 * Exercises keyword search from the search fragment through to the results page. A click with no
 * keyword is refused with a toast. A padded keyword is trimmed, posted as a SEARCH_RESULT event,
 * and put first in the history list. The keyword carried by that event is then passed as the
 * "keywords" argument to SearchFragment, whose list must hold exactly one match while the empty
 * view stays hidden.
 */
package me.zalverel.module.search;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.duokong.events.R;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.module.news.EventCatcher;
import me.zalverel.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J14: search news by keyword, the history, and the results page. */
public class SearchTest extends AppTestCase {

    private static FragmentActivity host(Fragment fragment) {
        // Each call builds a fresh activity; commitNow attaches the fragment at once, so its views
        // can be found through the returned activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void searchRemembersTheKeywordAndListsMatchingNews() {
        FragmentActivity activity = host(new ExtraFragment());
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        // The catcher is created before the second click, so the event that click posts is the
        // first one it holds.
        EventCatcher catcher = new EventCatcher();
        ((EditText) activity.findViewById(R.id.et_search)).setText(" 曼联 ");
        activity.findViewById(R.id.tv_search).performClick();
        MessageFragmentEvent event = catcher.first();
        assertEquals(MessageFragmentEvent.SEARCH_RESULT, event.event);
        // The typed text " 曼联 " has its surrounding spaces dropped, both in the posted event and
        // in history item 0.
        assertEquals("曼联", event.data);
        ListView history = (ListView) activity.findViewById(R.id.lv_history);
        assertEquals("曼联", history.getAdapter().getItem(0));

        SearchFragment results = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keywords", event.data);
        results.setArguments(bundle);
        final FragmentActivity resultActivity = host(results);
        final ListView list = (ListView) resultActivity.findViewById(R.id.lv_search);
        // The wait only requires some results. The next line then pins the count to exactly one.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, resultActivity.findViewById(R.id.tv_empty).getVisibility());
    }
}
