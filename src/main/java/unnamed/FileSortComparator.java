/*
 * Orders files by lastModified, newest first. The arguments are swapped in Long.compare, so a file
 * at 2,000,000 ms sorts before one at 1,000,000 ms.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Comparator;

/**
 * The order of the saved-files lists on both screens: newest first.
 */
public class FileSortComparator implements Comparator<File> {

    public FileSortComparator(Context context) {
    }

    @Override
    public int compare(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
