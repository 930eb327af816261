/*
 * Builds a gift banner in code: a round avatar, name and gift lines, a gift image and a count,
 * starting invisible. setGift fills the texts and starts both image loads. play sets the count,
 * slides the row in from one screen width to the left and schedules the hide runnable, which fades
 * the banner out and then makes it invisible. Each play cancels the pending hide and any running
 * fade, so back-to-back gifts extend the display.
 */
package me.zalverel.views.gif;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;

import de.hdodenhof.circleimageview.CircleImageView;
import me.zalverel.bean.GiftInfoBean;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.ImageLoader;

/**
 * 直播间送礼提示条：头像、昵称、“送出 礼物名”、礼物图片和数量，从左侧滑入，停留后淡出。
 */
public class GiftItemView extends LinearLayout {
    /**
     * Milliseconds from the start of the slide-in to the start of the 300 ms fade, so the banner
     * is gone about 3.3 s after play.
     */
    private static final long SHOW_TIME = 3000;

    private CircleImageView headImage;
    private TextView nameText;
    private TextView giftText;
    private ImageView giftImage;
    private TextView countText;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the listener keeps later slides on the same view animator from
                    // hiding the view when they end.
                    animate().setListener(null);
                    setVisibility(INVISIBLE);
                }
            });
        }
    };

    public GiftItemView(Context context) {
        this(context, null);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DensityUtils.dp2px(context, 36);
        headImage = new CircleImageView(context);
        addView(headImage, new LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(DensityUtils.dp2px(context, 6), 0, DensityUtils.dp2px(context, 6), 0);
        nameText = newText(context, 13, getResources().getColor(R.color.white));
        giftText = newText(context, 12, getResources().getColor(R.color.color_FF7800));
        texts.addView(nameText);
        texts.addView(giftText);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        giftImage = new ImageView(context);
        giftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(giftImage, new LayoutParams(size, size));
        countText = newText(context, 18, getResources().getColor(R.color.color_FF7800));
        addView(countText);
        // INVISIBLE rather than GONE, so the banner keeps its space in the layout while hidden.
        setVisibility(INVISIBLE);
    }

    private TextView newText(Context context, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setShadowLayer(2, 1, 1, Color.parseColor("#66000000"));
        textView.setSingleLine(true);
        return textView;
    }

    public void setGift(GiftInfoBean.DataBean.ListBean gift) {
        nameText.setText(gift.getName());
        // A null gift name shows only the prefix rather than the word null.
        giftText.setText("送出 " + (gift.getGoods_name() == null ? "" : gift.getGoods_name()));
        ImageLoader.getInstance().loadImage(getContext(), gift.getPic(), headImage);
        ImageLoader.getInstance().loadImage(getContext(), gift.getGiftImageUrl(), giftImage);
    }

    /**
     * 播放送礼动画
     *
     * @param count 礼物数量
     */
    public void play(int count) {
        countText.setText(" x" + count);
        removeCallbacks(hide);
        // Dropping the listener before cancelling stops a half-done fade from hiding the view
        // right after it is shown again; alpha is then reset to full.
        animate().setListener(null).cancel();
        setVisibility(VISIBLE);
        setAlpha(1f);
        // Starting one full screen width to the left keeps the banner off screen until it slides
        // in over 400 ms.
        setTranslationX(-getResources().getDisplayMetrics().widthPixels);
        animate().translationX(0f).setDuration(400);
        postDelayed(hide, SHOW_TIME);
    }

    public void startGiftAnim(int count) {
        play(count);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending hide so it cannot run after the view leaves the window.
        removeCallbacks(hide);
    }
}
