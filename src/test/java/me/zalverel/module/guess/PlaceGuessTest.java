/*
 * Robolectric tests of placing guesses through the bet slips, checked against the backend wallet's
 * gold beans read before and after. One test covers pre-match: the stake rules are shown as
 * toasts, then a valid 200 stake places an order whose detail can be opened. Another covers in
 * play: stakes over the balance start MainActivity and leave the balance alone, then 100 is
 * placed. An e-sport pre-match guess goes through the in-play slip. Parlay tests check the
 * configured maximum selection and how the slip's quick keys split stakes across bets. The helpers
 * mount a tab, pick an option by label, wait for a slip to be ready and type stakes on its
 * keyboard.
 */
package me.zalverel.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.HashMap;
import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.module.bet.BetInputResultDialog;
import me.zalverel.module.bet.BetResultDialog;
import me.zalverel.module.bet2.BaseBetDialog;
import me.zalverel.module.guess.electronic.detail.ElectronicEventInfoFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.GuessTabsFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.RollGuessFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.odds.HotOddsFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.odds.ScoreOddsFragment;
import me.zalverel.module.guess.soccer.rollball_series.SeriesFragment;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J10: placing a guess on a single selection from the match detail's guess tab (pre-match and in play) and as a parlay. */
public class PlaceGuessTest extends AppTestCase {

    @SuppressWarnings("unchecked")
    private static long goldBeans() {
        // Goes through Number so the balance reads correctly whether the parsed JSON holds an
        // Integer or a Long.
        HashMap<String, Object> wallet = User.getInstance().getWallet(new UserReq());
        return ((Number) ((Map<String, Object>) wallet.get("data")).get("goldBeans")).longValue();
    }

    /**
     * Gives the tab its match id, category, matchType "1" and statusCode 1, then mounts it with
     * commitNow so its view exists on return.
     */
    private static Fragment openTab(FragmentActivity activity, Fragment tab, String eventId, String categoryId) {
        Bundle args = new Bundle();
        args.putString("competitionId", eventId);
        args.putString("categoryId", categoryId);
        args.putString("matchType", "1");
        args.putInt("statusCode", 1);
        tab.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** Clicks the option with the given label in the first market row of the odds list. */
    private static void pickOption(final RecyclerView odds, String label) {
        // Waits until the first row has built its options; only that row is searched.
        waitUntil(() -> odds.getChildCount() > 0 && ((ViewGroup) odds.getChildAt(0).findViewById(R.id.llSpOps)).getChildCount() > 0);
        LinearLayout ops = (LinearLayout) odds.getChildAt(0).findViewById(R.id.llSpOps);
        for (int i = 0; i < ops.getChildCount(); i++) {
            // Matched by prefix, since an option's text may carry more after its label. With no
            // match the test fails with the label in the message.
            if (((TextView) ops.getChildAt(i)).getText().toString().startsWith(label)) {
                ops.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /**
     * Ready means the fragment is found under the tag with a view, its balance text is no longer
     * "0" and the confirm button is enabled.
     */
    private static BaseBetDialog betSlip(final FragmentActivity activity, final String tag) {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof BaseBetDialog
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        final BaseBetDialog slip = (BaseBetDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        final TextView beans = (TextView) slip.getView().findViewById(R.id.tvGoldBeans);
        waitUntil(() -> !"0".equals(beans.getText().toString()) && slip.getView().findViewById(R.id.llBetting).isEnabled());
        return slip;
    }

    /** Types a stake on the slip's keyboard (digits, the 万 key "w" and the 十万 key "h"), then confirms. */
    private static void stake(BaseBetDialog slip, String keys) throws InterruptedException {
        stake(slip, keys, false);
    }

    private static void stake(BaseBetDialog slip, String keys, boolean lastRow) throws InterruptedException {
        ListView bets = (ListView) slip.getView().findViewById(R.id.lvBet);
        for (char c : keys.toCharArray()) {
            waitUntil(() -> bets.getChildCount() > 0);
            // The row is looked up again for each key. With lastRow, a fresh view is made through
            // the adapter for the last position, which may not be on screen.
            View row = lastRow ? bets.getAdapter().getView(bets.getAdapter().getCount() - 1, null, bets) : bets.getChildAt(0);
            // "w" presses 万, "d" presses delete and "h" presses 十万. Any other character c presses
            // the button whose id is named "btnNum" + c, looked up by name, so only single digits
            // are valid. For example, "d150" presses delete, 1, 5, 0.
            int id = c == 'w' ? R.id.btnTenThousand : c == 'd' ? R.id.btnDel : c == 'h' ? R.id.btnOneHundredThousand
                    : slip.getResources().getIdentifier("btnNum" + c, "id", slip.getContext().getPackageName());
            row.findViewById(id).performClick();
        }
        waitUntil(() -> true);
        Thread.sleep(1600); // the slip shows at most one toast every 1.5 s
        // Confirms the stake; the slip checks it and shows a toast or places the order.
        slip.getView().findViewById(R.id.llBetting).performClick();
    }

    @Test
    public void preMatchStakeRulesThenAGoodStakePlacesTheOrder() throws Exception {
        login();
        long before = goldBeans();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Match "1002" with category "1" shows the pre-match guess tabs.
        GuessTabsFragment tabs = (GuessTabsFragment) openTab(activity, new GuessTabsFragment(), "1002", "1");
        HotOddsFragment hot = GuessHallTest.waitFor(tabs.getChildFragmentManager(), HotOddsFragment.class);
        // the correct-score market stands on the score page, the others on the hot page
        ScoreOddsFragment scores = GuessHallTest.waitFor(tabs.getChildFragmentManager(), ScoreOddsFragment.class);
        final RecyclerView scoreRows = (RecyclerView) scores.getView().findViewById(R.id.rvHot);
        // The score page has one market with three options, the first starting "1:0".
        waitUntil(() -> scoreRows.getChildCount() == 1 && scoreRows.getChildAt(0).findViewById(R.id.llSpOps) != null
                && ((ViewGroup) scoreRows.getChildAt(0).findViewById(R.id.llSpOps)).getChildCount() == 3);
        assertTrue(((TextView) ((ViewGroup) scoreRows.getChildAt(0).findViewById(R.id.llSpOps)).getChildAt(0)).getText().toString().startsWith("1:0"));
        final RecyclerView hotRows = (RecyclerView) hot.getView().findViewById(R.id.rvHot);
        waitUntil(() -> hotRows.getChildCount() == 2);
        pickOption(hotRows, "主胜");
        BaseBetDialog slip = betSlip(activity, "pre_bet");

        // An empty stake, 5 and 150 are each refused with their own toast, and 150 stays shown as
        // the stake after the refusal.
        stake(slip, "");
        assertEquals("请输入竞猜金豆", ShadowToast.getTextOfLatestToast());
        stake(slip, "5");
        assertEquals("竞猜金豆不能少于100", ShadowToast.getTextOfLatestToast());
        stake(slip, "d150");
        assertEquals("竞猜金豆须为100的整数倍", ShadowToast.getTextOfLatestToast());
        assertEquals("150", ((TextView) slip.getView().findViewById(R.id.tvThisTimeBetNum)).getText().toString());

        // This stake is placed: the result dialog appears under tag "pre" and the balance drops by
        // exactly 200.
        stake(slip, "d200");
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("pre") instanceof BetInputResultDialog);
        assertEquals(before - 200, goldBeans());
        BetInputResultDialog result = (BetInputResultDialog) activity.getSupportFragmentManager().findFragmentByTag("pre");
        waitUntil(() -> result.getView() != null);
        assertEquals("200", ((TextView) result.getView().findViewById(R.id.textBetInputGold)).getText().toString());
        result.getView().findViewById(R.id.textSeeDetails).performClick();
        // "See details" opens the order's detail page with a non-empty orderSn.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity", detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("orderSn").length() > 0);
    }

    @Test
    public void inPlayStakeOverTheBalanceGoesToTheStoreAndAGoodOnePlacesTheOrder() throws Exception {
        login();
        long before = goldBeans();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Match "1001" with category "2" shows the in-play market list.
        RollGuessFragment roll = (RollGuessFragment) openTab(activity, RollGuessFragment.newInstance(), "1001", "2");
        RecyclerView odds = (RecyclerView) roll.getView().findViewById(R.id.rvHot);
        pickOption(odds, "主胜");
        BaseBetDialog slip = betSlip(activity, "rollBall_bet");
        // This stake is more than the balance: MainActivity is started instead of an order, and
        // the balance is unchanged.
        stake(slip, "9w0");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("me.zalverel.hci.MainActivity", store.getComponent().getClassName());
        assertEquals(before, goldBeans());

        // the 十万 key on an empty stake makes it 100000, which is over the balance too
        pickOption(odds, "主胜");
        stake(betSlip(activity, "rollBall_bet"), "h");
        assertEquals("me.zalverel.hci.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        pickOption(odds, "主胜");
        slip = betSlip(activity, "rollBall_bet");
        // 100 fits the balance and is placed under tag "roll".
        stake(slip, "100");
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("roll") instanceof BetInputResultDialog);
        assertEquals(before - 100, goldBeans());
    }

    @Test
    public void eSportGuessBeforeTheMatchGoesThroughTheInPlaySlip() throws Exception {
        login();
        long before = goldBeans();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // E-sport match "2001" with category "4". Its option "JDG" opens the slip tagged
        // "rollBall_bet" although the match has not started.
        ElectronicEventInfoFragment guesses = (ElectronicEventInfoFragment) openTab(activity, ElectronicEventInfoFragment.newInstance(), "2001", "4");
        pickOption((RecyclerView) guesses.getView().findViewById(R.id.rvEvent), "JDG");
        stake(betSlip(activity, "rollBall_bet"), "100");
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("roll") instanceof BetInputResultDialog);
        assertEquals(before - 100, goldBeans());
    }

    /** Picks the first option of the first market of the parlay list's row (opening the row first). */
    private static void pickParlayOption(ListView matches, int position) {
        // Builds the row through the adapter with no convertView, so rows below the screen can be
        // used too, then taps llOp0 of the first market.
        View row = matches.getAdapter().getView(position, null, matches);
        ListView markets = (ListView) row.findViewById(R.id.lv);
        View market = markets.getAdapter().getView(0, null, markets);
        market.findViewById(R.id.llOp0).performClick();
    }

    /** Opens the parlay list and waits for its first two matches. */
    private static ListView openParlay(FragmentActivity activity, SeriesFragment parlay) {
        Bundle args = new Bundle();
        args.putString("id", "3");
        args.putInt("index", 2);
        args.putString("category_tpl", "Comb");
        parlay.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, parlay).commitNow();
        final ListView matches = (ListView) parlay.getView().findViewById(R.id.lvRollBall);
        // Waits for at least two matches and for the second row's market list to exist, since both
        // are picked.
        waitUntil(() -> matches.getAdapter() != null && matches.getAdapter().getCount() >= 2
                && matches.getAdapter().getView(1, null, matches).findViewById(R.id.lv) != null);
        return matches;
    }

    @Test
    public void parlayRefusesMoreThanTheConfiguredMaximumAndPlacesTheOrder() throws Exception {
        login();
        long before = goldBeans();
        // Set to "1" so a second pick is over the limit; it is refused with the toast 串关最多可选1场 and
        // leaves one match selected.
        SpUtils.getInstance().put("combi_max_selectable", "1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeriesFragment parlay = new SeriesFragment();
        final ListView matches = openParlay(activity, parlay);

        pickParlayOption(matches, 0);
        pickParlayOption(matches, 1);
        assertEquals("串关最多可选1场", ShadowToast.getTextOfLatestToast());

        // Once the limit is raised to 8, picking the second match again succeeds and the selected
        // count reads "2".
        SpUtils.getInstance().put("combi_max_selectable", "8");
        pickParlayOption(matches, 1);
        assertEquals("2", ((TextView) parlay.getView().findViewById(R.id.tvSelected)).getText().toString());
        parlay.getView().findViewById(R.id.tvBet).performClick();
        BaseBetDialog slip = betSlip(activity, "series_bet");
        // Types on the last row of the bet list; the balance dropping by 100 shows a stake of 100
        // was placed, with the result under tag "series".
        stake(slip, "5d100", true);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("series") instanceof BetResultDialog);
        assertEquals(before - 100, goldBeans());
    }

    @Test
    public void parlayKeysStakeEachBetAndAllInSharesTheBalance() throws Exception {
        login();
        long before = goldBeans();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeriesFragment parlay = new SeriesFragment();
        ListView matches = openParlay(activity, parlay);
        pickParlayOption(matches, 0);
        pickParlayOption(matches, 1);
        parlay.getView().findViewById(R.id.tvBet).performClick();
        BaseBetDialog slip = betSlip(activity, "series_bet");
        // 1串1 of two matches is two bets: 十万 on an empty stake puts 100000 on each,
        // and 全押, tapped twice, half the balance on each, in hundreds
        ListView bets = (ListView) slip.getView().findViewById(R.id.lvBet);
        // Adapter row 2 holds the parlay types, and its first option is 1串1; choosing it makes the
        // list's last row the 1串1 row.
        ViewGroup options = (ViewGroup) ((ViewGroup) bets.getAdapter().getView(2, null, bets).findViewById(R.id.selectView)).getChildAt(0);
        assertEquals("1串1", ((TextView) options.getChildAt(0)).getText().toString());
        options.getChildAt(0).performClick();
        View oneByOne = bets.getAdapter().getView(bets.getAdapter().getCount() - 1, null, bets);
        TextView total = (TextView) slip.getView().findViewById(R.id.tvThisTimeBetNum);
        oneByOne.findViewById(R.id.btnOneHundredThousand).performClick();
        // Two bets at 100000 each give a total of 200000; commas are stripped because the total
        // may be shown with grouping.
        assertEquals("200000", total.getText().toString().replace(",", ""));
        oneByOne.findViewById(R.id.btnALLIN).performClick();
        oneByOne.findViewById(R.id.btnALLIN).performClick();
        // Half the balance, rounded down to whole hundreds. For example, a balance of 12345 gives
        // 6172 - 72 = 6100 per bet and a total of 12200.
        long share = before / 2 - before / 2 % 100;
        assertEquals(String.valueOf(2 * share), total.getText().toString().replace(",", ""));
    }
}
