/*
 * Shows the media of a pasted post link in a pager and lets the user save or share the first item.
 * onCreate takes the last path segment of the "paste" extra and asks MediaService for the post.
 * When a body arrives, it fills mediaItems and pageList, which the pager adapter shares, then
 * refreshes the adapter. The save, share and repost buttons each start a MediaDownloadTask: save
 * writes a new timestamped file and returns to MainActivity, while share and repost overwrite one
 * fixed file and open a share chooser. The static loadingDialog is shared by the lookup and by
 * share downloads, and dismissProgressDialog relies on showProgressDialog having set it.
 */
package com.ixvinex.repost.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.chahinem.pageindicator.PageIndicator;
import com.ixvinex.repost.MainActivity;
import com.ixvinex.repost.R;
import com.dinuscxj.progressbar.CircleProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.MediaItem;
import unnamed.MediaPagerAdapter;
import unnamed.MediaResponse;
import unnamed.MediaResult;
import unnamed.MediaService;
import unnamed.NetUtils;
import unnamed.PageItem;

public class FirstActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public PageIndicator pageIndicator;
    public ArrayList<PageItem> pageList;
    public ArrayList<MediaItem> mediaItems;
    public MediaPagerAdapter adapter;
    public String mediaUrl;
    public ImageView shareButton;
    public LinearLayout repostLayout, saveLayout;
    public String pendingUrl = "";
    public CircleProgressBar progressBar;
    public Dialog downloadDialog;
    /**
     * Static, so the newest call to showProgressDialog replaces the reference, and
     * dismissProgressDialog can only close that latest dialog.
     */
    public static ProgressDialog loadingDialog;
    public Context  context;
    public TextView progressText;
    /**
     * Value 0 means save with the donut dialog, and value 1 means share through the chooser.
     */
    public int mode;
    /**
     * Shows the private_dialog layout with one OK button. OK dismisses the dialog and, when finish
     * is true, also finishes the context, so the context must then be an Activity for the cast to
     * succeed.
     */
    public static void showCloseDialog(final Context context, final boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View main = inflater.inflate(R.layout.private_dialog, null);

        final AlertDialog dialog = builder.setView(main).create();

        Button btn = main.findViewById(R.id.btn_ok);
        dialog.show();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (finish) {
                    ((Activity) context).finish();
                }

            }
        });
    }

    /**
     * Each call builds a new indeterminate dialog and stores it in loadingDialog, dropping the
     * reference to any earlier one without dismissing it.
     */
    public static void showProgressDialog(Context context) {

        loadingDialog = new ProgressDialog(context);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.show();
    }

    public static void dismissProgressDialog() {

        if (loadingDialog.isShowing() && loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Downloads the first media item to outputFile. Mode 0 saves with a progress donut and returns
     * to MainActivity; mode 1 shares the file through a chooser. A failed download is reported
     * instead.
     */
    public class MediaDownloadTask extends AsyncTask<String, String, String> {

        public File outputFile;
        public int mode;
        public IOException error;

        public MediaDownloadTask(File outputFile, int mode) {
            this.outputFile = outputFile;
            // The task keeps its own mode, so its callbacks are not changed by a task started
            // later; the activity's field holds the latest one.
            FirstActivity.this.mode = this.mode = mode;
        }

        /**
         * Streams fileUrl into outputfile in 1024-byte chunks and publishes a percentage after
         * each chunk when the content length is known.
         */
        public void downloadFile(int mediaIndex, String fileUrl, File outputfile) {
            int count;
            try {
                URL url = new URL(fileUrl);
                URLConnection connection = url.openConnection();
                connection.connect();

                // The bytes come from url.openStream(), a separate stream for the same URL; the
                // first connection only supplies the content length.
                BufferedInputStream input = new BufferedInputStream(url.openStream(),8192);

                // Output stream to write file
                FileOutputStream output = new FileOutputStream(outputfile);

                byte data[] = new byte[1024];

                long total = 0;
                // total size reported by the connection, used for the progress percentage when it
                // is known
                int filesize = connection.getContentLength();

                // read returns -1 at end of stream, which ends the loop; each pass writes exactly
                // the count bytes just read.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (filesize > 0) {
                        // Example: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50. Because
                        // total is a long, the product does not overflow int for large files, and
                        // the string is parsed back to an int in onProgressUpdate.
                        publishProgress("" + (total * 100) / filesize);
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (IOException ex) {
                // The failure is kept for onPostExecute, and the partly written file is deleted.
                ex.printStackTrace();
                error = ex;
                outputfile.delete();
            }
        }

        @Override
        public String doInBackground(String... params) {
            // The URL always comes from the first media item and is written to mediaUrl, so the
            // lookup must have filled mediaItems before any button press.
            mediaUrl = mediaItems.get(0).url;
            downloadFile(0, mediaUrl, outputFile);
            // The result stays null; onPostExecute decides success by checking error instead.
            return null;
        }

        /**
         * Updating progress bar
         * */
        @Override
        public void onProgressUpdate(String... progress) {
            // setting progress percentage
            if (mode == 0) {
                // Only mode 0 has created the donut bar in onPreExecute, which runs before any
                // progress update, so progressBar is set when this line runs.
                progressBar.setProgress(Integer.parseInt(progress[0]));
            }
        }

        @Override
        public void onPostExecute(String url) {
            // On failure, dismissProgressDialog closes the lookup or share spinner, and in mode 0
            // the donut dialog is closed too, before the toast.
            if (error != null) {
                dismissProgressDialog();
                if (mode == 0) {
                    downloadDialog.dismiss();
                }
                Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }

            if (mode == 1) {
                dismissProgressDialog();
                Intent picMessageIntent = new Intent(Intent.ACTION_SEND);
                picMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                picMessageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String type = "image/*";
                picMessageIntent.setType(type);
                Uri uri = FileProvider.getUriForFile(context.getApplicationContext(),
                        "com.ixvinex.repost.provider", outputFile);
                picMessageIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing from");
                picMessageIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(picMessageIntent, "Share Video!"));
            }

            if (mode == 0) {
                downloadDialog.dismiss();

                Toast.makeText(context, "Post Saved", Toast.LENGTH_LONG).show();
                // After a save, this returns to MainActivity with CLEAR_TOP, removing activities
                // above it in the task, and this activity finishes.
                Intent app = new Intent(FirstActivity.this, MainActivity.class);
                app.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                app.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(app);
                finish();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();


            // Mode 0 shows a transparent dialog with the donut bar at 0 of 100 and its text
            // hidden. Mode 1 shows only the indeterminate spinner.
            if (mode == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this);
                final LayoutInflater layoutInflater = LayoutInflater.from(FirstActivity.this);
                final View promptView = layoutInflater.inflate(R.layout.progress_dialog, null);
                builder.setView(promptView);
                downloadDialog = builder.create();
                downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressText = promptView.findViewById(R.id.txtProgress);
                progressBar = promptView.findViewById(R.id.donut_progress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
                downloadDialog.show();

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                progressText.setVisibility(View.GONE);
                progressBar.setMax(100);
            } else {
                showProgressDialog(context);
            }
        }
    }

    /**
     * Returns InstaPic.jpg in the hidden folder on external storage, creating the folder if needed
     * and deleting any earlier copy. Every share and repost therefore writes to this same file and
     * replaces the last one.
     */
    public File prepareOutputFile() {

        String sourceFolderPath = Environment.getExternalStorageDirectory()
                + File.separator + ".hiddenFolder";
        File sourceFolder = new File(sourceFolderPath);

        sourceFolder.mkdir();

        if (!sourceFolder.exists()) {
            sourceFolder.mkdirs();
        }

        File sourceFile = new File(sourceFolder, "InstaPic.jpg");

        if (sourceFile.exists()) {
            sourceFile.delete();
        }

        return sourceFile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_first);

        pageList = new ArrayList<>();
        mediaItems = new ArrayList<>();

        viewPager = findViewById(R.id.viewpager);
        saveLayout = findViewById(R.id.save);
        shareButton = findViewById(R.id.share);
        repostLayout = findViewById(R.id.repost);
        pageIndicator = findViewById(R.id.pageIndicator);

        Bundle extras = getIntent().getExtras();
        // The "paste" extra must be present; if it is null, the substring call below throws.
        final String pasteurl = extras.getString("paste");

        Log.i("onCreate", "onCreate1:" + "FirstActivity "   + pasteurl);

        adapter = new MediaPagerAdapter(this, pageList, mediaItems);
        viewPager.setAdapter(adapter);

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File direct = new File(Environment.getExternalStorageDirectory() + "/InstaSave");

                if (!direct.exists()) {
                    direct.mkdirs();
                }

                // The current time in milliseconds goes into the name, so saves made at different
                // moments get separate files.
                String outputFileName = "Insta-" + System.currentTimeMillis() + ".jpg";
                File outputFile = new File(direct, outputFileName);
                new MediaDownloadTask(outputFile, 0).execute(mediaUrl);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File outputFile = prepareOutputFile();
                new MediaDownloadTask(outputFile, 1).execute(mediaUrl);
            }
        });

        repostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File outputFile = prepareOutputFile();
                new MediaDownloadTask(outputFile, 1).execute(mediaUrl);
            }
        });

        // Keeps only the text after the last slash. For example, a/b/XYZ gives XYZ, a link ending
        // in a slash gives an empty code, and a link with no slash is used whole, since
        // lastIndexOf returns -1 and the start becomes 0.
        String shortUrl = pasteurl.substring(pasteurl.lastIndexOf("/") + 1, pasteurl.length());
        MediaService service = NetUtils.getClient().create(MediaService.class);
        Call<MediaResponse> media = service.getMedia(shortUrl);

        // The spinner is shown before the request is queued, and both callbacks dismiss it.
        showProgressDialog(context);
        media.enqueue(new Callback<MediaResponse>() {

            @Override
            public void onFailure(Call<MediaResponse> call, Throwable t) {
                // A network failure only hides the spinner, so the pager stays empty and the
                // buttons have no item to download.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<MediaResponse> call, Response<MediaResponse> response) {
                MediaResponse mediaResponse = response.body();
                if (mediaResponse != null) {
                    // One pager page per media item, in the post's order.
                    for (MediaResult result : mediaResponse.results) {
                        mediaItems.addAll(result.items);
                    }
                    // pageList is built after all results are merged, so each page has the same
                    // index as its media item.
                    for (MediaItem item : mediaItems) {
                        pageList.add(new PageItem(item.url));
                    }
                    adapter.notifyDataSetChanged();
                    dismissProgressDialog();
                    return;
                }
                dismissProgressDialog();
                // Without a body the post is private or unknown. finish is true, so pressing OK also
                // closes this activity.
                showCloseDialog(context,true);
            }
        });
    }

}
