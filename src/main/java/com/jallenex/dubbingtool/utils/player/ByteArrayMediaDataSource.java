/*
 * Serves an in-memory byte array, which can grow as chunks are appended, to Android media playback
 * as a MediaDataSource. setData appends under a lock and readAt reads a window of whatever array
 * is current at that moment. getSize reports the current length, so callers see the data grow, and
 * close drops both the data and any open stream.
 */
package com.jallenex.dubbingtool.utils.player;

import android.media.MediaDataSource;
import android.util.Log;

import com.jallenex.dubbingtool.utils.ByteUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteArrayMediaDataSource extends MediaDataSource {

    private final static String TAG = ByteArrayMediaDataSource.class.getSimpleName();
    private byte[] data;
    private BufferedInputStream stream;

    /**
     * The first call keeps the array as given, and later calls replace it with the result of
     * ByteUtils.merger; the lock is the class object, so it is shared by every instance.
     */
    public void setData(byte[] data) {
        synchronized (ByteArrayMediaDataSource.class) {
            if (this.data == null)
                this.data = data;
            else
                this.data = ByteUtils.merger(this.data, data);
        }
    }

    public ByteArrayMediaDataSource() {
    }

    public ByteArrayMediaDataSource(byte[] data) {
        this.data = data;
    }

    public void clear() {
        // Under the read's lock, so a close never drops the stream in the middle of a read
        synchronized (ByteArrayMediaDataSource.class) {
            data = null;
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stream = null;
            }
        }
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        synchronized (ByteArrayMediaDataSource.class) {
            // A fresh stream is opened on every call, so position always counts from the start of
            // the current data and no read depends on an earlier one.
            this.stream = new BufferedInputStream(new ByteArrayInputStream(data));
            if (position > 0) this.stream.skip(position);
            Log.i(TAG, "data.length=" + data.length + ",position=" + position + ",offset=" + offset + ",size=" + size);
            // Returns the count actually read, or -1 at the end of the data; with 100 bytes,
            // position 90 and size 32, ret is 10.
            int ret = this.stream.read(buffer, offset, size);
            Log.i("readAt", "ret=" + ret);
            return ret;
        }
    }

    @Override
    public long getSize() throws IOException {
        return data.length;
    }

    @Override
    public void close() throws IOException {
        Log.i(TAG, "close");
        clear();
    }
}
