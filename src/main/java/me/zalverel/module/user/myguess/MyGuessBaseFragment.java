/*
 * Abstract base for a tabbed guess-list screen. When created it builds four localized tab titles,
 * and it inflates its layout only once and keeps it. It then finds the tab strip and the pager and
 * leaves content setup to the subclass. Every page change on the pager posts a MyGuessEvent on the
 * default EventBus.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import me.zalverel.bean.event.MyGuessEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的竞猜tab主界面
 */
public abstract class MyGuessBaseFragment extends Fragment {

    /**
     * Filled in onCreate from four string resources, so it is null until onCreate has run.
     */
    protected String[] tabTitles;

    protected SlidingTabLayout tabLayout;

    protected ViewPager viewPager;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = new String[]{
                getContext().getString(R.string.guessList_tab1),
                getContext().getString(R.string.guessList_tab2),
                getContext().getString(R.string.guessList_tab3),
                getContext().getString(R.string.guessList_tab4)
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated fragment view gets the same tree back and
        // initTabs and setupContent run only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_guess_main_fragment, container, false);
            initTabs();
            setupContent();
        }
        return rootView;
    }

    protected void initTabs() {
        // rootView must already be set here; the tab strip is looked up but not bound to the pager
        // in this class.
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.title_account);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new MyGuessEvent());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Called once, right after initTabs, so implementations can rely on tabLayout and viewPager
     * being found.
     */
    protected abstract void setupContent();
}
