// Stand-in for the EasyPhotos library: a list of the device's pictures, built in code; a tap picks one.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Rows are the MediaStore images, newest first, each with a thumbnail drawn by the app's
 * ImageEngine. Tapping one returns it; back returns RESULT_CANCELED with no data.
 */
public class EasyPhotosActivity extends Activity {

    /**
     * Set by AlbumBuilder.start; an engine cannot travel in an Intent.
     */
    public static ImageEngine imageEngine;

    private final ArrayList<Photo> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPhotos();

        // The page is a plain list built in code; the library shows a grid album with folders,
        // previews and a done button.
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText(photos.isEmpty() ? "没有图片" : "选择图片");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.parseColor("#212121"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(12), 0, dp(12));
        page.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(this);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row;
                ImageView thumb;
                TextView name;
                if (convertView instanceof LinearLayout) {
                    row = (LinearLayout) convertView;
                    thumb = (ImageView) row.getChildAt(0);
                    name = (TextView) row.getChildAt(1);
                } else {
                    row = new LinearLayout(EasyPhotosActivity.this);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(dp(8), dp(4), dp(8), dp(4));
                    thumb = new ImageView(EasyPhotosActivity.this);
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    row.addView(thumb, new LinearLayout.LayoutParams(dp(72), dp(72)));
                    name = new TextView(EasyPhotosActivity.this);
                    name.setTextColor(Color.BLACK);
                    name.setPadding(dp(12), 0, 0, 0);
                    row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
                Photo photo = photos.get(position);
                name.setText(photo.name);
                if (imageEngine != null) imageEngine.loadPhoto(EasyPhotosActivity.this, photo.uri, thumb);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One tap returns that single photo at once, whereas the library lets the user
                // select several, up to its count, and confirm with a done button.
                ArrayList<Photo> result = new ArrayList<>();
                result.add(photos.get(position));
                Intent data = new Intent();
                data.putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, result);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        page.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(page);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void loadPhotos() {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        try (Cursor c = getContentResolver().query(images, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (c == null) return;
            while (c.moveToNext()) {
                long id = c.getLong(0);
                photos.add(new Photo(c.getString(1), ContentUris.withAppendedId(images, id), c.getString(2)));
            }
        } catch (RuntimeException e) {
            // No readable media store: the list stays empty.
            e.printStackTrace();
        }
    }
}
