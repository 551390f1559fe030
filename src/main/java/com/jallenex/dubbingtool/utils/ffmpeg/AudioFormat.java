/*
 * Lists the target formats for audio conversion, each with its file extension; WAV is the only
 * one.
 */
package com.jallenex.dubbingtool.utils.ffmpeg;

/**
 * 音频转换的目标格式
 */
public enum AudioFormat {
    WAV("wav");

    private final String format;

    AudioFormat(String format) {
        this.format = format;
    }

    /**
     * 文件扩展名（不含点），如 wav
     */
    public String getFormat() {
        return format;
    }
}
