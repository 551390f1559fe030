package com.jallenex.dubbingtool.popup.entity;

/**
 * An audio file found in the MediaStore: type is the upper-case extension (e.g. "MP3"),
 * duration in milliseconds, size in bytes.
 */
public class AudioFile {
    private int id;
    private String fileName;
    private String createTime;
    private String ext;
    private String path;
    private int duration;
    private long size;

    public AudioFile(int id, String fileName, String createTime, String ext, String path, int duration, long size) {
        this.id = id;
        this.fileName = fileName;
        this.createTime = createTime;
        this.ext = ext;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getSize() {
        return size;
    }

    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getExt() {
        return ext;
    }
}
