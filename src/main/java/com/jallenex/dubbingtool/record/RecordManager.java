package com.jallenex.dubbingtool.record;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Singleton front of the microphone recorder: keeps the config, the output folder and the
 * listener, and hands start and stop to RecordHelper. Each recording becomes a new WAV file in the
 * folder.
 */
public class RecordManager {
    private static RecordManager gInstance = null;

    private final RecordHelper recordHelper = new RecordHelper();
    private RecordConfig recordConfig = new RecordConfig();
    private String recordDir = null;
    private Context context;

    public static RecordManager getInstance() {
        if (gInstance == null) {
            gInstance = new RecordManager();
        }
        return gInstance;
    }

    /**
     * The context gives the default folder, used until changeRecordDir is called.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordListener(RecordListener recordListener) {
        recordHelper.setRecordListener(recordListener);
    }

    /**
     * False when a recording is still running or finishing, or the recorder or the file could not
     * be opened.
     */
    public boolean start() {
        String dir = recordDir;
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Record").getAbsolutePath();
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()) + ".wav";
        return recordHelper.start(recordConfig, new File(folder, name));
    }

    /**
     * False when nothing is being recorded. The file arrives later through onResult.
     */
    public boolean stop() {
        return recordHelper.stop();
    }
}
