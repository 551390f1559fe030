/*
 * Holds one training record that LitePal stores as a table row through LitePalSupport. Each record
 * has a text, its demo audio and the ids of the model and audio it belongs to. It also has local
 * and training audio paths, an error text and a pass flag. Each field has a plain getter and
 * setter; the second constructor fills the values known at creation, and the rest are set later.
 */
package com.jallenex.dubbingtool.dao;

import org.litepal.crud.LitePalSupport;

public class AliTrain  extends LitePalSupport {
    private int id;

    private int ServiceId;

    private int ModelId;

    private int AudioId;

    private String Text;

    private String DemoAudio;

    private String LocalAudio;

    private String TrainAudio;

    private String Error;

    private boolean Pass;

    public AliTrain() {
    }

    /**
     * Sets only the four values known at creation. ServiceId stays 0, LocalAudio, TrainAudio and
     * Error stay null, and Pass starts false.
     */
    public AliTrain(int modelId, int audioId, String text, String demoAudio) {
        this.ModelId = modelId;
        this.AudioId = audioId;
        this.Text = text;
        this.DemoAudio = demoAudio;
        this.Pass=false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServiceId() {
        return ServiceId;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    public int getModelId() {
        return ModelId;
    }

    public void setModelId(int modelId) {
        ModelId = modelId;
    }

    public int getAudioId() {
        return AudioId;
    }

    public void setAudioId(int audioId) {
        AudioId = audioId;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getDemoAudio() {
        return DemoAudio;
    }

    public void setDemoAudio(String demoAudio) {
        DemoAudio = demoAudio;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    public String getLocalAudio() {
        return LocalAudio;
    }

    public void setLocalAudio(String localAudio) {
        LocalAudio = localAudio;
    }

    public String getTrainAudio() {
        return TrainAudio;
    }

    public void setTrainAudio(String trainAudio) {
        TrainAudio = trainAudio;
    }

    public boolean getPass() {
        return Pass;
    }

    public void setPass(boolean pass) {
        Pass = pass;
    }
}
