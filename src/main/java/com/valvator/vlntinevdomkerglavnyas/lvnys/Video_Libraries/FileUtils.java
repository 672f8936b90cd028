/*
 * Static helpers for the video screens: the shared folder where made videos go, and a
 * minutes:seconds formatter.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys.Video_Libraries;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /** Where the made videos are kept: the app's folder in the public Movies folder. */
    public static File getVideoFolder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Photo Video Maker");
        // mkdirs on every call makes the folder exist before it is listed or written; its result
        // is not checked.
        folder.mkdirs();
        return folder;
    }

    /** A time in milliseconds as mm:ss. */
    public static String getDuration(long millis) {
        // Whole seconds, truncated: 65000 ms gives 01:05 and 999 ms gives 00:00, and minutes are
        // not capped at 59.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
