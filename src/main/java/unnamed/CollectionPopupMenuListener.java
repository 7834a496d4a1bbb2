/*
 * Handles a menu click for the entry at the position fixed when the listener was built. Share
 * wraps the file in a FileProvider content uri, grants read permission and opens a chooser. Delete
 * removes the file first, and only if that succeeds drops the list entry and notifies the
 * RecyclerView's adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.repost.Model.VideoInfo;
import com.ixvinex.repost.MyCollectionActivity;
import com.ixvinex.repost.R;

import java.io.File;
import java.util.ArrayList;

/**
 * A saved-files row's menu: Share sends the file through the chooser, Delete deletes it and
 * drops its row. MyCollectionActivity's; MainPopupMenuListener serves the home screen.
 */
public class CollectionPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    private final Activity activity;
    private final ArrayList<VideoInfo> videos;
    private final RecyclerView list;
    private final int position;

    public CollectionPopupMenuListener(MyCollectionActivity activity, int position) {
        this(activity, activity.videos, activity.recyclerView, position);
    }

    protected CollectionPopupMenuListener(Activity activity, ArrayList<VideoInfo> videos, RecyclerView list, int position) {
        this.activity = activity;
        this.videos = videos;
        this.list = list;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        File file = new File(videos.get(position).path);
        if (item.getItemId() == R.id.share) {
            // The MIME type follows isVideo, so anything whose path does not end in .mp4 is shared
            // as an image.
            String type = videos.get(position).isVideo() ? "video/*" : "image/*";
            Intent send = new Intent(Intent.ACTION_SEND).setType(type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.ixvinex.repost.provider", file));
            activity.startActivity(Intent.createChooser(send, "Share Video!"));
            return true;
        }
        // If the file cannot be deleted, the row stays and false is returned, the same as for an
        // item this listener does not handle.
        if (item.getItemId() == R.id.delete && file.delete()) {
            // The entry is removed before the notify call, so the adapter's count already matches
            // when the RecyclerView asks for it.
            videos.remove(position);
            list.getAdapter().notifyItemRemoved(position);
            return true;
        }
        return false;
    }
}
