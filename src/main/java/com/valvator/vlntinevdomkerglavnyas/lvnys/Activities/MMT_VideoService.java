/*
 * Encodes the frame files listed in MyApplication.videoImages, in list order, into one mp4 with
 * JCodec's SequenceEncoder, one frame every SECONDS_PER_PHOTO seconds. It runs on the
 * IntentService worker thread and reports per-frame percentages straight from that thread. Only
 * the final path is posted to the main looper. The receiver is looked up again on every report, so
 * a screen can attach or detach while encoding runs.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys.Activities;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.MyApplication;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.OnProgressReceiver;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_Libraries.FileUtils;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;

/**
 * On its own thread, encodes the frames in videoImages into a new H.264 mp4 in the video folder,
 * each shown for SECONDS_PER_PHOTO. The finished path goes to the progress receiver on the main
 * thread.
 */
public class MMT_VideoService extends IntentService {

    /**
     * Every frame lasts this many seconds, so three frames make a 6-second video.
     */
    public static final int SECONDS_PER_PHOTO = 2;

    public MMT_VideoService() {
        super("MMT_VideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final MyApplication application = MyApplication.getInstance();
        // The millisecond timestamp gives each run its own file name next to earlier videos.
        final File video = new File(FileUtils.getVideoFolder(), "Video_" + System.currentTimeMillis() + ".mp4");
        try (SeekableByteChannel out = NIOUtils.writableChannel(video)) {
            // A rate of 1/2 frame per second shows each frame for 2 seconds.
            SequenceEncoder encoder = SequenceEncoder.createWithFps(out, new Rational(1, SECONDS_PER_PHOTO));
            for (int i = 0; i < application.videoImages.size(); i++) {
                // The frames are the FRAME_SIZE squares written by ImageCreatorService, so every
                // encoded picture has the same size.
                encoder.encodeNativeFrame(toPicture(BitmapFactory.decodeFile(application.videoImages.get(i))));
                OnProgressReceiver receiver = application.getOnProgressReceiver();
                if (receiver != null) {
                    // This is an integer percentage after each frame: with 3 frames the values are
                    // 33, 66 and 100.
                    receiver.onVideoProgressUpdate((i + 1) * 100 / application.videoImages.size());
                }
            }
            // finish completes the mp4 before try-with-resources closes the channel right after
            // it.
            encoder.finish();
        } catch (IOException e) {
            e.printStackTrace();
            // After a write failure nothing is posted, so the receiver gets progress values but
            // never onProgressFinish.
            return;
        }
        // Posting to the main looper lets the receiver touch views or start screens on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnProgressReceiver receiver = application.getOnProgressReceiver();
                if (receiver != null) {
                    receiver.onProgressFinish(video.getAbsolutePath());
                }
            }
        });
    }

    /** JCodec's RGB picture holds each colour byte as its value less 128. */
    private static Picture toPicture(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Each int is one ARGB pixel, row by row, with a stride equal to the width.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Picture picture = Picture.create(width, height, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            // Red, green and blue go into three consecutive bytes per pixel, and alpha is dropped.
            // A red value of 200 is stored as 72, and 0 as -128.
            data[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        return picture;
    }
}
