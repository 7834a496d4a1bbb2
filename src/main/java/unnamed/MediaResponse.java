/*
 * Gson maps the answer's results array onto this list, one MediaResult per post.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The post server's answer for one shortcode.
 */
public class MediaResponse {
    public ArrayList<MediaResult> results;
}
