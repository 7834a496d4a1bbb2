/*
 * Pins Robolectric's external storage to a folder under target, wipes it before each test and
 * recreates InstaSave as saved. Helpers write files with a set modification time and poll a
 * condition while draining the main looper. Others start the home screen with a clean
 * started-activity queue, pull the content uri out of a chooser and force a layout so RecyclerView
 * rows exist as views.
 */
package com.ixvinex.repost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: one external storage folder for the whole run (FileProvider keeps
 * its roots), emptied before each test, waiting for work that ends on the main looper, the home
 * screen's start and the chooser a share opens.
 */
public abstract class AppTest {
    /**
     * Made absolute so that paths built from it, such as the outputPath a test compares, match
     * what the app reports.
     */
    public static final File STORAGE = new File("target/storage").getAbsoluteFile();
    public File saved;

    @Before
    public void pinStorage() throws IOException {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // Wiping and recreating the folder limits each test's file list to what that test writes
        // itself.
        delete(STORAGE);
        saved = new File(STORAGE, "InstaSave");
        saved.mkdirs();
    }

    /**
     * Deletes depth-first, children before their folder, since a non-empty folder cannot be
     * deleted. listFiles returns null for a plain file or a missing path, which ends the
     * recursion.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    public static File write(File file, String text, long lastModified) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        // The time is set after writing because writing would refresh it; the tests' expected list
        // orders depend on these values.
        file.setLastModified(lastModified);
        return file;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times at 10 ms each, about ten seconds. Each round idles the main
        // looper, so callbacks posted from network threads get to run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held.
        assertTrue(done.getAsBoolean());
    }

    /**
     * MainActivity through its launcher, with what its start started (the permission request)
     * set aside.
     */
    public static MainActivity startHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing the queue leaves later getNextStartedActivity calls with only what the test
        // itself causes.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** The content:// uri that the chooser the activity started last shares. */
    public static Uri sharedUri(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, so the stream is read from
        // that inner intent.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        return uri;
    }

    /** Lays a list out as a phone screen would, so that its rows exist as views. */
    public static void layOut(View view) {
        // EXACTLY specs of 1080 by 1920 give the list room for every row the tests inspect.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
