/*
 * Lists the supported platforms, each tied to a fixed integer code that getVal returns.
 */
package com.jallenex.dubbingtool.translate;

public enum TranslatorPlatform {
    Microsoft(1),
    Ali(2);

    private int val = 0;
    TranslatorPlatform(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

}
