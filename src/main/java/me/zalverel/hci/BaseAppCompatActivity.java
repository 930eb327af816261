package me.zalverel.hci;

/**
 * {@link BaseActivity} under the name GuideActivity and LauncherActivity extend.
 */
public class BaseAppCompatActivity extends BaseActivity {
}
