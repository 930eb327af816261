/*
 * Carries a scheme name and its list of articles, each with author, hit-rate, view and price
 * fields for display. Unlike the BaseResp subclasses beside it, the outer class holds only the
 * data part, and nothing here has a setter.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class RelationSchemeResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String schemeName;
        /**
         * Stays null if the filled object had no list, so code that iterates it needs its own null
         * check.
         */
        private List<ArticleListBean> articleList;

        public String getSchemeName() {
            return schemeName;
        }

        public List<ArticleListBean> getArticleList() {
            return articleList;
        }

        public static class ArticleListBean {

            /**
             * The only numeric field; hit rate, views and price below are strings, so any
             * arithmetic or sorting on them must parse them first, since as text "9" sorts after
             * "10".
             */
            private int articleId;
            private String articleTitle;
            private String articleUpdateTime;
            private String thumbnail;
            private String name;
            private String profession;
            private String hitDesc;
            private String hitTotalDec;
            private String hitRate;
            private String levelDescrition;
            private String views;
            private String price;
            private String priceTag;

            public int getArticleId() {
                return articleId;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public String getArticleUpdateTime() {
                return articleUpdateTime;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getName() {
                return name;
            }

            public String getProfession() {
                return profession;
            }

            public String getHitDesc() {
                return hitDesc;
            }

            public String getHitTotalDec() {
                return hitTotalDec;
            }

            public String getHitRate() {
                return hitRate;
            }

            public String getLevelDescrition() {
                return levelDescrition;
            }

            public String getViews() {
                return views;
            }

            public String getPrice() {
                return price;
            }

            public String getPriceTag() {
                return priceTag;
            }
        }
    }
}
