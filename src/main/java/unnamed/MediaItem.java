/*
 * A holder filled by Gson, whose url field gives the address the media file is downloaded from.
 */
package unnamed;

/**
 * One photo or video of a post: where its file is downloaded from.
 */
public class MediaItem {
    public String url;
}
