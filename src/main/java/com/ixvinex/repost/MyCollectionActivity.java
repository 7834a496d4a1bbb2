/*
 * Full-screen collection screen that lists the entries of the InstaSave folder, with no controls
 * for fetching links. CollectionLoadTask shows a spinner and empties videos, then walks the folder
 * on a pool thread through loadFiles, then dismisses the spinner and refreshes the
 * CollectionAdapter. Tapping a row opens PlayActivity with that entry's path and position, and the
 * row's menu icon opens a popup handled by CollectionPopupMenuListener for that position. The
 * progressDialog field here is separate from MainActivity's field of the same name.
 */
package com.ixvinex.repost;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.repost.Activity.PlayActivity;
import com.ixvinex.repost.Model.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.CollectionAdapter;
import unnamed.FileSortComparator;
import unnamed.CollectionPopupMenuListener;

public class MyCollectionActivity extends AppCompatActivity {

    /**
     * fileSize, name and path are scratch fields that loadFiles overwrites for each file. After a
     * scan they hold the last entry visited.
     */
    public long fileSize;
    public RecyclerView recyclerView;
    public String dirPath;
    /**
     * Rebuilt on every load. The adapter and view holders index it by adapter position.
     */
    public ArrayList<VideoInfo> videos = new ArrayList<>();
    public String name;
    public String path;
    public static ProgressDialog progressDialog;

    /**
     * Asks the media scanner to index the given path. Any exception raised while sending the
     * broadcast is printed and swallowed.
     */
    public static void scanMedia(Context context, File file) {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flag are set before setContentView, since window
        // features have to be requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getSupportActionBar().hide();
        this.setContentView(R.layout.activity_my_collection);
        // Initialise Widget's and method
        this.recyclerView = this.findViewById(R.id.my_recycler_view);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is set before the load starts, so the notify calls in onPostExecute have an
        // adapter to refresh.
        this.recyclerView.setAdapter(new CollectionAdapter(this));
        // The pool executor lets the scan run alongside other AsyncTasks instead of queuing on the
        // serial executor. The single null argument is ignored.
        new CollectionLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null});


    }

    /**
     * Walks the folder recursively in FileSortComparator order. A subfolder's contents are
     * added before the subfolder's own entry, and a missing or unlistable folder adds nothing.
     */
    public void loadFiles(String directoryPath) {
        File directory = new File(directoryPath);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                // The sort is applied separately in each folder, so the order holds inside one
                // folder only.
                Arrays.sort(files, new FileSortComparator(this));
                Log.i("getImagesData", "getImagesData: " + this.videos.size());
                for (File file : files) {
                    if (file.isDirectory()) {
                        this.loadFiles(file.getAbsolutePath());
                        // The scan request is for the folder being walked, not for the subfolder,
                        // and it is sent once for each subfolder found.
                        scanMedia(this, directory);

                    }


                    this.name = file.getName();
                    this.path = file.getAbsolutePath();
                    this.fileSize = file.length();
                    // This also runs for folders, after their contents. For example, sub holding
                    // b.mp4 yields b.mp4 and then sub.
                    this.videos.add(new VideoInfo(this.name, this.path, this.fileSize, file.lastModified()));
                }

            }
        }
    }

    public class CollectionLoadTask extends AsyncTask<String, String, String> {
        private File custPath;

        public CollectionLoadTask() {
            this.custPath = new File(Environment.getExternalStorageDirectory(), "InstaSave");
        }

        @Override
        public String doInBackground(String... strings) {
            MyCollectionActivity.this.loadFiles(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstaSave");
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A new spinner is created for every load and stored in the static field, replacing
            // the earlier reference.
            progressDialog = new ProgressDialog(MyCollectionActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // videos is emptied on the main thread before doInBackground starts filling it again.
            MyCollectionActivity.this.videos.clear();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // The spinner is dismissed only while it is still showing.
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Any failure in this block is printed and swallowed.
                MyCollectionActivity.this.recyclerView.getAdapter().notifyDataSetChanged();
                MyCollectionActivity.this.recyclerView.getAdapter().notifyItemInserted(MyCollectionActivity.this.videos.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public ImageView menuButton;
        public ImageView playIcon;

        public CollectionViewHolder(View view) {
            super(view);
            CardView cardView = view.findViewById(R.id.card_view);
            this.title = view.findViewById(R.id.title);
            this.image = view.findViewById(R.id.imageView);
            this.menuButton = view.findViewById(R.id.menu);
            this.playIcon = view.findViewById(R.id.iconplayer);
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(MyCollectionActivity.this, PlayActivity.class);
                    // The position is read at click time, so it reflects the row's current place
                    // in videos.
                    intent.putExtra("outputPath", CollectionViewHolder.this.getActivity().videos.get(CollectionViewHolder.this.getAdapterPosition()).path);
                    intent.putExtra("position", CollectionViewHolder.this.getAdapterPosition());
                    MyCollectionActivity.this.startActivity(intent);

                }
            });

            this.menuButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    MyCollectionActivity activity = CollectionViewHolder.this.getActivity();
                    ImageView anchor = CollectionViewHolder.this.menuButton;
                    // The position is captured when the menu opens and passed to the listener
                    // together with the activity.
                    int position = CollectionViewHolder.this.getAdapterPosition();
                    PopupMenu popupMenu = new PopupMenu(activity, anchor);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new CollectionPopupMenuListener(activity, position));
                    popupMenu.show();
                }
            });
        }

        /**
         * Gives the anonymous listeners access to the enclosing activity.
         */
        MyCollectionActivity getActivity() {
            return MyCollectionActivity.this;
        }
    }
}
