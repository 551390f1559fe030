package com.jallenex.dubbingtool.adapter.entity;

/**
 * A pay channel, read by Gson from "theWays".
 */
public class PayWays {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
