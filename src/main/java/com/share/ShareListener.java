package com.share;

/**
 * Carries what to share and hears how the share goes. The platform is one of the {@link ShareHelper} PLATFORM_
 * constants.
 */
public abstract class ShareListener {
    public ShareContent mShareModel;

    public ShareListener(ShareContent shareModel) {
        this.mShareModel = shareModel;
    }

    public abstract void sharePrepare(int platform);

    public abstract void shareStarted();

    public abstract void onComplete(Object platform);

    public abstract void onCancel();

    public abstract void onError(int platform, String error);
}
