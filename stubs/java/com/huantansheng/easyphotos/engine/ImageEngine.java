// Stand-in for the EasyPhotos library: how the album loads its pictures (the app supplies it).
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /**
     * Shows the picture at uri (a MediaStore content uri) in imageView.
     */
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
