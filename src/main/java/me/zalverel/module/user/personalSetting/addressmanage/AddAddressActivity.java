/*
 * Reuses the whole EditAddressActivity screen and only swaps its title; the retitle runs after
 * super.onCreate, once that layout exists.
 */
package me.zalverel.module.user.personalSetting.addressmanage;

import android.os.Bundle;
import android.widget.TextView;

import com.duokong.events.R;

/**
 * 添加收货地址：编辑界面不带 addressId，保存时新建
 */
public class AddAddressActivity extends EditAddressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.add_address_title);
    }
}
