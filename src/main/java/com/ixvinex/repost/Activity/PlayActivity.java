package com.ixvinex.repost.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.ixvinex.repost.R;

import java.io.File;

public class PlayActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public VideoView videoView;
    public ImageView imageView;
    public String videoPath;
    public FrameLayout videoContainer;
    public Uri videoUri;
    public MediaController mediaController;
    public ImageView shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        toolbar = findViewById(R.id.toolbar);
        TextView txt=findViewById(R.id.txt_title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Bundle extras = getIntent().getExtras();
        videoPath = extras.getString("outputPath");
        videoView = findViewById(R.id.vv);
        imageView = findViewById(R.id.myImageView);
        videoContainer = findViewById(R.id.video_view1);
        shareButton=findViewById(R.id.img_share);
        videoContainer.setVisibility(View.GONE);

        // mediaController is always null at this point in onCreate, so a new controller is built
        // on each creation.
        if (mediaController == null) {
            mediaController = new MediaController(PlayActivity.this);
        }

        // For clip.MP4 the extension is MP4, which is matched case-insensitively. A path with no
        // dot yields the whole path and matches neither branch.
        String ext = videoPath.substring(videoPath.lastIndexOf(".") + 1);

        if(ext.equalsIgnoreCase("mp4")) {
            videoContainer.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            videoUri = Uri.parse(videoPath);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
            // Playback is requested here and started again in onPrepared once the player is ready.
            videoView.start();

        }

        if(ext.equalsIgnoreCase("jpg")) {
            imageView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            Glide.with(this).load(videoPath).into(imageView);
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The controller is attached and anchored only after preparation, so it controls a
                // player that can already play.
                videoView.setMediaController(mediaController);
                mediaController.setAnchorView(videoView);
                mp.start();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent picMessageIntent = new Intent(Intent.ACTION_SEND);
                String type = ext.equalsIgnoreCase("mp4") ? "video/*" : "image/*";
                picMessageIntent.setType(type);
                // getUriForFile succeeds only for a path under a location that the provider with
                // this authority exposes.
                Uri uri = FileProvider.getUriForFile(PlayActivity.this.getApplicationContext(),
                        "com.ixvinex.repost.provider",
                        new File(videoPath));
                picMessageIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing from");
                picMessageIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(picMessageIntent, "Share Video!"));

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The ad is shown first, then back leaves the screen.
        InterstitialAds.show();
        super.onBackPressed();
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through onBackPressed, so it follows the same ad-then-leave
        // path as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
