/*
 * Shows a popup that lists audio files from the device media store and hands the tapped one to the
 * caller. Construction sizes the window and wires the back, folder and search controls, then
 * builds the list, which starts the first load. Each load queries MediaStore on a new background
 * thread and filters rows by path and extension. It then posts the result to the UI thread, where
 * loadCount discards answers from older searches. Picking a file or opening the folder notifies
 * the matching listener, then dismisses the window.
 */
package com.jallenex.dubbingtool.popup;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.popup.adapter.AudioAdapter;
import com.jallenex.dubbingtool.popup.entity.AudioFile;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AudioWindow extends PopupWindow {

    private static final String TAG = AudioWindow.class.getSimpleName();
    private View mPopView;
    /**
     * Compared against the upper-cased file extension, so entries must stay upper case.
     */
    private List<String> audioExtensions = Arrays.asList("WAV", "PCM", "MP3");
    private EditText inputSearch;
    private ImageView imgBack, imgFolder;
    private TextView txtAudioCount;
    private RecyclerView mRecyclerView;
    private RelativeLayout layoutLoading;

    private Activity mContext;
    private AudioAdapter mAudioAdapter;
    private AudioWindowCallBack mAudioWindowCallBack;
    private AudioWindowFolderListen mAudioWindowFolderListen;

    /**
     * Placeholder only: the constructor replaces it with 80% of the screen height before init
     * reads it.
     */
    private int height = Utils.dip2px(180);
    /** Counts the searches started; only the latest one fills the list. */
    private int loadCount = 0;

    public AudioWindow(Activity context, AudioWindowFolderListen mAudioWindowFolderListen, AudioWindowCallBack callBack) {
        super(context);
        this.mContext = context;
        this.mAudioWindowFolderListen = mAudioWindowFolderListen;
        this.mAudioWindowCallBack = callBack;
        // Must run before init, because setPopupWindow reads height; for example, a 2000 px tall
        // display gives 2000 * 8 / 10 = 1600 px.
        height = context.getResources().getDisplayMetrics().heightPixels * 8 / 10;
        init(context);
    }

    private void init(final Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.popup_audio, null);
        inputSearch = mPopView.findViewById(R.id.popup_input_audio_search);
        imgBack = mPopView.findViewById(R.id.popup_img_audio_back);
        txtAudioCount = mPopView.findViewById(R.id.popup_txt_audio_count);
        txtAudioCount.setText("音频选择");
        imgFolder = mPopView.findViewById(R.id.popup_img_audio_folder);
        mRecyclerView = mPopView.findViewById(R.id.popup_recyclerView_audio);
        layoutLoading = mPopView.findViewById(R.id.popup_audio_loading);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        imgFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAudioWindowFolderListen != null) {
                    // The listener receives this window, and the window then dismisses itself
                    // whether or not a listener is set.
                    mAudioWindowFolderListen.openFolder(AudioWindow.this);
                }
                dismiss();
            }
        });
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action reloads; returning true consumes it, and other
                // actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.closeSoftKeyboard(context, inputSearch);
                    loadData();
                    return true;
                }
                return false;
            }
        });
        setPopupWindow();
        initRecyclerView();
    }

    private void setPopupWindow() {
        this.setContentView(this.mPopView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
        this.setHeight(height);// 设置弹出窗口的高
        this.setFocusable(true);// 设置弹出窗口可获取焦点
        this.setAnimationStyle(R.style.popwindow_anim_style);// 设置动画
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景色
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
        // A selection forwards the file to the caller and then closes the window.
        mAudioAdapter = new AudioAdapter(mRecyclerView, audioFile -> {
            if (mAudioWindowCallBack != null) {
                mAudioWindowCallBack.callBack(audioFile);
            }
            dismiss();
        });
        mRecyclerView.setAdapter(mAudioAdapter);
        // The first load runs with an empty search box, so it lists all audio.
        loadData();
    }

    private void loadData() {
        // Read on the UI thread before the worker starts, because the worker thread must not touch
        // the EditText.
        String keywords = inputSearch.getText().toString();
        // Stamps this load; incrementing before the thread starts makes the newest search the only
        // one allowed to publish.
        final int load = ++loadCount;
        // The spinner shows and the list hides until the posted result swaps them back.
        layoutLoading.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        txtAudioCount.setText("音频选择");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled only on the worker thread, and handed to the UI thread once the cursor is
                // done.
                final List<AudioFile> fileList = new ArrayList<>();
                // 1.得到ContentResolver
                ContentResolver resolver = mContext.getContentResolver();
                // 2.URI
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA};
                String where = null;
                String[] selectionArgs = null;
                // Empty keywords leave the selection null, so every audio row is returned.
                // Otherwise the path must contain the text anywhere; for example, "voice" becomes
                // %voice%.
                if (!StringUtils.isEmpty(keywords)) {
                    selectionArgs = new String[]{"%" + keywords + "%"};
                    where = MediaStore.Audio.Media.DATA + " like ?";
                }
                // The sort-order argument is the IS_MUSIC column, so rows come back ordered by
                // that flag.
                Cursor cursor = resolver.query(uri, projection, where, selectionArgs, MediaStore.Audio.Media.IS_MUSIC);

                // A null cursor leaves fileList empty, and that empty list still reaches the UI
                // and replaces the list.
                if (null != cursor) {
                    // Each row yields id, path, duration, size, name and date. DATE_ADDED is in
                    // seconds, so it is multiplied by 1000 to get milliseconds before formatting;
                    // for example, 1600000000 becomes 1600000000000.
                    while (cursor.moveToNext()) {
                        //获取Id
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        // 播放的路径
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        // Skips paths containing /jallenex past index 0, so a path that starts
                        // with it is kept.
                        if (path.indexOf("/jallenex") > 0) {
                            continue;
                        }
                        //获取歌曲持续时间
                        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        //获取文件大小
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                        //获取音频文件名称
                        String audioName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                        //获取添加日期
                        String addTime = Utils.millis2String(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED)) * 1000, new SimpleDateFormat("yyyy年MM月dd日", Locale.SIMPLIFIED_CHINESE));
                        //获取格式
                        String audioType = "";
                        // The type is the last dot-separated part, upper-cased; for example,
                        // "take.2.mp3" gives "MP3". A name without a dot leaves it empty, and the
                        // row is dropped below.
                        if (!TextUtils.isEmpty(audioName)) {
                            String[] nameParts = audioName.split("\\.");
                            if (nameParts.length >= 2) {
                                audioType = nameParts[nameParts.length - 1];
                                audioType = audioType.toUpperCase();
                            }
                        }
                        // Rows whose extension is not in audioExtensions are skipped, for example
                        // .m4a or .ogg files.
                        if (!TextUtils.isEmpty(audioType) && audioExtensions.contains(audioType)) {
                            fileList.add(new AudioFile(id, audioName, addTime, audioType, path, duration, size));
                        }
                    }
                    // Closed only after the loop, once every row has been copied into fileList.
                    cursor.close();
                }
                // Views are touched only on the UI thread. The count appears in the label only
                // when the list is non-empty. A search started since then drops this result.
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (load != loadCount) {
                            return;
                        }
                        if (fileList.size() > 0) {
                            txtAudioCount.setText("音频选择(" + fileList.size() + ")");
                        } else {
                            txtAudioCount.setText("音频选择");
                        }
                        // Hands over the list even when it is empty, then swaps the spinner back
                        // for the list.
                        mAudioAdapter.refresh(fileList);
                        layoutLoading.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    /**
     * Receives the file the user tapped; called just before the window dismisses.
     */
    public interface AudioWindowCallBack {
        void callBack(AudioFile mAudioFile);
    }

    /**
     * Invoked from the folder icon with this window, just before it dismisses.
     */
    public interface AudioWindowFolderListen {
        void openFolder(AudioWindow audioWindow);
    }
}
