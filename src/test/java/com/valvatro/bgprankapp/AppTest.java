/*
 * Drives the app under Robolectric from its launcher screen through Scan to the result screen and
 * its share step, checking what each screen shows and which screen it opens next. launch and start
 * create activities as the system would, and scan and result chain them: pick a gender, press
 * Continue, then press and lift the Scan image and let four seconds of looper time pass. Tests
 * move the main looper by hand because the stubbed interstitial reports its failure only through a
 * posted message, and the Scan wait runs on the looper clock. The share tests swap the AsyncTask
 * executor for a paused one, so the progress dialog can be checked before the background save
 * runs.
 */
package com.valvatro.bgprankapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.util.concurrent.PausedExecutorService;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Starts the app as a launcher does and returns the screen it opened. */
    private static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent, so the test opens whichever activity
        // the manifest marks as launcher instead of naming it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /** Starts the activity that an intent names, as the system would. */
    private static Activity start(Intent intent) throws Exception {
        // The intent must name a component. A null intent, which getNextStartedActivity gives when
        // nothing was started, ends in NullPointerException. A class that is not an Activity makes
        // asSubclass throw ClassCastException.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the returned activity has
        // laid out its views and set its listeners.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int shown(Activity activity, int imageId) {
        // The shadow records the resource id a drawable was loaded from, so this works only when
        // the view is an ImageView whose drawable came from a resource.
        return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action) {
        // Builds an event at time zero at point (10,10) with no meta state, and dispatches it so
        // the view's touch listener sees it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /** Main with a gender chosen, through Continue and the interstitial's answer, on to Scan. */
    private static Activity scan() throws Exception {
        Activity main = launch();
        // Picks female, because Continue starts nothing without a gender.
        main.findViewById(R.id.baise).performClick();
        main.findViewById(R.id.sorf).performClick();
        // Continue only loads the interstitial. The stub posts its failure, so the looper must run
        // before Scan is started.
        shadowOf(Looper.getMainLooper()).idle();
        return start(shadowOf(main).getNextStartedActivity());
    }

    /** Scan pressed and lifted, and its wait run out, on to the result screen. */
    private static Activity result() throws Exception {
        Activity scan = scan();
        touch(scan.findViewById(R.id.cfg), MotionEvent.ACTION_DOWN);
        touch(scan.findViewById(R.id.cfg), MotionEvent.ACTION_UP);
        // The wait after lifting is exactly 4000 ms, as the timing test shows, so this is the
        // shortest idle that reaches the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        return start(shadowOf(scan).getNextStartedActivity());
    }

    /**
     * NATIVE mode makes draw render real pixels instead of Robolectric's legacy no-op canvas, so
     * the saved image shows the screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startOpensMainScreenAndWritesItToPng() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivty);
        assertNotNull(main.findViewById(R.id.adView));
        // Unselected, baise shows char2 and raise shows char1. The drawables ending in a appear
        // only once a figure is chosen.
        assertEquals(R.drawable.char2, shown(main, R.id.baise));
        assertEquals(R.drawable.char1, shown(main, R.id.raise));
        assertEquals("Continue", ((Button) main.findViewById(R.id.sorf)).getText().toString());

        View root = main.getWindow().getDecorView();
        // The resumed activity gives the decor view its size. A zero width or height would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory. The target folder must already exist, or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }

    @Test
    public void lastGenderTapWins() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.baise).performClick();
        assertEquals(R.drawable.char2a, shown(main, R.id.baise));
        assertEquals(R.drawable.char1, shown(main, R.id.raise));
        assertEquals("Your Gender is Female", ShadowToast.getTextOfLatestToast());

        // Tapping the other figure puts the first one back to its plain drawable, so one highlight
        // replaces the other.
        main.findViewById(R.id.raise).performClick();
        assertEquals(R.drawable.char1a, shown(main, R.id.raise));
        assertEquals(R.drawable.char2, shown(main, R.id.baise));
        assertEquals("Your Gender is Male", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void continueWithoutGenderOnlyAsks() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.sorf).performClick();
        // The looper runs first, so posted work has its chance to start Scan. Nothing started
        // shows that the missing gender stops it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Select Your Gender", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void continueStartsScanOnceTheInterstitialFails() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.raise).performClick();
        main.findViewById(R.id.sorf).performClick();
        // Nothing starts on the click itself. Scan waits for the ad's failure callback, which the
        // stub posts to the main looper.
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start(shadowOf(main).getNextStartedActivity()) instanceof Scan);
    }

    @Test
    public void pressingAnimatesAndLiftingWaitsFourSecondsForTheResult() throws Exception {
        Activity scan = scan();
        View cfg = scan.findViewById(R.id.cfg);
        touch(cfg, MotionEvent.ACTION_DOWN);
        // Pressing swaps both ImageViews to looping frame animations: seven frames on cfg, the
        // last lasting 200 ms, and six on srt.
        AnimationDrawable touchFrames = (AnimationDrawable) ((ImageView) cfg).getDrawable();
        AnimationDrawable secondFrames =
                (AnimationDrawable) ((ImageView) scan.findViewById(R.id.srt)).getDrawable();
        assertTrue(touchFrames.isRunning() && secondFrames.isRunning());
        assertEquals(7, touchFrames.getNumberOfFrames());
        assertEquals(6, secondFrames.getNumberOfFrames());
        assertEquals(200, touchFrames.getDuration(6));
        assertFalse(touchFrames.isOneShot() || secondFrames.isOneShot());

        touch(cfg, MotionEvent.ACTION_UP);
        assertFalse(touchFrames.isRunning() || secondFrames.isRunning());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Data Collecting", shadowOf(dialog).getMessage());

        // Idling 3999 ms and then 1 ms pins the delay at exactly 4000. Nothing starts before that
        // tick. At it, FinalActivity starts, the dialog is dismissed and Scan finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3999));
        assertNull(shadowOf(scan).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(start(shadowOf(scan).getNextStartedActivity()) instanceof FinalActivity);
        assertFalse(dialog.isShowing());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void resultShowsOneOfTheEightPictures() throws Exception {
        Activity result = result();
        assertNotNull(result.findViewById(R.id.adView));
        // The check accepts any of the eight pictures, so it holds whatever choice the screen
        // makes.
        assertTrue(Arrays.asList(R.drawable.fp1, R.drawable.fp2, R.drawable.fp3, R.drawable.fp4,
                R.drawable.fp5, R.drawable.fp6, R.drawable.fp7, R.drawable.fp8)
                .contains(shown(result, R.id.furni)));
    }

    @Test
    public void shareSavesThePictureAndOffersIt() throws Exception {
        Activity result = result();
        // The paused executor holds the AsyncTask's background work until runAll, so the
        // in-progress state can be checked first.
        PausedExecutorService worker = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(worker);
        View shareButton = result.findViewById(R.id.sold);
        shareButton.performClick();
        // Touch events do not reach the listeners of a disabled view. The touches that follow
        // therefore check that no second share starts, and the test expects only one insert later.
        assertFalse(shareButton.isEnabled());
        touch(shareButton, MotionEvent.ACTION_DOWN);
        touch(shareButton, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait", shadowOf(dialog).getMessage());
        assertTrue(dialog.isShowing());

        // runAll performs the background save. The next idle delivers its result to the main
        // thread, which dismisses the dialog and starts the chooser.
        worker.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        List<ShadowContentResolver.InsertStatement> saves =
                shadowOf(result.getContentResolver()).getInsertStatements();
        // Exactly one MediaStore insert, named forShare. The shared Uri is the row that insert
        // created under the external images collection.
        assertEquals(1, saves.size());
        assertEquals("forShare",
                saves.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // Only the chooser was started, nothing after it.
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void shareThatCannotSaveSaysSoAndOffersNothing() throws Exception {
        // A provider for the media authority replaces Robolectric's default MediaStore handling.
        // Inserts still return a row Uri, but opening that row for writing throws, so saving the
        // picture fails after the insert.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "1"); }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
            @Override public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
                throw new FileNotFoundException("no storage");
            }
        });
        Activity result = result();
        PausedExecutorService worker = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(worker);
        View shareButton = result.findViewById(R.id.sold);
        shareButton.performClick();
        worker.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // On failure the dialog is dismissed, a toast appears instead of the chooser, and the
        // share button is enabled again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(result).getNextStartedActivity());
        assertTrue(shareButton.isEnabled());
    }
}
