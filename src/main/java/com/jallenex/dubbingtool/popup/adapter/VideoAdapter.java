/*
 * Fills a grid from a MediaStore cursor. newView builds each cell in code, a cropped image with a
 * name bar along its bottom, and bindView fills a possibly reused cell for the current row. Glide
 * loads the picture from the file path. The click listener is set anew on each bind and captures
 * that row's path and name. It reads mListener at tap time, so a listener set after binding still
 * gets the taps.
 */
package com.jallenex.dubbingtool.popup.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Grid adapter over the MediaStore video cursor of VideoWindow (columns DATA and _ID): each cell
 * shows a frame of the video with its file name; a tap reports path and name.
 */
public class VideoAdapter extends CursorAdapter {

    /**
     * May be null; taps are ignored until a listener is set.
     */
    private videoOnSelectChangedListener mListener;

    public VideoAdapter(Context context, Cursor c) {
        // Flags 0 register no auto-requery and no content observer, so the adapter does not
        // refresh itself when media change; a new cursor has to be supplied.
        super(context, c, 0);
    }

    public void setOnSelectChangedListener(videoOnSelectChangedListener listener) {
        mListener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Cell height is a third of the screen width, e.g. 360 px on a 1080 px wide screen,
        // whatever width the grid gives the cell.
        int size = context.getResources().getDisplayMetrics().widthPixels / 3;
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.DKGRAY);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setBackgroundColor(0x88000000);
        name.setSingleLine(true);
        // A middle ellipsis keeps both the start of a long file name and its extension visible.
        name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        cell.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return cell;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        FrameLayout cell = (FrameLayout) view;
        // Relies on the child order set in newView: the image at index 0, the name at index 1.
        ImageView image = (ImageView) cell.getChildAt(0);
        TextView nameView = (TextView) cell.getChildAt(1);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no DATA column.
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        // A null DATA value shows an empty name and reports an empty name on tap.
        String name = path != null ? new File(path).getName() : "";
        nameView.setText(name);
        Glide.with(context).load(path).into(image);
        cell.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.changed(path, name);
            }
        });
    }

    public interface videoOnSelectChangedListener {
        /**
         * A video was picked.
         */
        void changed(String path, String name);
    }
}
