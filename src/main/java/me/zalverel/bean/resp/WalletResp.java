package me.zalverel.bean.resp;

/**
 * Holds a wallet's gold bean balance as a long, unlike the string counts in the other responses.
 */
public class WalletResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long goldBeans;

        public long getGoldBeans() {
            return goldBeans;
        }
    }
}
