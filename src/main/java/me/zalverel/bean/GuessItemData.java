/*
 * Public-field record of one guess item: code, active flag, odds and item id.
 */
package me.zalverel.bean;

public class GuessItemData {

    public String itemCode;
    public int active;
    public double odds;
    public int itemId;


}
