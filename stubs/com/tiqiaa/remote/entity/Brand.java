/*
 * Stand-in for the IR-code SDK: a brand of the code library, with its names in simplified Chinese,
 * English and traditional Chinese, and its pinyin (full and initials).
 */
package com.tiqiaa.remote.entity;

public class Brand {

    private final long id;
    private final String brand_cn;
    private final String brand_en;
    private final String brand_tw;
    private final String brand_other;
    private final String pinyin;
    private final String py;
    private final String remarks;

    public Brand(long id, String brand_cn, String brand_en, String brand_tw, String brand_other, String pinyin,
            String py, String remarks) {
        this.id = id;
        this.brand_cn = brand_cn;
        this.brand_en = brand_en;
        this.brand_tw = brand_tw;
        this.brand_other = brand_other;
        this.pinyin = pinyin;
        this.py = py;
        this.remarks = remarks;
    }

    /** The brand id that stands for every brand in a Page. */
    public static long getBrandIdAll() {
        return 0;
    }

    /** The brand id of remotes whose brand is not in the library. */
    public static long getBrandIdOther() {
        return -1;
    }

    public long getId() {
        return id;
    }

    public String getBrand_cn() {
        return brand_cn;
    }

    public String getBrand_en() {
        return brand_en;
    }

    public String getBrand_tw() {
        return brand_tw;
    }

    /** Another spelling of the name, or null. */
    public String getBrand_other() {
        return brand_other;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPy() {
        return py;
    }

    /** The appliance types the library has remotes of for this brand, e.g. "1,6". */
    public String getRemarks() {
        return remarks;
    }
}
