/*
 * Runs the fetch, save and share flows end to end against a local PostServer that serves files
 * from target/posts. Class setup writes two posts: ABC123, with a 5000-byte random first image and
 * a one-byte second, and GONE1, whose file route answers 404. It then points NetUtils at the
 * server through repost.server, so every Retrofit client built during the class uses it. Each test
 * drives a screen with clicks and waits on the main looper for the outcome.
 */
package com.ixvinex.repost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.ixvinex.repost.Activity.FirstActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import poststub.PostServer;

/**
 * A post fetched from its link, against the post server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchPostTest extends AppTest {
    /**
     * The link has no trailing slash or query, so it already equals its cleaned form.
     */
    static final String LINK = "https://www.instagram.com/p/ABC123";
    static HttpServer server;
    /**
     * Filled from a seeded Random, so the bytes are the same on every run and a byte-for-byte
     * compare proves the right file arrived.
     */
    static byte[] first = new byte[5000];

    @BeforeClass
    public static void startServer() throws Exception {
        File posts = new File("target/posts");
        // Clearing earlier runs leaves only these two posts.
        delete(posts);
        new Random(7).nextBytes(first);
        new File(posts, "ABC123").mkdirs();
        new File(posts, "GONE1").mkdirs();
        Files.write(new File(posts, "ABC123/1.jpg").toPath(), first);
        Files.write(new File(posts, "ABC123/2.jpg").toPath(), new byte[]{2});
        Files.write(new File(posts, "GONE1/1.jpg").toPath(), first);
        server = PostServer.start(posts, 0);
        // GONE1 is listed, but its media link fails when downloaded.
        server.createContext("/files/GONE1/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // The port is read back from the server's address rather than fixed. The trailing "/" is
        // needed for a Retrofit base url, and NetUtils rebuilds its client once it sees this value
        // differ.
        System.setProperty("repost.server", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Clearing the property sends later test classes back to NetUtils.SERVER.
        System.clearProperty("repost.server");
    }

    MainActivity home(String link) {
        MainActivity activity = startHome();
        ((EditText) activity.findViewById(R.id.webobo)).setText(link);
        return activity;
    }

    FirstActivity post(String link) throws Exception {
        Intent intent = new Intent().putExtra("paste", link);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
        // The activity fetches on create, and its static loadingDialog closing marks the answer as
        // handled.
        waitFor(() -> !FirstActivity.loadingDialog.isShowing());
        return activity;
    }

    static File sharedFile(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The content uri's last segment is taken as the file name under .hiddenFolder, and that
        // file must exist there.
        File file = new File(STORAGE, ".hiddenFolder/" + sharedUri(activity).getLastPathSegment());
        assertTrue(file.isFile());
        return file;
    }

    @Test
    public void saveDownloadsFirstItemAndOpensCollection() throws Exception {
        // Spaces, a trailing slash, a query and a fragment around the link check that the post is
        // still found.
        MainActivity activity = home(" " + LINK + "/?igshid=x#top ");
        activity.findViewById(R.id.btn_past).performClick();
        // Save ends by finishing the home screen, so waiting for that also covers the download.
        waitFor(activity::isFinishing);

        File[] files = saved.listFiles();
        assertEquals(1, files.length);
        // Exactly one timestamped file is saved, holding the first item's bytes; the second item
        // is not saved.
        assertTrue(files[0].getName().matches("Insta-\\d+\\.jpg"));
        assertArrayEquals(first, Files.readAllBytes(files[0].toPath()));
        assertEquals("Post Saved", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCollectionActivity.class.getName(), next.getComponent().getClassName());
        // Starting the collection from the captured intent shows that it lists the new file.
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class, next).setup().get();
        waitFor(() -> collection.recyclerView.getAdapter().getItemCount() == 1);
    }

    @Test
    public void emptyFieldFetchesNothing() {
        MainActivity activity = home("");
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_past).performClick();
        // No new dialog appears, so an empty field starts no request and no progress dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownPostShowsPrivateDialogOnBothScreens() throws Exception {
        MainActivity activity = home("https://www.instagram.com/p/NOPE1");
        activity.findViewById(R.id.btn_past).performClick();
        // The private dialog is the one holding btn_ok; waiting for it covers the 404 round trip.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        assertFalse(MainActivity.progressDialog.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // On the home screen, OK closes only the dialog.
        assertFalse(activity.isFinishing());

        FirstActivity first = post("https://www.instagram.com/p/NOPE1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // On FirstActivity, the same dialog's OK also finishes the activity.
        assertTrue(first.isFinishing());
    }

    @Test
    public void repostSharesFirstItem() throws Exception {
        MainActivity activity = home(LINK);
        activity.findViewById(R.id.repost).performClick();
        // Repost hands the first item's bytes to a share chooser.
        assertArrayEquals(first, Files.readAllBytes(sharedFile(activity).toPath()));
    }

    @Test
    public void firstActivityPagesThroughPostThenSharesAndSaves() throws Exception {
        FirstActivity activity = post(LINK);
        // Both items become pages, in the server's order.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(activity.pageList.get(1).url.endsWith("/ABC123/2.jpg"));

        activity.findViewById(R.id.share).performClick();
        File shared = sharedFile(activity);
        // FirstActivity shares through a fixed file name, unlike the home screen.
        assertEquals("InstaPic.jpg", shared.getName());
        assertArrayEquals(first, Files.readAllBytes(shared.toPath()));

        activity.findViewById(R.id.save).performClick();
        waitFor(activity::isFinishing);
        // Save writes the first item into InstaSave and then returns to MainActivity.
        assertArrayEquals(first, Files.readAllBytes(saved.listFiles()[0].toPath()));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void failedDownloadIsReportedNotSavedOrShared() throws Exception {
        MainActivity activity = home("https://www.instagram.com/p/GONE1");
        activity.findViewById(R.id.btn_past).performClick();
        // The toast count rises by one per action, so each wait pins down one failure report.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        activity.findViewById(R.id.repost).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(activity.isFinishing());

        FirstActivity post = post("https://www.instagram.com/p/GONE1");
        post.findViewById(R.id.share).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        post.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertFalse(post.isFinishing());

        // The last toast is the failure text, no screen was left, nothing was shared and nothing
        // was saved.
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(shadowOf(post).peekNextStartedActivity());
        assertEquals(0, saved.listFiles().length);
    }
}
