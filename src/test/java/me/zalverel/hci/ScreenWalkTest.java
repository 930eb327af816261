/*
 * Walks the app from the launcher through the five main tabs, the sport menu dialog, login, the
 * first-login popup, and the about and feedback screens, checking every clickable control at each
 * stop. touch asserts that a view has a size, shows on screen and is reached, then sends a down
 * and up pair at the centre of its shown part. checkControls walks the view tree through check and
 * retries through settle until a pass finds no faults. coveredBy mimics touch dispatch with
 * reachedBy and accepts a hit on the view, an ancestor or a descendant. The login step needs the
 * server that AppTestCase starts and the PHONE and PASSWORD it holds.
 */
package me.zalverel.hci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.CommonTabLayout;

import me.zalverel.module.user.aboutUs.AboutUsActivity;
import me.zalverel.module.user.feedback.FeedBackActivity;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The walk from the start on a 360 by 740 dp phone, by touch: each control that shows has a size, lies on the screen and takes the touch. */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends AppTestCase {

    @Test
    public void everyControlOnTheWayInHasASizeLiesOnTheScreenAndTakesATouch() {
        // Empty uid and token so the walk begins with no stored session, which the logged-out path
        // to the login screen below relies on.
        SpUtils.getInstance().put("uid", "");
        SpUtils.getInstance().put("token", "");
        // setup() runs create, start, resume and makes the window visible, so the launcher's views
        // are laid out before they are touched.
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        touch(launcher.get(), launcher.get().findViewById(R.id.ll_time));
        // Robolectric launches nothing by itself: the intent the launcher tried to start is read
        // from its shadow and MainActivity is built from it by hand. Every later screen is reached
        // the same way.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        CommonTabLayout tabs = main.findViewById(R.id.navigation);
        for (int i = 0; i < 5; i++) {
            touch(main, tabs.getChildAt(i));
            // settle sleeps at least 10 ms of real time per round and moves the fake clock 20 ms.
            // In 1.5 s that is at most about 150 rounds, so up to about 3 s of app time pass for
            // the tab's content and delayed posts.
            final long end = System.currentTimeMillis() + 1500;
            settle(() -> System.currentTimeMillis() > end);
            checkControls(main.getWindow().getDecorView());
            if (i == 1) {
                // the sport tab's menu opens its dialog
                touch(main, main.findViewById(R.id.imgMenu));
                // Showing a DialogFragment goes through a fragment transaction, so the dialog only
                // exists after the looper runs. settle waits for it, and its own window is checked
                // rather than the activity's.
                DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("menu");
                settle(() -> menu.getDialog() != null && menu.getDialog().isShowing());
                checkControls(menu.getDialog().getWindow().getDecorView());
                menu.dismiss();
            }
        }

        // logged out, 我的 leads to the login screen
        touch(main, main.findViewById(R.id.viewNoLogin));
        // The login screen is started for a result. The recorded intent is kept because
        // receiveResult must be given the same intent to match the request.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        checkControls(login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.etPhone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        touch(login, login.findViewById(R.id.tvLogin));
        // The login call answers on a background thread. waitUntil runs the main looper, without
        // moving the fake clock, until the login screen calls finish.
        waitUntil(login::isFinishing);
        // The two activities were built apart, so the login screen's result never reaches main by
        // itself and is delivered here by hand as RESULT_OK.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);

        // a new user's first login brings the one-tap guess over the page; its close takes a touch
        settle(() -> main.findViewById(R.id.viewRoot) != null && main.findViewById(R.id.viewRoot).isShown());
        View popup = main.findViewById(R.id.viewRoot);
        // Only the popup's controls are checked, but against the whole window, so a covering view
        // anywhere still counts.
        checkControls(main.getWindow().getDecorView(), popup);
        touch(main, popup.findViewById(R.id.imgClose));
        settle(() -> !popup.isShown());
        checkControls(main.getWindow().getDecorView());

        // 我的 > 关于我们 > 意见反馈
        settle(() -> shownText(main.getWindow().getDecorView(), "关于我们") != null);
        touch(main, shownText(main.getWindow().getDecorView(), "关于我们"));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        checkControls(about.getWindow().getDecorView());
        touch(about, about.findViewById(R.id.viewFeedback));
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        checkControls(feedback.getWindow().getDecorView());
        controller.pause().stop().destroy();
    }

    /** Touches the centre of the view's shown part, as a finger would, after checking that the touch reaches it. */
    static void touch(Activity activity, View view) {
        // Dispatch starts at the decor view, so the touch and the coverage check both go through
        // the whole window.
        touch(activity.getWindow().getDecorView(), view);
    }

    static void touch(View root, View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view shows. Otherwise it fills
        // shown with the visible part in window coordinates, which are the coordinates
        // dispatchTouchEvent expects at the decor view.
        assertTrue(describe(view) + " is 0 px or off the screen", view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown));
        String covered = coveredBy(root, view, shown);
        assertTrue(describe(view) + " is covered by " + covered, covered == null);
        // The centre of the shown part, not of the whole view, is used, so a partly clipped view
        // is touched where it shows. For example, a view from x 0 to 100 clipped at 80 is touched
        // at x 40.
        int x = shown.centerX(), y = shown.centerY();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows 50 ms after the down, well under the long-press timeout, so the pair
        // reads as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click on ACTION_UP, so the looper must run before the click's effects
        // can be seen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each clickable view that shows: a word or picture, not 0 px, on the screen unless scrolled or paged away, and reached by a touch at its centre. */
    static void checkControls(View root) {
        // The whole window is both the area checked and the area that can cover.
        checkControls(root, root);
    }

    /** The same for the controls of one part of the window. */
    static void checkControls(View root, View part) {
        // a row still being laid out or a picture still loading gets a few seconds
        java.util.List<String> faults = new java.util.ArrayList<>();
        // Faults are cleared before each pass, so only the last pass's list is reported. The 5 s
        // limit ends the wait well before settle's own 15 s timeout would fail the test.
        long end = System.currentTimeMillis() + 5000;
        settle(() -> {
            faults.clear();
            check(root, part, faults);
            return faults.isEmpty() || System.currentTimeMillis() > end;
        });
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static void check(View root, View view, java.util.List<String> faults) {
        // A view that is not VISIBLE is skipped together with its whole subtree, since none of it
        // shows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views that are clickable and have a click listener count as controls; a merely
        // clickable container is walked but not checked.
        if (view.isClickable() && view.hasOnClickListeners()) {
            Rect shown = new Rect();
            if (!shows(view)) {
                faults.add(describe(view) + " has no word or picture");
            }
            // Zero size is tested first because such a view also has no visible rect and would
            // otherwise be reported as off the screen.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(describe(view) + " is 0 px");
            } else if (!view.getGlobalVisibleRect(shown)) {
                // A control outside the visible area is allowed when a list, scroller or pager
                // holds it, since it can be scrolled or paged into view.
                if (!scrolledOrPaged(view)) {
                    faults.add(describe(view) + " is off the screen");
                }
            } else {
                String covered = coveredBy(root, view, shown);
                if (covered != null) {
                    faults.add(describe(view) + " is covered by " + covered);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), faults);
            }
        }
    }

    private static View shownText(View view, String text) {
        // The search is depth first in child order and returns the first match. contentEquals
        // compares the characters, so styled text matches too.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A word, a picture or a background of its own or of a view inside it. */
    private static boolean shows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A background of its own counts, so a coloured button with no text or image passes.
        if (view.getBackground() != null || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What a touch at the centre of the view's shown part reaches instead of the view, or null when it reaches the view. */
    private static String coveredBy(View root, View view, Rect shown) {
        View reached = reachedBy(root, shown.centerX(), shown.centerY());
        // No clickable view contains the centre point, so a tap there would do nothing.
        if (reached == null) {
            return "nothing that takes a touch";
        }
        // A hit on a clickable child of the view, or on a clickable ancestor of it, counts as
        // reaching the view.
        return reached == view || within(reached, view) || within(view, reached) ? null : describe(reached);
    }

    /** The view that a touch at (x, y) goes to, as ViewGroup hands it on: the topmost clickable view there. */
    private static View reachedBy(View view, int x, int y) {
        Rect bounds = new Rect();
        // A view that is hidden, or whose shown part misses the point, rules out its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried from last to first because later children draw on top. The first
            // child subtree that holds a clickable view at the point wins; only then is the view
            // itself considered.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View reached = reachedBy(((ViewGroup) view).getChildAt(i), x, y);
                if (reached != null) {
                    return reached;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean scrolledOrPaged(View view) {
        // The walk climbs until the parent is no longer a View, that is, past the decor view.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof AbsListView || parent instanceof ScrollView || parent instanceof ViewPager
                    || parent instanceof android.support.v7.widget.RecyclerView || parent instanceof android.support.v4.widget.NestedScrollView
                    || parent instanceof android.widget.HorizontalScrollView) {
                return true;
            }
        }
        return false;
    }

    private static boolean within(View inner, View outer) {
        // Only strict ancestors count: a view is not within itself.
        for (Object parent = inner.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == outer) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        // The id is shown by its resource entry name and text views add their quoted text, giving
        // messages such as ImageView#imgClose.
        String id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
