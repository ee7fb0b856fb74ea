/*
 * Keeps the album settings in static fields, so every builder writes the same two values and
 * AlbumModel reads whatever was set last when it queries.
 */
package cn.com.syretix.anyscope.easyphoto;

import android.app.Activity;

import cn.com.syretix.anyscope.activities.GlideEngine;

/**
 * Builder of the album: what AlbumModel.query loads.
 */
public class EasyPhotos {
    /** Whether the album holds the videos too. */
    public static boolean showVideo = false;
    /** The most items that the album holds. */
    public static int count = Integer.MAX_VALUE;

    /**
     * Ignores all three arguments and returns a fresh builder; the builder itself holds no state.
     */
    public static EasyPhotos createAlbum(Activity activity, boolean isShowCamera, GlideEngine imageEngine) {
        return new EasyPhotos();
    }

    public EasyPhotos setVideo(boolean shouldShow) {
        showVideo = shouldShow;
        return this;
    }

    public EasyPhotos setCount(int selectorMaxCount) {
        count = selectorMaxCount;
        return this;
    }
}
