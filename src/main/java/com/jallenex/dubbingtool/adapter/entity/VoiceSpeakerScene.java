/*
 * Holds one scene entry for a speaker: its own id, the owning speaker's id, a scene code and name,
 * text content and an audio file reference. It is a plain mutable bean whose getters and setters
 * each read or write a single field.
 */
package com.jallenex.dubbingtool.adapter.entity;

public class VoiceSpeakerScene {
    private int id;
    /**
     * Links the scene to a speaker by id number only, not by an object reference.
     */
    private int speakerId;
    private String sceneCode;
    private String sceneName;
    private String txtContext;
    private String audioFile;

    /**
     * Leaves both ids at 0 and all strings null until setters fill them.
     */
    public VoiceSpeakerScene(){}

    public VoiceSpeakerScene(int id, int speakerId, String sceneCode, String sceneName, String txtContext, String audioFile) {
        this.id = id;
        this.speakerId = speakerId;
        this.sceneCode = sceneCode;
        this.sceneName = sceneName;
        this.txtContext = txtContext;
        this.audioFile = audioFile;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(int speakerId) {
        this.speakerId = speakerId;
    }

    public String getsceneCode() {
        return sceneCode;
    }

    public void setsceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public String getsceneName() {
        return sceneName;
    }

    public void setsceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getTxtContext() {
        return txtContext;
    }

    public void setTxtContext(String txtContext) {
        this.txtContext = txtContext;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

}
