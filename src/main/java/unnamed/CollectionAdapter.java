/*
 * Binds VideoInfo entries to rows inflated from item_video, reading a list owned by the activity.
 * Because the list is read live, every add or remove on it must be followed by a notify call;
 * CollectionPopupMenuListener does this on delete. Subclasses reuse inflateRow and
 * onBindViewHolder and change only the view holder type.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvinex.repost.Model.VideoInfo;
import com.ixvinex.repost.MyCollectionActivity;
import com.ixvinex.repost.R;

import java.util.ArrayList;

/**
 * Rows of a saved-files list: the file's name, its thumbnail, and the play icon for a video.
 * MyCollectionActivity's list; MainVideoAdapter serves the home screen the same way.
 */
public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<VideoInfo> videos;

    public CollectionAdapter(MyCollectionActivity activity) {
        this(activity, activity.videos);
    }

    /**
     * This protected form lets MainVideoAdapter pass in MainActivity's own list.
     */
    protected CollectionAdapter(Activity activity, ArrayList<VideoInfo> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    protected View inflateRow(ViewGroup parent) {
        return LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is an inner class of MyCollectionActivity, so this cast requires the activity
        // to be one; MainVideoAdapter overrides this method for MainActivity.
        return ((MyCollectionActivity) activity).new CollectionViewHolder(inflateRow(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoInfo video = videos.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.title)).setText(video.name);
        // Glide loads the thumbnail straight from the file path.
        Glide.with(activity).load(video.path).into((ImageView) row.findViewById(R.id.imageView));
        // Visibility is set in both cases because rows are recycled; otherwise a reused row could
        // keep a previous video's icon.
        row.findViewById(R.id.iconplayer).setVisibility(video.isVideo() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
