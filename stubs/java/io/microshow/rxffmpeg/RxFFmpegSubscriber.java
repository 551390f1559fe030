// Stand-in for the RxFFmpeg library: receives the outcome of one ffmpeg run on the main thread.
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {

    public RxFFmpegSubscriber() {
    }

    /**
     * ffmpeg exited with 0.
     */
    public abstract void onFinish();

    /**
     * progress in percent of the input duration (-1 while unknown), progressTime the
     * position reached in microseconds.
     */
    public abstract void onProgress(int progress, long progressTime);

    /**
     * ffmpeg was stopped by a signal.
     */
    public abstract void onCancel();

    /**
     * ffmpeg failed; message holds the end of its error output.
     */
    public abstract void onError(String message);
}
