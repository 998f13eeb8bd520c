/*
 * Stand-in for the IR-code SDK: a search or auto-match request (appliance type, brand, model keyword,
 * language of the names, page number from 0).
 */
package com.tiqiaa.remote.entity;

public class Page {

    private int appliance_type;
    private long brand_id;
    private String keyword;
    private int lang;
    private int page;

    public int getAppliance_type() {
        return appliance_type;
    }

    public void setAppliance_type(int appliance_type) {
        this.appliance_type = appliance_type;
    }

    /** Brand.getBrandIdAll() means every brand. */
    public long getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(long brand_id) {
        this.brand_id = brand_id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** As LanguageUtils.getLang(): 0 simplified Chinese, 1 English, 2 traditional Chinese. */
    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
