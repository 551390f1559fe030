/*
 * Shows a popup grid of the device's external videos, newest first, filtered by the text typed in
 * its search box, and hands the chosen file's path back to its owner. The constructor sizes the
 * window to 80% of the screen height, inflates and wires the views, then starts loader 0 on the
 * host activity's LoaderManager. The loader callbacks build the MediaStore query and feed the
 * cursor into a VideoAdapter, creating it on the first non-empty result and swapping cursors
 * afterwards. A grid selection reaches changed, which forwards the path to VideoWindowCallBack.
 * Selecting a video or tapping the folder icon, which first passes the popup to
 * VideoWindowFolderListen, closes the window.
 */
package com.jallenex.dubbingtool.popup;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.popup.adapter.VideoAdapter;
import com.jallenex.dubbingtool.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class VideoWindow extends PopupWindow implements LoaderManager.LoaderCallbacks<Cursor>, VideoAdapter.videoOnSelectChangedListener {
    private static final String TAG = VideoWindow.class.getSimpleName();
    public final static String PROJECT_VIDEO = MediaStore.Video.Media._ID;
    private View mPopView;
    private EditText inputSearch;
    private ImageView imgBack, imgFolder;
    private TextView txtVideoCount;
    private GridView gridview;
    private Activity mContext;
    /** 视频扩展名 */
    private List<String> videoExtensions = Arrays.asList("AI", "AVI", "MP4");
    private VideoAdapter mVideoAdapter;
    /**
     * Placeholder default. The constructor overwrites it before init runs, so the window never
     * uses this value.
     */
    private int height = Utils.dip2px(180);
    private VideoWindowFolderListen mVideoWindowFolderListen;
    /**子页面传递数据到父页面接口回调**/
    private VideoWindowCallBack mVideoWindowCallBack;

    /**
     * 构造函数，需要传递activity用于初始化父构造函数
     *
     * @param activity 传递activity
     */
    public VideoWindow(final Activity activity, VideoWindowFolderListen
            videoWindowFolderListen, VideoWindowCallBack videoWindowCallBack) {
        super(activity);
        this.mContext = activity;
        this.mVideoWindowFolderListen = videoWindowFolderListen;
        this.mVideoWindowCallBack = videoWindowCallBack;
        // This must run before init, because setPopupWindow reads height. Integer math multiplies
        // before dividing: for a 1920 px tall screen, 1920 * 8 = 15360, and 15360 / 10 = 1536 px.
        height = activity.getResources().getDisplayMetrics().heightPixels * 8 / 10;
        this.init(activity);
    }

    /**
     * 初始化
     */
    private void init(final Context context) {
        // With a null parent the layout's own root size is not applied, which is why
        // setPopupWindow sets the width and height explicitly.
        mPopView = LayoutInflater.from(context).inflate(R.layout.popup_video, null);
        inputSearch = mPopView.findViewById(R.id.popup_input_video_search);
        imgBack = mPopView.findViewById(R.id.popup_img_video_back);
        txtVideoCount = mPopView.findViewById(R.id.popup_txt_video_count);
        txtVideoCount.setText("视频选择");
        imgFolder = mPopView.findViewById(R.id.popup_img_video_folder);
        gridview = mPopView.findViewById(R.id.popup_gridview_media_video);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        imgFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 打开文件夹
                 */
                if (mVideoWindowFolderListen != null) {
                    // The listener gets this popup before it is dismissed. With no listener set,
                    // the tap only closes the window.
                    mVideoWindowFolderListen.openFolder(VideoWindow.this);
                }
                dismiss();
            }
        });

        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed. Other editor actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    Utils.closeSoftKeyboard(context, inputSearch);
                    //重新加载视频列表
                    mContext.getLoaderManager().restartLoader(0, null, VideoWindow.this);
                    return true;
                }
                return false;
            }
        });
        //设置PopupWindow属性并加载视频
        this.setPopupWindow();
        this.initGridView();
    }

    /**
     * 设置属性
     */
    private void setPopupWindow() {
        this.setContentView(this.mPopView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽度
        this.setHeight(height);// 设置高度
        this.setFocusable(true);// 设置弹出窗口可获取焦点
        this.setAnimationStyle(R.style.popwindow_anim_style);// 设置动画
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景透明
    }

    private void initGridView() {
        // Loader id 0 is shared with the search action. The loader belongs to the activity's
        // LoaderManager, not to this popup, so it is restarted: a loader kept from an earlier
        // popup would still hold that popup's search.
        mContext.getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * media 多媒体查询
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every external video whose path holds the search text (all of them when it is empty) is
        // listed, newest first. DATA holds the file path and _ID the row id.
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The search text is read only when the loader is created, so a new query takes effect
        // only through restartLoader. For "trip" the selection becomes "_data like ?" with the
        // argument "%trip%". A % or _ typed by the user acts as a LIKE wildcard.
        String keywords = inputSearch.getText().toString();
        //加载全部视频，按添加时间倒序
        return new CursorLoader(mContext.getApplicationContext(),
                uri,
                new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns._ID},
                keywords.isEmpty() ? null : MediaStore.Files.FileColumns.DATA + " like ?",
                keywords.isEmpty() ? null : new String[]{"%" + keywords + "%"},
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty result shows the title without a count, and an empty search result
        // empties the grid.
        if (data != null && data.getCount() > 0) {
            // The adapter and its selection listener are set up once, on the first non-empty
            // result. Later loads reuse the adapter by swapping in the new cursor.
            if (mVideoAdapter == null) {
                mVideoAdapter = new VideoAdapter(mContext.getApplicationContext(), data);
                //设置事件监听
                mVideoAdapter.setOnSelectChangedListener(this);
            } else {
                mVideoAdapter.swapCursor(data);
            }
            // The adapter is attached to the grid only once. Later loads change only its cursor.
            if (gridview.getAdapter() == null) {
                gridview.setAdapter(mVideoAdapter);
            }
            //数据加载完成 主动通知GridView进行内容的变化
            mVideoAdapter.notifyDataSetChanged();
            // For 12 rows the title reads "视频选择(12)".
            txtVideoCount.setText("视频选择(" + data.getCount() + ")");
        } else {
            if (mVideoAdapter != null) {
                // The possibly null or empty cursor is swapped in so the grid shows nothing. If no
                // result has ever had rows, no adapter exists and the grid stays without one.
                mVideoAdapter.swapCursor(data);
            }
            txtVideoCount.setText("视频选择");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mVideoAdapter != null) {
            // The loader is about to close its cursor, so the adapter lets go of it here.
            mVideoAdapter.swapCursor(null);
        }
    }

    @Override
    public void changed(String path, String name) {
        if (mVideoWindowCallBack != null)
            mVideoWindowCallBack.callBack(path);
        dismiss();
    }


    /**
     * Receives the path of the selected video.
     */
    public interface VideoWindowCallBack {
        /**
         * 父类回调接口
         */
        void callBack(String url);
    }

    /**
     * Called when the folder icon is tapped, just before the popup closes.
     */
    public interface VideoWindowFolderListen {
        /**
         * 打开文件夹
         *
         * @param popupWindow 返回popwindow对象
         */
        void openFolder(VideoWindow popupWindow);
    }
}
