/*
 * Turns picked file and content Uris into local paths and reads or copies the files behind them.
 * getPath tries to resolve a content Uri to a real path through its document authority or the
 * media data column; when that yields nothing readable, it copies the content into the cache and
 * returns the copy's path. The read methods take such a path and return text, either from plain
 * files with encoding detection or from Word files through Apache POI. Failures end in an empty
 * string or false rather than an exception, and copy is the shared stream loop under copying and
 * full reads.
 */
package com.jallenex.dubbingtool.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具：Uri 转路径、读取 txt/doc/docx、复制文件
 */
public class FileUtils {

    /**
     * 由 file:// 或 content:// Uri 得到可读的本地路径。取不到真实路径时，把内容复制到缓存目录并返回副本路径
     */
    public static String getPath(Context context, Uri uri) {
        // A null Uri gives an empty string, the same value callers get when the cache copy fails.
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any other non-content scheme is returned whole, in its string form.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return uri.toString();
        }
        String path = null;
        try {
            // Resolution only sets path; an exception here is logged and leaves path as it was, so
            // the cache copy below can take over.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.externalstorage.documents".equals(authority)) {
                    String[] split = docId.split(":");
                    // Only the primary volume is mapped: an id like primary:Download/a.txt becomes
                    // the external storage directory plus /Download/a.txt, and other volumes stay
                    // unresolved.
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    if (docId.startsWith("raw:")) {
                        path = docId.substring(4);
                    } else if (docId.matches("\\d+")) {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        path = getDataColumn(context, contentUri, null, null);
                    }
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    // Ids look like audio:42: the prefix picks the image, video or audio table and
                    // the number is matched against _id; an unknown prefix leaves path null.
                    String[] split = docId.split(":");
                    Uri contentUri = null;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri != null && split.length > 1) {
                        path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                    }
                }
            } else {
                // Content Uris outside the documents framework are asked for their data column
                // directly.
                path = getDataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A resolved path is used only if that file can be read; otherwise, as with no path, the
        // content is copied.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * Returns the data column of the first matching row, or null when the query gives no cursor,
     * no row or no such column, or throws; try-with-resources closes the cursor.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 复制 Uri 内容到 cache/picked/显示名，返回该路径；失败返回空串
     */
    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file name falls back from the display name to the Uri's last path segment, then to
        // the current time in milliseconds.
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // Only the part after the last slash is kept, so a/b.txt becomes b.txt; with no slash,
        // lastIndexOf is -1 and the whole name stays.
        name = name.substring(name.lastIndexOf('/') + 1);
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An earlier copy with the same name is overwritten, since FileOutputStream truncates an
        // existing file.
        File target = new File(dir, name);
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(target)) {
            // openInputStream can return null, and then no path is returned.
            if (is == null) {
                return "";
            }
            copy(is, os);
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取 txt：有 BOM 按 BOM，能按 UTF-8 解码则用 UTF-8，否则按 GBK
     */
    public static String readTXT(String path) {
        // The whole file is read into memory before its encoding is chosen; an empty file and any
        // read error both give an empty string.
        try (InputStream is = new FileInputStream(path)) {
            byte[] data = readAll(is);
            // Byte-order marks are checked in the order UTF-8 (EF BB BF), UTF-16LE (FF FE),
            // UTF-16BE (FE FF), and the mark itself is left out of the text.
            if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF) {
                return new String(data, 3, data.length - 3, StandardCharsets.UTF_8);
            }
            if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE) {
                return new String(data, 2, data.length - 2, StandardCharsets.UTF_16LE);
            }
            if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF) {
                return new String(data, 2, data.length - 2, StandardCharsets.UTF_16BE);
            }
            // Without a mark, bytes that decode as strict UTF-8 are taken as UTF-8; plain ASCII
            // also passes this test.
            if (isUtf8(data)) {
                return new String(data, StandardCharsets.UTF_8);
            }
            // All remaining bytes are read as GBK, and new String replaces any bytes it cannot map
            // instead of throwing.
            return new String(data, Charset.forName("GBK"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A fresh decoder reports malformed input as CharacterCodingException instead of replacing it,
     * which makes this a validity check.
     */
    private static boolean isUtf8(byte[] data) {
        try {
            StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(data));
            return true;
        } catch (java.nio.charset.CharacterCodingException e) {
            return false;
        }
    }

    /**
     * 读取 Word 97-2003 (.doc) 文本
     */
    public static String readDOC(String path) {
        // Only the Word 97-2003 binary format parses here; a .docx or damaged file throws and
        // yields an empty string. Resources close in reverse order: extractor, then document, then
        // stream.
        try (InputStream is = new FileInputStream(path);
             HWPFDocument doc = new HWPFDocument(is);
             WordExtractor extractor = new WordExtractor(doc)) {
            return extractor.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取 Word 2007+ (.docx) 文本
     */
    public static String readDOCX(String path) {
        // The .docx counterpart of readDOC, with the same empty-string result on failure and the
        // same closing order.
        try (InputStream is = new FileInputStream(path);
             XWPFDocument doc = new XWPFDocument(is);
             XWPFWordExtractor extractor = new XWPFWordExtractor(doc)) {
            return extractor.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies src to dst, creating missing parent folders and overwriting an existing dst; returns
     * false if src is not a regular file or an IOException occurs.
     */
    public static boolean copyFile(String src, String dst) {
        File srcFile = new File(src);
        if (!srcFile.isFile()) {
            return false;
        }
        File dstFile = new File(dst);
        File parent = dstFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream is = new FileInputStream(srcFile);
             OutputStream os = new FileOutputStream(dstFile)) {
            copy(is, os);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Moves bytes in 8 KB chunks until read returns -1; neither stream is closed here, so the
     * caller owns both.
     */
    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            os.write(buffer, 0, n);
        }
    }

    /**
     * Collects the whole stream in memory, so memory use grows with the file's size.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        copy(is, bos);
        return bos.toByteArray();
    }
}
