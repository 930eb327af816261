/*
 * Shows an about screen: onCreate inflates the layout, wires eight rows to this activity's click
 * handler through initView, then loadAppInfo picks a logo by distribution channel and fills in the
 * version text. Every row click goes through the single onClick switch. Depending on the row, it
 * finishes the activity, posts a web-page request on the EventBus, opens feedback after a login
 * check, clears the cache, or starts a phone call. The call path runs checkCallPermission, which
 * either dials at once or asks for the runtime permission; the answer arrives in
 * onRequestPermissionsResult under request code 100.
 */
package me.zalverel.module.user.aboutUs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.LoginSuccessListener;
import me.zalverel.module.user.feedback.FeedBackActivity;
import me.zalverel.util.AppConfig;
import me.zalverel.util.AppUtil;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.PackageInfoUtil;
import me.zalverel.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.jpush.Analytics;

/**
 * 关于界面
 */
public class AboutUsActivity extends HciActivity implements View.OnClickListener {
	private ImageView logoView;
	private TextView  versionText;
    
    /**
     * Wall-clock time in milliseconds of the last cache-clear toast; zero means no toast has been
     * shown in this activity instance yet, which the throttle in onClick tests for.
     */
    private long lastCacheClearTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// initView must run after setContentView, since it looks up views in that layout, and
		// before loadAppInfo, which uses logoView and versionText assigned there.
		initView();

		loadAppInfo();
	}

	@Override
	protected void initView() {
		super.initView();
		
		versionText = (TextView) findViewById(R.id.textVersion);
		logoView	 = (ImageView) findViewById(R.id.imgLogo);
				
		// Every row uses this activity as its listener, so each id registered here needs a
		// matching case in onClick; otherwise the click falls to the default branch and does
		// nothing.
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.viewWelcome).setOnClickListener(this);
		findViewById(R.id.viewVersionExplain).setOnClickListener(this);
		findViewById(R.id.viewLicense).setOnClickListener(this);
		findViewById(R.id.viewPolicy).setOnClickListener(this);
		findViewById(R.id.viewFeedback).setOnClickListener(this);
		findViewById(R.id.viewCacheClear).setOnClickListener(this);
		findViewById(R.id.viewContact).setOnClickListener(this);
	}
	
	public void loadAppInfo() {
		// The logo is chosen by comparing the channel string from AppUtil with two fixed values;
		// equals is called on the literal, so any other channel, including null, gets the third
		// launcher icon.
		if("cn.moneyball.coral".equals(AppUtil.getChannel(this))){
			logoView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_coral));
		}else if("com.duokong.hci".equals(AppUtil.getChannel(this))){
			logoView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_duokong));
		}else
			logoView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_moneyball));
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_about);
		
		// Only index 1 of the version array is shown, so the guard leaves the layout's default
		// text when the array is null or has fewer than two entries.
		String[] appInfo = PackageInfoUtil.getVersionInfo(HciApplication.getAppContext());
		if ((appInfo != null)
				&& (appInfo.length > 1)) {
			versionText.setText(appInfo[1]);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.viewWelcome:
			openWebPage("/user/details/welcome_coral", R.string.title_welcome);
			break;
		case R.id.viewVersionExplain:
			openWebPage("/user/details/releasenotes", R.string.title_versionExplain);
			break;
		case R.id.viewLicense:
			openWebPage("/license", R.string.title_license);
			break;
		case R.id.viewPolicy:
			openWebPage("/user/details/privacyagree", R.string.title_policy);
			break;
		case R.id.viewFeedback:
			Analytics.onEvent(this, "about_us_feedback");
			openFeedback();
			break;
		case R.id.viewContact:
			Analytics.onEvent(this, "about_us_contact");
			callContact();
			break;
		case R.id.viewCacheClear:
			// The cache is cleared on every tap; only the toast below is throttled. Example: a tap
			// at 10000 ms stores 10000; a tap at 11200 returns early because 10000 + 1500 >=
			// 11200; a tap at 11600 shows the toast and stores 11600.
			AppConfig.getInstance().clearCache(HciApplication.getAppContext());
            // show the prompt at most once every 1.5 seconds
            if (lastCacheClearTime > 0
                    && lastCacheClearTime + 1500 >= System.currentTimeMillis()) {
                return;
            }
            lastCacheClearTime = System.currentTimeMillis();

            ToastUtil.showToast(this, R.string.cacheClearSuccessPrompt, 0);
			break;
		default:
			break;
		}
	}
	
	public void openWebPage(String location, int title) {
        // Builds the request as a JSON string holding the relative location, the title resolved
        // from its resource id to text, and a style value. It is then posted as a
        // MessageFragmentEvent with code 3 for the subscriber that handles that code.
        JSONObject params = new JSONObject();
        try {
            params.put("location", location);
            params.put("title", HciApplication.getAppContext().getString(title));
            params.put("style", "default");

            EventBus.getDefault().post(new MessageFragmentEvent(
                    3, params.toString()));
        } catch (JSONException e) {
            // If building the JSON fails, nothing is posted and the tap has no visible effect.
            e.printStackTrace();
        }
    }

	public void openFeedback() {
        // When LoginChecker returns false, the feedback screen is not opened from here.
        if (LoginChecker.checkLogin(this)) {
            startActivity(new Intent(this, FeedBackActivity.class));
        }
	}

	private LoginSuccessListener loginListener = new LoginSuccessListener() {
        
        @Override
        public void loginSuccess() {
            EventBus.getDefault().post(new MessageUserEvent(
                    1));
            
        }
	};

	public void callContact() {
        checkCallPermission();
	}

    private void checkCallPermission() {
        // Runtime permissions apply from API 23; below that, CALL_PHONE is granted at install
        // time, so the dial goes straight ahead.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 must match the case in onRequestPermissionsResult, which dials
                // once the user grants the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 100);
            } else {
                dialContact();
            }
        } else {
            dialContact();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty result array means the request was interrupted, so it is handled the
                // same as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    dialContact();
                }else{
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void dialContact() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // ACTION_CALL places the call directly rather than opening a dialer, which is why
        // CALL_PHONE is checked first; the number comes from a string resource.
        Uri data = Uri.parse("tel:" + getResources().getString(R.string.contact_number));
        intent.setData(data);
        startActivity(intent);
    }
}
