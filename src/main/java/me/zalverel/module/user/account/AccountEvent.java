/*
 * Carries a detail-type code and the record string that AccountDetailActivity converts and shows.
 */
package me.zalverel.module.user.account;

public class AccountEvent {
    //明细类型，决定打开哪个详情页
    final private int type;
    public String balance;

    public AccountEvent(int type, String balance) {
        this.type = type;
        this.balance = balance;
    }

    public int getType() {
        return type;
    }
}
