// Stand-in for the RxFFmpeg library: builds an ffmpeg argument array, "ffmpeg" first.
package io.microshow.rxffmpeg;

import java.util.ArrayList;

/**
 * Starts with "ffmpeg" itself, so callers append only the options and paths.
 */
public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList() {
        super();
        add("ffmpeg");
    }

    public RxFFmpegCommandList append(String s) {
        add(s);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
