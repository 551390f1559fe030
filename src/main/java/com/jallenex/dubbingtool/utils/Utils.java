/*
 * Collects stateless helpers used across the app: network and keyboard calls, formatting of times
 * and sizes, language names, URL extraction, XML escaping and audio file handling. Recording
 * writes PCM segments to temp paths. mergePcmFiles joins them into a works path, and makeWav then
 * adds a 44-byte header in place so the file plays as WAV. getAudioTime reads that header back
 * when the media retriever gives no duration. All paths sit under the external documents
 * directory, or under internal storage when that directory is unavailable.
 */
package com.jallenex.dubbingtool.utils;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jallenex.dubbingtool.utils.power.PowerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：网络、格式化、语言、文件路径与 WAV/PCM 处理
 */
public class Utils {

    /**
     * Works (synthesized and recorded audio) go under this folder of the app's external documents
     * directory; BaseFragment.clearInvalidAudio scans the same folder.
     */
    private static final String WORKS_DIR = "Record/jallenex/";
    /**
     * Segment files made by getTempFilePath stay here until a successful mergePcmFiles deletes
     * them.
     */
    private static final String TEMP_DIR = "Record/jallenex/temp/";

    /**
     * 默认 PCM 参数：录音与识别使用 16kHz、单声道、16 位
     */
    private static final int DEFAULT_SAMPLE_RATE = 16000;
    /**
     * 16000 Hz times 1 channel times 16 bits gives a byte rate of 32000 bytes per second, the rate
     * that getWavTime later divides into the data length.
     */
    private static final int DEFAULT_CHANNELS = 1;
    private static final int DEFAULT_BITS = 16;

    /**
     * The pattern requires an http or https scheme, and its last character class excludes
     * punctuation such as '.', ',' and '?', so a link followed by a full stop in shared text ends
     * before the stop.
     */
    private static final Pattern URL_PATTERN =
            Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");

    /**
     * 跳转网页，由 PowerUtil.goWeb 打开 AgentWebActivity
     */
    public static void goWeb(Context context, String url) {
        PowerUtil.goWeb(context, url);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        // A null context or a missing service returns false instead of throwing, so callers treat
        // an unknown state as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 秒数格式化为 HH:mm:ss，如 3725 -> 01:02:05
     */
    public static String formatSecond(int seconds) {
        // Negative input is clamped to 00:00:00, and hours do not wrap at 24: 90000 gives
        // 25:00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
    }

    /**
     * 字节数格式化为 B/KB/MB/GB，如 1536 -> 1.50KB
     */
    public static String getFileLengthPeriod(long bytes) {
        if (bytes < 0) {
            bytes = 0;
        }
        // Each unit applies while the value stays below 1024 of it. 1536 is under 1024*1024, so it
        // gives 1536/1024 = 1.50KB, and 1048576 moves on to 1.00MB. The default locale may use a
        // comma as the decimal separator.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", bytes / 1024.0);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.getDefault(), "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }

    /**
     * Works rows may hold no length yet; null counts as 0.
     */
    public static String getFileLengthPeriod(Long bytes) {
        return getFileLengthPeriod(bytes == null ? 0L : bytes.longValue());
    }

    /**
     * An optionally negative whole number that Integer.valueOf accepts (the pending-minutes
     * counter can go below zero).
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        // At most nine digits keeps the value inside int range, since 999999999 is below
        // Integer.MAX_VALUE. "-", "+5" and "1.0" are rejected.
        return str.matches("-?\\d{1,9}");
    }

    /**
     * 系统语言代码，如 zh-CN
     */
    public static String getSystemLanguage() {
        Locale locale = getSystemLocale();
        String country = locale.getCountry();
        // A language-only locale such as en yields "en" rather than "en-".
        if (country == null || country.isEmpty()) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + country;
    }

    public static Locale getSystemLocale() {
        return Locale.getDefault();
    }

    /**
     * 语言代码（如 en、zh-CN）在当前系统语言下的名称
     */
    public static String getLanguageName(String code) {
        if (code == null || code.isEmpty()) {
            return "";
        }
        Locale locale = Locale.forLanguageTag(code);
        String name = locale.getDisplayLanguage(getSystemLocale());
        // An empty display name falls back to the input code, so the label shows the code instead
        // of nothing.
        return name == null || name.isEmpty() ? code : name;
    }

    /**
     * 从分享文本中取出第一个 http(s) 地址；没有时原样返回
     */
    public static String getUrlFromTxt(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        // Only the first match is used. Text without a link is returned unchanged, so the caller
        // can still try it as a URL.
        if (matcher.find()) {
            return matcher.group();
        }
        return text;
    }

    /**
     * 音频时长（毫秒）。读取失败时对 WAV 文件按头信息计算，仍失败返回 0
     */
    public static long getAudioTime(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is checked with isNumeric before parsing, so a missing, non-numeric,
            // over-long or zero value falls back to the WAV header instead of throwing.
            if (duration != null && isNumeric(duration)) {
                long d = Long.parseLong(duration);
                if (d > 0) {
                    return d;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release runs in finally, so it happens on both the success and the failure path.
                // Its own exception is swallowed so it cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return getWavTime(file);
    }

    /**
     * WAV 时长：数据长度 / 每秒字节数
     */
    private static long getWavTime(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // A file of 44 bytes or fewer holds at most a header and no samples.
            if (raf.length() <= 44) {
                return 0;
            }
            byte[] header = new byte[44];
            raf.readFully(header);
            if (header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F') {
                return 0;
            }
            // Bytes 28 to 31 hold the little-endian byte rate that wavHeader writes. The top byte
            // is widened to long before shifting, so a rate with bit 31 set does not turn
            // negative.
            long byteRate = (header[28] & 0xff) | (header[29] & 0xff) << 8
                    | (header[30] & 0xff) << 16 | (long) (header[31] & 0xff) << 24;
            if (byteRate <= 0) {
                return 0;
            }
            // This assumes the data starts right after a 44-byte header, as makeWav writes it. For
            // example, 320044 bytes at 32000 bytes/s gives (320044-44)*1000/32000 = 10000 ms.
            return (raf.length() - 44) * 1000 / byteRate;
        } catch (IOException e) {
            return 0;
        }
    }

    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5+0.5, which gives 28. The system display metrics are used, not those of a Context.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 是否鸿蒙系统（华为 BuildEx.getOsBrand() 为 harmony）
     */
    public static boolean isHarmonyOSa() {
        try {
            // The class is looked up by reflection, so this also runs where it is absent; any
            // failure, including ClassNotFoundException, counts as not Harmony.
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");
            Object brand = method.invoke(clz);
            return brand != null && "harmony".equalsIgnoreCase(brand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 字数：中文等非 ASCII 字符计 2，其余计 1
     */
    public static int getStrLength(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counting is per UTF-16 char, so "ab中" gives 1+1+2 = 4, and an emoji stored as two
            // surrogate chars counts 4.
            len += str.charAt(i) > 0x7f ? 2 : 1;
        }
        return len;
    }

    public static String millis2String(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * 转义 XML 特殊字符（SSML 文本）
     */
    public static String escapeXml(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Escaping is done in one pass, so an entity already in the input is escaped again:
            // "&lt;" becomes "&amp;lt;", while "a<b" becomes "a&lt;b".
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 新作品文件路径：外部文档目录/Record/jallenex/时间戳.ext
     */
    public static String getFilePath(Context context, String ext) {
        File dir = getDir(context, WORKS_DIR);
        // The file name is the millisecond timestamp, so two calls within the same millisecond get
        // the same path.
        return new File(dir, System.currentTimeMillis() + "." + ext).getAbsolutePath();
    }

    public static String getFilePath(Context context) {
        return getFilePath(context, "wav");
    }

    /**
     * 录音分段的临时 PCM 文件路径
     */
    public static String getTempFilePath(Context context) {
        File dir = getDir(context, TEMP_DIR);
        // nanoTime keeps names apart for segments started in quick succession; the number does not
        // represent wall-clock time.
        return new File(dir, "temp_" + System.nanoTime() + ".pcm").getAbsolutePath();
    }

    private static File getDir(Context context, String sub) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used in that case.
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 在文件已有的 PCM 数据前加 44 字节 WAV 头
     */
    public static void makeWav(File file, int sampleRate, int channels, int bits) {
        if (file == null || !file.exists()) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Every byte present is treated as PCM, so the file must hold no header yet; a second
            // call would push the first header into the data.
            long pcmLength = raf.length();
            // Shifts the data 44 bytes towards the end, last chunk first, so long recordings need
            // not fit in memory.
            byte[] buffer = new byte[64 * 1024];
            long pos = pcmLength;
            // With 100 KB of PCM, the first pass moves bytes 36 KB to 100 KB and the second moves
            // bytes 0 to 36 KB. Copying from the end first means no block overwrites data that has
            // not yet moved.
            while (pos > 0) {
                int n = (int) Math.min(buffer.length, pos);
                pos -= n;
                raf.seek(pos);
                raf.readFully(buffer, 0, n);
                raf.seek(pos + 44);
                raf.write(buffer, 0, n);
            }
            raf.seek(0);
            // The header goes into the 44 bytes freed by the shift, with the original PCM length
            // as the data size.
            raf.write(wavHeader(pcmLength, sampleRate, channels, bits));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void makeWav(File file) {
        makeWav(file, DEFAULT_SAMPLE_RATE, DEFAULT_CHANNELS, DEFAULT_BITS);
    }

    private static byte[] wavHeader(long dataLength, int sampleRate, int channels, int bits) {
        // For 16000 Hz, 1 channel and 16 bits, byteRate is 32000 and blockAlign is 2. riffLength
        // adds the 36 header bytes that follow the RIFF size field.
        long byteRate = (long) sampleRate * channels * bits / 8;
        int blockAlign = channels * bits / 8;
        long riffLength = dataLength + 36;
        byte[] h = new byte[44];
        h[0] = 'R';
        h[1] = 'I';
        h[2] = 'F';
        h[3] = 'F';
        writeInt(h, 4, riffLength);
        h[8] = 'W';
        h[9] = 'A';
        h[10] = 'V';
        h[11] = 'E';
        h[12] = 'f';
        h[13] = 'm';
        h[14] = 't';
        h[15] = ' ';
        // A fmt chunk size of 16 and format code 1 describe uncompressed PCM.
        writeInt(h, 16, 16);
        writeShort(h, 20, 1); // PCM
        writeShort(h, 22, channels);
        writeInt(h, 24, sampleRate);
        writeInt(h, 28, byteRate);
        writeShort(h, 32, blockAlign);
        writeShort(h, 34, bits);
        h[36] = 'd';
        h[37] = 'a';
        h[38] = 't';
        h[39] = 'a';
        writeInt(h, 40, dataLength);
        return h;
    }

    /**
     * Bytes are written little-endian, as RIFF requires. Only the low 32 bits of v are kept, so a
     * length above 4 GiB wraps.
     */
    private static void writeInt(byte[] b, int off, long v) {
        b[off] = (byte) (v & 0xff);
        b[off + 1] = (byte) ((v >> 8) & 0xff);
        b[off + 2] = (byte) ((v >> 16) & 0xff);
        b[off + 3] = (byte) ((v >> 24) & 0xff);
    }

    private static void writeShort(byte[] b, int off, int v) {
        b[off] = (byte) (v & 0xff);
        b[off + 1] = (byte) ((v >> 8) & 0xff);
    }

    public static void closeSoftKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 按顺序拼接 PCM 分段到 out（缺失的分段跳过）；没有可读分段时返回 false
     */
    public static boolean mergePcmFiles(File out, List<File> parts) {
        if (out == null || parts == null || parts.isEmpty()) {
            return false;
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean any = false;
        byte[] buffer = new byte[8192];
        // FileOutputStream replaces any existing content of out.
        try (OutputStream os = new FileOutputStream(out)) {
            for (File part : parts) {
                // Null and missing segments are skipped, so out holds only the readable segments,
                // in list order.
                if (part == null || !part.exists()) {
                    continue;
                }
                try (InputStream is = new FileInputStream(part)) {
                    int n;
                    while ((n = is.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
                any = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error no segment is deleted, and out may hold a partial merge.
            return false;
        }
        if (any) {
            // The merged segments are removed, so a later merge from the same list only takes
            // the segments recorded since.
            for (File part : parts) {
                // out is skipped if it appears in parts, so the merged result is not deleted.
                if (part != null && !part.equals(out)) {
                    part.delete();
                }
            }
        }
        return any;
    }
}
