/*
 * Hosts a match fragment in main_container, built in onCreate with the intent's index, sportFid
 * and title copied into its arguments. Each switch replaces the container's content with slide
 * animations and pushes a back stack entry. The activity is registered on the default EventBus
 * from onCreate until onDestroy, and a SOCCER_MAIN event switches back to the match fragment. Back
 * key presses are intercepted to pop the back stack and to close the activity when the match
 * fragment is found in the container.
 */
package me.zalverel.module.guess.soccer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.duokong.events.R;

import me.zalverel.bean.event.MessageSoccerFragmentEvent;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SoccerMainActivity extends AppCompatActivity {
    /**
     * Static, and reassigned from SpUtils.getInstance() on every onCreate.
     */
    private static SpUtils prefs;

    private SoccerMatchFragment soccerFragment;
    /**
     * Read from the intent with a default of 0 and passed on through the fragment's arguments.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soccer_main);
        index = getIntent().getIntExtra("index", 0);
        prefs = SpUtils.getInstance();

        StatusBarUtil2.setStatusBarColor(SoccerMainActivity.this, R.color.white);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);

        // On a fresh activity instance the field is still null, so a new fragment carrying the
        // intent's extras is built here.
        if (soccerFragment == null) {
            soccerFragment = new SoccerMatchFragment();
            Bundle data = new Bundle();
            data.putInt("index", index);
            data.putString("sportFid", getIntent().getStringExtra("sportFid"));
            data.putString("title", getIntent().getStringExtra("title"));
            soccerFragment.setArguments(data);
        }
        switchFragment(transaction, soccerFragment);
        // Registration happens after the first switch and is matched by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back key events are handled here; all other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // popBackStack is asynchronous, so the check just after it still sees the fragment
                // shown before the pop. When that fragment is the match fragment, the activity
                // finishes.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                    if (getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof SoccerMatchFragment) {
                        SoccerMainActivity.this.finish();
                    }
                }
            }
            // Consuming the up event keeps the default back handling from running after the down
            // press was handled. With an empty back stack, the down event still falls through to
            // the default dispatch.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Subscribe
    public void onEventMainThread(MessageSoccerFragmentEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only SOCCER_MAIN events lead to a switch.
        if (event.event == MessageSoccerFragmentEvent.SOCCER_MAIN) {
            switchFragment(transaction, soccerFragment);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void switchFragment(FragmentTransaction transaction, Fragment destFragment) {
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        transaction.replace(R.id.main_container, destFragment);
        // Every switch adds a back stack entry, so repeated SOCCER_MAIN events stack entries that
        // back presses pop one at a time.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }
}
