package com.briravo.chipism.bean;

/**
 * A row of the A-Z model list: the remote model, its id in the IR library, and its section letter.
 */
public class ModelSort {

    private String model;
    private String remoteId;
    private int download_count;
    // "A".."Z", or "#" for a model that does not start with a letter
    private String sortLetters = "#";

    /**
     * "" for a remote without a model name.
     */
    public String getModel() {
        return model == null ? "" : model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public int getDownload_count() {
        return download_count;
    }

    public void setDownload_count(int download_count) {
        this.download_count = download_count;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
