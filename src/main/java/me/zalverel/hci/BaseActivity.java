/*
 * Base activity that keeps an active flag in step with the lifecycle, passes activity results on
 * to ActivityResultHandler and keeps the font scale at the default value.
 */
package me.zalverel.hci;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sdk.ActivityResultHandler;

public class BaseActivity extends AppCompatActivity{

    /**
     * Set to true in onStart and onResume and to false in onPause and onStop, so it is true only
     * while the activity is in the foreground.
     */
    private boolean active;

    @Override
    protected void onStart(){
        super.onStart();
        this.active=true;
    }

    @Override
    protected void onStop(){
        super.onStop();
        this.active=false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        this.active=true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.active=false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super, so fragments get the result first and then the shared handler gets
        // it.
        ActivityResultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {//非默认值
            // The return value is ignored. The call is made only for the reset that getResources
            // performs.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A user font size of, say, 1.3 is replaced here. setToDefaults resets every field of the
        // new Configuration, not just fontScale, before it is applied.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
