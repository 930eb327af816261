package com.share;

/**
 * {@link ShareContent} under the name some screens use.
 */
public class ShareModel extends ShareContent {

    public static ShareModel create(String title, String content, String imageUrl, String url) {
        return fill(new ShareModel(), title, content, imageUrl, url);
    }
}
