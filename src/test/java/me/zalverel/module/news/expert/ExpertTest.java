/*
 * Exercises the expert area: the ExpertFragment grid, plan list and banner, the all-experts list
 * with its followed tab, an expert's centre page, and a paid scheme. Clicks inside the fragment
 * post MessageFragmentEvents, caught with an EventCatcher created before each click. The grid
 * event's index is the expert id the centre page is then opened with. The scheme test first checks
 * that a guest is sent to login. After logging in it buys the scheme for diamonds, then follows
 * its guess with a 1000 gold-bean stake and reads the result dialog's arguments.
 */
package me.zalverel.module.news.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;
import com.youth.banner.Banner;

import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.bet.BetInputResultDialog;
import me.zalverel.module.news.EventCatcher;
import me.zalverel.module.news.expert.center.ExpertCenterActivity;
import me.zalverel.module.news.expert.list.ExpertMainListActivity;
import me.zalverel.module.news.expert.schemeDetail.ExpertSchemeDetailActivity;
import me.zalverel.module.user.Accounts;
import me.zalverel.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J15: experts and their schemes: browse, follow, buy, follow-bet. */
public class ExpertTest extends AppTestCase {

    @Test
    public void expertPageListsExpertsAndPlansAndAnExpertsCentreTogglesFollowing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be looked up at once; only
        // their adapters' data is awaited.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExpertFragment()).commitNow();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_expert);
        final ListView plans = (ListView) activity.findViewById(R.id.lv_expert);
        // row 0 is the header; row 1 is the placeholder (no expert name) until the plans arrive
        waitUntil(() -> grid.getAdapter().getCount() == 3 && ((TextView) plans.getAdapter().getView(1, null, plans)
                .findViewById(R.id.tv_name)).getText().length() > 0);
        final Banner banner = (Banner) activity.findViewById(R.id.banner_expert);
        waitUntil(() -> banner.getViewPager().getAdapter() != null && banner.getViewPager().getAdapter().getCount() > 0);
        // A fresh catcher per click, because first() unregisters the catcher it is called on.
        EventCatcher ad = new EventCatcher();
        ((View) banner.getViewPager().getAdapter().instantiateItem(banner.getViewPager(), 0)).performClick();
        // The banner's first page is built through instantiateItem and clicked directly, and its
        // event must be 77.
        assertEquals(77, ad.first().event);

        EventCatcher catcher = new EventCatcher();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_expert).performClick();
        MessageFragmentEvent event = catcher.first();
        // The index of this grid event is reused below as the expertId extra of the centre page.
        assertEquals(56, event.event);

        ExpertMainListActivity lists = Robolectric.buildActivity(ExpertMainListActivity.class).setup().get();
        final ListView all = (ListView) lists.findViewById(R.id.lv_expert);
        waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() >= 2);

        // Login comes after the browsing steps, which ran without a session, and before the centre
        // page, whose follow toggle needs one.
        login();
        Intent intent = new Intent(HciApplication.getAppContext(), ExpertCenterActivity.class).putExtra("expertId", event.index);
        ExpertCenterActivity centre = Robolectric.buildActivity(ExpertCenterActivity.class, intent).setup().get();
        final TextView name = (TextView) centre.findViewById(R.id.tv_name);
        final TextView attention = (TextView) centre.findViewById(R.id.tv_attention);
        waitUntil(() -> name.length() > 0);
        assertEquals("+关注", attention.getText().toString());
        // Following and unfollowing are each awaited, since the label changes only after the
        // click's result arrives.
        attention.performClick();
        waitUntil(() -> "已关注".equals(attention.getText().toString()));
        attention.performClick();
        waitUntil(() -> "+关注".equals(attention.getText().toString()));
    }

    @Test
    public void expertFollowedFromTheAllListShowsInTheFollowedTab() {
        // A newly registered user has followed no one, so the first expert shows the follow button
        // and, once followed, should be the first row of the followed tab.
        Accounts.register("13900001501", PASSWORD);
        ExpertMainListActivity lists = Robolectric.buildActivity(ExpertMainListActivity.class).setup().get();
        final ListView all = (ListView) lists.findViewById(R.id.lv_expert);
        waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() >= 2
                && all.getAdapter().getView(0, null, all).findViewById(R.id.tv_name) != null);
        // The name is read before following so the followed tab can be matched against it.
        String name = ((TextView) all.getAdapter().getView(0, null, all).findViewById(R.id.tv_name)).getText().toString();
        all.getAdapter().getView(0, null, all).findViewById(R.id.tv_attention).performClick();
        // Each poll re-inflates row 0 with a null convertView, so the check sees the adapter's
        // current data rather than a stale view.
        waitUntil(() -> "已关注".equals(((TextView) all.getAdapter().getView(0, null, all).findViewById(R.id.tv_attention)).getText().toString()));

        ((ViewPager) lists.findViewById(R.id.vp_expertList)).setCurrentItem(3);
        // Page 3 is the followed tab. Its fragment is read from the activity's private fragments
        // list by reflection, and the pager switch just above lets it create its view.
        final Fragment followed = ReflectionHelpers.<List<Fragment>>getField(lists, "fragments").get(3);
        waitUntil(() -> followed.getView() != null);
        final ListView mine = (ListView) followed.getView().findViewById(R.id.lv_expert);
        waitUntil(() -> {
            // An empty list yields null so the wait keeps polling instead of asking for a row that
            // does not exist.
            TextView row = mine.getAdapter().getCount() == 0 ? null : (TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_name);
            return row != null && name.equals(row.getText().toString());
        });
    }

    @Test
    public void schemeUnlocksOnceBoughtWithDiamondsAndItsGuessCanBeFollowed() {
        // articleId is put as an int here, unlike the String ids the other pages take.
        Intent intent = new Intent(HciApplication.getAppContext(), ExpertSchemeDetailActivity.class).putExtra("articleId", 501);
        ExpertSchemeDetailActivity guest = Robolectric.buildActivity(ExpertSchemeDetailActivity.class, intent).setup().get();
        guest.findViewById(R.id.tvBuy).performClick();
        // A guest's buy tap opens an activity whose class name contains Login.
        assertTrue(shadowOf(guest).getNextStartedActivity().getComponent().getClassName().contains("Login"));

        login();
        // A new activity is built after login so the scheme is loaded with the session.
        final ExpertSchemeDetailActivity activity = Robolectric.buildActivity(ExpertSchemeDetailActivity.class, intent).setup().get();
        final TextView price = (TextView) activity.findViewById(R.id.tvPrice);
        waitUntil(() -> price.length() > 0);
        // Until bought, the diamond price is shown and the recommendation reason stays gone.
        assertEquals("需支付：18钻石", price.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_recommandReason).getVisibility());
        // a stake picked while the scheme's odds are still hidden has no payout yet
        activity.findViewById(R.id.ll_jindou).performClick();
        // The stake picker is a popup window; the latest popup on the application shadow holds the
        // 1000 option.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.viewGold1000).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_jindou2)).getText().toString());

        activity.findViewById(R.id.tvBuy).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定购买该方案？", ((TextView) confirm.findViewById(R.id.tvContent)).getText().toString());
        // Confirming the purchase dialog must reveal the reason; the success toast and the hidden
        // buy bar are checked only once that is visible.
        confirm.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_recommandReason).getVisibility() == View.VISIBLE);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.llBuy).getVisibility());

        final TextView bet = (TextView) activity.findViewById(R.id.tv_bet);
        // The bet button is awaited both enabled and showing the bet string, which the test takes
        // as the sign that the bought scheme's guess is open for betting.
        waitUntil(() -> bet.isEnabled() && activity.getString(R.string.bet).equals(bet.getText().toString()));
        activity.findViewById(R.id.ll_jindou).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.viewGold1000).performClick();
        // After purchase the same stake choice fills tv_jindou1 with the 1000 gold-bean label.
        assertEquals("1000金豆", ((TextView) activity.findViewById(R.id.tv_jindou1)).getText().toString());
        bet.performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("pre") != null);
        BetInputResultDialog result = (BetInputResultDialog) activity.getSupportFragmentManager().findFragmentByTag("pre");
        // The result dialog, tagged "pre", carries isSuccess and errorReason arguments;
        // errorReason is the message if the bet failed.
        assertTrue(result.getArguments().getString("errorReason"), result.getArguments().getBoolean("isSuccess"));
    }
}
