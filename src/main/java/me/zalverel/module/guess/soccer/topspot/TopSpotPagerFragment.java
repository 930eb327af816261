/*
 * Shows three ranking pages in a ViewPager and keeps a RadioGroup of tabs in step with it both
 * ways: checking a tab moves the pager, and swiping to a page clicks the matching tab. The root
 * view is inflated and wired once per fragment instance and reused on later onCreateView calls,
 * but the page list and adapter are rebuilt every time. Each page gets an int "rankType" argument
 * (1, 3 or 4) that the page fragments read in their onCreate. The back image pops the host
 * activity's fragment back stack.
 */
package me.zalverel.module.guess.soccer.topspot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.module.BaseFragment;

public class TopSpotPagerFragment extends BaseFragment
		implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabGroup;
	private ViewPager viewPager;

	/**
	 * Reused across onCreateView calls and emptied at the start of setupPages, so a second call
	 * rebuilds three pages instead of growing to six.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private View rootView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating only when rootView is null keeps the same views and listeners when the
		// fragment's view is recreated. initView must run before setupPages because setupPages
		// uses the viewPager that initView looks up.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_top_spot, container, false);
			initView();
		}
		setupPages();
		return rootView;
	}

	private void setupPages() {
		fragments.clear();
		addPage(new TopSpotOneFragment(), 1);
		addPage(new TopSpotTwoFragment(), 3);
		addPage(new TopSpotThreeFragment(), 4);
		// The pages are nested inside this fragment, so they go through the child fragment manager
		// rather than the activity's.
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, null);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * The arguments bundle has to be set here, before the adapter attaches the fragment. The key
	 * "rankType" must match the key the page fragments read.
	 */
	private void addPage(Fragment fragment, int rankType) {
		Bundle bundle = new Bundle();
		bundle.putInt("rankType", rankType);
		fragment.setArguments(bundle);
		fragments.add(fragment);
	}

	@Override
	protected void initView() {
		rootView.findViewById(R.id.img_back).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.top_rate);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_topRate);
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_topRate);
		tabGroup.setOnCheckedChangeListener(this);
		viewPager.addOnPageChangeListener(this);
		// Clicking the first radio button checks it, which fires onCheckedChanged and sets the
		// pager to page 0. Tab order in the group must match page order.
		tabGroup.getChildAt(0).performClick();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each tab id to a page index (0 to 2). Any other id leaves the pager unchanged.
		switch (checkedId) {
		case R.id.rb_topRate1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_topRate2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rb_topRate3:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The page position is used as a child index in the RadioGroup, so the group must hold
		// exactly one button per page, in page order. The resulting onCheckedChanged sets the
		// pager to the page it is already on.
		tabGroup.getChildAt(position).performClick();
    }

	@Override
	public void onClick(View v) {
		// getActivity() returns null once the fragment is detached, so the back click does nothing
		// in that state.
		if(getActivity()!=null){
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

}
