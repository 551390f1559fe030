// Part of the device stand-in: the phone's media metadata reader. Robolectric's own shadow answers
// only what a test registered; a phone reads a file's length from the file, as MediaPlayer does here
// (Device.durationOf).
package com.jallenex.dubbingtool;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class DeviceMediaMetadata extends ShadowMediaMetadataRetriever {
    private File file;

    @Implementation
    protected void setDataSource(String path) {
        file = new File(path);
    }

    @Implementation
    protected void setDataSource(String path, Map<String, String> headers) {
        file = new File(path);
    }

    /** A content URI (the app's FileProvider): the bytes it serves. */
    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            file = File.createTempFile("media", uri.getLastPathSegment().replaceFirst("^[^.]*", ""));
            file.deleteOnExit();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected String extractMetadata(int key) {
        return key == MediaMetadataRetriever.METADATA_KEY_DURATION && file != null && file.isFile()
                ? String.valueOf(Device.durationOf(file)) : null;
    }
}
