/*
 * Drives the address screens under Robolectric as a newly registered user: the manage list, the
 * add form and the edit form it starts. Each form is built from the Intent the list activity
 * actually started, then saved. Its RESULT_OK is then handed back to the list with receiveResult,
 * as a real return would deliver it. The lists and region pickers fill asynchronously, so each
 * step polls with waitUntil before reading rows. The manage and addresses fields are shared by the
 * helpers and are set by the test before any helper uses them.
 */
package me.zalverel.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.bean.resp.UserAddressListResp.DataBean.AddressListBean;
import me.zalverel.module.user.personalSetting.addressmanage.AddAddressActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.module.user.personalSetting.addressmanage.EditAddressActivity;
import me.zalverel.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J33 addresses: add (with each form check), edit, set default and delete after the confirm dialog. */
public class AddressTest extends AppTestCase {

    /**
     * Both fields are assigned at the start of the test; row, item, finishForm and addAddress read
     * them, so none may run earlier.
     */
    private AddressManageActivity manage;
    private ListView addresses;

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast is compared, so the refusal tested must be the newest toast shown at
     * that moment.
     */
    private static void saveRefusedWith(Activity form, int messageId) {
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(messageId), ShadowToast.getTextOfLatestToast());
    }

    private static void pick(Activity form, int listId) {
        ListView list = form.findViewById(listId);
        // The region level loads after the previous pick, so the adapter is polled until it has a
        // row; then row 0 is clicked, always taking the first entry.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).performClick();
    }

    private View row(int position) {
        // A fresh row view is built with a null convertView, so clicks reach whatever listeners
        // the adapter wires onto each new view.
        return addresses.getAdapter().getView(position, null, addresses);
    }

    private AddressListBean item(int position) {
        return (AddressListBean) addresses.getAdapter().getItem(position);
    }

    /**
     * The form must finish before its result is delivered; receiveResult then hands RESULT_OK and
     * the start Intent to manage.
     */
    private void finishForm(Activity form, Intent started) {
        form.findViewById(R.id.btn_save).performClick();
        waitUntil(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        shadowOf(manage).receiveResult(started, Activity.RESULT_OK, null);
    }

    /**
     * With checkForm, the save checks are walked in order: empty consignee, empty phone, the
     * five-digit phone "12345", empty detail and no region. Each field is filled only after its
     * refusal, so the next check can be reached.
     */
    private void addAddress(String consignee, String detail, boolean checkForm) {
        manage.findViewById(R.id.btn_add).performClick();
        Intent started = shadowOf(manage).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), started.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(AddAddressActivity.class, started).setup().get();
        if (checkForm) {
            saveRefusedWith(form, R.string.consignee_hint);
            type(form, R.id.et_consignee, consignee);
            saveRefusedWith(form, R.string.phone_hint);
            type(form, R.id.et_phone, "12345");
            saveRefusedWith(form, R.string.phone_hint2);
            type(form, R.id.et_phone, "13912345678");
            saveRefusedWith(form, R.string.detail_address_hint);
            type(form, R.id.et_detail_address, detail);
            saveRefusedWith(form, R.string.select_address);
        } else {
            type(form, R.id.et_consignee, consignee);
            type(form, R.id.et_phone, "13912345678");
            type(form, R.id.et_detail_address, detail);
        }
        // Opens the picker and takes the first entry at each of four levels: area, city, county
        // and street.
        form.findViewById(R.id.ll_area).performClick();
        pick(form, R.id.lv_area);
        pick(form, R.id.lv_city);
        pick(form, R.id.lv_county);
        pick(form, R.id.lv_street);
        // After the street pick the selector panel is hidden, and the address line shows three of
        // the picked levels.
        assertEquals(View.GONE, form.findViewById(R.id.ll_select).getVisibility());
        assertEquals("上海市 上海市 浦东新区", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
        finishForm(form, started);
    }

    @Test
    public void addEditSetDefaultAndDelete() {
        // A new phone number gives an account with no addresses, so the empty view llNotAddress
        // becomes visible.
        Accounts.register("13944445555", "pass123");
        manage = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        addresses = manage.findViewById(R.id.lv_address);
        waitUntil(() -> manage.findViewById(R.id.llNotAddress).getVisibility() == View.VISIBLE);

        addAddress("张三", "世纪大道1号", true);
        waitUntil(() -> addresses.getAdapter().getCount() == 1);
        addAddress("李四", "世纪大道2号", false);
        waitUntil(() -> addresses.getAdapter().getCount() == 2);
        // After two additions, position 0 is expected to hold the default address.
        assertEquals("1", item(0).getIs_default());

        // The order of the two rows is not assumed, so the second address is found by its
        // consignee.
        int lisi = "李四".equals(item(0).getConsignee()) ? 0 : 1;
        row(lisi).findViewById(R.id.tvEdit).performClick();
        Intent edit = shadowOf(manage).getNextStartedActivity();
        assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
        EditText consignee = form.findViewById(R.id.et_consignee);
        // The edit is made only after the form has loaded the stored consignee.
        waitUntil(() -> "李四".equals(consignee.getText().toString()));
        consignee.setText("李四改");
        finishForm(form, edit);
        waitUntil(() -> "李四改".equals(item(0).getConsignee()) || "李四改".equals(item(1).getConsignee()));

        // The edited row may now be at either position; its default checkbox is ticked, and the
        // wait accepts the new default at position 0 or 1.
        int changed = "李四改".equals(item(0).getConsignee()) ? 0 : 1;
        ((CheckBox) row(changed).findViewById(R.id.cbDefault)).performClick();
        waitUntil(() -> "1".equals(item(0).getIs_default()) && "李四改".equals(item(0).getConsignee())
                || "1".equals(item(1).getIs_default()) && "李四改".equals(item(1).getConsignee()));

        // Deleting first shows a confirm dialog, whose text must equal R.string.delete.
        row(0).findViewById(R.id.tvDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.delete),
                ((TextView) confirm.findViewById(R.id.tvContent)).getText().toString());
        // The id is read before confirming, because after the removal position 0 holds the other
        // address.
        String deleted = item(0).getAddress_id();
        confirm.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> addresses.getAdapter().getCount() == 1);
        assertFalse(deleted.equals(item(0).getAddress_id()));
    }
}
