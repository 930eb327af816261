/*
 * Builds a compound sign-in item: the constructor chain ends by inflating a layout into this
 * LinearLayout and caching its image and two text views, and setData then fills them from one
 * LoginTaskStatus.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.HciApplication;

public class TaskSignItemIIView extends LinearLayout {

    private ImageView signImage;
    private TextView beanText;
    private TextView dayText;

    public TaskSignItemIIView(Context context) {
        this(context, null);
    }

    public TaskSignItemIIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskSignItemIIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.task_sign_in_item_ii, this, true);
        findViews();
    }

    private void findViews() {
        signImage = (ImageView) findViewById(R.id.imgSign);
        dayText = (TextView) findViewById(R.id.tvTaskName);
        beanText = (TextView) findViewById(R.id.tvTaskBean);
    }

    public void setData(LoginTaskStatus loginTaskStatus) {
        // A null status leaves the views as they were.
        if (loginTaskStatus == null) {
            return;
        }
        // The bean count is formatted into a string resource through the application context; the
        // day label prefixes the day with 第.
        beanText.setText(HciApplication.getAppContext().getResources().getString(R.string.task_signed_bean, loginTaskStatus.getTaskBean()));
        dayText.setText("第" + loginTaskStatus.getDay());
        // Finished and unfinished entries switch the background drawable and the bean text color
        // together.
        if (loginTaskStatus.isFinish()) {
            signImage.setImageResource(R.drawable.ic_task_item_sel_bg);
            beanText.setTextColor(getResources().getColor(R.color.white));
        } else {
            signImage.setImageResource(R.drawable.ic_task_item_nor_bg);
            beanText.setTextColor(getResources().getColor(R.color.color_1A1A1A));
        }
    }
}
