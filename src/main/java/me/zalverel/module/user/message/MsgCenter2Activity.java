/*
 * Message centre screen with a three-tab pager, each tab holding a different message-list
 * fragment. onCreate must call initView before setupPager, because setupPager uses the pager and
 * tab layout that initView looks up. Selecting a tab asks the fragment at that position to reload
 * with loadData(true).
 */
package me.zalverel.module.user.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.hci.HciActivity;
import me.zalverel.views.DoNotSlipViewPager;

/*
* 消息中心*/
public class MsgCenter2Activity extends HciActivity implements View.OnClickListener {
    /**
     * Pager pages in insertion order; the tab listener indexes this list by tab position, so
     * setupPager's order defines positions 0, 1 and 2.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private DoNotSlipViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center2);
        initView();
        setupPager();
    }

    /*初始化pager的fragment*/
    private void setupPager() {
        // One title per page, all empty.
        String[] titles = new String[]{"", "", ""};
        // Each fragment gets its own "type" argument ("-1", "1" or "0") through addFragment before
        // the adapter is built from the list.
        addFragment(new MultiTypeMessageFragment(),"-1");
        addFragment(new SingleTypeMessageFragment(),"1");
        addFragment(new OtherTypeMessageFragment(),"0");
        TabPagerAdapter adapterPay = new TabPagerAdapter(getSupportFragmentManager(), fragments,null);
        viewPager.setAdapter(adapterPay);
        tabLayout.setViewPager(viewPager, titles);
    }

    private void addFragment(Fragment fragment, String type){
        Bundle args = new Bundle();
        args.putString("type",type);
        fragment.setArguments(args);
        fragments.add(fragment);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.ivBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.msgTitle);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabMsg);
        viewPager = (DoNotSlipViewPager) findViewById(R.id.vpMsg);
        viewPager.setIsCanScroll(false);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The instanceof checks pick the concrete class because loadData is called on each
                // fragment's own type.
                Fragment f = fragments.get(position);
                if (f instanceof MultiTypeMessageFragment) {
                    MultiTypeMessageFragment f1 = (MultiTypeMessageFragment) f;
                    f1.loadData(true);
                } else if (f instanceof OtherTypeMessageFragment) {
                    OtherTypeMessageFragment f1 = (OtherTypeMessageFragment) f;
                    f1.loadData(true);
                } else if (f instanceof SingleTypeMessageFragment) {
                    SingleTypeMessageFragment f1 = (SingleTypeMessageFragment) f;
                    f1.loadData(true);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
