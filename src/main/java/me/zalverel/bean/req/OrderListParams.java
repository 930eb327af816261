/*
 * Holds the filters for an order-list query with a UserReq context: time range, paging, status and
 * type lists and a sort option, all as strings or string lists. Two constructors choose between a
 * time-range query and a type-filtered query, and each leaves the other's fields null.
 */
package me.zalverel.bean.req;

import java.util.List;

public class OrderListParams extends BaseParams {
    /**
     * The context is stored as passed and is not created here, so it is null if the caller passes
     * null.
     */
    private UserReq ctx;
    private String time_from;
    private String time_to;
    /**
     * Page number and page size are kept as strings, so no numeric range is checked; a value such
     * as "0" or "-1" passes through unchanged.
     */
    private String page;
    private String page_size;
    private List<String> order_status;
    private String sort_option;
    private List<String> order_type;

    /**
     * Time-range form: sets time_from and time_to but leaves order_type null.
     */
    public OrderListParams(UserReq ctx, String time_from, String time_to, String page, String page_size, List<String> order_status, String sort_option) {
        this.ctx = ctx;
        this.time_from = time_from;
        this.time_to = time_to;
        this.page = page;
        this.page_size = page_size;
        this.order_status = order_status;
        this.sort_option = sort_option;
    }

    /**
     * Type-filter form: sets order_type but leaves time_from and time_to null. Both lists are kept
     * by reference, not copied.
     */
    public OrderListParams(UserReq ctx, String page, String page_size, List<String> order_status, List<String> order_type, String sort_option) {
        this.ctx = ctx;
        this.page = page;
        this.page_size = page_size;
        this.order_status = order_status;
        this.order_type = order_type;
        this.sort_option = sort_option;
    }

    public List<String> getOrder_type() {
        return order_type;
    }

    public void setOrder_type(List<String> order_type) {
        this.order_type = order_type;
    }

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public String getTime_from() {
        return time_from;
    }

    public void setTime_from(String time_from) {
        this.time_from = time_from;
    }

    public String getTime_to() {
        return time_to;
    }

    public void setTime_to(String time_to) {
        this.time_to = time_to;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPage_size() {
        return page_size;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }

    public List<String> getOrder_status() {
        return order_status;
    }

    public void setOrder_status(List<String> order_status) {
        this.order_status = order_status;
    }

    public String getSort_option() {
        return sort_option;
    }

    public void setSort_option(String sort_option) {
        this.sort_option = sort_option;
    }
}
