/*
 * Lists the user's coupons for one status, loading them page by page from a background task and
 * opening a detail screen on click. A pull to refresh reloads page 1 and clears the list, while
 * load more asks for the next page and appends to it. Each finished load re-enables or disables
 * load more by comparing the page size with the number of coupons received. After the first load,
 * it posts the coupon counts on the EventBus. Clicks go through a one-second guard, then either
 * add a CouponDetailFragment on top or post a CurrentFragmentEvent and finish the activity.
 */
package me.zalverel.module.user.coupon;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.bean.req.CouponReq;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.coupon.adapter.CouponAdapter;

import org.greenrobot.eventbus.EventBus;

public class CouponListFragment extends BaseFragment {
    private View rootView;

    private RecyclerView listView;
    private CouponAdapter adapter;
    private MaterialRefreshLayout refreshLayout;

    //优惠状态（0 未使用  1 已使用  2 已失效）
    private int status;
    /**
     * The same list instance is shared with every adapter built in setupList and filled by the
     * loader, so it is cleared and appended in place, never replaced.
     */
    private List<CouponDetailBean.DataBean.CouponsBean> couponList;
    /**
     * The page last requested. It is pre-incremented before a load-more request and rolled back if
     * that request fails.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Time of the last accepted coupon click, used to ignore a second click within 1000 ms.
     */
    private long lastClickTime;

    private CouponDetailBean result;

    /**
     * Stays true only until the first load finishes, so the count event is skipped for that first
     * result.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couponList = new ArrayList<>();
        Bundle data = getArguments();
        if (data != null) {
            status = data.getInt("status");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_coupons_list, container, false);
            initView();
        }
        // Runs on every onCreateView, so returning from the back stack builds a new adapter over
        // the same couponList.
        setupList();
        return rootView;
    }

    @Override
    protected void initView() {
        listView = (RecyclerView) rootView.findViewById(R.id.coupon_list);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.coupon_refresh);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                // Refresh always restarts paging at page 1, so a later load more asks for page 2.
                page = 1;
                CouponListLoader loader = new CouponListLoader(true);
                loader.execute(new CouponReq(status, 1, pageSize));
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                CouponListLoader loadMore = new CouponListLoader(false);
                // ++page advances the counter before the request. For example, after page 1 this
                // asks for page 2.
                loadMore.execute(new CouponReq(status, ++page, pageSize));
            }
        });
        refreshLayout.updateListener();
    }

    private void setupList() {
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CouponAdapter(getContext(), status, couponList);

        listView.setAdapter(adapter);
        adapter.setListener(new CouponAdapter.CouponClickListener() {
            @Override
            public void onCouponClick(int action, int id) {
                // A click within one second of the last accepted one is dropped, and only accepted
                // clicks update the timestamp.
                if (lastClickTime > 0 && (System.currentTimeMillis() - lastClickTime) <= 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                switch (action) {
                    case 0:
                        // The adapter's id is used as an index into couponList, so it must be a
                        // valid position in that list.
                        openDetail(couponList, id);
                        break;
                    case 1:
                        if (couponList.get(id).getTypeId() == 3) {
                            openDetail(couponList, id);

                        } else {
                            // Non-experience coupons of action 1 send CurrentFragmentEvent(3) and
                            // close this activity instead of opening details.
                            EventBus.getDefault().post(new CurrentFragmentEvent(3));
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void openDetail(List<CouponDetailBean.DataBean.CouponsBean> list, int id) {
        Bundle data = new Bundle();
        data.putSerializable("couponBean", list.get(id));
        data.putInt("status", status);
        CouponDetailFragment detailFragment = new CouponDetailFragment();
        detailFragment.setArguments(data);
        replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), detailFragment);
    }

    /**
     * Adds the fragment over main_container instead of replacing it, so the list stays underneath
     * and the back stack pop returns to it with the reverse slide animations.
     */
    private void replaceFragment(FragmentTransaction ft, Fragment fragment) {
        ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        ft.add(R.id.main_container, fragment);
        ft.addToBackStack((String) null);
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches one page in the background. isRefresh decides whether the result replaces the list
     * or is appended to it.
     */
    class CouponListLoader extends AsyncTask<CouponReq, Void, CouponDetailBean> {
        private boolean isRefresh;

        public CouponListLoader(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected CouponDetailBean doInBackground(CouponReq... params) {
            return User.getInstance().coupon(params[0]);
        }

        @Override
        protected void onPostExecute(CouponDetailBean result) {
            super.onPostExecute(result);
            // The matching refresh or load-more indicator is stopped whatever the result.
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefreshLoadMore();
            }
            CouponListFragment.this.result = result;
            if (CouponListFragment.this.result != null && CouponListFragment.this.result.isStatus()) {
                if (isRefresh) {
                    // Cleared only after a successful refresh, so a failed refresh keeps the old
                    // coupons on screen.
                    couponList.clear();
                }
                int receivedSize = 0;
                if (result.getData() != null && result.getData().getCoupons() != null) {
                    List<CouponDetailBean.DataBean.CouponsBean> list = result.getData().getCoupons();
                    couponList.addAll(list);
                    receivedSize = list.size();
                }

                // A short page means no more data: with pageSize 15, a page of 9 turns load more
                // off, while a full page of 15 keeps it on even if the next page is empty.
                if (receivedSize < pageSize) {
                    adapter.setShowMore(true);
                    refreshLayout.setLoadMore(false);
                } else {
                    adapter.setShowMore(false);
                    refreshLayout.setLoadMore(true);
                }

                adapter.notifyDataSetChanged();

                if (!firstLoad) {
                    // The three totals come from the latest successful response, so listeners get
                    // updated counts after each refresh or load more.
                    EventBus.getDefault().post(new CouponCountEvent(result.getData().getUseableTotal(), result.getData().getUsedTotal(), result.getData().getExpireTotal()));
                }
            } else if (!isRefresh) {
                // Undoes the ++page from onRefreshLoadMore, so the next load more asks for the
                // same page again.
                page--;
            }
            // Cleared even when the load failed, so the next successful load posts the counts.
            firstLoad = false;
            refreshLayout.finishRefreshing();
        }
    }
}
