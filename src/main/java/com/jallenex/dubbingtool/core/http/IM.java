package com.jallenex.dubbingtool.core.http;

/**
 * The device identifiers returned by AppDevice.getDevice.
 */
public class IM {
    private String imei;
    private String imsi;

    public IM(String imei, String imsi) {
        this.imei = imei;
        this.imsi = imsi;
    }
}
