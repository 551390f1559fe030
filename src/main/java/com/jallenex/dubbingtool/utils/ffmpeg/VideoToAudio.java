/*
 * Extracts the audio of a video file into a file at a chosen path by running ffmpeg through
 * RxFFmpeg. A caller builds it with with(), then sets the source file, the output path and the
 * callback before calling convert(). convert checks the source, builds the command and reports
 * every outcome only through the callback. On success, the duration of the written file is read
 * back and passed on.
 */
package com.jallenex.dubbingtool.utils.ffmpeg;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.IOException;

/**
 * 视频转音频
 */
public class VideoToAudio {

    private static final String TAG = VideoToAudio.class.getSimpleName();

    private Context context;
    private File videoFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private String outPath = "";

    private VideoToAudio(Context context) {
        this.context = context;
    }

    public static VideoToAudio with(Context context) {
        return new VideoToAudio(context);
    }

    public VideoToAudio setFile(File file) {
        this.videoFile = file;
        return this;
    }

    /**
     * Creates the parent directory of the output file when that file does not yet exist, so
     * "/sdcard/x/a.mp3" makes "/sdcard/x"; ffmpeg writes the file itself.
     */
    public VideoToAudio setOutPath(String outPath) {
        this.outPath = outPath;

        File outDirectoryFile = new File(this.outPath);
        if (!outDirectoryFile.exists()) {
            File parentFile = outDirectoryFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }

        return this;
    }

    public VideoToAudio setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public VideoToAudio setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The callback must be set before this call, because every failure, including a missing or
     * unreadable source, is reported through it rather than thrown.
     */
    public void convert() {
        if (videoFile == null || !videoFile.exists()) {
            callback.onFailure(new IOException("File not exists"));
            return;
        }
        if (!videoFile.canRead()) {
            callback.onFailure(new IOException("Can't read the file. Missing permission?"));
            return;
        }
        try {
            doingAudio();
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    private void doingAudio() {
        File audioFile = new File(outPath);

        // ffmpeg picks the output format from the extension of outPath, and -y lets it overwrite
        // an output left by an earlier run.
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-y");
        cmdlist.append("-i");
        cmdlist.append(videoFile.getPath());
        cmdlist.append(audioFile.getPath());
        try {
            // Errors from ffmpeg arrive in onError and become an IOException carrying its message;
            // the catch below covers exceptions thrown while the command is being started.
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmdlist.build())
                    .subscribe(new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {
                            int duration = 0;
                            try {
                                //create media meta data parser and extract duration of the output file
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(audioFile.getPath());
                                // METADATA_KEY_DURATION gives milliseconds as text, for example
                                // "183500" for a 3:03.5 clip. If the file can't be read or the
                                // value is missing, the exception is swallowed and duration stays
                                // 0.
                                duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                retriever.release();
                            } catch (Exception ignored) {
                            }
                            // Success is reported even when the duration could not be read, so a
                            // duration of 0 means unknown, not an empty file.
                            callback.onSuccess(audioFile, duration);
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            callback.onProgress(progress, progressTime);
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }

                        @Override
                        public void onError(String message) {
                            callback.onFailure(new IOException(message));
                        }
                    });
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }


    private static String getConvertedFile(String originalFile, String newExtension) {
        return originalFile.split("\\.")[0] + "_ffmpeg." + newExtension;
    }
}
