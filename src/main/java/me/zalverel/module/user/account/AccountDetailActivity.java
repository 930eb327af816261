/*
 * Shows the account detail screen: a tabbed pager of record lists, with a detail page stacked over
 * it when an AccountEvent is delivered. onCreate reads the "position" and "balance" extras first,
 * because setupPager passes balance to AccountPagerAdapter and opens the tab at position. initView
 * must run before setupPager, since it looks up the tab layout and pager that setupPager uses.
 * AccountDetailEvent picks a detail fragment by event type and hands the event's balance string to
 * showRecordFragment or showScoreFragment. Those methods convert the string into the fragment's
 * arguments and add the fragment on the back stack.
 */
package me.zalverel.module.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import me.zalverel.bean.resp.CocoDetailsResp;
import me.zalverel.bean.resp.FundRecordListResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.user.account.adapter.AccountPagerAdapter;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.StatusBarUtil2;

import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：账户明细
 */

public class AccountDetailActivity extends HciActivity implements View.OnClickListener {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    //点击的标签位置
    private int position = 0;
    //余额
    private String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail_main);
        StatusBarUtil2.apply(this);
        readArguments();
        initView();
        setupPager();
    }

    private void readArguments() {
        Intent intent = getIntent();
        // A missing "position" extra falls back to tab 0, and balance stays null when the extra is
        // absent.
        position = intent.getIntExtra("position", 0);
        balance = intent.getStringExtra("balance");
    }

    private void setupPager() {
        AccountPagerAdapter adapter = new AccountPagerAdapter(this, getSupportFragmentManager(), balance);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // This runs after both the adapter and the tab layout are attached, so the pager has pages
        // to select and the tabs follow the jump.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.title_accountDetail);
        tabLayout = findViewById(R.id.title_account);
        viewPager = findViewById(R.id.viewpager);

        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // The back icon closes the whole screen; a detail page uses its own back icon to
                // pop only itself.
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

    @Subscribe
    public void AccountDetailEvent(AccountEvent event) {
        // A transaction is begun for every event, but only types 0, 1 and 2 use and commit it; any
        // other type shows nothing.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Types 0 and 1 carry a fund record and type 2 a score entry, so they need different
        // target classes when the string is converted.
        switch (event.getType()) {
            case 0:
                showRecordFragment(fragmentTransaction, event.balance, new DiamondDetailFragment());
                break;
            case 2:
                showScoreFragment(fragmentTransaction, event.balance, new CocoDetailFragment());
                break;
            case 1:
                showRecordFragment(fragmentTransaction, event.balance, new GoldBeansDetailFragment());
                break;
        }
    }

    protected void showRecordFragment(FragmentTransaction fragmentTransaction, String accountInfo, Fragment currentInfoFragment) {
        Bundle bundle = new Bundle();
        // The string is converted through GsonConverter into a RecordListBean and stored under
        // "accountInfo", the key DiamondDetailFragment reads in its onCreate.
        bundle.putSerializable("accountInfo", GsonConverter.getInstance().call(accountInfo, FundRecordListResp.DataBean.RecordListBean.class));
        currentInfoFragment.setArguments(bundle);
        // Animations must be set before add, because a transaction applies them only to operations
        // queued after the call. The last two are the pop animations, used when the back stack is
        // popped.
        fragmentTransaction.setCustomAnimations(
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit
        );
        // add, not replace, keeps the pager's fragments in place under the detail page.
        // addToBackStack lets Back or popBackStack remove the page again.
        fragmentTransaction.add(R.id.fl_account_detail, currentInfoFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    protected void showScoreFragment(FragmentTransaction fragmentTransaction, String accountInfo, Fragment currentInfoFragment) {
        Bundle bundle = new Bundle();
        // The steps match showRecordFragment, but the string is converted into a ScoreListBean,
        // the type CocoDetailFragment casts its argument to.
        bundle.putSerializable("accountInfo", GsonConverter.getInstance().call(accountInfo, CocoDetailsResp.DataBean.ScoreListBean.class));
        currentInfoFragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit
        );
        fragmentTransaction.add(R.id.fl_account_detail, currentInfoFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
