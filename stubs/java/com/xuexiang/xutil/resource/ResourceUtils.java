// Stand-in for the XUtil library: reading the app's assets.
package com.xuexiang.xutil.resource;

import android.util.Log;

import com.xuexiang.xutil.XUtil;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * Opens assets/&lt;fileName&gt;; null (logged) when it cannot be opened.
     */
    public static InputStream openAssetsFile(String fileName) {
        try {
            return XUtil.getContext().getAssets().open(fileName);
        } catch (IOException e) {
            Log.e("ResourceUtils", "cannot open asset " + fileName, e);
            return null;
        }
    }
}
