/*
 * Shows one image full screen. The file path arrives in the "edit_video" extra and Glide loads it
 * into the photo view. If the extra is absent, the screen shows a toast and closes before any view
 * is bound.
 */
package com.dradanex.screenrecorder.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dradanex.screenrecorder.R;

public class FullImageActivity extends AppCompatActivity {
    private String path;
    private ImageView photoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        if (!getIntent().hasExtra("edit_video")){
            Toast.makeText(this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        path = getIntent().getStringExtra("edit_video");
        // init runs only after the extra check, so the early return keeps Glide from starting on a
        // closing screen.
        init();
    }

    private void init(){
        photoView  = findViewById(R.id.photo);
        Glide.with(this).load(path).into(photoView);
    }
}
