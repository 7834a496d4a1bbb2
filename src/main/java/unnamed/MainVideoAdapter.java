/*
 * Reuses CollectionAdapter's row inflation and binding over MainActivity's list, changing only the
 * view holder type.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.repost.MainActivity;

/**
 * The home screen's saved-files rows, as CollectionAdapter shows them.
 */
public class MainVideoAdapter extends CollectionAdapter {
    /**
     * Kept typed as MainActivity because the base class holds a plain Activity, and MainViewHolder
     * is an inner class of MainActivity.
     */
    private final MainActivity activity;

    public MainVideoAdapter(MainActivity activity) {
        super(activity, activity.videos);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return activity.new MainViewHolder(inflateRow(parent));
    }
}
