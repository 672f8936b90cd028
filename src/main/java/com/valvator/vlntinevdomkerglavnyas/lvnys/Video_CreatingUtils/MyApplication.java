/*
 * A single application object, reached through getInstance, holds the lists shared by all screens
 * and services. getFolderList rebuilds allAlbum from MediaStore, and the photo screens add and
 * remove paths in selectedImages. ImageCreatorService turns the selection into frame paths in
 * videoImages, which MMT_VideoService then encodes. The progress receiver is a single slot, so
 * setting a new one replaces the previous one.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds what the screens and services share: the device's photos by folder, the selection, the
 * frame images of the video being made and the screen that receives its progress.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before the application object is created.
     */
    private static MyApplication instance;
    public static boolean isBreak = false;
    /** Folder name to its photo paths, newest first; filled by getFolderList(). */
    public final LinkedHashMap<String, ArrayList<String>> allAlbum = new LinkedHashMap<>();
    /**
     * Kept in tap order; this order becomes the frame order of the video.
     */
    public final ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Paths of the prepared frames, cleared and refilled by each ImageCreatorService run.
     */
    public final ArrayList<String> videoImages = new ArrayList<>();
    private String musicData;
    private OnProgressReceiver onProgressReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against the running services the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Reads the device's photos from MediaStore into allAlbum, grouped by folder. */
    public void getFolderList() {
        // Clearing first makes repeated calls rebuild the map instead of adding duplicates.
        allAlbum.clear();
        // Rows come newest first by date added and each folder list is appended in row order, so
        // each folder keeps that order. Folders enter the map in the order of their newest photo.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With a null cursor the map stays empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 1 is BUCKET_DISPLAY_NAME and column 0 is DATA, following the projection
            // order.
            String folder = cursor.getString(1);
            if (!allAlbum.containsKey(folder)) {
                allAlbum.put(folder, new ArrayList<String>());
            }
            allAlbum.get(folder).add(cursor.getString(0));
        }
        cursor.close();
    }

    public void clearAllSelection() {
        selectedImages.clear();
    }

    public void setMusicData(String musicData) {
        this.musicData = musicData;
    }

    public OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    public void setOnProgressReceiver(OnProgressReceiver onProgressReceiver) {
        this.onProgressReceiver = onProgressReceiver;
    }
}
