// Stand-in for the XUtil library: well-known storage paths.
package com.xuexiang.xutil.app;

import android.os.Environment;

public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The public external Movies directory, e.g. /storage/emulated/0/Movies.
     */
    public static String getExtMoviesPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }
}
