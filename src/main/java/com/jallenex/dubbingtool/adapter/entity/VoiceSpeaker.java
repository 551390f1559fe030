/*
 * Describes one voice speaker as a mutable bean: identity and display data, a speaker code and
 * platform, an intro, sample text and audio, a source, a long-text value, and lists of emotions
 * and scenes. Several constructors fill different subsets of fields, and any field they skip stays
 * at its Java default or its declared initialiser. Most setters return the object so calls can be
 * chained, and getEmojiByCode searches the emotion list for a matching code.
 */
package com.jallenex.dubbingtool.adapter.entity;

import java.util.List;

public class VoiceSpeaker {

    /**
     * Type codes are distinct powers of two, so they can be OR-ed into one int and tested with a
     * mask; for example MOOD | CHILDREN gives 0x0005, and masking that with 0x0004 gives a
     * non-zero result.
     */
    public enum VoiceSpeakerType {
        /** 情绪 */
        MOOD(0x0001),
        /** 方言 */
        DIALECT(0x0002),
        /** 儿童 */
        CHILDREN(0x0004),
        /** 外语 */
        FOREIGN(0x0008);
        /**
         * The initialiser 0 is overwritten by the constructor for every constant.
         */
        private int code = 0;

        VoiceSpeakerType(int code) {
            this.code = code;
        }

        /**
         * Returns the bit value, not the ordinal; FOREIGN gives 8 while its ordinal is 3.
         */
        public int getVal() {
            return code;
        }
    }

    private int id;
    private String nickName;
    private int sex;
    private String headPhoto;
    private String speakerCode;
    /**
     * Stays 0 when the object is built by a constructor that takes no type argument.
     */
    private int speakerType;
    private String intro;
    private int speakerPlatform;

    private String testFileMp3;
    private String testTxt;

    /**
     * 音色来源
     */
    private Integer SpeakerSource = 0;

    /**
     * Defaults to 0 and is set only by the constructors with a trailing longTxt argument or by
     * setLongTxt.
     */
    private int longTxt = 0;

    public VoiceSpeaker() { }

    /**
     * Shortest filled constructor: type, intro, sample text and audio are not set, so those
     * strings are null and the type is 0.
     */
    public VoiceSpeaker(int id, String nickName, int sex, String headPhoto, String speakerCode, int speakerPlatform) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.headPhoto = headPhoto;
        this.speakerCode = speakerCode;
        this.speakerPlatform = speakerPlatform;
    }

    public VoiceSpeaker(int id, String nickName, int sex, String headPhoto, String speakerCode, int speakerType, String intro, int speakerPlatform) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.headPhoto = headPhoto;
        this.speakerCode = speakerCode;
        this.speakerType = speakerType;
        this.intro = intro;
        this.speakerPlatform = speakerPlatform;
    }

    public VoiceSpeaker(int id, String nickName, int sex, String headPhoto, String speakerCode, int speakerType, String intro, int speakerPlatform, String testTxt, String testFileMp3) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.headPhoto = headPhoto;
        this.speakerCode = speakerCode;
        this.speakerType = speakerType;
        this.intro = intro;
        this.speakerPlatform = speakerPlatform;
        this.testTxt = testTxt;
        this.testFileMp3 = testFileMp3;
    }

    public VoiceSpeaker(int id, String nickName, int sex, String headPhoto, String speakerCode, int speakerType, String intro, int speakerPlatform, String testTxt, String testFileMp3, int longTxt) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.headPhoto = headPhoto;
        this.speakerCode = speakerCode;
        this.speakerType = speakerType;
        this.intro = intro;
        this.speakerPlatform = speakerPlatform;
        this.testTxt = testTxt;
        this.testFileMp3 = testFileMp3;
        this.longTxt = longTxt;
    }

    /**
     * Like the typed constructors but without a type argument, so speakerType stays 0 here and in
     * the two overloads below.
     */
    public VoiceSpeaker(int id, String nickName, int sex, String headPhoto, String speakerCode, String intro, int speakerPlatform) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.headPhoto = headPhoto;
        this.speakerCode = speakerCode;
        this.intro = intro;
        this.speakerPlatform = speakerPlatform;
    }

    public VoiceSpeaker(int id, String nickName, int sex, String headPhoto, String speakerCode, String intro, int speakerPlatform, String testTxt, String testFileMp3) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.headPhoto = headPhoto;
        this.speakerCode = speakerCode;
        this.intro = intro;
        this.speakerPlatform = speakerPlatform;
        this.testTxt = testTxt;
        this.testFileMp3 = testFileMp3;
    }

    public VoiceSpeaker(int id, String nickName, int sex, String headPhoto, String speakerCode, String intro, int speakerPlatform, String testTxt, String testFileMp3, int longTxt) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.headPhoto = headPhoto;
        this.speakerCode = speakerCode;
        this.intro = intro;
        this.speakerPlatform = speakerPlatform;
        this.testTxt = testTxt;
        this.testFileMp3 = testFileMp3;
        this.longTxt = longTxt;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns this so setters can be chained, as most setters in this class do.
     */
    public VoiceSpeaker setId(int id) {
        this.id = id;
        return this;
    }

    public Integer getSpeakerSource() {
        return SpeakerSource;
    }

    /**
     * Unlike most setters here it returns void, so it cannot sit inside a chained call; passing
     * null replaces the default 0 with null, which the getter then returns.
     */
    public void setSpeakerSource(Integer speakerSource) {
        SpeakerSource = speakerSource;
    }

    public String getNickName() {
        return nickName;
    }

    public VoiceSpeaker setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public int getSex() {
        return sex;
    }

    public VoiceSpeaker setSex(int sex) {
        this.sex = sex;
        return this;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public VoiceSpeaker setheadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
        return this;
    }

    public String getSpeakerCode() {
        return speakerCode;
    }

    public VoiceSpeaker setSpeakerCode(String speakerCode) {
        this.speakerCode = speakerCode;
        return this;
    }

    public int getSpeakerPlatform() {
        return speakerPlatform;
    }

    public VoiceSpeaker setSpeakerPlatform(int speakerPlatform) {
        this.speakerPlatform = speakerPlatform;
        return this;
    }

    public int getLongTxt() {
        return longTxt;
    }

    /**
     * Also returns void, so a setter chain has to end before this call.
     */
    public void setLongTxt(int longTxt) {
        this.longTxt = longTxt;
    }

    public int getSpeakerType() {
        return speakerType;
    }

    public VoiceSpeaker setSpeakerType(int speakerType) {
        this.speakerType = speakerType;
        return this;
    }

    public String getIntro() {
        return intro;
    }

    public VoiceSpeaker setIntro(String intro) {
        this.intro = intro;
        return this;
    }

    public String getTestTxt() {
        return testTxt;
    }

    public VoiceSpeaker setTestTxt(String testTxt) {
        this.testTxt = testTxt;
        return this;
    }

    public String getTestFileMp3() {
        return testFileMp3;
    }

    public VoiceSpeaker setTestFileMp3(String testFileMp3) {
        this.testFileMp3 = testFileMp3;
        return this;
    }

    /**
     * 音色情感
     */
    private List<VoiceSpeakerEmoji> emojiList;
    /**
     * 音色场景
     */
    private List<VoiceSpeakerScene> sceneList;
    /**
     * 获取音色情感
     *
     * @return
     */
    public List<VoiceSpeakerEmoji> getEmojiList() {
        return emojiList;
    }

    /**
     * Stores the given list reference itself; getEmojiByCode searches whatever list is held at the
     * time of the call.
     */
    public VoiceSpeaker setEmojiList(List<VoiceSpeakerEmoji> emojiList) {
        this.emojiList = emojiList;

        return this;
    }
    /**
     * 获取音色场景
     *
     * @return
     */
    public List<VoiceSpeakerScene> getSceneList() {
        return sceneList;
    }

    /**
     * Like setEmojiList, it keeps the reference and returns this for chaining.
     */
    public VoiceSpeaker setSceneList(List<VoiceSpeakerScene> sceneList) {
        this.sceneList = sceneList;

        return this;
    }

    /**
     * 获取音色情感
     *
     * @return
     */
    public VoiceSpeakerEmoji getEmojiByCode(String code) {
        // A missing list returns null right away instead of reaching the loop.
        if(emojiList == null) {
            return null;
        }
        // An empty list also yields null; the loop below would give the same result.
        if(emojiList.size() == 0) {
            return null;
        }
        VoiceSpeakerEmoji result = null;
        // Linear scan that stops at the first item whose code equals the argument, so with
        // duplicate codes the earliest entry wins; no match leaves result null.
        for(VoiceSpeakerEmoji item:emojiList){
            if(item.getEmojiCode().equals(code)){
                result = item;
                break;
            }
        }

        return result;
    }
}
