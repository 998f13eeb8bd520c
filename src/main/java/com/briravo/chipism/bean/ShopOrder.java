/*
 * Declares only private fields, with no methods and only the implicit no-argument constructor, so
 * code outside this class can read or fill the fields only through reflection. The time fields are
 * long, unlike the int createTime in ShareInfo.
 */
package com.briravo.chipism.bean;

public class ShopOrder {

    private int total;
    private int score;
    private String coupon;
    private String name;
    private String sn;
    private String tel;
    private String mobile;
    private String zip_code;
    private String address;
    private int invoiceType;
    private String invoiceTitle;
    private String invoiceContent;
    private String shipPrice;
    private String paymentName;
    private String shipName;
    private String shipCode;
    private String shipDesc;
    private String shipTracking;
    private int status;
    private long created_at;
    private long paied_at;
    private long shipping_at;
    private long updated_at;
    private long finish_at;
    private long canceled_at;
    private String id;
    private String regions;

    private int cashGift;
    private int user_score;
}
