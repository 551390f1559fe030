// Stand-in for the RxFFmpeg library: runs the system's ffmpeg program in place of the bundled one.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the command (argument 0 is "ffmpeg", found on PATH) as a process on a background thread.
 * Progress is read from ffmpeg's status lines on stderr; all callbacks arrive on the main thread.
 */
public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing runs until subscribe is called (as with the real Flowable).
     */
    public Command runCommandRxJava(final String[] command) {
        // Returns a plain Command with its own subscribe, not the RxJava Flowable the real library
        // returns, so RxJava operators and a Disposable are not available.
        return new Command(command.clone());
    }

    /**
     * The pending run returned by runCommandRxJava.
     */
    public class Command {

        private final String[] command;

        Command(String[] command) {
            this.command = command;
        }

        /**
         * There is no exit() here to stop a running command, unlike the real RxFFmpegInvoke, so
         * onCancel only follows a signal that ends the process from outside.
         */
        public void subscribe(final RxFFmpegSubscriber subscriber) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    execute(command, subscriber);
                }
            }, "RxFFmpeg");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void execute(String[] command, final RxFFmpegSubscriber subscriber) {
        Deque<String> tail = new ArrayDeque<>();
        try {
            List<String> args = new ArrayList<>(Arrays.asList(command));
            // Keep the version banner out of the error text.
            if (!args.isEmpty() && "ffmpeg".equals(args.get(0))) args.add(1, "-hide_banner");
            ProcessBuilder builder = new ProcessBuilder(args);
            builder.redirectInput(new File("/dev/null"));
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
            Process process = builder.start();
            long durationUs = -1;
            int lastProgress = Integer.MIN_VALUE;
            Reader reader = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int ch;
            // ffmpeg ends its status lines with '\r', other lines with '\n'.
            while ((ch = reader.read()) != -1) {
                if (ch != '\r' && ch != '\n') {
                    line.append((char) ch);
                    continue;
                }
                if (line.length() == 0) continue;
                String text = line.toString();
                line.setLength(0);
                tail.addLast(text);
                if (tail.size() > 5) tail.removeFirst();
                Matcher m = DURATION.matcher(text);
                if (durationUs < 0 && m.find()) {
                    durationUs = toMicros(m);
                }
                m = TIME.matcher(text);
                if (m.find()) {
                    final long timeUs = toMicros(m);
                    int progress = durationUs > 0 ? (int) Math.min(100, timeUs * 100 / durationUs) : -1;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final int p = progress;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onProgress(p, timeUs);
                            }
                        });
                    }
                }
            }
            final int exit = process.waitFor();
            if (exit == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onFinish();
                    }
                });
            } else if (exit == 255 || exit > 128) {
                // ffmpeg exits with 255 when a signal stops it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onCancel();
                    }
                });
            } else {
                final String message = String.join("\n", tail);
                post(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onError(message.isEmpty() ? "ffmpeg exited with " + exit : message);
                    }
                });
            }
        } catch (final Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    subscriber.onError(String.valueOf(e.getMessage()));
                }
            });
        }
    }

    private static long toMicros(Matcher m) {
        double seconds = Integer.parseInt(m.group(1)) * 3600.0 + Integer.parseInt(m.group(2)) * 60.0
                + Double.parseDouble(m.group(3));
        return (long) (seconds * 1_000_000L);
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
