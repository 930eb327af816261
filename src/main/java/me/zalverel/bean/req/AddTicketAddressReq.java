package me.zalverel.bean.req;

public class AddTicketAddressReq extends UserReq {
}
