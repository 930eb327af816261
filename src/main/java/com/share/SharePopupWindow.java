package com.share;

import android.content.Context;

/**
 * {@link ShareDialog} under the name some screens use.
 */
public class SharePopupWindow extends ShareDialog {

    public SharePopupWindow(Context context, int shareType, ShareListener shareListener) {
        super(context, shareType, shareListener);
    }
}
