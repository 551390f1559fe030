package com.jallenex.dubbingtool.adapter.entity;

/**
 * A role a speaker can play, for one platform (TranslatorPlatform value).
 */
public class VoiceSpeakerRole {
    private int platform;
    private String code;
    private String name;

    public VoiceSpeakerRole(int platform, String code, String name) {
        this.platform = platform;
        this.code = code;
        this.name = name;
    }

    public int getPlatform() {
        return platform;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
