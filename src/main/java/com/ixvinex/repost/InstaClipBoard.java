/*
 * Watches the clipboard for as long as the service lives and passes post links on to MainActivity.
 * onCreate registers the service with the system ClipboardManager and onDestroy unregisters it. On
 * each change, onPrimaryClipChanged reads the first item's text, cleans it with NetUtils.cleanUrl
 * and tests it against POST_LINK before starting the activity.
 */
package com.ixvinex.repost;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

import java.util.regex.Pattern;

import unnamed.NetUtils;

/**
 * Watches the clipboard while the app runs. Copied text that is a post link opens MainActivity
 * with the cleaned link as its "paste" extra; other text is left alone.
 */
public class InstaClipBoard extends Service implements ClipboardManager.OnPrimaryClipChangedListener {
    /**
     * The whole cleaned text must match. For example, .../p/ABC123 matches, but .../p/ABC123/extra
     * or a link with words around it does not.
     */
    private static final Pattern POST_LINK = Pattern.compile("https?://(www\\.)?instagram\\.com/(p|reel|tv)/[\\w-]+");
    private ClipboardManager clipboard;

    @Override
    public void onCreate() {
        super.onCreate();
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(this);
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        // Only the first item's text counts. A missing clip, an empty clip and an item without
        // text all end here.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        if (text == null) {
            return;
        }
        // Cleaning first lets a copied link with spaces, a query or a trailing slash still match,
        // and the cleaned form is the value passed on.
        String link = NetUtils.cleanUrl(text.toString());
        if (POST_LINK.matcher(link).matches()) {
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("paste", link));
        }
    }
}
