/*
 * Builds a grid of toggle cells from a list of SeriesSelectBean options, four equal-width cells
 * per row. Each cell's selected state lives in its bean: a tap flips isSelect, recolours the cell
 * with showState and passes the new state to the listener. setSeriesSel rebuilds every row from
 * the beans, so it also shows selection changes made to them elsewhere.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.SeriesSelectBean;
import me.zalverel.util.DensityUtils;

/**
 * 串关方式选择（如 2串1、3串1），每行 COLUMNS 个，点击切换选中状态。
 */
public class SeriesSelectView extends LinearLayout {
    private static final int COLUMNS = 4;
    private SelectListener selectListener;

    public SeriesSelectView(Context context) {
        this(context, null);
    }

    public SeriesSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeriesSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setSeriesSel(List<SeriesSelectBean> options) {
        // Old rows are dropped first, so a second call replaces the grid instead of adding to it.
        removeAllViews();
        int margin = DensityUtils.dp2px(getContext(), 4);
        LinearLayout row = null;
        for (int i = 0; i < options.size(); i++) {
            // A new row starts at indices 0, 4, 8 and so on. E.g. 6 options give one full row and
            // a row of 2, whose cells keep a quarter width because of the weight sum.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final SeriesSelectBean bean = options.get(i);
            final TextView item = new TextView(getContext());
            item.setText(bean.getName());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(0, margin * 2, 0, margin * 2);
            showState(item, bean.isSelect());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is not exclusive: each tap toggles only this bean, so several
                    // options can be selected at once.
                    bean.setSelect(!bean.isSelect());
                    showState(item, bean.isSelect());
                    if (selectListener != null) {
                        selectListener.onSelectionChanged(bean.isSelect(), bean);
                    }
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(item, params);
        }
    }

    private void showState(TextView item, boolean selected) {
        item.setTextColor(getResources().getColor(selected ? R.color.white : R.color.color_333333));
        item.setBackgroundColor(getResources().getColor(selected ? R.color.color_067ee7 : R.color.color_F3F3F3));
    }

    public interface SelectListener {
        void onSelectionChanged(boolean selected, SeriesSelectBean bean);
    }
}
