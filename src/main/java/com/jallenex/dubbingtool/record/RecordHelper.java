/*
 * Runs one AudioRecord at a time. start checks the state, builds and starts the recorder, writes a
 * blank header and hands both to a RecordThread. stop only sets the state to STOP, and the thread
 * notices on its next pass. The thread copies each chunk it reads to the file and to onData, then
 * closes the file, writes the real header and reports a result or an error. start, stop and the
 * thread's final report synchronize on this helper, so no start can slip in while an outcome is
 * being posted.
 */
package com.jallenex.dubbingtool.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Records the microphone on its own thread into a WAV file. A recording goes RECORDING -> STOP
 * (stop called) -> FINISH (file complete, then onResult), or back to IDLE after onError. Listener
 * events are posted to the main thread.
 */
public class RecordHelper {

    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    /**
     * A canonical PCM WAV header: 12 bytes of RIFF part, a 24-byte fmt chunk and the 8-byte head
     * of the data chunk, 12 + 24 + 8 = 44.
     */
    private static final int WAV_HEADER_SIZE = 44;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the recording loop sees the STOP written by stop on another thread without
     * taking the lock.
     */
    private volatile RecordState state = RecordState.IDLE;
    /**
     * Each posted task reads it once into a local, so a listener cleared between the check and the
     * call is not dereferenced as null.
     */
    private volatile RecordListener recordListener;

    void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Returns false, leaving no recorder running, when a recording is busy or the recorder or file
     * cannot be set up. On true, the recording runs until stop and ends in onResult or onError.
     */
    synchronized boolean start(RecordConfig config, File file) {
        // A new recording is refused while one runs or is still finishing (STOP lasts until the
        // thread reports); IDLE and FINISH allow a start.
        if (state == RecordState.RECORDING || state == RecordState.STOP) {
            return false;
        }
        int sampleRate = config.getSampleRate();
        int encoding = config.getEncodingConfig();
        // getMinBufferSize returns a negative error code for a rate or encoding the device does
        // not support, which is why values of 0 or below abort.
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding);
        if (minBufferSize <= 0) {
            return false;
        }
        AudioRecord audioRecord;
        try {
            // The recorder's buffer is twice the minimum while reads use the minimum, e.g. a
            // minimum of 1280 gives a 2560-byte recorder buffer and 1280-byte reads.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, encoding, minBufferSize * 2);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // The constructor can return a recorder that is not initialised, e.g. when the microphone
        // cannot be opened; it is released so the device is not held.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            return false;
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // Room for the header, which is filled in when the length is known.
            fos.write(new byte[WAV_HEADER_SIZE]);
            audioRecord.startRecording();
        } catch (IOException | IllegalStateException e) {
            audioRecord.release();
            file.delete();
            return false;
        }
        // State is set before the thread starts, so its loop condition already holds on the first
        // pass.
        setState(RecordState.RECORDING);
        // Only 8-bit is told apart; every other encoding is written into the header as 16 bits.
        int bits = encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        new RecordThread(audioRecord, fos, file, sampleRate, bits, minBufferSize).start();
        return true;
    }

    /**
     * Only asks the thread to finish and returns false unless recording; the file is complete only
     * when onResult arrives.
     */
    synchronized boolean stop() {
        if (state != RecordState.RECORDING) {
            return false;
        }
        setState(RecordState.STOP);
        return true;
    }

    /**
     * Each change is posted to the main thread, so onStateChange calls arrive in the same order as
     * the transitions.
     */
    private void setState(RecordState newState) {
        state = newState;
        mainHandler.post(() -> {
            RecordListener listener = recordListener;
            if (listener != null) {
                listener.onStateChange(newState);
            }
        });
    }

    private class RecordThread extends Thread {
        private final AudioRecord audioRecord;
        private final FileOutputStream fos;
        private final File file;
        private final int sampleRate;
        private final int bits;
        private final int bufferSize;

        RecordThread(AudioRecord audioRecord, FileOutputStream fos, File file, int sampleRate, int bits, int bufferSize) {
            this.audioRecord = audioRecord;
            this.fos = fos;
            this.file = file;
            this.sampleRate = sampleRate;
            this.bits = bits;
            this.bufferSize = bufferSize;
        }

        @Override
        public void run() {
            String error = null;
            // Sized to the minimum buffer, i.e. half of the recorder's own buffer.
            byte[] buffer = new byte[bufferSize];
            try {
                // State is checked on each pass, so after stop at most the read already in
                // progress is still written.
                while (state == RecordState.RECORDING) {
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    // A negative count is an AudioRecord error code; the loop ends and the
                    // recording is reported through onError.
                    if (n < 0) {
                        error = "AudioRecord read error " + n;
                        break;
                    }
                    if (n > 0) {
                        fos.write(buffer, 0, n);
                        // Copied because buffer is overwritten by the next read before the posted
                        // task runs.
                        byte[] data = Arrays.copyOf(buffer, n);
                        mainHandler.post(() -> {
                            RecordListener listener = recordListener;
                            if (listener != null) {
                                listener.onData(data);
                            }
                        });
                    }
                }
                // Closed before the header is written through a separate RandomAccessFile on the
                // same file.
                fos.close();
            } catch (IOException e) {
                error = e.getMessage();
            }
            // Runs on every path, including errors, so the microphone is freed before the outcome
            // is reported.
            audioRecord.stop();
            audioRecord.release();
            if (error == null) {
                try {
                    writeWavHeader(file, sampleRate, bits);
                } catch (IOException e) {
                    error = e.getMessage();
                }
            }
            // Effectively final copy, so the lambda below can capture it.
            String message = error;
            synchronized (RecordHelper.this) {
                if (message != null) {
                    try {
                        // Closes again in case the loop left through an exception before close;
                        // closing an already closed FileOutputStream does nothing.
                        fos.close();
                    } catch (IOException ignored) {
                    }
                    file.delete();
                    mainHandler.post(() -> {
                        RecordListener listener = recordListener;
                        if (listener != null) {
                            listener.onError(message);
                        }
                    });
                    // onError is posted before the IDLE change, so listeners get the error first;
                    // on success FINISH comes before onResult.
                    setState(RecordState.IDLE);
                } else {
                    setState(RecordState.FINISH);
                    mainHandler.post(() -> {
                        RecordListener listener = recordListener;
                        if (listener != null) {
                            listener.onResult(file);
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills in the 44-byte PCM WAV header (mono) at the start of the file.
     */
    private static void writeWavHeader(File file, int sampleRate, int bits) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Audio bytes are the file length minus the placeholder; 2 s of 16-bit mono at 16000
            // Hz is 64000 bytes in a 64044-byte file.
            long dataSize = raf.length() - WAV_HEADER_SIZE;
            // Mono, so one sample frame per sample: 16000 Hz at 16 bits gives 16000 * 16 / 8 =
            // 32000 bytes per second.
            int byteRate = sampleRate * bits / 8;
            byte[] header = new byte[WAV_HEADER_SIZE];
            putAscii(header, 0, "RIFF");
            // The RIFF size counts everything after its first 8 bytes, i.e. dataSize + 36; 64000
            // audio bytes give 64036.
            putInt(header, 4, (int) (dataSize + 36));
            putAscii(header, 8, "WAVE");
            putAscii(header, 12, "fmt ");
            // fmt chunk length 16, then format 1 (PCM) and 1 channel.
            putInt(header, 16, 16);
            putShort(header, 20, 1);
            putShort(header, 22, 1);
            putInt(header, 24, sampleRate);
            putInt(header, 28, byteRate);
            // Block align and bits per sample; for mono the block is one sample, 2 bytes at 16
            // bits.
            putShort(header, 32, bits / 8);
            putShort(header, 34, bits);
            putAscii(header, 36, "data");
            putInt(header, 40, (int) dataSize);
            raf.seek(0);
            raf.write(header);
        }
    }

    /**
     * Stores the low byte of each char, which is exact for the ASCII chunk tags written here.
     */
    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, lowest byte first as WAV requires; 16000 (0x3E80) is written as 80 3E 00 00.
     */
    private static void putInt(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
        b[offset + 2] = (byte) (v >> 16);
        b[offset + 3] = (byte) (v >> 24);
    }

    /**
     * Little-endian 16-bit value, low byte first; 16 is written as 10 00.
     */
    private static void putShort(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
    }
}
