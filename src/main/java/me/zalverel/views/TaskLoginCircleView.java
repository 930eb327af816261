/*
 * Draws a row of day circles for a sign-in streak: each status entry gets a circle, filled with
 * the selected color when finished and the unselected color otherwise, with its bean count in
 * white inside and a day label underneath. Sizes are unknown until the first global layout, so
 * init registers a one-shot listener that derives column width, radius, gap and scaled text size
 * from the measured width and screen size, creates both paints, and then resizes the view's height
 * to fit. Callers feed data through updateStatusList, which records the last finished index and
 * triggers a redraw.
 */
package me.zalverel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.List;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.ViewAttrs;
import me.zalverel.util.DensityUtils;

public class TaskLoginCircleView extends View {
    Paint textPaint;
    Paint circlePaint;
    private float circleRadius; // 圆半径
    private float gap;          // 间隔
    private float itemWidth;    // 每个条格子宽度
    private float textSize=15;      // 字体大小

    int selectedColor;          // 选中颜色
    int unselectedColor;        // 未选中颜色

    /**
     * Number of columns the measured width is split into; the drawing loop itself runs over every
     * list entry, so positions assume no more entries than this.
     */
    int dayCount = 7;           // 天数
    /**
     * Stays -1 until updateStatusList finds a finished entry; a later call with no finished
     * entries keeps the previous value.
     */
    private int selectedIndex = -1; //当前选中位置

    private List<LoginTaskStatus> statusList =null;


    public TaskLoginCircleView(Context context) {
        super(context);
        init(context, null);
    }

    public TaskLoginCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TaskLoginCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(final Context context, AttributeSet attrs) {
        // Indices 0 and 1 of the TaskLogin attribute set give the finished and unfinished circle
        // colors, with the argb values here as defaults.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, ViewAttrs.StyleAttrs.TaskLogin);
        selectedColor = attrsArray.getColor(0, Color.argb(255, 214, 51, 46));
        unselectedColor = attrsArray.getColor(1, Color.argb(255, 204, 204, 204));

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the sizing below runs once; a second run would multiply
                // textSize by the scale again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 待view加载完毕, 再获取宽高
                itemWidth = getWidth() / dayCount;
                // getWidth() / dayCount is integer division before widening, e.g. width 1080 gives
                // 154; leaving a 5 dp margin on each side at density 3 (15 px) yields radius (154
                // - 30) / 2 = 62.
                circleRadius = (itemWidth - 2 * DensityUtils.dpToPx(context, 5)) / 2;
                gap = DensityUtils.dpToPx(context, 2);
                // 缩放字体大小
                float scaleX = DensityUtils.getScreenWidth(context) / 480.0f;
                // Text is scaled against a 480 x 800 reference using the smaller ratio, e.g. a
                // 1080 x 1920 screen gives min(2.25, 2.4) = 2.25 and turns 15 into 33.75.
                float scaleY = DensityUtils.getScreenHeight(context) / 800.0f;
                float scale = Math.min(scaleX, scaleY);
                textSize = textSize * scale;

                // Both paints are created here rather than in init, so drawing a non-empty list
                // relies on this listener having run.
                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setStrokeWidth(0);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextSize(textSize);

                circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // The cast requires the parent to supply LinearLayout.LayoutParams. Height covers
                // the circle diameter, 1.3 text sizes for the label and the gap; with the numbers
                // above, 124 + 43.875 + 6 truncates to 173 px.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.height = (int) (2 * circleRadius + 1.3 * textSize + gap);
                setLayoutParams(params);
            }
        });
    }

    // 更新签到状态
    public int updateStatusList(List<LoginTaskStatus> statusList) {
        this.statusList = statusList;
        // Scans from the end so the last finished entry wins, e.g. finished flags [true, true,
        // false, true] give 3, which is returned after requesting a redraw.
        for (int i = statusList.size() - 1; i >= 0; i--) {
            if (statusList.get(i).isFinish()) {
                this.selectedIndex = i;
                break;
            }
        }
        this.invalidate();
        return this.selectedIndex;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.statusList == null || this.statusList.size() == 0) { return; }

        float centerX = 0;
        for (int i = 0; i < this.statusList.size(); i++) {
            String day = "第" + this.statusList.get(i).getDay();

            // Column centers step by itemWidth from half a column, so entry i sits at (i + 0.5) *
            // itemWidth, e.g. 77, 231, 385 for 154 px columns.
            if (i == 0) {
                centerX = this.itemWidth / 2;
            } else {
                centerX += this.itemWidth;
            }

            if (this.statusList.get(i).isFinish()) {
                circlePaint.setColor(selectedColor);
            } else {
                circlePaint.setColor(unselectedColor);
            }
            // The circle's center y equals its radius, so it touches the top edge of the view.
            canvas.drawCircle(centerX, circleRadius, circleRadius, circlePaint);

            textPaint.setColor(Color.parseColor("#FFFFFF"));
            // The bean count is centered by half its measured width; adding a third of the text
            // size to the circle center lowers the baseline so the digits sit roughly mid-circle.
            float tw1 = textPaint.measureText(this.statusList.get(i).getTaskBean() + "");
            canvas.drawText(this.statusList.get(i).getTaskBean() + "", centerX -(tw1/2.0f),
                    circleRadius + textSize/3, textPaint);

            textPaint.setColor(Color.parseColor("#333333"));
            float tw2 = textPaint.measureText(day);
            // The label baseline sits one text size plus the gap below the circle's bottom, within
            // the 1.3 text sizes reserved in the layout listener.
            canvas.drawText(day, centerX -(tw2/2.0f), 2 * circleRadius + textSize + gap, textPaint);
        }
    }
}
