package com.briravo.chipism.bean;

/**
 * A row of the A-Z brand list: the brand's name and the section letter it is filed under.
 */
public class BrandSort {

    private String name;
    private String name_en;
    // "A".."Z", or "#" for a name that does not start with a letter
    private String sortLetters = "#";
    private long brandId;

    /**
     * "" for a brand without a Chinese name.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }
}
