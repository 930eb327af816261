/*
 * A two-tab message navigation bar: the constructor inflates the tab layout and findViews caches
 * the tab containers, their labels and their unread-count labels. setCheckItem recolours the
 * labels so one tab is highlighted, and setUnreadCounts formats the bracketed counts. The
 * TabListener overload of setOnClickListener makes a tap recolour the tabs first and then notify
 * the listener. An underline view is sized once after the first layout pass but is hidden.
 */
package me.zalverel.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duokong.events.R;

/**
 * Function:消息导航栏
 */
public class MsgNavView extends RelativeLayout {

    private TextView notice1Text;
    private View notice1View;
    private TextView notice2Text;
    private View notice2View;
    private TextView unread1Text;
    private TextView unread2Text;
    private View lineView;
    /**
     * Width of the first tab, recorded in the one-time layout callback; it stays 0 until the first
     * layout pass has run.
     */
    private int noticeWidth;

    private int checkedIndex = -1;

    public MsgNavView(Context context) {
        this(context, null);
    }

    public MsgNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.msg_nav, this, true);

        findViews();
    }

    private void findViews() {
        notice1View = findViewById(R.id.viewNotice1);
        notice1Text = (TextView) findViewById(R.id.textNotice1);
        unread1Text = (TextView) findViewById(R.id.tvUnReadNotice1);

        notice2View = findViewById(R.id.viewNotice2);
        notice2Text = (TextView) findViewById(R.id.textNotice2);
        unread2Text = (TextView) findViewById(R.id.tvUnReadNotice2);

        lineView = findViewById(R.id.viewLine);
        // Widths are 0 before layout, so sizing the underline waits for the first global layout
        // pass. The listener removes itself first, so later layouts never resize the line again.
        notice1View.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                notice1View.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                LayoutParams layoutParams = (LayoutParams) lineView.getLayoutParams();
                // The line takes the first tab's width minus its own horizontal margins, e.g. a
                // 360px tab with 20px margins on each side gives a 320px line.
                layoutParams.width = notice1View.getWidth() - layoutParams.leftMargin - layoutParams.rightMargin;
                lineView.setLayoutParams(layoutParams);
                noticeWidth = notice1View.getWidth();
            }
        });
        lineView.setVisibility(View.GONE);
    }

    /**
     * Each count is shown in brackets and capped at (99+), and only the exact string "0" clears
     * its label. For example, "5" gives (5) and "150" gives (99+), while "00" parses to 0 but is
     * not "0", so it shows (00). A null or non-numeric string throws inside the try, the exception
     * is printed, and that label keeps its previous text.
     */
    public void setUnreadCounts(String notice1Count, String notice2Count) {
        if (!"0".equals(notice1Count)) {
            try {
                int count1 = Integer.valueOf(notice1Count);
                // The label is built from the original string, not the parsed int, so "007" shows
                // (007).
                if (count1 > 99)
                    unread1Text.setText("(99+)");
                else
                    unread1Text.setText("(" + notice1Count + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            unread1Text.setText("");
        }
        if (!"0".equals(notice2Count)) {
            try {
                int count2 = Integer.valueOf(notice2Count);
                if (count2 > 99)
                    unread2Text.setText("(99+)");
                else
                    unread2Text.setText("(" + notice2Count + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            unread2Text.setText("");
        }
    }

    /**
     * Position 1 highlights the second tab; 0 and every other value, including negatives,
     * highlight the first. The highlight colour is parsed from a hex literal, while the plain
     * colour comes from resources.
     */
    public void setCheckItem(int position) {
        switch (position) {
            case 0:
                notice1Text.setTextColor(Color.parseColor("#067EE7"));
                unread1Text.setTextColor(Color.parseColor("#067EE7"));

                notice2Text.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                unread2Text.setTextColor(getResources().getColor(R.color.color_1A1A1A));

                break;
            case 1:
                notice1Text.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                unread1Text.setTextColor(getResources().getColor(R.color.color_1A1A1A));

                notice2Text.setTextColor(Color.parseColor("#067EE7"));
                unread2Text.setTextColor(Color.parseColor("#067EE7"));
                break;
            default:
                notice1Text.setTextColor(Color.parseColor("#067EE7"));
                unread1Text.setTextColor(Color.parseColor("#067EE7"));

                notice2Text.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                unread2Text.setTextColor(getResources().getColor(R.color.color_1A1A1A));

                break;
        }
    }

    /**
     * The tab is recoloured before the listener runs, and even when the listener is null, so the
     * bar's look changes on every tap. Tapping the tab that is already selected notifies the
     * listener again.
     */
    public void setOnClickListener(final TabListener listener) {
        notice1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckItem(0);
                if (listener != null) {
                    listener.onTabSelected(0);
                }
            }
        });
        notice2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckItem(1);
                if (listener != null) {
                    listener.onTabSelected(1);
                }
            }
        });
    }

    public interface TabListener {
        void onTabSelected(int position);
    }

}
