package com.jallenex.dubbingtool.adapter.entity;

/**
 * One description line shown under a recharge package.
 */
public class SubPayPrice {
    private String priceDesc;

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }
}
