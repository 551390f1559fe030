/*
 * Value object for one style of a speaker, filled once through the constructor and never changed.
 * Only the code, name, sample text and sample audio can be read back; id, speakerId and iconUrl
 * have no getter.
 */
package com.jallenex.dubbingtool.adapter.entity;

/**
 * A speaking style (mood) of a speaker, with its sample sentence and sample audio.
 */
public class VoiceSpeakerEmoji {
    private int id;
    /**
     * Links the style to its speaker by id; this class stores it but does not expose it.
     */
    private int speakerId;
    private String emojiCode;
    private String emojiName;
    private String iconUrl;
    private String txtContext;
    private String audioFile;

    public VoiceSpeakerEmoji(int id, int speakerId, String emojiCode, String emojiName, String iconUrl, String txtContext, String audioFile) {
        this.id = id;
        this.speakerId = speakerId;
        this.emojiCode = emojiCode;
        this.emojiName = emojiName;
        this.iconUrl = iconUrl;
        this.txtContext = txtContext;
        this.audioFile = audioFile;
    }

    public String getEmojiCode() {
        return emojiCode;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public String getTxtContext() {
        return txtContext;
    }

    public String getAudioFile() {
        return audioFile;
    }
}
