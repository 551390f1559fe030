/*
 * Converts an audio file to another format with ffmpeg through RxFFmpeg and writes the result
 * beside the source. After with(), setFile, setFormat and setCallback must all be called before
 * convert: the format names the output extension, and the callback receives every result,
 * including the checks on the source. The plain convert runs "-y -i source output"; the other
 * variant puts caller-given arguments between the input and the output. Success always reports a
 * duration of 0, since nothing here measures the output.
 */
package com.jallenex.dubbingtool.utils.ffmpeg;

import android.content.Context;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.IOException;

/**
 * Ffmpeg Audio Converter
 */
public class audioconverter {

    private Context context;
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private audioconverter(Context context) {
        this.context = context;
    }

    public static audioconverter with(Context context) {
        return new audioconverter(context);
    }

    public audioconverter setFile(File file) {
        this.audioFile = file;
        return this;
    }

    public audioconverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public audioconverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Missing or unreadable input is reported through the callback, and the method returns before
     * any command is built.
     */
    public void convert() {
        if (audioFile == null || !audioFile.exists()) {
            callback.onFailure(new IOException("File not exists"));
            return;
        }
        if (!audioFile.canRead()) {
            callback.onFailure(new IOException("Can't read the file. Missing permission?"));
            return;
        }

        // The output is written next to the source, with only its extension changed (or, for a
        // source already in the format, "_ffmpeg" added to its name).
        final File convertedFile = getConvertedFile(audioFile, format);

        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-y");
        cmdlist.append("-i");
        cmdlist.append(audioFile.getPath());
        // With no extra options, ffmpeg infers the target codec from the output file's extension.
        cmdlist.append(convertedFile.getPath());
        try {
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmdlist.build())
                    .subscribe(new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {
                            // The file reported is the one computed before the run, and the
                            // duration passed is always 0.
                            callback.onSuccess(convertedFile, 0);
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            callback.onProgress(progress, progressTime);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(String message) {
                            callback.onFailure(new IOException(message));
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while the command is being started land here, as opposed to
            // ffmpeg's own errors, which come through onError.
            callback.onFailure(e);
        }
    }

    /**
     * extras must not be null. Each element is one ffmpeg argument, so {"-ar", "16000"} is passed
     * as two entries, not as one string.
     */
    public void convert(String[] extras) {
        if (audioFile == null || !audioFile.exists()) {
            callback.onFailure(new IOException("File not exists"));
            return;
        }
        if (!audioFile.canRead()) {
            callback.onFailure(new IOException("Can't read the file. Missing permission?"));
            return;
        }

        final File convertedFile = getConvertedFile(audioFile, format);

        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-y");
        cmdlist.append("-i");
        cmdlist.append(audioFile.getPath());
        // Placed after the input and before the output path, these options apply to the output,
        // for example "-y -i /a/song.mp3 -ar 16000 /a/song.wav".
        for (String extra : extras) {
            cmdlist.append(extra);
        }
        cmdlist.append(convertedFile.getPath());
        try {
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmdlist.build())
                    .subscribe(new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {
                            callback.onSuccess(convertedFile, 0);
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            callback.onProgress(progress, progressTime);
                        }

                        @Override
                        public void onCancel() {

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


    /**
     * The extension is the text after the last dot of the whole path: "/a/song.mp3" gives "mp3",
     * and with a "wav" format the result is "/a/song.wav".
     */
    private static File getConvertedFile(File originalFile, AudioFormat format) {
        String[] allName = originalFile.getPath().split("\\.");
        String extension = allName[allName.length - 1];
        // only the trailing extension is swapped, not the same text elsewhere in the path
        String originalPath = originalFile.getPath();
        String path = originalPath.substring(0, originalPath.lastIndexOf(extension)) + format.getFormat();
        // A source already in the format would be its own output: "/a/song.wav" gives
        // "/a/song_ffmpeg.wav" (names differing in case only are one file on shared storage).
        if (path.equalsIgnoreCase(originalPath)) {
            // The minus one also drops the dot before the old extension, so the new dot comes from
            // the "_ffmpeg." text.
            path = originalPath.substring(0, originalPath.lastIndexOf(extension) - 1) + "_ffmpeg."
                    + format.getFormat();
        }
        return new File(path);
    }
}
