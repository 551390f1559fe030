/*
 * Plain data holder filled by Gson; after parsing, only subPayPrices can be replaced, through its
 * setter.
 */
package com.jallenex.dubbingtool.adapter.entity;

import java.util.List;

/**
 * A recharge package, read by Gson from "thePrices"; prices are in cents.
 */
public class BuyPackage {
    private int id;
    private String name;
    /**
     * Both prices are in cents, so 1990 means 19.90 in the currency unit.
     */
    private int discountPrice;
    private int initialPrice;
    /**
     * Stays null when the JSON has no such array, because Gson leaves absent fields at their
     * defaults.
     */
    private List<SubPayPrice> subPayPrices;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public int getInitialPrice() {
        return initialPrice;
    }

    public List<SubPayPrice> getSubPayPrices() {
        return subPayPrices;
    }

    public void setSubPayPrices(List<SubPayPrice> subPayPrices) {
        this.subPayPrices = subPayPrices;
    }
}
