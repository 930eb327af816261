/*
 * Models a gift-list response: status and msg sit beside a DataBean whose list holds one ListBean
 * per gift. Each ListBean has an id, name, pic, goldbean_tip, goods_name and image URL. This class
 * declares its own status and msg fields, so getStatus and getMsg return these fields, not any
 * same-named state of BaseResp.
 */
package me.zalverel.bean;

import java.util.List;
import me.zalverel.bean.resp.BaseResp;

public class GiftInfoBean extends BaseResp {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        /**
         * Returns null when the list was never assigned, so callers that iterate it need a null
         * check.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String name;
            private String pic;
            /**
             * goldbean_tip is stored as a String, so any numeric use needs parsing.
             */
            private String goldbean_tip;
            private String goods_name;
            private String giftImageUrl;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * name, pic, goods_name and giftImageUrl can be changed after loading; id and
             * goldbean_tip have getters only.
             */
            public void setName(String name) {
                this.name = name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getGoldbean_tip() {
                return goldbean_tip;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGiftImageUrl() {
                return giftImageUrl;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public void setGiftImageUrl(String giftImageUrl) {
                this.giftImageUrl = giftImageUrl;
            }
        }
    }
}
