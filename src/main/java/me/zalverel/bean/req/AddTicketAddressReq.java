/*
 * Request holding an id, a name, a phone and a code number on top of the inherited UserReq fields.
 * The constructor sets all four and leaves the superclass part to UserReq's no-argument
 * constructor. Each value stays changeable through its setter.
 */
package me.zalverel.bean.req;

public class AddTicketAddressReq extends UserReq {
    private int id;
    private String name;
    private String tel;
    private String codeNumber;

    public AddTicketAddressReq(int id, String name, String tel, String codeNumber) {
        this.id = id;
        this.name = name;
        this.tel = tel;
        this.codeNumber = codeNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCodeNumber() {
        return codeNumber;
    }

    public void setCodeNumber(String codeNumber) {
        this.codeNumber = codeNumber;
    }
}
