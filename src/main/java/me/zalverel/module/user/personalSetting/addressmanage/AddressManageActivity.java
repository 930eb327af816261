/*
 * Shows the user's saved addresses in a list that is fetched from the server on create and fetched
 * again after each successful add, edit, delete or default change. The adapter reports row actions
 * through a listener set in initView: delete asks for confirmation first, while edit and add open
 * other screens under request code 4097. When started with the boolean extra "flag" set to true,
 * tapping a row returns that row's id as the "id" extra and closes the screen. The list field is
 * shared with the adapter, so the network callback refills it in place and then notifies the
 * adapter.
 */
package me.zalverel.module.user.personalSetting.addressmanage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.UserAddressListResp;
import me.zalverel.bean.resp.UserResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.user.personalSetting.addressmanage.adapter.AddressAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.views.MyAlertDialog;

public class AddressManageActivity extends HciActivity implements View.OnClickListener {

    ListView listView;
    /**
     * The load callback clears and refills this same instance rather than replacing it, then
     * notifies the adapter that was built with it.
     */
    private List<UserAddressListResp.DataBean.AddressListBean> addressList = new ArrayList<>();
    private me.zalverel.module.user.personalSetting.addressmanage.adapter.AddressAdapter adapter;
    /**
     * Read once from the "flag" extra in initView; a missing extra means manage mode.
     */
    private boolean isSelectMode; // true : 选择, false : 管理
    private View emptyView; // 暂无地址的时候显示
    private String tag = "AddressManageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        // initView must run before loadAddressList because the load callback uses emptyView and
        // adapter, which initView assigns.
        initView();

        loadAddressList();

    }

    // 加载地址列表
    private void loadAddressList() {
        MoneyBallParams params = new MoneyBallParams();
        ApiClient.getInstance().postWithDialog(this, R.string.load_pay,
                true, true, this,
                ApiUrls.ADDRESS_LIST, params,
                UserAddressListResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        UserAddressListResp resp1 = (UserAddressListResp) resp;
                        // Clearing first drops stale rows; a null response, null data or null
                        // address list leaves the list empty, so the empty view is shown.
                        addressList.clear();
                        if (resp1 != null && resp1.getData() != null && resp1.getData().getAddress_list() != null) {
                            addressList.addAll(resp1.getData().getAddress_list());
                        }

                        if (addressList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // A failed load leaves the list and the empty view as they were.
                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil2.initStatusBar(this);
        isSelectMode = getIntent().getBooleanExtra("flag", false);
        emptyView = findViewById(R.id.llNotAddress);
        listView = (ListView) findViewById(R.id.lv_address);
        // 返回
        findViewById(R.id.img_back).setOnClickListener(this);
        // 添加地址
        findViewById(R.id.btn_add).setOnClickListener(this);
        // 设置 title
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.address_manage);
        adapter = new AddressAdapter(this, addressList, R.layout.address_item);

        adapter.setListener(new AddressAdapter.AddressAdapterListener() {

            @Override
            public void onSetDefault(String address_id) {
                setDefaultAddress(address_id);
            }

            @Override
            public void onSelect(String address_id) {
                // In manage mode a row tap does nothing here; only select mode returns a result
                // and closes.
                if (isSelectMode) {
                    Intent intent = new Intent();
                    intent.putExtra("id", address_id);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onDelete(final String address_id) {

                // The builder is final so both button handlers can dismiss it from inside their
                // anonymous classes.
                final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(AddressManageActivity.this);
                        builder.setTitle(AddressManageActivity.this.getResources().getString(R.string.hint))
                                .setMessage(AddressManageActivity.this.getResources().getString(R.string.delete))
                                .setPositiveButton(AddressManageActivity.this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The deletion request is only sent after the user
                                        // confirms; cancel just closes the dialog.
                                        deleteAddress(address_id);
                                        builder.dismiss();
                                    }
                                }).setNegativeButton(AddressManageActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.dismiss();
                            }
                        }).show();

            }

            @Override
            public void onEdit(String address_id) {
                Intent intent = new Intent(AddressManageActivity.this, EditAddressActivity.class);
                intent.putExtra("addressId", String.valueOf(address_id));
                // Editing uses the same request code as adding, so onActivityResult handles both
                // with one check.
                startActivityForResult(intent, 4097);
            }
        });

        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // 设置返回状态码
                if (isSelectMode) {
                    // In select mode, back reports RESULT_OK without an "id" extra, so the caller
                    // gets no selected address this way.
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.btn_add:
                // 跳转到添加地址界面
                Intent intent = new Intent(this, AddAddressActivity.class);
                startActivityForResult(intent, 4097);
                break;
        }
    }

    // 设置默认地址
    private void setDefaultAddress(String address_id) {
        MoneyBallParams params = new MoneyBallParams();
        params.setAddress_id(address_id);
        ApiClient.getInstance().post(this,
                ApiUrls.SET_DEFAULT_ADDRESS, params,
                UserResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        UserResp resp1 = (UserResp) resp;
                        // The status is compared as the string "200"; any other status, or a null
                        // response, skips the reload, so the list keeps showing the old default.
                        if (resp1 != null && "200".equals(resp1.getStatus())) {
                            loadAddressList();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
    }

    // 删除收货地址
    private void deleteAddress(String address_id) {
        MoneyBallParams params = new MoneyBallParams();
        params.setAddress_id(address_id);
        ApiClient.getInstance().post(this, ApiUrls.DELETE_ADDRESS, params, UserResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                UserResp resp1 = (UserResp) resp;
                if (resp1 != null && "200".equals(resp1.getStatus())) {
                    // Unlike setting a default, a successful deletion also marks the result as
                    // RESULT_OK, and this happens in either mode.
                    setResult(RESULT_OK);
                    loadAddressList();
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, and canceled add or edit screens, are ignored without
        // reloading.
        if (resultCode != RESULT_OK || requestCode != 4097) {
            return;
        }

        // A saved add or edit marks this screen's result as RESULT_OK and refreshes the list so
        // the change is shown.
        setResult(RESULT_OK);
        loadAddressList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This runs for any key, not only back, and sets RESULT_OK in select mode; delegating to
        // super keeps the default key handling, such as back finishing the screen.
        if (isSelectMode) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }
}
