/*
 * Robolectric end-to-end tests that drive the real screens and services through the app's flows.
 * They cover the menu's permission, share, rate and about paths, choosing photos all the way to a
 * decoded mp4, the final video player and its sharing, and the creations list. A test
 * ContentProvider registered under the MediaStore authority answers media queries with a prepared
 * cursor. Helpers open each screen from the intent the previous one started, checking the target
 * class, so a test follows the screen order a user would. Services are built and started by hand,
 * and waitFor runs the main looper while their worker threads work.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.*;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.valvator.vlntinevdomkerglavnyas.lvnys.Activities.*;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.MyApplication;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.service.ImageCreatorService;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.view.MyVideoView;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_Libraries.FileUtils;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Stands for the device's MediaStore: answers every query with cursor, every insert with id 7. */
    public static class Media extends ContentProvider {
        /**
         * Static, so a test sets the rows before the screen under test queries, and every provider
         * instance returns them.
         */
        static MatrixCursor cursor;

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return cursor; }
        /**
         * Every insert returns the given URI with 7 appended, which the share test expects for a
         * file without a row.
         */
        public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "7"); }
        public String getType(Uri u) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Action of the intent Robolectric records when a screen asks for runtime permissions.
     */
    static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * The running test's application object, whose shared lists the screens read and write.
     */
    final MyApplication app = MyApplication.getInstance();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once when the started intent targets a different screen than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the screen visible, so listeners and first
        // callbacks are in place.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the oldest intent the screen started, so calls must follow launch order.
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    void grantStorage() {
        // Granted on the application, which is what the screens' permission checks see.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 seconds, idling the main looper each round so
        // runnables posted by services get to run.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The last check makes a timeout fail the test instead of passing quietly.
        assertTrue(done.getAsBoolean());
    }

    // Home menu

    @Test
    public void menuOpensAsksForStorageAndHidesFailedAds() {
        MMT_MenuPage menu = open(MMT_MenuPage.class);
        assertTrue(menu.findViewById(R.id.appname).isSelected());
        assertEquals(REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
        // The storage read permission is the third name in the request.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[2]);
        // Both slots being GONE means the ad loader's failure path ran for each banner.
        assertEquals(View.GONE, menu.findViewById(R.id.big_banner).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.small_banner).getVisibility());
    }

    @Test
    public void deniedStorageOffersSettingsAndEmptyAnswerShowsNothing() {
        MMT_MenuPage menu = open(MMT_MenuPage.class);
        // An empty result, as the platform gives when a request is interrupted, must not raise a
        // dialog.
        menu.onRequestPermissionsResult(MMT_MenuPage.Permission, new String[0], new int[0]);
        assertNull(ShadowDialog.getLatestDialog());
        // Each pass reports the third permission denied, which must bring up the Need Permissions
        // dialog, then presses one of its two buttons; either button must close it.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            menu.onRequestPermissionsResult(MMT_MenuPage.Permission, new String[3], new int[]{0, 0, PackageManager.PERMISSION_DENIED});
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Need Permissions", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            dialog.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
        }
        // The positive button's intent points at this app's page in system settings.
        Intent settings = shadowOf(menu).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        // The provider and the grant are in place before the return from settings, so the menu can
        // load albums at that moment.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.cursor = new MatrixCursor(new String[]{"_data", "bucket_display_name"});
        Media.cursor.addRow(new Object[]{"/p.jpg", "Camera"});
        grantStorage();
        // Returning with RESULT_CANCELED must reload albums, giving Camera its one photo, and ask
        // for permissions once more.
        shadowOf(menu).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("/p.jpg", app.allAlbum.get("Camera").get(0));
        assertEquals(REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void menuOpensLoadingScreenWhileAServiceRuns() {
        // A running-service entry for ImageCreatorService, which a class-name scan such as
        // isMyServiceRunning matches.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(app, ImageCreatorService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));
        MMT_MenuPage menu = open(MMT_MenuPage.class);
        next(menu, MMT_LoadingAnim.class);
        // The menu's main layout is absent when it hands off to the loading screen.
        assertNull(menu.findViewById(R.id.start));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void shareOffersTheStoreLink() {
        MMT_MenuPage menu = open(MMT_MenuPage.class);
        // Both share buttons must send a chooser whose text ends in the same store link.
        for (int id : new int[]{R.id.share, R.id.share1}) {
            menu.findViewById(id).performClick();
            Intent chooser = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                    .endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        }
    }

    @Test
    public void rateOpensStoreOrElseTheWebPage() {
        MMT_MenuPage menu = open(MMT_MenuPage.class);
        menu.findViewById(R.id.rate).performClick();
        // While activity checks are off, the market intent starts even though nothing handles it.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // From here an intent with no resolver throws, and only the web intent has one, so rate1
        // must fall back to the web page.
        shadowOf(app).checkActivities(true);
        menu.findViewById(R.id.rate1).performClick();
        assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }

    @Test
    public void backOpensAboutWithNameAndVersion() {
        MMT_MenuPage menu = open(MMT_MenuPage.class);
        menu.findViewById(R.id.back).performClick();
        assertTrue(menu.isFinishing());
        // The menu's back button finishes the menu and opens About, which joins the test build's
        // name and version with a newline.
        assertEquals("Photo Video Maker\nVersion 1.0", text(next(menu, MMT_About.class), R.id.about));
    }

    // Making a video

    @Test
    public void picksPhotosAndMakesAnMp4() throws Exception {
        // Four plain JPEGs, 640, 740, 840 and 940 pixels wide and 400 high. The first three are in
        // Camera, the first folder key, so the grid starts with them.
        Media.cursor = new MatrixCursor(new String[]{"_data", "bucket_display_name"});
        for (int i = 0; i < 4; i++) {
            File photo = new File(app.getFilesDir(), i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(640 + i * 100, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Media.cursor.addRow(new Object[]{photo.getPath(), i < 3 ? "Camera" : "Other"});
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Set here so the assertion after the start click can show that the click reset it.
        MyApplication.isBreak = true;

        MMT_MenuPage menu = open(MMT_MenuPage.class);
        assertEquals(REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
        grantStorage();
        // Answers the request with all three permissions granted, since zero is
        // PERMISSION_GRANTED.
        menu.onRequestPermissionsResult(MMT_MenuPage.Permission, new String[3], new int[3]);
        menu.findViewById(R.id.start).performClick();
        assertFalse(MyApplication.isBreak);
        MMT_SelectPhotos select = next(menu, MMT_SelectPhotos.class);
        GridView grid = select.findViewById(R.id.grid);
        // Only Camera's three photos are shown; the photo in Other belongs to the second folder.
        assertEquals(3, grid.getCount());
        // Selects 2, 0 and 1, then turns 0 off and on again, leaving three photos selected in the
        // order 2, 1, 0.
        for (int i : new int[]{2, 0, 1, 0, 0}) {
            grid.performItemClick(null, i, i);
        }
        select.findViewById(R.id.done).performClick();
        MMT_Previews previews = next(select, MMT_Previews.class);
        assertEquals(3, ((GridView) previews.findViewById(R.id.grid)).getCount());
        previews.findViewById(R.id.create).performClick();
        // Create finishes previews after starting ImageCreatorService and the loading screen.
        assertTrue(previews.isFinishing());
        MMT_LoadingAnim loading = next(previews, MMT_LoadingAnim.class);

        Intent images = shadowOf(app).getNextStartedService();
        // startCommand hands the intent to the IntentService worker thread, so the test waits for
        // the next service that thread starts.
        Robolectric.buildService(ImageCreatorService.class, images).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // Image stage at 100% shows as 05% of the whole.
        assertEquals("Preparing Video 05%", text(loading, R.id.tvProgress));
        // One frame per selected photo; each photo is 400 high, so the crop is 400 square before
        // it is scaled to 480.
        assertEquals(3, app.videoImages.size());

        Intent video = shadowOf(app).getNextStartedService();
        assertEquals(MMT_VideoService.class.getName(), video.getComponent().getClassName());
        Robolectric.buildService(MMT_VideoService.class, video).create().startCommand(0, 1);
        // The loading screen starts the player once the finish callback, posted to the main
        // looper, has been delivered.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        // The last video update, 100% of that stage, shows as 80%.
        assertEquals("Creating Video 80%", text(loading, R.id.tvProgress));
        assertTrue(loading.isFinishing());
        String path = next(loading, MMT_FinalVideo.class).getIntent().getStringExtra(Intent.EXTRA_TEXT);
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(new File(path))).getVideoTrack().getMeta();
        // Three frames at half a frame per second give 6 seconds, each FRAME_SIZE wide.
        assertEquals(3, meta.getTotalFrames());
        assertEquals(6.0, meta.getTotalDuration(), 0.01);
        assertEquals(ImageCreatorService.FRAME_SIZE, meta.getVideoCodecMeta().getSize().getWidth());
    }

    @Test
    public void nothingSelectedSaysSoAndStays() {
        grantStorage();
        MMT_SelectPhotos select = open(MMT_SelectPhotos.class);
        select.findViewById(R.id.done).performClick();
        // With nothing chosen, done shows the toast and opens nothing.
        assertEquals("Please select photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        MMT_MenuPage menu = open(MMT_MenuPage.class);
        // The previews button opens previews directly while the selection is still empty.
        menu.findViewById(R.id.previews).performClick();
        MMT_Previews previews = next(menu, MMT_Previews.class);
        previews.findViewById(R.id.create).performClick();
        // Create with an empty selection starts neither a screen nor a service, and previews stays
        // open.
        assertNull(shadowOf(previews).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(previews.isFinishing());
    }

    @Test
    public void loadingScreenMapsBothStagesAndIgnoresBack() {
        MMT_LoadingAnim loading = open(MMT_LoadingAnim.class);
        // The loading screen turns stage progress into overall text: image 60 shows 03% and video
        // 50 shows 42%.
        loading.onImageProgressUpdate(60);
        assertEquals("Preparing Video 03%", text(loading, R.id.tvProgress));
        loading.onVideoProgressUpdate(50);
        assertEquals("Creating Video 42%", text(loading, R.id.tvProgress));
        // Back must not finish the loading screen.
        loading.onBackPressed();
        assertFalse(loading.isFinishing());
    }

    // Final video

    MMT_FinalVideo finalVideo(String path) {
        // Opens the player with the video path in EXTRA_TEXT, the same key MMT_MyCreations sends.
        return open(MMT_FinalVideo.class, new Intent(app, MMT_FinalVideo.class).putExtra(Intent.EXTRA_TEXT, path));
    }

    @Test
    public void finalVideoPlaysSeeksAndCompletes() throws Exception {
        MMT_FinalVideo screen = finalVideo("/v.mp4");
        MyVideoView view = screen.findViewById(R.id.video_view_play_create_video);
        SeekBar seekBar = screen.findViewById(R.id.seekbar_play_create_video);
        assertEquals("/v.mp4", shadowOf(view).getVideoPath());
        // The media player shadow reports a 65-second length for this path, so the prepared
        // callback has a duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/v.mp4"), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("/v.mp4");
        player.prepare();
        shadowOf(view).setDuration(65000);
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        // The duration of 65000 ms becomes the seek bar maximum and shows as 01:05.
        assertEquals(65000, seekBar.getMax());
        assertEquals("01:05", text(screen, R.id.txt_play_create_video2));

        // Each of the three views toggles playback: when playback stops the preview image is
        // shown, and when it starts the image is hidden.
        for (int id : new int[]{R.id.img_preview_video2, R.id.view_video_preview2, R.id.video_view_play_create_video}) {
            boolean playing = view.isPlaying();
            screen.findViewById(id).performClick();
            // Runs one second of posted and delayed main-thread work before checking.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertNotEquals(playing, view.isPlaying());
            assertEquals(playing ? View.VISIBLE : View.INVISIBLE, screen.findViewById(R.id.img_preview_video2).getVisibility());
        }
        seekBar.setProgress(30000);
        // Releasing the bar at 30000 ms seeks there, so the current time reads 00:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("00:30", text(screen, R.id.txt_play_create_video1));
        assertEquals(30000, seekBar.getProgress());
        // On completion the current time shows the full length.
        shadowOf(view).getOnCompletionListener().onCompletion(player);
        assertEquals("01:05", text(screen, R.id.txt_play_create_video1));
    }

    /**
     * Clicks a share button and returns the stream URI from the chooser's inner intent.
     */
    Uri sharedStream(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("Share Video", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void sharesTheVideoFoundOrInsertedInMediaStore() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // A row with _id 5 means the path is already in MediaStore, so its video content URI is
        // shared.
        Media.cursor = new MatrixCursor(new String[]{"_id"});
        Media.cursor.addRow(new Object[]{5});
        assertEquals(Uri.parse("content://media/external/video/media/5"), sharedStream(finalVideo("/v.mp4"), R.id.share));
        File video = new File(app.getFilesDir(), "v.mp4");
        assertTrue(video.createNewFile());
        // An empty cursor means the existing file has no row, so one is inserted and the provider
        // returns id 7.
        Media.cursor = new MatrixCursor(new String[]{"_id"});
        assertEquals(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7"),
                sharedStream(finalVideo(video.getPath()), R.id.img_play_create_video_share_all));
    }

    @Test
    public void leavingTheVideoClearsItAndOpensCreationsWhoseBackOpensMenu() {
        // Runs two album buttons, back (0) and two next buttons, refilling both lists before each
        // run.
        for (int id : new int[]{R.id.album, R.id.album1, 0, R.id.next, R.id.next1}) {
            app.videoImages.add("frame.jpg");
            app.selectedImages.add("photo.jpg");
            MMT_FinalVideo screen = finalVideo("/v.mp4");
            if (id == 0) {
                screen.onBackPressed();
                assertTrue(screen.isFinishing());
            } else {
                screen.findViewById(id).performClick();
            }
            // Every way out clears both videoImages and selectedImages.
            assertTrue(app.videoImages.isEmpty() && app.selectedImages.isEmpty());
            if (id == R.id.next || id == R.id.next1) {
                next(screen, MMT_MenuPage.class);
            } else {
                MMT_MyCreations creations = next(screen, MMT_MyCreations.class);
                // Finishing creations and then opening the menu is the EXTRA_FROM_VIDEO branch of
                // its onBackPressed, so the player must set that extra.
                creations.onBackPressed();
                assertTrue(creations.isFinishing());
                next(creations, MMT_MenuPage.class);
            }
        }
    }

    // My creations

    @Test
    public void creationsListNewestFirstAndPlayOnTap() throws Exception {
        MMT_MenuPage menu = open(MMT_MenuPage.class);
        menu.findViewById(R.id.album).performClick();
        // Without storage permission the album button asks for permissions instead of opening the
        // list.
        assertEquals(REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
        grantStorage();
        menu.findViewById(R.id.album).performClick();
        ListView list = next(menu, MMT_MyCreations.class).findViewById(R.id.list);
        assertEquals(0, list.getCount());
        // There are no mp4 files yet, so the empty view is shown.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        for (String name : new String[]{"old.mp4", "new.mp4", "note.txt"}) {
            File file = new File(FileUtils.getVideoFolder(), name);
            assertTrue(file.createNewFile());
            // new.mp4 gets the later time and note.txt is not an mp4, so the list must show two
            // names with new first.
            file.setLastModified(name.equals("old.mp4") ? 1000000 : 2000000);
        }
        MMT_MyCreations creations = open(MMT_MyCreations.class);
        list = creations.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        assertEquals("new.mp4", list.getItemAtPosition(0));
        // Index 1 is old.mp4, and its absolute path is what the player receives.
        list.performItemClick(null, 1, 1);
        assertEquals(new File(FileUtils.getVideoFolder(), "old.mp4").getPath(),
                next(creations, MMT_FinalVideo.class).getIntent().getStringExtra(Intent.EXTRA_TEXT));
    }
}
