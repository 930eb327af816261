package me.zalverel.module.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import me.zalverel.bean.resp.UpdateVersionResp;

/**
 * 版本更新提示：显示新版本说明，"立即更新" 打开下载地址；强制更新时不可关闭
 */
public class UpdateVersionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final UpdateVersionResp.DataBean updateBean = (UpdateVersionResp.DataBean) getArguments().getSerializable("updateBean");
        boolean force = "1".equals(updateBean.getForce());
        setCancelable(!force);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本 " + (updateBean.getVersionName() == null ? "" : updateBean.getVersionName()))
                .setMessage(updateBean.getContent())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(updateBean.getUrl())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateBean.getUrl())));
                        }
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        final AlertDialog dialog = builder.create();
        if (force) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(updateBean.getUrl())) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateBean.getUrl())));
                            }
                        }
                    });
                }
            });
        }
        return dialog;
    }

    public void showDialog(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
