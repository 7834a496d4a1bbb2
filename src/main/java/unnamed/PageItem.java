/*
 * Holds the url of one pager page's image, which MediaPagerAdapter loads with Glide.
 */
package unnamed;

/**
 * One page of FirstActivity's pager: the image it shows.
 */
public class PageItem {
    public String url;

    public PageItem(String url) {
        this.url = url;
    }
}
