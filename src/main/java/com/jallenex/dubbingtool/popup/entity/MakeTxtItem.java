package com.jallenex.dubbingtool.popup.entity;

import androidx.annotation.DrawableRes;

/**
 * An entry of the import-text menu: id selects the action, icon and txt are shown.
 */
public class MakeTxtItem {
    private int id;
    @DrawableRes
    private int icon;
    private String txt;

    public MakeTxtItem(int id, @DrawableRes int icon, String txt) {
        this.id = id;
        this.icon = icon;
        this.txt = txt;
    }

    public int getId() {
        return id;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getTxt() {
        return txt;
    }
}
