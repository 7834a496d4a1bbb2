package com.ixvinex.repost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsMenuSavedFilesAndStartsClipboardWatch() throws Exception {
        write(new File(saved, "Insta-1.jpg"), "old", 1_000_000L);
        write(new File(saved, "Insta-2.mp4"), "new", 2_000_000L);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.instaGram));
        assertEquals(InstaClipBoard.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        assertEquals("Insta-2.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
