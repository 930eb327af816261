/*
 * Binds each NavDB nav item into a recycler row: a rounded banner image whose height is set to a
 * third of its width after layout, the item's name and description, and a click handler that opens
 * the item's URL in X5CocoActivity. The item's style field is a JSON string that is read twice:
 * once for the "img" image URL, and again on click for a "style" value passed to the activity. A
 * click first goes through LoginChecker, and placeholders in the URL are filled from the uid and
 * token stored in SpUtils.
 */
package me.zalverel.module.guess.game.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.duokong.events.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.adapter.ViewHolder2;
import me.zalverel.bean.db.NavDB;
import me.zalverel.module.x5.X5CocoActivity;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NavAdapter extends BaseRecyclerAdapter<NavDB> {
    public NavAdapter(Context context, List<NavDB> data, ItemLayoutProvider<NavDB> layoutProvider) {
        super(context, data, layoutProvider);
    }

    @Override
    public void convert(ViewHolder2 holder, final NavDB item) {
        // A null item leaves the recycled row's views as they were.
        if (item == null) return;
        final RoundedImageView imageView = (RoundedImageView) holder.getView(R.id.imgIcon);

        // The image width is only known after layout, so the height is set in a one-shot global
        // layout listener.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // The height is 33% of the measured width, truncated; e.g. a 300 px wide image
                // becomes 99 px tall. The cast requires the image's parent to be a RelativeLayout.
                params1.height = (int) ((double) imageView.getWidth() * 0.33);
                imageView.setLayoutParams(params1);
                // Removing the listener stops it from running again on every later layout pass,
                // including the pass that this setLayoutParams call triggers.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        String imgUrl;
        String style = item.getStyle();
        // With empty or malformed style JSON no image is loaded. optString yields an empty string
        // when "img" is missing, and the error drawable is shown when a load fails.
        if (!TextUtils.isEmpty(style)) {
            try {
                JSONObject jsonObject = new JSONObject(style);
                imgUrl = jsonObject.optString("img");
                ImageLoader.getInstance().loadImageWithError(context, imgUrl, imageView, R.drawable.video_default_cover);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        holder.setText(R.id.tvName, item.getName());
        holder.setText(R.id.tvDescribe, item.getDescribe());

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils prefs2 = SpUtils.getInstance();
                String uid = (String) prefs2.get("uid", "");
                String token = (String) prefs2.get("token", "");
                // uid and token default to empty strings, so their placeholders become empty when
                // nothing is stored. A failing login check ends the click without navigating.
                if (!LoginChecker.check(context)) return;
                if (!TextUtils.isEmpty(item.getUrl())) {
                    // All spaces are stripped first, then {uid}, {token} and {nonceStr} are
                    // substituted. The nonce is the current epoch millisecond count as a decimal
                    // string.
                    String gameUrl = item.getUrl().replaceAll(" ", "");
                    if (gameUrl.contains("{uid}")) {
                        gameUrl = gameUrl.replace("{uid}", uid);
                    }
                    if (gameUrl.contains("{token}")) {
                        gameUrl = gameUrl.replace("{token}", token);
                    }
                    if (gameUrl.contains("{nonceStr}")) {
                        gameUrl = gameUrl.replace("{nonceStr}", System.currentTimeMillis() + "");
                    }
                    Intent intent = new Intent(context, X5CocoActivity.class);
                    intent.putExtra("url", gameUrl);
                    intent.putExtra("title", item.getName());
                    intent.putExtra("type", "game");
                    String detailStyle = item.getStyle();
                    // The "style" extra is added only when the style JSON parses. Items with an
                    // empty URL do nothing on click.
                    if (!TextUtils.isEmpty(detailStyle)) {
                        try {
                            JSONObject jObject = new JSONObject(detailStyle);
                            String style = jObject.optString("style");
                            intent.putExtra("style", style);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    context.startActivity(intent);
                }
            }
        });
    }
}
