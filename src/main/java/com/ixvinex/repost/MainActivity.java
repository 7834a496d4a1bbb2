/*
 * Main screen of the app. It lists every entry under the InstaSave folder on external storage, and
 * it takes a post link, typed in or pasted from the clipboard, and requests that link's media
 * through a Retrofit call whose callback receives this activity and an action code. LoadTask fills
 * the list: onPreExecute shows the shared spinner and clears videos, doInBackground walks the
 * folder recursively into videos, and onPostExecute hides the spinner and refreshes the adapter.
 * DownloadTask streams the first entry of items into a file, drives the download dialog's progress
 * bar, and then shares the file or opens the collection screen depending on its action. The static
 * progressDialog is shared by showProgress, hideProgress and both tasks.
 */
package com.ixvinex.repost;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.repost.Activity.FirstActivity;
import com.ixvinex.repost.Activity.PlayActivity;
import com.ixvinex.repost.Model.VideoInfo;
import com.dinuscxj.progressbar.CircleProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;
import retrofit2.Call;

import unnamed.FileSortComparator;
import unnamed.MainPopupMenuListener;
import unnamed.MainVideoAdapter;
import unnamed.MediaCallback;
import unnamed.MediaItem;
import unnamed.MediaResponse;
import unnamed.MediaResult;
import unnamed.MediaService;
import unnamed.NetUtils;

public class MainActivity extends AppCompatActivity implements
        EasyPermissions.PermissionCallbacks {
    /**
     * Both permissions are requested together as one group under request code 108. EasyPermissions
     * reports the outcome back through onPermissionsGranted or onPermissionsDenied.
     */
    public String[] storagePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    public RecyclerView recyclerView;
    /**
     * loadFiles fills this on a pool thread, and the adapter and view holders read it by adapter
     * position. LoadTask empties it in onPreExecute before each scan, so entries never pile up
     * across scans.
     */
    public ArrayList<VideoInfo> videos = new ArrayList<>();
    public boolean loading = false;
    public String query = "";
    /**
     * fileSize, name and path are scratch fields that loadFiles overwrites for each file. After a
     * scan they hold the last entry visited.
     */
    public long fileSize;
    public String name;
    public String path;
    public LinearLayout pasteButton, clipPasteButton;
    public EditText urlInput;
    public ClipboardManager clipboard;
    public String outputName;
    // download
    public CircleProgressBar progressBar;
    public TextView progressText;
    /**
     * results and items are replaced with empty lists on every fetch click. DownloadTask reads
     * items.get(0).url, so items needs at least one entry before a download starts.
     */
    public ArrayList<MediaResult> results;
    public ArrayList<MediaItem> items;
    /**
     * Set by showDownloadDialog, and every call replaces it. Only the most recently built download
     * dialog can be dismissed through this field.
     */
    public Dialog dialog;
    /**
     * Set on the background thread by DownloadTask to the URL of the first entry of items.
     */
    public String mediaUrl;
    /**
     * The action of the most recently created DownloadTask: 1 shares the file and 0 opens the
     * collection screen.
     */
    public int action;
    /**
     * showProgress overwrites this reference on every call, so hideProgress always acts on the
     * most recently created spinner.
     */
    public static ProgressDialog progressDialog;

    /**
     * Dismisses whichever spinner showProgress created last, and only while it is showing.
     */
    public static void hideProgress() {
        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Asks the media scanner to index the given path so gallery apps can see it. Any exception
     * raised while building or sending the broadcast is printed and swallowed.
     */
    public static void scanMedia(Context context, File file) {
        try {
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new indeterminate spinner on each call and stores it in the shared static field.
     * The context must be able to host a window, as an activity can.
     */
    public static void showProgress(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Walks the folder depth-first. Each subfolder's contents are added before the subfolder's own
     * entry, so folders appear in videos as well. A missing or unlistable folder adds nothing.
     * Example: if InstaSave sorts to a.jpg then sub, and sub holds b.mp4, videos becomes a.jpg,
     * b.mp4, sub.
     */
    public void loadFiles(String directoryPath) {
        File directory = new File(directoryPath);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                // The sort is applied separately in each folder, so the order holds inside one
                // folder but not across the whole tree.
                Arrays.sort(files, new FileSortComparator(this));
                Log.i("getImagesData", "getImagesData: " + this.videos.size());
                for (File file : files) {
                    if (file.isDirectory()) {
                        loadFiles(file.getAbsolutePath());
                        // The scan request is for the folder currently being walked, not for the
                        // subfolder, and it is sent once for each subfolder found.
                        scanMedia(this, directory);

                    }
                    this.name = file.getName();
                    this.path = file.getAbsolutePath();
                    this.fileSize = file.length();
                    // This also runs for folders, after their contents have been added by the
                    // recursive call.
                    this.videos.add(new VideoInfo(this.name, this.path, this.fileSize, file.lastModified()));
                }
            }
        }
    }

    /**
     * If either permission is missing, EasyPermissions asks for both, showing the rationale
     * string, under code 108. If both are already granted, the platform request is still issued
     * with the same code on Marshmallow and later. Its result arrives through
     * onRequestPermissionsResult.
     */
    public final void requestStoragePermission() {
        if (!EasyPermissions.hasPermissions(this, this.storagePermissions)) {
            EasyPermissions.requestPermissions(this, this.getString(R.string.rationale_storage), 108, this.storagePermissions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 108);
        }

    }

    /**
     * Returns a file inside .hiddenFolder at the external storage root, named from the current
     * milliseconds; at time t the name is Insta-t.jpg. The file itself is never created here, only
     * any existing file at that path is deleted.
     */
    public File createImageFile() {
        File path = new File(Environment.getExternalStorageDirectory(), ".hiddenFolder");
        // mkdir creates only the last level of the path. mkdirs then retries with all missing
        // parents if the folder still does not exist.
        path.mkdir();
        if (!path.exists()) {
            path.mkdirs();
        }
        File image;
        String imageFileName = "Insta-" + System.currentTimeMillis() + ".jpg";
        image = new File(path, imageFileName);
        if (image.exists()) {
            image.delete();
        }
        return image;
    }

    /**
     * This is empty: granting the permission triggers no rescan of the folder.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog appears only when some permission is permanently denied. This is
        // checked against both the denied list and the full storage pair.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms) || PermissionHelper.newInstance(this).somePermissionPermanentlyDenied(Arrays.asList(storagePermissions))) {
            // All four strings start as null, so every isEmpty test passes and each one falls back
            // to its string resource. The rationale test checks positiveButton.
            String rationale = null;
            String title = null;
            String positiveButton = null;
            String negativeButton = null;
            if (TextUtils.isEmpty(positiveButton)) {
                rationale = getString(R.string.rationale_ask_again);
            }

            if (TextUtils.isEmpty(null)) {
                title = getString(R.string.title_settings_dialog);
            }

            if (TextUtils.isEmpty(positiveButton)) {
                positiveButton = getString(android.R.string.ok);
            }

            if (TextUtils.isEmpty(negativeButton)) {
                negativeButton = getString(android.R.string.cancel);
            }

            // DEFAULT_SETTINGS_REQ_CODE is used here so that onActivityResult can recognise the
            // return from the settings screen.
            new AppSettingsDialog.Builder(this).setRationale(rationale).setTitle(title).setPositiveButton(positiveButton)
                    .setNegativeButton(negativeButton).setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE).build().show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the app's settings re-runs the request, which asks again if access is
        // still missing.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            requestStoragePermission();
        }

    }

    @Override
    public void onBackPressed() {
        // Passes the back press to the dispatcher, which runs any registered callback or else the
        // default back behaviour.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main_n);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // The permission request and the service start come before the paste check, so they run
        // even when this screen redirects and finishes at once.
        this.requestStoragePermission();
        this.startService(new Intent(this, InstaClipBoard.class));
        clipboard = (ClipboardManager) this.getSystemService("clipboard");
        String message = this.getIntent().getStringExtra("paste");
        // When launched with a "paste" extra, the text is handed to FirstActivity and this screen
        // finishes without the setup below, so no load dialog is left on a finishing screen.
        if (message != null) {
            Intent toOtherActivity = new Intent(this, FirstActivity.class);
            toOtherActivity.putExtra("paste", message);
            this.startActivity(toOtherActivity);
            this.finish();
            return;
        }
        this.pasteButton = this.findViewById(R.id.btn_past);
        this.clipPasteButton = this.findViewById(R.id.btn_clippaste);
        this.urlInput = this.findViewById(R.id.webobo);
        ImageView collectionImage = this.findViewById(R.id.ivImage);
        Button repostButton = this.findViewById(R.id.repost);
        TextView collectionText = this.findViewById(R.id.tvProgress);

        clipboard = (ClipboardManager) this.getSystemService("clipboard");
        this.recyclerView = this.findViewById(R.id.my_recycler_view);
        this.recyclerView.setNestedScrollingEnabled(false);
        // false keeps the list top-to-bottom.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is set before LoadTask starts, so the notify calls in onPostExecute find an
        // adapter to refresh.
        this.recyclerView.setAdapter(new MainVideoAdapter(this));
        // The pool executor lets the scan run alongside other AsyncTasks instead of queuing on the
        // serial executor. The single null argument is ignored by doInBackground.
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null});
        // The repost button fetches the same way; its callback shares the first item instead of
        // saving it.
        OnClickListener fetchListener = new OnClickListener() {
            public void onClick(View v) {
                // An empty field does nothing: no request is sent and no spinner is shown.
                if (!MainActivity.this.urlInput.getText().toString().isEmpty()) {
                    String inputUrl = MainActivity.this.urlInput.getText().toString();
                    String cleanedUrl = NetUtils.cleanUrl(inputUrl);
                    MainActivity.this.results = new ArrayList<>();
                    MainActivity.this.items = new ArrayList<>();
                    // Only the text after the last slash of the cleaned URL is sent to the
                    // service. For x/p/ABC123 the id is ABC123, and a trailing slash sends an
                    // empty string.
                    Call<MediaResponse> getMedia = NetUtils.getClient().create(MediaService.class).getMedia(cleanedUrl.substring(cleanedUrl.lastIndexOf("/") + 1, cleanedUrl.length()));
                    // The spinner is shown before the call is queued. DownloadTask's onPostExecute
                    // hides it on failure or when sharing.
                    showProgress(MainActivity.this);
                    // The id of the clicked button picks the action: 1 for the repost button and 0
                    // for the paste button.
                    getMedia.enqueue(new MediaCallback(MainActivity.this, v.getId() == R.id.repost ? 1 : 0));
                }
            }
        };
        this.pasteButton.setOnClickListener(fetchListener);
        repostButton.setOnClickListener(fetchListener);

        // Copies the text of the first clipboard item into the link field. A null clip or any
        // other exception is caught, and the field is left unchanged.
        clipPasteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) MainActivity.this.getSystemService("clipboard");
                    ClipData clip = clipboard.getPrimaryClip();
                    ClipData.Item item = clip.getItemAt(0);
                    CharSequence text = item.getText();
                    MainActivity.this.urlInput.setText(text);
                } catch (Exception e) {
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case hands off to another screen or app. The method returns true for every item,
        // including ids that match no case.
        switch (item.getItemId()) {
            case R.id.instaGram:
                // This is null when the package is not installed, and then the menu item does
                // nothing.
                Intent intent = this.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                if (intent != null) {
                    try {
                        startActivity(intent);
                        // This screen finishes after handing off to the other app.
                        this.finish();
                        Log.i("onOptionsItemSelected", "onOptionsItemSelected: " + intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.share:
                try {
                    Intent sharingIntent = new Intent("android.intent.action.SEND");
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra("android.intent.extra.TEXT", "Repost for Instagram - Save Photos and Videos\n- Image photo save - Download high quality pictures that you like.\n- After you download, photos and videos will be quick saved to your gallery automatically.\n- Easy to save and repost any images and videos\n\nhttps://play.google.com/store/apps/details?id=" + this.getPackageName());
                    // Request code 9 is not handled in onActivityResult, so the chooser's result
                    // goes no further than the super call.
                    startActivityForResult(Intent.createChooser(sharingIntent, "Share via"), 9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.privacy:
                Intent privacyIntent = new Intent("android.intent.action.VIEW");
                privacyIntent.setData(Uri.parse("https://app-privacy.example/privacy-policy.html"));
                startActivity(privacyIntent);
                break;
            case R.id.rate:
                Intent rateIntent = new Intent("android.intent.action.VIEW");
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
                startActivity(rateIntent);
                break;
            case R.id.whats:
                Intent whatsIntent = new Intent("android.intent.action.VIEW");
                whatsIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixvinex.whatappstatus"));
                startActivity(whatsIntent);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a new dialog from the progress_dialog layout on each call and stores it in dialog,
     * progressText and progressBar, replacing the earlier references. DownloadTask's updates
     * therefore go to whichever bar was built last. The bar's 0 to 100 scale matches the
     * percentage that downloadFile publishes.
     */
    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(MainActivity.this).inflate(R.layout.progress_dialog, null);
        builder.setView(inflate);
        this.dialog = builder.create();
        // A transparent window background lets the inflated layout supply the dialog's whole look.
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.progressText = inflate.findViewById(R.id.txtProgress);
        this.progressBar = inflate.findViewById(R.id.donut_progress);
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setMax(100);
        this.dialog.show();
    }

    /**
     * Rescans the folder in three steps. onPreExecute shows the spinner and empties videos on the
     * main thread. doInBackground fills videos on a pool thread. onPostExecute hides the spinner
     * and refreshes the list.
     */
    public class LoadTask extends AsyncTask<String, String, String> {
        private File custPath;

        public LoadTask() {
            this.custPath = new File(Environment.getExternalStorageDirectory(), "InstaSave");
        }

        @Override
        public String doInBackground(String... strings) {
            // The path is the external storage root followed by /InstaSave, the same folder
            // MyCollectionActivity lists.
            MainActivity.this.loadFiles(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstaSave");
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress(MainActivity.this);
            MainActivity.this.videos.clear();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // Any failure in this block, such as a missing adapter, is printed and swallowed.
                hideProgress();
                MainActivity.this.recyclerView.getAdapter().notifyDataSetChanged();
                MainActivity.this.recyclerView.getAdapter().notifyItemInserted(MainActivity.this.videos.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Downloads items[0] to destination, then shares it when action is 1 or opens the collection
     * screen when action is 0. A failed download is reported instead.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        public ArrayList<Integer> ids;
        public File destination;
        public int action;
        /**
         * Set on the background thread by downloadFile and checked in onPostExecute; null means
         * the download succeeded.
         */
        public IOException error;

        /**
         * The download dialog is shown here at construction; for action 0 onPreExecute dismisses
         * it and shows a fresh one. action is kept on the task as well as on the activity, so an
         * earlier task keeps its own when another starts.
         */
        public DownloadTask(File destination, int action, ArrayList<Integer> ids) {
            // Building and showing a dialog here means the task has to be created on the main
            // thread.
            MainActivity.this.showDownloadDialog();
            this.destination = destination;
            this.ids = ids;
            MainActivity.this.action = this.action = action;
        }

        /**
         * Streams url into outputFile in 1 KB chunks and publishes the percentage done after each
         * chunk when the length is known. An IOException is kept in error and the partly written
         * file is deleted.
         */
        public void downloadFile(int position, String url, File outputFile) {
            try {
                URL u = new URL(url);
                URLConnection conn = u.openConnection();
                // The length is -1 when the server does not report it. In that case no progress is
                // published and the bar stays where it was.
                int contentLength = conn.getContentLength();
                conn.connect();
                // Data is read through u.openStream(), which opens a connection separate from
                // conn; conn only supplies the length.
                BufferedInputStream in = new BufferedInputStream(u.openStream(), 8192);
                FileOutputStream fos = new FileOutputStream(outputFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while (-1 != (count = in.read(data))) {
                    total += count;
                    if (contentLength > 0) {
                        // The product is taken in long arithmetic, which avoids int overflow on
                        // large files. For 512000 of 2048000 bytes this gives 25.
                        int finalTotal = (int) (total * 100 / contentLength);
                        // Progress is published after every 1024-byte read, so consecutive updates
                        // often carry the same value.
                        this.publishProgress(String.valueOf(finalTotal));
                    }
                    fos.write(data, 0, count);
                }

                fos.flush();
                fos.close();
                in.close();
            } catch (IOException io) {
                io.printStackTrace();
                this.error = io;
                outputFile.delete();
            }

        }

        @Override
        public String doInBackground(String... strings) {
            // items is read on the pool thread and must be non-empty. Only its first entry is
            // downloaded, and the position argument is not used by downloadFile.
            MainActivity.this.mediaUrl = MainActivity.this.items.get(0).url;
            this.downloadFile(0, MainActivity.this.mediaUrl, this.destination);


            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The latest download dialog is dismissed first, whatever the outcome.
            MainActivity.this.dialog.dismiss();
            if (this.error != null) {
                // This also clears the spinner shown by the fetch click or by onPreExecute.
                MainActivity.hideProgress();
                Toast.makeText(MainActivity.this, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }

            if (action == 1) {

                MainActivity.hideProgress();


                Intent intent = new Intent(Intent.ACTION_SEND);
                // The read grant lets the receiving app open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                // The authority must match a FileProvider declared for the app, and destination
                // must lie under a path that provider exposes. Otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(MainActivity.this.getApplicationContext(),
                        "com.ixvinex.repost.provider",
                        destination);

                intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing from");
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(intent, "Share Video!"));


            }
            // An action of 1 takes the share branch above and 0 takes this branch. Any other value
            // does neither after a successful download.
            if (this.action == 0) {
                // This screen finishes once the collection screen is started.
                Toast.makeText(MainActivity.this, "Post Saved", Toast.LENGTH_LONG).show();
                MainActivity.this.startActivity(new Intent(MainActivity.this, MyCollectionActivity.class));
                MainActivity.this.finish();
            }

        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (this.action == 0) {
                MainActivity.this.dialog.dismiss();
                MainActivity.this.showDownloadDialog();
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                MainActivity.this.progressText.setVisibility(View.GONE);
                MainActivity.this.progressBar.setMax(100);
            } else {

                MainActivity.showProgress(MainActivity.this);
            }

        }


        @Override
        public void onProgressUpdate(String[] values) {
            // Runs on the main thread. It parses the percentage string that downloadFile published
            // and applies it to the bar of the most recently built dialog.
            progressBar.setProgress(Integer.parseInt(values[0]));

        }
    }

    /**
     * Holds one list row's views. Tapping the row opens PlayActivity with that entry's path and
     * position, and the menu icon opens a popup handled by MainPopupMenuListener for the row.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public ImageView menuButton;
        public ImageView playIcon;

        public MainViewHolder(View view) {
            super(view);
            CardView cardView = view.findViewById(R.id.card_view);
            this.title = view.findViewById(R.id.title);
            this.image = view.findViewById(R.id.imageView);
            this.menuButton = view.findViewById(R.id.menu);
            this.playIcon = view.findViewById(R.id.iconplayer);
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    Intent intent = new Intent(MainActivity.this, PlayActivity.class);
                    // The position is read at click time, so it reflects the row's current place
                    // in videos.
                    intent.putExtra("outputPath", MainViewHolder.this.getActivity().videos.get(MainViewHolder.this.getAdapterPosition()).path);
                    intent.putExtra("position", MainViewHolder.this.getAdapterPosition());
                    MainActivity.this.startActivity(intent);
                }
            });
            this.menuButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    MainActivity activity = MainViewHolder.this.getActivity();
                    ImageView anchor = MainViewHolder.this.menuButton;
                    // The position is captured when the menu opens and passed to the listener
                    // together with the activity.
                    int position = MainViewHolder.this.getAdapterPosition();
                    PopupMenu popupMenu = new PopupMenu(activity, anchor);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new MainPopupMenuListener(activity, position));
                    popupMenu.show();
                }
            });
        }

        /**
         * Gives the anonymous listeners access to the enclosing activity.
         */
        MainActivity getActivity() {
            return MainActivity.this;
        }
    }
}
