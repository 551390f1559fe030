package com.jallenex.dubbingtool.utils.ffmpeg;

import java.io.File;

/**
 * Conversion Callback
 */
public interface IConvertCallback {

    /**
     * 转换进度
     *
     * @param progress
     * @param progressTime
     */
    void onProgress(int progress, long progressTime);

    /**
     * 转换成功
     *
     * @param convertedFile
     * @param duration
     */
    void onSuccess(File convertedFile, int duration);

    /**
     * 转换失败
     *
     * @param error
     */
    void onFailure(Exception error);

    /**
     * 转换取消
     */
    void onCancel();

}
