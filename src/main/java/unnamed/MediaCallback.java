/*
 * Receives the Retrofit answer for a post, with callbacks delivered on the main looper. Either
 * outcome hides the progress dialog first. A body's media is appended to the activity's results
 * and items lists, which are never cleared here. A DownloadTask is then started for the chosen
 * destination with the same action, so what follows the download depends on that action.
 */
package unnamed;

import android.os.Environment;

import com.ixvinex.repost.Activity.FirstActivity;
import com.ixvinex.repost.MainActivity;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen's answer to a fetched post: keeps its media in results and items, then
 * downloads the first item, to a new file in InstaSave (action 0, save) or to createImageFile()
 * to share it (action 1, repost).
 */
public class MediaCallback implements Callback<MediaResponse> {
    private final MainActivity activity;
    private final int action;

    public MediaCallback(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    /**
     * A response without a body (a post the server lacks, or a private one) shows the private
     * dialog and leaves the home screen open.
     */
    @Override
    public void onResponse(Call<MediaResponse> call, Response<MediaResponse> response) {
        MainActivity.hideProgress();
        MediaResponse body = response.body();
        if (body == null) {
            FirstActivity.showCloseDialog(activity, false);
            return;
        }
        // Every result's items are flattened into items in answer order.
        for (MediaResult result : body.results) {
            activity.results.add(result);
            activity.items.addAll(result.items);
        }
        File destination;
        if (action == 1) {
            destination = activity.createImageFile();
        } else {
            File folder = new File(Environment.getExternalStorageDirectory(), "InstaSave");
            folder.mkdirs();
            // The millisecond timestamp names the file, giving for example Insta-123456.jpg; the
            // name always ends in .jpg, whatever the media is.
            destination = new File(folder, "Insta-" + System.currentTimeMillis() + ".jpg");
        }
        activity.new DownloadTask(destination, action, null).execute();
    }

    @Override
    public void onFailure(Call<MediaResponse> call, Throwable t) {
        // A network failure only hides the dialog; nothing else is shown.
        MainActivity.hideProgress();
    }
}
