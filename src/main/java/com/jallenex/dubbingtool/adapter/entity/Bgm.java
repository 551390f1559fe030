package com.jallenex.dubbingtool.adapter.entity;

import com.google.gson.Gson;

/**
 * A background-music file from /api/app/file/list. times is the play time in seconds, size the
 * file size in KB.
 */
public class Bgm {
    private int id;
    private int fileType;
    private int times;
    private String fileName;
    private String fileUrl;
    private int size;

    public Bgm(int id, int fileType, int playTime, String fileName, String fileUrl, int fileSize) {
        this.id = id;
        this.fileType = fileType;
        this.times = playTime;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.size = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public int getTimes() {
        return times;
    }

    public int getSize() {
        return size;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * JSON of this object; it travels as a result extra and is read back with Gson.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
