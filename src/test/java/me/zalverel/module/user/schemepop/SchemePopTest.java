/*
 * One test buys scheme 503 and prop 1 through the API singletons while signed in, then opens
 * SchemePopActivity. It checks that the bought scheme's id is in the scheme list and that a prop
 * named 鲜花 is in the prop list.
 */
package me.zalverel.module.user.schemepop;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.duokong.events.R;

import me.zalverel.api.OrderDetail;
import me.zalverel.api.User;
import me.zalverel.bean.req.DiamondPayPropReq;
import me.zalverel.bean.req.ExpertarticleReq;
import me.zalverel.bean.resp.MyPropResp;
import me.zalverel.bean.resp.MySchemeResp;
import me.zalverel.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J16: 我的 → 方案/道具 lists the schemes and props the user bought. */
public class SchemePopTest extends AppTestCase {

    @Test
    public void listsBoughtSchemesAndProps() {
        login();
        // The purchases are made before the screen opens, so its first load already includes them.
        OrderDetail.getInstance().expertarticle(new ExpertarticleReq(503));
        User.getInstance().diamondbuyprop(new DiamondPayPropReq(1));

        SchemePopActivity activity = Robolectric.buildActivity(SchemePopActivity.class).setup().get();
        final ListView schemes = (ListView) activity.findViewById(R.id.lv_my_scheme);
        final ListView props = (ListView) activity.findViewById(R.id.lv_my_prop);
        // The last position of each list is never read as a bought item, so at least two rows are
        // needed for one real entry.
        waitUntil(() -> schemes.getAdapter().getCount() >= 2 && props.getAdapter().getCount() >= 2);
        List<Integer> schemeIds = new ArrayList<>();
        // Stops one short of the count, so the cast to DataBean is applied only to item positions.
        for (int i = 0; i < schemes.getAdapter().getCount() - 1; i++) {
            schemeIds.add(((MySchemeResp.DataBean) schemes.getAdapter().getItem(i)).getArticleId());
        }
        assertTrue(schemeIds.toString(), schemeIds.contains(503));
        List<String> propNames = new ArrayList<>();
        for (int i = 0; i < props.getAdapter().getCount() - 1; i++) {
            propNames.add(((MyPropResp.DataBean) props.getAdapter().getItem(i)).getName());
        }
        // Prop 1 is expected to appear under the name 鲜花. The list of names goes into the failure
        // message.
        assertTrue(propNames.toString(), propNames.contains("鲜花"));
    }
}
