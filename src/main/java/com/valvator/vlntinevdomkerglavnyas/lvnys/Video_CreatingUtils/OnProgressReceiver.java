/*
 * Callbacks for the two stages of making a video, each carrying an integer percentage of its own
 * stage that ends at 100, plus the finished file path.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils;

/** What ImageCreatorService and MMT_VideoService report while they make a video. */
public interface OnProgressReceiver {
    void onImageProgressUpdate(int progress);

    void onProgressFinish(String videoPath);

    void onVideoProgressUpdate(int progress);
}
