/*
 * Static helpers that build app dialogs from string resources or plain text and, except for
 * createBaseDialog, show them at once. Every button wired here only dismisses its own dialog, so
 * none of these helpers reports which button was pressed. showMessage behaves exactly like
 * showAlertDialog.
 */
package me.zalverel.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.module.x5.AskDiag;
import me.zalverel.views.MatchAlertDialog;
import me.zalverel.views.SimpleDialog;

public class DialogUtils {
    public static void setImageVisible(ImageView image,boolean value){

    }

    public static void showAlertDialog(final Context context,int resid){
        final MatchAlertDialog.Builder builder = new MatchAlertDialog.Builder(context);
        // Title and button text come from the hint and confirm string resources, and only the
        // message from resid. The listener dismisses through builder, which is why builder is
        // final.
        builder.setTitle(context.getResources().getString(R.string.hint)).setMessage(context.getResources().getString(resid))
                .setPositiveButton(context.getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                builder.dismiss();

                            }
                        }).show();
    }

    public static void showMessage(Context context, int resid) {
        showAlertDialog(context, resid);
    }

    /**
     * title and content are displayed as given; the positive and negative buttons both just close
     * the dialog.
     */
    public static void showConfirmDialog(Context context, final String title, final String content){
        final AskDiag dialog = new AskDiag(context);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnNegetivListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showSimpleDialog(final Context context){
        SimpleDialog.Builder builder = new SimpleDialog.Builder(context);
        builder.show();
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(); tapping outside or
     * pressing the submit button dismisses it.
     */
    public static Dialog createBaseDialog(final Context context,
                                          int gravity, int titleID, String content, int... textColor) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_base_alert);
        // Setting gravity on the window attributes decides where the dialog sits on screen, e.g.
        // Gravity.BOTTOM for the lower edge.
        dialog.getWindow().getAttributes().gravity = gravity;
        TextView tv = (TextView) dialog.findViewById(R.id.tvTitle);

        // A titleID of 0 or below hides the title view instead of setting its text.
        if (titleID > 0) {
            tv.setText(titleID);
        } else {
            tv.setVisibility(View.GONE);
        }
        tv = (TextView) dialog.findViewById(R.id.tvContent);
        tv.setText(content);
        // Colors apply only when at least two are passed: textColor[0] colors the title and
        // textColor[1] the content, so a single color is ignored.
        if (textColor != null && textColor.length > 1) {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setTextColor(textColor[0]);
            ((TextView) dialog.findViewById(R.id.tvContent)).setTextColor(textColor[1]);
        }
        View button = dialog.findViewById(R.id.btn_submit);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
