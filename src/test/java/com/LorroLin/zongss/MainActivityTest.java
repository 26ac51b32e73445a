/*
 * Robolectric tests of MainActivity's playback, screen, connectivity, interruptions, saved line,
 * song list file and ads. setUp resets the activity's static lists, offset and player through
 * Host.prepare before every test, so that no test sees what another left behind. Most tests call
 * start, which builds the activity and waits past the player's prepare delay so that the first
 * song plays. Time moves only through Host.walk, and results are read from views by id and from
 * shadows of the system services, toasts and log.
 */
package com.LorroLin.zongss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by start, or directly by the tests that need the activity before its song is prepared.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        Host.prepare();
    }

    /** Starts the app and lets its first song prepare. */
    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // 600 ms: the 500 ms prepare delay that Host gives every stream, plus 100 ms so the start
        // after preparing has run.
        Host.walk(Host.PREPARE_MS + 100);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void tap(int id) {
        Host.tap(activity.findViewById(id));
    }

    boolean shows(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startPlaysTheSavedLine() {
        start();
        assertEquals("Morning Road - Lena Hart", text(R.id.textView));
        // The total is 00:30 because Host makes every stream 30000 ms long; after 2000 ms the
        // elapsed text and the seek bar follow, within 100 ms.
        assertEquals("00:30", text(R.id.textView3));
        assertTrue(MainActivity.mp.isPlaying());
        Host.walk(2000);
        assertEquals("00:02", text(R.id.textView2));
        assertEquals(2000, MainActivity.seekbar.getProgress(), 100);
    }

    @Test
    public void coverAndBackgroundAreDownloaded() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8000), 0);
        // Answers each request with the bytes of the file under stubs/media at the same path.
        server.createContext("/", exchange -> {
            byte[] png = Files.readAllBytes(Path.of("stubs/media" + exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            ImageView cover = activity.findViewById(R.id.imageView3);
            ImageView background = activity.findViewById(R.id.imageView13);
            // Until the downloads finish, both views show the drawables bundled with the app.
            assertEquals(R.drawable.amr2, shadowOf(cover.getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.back1, shadowOf(background.getDrawable()).getCreatedFromResId());
            // Up to 100 rounds: sleep 50 ms of real time for the download thread, then walk 50 ms
            // so onPostExecute runs on the main looper; it stops once the background is no longer
            // from a resource (id -1), about 5 s at most.
            for (int i = 0; i < 100 && shadowOf(background.getDrawable()).getCreatedFromResId() != -1; i++) {
                Thread.sleep(50);
                Host.walk(50);
            }
            // 1-front.png is 41 x 41, 1-back.png 61 x 81.
            assertEquals(41, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
            assertEquals(81, ((BitmapDrawable) background.getDrawable()).getBitmap().getHeight());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void nextPlaysTheNextLineAndLocksWhilePreparing() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The first song is still preparing here, so this tap is ignored.
        tap(R.id.imageView9);
        assertEquals("the first song still prepares", 0, MainActivity.offset);
        Host.walk(Host.PREPARE_MS);
        View next = activity.findViewById(R.id.imageView9);
        // Holding Next shows its pressed image, imageView10; lifting hides it and advances.
        Host.touch(next, MotionEvent.ACTION_DOWN);
        assertTrue(shows(R.id.imageView10));
        Host.touch(next, MotionEvent.ACTION_UP);
        assertFalse(shows(R.id.imageView10));
        assertEquals(1, MainActivity.offset);
        assertEquals(2, activity.getshared());
        tap(R.id.imageView9);
        assertEquals("locked while the second song prepares", 1, MainActivity.offset);
        Host.walk(Host.PREPARE_MS);
        assertEquals("Paper Boats - Tom Reyes", text(R.id.textView));
        assertTrue(MainActivity.mp.isPlaying());
        for (int song = 3; song <= 6; song++) {
            tap(R.id.imageView9);
            Host.walk(Host.PREPARE_MS);
        }
        assertEquals("past the last line the list starts again", "Morning Road - Lena Hart", text(R.id.textView));
        assertEquals(1, activity.getshared());
        assertTrue(MainActivity.mp.isPlaying());
    }

    @Test
    public void previousGoesBackOneEntry() {
        start();
        // Previous on the first entry keeps offset 0 and does not stop playback.
        tap(R.id.imageView11);
        assertEquals(0, MainActivity.offset);
        assertTrue(MainActivity.mp.isPlaying());
        tap(R.id.imageView9);
        Host.walk(Host.PREPARE_MS);
        tap(R.id.imageView11);
        Host.walk(Host.PREPARE_MS);
        assertEquals(0, MainActivity.offset);
        assertEquals("Morning Road - Lena Hart", text(R.id.textView));
        assertTrue(MainActivity.mp.isPlaying());
    }

    @Test
    public void pauseThenPlay() {
        start();
        View pause = activity.findViewById(R.id.imageView4);
        // Holding Pause shows its pressed image, imageView5; lifting pauses and swaps in Play.
        Host.touch(pause, MotionEvent.ACTION_DOWN);
        assertTrue(shows(R.id.imageView5));
        Host.touch(pause, MotionEvent.ACTION_UP);
        assertFalse(MainActivity.mp.isPlaying());
        assertTrue(shows(R.id.imageView6));
        assertFalse(shows(R.id.imageView4));
        tap(R.id.imageView6);
        assertTrue(MainActivity.mp.isPlaying());
        assertTrue(shows(R.id.imageView4));
        assertFalse(shows(R.id.imageView6));
    }

    @Test
    public void seekFollowsOnlyTheUsersDrag() {
        start();
        // A user drag to 20000 plus 100 ms of play gives about 20100; the next change has fromUser
        // false and is ignored, so the position only grows to about 20200.
        shadowOf(MainActivity.seekbar).getOnSeekBarChangeListener().onProgressChanged(MainActivity.seekbar, 20000, true);
        Host.walk(100);
        assertEquals(20100, MainActivity.mp.getCurrentPosition(), 100);
        shadowOf(MainActivity.seekbar).getOnSeekBarChangeListener().onProgressChanged(MainActivity.seekbar, 5000, false);
        Host.walk(100);
        assertEquals(20200, MainActivity.mp.getCurrentPosition(), 100);
    }

    @Test
    public void downloadQueuesTheCurrentSong() {
        start();
        // Queues the current song's URL, saved to the public Downloads directory as its title plus
        // ".mp3", and toasts "Downloading".
        tap(R.id.imageView2);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("http://localhost:8000/1.mp3", shadowOf(request).getUri().toString());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Morning Road.mp3").getPath(),
                shadowOf(request).getDestination().getPath());
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNextSongStartsAtTheEnd() {
        start();
        // Playing the whole 30 s song ends it and advances to offset 1; the new title shows once
        // that song prepares.
        Host.walk(Host.SONG_MS);
        assertEquals(1, MainActivity.offset);
        Host.walk(Host.PREPARE_MS);
        assertEquals("Paper Boats - Tom Reyes", text(R.id.textView));
    }

    @Test
    public void restartResumesAtTheSavedLine() {
        start();
        activity.setshared(5);
        controller.pause().stop().destroy();
        Host.prepare();
        start();
        assertEquals("the last line", "Last Song - Mira Solen", text(R.id.textView));
        activity.setshared(456);
        controller.pause().stop().destroy();
        Host.prepare();
        start();
        assertEquals(1, activity.getshared());
        assertEquals("Morning Road - Lena Hart", text(R.id.textView));
    }

    @Test
    public void offlineTapsOnlyToast() {
        start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: Next, Previous and Download each only toast, and offset, saved line,
        // playback and the download queue stay as they were.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int id : new int[] {R.id.imageView9, R.id.imageView11, R.id.imageView2}) {
            ShadowToast.reset();
            tap(id);
            assertEquals("There is no internet connection", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, MainActivity.offset);
        assertEquals(1, activity.getshared());
        assertTrue(MainActivity.mp.isPlaying());
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
    }

    @Test
    public void backOnlineSkipsOnce() {
        start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored; losing and regaining it moves on exactly one
        // song, and a further prepare does not move it again.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Host.walk(100);
        assertEquals(0, MainActivity.offset);
        shadowOf(cm).setActiveNetworkInfo(network);
        Host.walk(100);
        assertEquals(1, MainActivity.offset);
        Host.walk(Host.PREPARE_MS);
        assertEquals(1, MainActivity.offset);
    }

    @Test
    public void interruptionsPause() {
        start();
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The listener of the activity's last audio focus request; both a lasting and a brief
        // focus loss pause.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        for (int loss : new int[] {AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT}) {
            MainActivity.mp.start();
            focus.onAudioFocusChange(loss);
            assertFalse(MainActivity.mp.isPlaying());
        }
        MainActivity.mp.start();
        // A headset unplugged pauses, a call ending starts playback, and ringing or an answered
        // call pauses.
        am.setWiredHeadsetOn(true);
        Host.walk(20);
        assertTrue(MainActivity.mp.isPlaying());
        am.setWiredHeadsetOn(false);
        Host.walk(20);
        assertFalse(MainActivity.mp.isPlaying());
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue("a call ending starts playback", MainActivity.mp.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MainActivity.mp.isPlaying());
        MainActivity.mp.start();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(MainActivity.mp.isPlaying());
    }

    @Test
    public void backKeepsPlayingAndReturnRestoresTheScreen() {
        // The image downloads run at once, so that only the app's loops stay queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        // The count of messages on the main queue, taken while the app's screen loops run once.
        int queued = queued();
        // Back leaves the activity unfinished, so the player keeps going through 3 s in the
        // background.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        controller.pause().stop();
        Host.walk(3000);
        assertTrue(MainActivity.mp.isPlaying());
        controller.restart().resume();
        Host.walk(20);
        // After returning, the elapsed text has caught up with the player's position.
        assertEquals(activity.time(MainActivity.mp.getCurrentPosition()), text(R.id.textView2));
        assertEquals("Morning Road - Lena Hart", text(R.id.textView));
        tap(R.id.imageView9);
        Host.walk(Host.PREPARE_MS);
        // An equal count after Return and Next shows that neither left a second copy of a screen
        // loop queued.
        assertEquals("no screen loop is left running twice", queued, queued());
    }

    int queued() {
        // Reads the size of the queue through Robolectric's paused looper, whose message queue is
        // a ShadowPausedMessageQueue.
        return ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).internalGetSize();
    }

    @Test
    public void adsLoadAndShowAtStartAndOnEachReturn() {
        start();
        // Start loads one banner and shows one full-screen ad; each return shows one more.
        assertEquals(1, count("banner loaded"));
        assertEquals(1, count("interstitial shown"));
        controller.pause().stop().restart().resume();
        assertEquals(2, count("interstitial shown"));
    }

    long count(String message) {
        // Counts log lines under the "Ads" tag whose message matches exactly.
        return ShadowLog.getLogsForTag("Ads").stream().filter(item -> item.msg.equals(message)).count();
    }

    @Test
    public void songListFileCalls() throws Exception {
        start();
        File zon = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "zon.txt");
        // Writes the song list file in the DCIM directory with five lines, the second starting
        // "2,Paper Boats,".
        activity.file();
        List<String> son = Files.readAllLines(zon.toPath());
        assertEquals(5, son.size());
        assertTrue(son.get(1).startsWith("2,Paper Boats,"));
        // removeln moves the given line to the end, and the lines after it move up one.
        activity.removeln(son.get(1));
        List<String> moved = Files.readAllLines(zon.toPath());
        assertEquals(son.get(1), moved.get(4));
        assertEquals(son.get(2), moved.get(1));
        // A second call keeps the existing file unchanged.
        activity.file();
        assertEquals("an existing list stays", moved, Files.readAllLines(zon.toPath()));
        // shuffle leaves two URLs, each the fifth comma field of a line taken from the file.
        activity.shuffle();
        assertEquals(2, MainActivity.urls.size());
        assertTrue(son.contains(MainActivity.lines.get(1)));
        assertEquals(MainActivity.lines.get(1).split(",")[4], MainActivity.urls.get(1));
    }

    @Test
    public void timeDropsHours() {
        // Built without setup, since time needs no screen.
        activity = Robolectric.buildActivity(MainActivity.class).get();
        assertEquals("02:05", activity.time(125000));
        // 3725000 ms is 1 h 2 min 5 s, and the hour is dropped, giving the same "02:05" as 125000
        // ms.
        assertEquals("02:05", activity.time(3725000));
    }
}
