/*
 * Hosts a web payment page in one fragment: onCreate reads the "tradeType" and "url" intent
 * extras, picks X5AliPayFragment for "trade.ulinealipay.wappay" and X5PayFragment2 otherwise,
 * hands it the url and shows it in the webPay container.
 */
package me.zalverel.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.duokong.events.R;

import me.zalverel.util.StatusBarUtil2;

public class WebPayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);
        StatusBarUtil2.setStatusBarTransparent(this);

        Intent intent = getIntent();

        Fragment frg = null;
        Bundle bd = new Bundle();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        // Calling equals on the literal means a missing "tradeType" extra (null) takes the else
        // branch instead of throwing.
        if ("trade.ulinealipay.wappay".equals(intent.getStringExtra("tradeType"))) {
            frg = new X5AliPayFragment();
        } else {
            frg = new X5PayFragment2();
        }
        bd.putString("url", intent.getStringExtra("url"));
        frg.setArguments(bd);
        this.addFragment(transaction, frg);
    }

    protected void addFragment(FragmentTransaction transaction, Fragment frg) {
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter
                , R.anim.fragment_slide_right_exit);
        // Replace drops any fragment already in webPay; with no back stack entry, the last two
        // (pop) animations are not used.
        transaction.replace(R.id.webPay, frg);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
