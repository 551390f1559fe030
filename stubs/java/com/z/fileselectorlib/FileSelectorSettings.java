// Stand-in for the FileSelector library: options of one selection, and its start.
package com.z.fileselectorlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.z.fileselectorlib.Objects.FileInfo;

import java.util.ArrayList;

/**
 * show(Activity) starts FileSelectorActivity for result with FILE_LIST_REQUEST_CODE; a finished
 * selection comes back with result code BACK_WITH_SELECTIONS and the chosen paths as a string
 * array list under FILE_PATH_LIST_REQUEST.
 */
public class FileSelectorSettings {

    public static final int FILE_LIST_REQUEST_CODE = 0x0F5E;

    public static final int BACK_WITH_SELECTIONS = 0x0F5F;

    public static final String FILE_PATH_LIST_REQUEST = "com.z.fileselectorlib.FILE_PATH_LIST_REQUEST";

    static final String EXTRA_ROOT = "com.z.fileselectorlib.ROOT";
    static final String EXTRA_MAX = "com.z.fileselectorlib.MAX";
    static final String EXTRA_TITLE = "com.z.fileselectorlib.TITLE";
    static final String EXTRA_TYPES = "com.z.fileselectorlib.TYPES";
    static final String EXTRA_TITLE_SIZE = "com.z.fileselectorlib.TITLE_SIZE";
    static final String EXTRA_TITLE_COLOR = "com.z.fileselectorlib.TITLE_COLOR";

    private String rootPath = getSystemRootPath();

    private FileSelectorTheme theme = new FileSelectorTheme();

    private int maxFileSelect = 1;

    private String title = "";

    private FileInfo.FileType[] fileTypes = new FileInfo.FileType[0];

    public static String getSystemRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public FileSelectorSettings setRootPath(String rootPath) {
        this.rootPath = rootPath;
        return this;
    }

    public FileSelectorSettings setTheme(FileSelectorTheme theme) {
        this.theme = theme;
        return this;
    }

    public FileSelectorSettings setMaxFileSelect(int max) {
        this.maxFileSelect = max;
        return this;
    }

    public FileSelectorSettings setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * No types means every file can be picked.
     */
    public FileSelectorSettings setFileTypesToSelect(FileInfo.FileType... types) {
        this.fileTypes = types;
        return this;
    }

    public void show(Activity activity) {
        ArrayList<String> types = new ArrayList<>();
        for (FileInfo.FileType t : fileTypes) types.add(t.name());
        Intent intent = new Intent(activity, FileSelectorActivity.class)
                .putExtra(EXTRA_ROOT, rootPath)
                .putExtra(EXTRA_MAX, maxFileSelect)
                .putExtra(EXTRA_TITLE, title)
                .putStringArrayListExtra(EXTRA_TYPES, types)
                .putExtra(EXTRA_TITLE_SIZE, theme.topToolBarTitleSize)
                .putExtra(EXTRA_TITLE_COLOR, theme.topToolBarTitleColor);
        activity.startActivityForResult(intent, FILE_LIST_REQUEST_CODE);
    }
}
