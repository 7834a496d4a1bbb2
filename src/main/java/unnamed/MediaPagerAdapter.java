/*
 * Creates an ImageView for each page on demand, loads its PageItem url with Glide and adds it to
 * the pager's container; destroyItem removes that same view. The page count is read from the live
 * list, so notifyDataSetChanged must follow whenever the list is filled.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * FirstActivity's pager: one page per PageItem, showing its image.
 */
public class MediaPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<PageItem> pages;

    /**
     * The lists are FirstActivity's own, filled once the post arrives.
     */
    public MediaPagerAdapter(Context context, ArrayList<PageItem> pages, ArrayList<MediaItem> mediaItems) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The view returned by instantiateItem is itself the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        Glide.with(context).load(pages.get(position).url).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
