// Stand-in for the app's copy of MultiImageSelector, me.nereo.multi_image_selector.MultiPreviewActivity (image picker library, not served by any registry):
// pages through the images in the "preview" extra (file paths or URLs), starting at "position".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class MultiPreviewActivity extends Activity {
    public static final String EXTRA_PREVIEW = "preview";
    public static final String EXTRA_POSITION = "position";

    private ArrayList<String> paths;
    private TextView indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = getIntent().getStringArrayListExtra(EXTRA_PREVIEW);
        if (paths == null) {
            paths = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PreviewAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        root.addView(indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        if (position > 0 && position < paths.size()) {
            pager.setCurrentItem(position, false);
        }
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        indexView.setText(paths.isEmpty() ? "" : (position + 1) + "/" + paths.size());
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(MultiPreviewActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = paths.get(position);
            if (path.startsWith("http://") || path.startsWith("https://")) {
                Glide.with(MultiPreviewActivity.this).load(path).into(image);
            } else {
                Glide.with(MultiPreviewActivity.this).load(new File(path)).into(image);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
