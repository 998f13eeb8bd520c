/*
 * Stand-in for the IR-code SDK: the request of one step of exact matching (RemoteClient.exactMatchReomtes):
 * appliance type, brand, the frames the user confirmed (ok marks) or rejected (wrong marks), the key types
 * that found no answer (failed keys); the client fills in the key type it tests next.
 */
package com.tiqiaa.remote.entity;

import java.util.List;

public class MatchPage {

    private int appliance_type;
    private long brand_id;
    private List<IRMark> okMarks;
    private List<IRMark> wrongMarks;
    private List<Integer> failedKeys;
    private Integer next_key;

    public int getAppliance_type() {
        return appliance_type;
    }

    public void setAppliance_type(int appliance_type) {
        this.appliance_type = appliance_type;
    }

    public long getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(long brand_id) {
        this.brand_id = brand_id;
    }

    public List<IRMark> getOkMarks() {
        return okMarks;
    }

    public void setOkMarks(List<IRMark> okMarks) {
        this.okMarks = okMarks;
    }

    public List<IRMark> getWrongMarks() {
        return wrongMarks;
    }

    public void setWrongMarks(List<IRMark> wrongMarks) {
        this.wrongMarks = wrongMarks;
    }

    public List<Integer> getFailedKeys() {
        return failedKeys;
    }

    public void setFailedKeys(List<Integer> failedKeys) {
        this.failedKeys = failedKeys;
    }

    /** The key type the last match step tested (null before the first step). */
    public Integer getNext_key() {
        return next_key;
    }

    public void setNext_key(Integer next_key) {
        this.next_key = next_key;
    }

    /** A frame (its mark, Infrared.getIr_mark) of one key type. */
    public static class IRMark {

        private int ir_mark;
        private int key_type;

        public int getIr_mark() {
            return ir_mark;
        }

        public void setIr_mark(int ir_mark) {
            this.ir_mark = ir_mark;
        }

        public int getKey_type() {
            return key_type;
        }

        public void setKey_type(int key_type) {
            this.key_type = key_type;
        }
    }
}
