/*
 * Takes an AppCompatActivity as its context and otherwise behaves exactly like the task-package
 * WalletTask.
 */
package me.zalverel.module.guess.wallet;

import android.support.v7.app.AppCompatActivity;

public class WalletTask extends me.zalverel.module.guess.task.WalletTask {

    public WalletTask(AppCompatActivity activity, boolean isShowLoadDialog) {
        super(activity, isShowLoadDialog);
    }
}
