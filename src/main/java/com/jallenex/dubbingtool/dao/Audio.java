/*
 * Holds one audio item that LitePal stores through LitePalSupport: file path, title, creation
 * date, format, length, source values, speaker settings, a background music path and the dubbing
 * text. Most setters return the object itself so values can be chained in one expression;
 * setSpeakerSource and setDubbingContent return nothing and end a chain. Boxed numbers start as
 * null except SpeakerSource, which the constructor sets to 0. The primitive speaker tuning values
 * start at 0 and DubbingContent at an empty string.
 */
package com.jallenex.dubbingtool.dao;

import java.util.Date;

import org.litepal.crud.LitePalSupport;

public class Audio extends LitePalSupport {
    /**
     * Boxed, so it is null until set; unboxing getId() into an int before then throws a
     * NullPointerException.
     */
    private Integer id;

    private String FilePath;

    private String FileTitle;

    private Date CreateTime;

    private Integer Times;

    private String Format;

    /**
     * Boxed Long, so an unset length is null rather than 0.
     */
    private Long FileLength;

    private Integer FileSource;

    private Integer SpeakerSource;

    private Integer SpeakerId;

    private String SpeakerMood;

    private String SpeakerRole;

    private String BgmPath;

    /**
     * These four tuning values are primitives, so they can never be null and read as 0 until set.
     */
    private int SpeakerSpeed=0;

    private int SpeakerIntonation=0;

    private int  SpeakerEmojiVal=0;

    private int SpeakerVolume=0;

    private String DubbingContent="";

    /**
     * Repeats the field initializers and also sets SpeakerSource to 0, so it is the only boxed
     * number that is not null on a new object.
     */
    public Audio()
    {
        this.SpeakerSource = 0;
        this.SpeakerSpeed=0;
        this.SpeakerIntonation=0;
        this.SpeakerEmojiVal=0;
        this.SpeakerVolume=0;
        this.DubbingContent="";
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns this, so a new item can be filled in one chain, e.g. new
     * Audio().setFilePath(path).setFileTitle(title).setFormat(format).
     */
    public Audio setId(Integer id) {
        this.id = id;
        return this;
    }

    public String getFilePath() {
        return FilePath;
    }

    public Audio setFilePath(String filePath) {
        FilePath = filePath;
        return this;
    }

    public String getFileTitle() {
        return FileTitle;
    }

    public Audio setFileTitle(String fileTitle) {
        FileTitle = fileTitle;
        return this;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public Audio setCreateTime(Date createTime) {
        CreateTime = createTime;
        return this;
    }

    public Integer getTimes() {
        return Times;
    }

    public Audio setTimes(Integer times) {
        Times = times;
        return this;
    }

    public String getFormat() {
        return Format;
    }

    public Audio setFormat(String format) {
        Format = format;
        return this;
    }

    public Long getFileLength() {
        return FileLength;
    }

    public Audio setFileLength(Long fileLength) {
        FileLength = fileLength;
        return this;
    }

    public Integer getFileSource() {
        return FileSource;
    }

    public Audio setFileSource(Integer fileSource) {
        FileSource = fileSource;
        return this;
    }

    public Integer getSpeakerSource() {
        return SpeakerSource;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit inside a setter chain.
     */
    public void setSpeakerSource(Integer speakerSource) {
        SpeakerSource = speakerSource;
    }

    public Integer getSpeakerId() {
        return SpeakerId;
    }

    public Audio setSpeakerId(Integer speakerId) {
        SpeakerId = speakerId;
        return this;
    }

    public String getSpeakerMood() {
        return SpeakerMood;
    }

    public Audio setSpeakerMood(String speakerMood) {
        SpeakerMood = speakerMood;
        return this;
    }

    public String getSpeakerRole() {
        return SpeakerRole;
    }

    public Audio setSpeakerRole(String speakerRole) {
        SpeakerRole = speakerRole;
        return this;
    }

    public String getBgmPath() {
        return BgmPath;
    }

    public Audio setBgmPath(String bgmPath) {
        BgmPath = bgmPath;
        return this;
    }

    public int getSpeakerSpeed() {
        return SpeakerSpeed;
    }

    public Audio setSpeakerSpeed(int speakerSpeed) {
        SpeakerSpeed = speakerSpeed;
        return this;
    }

    public int getSpeakerIntonation() {
        return SpeakerIntonation;
    }

    public Audio setSpeakerIntonation(int speakerIntonation) {
        SpeakerIntonation = speakerIntonation;
        return this;
    }

    public int getSpeakerEmojiVal() {
        return SpeakerEmojiVal;
    }

    public Audio setSpeakerEmojiVal(int speakerEmojiVal) {
        SpeakerEmojiVal = speakerEmojiVal;
        return this;
    }

    public int getSpeakerVolume() {
        return SpeakerVolume;
    }

    public Audio setSpeakerVolume(int speakerVolume) {
        SpeakerVolume = speakerVolume;
        return this;
    }

    public String getDubbingContent() {
        return DubbingContent;
    }

    /**
     * Returns void as well; passing null here replaces the empty-string default with null.
     */
    public void setDubbingContent(String dubbingContent) {
        DubbingContent = dubbingContent;
    }

    @Override
    public String toString() {
        // Lists every field except SpeakerSource and DubbingContent; null values print as the word
        // null.
        return "Audio{" +
                "id=" + id +
                ", FilePath='" + FilePath + '\'' +
                ", FileTitle='" + FileTitle + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Times=" + Times +
                ",Format='" + Format + '\'' +
                ",,FileLength='" + FileLength + '\'' +
                ",FileSource=" + FileSource +
                ",SpeakerId=" + SpeakerId +
                "SpeakerMood='" + SpeakerMood + '\'' +
                ",SpeakerRole='" + SpeakerRole + '\'' +
                ",BgmPath='" + BgmPath + '\'' +
                ",SpeakerSpeed=" + SpeakerSpeed +
                ",SpeakerIntonation=" + SpeakerIntonation +
                ",SpeakerEmojiVal=" + SpeakerEmojiVal +
                ",SpeakerVolume=" + SpeakerVolume +
                '}';
    }
}
