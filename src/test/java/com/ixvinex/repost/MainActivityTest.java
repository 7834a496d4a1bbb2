/*
 * Checks MainActivity on its own: what its start shows and starts, the paste button, each options
 * menu entry, the storage permission flow, and the clipboard service passing a copied link on to
 * FirstActivity. Robolectric shadows expose started activities and services, permission requests
 * and clipboard contents, so no device is needed.
 */
package com.ixvinex.repost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import com.ixvinex.repost.Activity.FirstActivity;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsMenuSavedFilesAndStartsClipboardWatch() throws Exception {
        // The .mp4 gets the later time, so a newest-first list puts it in the first row.
        write(new File(saved, "Insta-1.jpg"), "old", 1_000_000L);
        write(new File(saved, "Insta-2.mp4"), "new", 2_000_000L);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs whatever the start posted to the main looper before the checks begin.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.instaGram));
        // Starting the home screen also starts the clipboard service.
        assertEquals(InstaClipBoard.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        // There are two rows, and the newer video comes first.
        assertEquals("Insta-2.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    static void copy(String text) {
        Application app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        // Idling delivers the clip change to any registered listener before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pasteFillsLinkFieldFromClipboardOnly() {
        MainActivity activity = startHome();
        EditText field = activity.findViewById(R.id.webobo);
        field.setText("typed");
        // With nothing copied yet, the paste button leaves the typed text alone.
        activity.findViewById(R.id.btn_clippaste).performClick();
        assertEquals("typed", field.getText().toString());

        copy("https://www.instagram.com/p/ABC123");
        activity.findViewById(R.id.btn_clippaste).performClick();
        assertEquals("https://www.instagram.com/p/ABC123", field.getText().toString());
    }

    @Test
    public void optionsMenuStartsEachIntent() {
        MainActivity activity = startHome();
        // Each row holds a menu item's id name, the expected action and the expected data; the
        // share entry opens a chooser and has no data.
        String[][] expected = {
                {"share", Intent.ACTION_CHOOSER, null},
                {"privacy", Intent.ACTION_VIEW, "https://app-privacy.example/privacy-policy.html"},
                {"rate", Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.ixvinex.repost"},
                {"whats", Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.ixvinex.whatappstatus"}};
        for (String[] item : expected) {
            // Ids are looked up by name, so one table covers all four entries.
            shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(item[0], "id", activity.getPackageName()));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(item[1], started.getAction());
            assertEquals(item[2], started.getDataString());
        }

        shadowOf(activity).clickMenuItem(R.id.instaGram);
        // With no launcher for that package installed, the instaGram item starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.instagram.android";
        launcher.activityInfo.name = "com.instagram.android.Main";
        // Registering a launcher activity for the package makes the same click open it and finish
        // the home screen.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android"), launcher);
        shadowOf(activity).clickMenuItem(R.id.instaGram);
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permanentDenialOpensSettingsAndReturnAsksAgain() {
        MainActivity activity = startHome();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The start requests the storage permissions with this code, and the result below reuses
        // it so the activity treats the result as its own.
        assertEquals(108, request.requestCode);
        assertArrayEquals(activity.storagePermissions, request.requestedPermissions);

        // One denial is given for each requested permission.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(108, activity.storagePermissions, denied);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.intent.getComponent().getClassName());
        // With no rationale to show, the denial counts as permanent, so EasyPermissions' settings
        // holder is started for a result with this code.
        assertEquals(16061, settings.requestCode);

        // Returning from settings with that code makes the activity ask again, producing a new
        // request object.
        activity.onActivityResult(16061, 0, null);
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void denialThatIsNotPermanentOpensNoSettings() {
        // The instance is built only to read its storagePermissions array before any activity
        // starts.
        for (String permission : new MainActivity().storagePermissions) {
            // Allowing a rationale marks the denial as not permanent, so no settings screen opens.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        MainActivity activity = startHome();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(108, activity.storagePermissions, denied);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void copiedPostLinkOpensFirstActivityThroughMainActivity() {
        // create() runs onCreate, which registers the service's clipboard listener.
        Robolectric.buildService(InstaClipBoard.class).create();
        Application app = RuntimeEnvironment.getApplication();
        copy("just some text");
        // Plain text starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Spaces, a trailing slash and a query are cleaned off before the match and before the
        // link is passed on.
        copy(" https://www.instagram.com/p/ABC123/?igsh=x ");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("https://www.instagram.com/p/ABC123", opened.getStringExtra("paste"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // MainActivity started with a paste extra forwards the link and finishes at once.
        assertTrue(activity.isFinishing());
        Intent first = shadowOf(activity).getNextStartedActivity();
        if (first.getComponent() == null) { // the storage permission request
            first = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(FirstActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("https://www.instagram.com/p/ABC123", first.getStringExtra("paste"));
    }
}
