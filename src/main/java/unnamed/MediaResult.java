/*
 * Gson maps each result's items array here, and MediaCallback appends them in order.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One post in the server's answer, with its media in order.
 */
public class MediaResult {
    public ArrayList<MediaItem> items;
}
