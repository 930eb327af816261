// Stand-in for Banner 1.4's com.youth.banner.listener.OnBannerListener (banner library, not served by any
// registry): told which image was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
