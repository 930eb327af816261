package me.zalverel.bean.resp;

/**
 * Extends BaseResp with a status string and a profile: nickname, avatar, contact details,
 * birthday, gender and a nested level object. The nickname and avatar each have a status field
 * beside them, and the nickname also has a review field.
 */
public class UserInfoResp extends BaseResp {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String nickname;
        /**
         * Kept apart from the nickname itself, so the displayed name and its status must be read
         * separately.
         */
        private String nickname_status;
        private String nickname_review;
        private String avatar;
        private String avatar_status;
        private String phone;
        private String email;
        private String birthday;
        private String wechat;
        private String gender;
        /**
         * Held as a nested object, so getLevel_info can return null when no level came with the
         * data; check it before calling getLevel.
         */
        private LevelInfoBean level_info;

        public String getNickname() {
            return nickname;
        }

        public String getNickname_status() {
            return nickname_status;
        }

        public String getNickname_review() {
            return nickname_review;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAvatar_status() {
            return avatar_status;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getWechat() {
            return wechat;
        }

        public String getGender() {
            return gender;
        }

        public LevelInfoBean getLevel_info() {
            return level_info;
        }

        public static class LevelInfoBean {

            private String level;

            public String getLevel() {
                return level;
            }
        }
    }
}
