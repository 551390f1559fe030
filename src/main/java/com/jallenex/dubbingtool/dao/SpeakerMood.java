/*
 * Stores one mood entry through LitePal: a target, the mood, its code and a base name, each with a
 * getter and setter.
 */
package com.jallenex.dubbingtool.dao;

import org.litepal.crud.LitePalSupport;

public class SpeakerMood extends LitePalSupport {
    private int id;
    private String target;
    private String mood;
    private String moodCode;
    private String baseName;

    /**
     * The only constructor; it needs all four values and leaves id at 0 until set.
     */
    public SpeakerMood(String target, String mood, String moodCode,String baseName) {
        this.target = target;
        this.mood = mood;
        this.moodCode = moodCode;
        this.baseName=baseName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getMoodCode() {
        return moodCode;
    }

    public void setMoodCode(String moodCode) {
        this.moodCode = moodCode;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }
}
