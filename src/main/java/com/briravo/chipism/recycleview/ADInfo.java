package com.briravo.chipism.recycleview;

/**
 * One banner picture of the cycle view: its link, its text and its drawable.
 */
public class ADInfo {
    private String url;
    private String content;
    private int res;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
