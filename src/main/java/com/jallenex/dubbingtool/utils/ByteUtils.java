/*
 * Joins two byte arrays into a new array, first then second, with null counting as empty.
 */
package com.jallenex.dubbingtool.utils;

/**
 * 字节数组工具
 */
public class ByteUtils {

    /**
     * 拼接两个数组（null 视为空）
     */
    public static byte[] merger(byte[] first, byte[] second) {
        if (first == null) {
            first = new byte[0];
        }
        if (second == null) {
            second = new byte[0];
        }
        // For example, {1,2} and null give a new {1,2} of length 2.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
