/*
 * Request that adds an article id, kept as a String, on top of the user id and token passed to
 * UserReq.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class NewsDetailReq extends UserReq {

    private String articleid;

    public NewsDetailReq(String userId, String userToken, String articleid) {
        super(userId, userToken);
        this.articleid = articleid;
    }

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }
}
