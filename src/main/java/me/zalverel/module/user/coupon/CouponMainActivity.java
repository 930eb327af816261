/*
 * Shows the user's coupons in a tabbed pager and works in one of two modes, chosen from the
 * launching intent. If the intent carries both an "invalid" and a "usable" list, it builds two
 * tabs from them at once and shows a confirm button. Pressing confirm returns the id of the usable
 * coupon flagged "1" as the activity result. Otherwise it hides the button, fetches totals on a
 * background thread, and builds three status tabs once the fetch succeeds; couponEvent can later
 * rewrite those three titles. initView must run before initTabs, because initTabs writes to the
 * views it finds.
 */
package me.zalverel.module.user.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.bean.req.CouponReq;
import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.hci.HciActivity;

import org.greenrobot.eventbus.Subscribe;

public class CouponMainActivity extends HciActivity implements View.OnClickListener {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The array length sets the tab count: 2 in picker mode and 3 in wallet mode. Index i titles
     * the fragment at index i of fragments.
     */
    private String[] tabTitles;

    /**
     * The append order is the tab order, because setViewPager pairs these fragments with tabTitles
     * by position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private TextView titleView;
    private View confirmView;

    /**
     * Both lists are filled only when the intent supplies them, and they stay null in wallet mode.
     */
    private List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList;
    private List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_coupons_main);
        StatusBarUtil2.setStatusBar(this);
        initView();
        initTabs();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    private void initTabs() {

        // These are unchecked casts of the serializable extras. If either extra is missing, picker
        // mode is skipped entirely.
        invalidList = (List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean>) getIntent().getSerializableExtra("invalid");
        usableList = (List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean>) getIntent().getSerializableExtra("usable");
        if (invalidList != null && usableList!=null){
            tabTitles = new String[2];
            titleView.setText("请选择优惠券");
            confirmView.setVisibility(View.VISIBLE);

            UsableCouponFragment usableCouponFragment = new UsableCouponFragment();
            Bundle data = new Bundle();
            data.putSerializable("usable",(Serializable)usableList);
            usableCouponFragment.setArguments(data);
            fragments.add(usableCouponFragment);
            // For example, 3 usable coupons give this tab a title ending in "(3)". The invalid tab
            // below gets its count the same way.
            tabTitles[0] = "可用优惠券("+usableList.size()+")";

            InvalidCouponFragment invalidCouponFragment = new InvalidCouponFragment();
            Bundle data1 = new Bundle();
            data1.putSerializable("invalid",(Serializable)invalidList);
            invalidCouponFragment.setArguments(data1);
            fragments.add(invalidCouponFragment);
            tabTitles[1] = "不可用优惠券("+invalidList.size()+")";

            // In this branch the tabs are attached right away. In wallet mode they are attached
            // only after CouponLoader finishes.
            tabLayout.setViewPager(viewPager, tabTitles, CouponMainActivity.this, fragments);
        }else{
            tabTitles = new String[3];
            confirmView.setVisibility(View.GONE);
            // The pager stays empty until CouponLoader.onPostExecute adds the three fragments and
            // attaches them.
            new CouponLoader().execute(new CouponReq(1, 20, 20));
        }

    }

    /**
     * CouponListFragment instances are told which list to show through the "status" argument. Each
     * call appends a tab, so the call order fixes the tab positions.
     */
    private void addFragment(Fragment fragment, int status) {
        Bundle data = new Bundle();
        data.putInt("status", status);
        fragment.setArguments(data);
        fragments.add(fragment);
    }

    @Override
    protected void initView() {

        findViewById(R.id.ivBack).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("我的券包");
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_coupon);
        viewPager = (ViewPager) findViewById(R.id.vp_coupon);
        confirmView = findViewById(R.id.tvConfirm);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvConfirm:
                Intent intent = new Intent();
                // The first usable coupon whose activity flag is "1" is taken.
                // UsableCouponFragment sets that flag on the checked item. If no item is flagged,
                // RESULT_OK is still returned, but without a couponId extra.
                for (OrderConfirmResp.DataBean.UserCouponBean.UsableListBean bean : usableList){
                    if (bean.getActivity().equals("1")){
                        intent.putExtra("couponId",bean.getUserCouponId());
                        break;
                    }
                }
                setResult(RESULT_OK,intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The three wallet-mode titles are replaced and the tab strip is redrawn. The fragments
     * themselves are left as they are.
     */
    public void updateTabTitles(int unuse, int used, int overdue) {
        tabTitles[0] = "未使用(" + unuse + ")";
        tabTitles[1] = "已使用(" + used + ")";
        tabTitles[2] = "已失效(" + overdue + ")";
        tabLayout.notifyDataSetChanged();
    }

    @Subscribe
    public void couponEvent(CouponCountEvent event) {
        updateTabTitles(event.getUseableTotal(), event.getUsedTotal(), event.getExpireTotal());
    }

    /**
     * The coupon request runs off the main thread. The tabs are then built on the main thread in
     * onPostExecute.
     */
    class CouponLoader extends AsyncTask<CouponReq, Void, CouponDetailBean> {
        @Override
        protected CouponDetailBean doInBackground(CouponReq... params) {
            return User.getInstance().coupon(params[0]);
        }

        @Override
        protected void onPostExecute(CouponDetailBean result) {
            super.onPostExecute(result);
            // A null result, or one whose status is false, returns without adding tabs, so the
            // pager stays empty.
            if (result == null) {
                return;
            }
            if (result.isStatus()) {
                // Titles and status arguments both run 0, 1, 2 in the same order, so tab i lists
                // the coupons with status i.
                tabTitles[0] = "未使用(" + result.getData().getUseableTotal() + ")";
                addFragment(new CouponListFragment(), 0);
                tabTitles[1] = "已使用(" + result.getData().getUsedTotal() + ")";
                addFragment(new CouponListFragment(), 1);
                tabTitles[2] = "已失效(" + result.getData().getExpireTotal() + ")";
                addFragment(new CouponListFragment(), 2);
                tabLayout.setViewPager(viewPager, tabTitles, CouponMainActivity.this, fragments);
            }
        }
    }
}
