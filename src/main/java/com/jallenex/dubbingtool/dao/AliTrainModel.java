/*
 * Describes a voice model record that LitePal stores through LitePalSupport: its service and model
 * ids, voice name, scenario, gender, status, error message, project name, two counts and a
 * creation time. Every constructor stamps CreatedTime with the current time. The two constructors
 * with arguments also fill the voice name, scenario and gender, and only the last one fills
 * ServiceId. All other values come in through the setters.
 */
package com.jallenex.dubbingtool.dao;

import org.litepal.crud.LitePalSupport;

/**
 * 模型类
 */
public class AliTrainModel extends LitePalSupport {
    private int id;

    private String ServiceId;

    private String VoiceName;

    private String Scenario;

    private String Gender;

    private String ModelId;

    private String Status;

    private String ErrorMessage;

    private String ProjectName;

    private int TotalNum;

    private int TrainedNum;

    /**
     * Milliseconds since the Unix epoch, as returned by System.currentTimeMillis when the object
     * was built, unless overwritten through setCreatedTime.
     */
    private long CreatedTime;

    public AliTrainModel() {
        this.CreatedTime = System.currentTimeMillis();
    }

    /**
     * Leaves ServiceId, ModelId, Status and the other strings null and both counts at 0; use the
     * four-argument form when the service id is already known.
     */
    public AliTrainModel(String voiceName, String scenario, String gender) {
        this.VoiceName = voiceName;
        this.Scenario = scenario;
        this.Gender = gender;
        this.CreatedTime = System.currentTimeMillis();
    }

    public AliTrainModel(String serviceId, String voiceName, String scenario, String gender) {
        this.ServiceId = serviceId;
        this.VoiceName = voiceName;
        this.Scenario = scenario;
        this.Gender = gender;
        this.CreatedTime = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        ServiceId = serviceId;
    }

    public String getVoiceName() {
        return VoiceName;
    }

    public void setVoiceName(String voiceName) {
        VoiceName = voiceName;
    }

    public String getScenario() {
        return Scenario;
    }

    public void setScenario(String scenario) {
        Scenario = scenario;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getModelId() {
        return ModelId;
    }

    public void setModelId(String modelId) {
        ModelId = modelId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int totalNum) {
        TotalNum = totalNum;
    }

    public int getTrainedNum() {
        return TrainedNum;
    }

    public void setTrainedNum(int trainedNum) {
        TrainedNum = trainedNum;
    }

    public long getCreatedTime() {
        return CreatedTime;
    }

    /**
     * Replaces the timestamp that the constructor set.
     */
    public void setCreatedTime(long createdTime) {
        CreatedTime = createdTime;
    }
}
