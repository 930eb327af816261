/*
 * Shows a first-run guide that pages through four full-screen images in a ViewPager, with a circle
 * indicator bound to the pager. When the page changes, the enter text switches to the finish label
 * on the last page. Tapping that text, or the last image, stores false under "GuideFirst" through
 * SpUtils, starts MainActivity and finishes this activity. The back key is swallowed, so the guide
 * can only be left through those taps.
 */
package me.zalverel.hci;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.util.SpUtils;
import me.zalverel.views.CirclePageIndicator;

public class GuideActivity extends BaseAppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    CirclePageIndicator pageIndicator;
    TextView enterText;
    ViewPager viewPager;
    GuidePagerAdapter pagerAdapter;
    /**
     * The length of this array sets the page count and decides which page counts as the last one.
     */
    private int[] guideImages = {
            R.drawable.ico_guide1,
            R.drawable.ico_guide2,
            R.drawable.ico_guide3,
            R.drawable.ico_guide4,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_guide_ui);
        initViews();
    }

    public void initViews() {
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        enterText = (TextView) findViewById(R.id.textEnter);
        // Page callbacks are registered on the indicator, and the indicator is bound to the pager
        // a few lines below.
        pageIndicator.setOnPageChangeListener(this);
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.notifyDataSetChanged();
        enterText.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgGuide:
            case R.id.textEnter:
                // The flag is written before MainActivity starts. Then finish removes the guide
                // from the back stack.
                SpUtils.getInstance().put("GuideFirst", false);
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                GuideActivity.this.startActivity(intent);
                GuideActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int selPage) {
        // With four images, page 3 shows completeStr and pages 0 to 2 show jumpStr.
        if (selPage == guideImages.length - 1) {
            enterText.setText(R.string.completeStr);
        } else {
            enterText.setText(R.string.jumpStr);
        }
    }

    //禁用返回键

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the guide
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPageView(container, position);
            return view;
        }

        @Override
        public int getCount() {
            // A null array would give zero pages.
            return guideImages == null ? 0 : guideImages.length;
        }

        /**
         * @param container view的容器，即ViewPager
         * @param position  当前创建的view在整个视图的位置
         * @return
         */
        public View createPageView(ViewGroup container, int position) {
            ImageView view = new ImageView(GuideActivity.this);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The position tag is set on every page. In this file, only the last page also gets a
            // click target.
            view.setTag(position);
            view.setImageResource(guideImages[position]);
            // 立即体验按钮
            if (position == guideImages.length - 1) {
                // The last image reuses the imgGuide id, so onClick treats a tap on it the same
                // way as a tap on textEnter.
                view.setId(R.id.imgGuide);
                view.setOnClickListener(GuideActivity.this);
            }
            // Every page must be attached here, because destroyItem removes the same view and
            // isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so a simple reference comparison is
            // enough.
            return arg0 == arg1;
        }
    }

}
