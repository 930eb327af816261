package com.share;

/**
 * What is shared: a title, a text, an image URL and the link the share opens.
 */
public class ShareContent {
    private String title;
    private String content;
    private String imageUrl;
    private String url;

    public static ShareContent create(String title, String content, String imageUrl, String url) {
        return fill(new ShareContent(), title, content, imageUrl, url);
    }

    protected static <T extends ShareContent> T fill(T share, String title, String content, String imageUrl, String url) {
        share.setTitle(title);
        share.setContent(content);
        share.setImageUrl(imageUrl);
        share.setUrl(url);
        return share;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The invitation link, which the face-to-face invitation draws as a QR code. */
    public String getInviteCode() {
        return url;
    }
}
