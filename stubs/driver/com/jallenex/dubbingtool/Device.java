// Stand-in for the phone: plays the device under Robolectric for the start (AppRunner) and the tests.
// It launches activities the app starts, hands results back and closes their dialogs and popups
// when they finish, lets the user allow permissions and allow (or decline) screen capture, starts
// the foreground services the app asks for, holds files in its storage and media store, clicks,
// taps rows, answers dialogs, types, presses Back, feeds the microphone, plays media and shows the
// screen.
package com.jallenex.dubbingtool;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Device {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    /** Whether the user allows screen capture when the system asks (false: declines it). */
    public boolean allowCapture = true;

    /** The user allows every permission the app asks for; media plays for its real length (3 s when unknown). */
    public Device() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationOf(source), 0));
        microphone(new byte[0]);
        installWeChat();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** WeChat is installed, signed as its SDK checks; AppRunner.wechatAnswers plays its answers. */
    private void installWeChat() {
        try {
            java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            sig.setAccessible(true);
            android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
            wx.packageName = "com.tencent.mm";
            wx.applicationInfo = new android.content.pm.ApplicationInfo();
            wx.applicationInfo.packageName = wx.packageName;
            wx.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) sig.get(null))};
            shadowOf(app.getPackageManager()).installPackage(wx);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int durationOf(DataSource source) {
        String s = String.valueOf(source);
        try { // DataSource has no toString: its path or URL is in a private field
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            s = String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            // keep the default
        }
        return durationOf(new File(s.replaceFirst("^.*?(/[^,}\\]]+).*$", "$1")));
    }

    /** A media file's length in ms: a WAV's from its size and byte rate, others as ffprobe reads them; 3000 when unknown. */
    static int durationOf(File f) {
        try {
            if (!f.isFile()) {
                return 3000;
            }
            if (f.getName().toLowerCase().endsWith(".wav")) {
                try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                    in.seek(28);
                    int byteRate = Integer.reverseBytes(in.readInt());
                    return (int) Math.max(1, (f.length() - 44) * 1000 / (byteRate > 0 ? byteRate : 32000));
                }
            }
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                    f.getPath()).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes()).trim();
            return p.waitFor() == 0 ? (int) Math.max(1, Double.parseDouble(out) * 1000) : 3000;
        } catch (Exception e) {
            return 3000;
        }
    }

    /** Starts the app as its launcher icon does. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause(); // the one below leaves the foreground, and resumes when back on top
        }
        stack.add(c);
        requests.add(null);
        c.setup().windowFocusChanged(true);
        return c.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets ms of time pass: the main looper runs, background work goes on, started activities open. */
    public void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            follow();
        } while (System.currentTimeMillis() < end);
    }

    /** Waits (up to ms) until check holds. */
    public boolean waitFor(long ms, java.util.function.BooleanSupplier check) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(50);
        }
        return true;
    }

    private void follow() throws Exception {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().endsWith("MediaProjectionPermissionActivity")) {
                shadowOf(top()).receiveResult(next.intent, allowCapture ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        allowCapture ? captureGranted() : null); // the user allows (or declines) capture
                continue;
            }
            if (next.intent.getComponent() == null || !app.getPackageName().equals(next.intent.getComponent().getPackageName())) {
                continue; // another app (web browser, settings, share sheet, WeChat): nothing opens here
            }
            ActivityInfo info = app.getPackageManager().getActivityInfo(next.intent.getComponent(), 0);
            if (info == null) {
                continue;
            }
            start(next.intent);
            requests.set(requests.size() - 1, next);
        }
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceInfo info = service.getComponent() == null || !app.getPackageName().equals(service.getComponent().getPackageName())
                    ? null : app.getPackageManager().getServiceInfo(service.getComponent(), 0);
            if (info != null && info.getForegroundServiceType() != 0) { // a foreground service (screen capture): the system starts it
                Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), service).create().startCommand(0, 1);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                ShadowActivity.IntentForResult req = requests.remove(i);
                View decor = a.getWindow().peekDecorView();
                IBinder screen = decor == null ? null : decor.getWindowToken(); // popups hang on the activity's screen
                if (!a.isDestroyed()) {
                    c.close();
                }
                for (IBinder token : new IBinder[]{a.getActivityToken(), screen}) { // its dialogs and popups go with it, as on a phone
                    if (token != null) {
                        WindowManagerGlobal.getInstance().closeAll(token, a.getClass().getName(), "Activity");
                    }
                }
                if (i > 0 && i == stack.size()) {
                    Activity below = stack.get(i - 1).get();
                    if (req != null && req.requestCode >= 0) {
                        shadowOf(below).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    if (!below.isFinishing()) {
                        stack.get(i - 1).restart().resume().visible().windowFocusChanged(true);
                    }
                }
            }
        }
    }

    /** Root views of every window on screen (activities, dialogs, popups, overlays), bottom first. */
    @SuppressWarnings("unchecked")
    public List<View> windows() throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = new ArrayList<>();
        for (View v : (List<View>) f.get(global)) {
            if (v.isShown()) {
                views.add(v);
            }
        }
        return views;
    }

    public int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /** The shown view with that id in the top-most window that has one, one on the screen first (not on a hidden pager page). */
    public View find(String name) throws Exception {
        View v = find(windows(), id(name));
        if (v == null) {
            throw new IllegalStateException("no view " + name + " on screen:\n" + dump());
        }
        return v;
    }

    private static View find(List<View> roots, int id) {
        for (boolean onScreen : new boolean[]{true, false}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = findShown(roots.get(i), id, onScreen);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static View findShown(View v, int id, boolean onScreen) {
        if (!v.isShown() || (onScreen && !v.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findShown(g.getChildAt(i), id, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with that id; ID@TEXT: the one in the row that shows TEXT. */
    public void click(String name) throws Exception {
        View v;
        if (name.contains("@")) {
            int id = id(name.substring(0, name.indexOf('@')));
            v = null;
            for (View at = withText(name.substring(name.indexOf('@') + 1)); v == null && at != null;
                 at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                v = find(List.of(at), id);
            }
            if (v == null) {
                throw new IllegalStateException("no view " + name + " on screen:\n" + dump());
            }
        } else {
            v = find(name);
        }
        press(v);
    }

    /** Taps the shown view with that text (the whole text, else a part of it), or the list row that holds it. */
    public void tap(String text) throws Exception {
        View shown = withText(text);
        for (View at = shown; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getParent() instanceof AdapterView && !at.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int pos = list.getPositionForView(at);
                list.performItemClick(at, pos, list.getItemIdAtPosition(pos));
                settle(300);
                return;
            }
            if (at.hasOnClickListeners() || at.isClickable() || at.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
                press(at);
                return;
            }
        }
        press(shown);
    }

    private void press(View v) throws Exception {
        if (!v.performClick()) {
            v.callOnClick();
        }
        settle(300);
    }

    /** The shown, on-screen text view that shows text, in the top-most window that has one. */
    private View withText(String text) throws Exception {
        List<View> roots = windows();
        for (boolean whole : new boolean[]{true, false}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = withText(roots.get(i), text, whole);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new IllegalStateException("no view shows " + text + ":\n" + dump());
    }

    private static View withText(View v, String text, boolean whole) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (v instanceof TextView) {
            String shown = ((TextView) v).getText().toString();
            if (whole ? shown.equals(text) : shown.contains(text)) {
                return v;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text, whole);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the positive (yes) or the negative button of the dialog on screen. */
    public void answer(boolean yes) throws Exception {
        View button = find(windows(), yes ? android.R.id.button1 : android.R.id.button2);
        if (button == null) {
            throw new IllegalStateException("no dialog on screen:\n" + dump());
        }
        press(button);
    }

    public void type(String name, String text) throws Exception {
        ((TextView) find(name)).setText(text);
        settle(100);
    }

    /** The Back key, to the top-most window. */
    public void back() throws Exception {
        List<View> roots = windows();
        View top = roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(300);
    }

    /** The microphone (and captured playback) hears this 16-bit PCM, then silence, in about real time. */
    public void microphone(byte[] pcm) {
        final int[] pos = {0};
        // Paced at the recorder's own rate (mono 16-bit), so a 48 kHz recording also takes real time
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean block) {
                int n = Math.min(size, Math.max(0, pcm.length - pos[0]));
                System.arraycopy(pcm, pos[0], data, offset, n);
                java.util.Arrays.fill(data, offset + n, offset + size, (byte) 0);
                pos[0] += n;
                if (block) {
                    try {
                        Thread.sleep(Math.max(1, size * 500L / record.getSampleRate()));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return size;
            }
        });
    }

    /**
     * Puts a copy of a file on the phone: audio into Music, video into Movies, pictures into Pictures,
     * each listed in the media store; any other file into the storage root.
     */
    public File putFile(File file) throws Exception {
        String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        String kind = ext.matches("mp3|wav|m4a|aac|ogg|flac|amr") ? "audio" : ext.matches("mp4|3gp|mkv|mov|avi|webm") ? "video"
                : ext.matches("png|jpe?g|gif|bmp|webp") ? "images" : null;
        File dir = kind == null ? Environment.getExternalStorageDirectory() : Environment.getExternalStoragePublicDirectory(
                kind.equals("audio") ? Environment.DIRECTORY_MUSIC : kind.equals("video") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File on = new File(dir, file.getName());
        if (!on.getCanonicalFile().equals(file.getCanonicalFile())) {
            Files.copy(file.toPath(), on.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        if (kind != null) {
            putMedia(on, kind, kind.equals("images") ? 0 : durationOf(on));
        }
        return on;
    }

    /** Lists a file in the phone's media store (provider "media"), where pickers find it. */
    public Uri putMedia(File file, String kind, long durationMs) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("_size", file.length());
        v.put("duration", durationMs);
        v.put("date_added", System.currentTimeMillis() / 1000);
        return app.getContentResolver().insert(Uri.parse("content://media/external/" + kind + "/media"), v);
    }

    /** The phone's media store: one table for images, audio and video; a row's kind is the path segment after "external". */
    public static class MediaStoreProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table files (_id integer primary key autoincrement, kind text, _data text, _display_name text,"
                    + " title text, album text, artist text, _size integer, duration integer, date_added integer,"
                    + " is_music integer default 1, mime_type text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> all = new ArrayList<>();
            all.add(uri.getPathSegments().get(1));
            String where = "kind=?";
            if (uri.getPathSegments().size() > 3) {
                where += " and _id=?";
                all.add(uri.getLastPathSegment());
            }
            if (selection != null) {
                where += " and (" + selection + ")";
                all.addAll(java.util.Arrays.asList(args != null ? args : new String[0]));
            }
            return db.query("files", projection, where, all.toArray(new String[0]), null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("kind", uri.getPathSegments().get(1));
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Whether a capture the user allowed is running (the phone shows its capture indicator until the app stops it). */
    public static volatile boolean capturing;

    /** What the system's consent screen returns when the user allows capture: the projection's binder. */
    private static Intent captureGranted() {
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new IMediaProjection.Stub() {
            public void start(IMediaProjectionCallback c) { capturing = true; }
            public void stop() { capturing = false; }
            public boolean canProjectAudio() { return true; }
            public boolean canProjectVideo() { return true; }
            public boolean canProjectSecureVideo() { return false; }
            public int applyVirtualDisplayFlags(int f) { return f; }
            public void registerCallback(IMediaProjectionCallback c) { }
            public void unregisterCallback(IMediaProjectionCallback c) { }
            public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
            public int getTaskId() { return -1; }
            public void setLaunchCookie(ActivityOptions.LaunchCookie c) { }
            public void setTaskId(int id) { }
            public boolean isValid() { return true; }
            public void notifyVirtualDisplayCreated(int id) { }
        }.asBinder());
    }

    /** 16-bit PCM of a WAV file (its 44-byte header skipped). */
    public static byte[] pcmOf(File wav) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            byte[] b = new byte[(int) f.length() - 44];
            f.seek(44);
            f.readFully(b);
            return b;
        }
    }

    /** The text of every shown view of every window, with its id name. */
    public String dump() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            sb.append("== window ").append(root.getClass().getSimpleName()).append('\n');
            dump(root, 1, sb);
        }
        return sb.toString();
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return; // hidden, or off the screen (another page of a pager, scrolled away)
        }
        String name = v.getId() > 0 && (v.getId() >>> 24) != 0 ? nameOf(v.getId()) : null;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (name != null || (text != null && text.length() > 0)) {
            sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (name != null) {
                sb.append(" #").append(name);
            }
            if (text != null && text.length() > 0) {
                sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth + 1, sb);
            }
        }
    }

    private String nameOf(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** Draws every window onto one screen-sized PNG; false where this machine can't draw. */
    public boolean screenshot(File png) {
        try {
            View base = windows().get(0);
            Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            for (View root : windows()) {
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                root.draw(canvas);
                canvas.restore();
            }
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
