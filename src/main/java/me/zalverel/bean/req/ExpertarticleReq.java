/*
 * Request naming one article by int id over the UserReq fields; the id can be replaced through its
 * setter.
 */
package me.zalverel.bean.req;

public class ExpertarticleReq extends UserReq {
    private int articleId;

    public ExpertarticleReq(int articleId) {
        this.articleId = articleId;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }
}
