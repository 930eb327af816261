/*
 * Holds an article detail page as read-only beans: the article title and content, its author with
 * a fans flag, a related competition with teams, icons and a play list, and a list of further news
 * items. Each news item has its own image list. Every field has only a getter, and unset objects
 * or lists come back as null, so each nested getter needs a null check before chaining.
 */
package me.zalverel.bean;

import java.util.List;

public class NewsDetailsInfo {
    private ArticleBean article;
    private UserInfoBean userInfo;
    private CompetitionBean competition;
    private List<NewsListBean> newsList;

    public ArticleBean getArticle() {
        return article;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public CompetitionBean getCompetition() {
        return competition;
    }

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    public static class ArticleBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    public static class UserInfoBean {
        private String userId;
        private String name;
        private String thumb;
        /**
         * The getter for isFans is named isIsFans; an unset value reads as false.
         */
        private boolean isFans;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public boolean isIsFans() {
            return isFans;
        }
    }

    public static class CompetitionBean {
        private String competitionId;
        private String competitionTime;
        private String leagueName;
        private String homeTeam;
        private String awayTeam;
        private String homeTeamIcon;
        private String awayTeamIcon;
        /**
         * The playList elements are typed Object, so callers must cast each entry themselves.
         */
        private List<Object> playList;

        public String getCompetitionId() {
            return competitionId;
        }

        public String getCompetitionTime() {
            return competitionTime;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public String getAwayTeam() {
            return awayTeam;
        }

        public String getHomeTeamIcon() {
            return homeTeamIcon;
        }

        public String getAwayTeamIcon() {
            return awayTeamIcon;
        }

        public List<Object> getPlayList() {
            return playList;
        }
    }

    public static class NewsListBean {
        private String id;
        private String title;
        private String publishTime;
        private String views;
        /**
         * imagesTotal is a separate int from images, so it can differ from images.size(); it reads
         * 0 when unset.
         */
        private int imagesTotal;
        private List<ImagesBean> images;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getViews() {
            return views;
        }

        public int getImagesTotal() {
            return imagesTotal;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public static class ImagesBean {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
