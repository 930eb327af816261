/*
 * Draws a horizontal row of daily check-in markers as a custom view, with one circle per entry
 * joined by two-colour line segments, day labels below and gift icons above certain days. init
 * reads eight colours from styled attributes, decodes the two gift bitmaps and derives sizes from
 * density and screen size, and it runs once from every constructor. setStatusList stores the list
 * and selected index and then invalidates. onDraw walks the list and draws every entry's circle,
 * gift, connecting line and label from that shared state, and draws nothing while the list is null
 * or empty.
 */
package me.zalverel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.ViewAttrs;
import me.zalverel.util.DensityUtils;

public class TaskLoginView extends View {
    private Paint textPaint;                    // 日期文字画笔
    private Paint leftLinePaint;                // 状态线左侧画笔
    private Paint rightLinePaint;               // 状态线右侧画笔
    private Paint circlePaint;                  // 圆圈画笔
    private Paint bitmapPaint;                  // 礼盒图标画笔

    int finishedCircleColor;            // 已完成圈点颜色
    int unfinishedCircleColor;          // 未完成圈点颜色
    int finishedTextColor;              // 已完成文本颜色
    int unfinishedTextColor;            // 未完成文本颜色
    int finishedLineColor;              // 已完成签到连线颜色
    int unfinishedLineColor;            // 未完成签到连线颜色
    int finishedGiftColor;              // 已领取礼物颜色
    int unfinishedGiftColor;            // 未领取礼物颜色

    private float circleRadius;         // 内圆半径
    private float ringRadius;           // 外圆半径
    private float innerDotRadius;       // 内小点范围
    private float itemSpacing;          // 宫格间距
    private float topPadding;           // 顶部padding
    private float dayTextSize = 17;     // 日期文字大小
    private float smallTextSize = 14;   // 签到数字字大小
    private float lineWidth = 4;        // 线条宽度
    private float centerY = 100;        // 格子中间线 Y 坐标
    private float bitmapHeight;         // 礼盒高度
    private float textGap;              // 日期文字距圈距离

    private int ringWidthDefault=5;         // 外环宽度默认值
    private int strokeWidthDefault=2;       // 画笔线宽度默认值
    int dayCount = 7;                       // 签到天数

    private Bitmap giftOpenBitmap;          // 礼盒图标
    private Bitmap giftCloseBitmap;         // 礼盒图标
    private int selectedIndex = -1;         //当前选中位置
    private int viewHeight;                 //View总高度。

    private List<LoginTaskStatus> statusList =null;

    public TaskLoginView(Context context) {
        super(context);
        init(context, null);
    }

    public TaskLoginView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context, attrs);
    }

    public TaskLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void init(Context context,AttributeSet attrs) {
        // Colours are read by position in the style array, and each falls back to either an opaque
        // or a slightly transparent default; note that the finished line colour comes from index 3
        // and the unfinished one from index 2.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, ViewAttrs.StyleAttrs.TaskLogin);
        finishedCircleColor = attrsArray.getColor(0, Color.argb(255, 254, 242, 51));
        unfinishedCircleColor = attrsArray.getColor(1, Color.argb(230, 255, 255, 255));
        finishedTextColor = attrsArray.getColor(6, Color.argb(255, 254, 242, 51));
        unfinishedTextColor = attrsArray.getColor(7, Color.argb(230, 255, 255, 255));
        finishedLineColor = attrsArray.getColor(3, Color.argb(255, 254, 242, 51));
        unfinishedLineColor = attrsArray.getColor(2, Color.argb(230, 255, 255, 255));
        finishedGiftColor = attrsArray.getColor(5, Color.argb(255, 254, 242, 51));
        unfinishedGiftColor = attrsArray.getColor(4, Color.argb(230, 255, 255, 255));

        giftOpenBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_task_gift_open);
        giftCloseBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_task_gift_close);

        circleRadius=DensityUtils.dpToPx(context,5.0f);
        innerDotRadius=DensityUtils.dpToPx(context,4.0f);
        ringRadius=DensityUtils.dpToPx(context,8.0f);
        textGap=DensityUtils.dpToPx(context,5.0f);
        topPadding=DensityUtils.dpToPx(context,12.0f);
        // 缩放字体大小
        int screenWidth = DensityUtils.getScreenWidth(context);
        int screenHeight = DensityUtils.getScreenHeight(context);
        // Font scaling is relative to a 480x800 reference screen and keeps the smaller ratio; for
        // example, 1080x1920 gives min(2.25, 2.4) = 2.25, so the day text becomes 17 * 2.25 =
        // 38.25.
        float scaleX = screenWidth / 480.0f;
        float scaleY = screenHeight / 800.0f;
        float scale = Math.min(scaleX, scaleY);
        dayTextSize = dayTextSize * scale;
        smallTextSize = smallTextSize * scale;

        lineWidth= DensityUtils.dpToPx(context, 2.0f);
        // The taller of the two gift bitmaps reserves room above the circles, so centerY leaves
        // space for the icon, the ring radius and the ring and stroke widths.
        bitmapHeight=giftOpenBitmap.getHeight()>giftCloseBitmap.getHeight()?giftOpenBitmap.getHeight():giftCloseBitmap.getHeight();
        centerY = bitmapHeight+ringRadius+ringWidthDefault+strokeWidthDefault;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(0);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(dayTextSize);

        leftLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftLinePaint.setStyle(Paint.Style.FILL);

        rightLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightLinePaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setTextSize(smallTextSize);
        //计算格子间距
        itemSpacing =screenWidth/dayCount;
    }

    public int getViewHeight(){
        return viewHeight;
    }

    // 更新签到状态与当前选中位置
    public void setStatusList(List<LoginTaskStatus> statusList, int selectedIndex) {
        this.statusList = statusList;
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    /**
     * Places the icon centred on x with its bottom at the top of the outer ring (centerY -
     * ringRadius - ringWidthDefault). A positive lineYHalf moves it down, which lets it sit closer
     * to the smaller solid circles.
     */
    public void drawGiftIcon(Canvas canvas,float x,float lineYHalf,Bitmap iconBitmap){
        if(iconBitmap==null)return;
        float bootomLineY=(centerY-ringRadius-ringWidthDefault)+lineYHalf;
        bitmapPaint.setStyle(Paint.Style.STROKE);
        bitmapPaint.setStrokeWidth(strokeWidthDefault);
        canvas.drawBitmap(iconBitmap,x-iconBitmap.getWidth()/2,bootomLineY-iconBitmap.getHeight(),bitmapPaint);
    }

    // 核心绘制内容
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.statusList == null || this.statusList.size() == 0) { return; }
        float centerX = 0;
        for (int i = 0; i < this.statusList.size(); i++) {
            String day = this.statusList.get(i).getDay();
            // The selected entry gets a prefix on its label, and a different prefix is used when
            // the selection is the first entry.
            if(selectedIndex==0&&i==0){
                day="第"+day;
            }else if(i==selectedIndex){
                day="连续"+day;
            }
            /*计算每次偏移距离 X*/
            if (i == 0) {
                centerX = this.itemSpacing / 2;
            } else {
                centerX += this.itemSpacing;
            }
            /*根据是 否完成设置画笔颜色*/
            if (this.statusList.get(i).isFinish()) {
                textPaint.setColor(this.finishedTextColor);//文字
                circlePaint.setColor(this.finishedCircleColor);
                // For a finished entry, the line to the next entry is fully in the finished colour
                // only if the next entry is also finished. Otherwise the left half stays finished
                // and the right half switches to the unfinished colour, and this also applies to
                // the last entry.
                if (i+1<this.statusList.size()&&this.statusList.get(i+1).isFinish()) {
                    leftLinePaint.setColor(this.finishedLineColor);
                    rightLinePaint.setColor(this.finishedLineColor);
                } else {
                    if(this.statusList.get(i).isFinish()){
                        leftLinePaint.setColor(this.finishedLineColor);
                    }else {
                        leftLinePaint.setColor(unfinishedLineColor);
                    }
                    rightLinePaint.setColor(unfinishedLineColor);
                }

            } else {
                textPaint.setColor(this.unfinishedTextColor);
                circlePaint.setColor(this.unfinishedCircleColor);
                leftLinePaint.setColor(this.unfinishedLineColor);
                rightLinePaint.setColor(this.unfinishedLineColor);
            }

            /*画圆*/
            float circleX = 0;
            float ringLength;
            // The first entry, the selected entry and index 6 get an outer ring with a filled
            // inner dot. ringLength is 0 only for entries before the selection, and it moves the
            // line start out past the ring's stroke.
            if(i==0||i==selectedIndex||i==6){//首日，当前日，和最后一天画圆环
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(ringWidthDefault);
                canvas.drawCircle(centerX, centerY, ringRadius, circlePaint);
                // 横线起点是否让出环宽
                ringLength = i+1<=selectedIndex ? 0 : ringWidthDefault;
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setStrokeWidth(0);
                canvas.drawCircle(centerX, centerY, innerDotRadius, circlePaint);
                circleX = centerX + ringRadius + (ringLength) / 2;
            }else{//正常实心圆
                // Other entries up to the selection are filled solid dots; later ones are hollow
                // rings stroked at the ring width. In both cases circleX marks where the
                // connecting line starts.
                if(i<=selectedIndex){
                    circlePaint.setStyle(Paint.Style.FILL);
                    ringLength = 0;
                }else{
                    circlePaint.setStyle(Paint.Style.STROKE);
                    ringLength=ringWidthDefault;
                }
                circlePaint.setStrokeWidth(ringLength);
                canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
                circleX = centerX + circleRadius + (ringLength) / 2;
            }
            /*画礼盒*/
            if(i==2||i==6){
                if(i==selectedIndex||i==6){
                    drawGiftIcon(canvas, centerX, 0,i>selectedIndex?giftCloseBitmap:giftOpenBitmap);
                }else{
                    drawGiftIcon(canvas, centerX, ringRadius- innerDotRadius,i>selectedIndex?giftCloseBitmap:giftOpenBitmap);
                }
            }
            /*画横线*/
            float linextmp = centerX + itemSpacing - circleRadius;
            if(i+1==0||i+1==selectedIndex||i+1==6){
                linextmp -=(ringRadius-circleRadius);
            }
            // No line follows the last entry. Each line is split at its midpoint so the left and
            // right paints can colour the two halves separately.
            if(i<statusList.size()-1){
                canvas.drawRect(circleX, centerY - lineWidth / 2, (circleX + linextmp) / 2, centerY + this.lineWidth / 2, leftLinePaint);
                canvas.drawRect((circleX + linextmp) / 2, centerY - lineWidth / 2, linextmp, centerY + this.lineWidth / 2, rightLinePaint);
            }
            /*绘制第几天文本*/
            float tw1 = textPaint.measureText(day);
            // The label is centred horizontally on the entry, and its baseline sits below the ring
            // by one text size plus textGap.
            canvas.drawText(day, centerX - (tw1 / 2.0f), centerY+ringRadius + this.dayTextSize + textGap, textPaint);
        }
    }
}
