/*
 * Builds the same InstaSave tree before each test. It then checks how the tree is listed on both
 * screens, how row menus share and delete, and how PlayActivity shows a photo or a video. The tree
 * holds b.jpg, c.mp4, a.jpg and a sub folder containing d.jpg, with modification times set so that
 * the expected list order is fixed.
 */
package com.ixvinex.repost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.repost.Activity.PlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved files listed on both screens, their row menus and PlayActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest extends AppTest {
    File photo;
    File video;

    @Before
    public void saveFiles() throws Exception {
        write(new File(saved, "b.jpg"), "b", 1_000_000L);
        video = write(new File(saved, "c.mp4"), "c", 2_000_000L);
        photo = new File(saved, "a.jpg");
        // A real PNG is used so Glide can decode it into the player's image view; the other files
        // only need their names.
        Files.copy(Paths.get("src/main/res/drawable/ic_back.png"), photo.toPath());
        photo.setLastModified(3_000_000L);
        // The folder's time is set after d.jpg is written, since writing into the folder would
        // change it again; this makes the folder the newest entry.
        write(new File(saved, "sub/d.jpg"), "d", 500_000L).getParentFile().setLastModified(4_000_000L);
    }

    static RecyclerView rows(Activity activity, int count) throws Exception {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // The count is awaited before layout, since the list may be filled after setup returns.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        layOut(list);
        return list;
    }

    static void menuItem(RecyclerView list, int row, int item) {
        list.getChildAt(row).findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Clicking the row's menu button shows a PopupMenu, and its click listener is then called
        // directly with the chosen item, as a tap would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void collectionListsNewestFirstAsWalkedAndOpensPlayer() throws Exception {
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        assertFalse(activity.getSupportActionBar().isShowing());
        // The collection screen hides its action bar and runs fullscreen.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        RecyclerView list = rows(activity, 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // There are five entries: the folder and the file inside it both appear.
        assertEquals(Arrays.asList("d.jpg", "sub", "a.jpg", "c.mp4", "b.jpg"), names);
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.iconplayer).getVisibility());
        // Only the .mp4 row shows the play icon.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.iconplayer).getVisibility());

        list.getChildAt(3).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // Tapping a row opens the player with the file's absolute path as outputPath.
        assertEquals(video.getAbsolutePath(), play.getStringExtra("outputPath"));
    }

    @Test
    public void homeRowMenuSharesTheFile() throws Exception {
        MainActivity activity = startHome();
        RecyclerView list = rows(activity, 5);
        menuItem(list, 2, R.id.share);
        // Row 2 is a.jpg, and its share uri ends in that file name.
        assertEquals("a.jpg", sharedUri(activity).getLastPathSegment());
    }

    @Test
    public void collectionRowMenuDeletesFileAndRow() throws Exception {
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = rows(activity, 5);
        // Row 3 is c.mp4; deleting it removes the file, the row and the entry in the activity's
        // list.
        menuItem(list, 3, R.id.delete);
        assertFalse(video.exists());
        assertEquals(4, list.getAdapter().getItemCount());
        assertFalse(activity.videos.stream().anyMatch(v -> v.name.equals("c.mp4")));
    }

    static PlayActivity play(File file) {
        Intent intent = new Intent().putExtra("outputPath", file.getAbsolutePath());
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    @Test
    public void playShowsPhotoAndSharesIt() throws Exception {
        PlayActivity activity = play(photo);
        ImageView image = activity.findViewById(R.id.myImageView);
        assertEquals(View.GONE, activity.findViewById(R.id.video_view1).getVisibility());
        // A photo hides the video container and shows the image once Glide delivers it.
        waitFor(() -> image.getDrawable() != null);

        activity.findViewById(R.id.img_share).performClick();
        assertEquals("a.jpg", sharedUri(activity).getLastPathSegment());
    }

    @Test
    public void playPlaysVideoAndBackLeaves() {
        PlayActivity activity = play(video);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_view1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.myImageView).getVisibility());
        VideoView player = activity.findViewById(R.id.vv);
        // The video view is given the file path as its uri.
        assertEquals(video.getAbsolutePath(), shadowOf(player).getVideoURIString());

        // Back finishes the player.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
