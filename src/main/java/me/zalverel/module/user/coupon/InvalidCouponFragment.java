/*
 * Shows a caller-supplied list of coupons that cannot be used, in a RecyclerView with
 * pull-to-refresh turned off. onCreate reads the list from the "invalid" argument. onCreateView
 * inflates the layout only once, then attaches a layout manager and an adapter on every call.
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
import me.zalverel.module.user.coupon.adapter.InvalidCouponAdapter;

public class InvalidCouponFragment extends BaseFragment {
    private RecyclerView listView;
    private View rootView;
    private MaterialRefreshLayout refreshLayout;

    private List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            invalidList = (List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean>) data.getSerializable("invalid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so later onCreateView calls reuse the same view tree. initView
        // depends on rootView, so it runs only on first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_coupons_list, container, false);
            initView();
        }
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Without the argument list no adapter is set, and the list stays blank.
        if (invalidList != null){
            listView.setAdapter(new InvalidCouponAdapter(invalidList, getContext()));
        }
        return rootView;
    }

    @Override
    protected void initView() {
        listView = (RecyclerView) rootView.findViewById(R.id.coupon_list);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.coupon_refresh);
        // Refresh is disabled because the data comes only from the fragment arguments.
        refreshLayout.setRefreshable(false);
    }
}
