/*
 * Holds one saved entry's name, absolute path, size and modification time as public fields, which
 * the list adapters and row menus read directly.
 */
package com.ixvinex.repost.Model;

/**
 * One entry of a saved-files list: a file or folder under InstaSave.
 */
public class VideoInfo {
    public String name;
    public String path;
    public long size;
    public long lastModified;

    public VideoInfo(String name, String path, long size, long lastModified) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
    }

    /**
     * Whether the entry is a video (.mp4): its row shows the play icon and it is shared as one.
     */
    public boolean isVideo() {
        // Only the path's extension is tested, ignoring case.
        return path.toLowerCase().endsWith(".mp4");
    }
}
