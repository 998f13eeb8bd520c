/*
 * A mutable holder for one remote key, built empty or from a name, content type, key number and
 * selection flag. It is filled through setters and read through getters, with no logic of its own.
 */
package com.briravo.chipism.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A remote key of a saved device: its key number (800 on, 4000 off, ...), the IR code as hex text,
 * and for learned air-conditioner keys the codes per state (cmds).
 */
public class Key {

    private String name = "";
    private int contentType;
    private int keyNum;
    private boolean isSelected;
    /**
     * Defaults to "", so a key built by either constructor has no IR code until setCodeValue is
     * called.
     */
    private String codeValue = "";
    private int isSignLayoutShowm;
    /**
     * This class has no setter for it, so it stays 0 for keys made by either constructor.
     */
    private int keyId;
    /**
     * Starts as an empty list, so getCmds returns null only after setCmds(null).
     */
    private List<KeyCmd> cmds = new ArrayList<KeyCmd>();

    public Key() {
    }

    public Key(String name, int contentType, int keyNum, boolean isSelected) {
        this.name = name;
        this.contentType = contentType;
        this.keyNum = keyNum;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getContentType() {
        return contentType;
    }

    public int getKeyNum() {
        return keyNum;
    }

    public void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public int getIsSignLayoutShowm() {
        return isSignLayoutShowm;
    }

    public void setIsSignLayoutShowm(int isSignLayoutShowm) {
        this.isSignLayoutShowm = isSignLayoutShowm;
    }

    public int getKeyId() {
        return keyId;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this key's codes.
     */
    public List<KeyCmd> getCmds() {
        return cmds;
    }

    public void setCmds(List<KeyCmd> cmds) {
        this.cmds = cmds;
    }
}
