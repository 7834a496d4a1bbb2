/*
 * Passes MainActivity's list and RecyclerView to the shared menu handler, so Share and Delete
 * behave exactly as they do on the collection screen.
 */
package unnamed;

import com.ixvinex.repost.MainActivity;

/**
 * A home-screen row's menu, as CollectionPopupMenuListener acts on it.
 */
public class MainPopupMenuListener extends CollectionPopupMenuListener {
    public MainPopupMenuListener(MainActivity activity, int position) {
        super(activity, activity.videos, activity.recyclerView, position);
    }
}
