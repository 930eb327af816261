/*
 * Lets the user choose the server address the app talks to. It lists six built-in hosts plus hosts
 * saved from earlier choices, and fills an input field when a list item is tapped. A radio group
 * picks the http or https prefix. Confirming saves the host list and the full base URL, clears the
 * stored uid and token, resets the network clients, and ends the process 300 ms later.
 */
package me.zalverel.hci.server;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.task.ApiClient;
import me.zalverel.util.SpUtils;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.HproseClientHolder;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.server.list.ServerListAdapter;

/**
 * 切换服务器Activity
 */
public class ServerActivity extends HciActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private ListView serverList;
    /**
     * Holds the built-in hosts first, then any saved hosts not already present; it backs the list
     * view.
     */
    private List<String> serverUrls = new ArrayList<>();
    private RadioGroup schemeGroup;
    private String scheme;
    private SpUtils prefs;
    private View callButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        initView();

    }

    private EditText serverInput;

    @Override
    protected void initView() {
        super.initView();
        schemeGroup = (RadioGroup) findViewById(R.id.rg_title);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("切换服务器地址");
        ((TextView) findViewById(R.id.tv_url)).setText(AppConfig2.baseUrl);
        callButton = findViewById(R.id.btn_call);
        callButton.setEnabled(true);
        callButton.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        serverList = (ListView) findViewById(R.id.lv);
        serverInput = (EditText) findViewById(R.id.et_server);
        
        serverUrls.add("api.first.example");
        serverUrls.add("api.second.example");
        serverUrls.add("web.second.example");
        serverUrls.add("staging.second.example");
        serverUrls.add("mirror.second.example");
        serverUrls.add("portal.second.example");
        prefs = SpUtils.getInstance();
        String url = (String) prefs.get("urls", "");
        // The saved value is comma-separated. Entries in the comma branch are skipped if already
        // listed, but a single saved entry is added without that check.
        if (!url.isEmpty()) {
            if (url.contains(",")) {
                String[] strings = url.split(",");
                for (int i = 0; i < strings.length; i++) {
                    if (!serverUrls.contains(strings[i])) {
                        serverUrls.add(strings[i]);
                    }
                }
            } else {
                serverUrls.add(url);
            }
        }
        serverList.setAdapter(new ServerListAdapter(this, serverUrls));
        serverList.setOnItemClickListener(this);
        schemeGroup.setOnCheckedChangeListener(this);
        // Clicking the first child selects the default scheme through onCheckedChanged, so scheme
        // is set before any confirm.
        schemeGroup.getChildAt(0).performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_call:
                String input = serverInput.getText().toString().trim();
                if (input.isEmpty()) {
                    return;
                }
                callButton.setEnabled(false);
                // Each listed host is prepended, so for the list [a, b] and input x the loop gives
                // "a,x" and then "b,a,x". This saves the whole list plus the input, which the
                // deduplication on the next load collapses.
                String urls = input;
                if (serverUrls.size() > 0) {
                    for (int i = 0; i < serverUrls.size(); i++) {
                        urls = serverUrls.get(i) + "," + urls;
                    }
                }
                prefs.put("urls", urls);
                String baseUrl = scheme + input;
                prefs.put("baseUrl", baseUrl);
                // Empty uid and token drop the session, which was tied to the previous server.
                prefs.put("uid", "");
                prefs.put("token", "");
                //刷新请求
                HproseClientHolder.reset();
                ApiClient.getInstance().release();
                //延时关闭
                serverList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        System.exit(0);
                    }
                }, 300L);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping an item only fills the input; the choice takes effect when the confirm button is
        // pressed.
        String serverUrl = serverUrls.get(position);
        serverInput.setText(serverUrl);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_http:
                scheme = "http://";
                break;
            case R.id.rb_https:
                scheme = "https://";
                break;
        }
    }
}
