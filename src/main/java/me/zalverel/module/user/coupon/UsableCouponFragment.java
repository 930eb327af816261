/*
 * Shows a caller-supplied list of usable coupons and lets the user mark at most one of them. The
 * list comes from the "usable" argument. The adapter reports each check change through
 * onCouponChecked. That method rewrites the activity flag on every item, setting "1" on the chosen
 * one and "0" on the rest. The host activity reads that flag on confirm.
 */
package me.zalverel.module.user.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.coupon.adapter.UsableCouponAdapter;

public class UsableCouponFragment extends BaseFragment implements UsableCouponAdapter.CouponCheckedListener{
    private RecyclerView listView;
    private View rootView;
    private UsableCouponAdapter adapter;
    private MaterialRefreshLayout refreshLayout;

    private List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            usableList = (List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean>) data.getSerializable("usable");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is inflated once and reused. On each call a new adapter is built and wired
        // to this listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_coupons_list, container, false);
            initView();
        }
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no argument list there is no adapter, so onCouponChecked is never triggered.
        if (usableList != null){
            adapter = new UsableCouponAdapter(usableList, getContext());
            adapter.setListener(this);
            listView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    protected void initView() {
        listView = (RecyclerView) rootView.findViewById(R.id.coupon_list);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.coupon_refresh);
        refreshLayout.setRefreshable(false);
    }

    @Override
    public void onCouponChecked(int position, boolean isChecked) {
        // Example with four items: checking position 2 flags items 0, 1 and 3 as "0" and item 2 as
        // "1". Unchecking position 2 flags all four as "0", which leaves nothing selected.
        for (int i = 0; i < usableList.size(); i++) {
            if ( i == position &&isChecked){
                usableList.get(position).setActivity("1");
            }else{
                usableList.get(i).setActivity("0");
            }
        }
        // A full redraw is needed because any row's flag may have changed, not just the row at the
        // given position.
        adapter.notifyDataSetChanged();
    }
}
