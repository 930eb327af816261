/*
 * Quantity stepper built in code from three text cells: minus, the current count, and plus. The
 * count lives only as the text of the middle cell and is read back with getCount. Every change
 * goes through setTvContentText, so refreshButtons can enable or grey out minus (count above 1)
 * and plus (count below stock). Taps change the count by one and report the new value to the
 * listener; setTvContentText and setStock do not notify it.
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

import me.zalverel.util.DensityUtils;

/**
 * 商品数量加减控件：减号、数量、加号，数量在 1 到库存之间。
 */
public class AddGoodsLayout extends LinearLayout implements View.OnClickListener {
    private TextView minusText;
    private TextView contentText;
    private TextView addText;
    /**
     * Upper bound for plus; it starts unbounded, so plus stays enabled until setStock is called.
     */
    private int stock = Integer.MAX_VALUE;
    private GoodsCountListener listener;

    public AddGoodsLayout(Context context) {
        this(context, null);
    }

    public AddGoodsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddGoodsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        minusText = addCell("-", 30);
        contentText = addCell("1", 44);
        addText = addCell("+", 30);
        minusText.setOnClickListener(this);
        addText.setOnClickListener(this);
    }

    private TextView addCell(String text, int widthDp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(getResources().getColor(R.color.color_333333));
        view.setBackgroundColor(getResources().getColor(R.color.color_F3F3F3));
        LayoutParams params = new LayoutParams(DensityUtils.dp2px(getContext(), widthDp), DensityUtils.dp2px(getContext(), 28));
        params.leftMargin = DensityUtils.dp2px(getContext(), 1);
        addView(view, params);
        return view;
    }

    /**
     * This overload takes a GoodsCountListener; it only stores the quantity callback and leaves
     * the cells' click handling as it is.
     */
    public void setOnClickListener(GoodsCountListener listener) {
        this.listener = listener;
    }

    public void setTvContentText(String text) {
        contentText.setText(text);
        refreshButtons();
    }

    /**
     * 最大购买数量
     */
    public void setStock(int stock) {
        this.stock = stock;
        // Only a positive stock clamps the shown count down; with stock 0 or less the count stays
        // and refreshButtons simply disables plus. E.g. count 5 and setStock(3) show 3 and disable
        // plus.
        if (getCount() > stock && stock > 0) {
            setTvContentText(String.valueOf(stock));
        } else {
            refreshButtons();
        }
    }

    /**
     * Any text that is not an integer, such as an empty string passed to setTvContentText, counts
     * as 1.
     */
    private int getCount() {
        try {
            return Integer.parseInt(contentText.getText().toString());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private void refreshButtons() {
        int count = getCount();
        minusText.setEnabled(count > 1);
        addText.setEnabled(count < stock);
        minusText.setTextColor(getResources().getColor(count > 1 ? R.color.color_333333 : R.color.color_cccccc));
        addText.setTextColor(getResources().getColor(count < stock ? R.color.color_333333 : R.color.color_cccccc));
    }

    @Override
    public void onClick(View v) {
        int count = getCount();
        // A tap at a limit returns without touching the text or calling the listener.
        if (v == minusText && count > 1) {
            count--;
        } else if (v == addText && count < stock) {
            count++;
        } else {
            return;
        }
        setTvContentText(String.valueOf(count));
        if (listener != null) {
            // The count is passed as the same string the middle cell shows.
            listener.onQuantityChange(String.valueOf(count));
        }
    }

    /**
     * 数量变化回调；实现者覆写 onQuantityChange、setQuantity 或 onCountChanged 中的任意一个。
     */
    public interface GoodsCountListener {
        default void onQuantityChange(String count) {
            setQuantity(count);
        }

        default void setQuantity(String count) {
            onCountChanged(count);
        }

        default void onCountChanged(String count) {
        }
    }
}
