/*
 * Shows one message's title, formatted time and body, all read from the launching intent's extras
 * "contentTitle", "time" and "content", which MsgListFragment.openMessageDetail fills.
 */
package me.zalverel.module.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.util.DateUtils;
import me.zalverel.util.StatusBarUtil2;

public class MsgDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView contentTitleView;
    private TextView timeView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        StatusBarUtil2.setTransparentStatusBar(this);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        findViewById(R.id.ivBack).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.title_UserMsgDetails);
        contentTitleView = (TextView) findViewById(R.id.tvContentTitle);
        contentTitleView.setText(intent.getStringExtra("contentTitle"));
        timeView = (TextView) findViewById(R.id.tvTime);
        timeView.setText(DateUtils.formatDateTime(intent.getStringExtra("time"),true));
        contentView = (TextView) findViewById(R.id.tvContent);
        contentView.setText(intent.getStringExtra("content"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                // RESULT_OK is set before finishing, but the opening MsgListFragment reacts to
                // request code 1 without checking the result code, so leaving with the system back
                // key has the same effect there.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
