/*
 * Base class with empty hooks for speaker actions: create, train, use, delete, refresh, info,
 * login and test. Subclasses override only the hooks they handle.
 */
package com.jallenex.dubbingtool.inter;

import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.dao.AliTrainModel;

public class SpeakerSelectCallback {

    public void onCreate() {
    }

    public void onTrain(AliTrainModel aliTrainModel) {
    }

    public void onUse(AliTrainModel aliTrainModel) {
    }

    public void onDel(AliTrainModel aliTrainModel) {
    }

    public void onRefurbish(AliTrainModel aliTrainModel) {
    }

    public void onInfo(VoiceSpeaker voiceSpeaker) {
    }

    public void onLogin() {
    }

    public void onTest(VoiceSpeaker voiceSpeaker, String trainId) {
    }

    /**
     * Second onUse overload, which takes a speaker and a training id instead of a model.
     */
    public void onUse(VoiceSpeaker voiceSpeaker, String trainId) {
    }
}
