/*
 * Carries the settings of one dubbing request as a mutable bean: speaker, role, mood, style
 * degree, rate, pitch, volume, background-music URL, text, save type and longTxt.
 * Translator.dubbing takes it as its model argument. Each constructor that takes arguments fills
 * the seven voice settings, and some also fill the text and longTxt. Every other field is set
 * through setters or keeps its field default.
 */
package com.jallenex.dubbingtool.translate;

public class SendMessageModel {

    /**
     * String fields start as empty strings rather than null, so the getters of a bare instance
     * return non-null values.
     */
    private String speaker = "";
    private String role = "";
    private String speakerMood = "";
    private int styledegree = 0;//情绪强度
    private int rate = 0;//语速
    private int pitch = 0;//音调
    private int volume = 0;//音量
    private String bgmUrl = "";

    private String Content = "";
    /**
     * Defaults to 1 and no constructor sets it, so only setSaveType changes it.
     */
    private int saveType = 1;

    /**
     * Has no initializer, so it stays 0 unless the nine-argument constructor or setLongTxt sets
     * it.
     */
    private int longTxt;

    public SendMessageModel() {
    }

    /**
     * Leaves bgmUrl, Content, saveType and longTxt at their defaults.
     */
    public SendMessageModel(String speaker, String role, String speakerMood, int styledegree, int rate, int pitch, int volume) {
        this.speaker = speaker;
        this.role = role;
        this.speakerMood = speakerMood;
        this.styledegree = styledegree;
        this.rate = rate;
        this.pitch = pitch;
        this.volume = volume;
    }

    public SendMessageModel(String speaker, String role, String speakerMood, int styledegree, int rate, int pitch, int volume, String content) {
        this.speaker = speaker;
        this.role = role;
        this.speakerMood = speakerMood;
        this.styledegree = styledegree;
        this.rate = rate;
        this.pitch = pitch;
        this.volume = volume;
        this.Content = content;
    }

    /**
     * This is the only constructor that sets longTxt; bgmUrl and saveType still keep their
     * defaults.
     */
    public SendMessageModel(String speaker, String role, String speakerMood, int styledegree, int rate, int pitch, int volume, String content, int longTxt) {
        this.speaker = speaker;
        this.role = role;
        this.speakerMood = speakerMood;
        this.styledegree = styledegree;
        this.rate = rate;
        this.pitch = pitch;
        this.volume = volume;
        this.Content = content;
        this.longTxt = longTxt;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSpeakerMood() {
        return speakerMood;
    }

    public void setSpeakerMood(String speakerMood) {
        this.speakerMood = speakerMood;
    }

    public int getStyledegree() {
        return styledegree;
    }


    public void setStyledegree(int styledegree) {
        this.styledegree = styledegree;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public String getBgmUrl() {
        return bgmUrl;
    }


    public void setBgmUrl(String bgmUrl) {
        this.bgmUrl = bgmUrl;
    }

    /**
     * The parameter shadows the capitalised Content field, so the assignment needs this.
     */
    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return Content;
    }

    public int getSaveType() {
        return saveType;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    public int getLongTxt() {
        return longTxt;
    }

    public void setLongTxt(int longTxt) {
        this.longTxt = longTxt;
    }
}
