/*
 * Lists the mp4 files in the shared video folder by file name, with the most recently modified
 * first. A tap opens the player screen with that file's absolute path in EXTRA_TEXT. The names
 * array is built from the sorted videos array in the same order, so a list position indexes
 * straight into videos. Back goes to the menu with CLEAR_TOP when EXTRA_FROM_VIDEO is set, and
 * otherwise behaves as usual.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvator.vlntinevdomkerglavnyas.lvnys.NativeBannerIntegrations;
import com.valvator.vlntinevdomkerglavnyas.lvnys.R;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_Libraries.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the videos in the video folder, newest first; a tap plays one in MMT_FinalVideo. Opened
 * from a finished video (EXTRA_FROM_VIDEO), back returns to the menu.
 */
public class MMT_MyCreations extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creations);
        new NativeBannerIntegrations().nativeAdMobCalled(MMT_MyCreations.this, "ca-app-pub-0000000000000000/1111111111", R.id.big_banner, R.layout.native_medium_banner, true);

        // The match is case-sensitive, so only names ending in lower-case ".mp4" pass and other
        // files in the folder never reach the list.
        final File[] videos = FileUtils.getVideoFolder().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp4");
            }
        });
        Arrays.sort(videos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives descending order: a file modified at 2000000 ms comes
                // before one at 1000000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ListView listView = findViewById(R.id.list);
        // With no matching files the adapter is empty, and the empty view is shown in place of the
        // list.
        listView.setEmptyView(findViewById(R.id.empty));
        String[] names = new String[videos.length];
        for (int i = 0; i < videos.length; i++) {
            names[i] = videos[i].getName();
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for videos because names was filled from videos in the
                // same sorted order.
                startActivity(new Intent(getApplicationContext(), MMT_FinalVideo.class).putExtra(Intent.EXTRA_TEXT, videos[position].getAbsolutePath()));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The extra defaults to false, so a plain launch keeps normal back behaviour. With it set,
        // CLEAR_TOP brings back a menu already on the stack instead of adding another, and finish
        // removes this screen.
        if (getIntent().getBooleanExtra("EXTRA_FROM_VIDEO", false)) {
            startActivity(new Intent(getApplicationContext(), MMT_MenuPage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
