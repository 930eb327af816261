/*
 * Selectable series entry with id, name and money strings plus a select flag set by the
 * constructor. Obtain and sum are extra strings the constructor leaves out. Every value except id
 * can change through a setter, so a list of these entries can track which one is picked.
 */
package me.zalverel.bean;

public class SeriesSelectBean {
    private String id;
    private String name;
    private String money;
    private boolean select;
    /**
     * Stays null until setObtain is called, and the same holds for sum.
     */
    private String obtain;
    private String sum;

    public SeriesSelectBean(String id, String name, String money, boolean select) {
        this.id = id;
        this.name = name;
        this.money = money;
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getObtain() {
        return obtain;
    }

    public void setObtain(String obtain) {
        this.obtain = obtain;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
