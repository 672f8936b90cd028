/*
 * Turns the current selection into square JPEG frames on the IntentService worker thread and
 * reports a per-photo percentage to the current OnProgressReceiver. When all frames are written it
 * starts MMT_VideoService, which reads videoImages, so the two services run one after the other.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valvator.vlntinevdomkerglavnyas.lvnys.Activities.MMT_VideoService;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.MyApplication;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.OnProgressReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * On its own thread, makes one frame per selected photo: cut to a centred square, scaled to
 * FRAME_SIZE and saved as a JPEG in the cache. Each frame's path goes to videoImages. Then it
 * starts MMT_VideoService.
 */
public class ImageCreatorService extends IntentService {

    /**
     * Side in pixels of every frame, and so the width and height of the encoded video.
     */
    public static final int FRAME_SIZE = 480;

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MyApplication application = MyApplication.getInstance();
        // A snapshot copy, so taps on the selection during the run don't change the loop.
        ArrayList<String> photos = new ArrayList<>(application.selectedImages);
        application.videoImages.clear();
        for (int i = 0; i < photos.size(); i++) {
            Bitmap photo = BitmapFactory.decodeFile(photos.get(i));
            // Centre crop: a 740 by 400 photo gives a side of 400, an x offset of 170 and a y
            // offset of 0.
            int side = Math.min(photo.getWidth(), photo.getHeight());
            Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
            // Names follow the index, so each run writes over the previous run's frames.
            File frame = new File(getCacheDir(), "frame_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(frame)) {
                // Every crop is scaled to 480 by 480 whatever its size and saved at quality 90, so
                // all frames match.
                Bitmap.createScaledBitmap(square, FRAME_SIZE, FRAME_SIZE, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            application.videoImages.add(frame.getAbsolutePath());
            OnProgressReceiver receiver = application.getOnProgressReceiver();
            if (receiver != null) {
                receiver.onImageProgressUpdate((i + 1) * 100 / photos.size());
            }
        }
        // This starts only after the loop, so videoImages is complete when encoding begins.
        startService(new Intent(this, MMT_VideoService.class));
    }
}
