/*
 * Loads display names from the phone's media store on a background thread and keeps the result in
 * a volatile list that any thread can read. query() starts the load and fires the callback once
 * the list is replaced; getAlbumItems() then returns that snapshot. The video filter and the item
 * limit come from the EasyPhotos settings at load time.
 */
package cn.com.syretix.anyscope.easyphoto.models.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.com.syretix.anyscope.easyphoto.EasyPhotos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photos, and with EasyPhotos' setVideo(true) the videos, of the phone's media store.
 */
public class AlbumModel {
    private static final AlbumModel instance = new AlbumModel();
    /**
     * Volatile so the UI thread sees a list written by the loading thread; it starts empty, so
     * readers never get null.
     */
    private volatile List<String> albumItems = Collections.emptyList();

    public interface CallBack {
        void onAlbumWorkedCallBack();
    }

    public static AlbumModel getInstance() {
        return instance;
    }

    /** What the last query found, newest first: "Photo name" or "Video name". */
    public List<String> getAlbumItems() {
        return albumItems;
    }

    /** Reads the media store off the UI thread, then calls callBack on that thread. */
    public void query(final Context context, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                albumItems = load(context);
                // Runs on the loading thread after albumItems has been replaced, so a listener
                // must switch threads before it touches views.
                callBack.onAlbumWorkedCallBack();
            }
        }).start();
    }

    private List<String> load(Context context) {
        String type = MediaStore.Files.FileColumns.MEDIA_TYPE;
        String image = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String video = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        List<String> items = new ArrayList<>();
        // With showVideo the selection matches either media type, otherwise images only; rows come
        // newest first by date added.
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, type},
                EasyPhotos.showVideo ? type + "=? OR " + type + "=?" : type + "=?",
                EasyPhotos.showVideo ? new String[]{image, video} : new String[]{image},
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            // A null cursor yields an empty list, and that empty list still replaces the previous
            // result.
            return items;
        }
        try {
            // The count check ends the loop once the limit is reached; with count 0 nothing is
            // added.
            while (cursor.moveToNext() && items.size() < EasyPhotos.count) {
                boolean isVideo = video.equals(cursor.getString(1));
                items.add((isVideo ? "Video " : "Photo ") + cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
