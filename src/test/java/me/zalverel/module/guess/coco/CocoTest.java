/*
 * Drives the COCO account binding dialog, the COCO goods list and draw, and the game list under
 * Robolectric. The binding tests show a BindCocoDialog on a StoreTest.Host activity, follow the
 * protocol icon into X5CocoBindActivity and agree there, after which a second dialog's confirm
 * reports the account bound. Without that agreement, confirm only shows the protocol prompt. The
 * goods test runs list row, detail intent, draw, win alert, then the order list. The game test
 * checks that the launch URL carries the stored uid with every placeholder filled.
 */
package me.zalverel.module.guess.coco;

import static me.zalverel.module.store.StoreTest.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.module.guess.game.GameActivity;
import me.zalverel.module.store.StoreTest;
import me.zalverel.module.user.Accounts;
import me.zalverel.module.user.BindCocoDialog;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.x5.X5CocoActivity;
import me.zalverel.module.x5.X5CocoBindActivity;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J22: binding the COCO account, the COCO goods draw and the mini-game page. */
public class CocoTest extends AppTestCase {

    @Test
    public void cocoAccountIsBoundAfterTheProtocol() {
        login();
        StoreTest.Host host = Robolectric.buildActivity(StoreTest.Host.class).setup().get();
        BindCocoDialog ask = new BindCocoDialog();
        ask.showDialog(host.getSupportFragmentManager(), "bindCoco");
        // The dialog's view exists only after its fragment transaction has run, so the lookup
        // waits for getView() instead of touching it right after showDialog.
        waitUntil(() -> ask.getView() != null);
        ask.getView().findViewById(R.id.ivCocoProtocol).performClick();
        // Clicking the protocol icon must start X5CocoBindActivity, and that same started intent
        // is reused below so the bind page gets its extras.
        Intent protocol = shadowOf(host).getNextStartedActivity();
        assertEquals(X5CocoBindActivity.class.getName(), protocol.getComponent().getClassName());

        X5CocoBindActivity bind = Robolectric.buildActivity(X5CocoBindActivity.class, protocol).setup().get();
        bind.findViewById(R.id.tvAgree).performClick();
        // Agreeing must both finish the bind page and remove the first dialog. The second dialog
        // below reuses the tag "bindCoco", so the wait also makes sure the first one is gone
        // before it is shown.
        waitUntil(() -> bind.isFinishing() && !ask.isAdded());

        BindCocoDialog again = new BindCocoDialog();
        again.showDialog(host.getSupportFragmentManager(), "bindCoco");
        waitUntil(() -> again.getView() != null);
        // With the protocol accepted, the right-hand confirm ends in the bound toast rather than
        // the agreement prompt that askingTheBindStatusDoesNotBind expects.
        again.getView().findViewById(R.id.tvConfirmRight).performClick();
        waitUntil(() -> "已绑定".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void askingTheBindStatusDoesNotBind() {
        // A freshly registered number has not gone through the protocol step, so pressing confirm
        // must only prompt for agreement.
        Accounts.register("13900002201", PASSWORD);
        StoreTest.Host host = Robolectric.buildActivity(StoreTest.Host.class).setup().get();
        BindCocoDialog ask = new BindCocoDialog();
        ask.showDialog(host.getSupportFragmentManager(), "bindCoco");
        waitUntil(() -> ask.getView() != null);
        ask.getView().findViewById(R.id.tvConfirmRight).performClick();
        waitUntil(() -> "请先阅读并同意积分账户协议".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cocoGoodsListOpensDetailAndDrawsOne() {
        login();
        CocoMainTempActivity main = Robolectric.buildActivity(CocoMainTempActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lv_exchange);
        // until the goods arrive, row 0 is the placeholder, whose goods name is empty
        waitUntil(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_goodsName)).length() > 0);
        // getView is called with no convertView, so each call inflates a fresh row; the row
        // clicked is the one built here, not a view attached to the ListView.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("积分兑换-运动水杯", ((TextView) first.findViewById(R.id.tv_goodsName)).getText().toString());
        // The row's ll_exchange click starts the detail page, and the id extra of that intent is
        // what CocoDetailActivity is built with below.
        first.findViewById(R.id.ll_exchange).performClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals("701", detailIntent.getStringExtra("id"));

        CocoDetailActivity detail = Robolectric.buildActivity(CocoDetailActivity.class, detailIntent).setup().get();
        TextView draw = detail.findViewById(R.id.tv_exchange);
        // The draw button's label is set once the detail has loaded, so the price is only read
        // after the label matches.
        waitUntil(() -> "立即抽奖".equals(draw.getText().toString()));
        assertEquals("100金豆", ((TextView) detail.findViewById(R.id.tv_goldBeansPrice)).getText().toString());
        draw.performClick();
        // Drawing shows a win alert read through StoreTest.alertMessage; confirming it must move
        // on to the order list.
        waitUntil(() -> "恭喜您中奖了！".equals(alertMessage()));
        StoreTest.clickAlert(R.id.btnConfirm);
        assertEquals(MyOrderMainActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gamePageOpensTheGameWithTheSession() {
        login();
        GameActivity games = Robolectric.buildActivity(GameActivity.class).setup().get();
        RecyclerView list = games.findViewById(R.id.rvGame);
        // Waits for exactly one game and for its row to be bound, since
        // findViewHolderForAdapterPosition returns null for positions not yet laid out.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View game = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("猜大小", ((TextView) game.findViewById(R.id.tvName)).getText().toString());
        game.performClick();
        Intent next = shadowOf(games).getNextStartedActivity();
        assertEquals(X5CocoActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The URL must contain the uid stored in SpUtils and no brace, so no template placeholder
        // is left unreplaced; the URL itself is the assertion message, so a failure shows it.
        assertTrue(url, url.contains("uid=" + SpUtils.getInstance().get("uid", "")) && !url.contains("{"));
    }
}
