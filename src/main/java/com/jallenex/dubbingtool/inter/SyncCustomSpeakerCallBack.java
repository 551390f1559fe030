/*
 * Base callback with no-op overloads: one receives the synced training list, the other a message.
 */
package com.jallenex.dubbingtool.inter;

import com.jallenex.dubbingtool.dao.AliTrainModel;

import java.util.List;

public class SyncCustomSpeakerCallBack {

    public void callBack(List<AliTrainModel> trainList){

    }

    public void callBack(String msg){

    }
}
