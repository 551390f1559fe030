package com.jallenex.dubbingtool.adapter.entity;

import androidx.annotation.DrawableRes;

/**
 * A scene a cloned voice is trained for: code sent to the server, shown name and icon.
 */
public class CustomSecne {
    private String code;
    private String name;
    @DrawableRes
    private int icon;

    public CustomSecne(String code, String name, @DrawableRes int icon) {
        this.code = code;
        this.name = name;
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }
}
