/*
 * bindBanners finds the fragment's ListView and copies the banner records. On its first successful
 * call it creates a 120 dp Banner and adds it as the list's header view. Later calls only swap the
 * images and restart it. A click looks up the record at the clicked position in that copy and
 * posts a MessageFragmentEvent AD_WEB carrying JSON with the ad's link and title. The image urls
 * and the records must line up by index for a click to open the right ad.
 */
package me.zalverel.module.guess.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.duokong.events.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.module.BaseFragment;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.GlideBannerLoader;

/**
 * 竞猜赛事列表的 banner 条：作为列表头显示，点击打开广告页
 */
public class EventListHelper implements OnBannerListener {
    private Activity activity;
    private BaseFragment fragment;
    private Banner banner;
    private List<BannerInfoDB> bannerData = new ArrayList<>();

    public EventListHelper(Activity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void bindBanners(List<String> urls, List<BannerInfoDB> data) {
        // Returning here skips the clear below, so an empty or null url list leaves the previous
        // banner and its records in place.
        if (urls == null || urls.isEmpty() || activity == null || fragment.getView() == null) {
            return;
        }
        // The cast requires the view with id listView in the fragment's layout to be a ListView.
        ListView listView = (ListView) fragment.getView().findViewById(R.id.listView);
        if (listView == null) {
            return;
        }
        bannerData.clear();
        if (data != null) {
            bannerData.addAll(data);
        }
        // The banner is built once and kept in the field, because each addHeaderView call would
        // add another header to the list.
        if (banner == null) {
            banner = new Banner(activity);
            // A ListView header needs AbsListView.LayoutParams. The height is 120 dp converted to
            // pixels for the activity's density.
            banner.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(activity, 120)));
            banner.setImageLoader(new GlideBannerLoader());
            banner.setOnBannerListener(this);
            listView.addHeaderView(banner);
        }
        banner.setImages(urls);
        banner.start();
    }

    /**
     * Same as bindBanners, including its early returns.
     */
    public void updateBanner(List<String> urls, List<BannerInfoDB> data) {
        bindBanners(urls, data);
    }

    @Override
    public void OnBannerClick(int position) {
        // Positions past the copied records do nothing. For example, with 3 urls but 2 records,
        // clicking the third image opens nothing.
        if (position >= bannerData.size()) {
            return;
        }
        BannerInfoDB info = bannerData.get(position);
        String link = info.getAdLink();
        // Only links containing "http" somewhere are opened; a null link or any other link is
        // ignored.
        if (link == null || !link.contains("http")) {
            return;
        }
        try {
            // The JSON uses the same three keys MessageBean holds: location is the ad link, title
            // is the ad title, and style is always "default".
            JSONObject json = new JSONObject();
            json.put("location", link);
            json.put("title", info.getAdTitle());
            json.put("style", "default");
            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.AD_WEB, json.toString()));
        } catch (JSONException e) {
            // If building the JSON fails, the error is only printed and no event is posted.
            e.printStackTrace();
        }
    }
}
