/*
 * List adapter for shipping addresses that binds consignee, phone and address text into a
 * caller-chosen row layout and forwards row actions to an AddressAdapterListener. Each bind
 * captures the row's address_id and installs fresh click listeners, so a recycled row never
 * reports the id of the address it showed before. The adapter itself never edits the address list;
 * each action only passes the id out.
 */
package me.zalverel.module.user.personalSetting.addressmanage.adapter;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.UserAddressListResp.DataBean.AddressListBean;

/**
 * 收货地址列表：选择、设为默认、编辑、删除
 */
public class AddressAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AddressListBean> addresses;
    /**
     * Supplied by the caller, so the layout must contain every view id that getView looks up.
     */
    private int layoutId;
    private AddressAdapterListener listener;

    public AddressAdapter(AppCompatActivity activity, List<AddressListBean> addresses, int layoutId) {
        this.inflater = LayoutInflater.from(activity);
        this.addresses = addresses;
        this.layoutId = layoutId;
    }

    public void setListener(AddressAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView is never asked for a row.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public AddressListBean getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        final AddressListBean address = getItem(position);
        final String id = address.getAddress_id();
        ((TextView) convertView.findViewById(R.id.tvConsignee)).setText(address.getConsignee());
        ((TextView) convertView.findViewById(R.id.tvMobile)).setText(address.getMobile());
        ((TextView) convertView.findViewById(R.id.tvAddress)).setText(address.getAddress());
        CheckBox defaultBox = (CheckBox) convertView.findViewById(R.id.cbDefault);
        // Only the string "1" marks the default address; null or any other value reads as not
        // default.
        final boolean isDefault = "1".equals(address.getIs_default());
        defaultBox.setChecked(isDefault);
        // Every tap forces the box back to checked, so the default cannot be unset by tapping it;
        // it can only move when another address is chosen.
        defaultBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckBox) v).setChecked(true);
                // Tapping the box of the address that is already default does nothing further.
                if (!isDefault && listener != null) {
                    listener.onSetDefault(id);
                }
            }
        });
        convertView.findViewById(R.id.tvEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(id);
                }
            }
        });
        convertView.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(id);
                }
            }
        });
        // A tap anywhere else on the row reports the address as selected.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(id);
                }
            }
        });
        return convertView;
    }

    public interface AddressAdapterListener {

        void onSetDefault(String address_id);

        void onSelect(String address_id);

        void onDelete(String address_id);

        void onEdit(String address_id);
    }
}
