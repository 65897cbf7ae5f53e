/*
 * Looks a thumbnail up by file path and decodes it from the video only on a miss. A successful
 * decode is cached; when decoding yields nothing, the row gets the stock video icon.
 */
package com.lanrotia.xplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanrotia.xplayer.R;

/**
 * Puts video thumbnails into list rows, keeping the recent ones in memory.
 */
public class MyImageUtil {

    private final Context mContext;
    /**
     * The plain LruCache counts entries, since sizeOf isn't overridden, so at most 50 bitmaps stay
     * and the least recently used is dropped first.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(50);

    public MyImageUtil(Context context) {
        mContext = context;
    }

    public void displayVideoThumbnail(String path, ImageView imageView) {
        Bitmap bitmap = mCache.get(path);
        if (bitmap == null) {
            // Decoding runs on the caller's thread. A failed decode is never cached, so that path
            // is decoded again on every call.
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.ic_video);
        } else {
            mCache.put(path, bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }
}
