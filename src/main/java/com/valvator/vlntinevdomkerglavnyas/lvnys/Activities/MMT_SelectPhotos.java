/*
 * Builds the shared photo selection from the albums loaded into MyApplication.allAlbum. A spinner
 * lists the folder names in the map's insertion order, and choosing one swaps in a new
 * PhotoAdapter over that folder's path list. A tap adds or removes a path in selectedImages, so
 * the selection order is the tap order, which later becomes the frame order of the video.
 * PhotoAdapter reads selectedImages in every getView, so calling notifyDataSetChanged after a
 * toggle is what redraws the green frames.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.valvator.vlntinevdomkerglavnyas.lvnys.NativeBannerIntegrations;
import com.valvator.vlntinevdomkerglavnyas.lvnys.R;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photos that MyApplication loaded, one folder at a time. A tap selects or unselects a
 * photo; done opens MMT_Previews once something is selected.
 */
public class MMT_SelectPhotos extends AppCompatActivity {

    /**
     * This is the process-wide instance, so a selection made here is still there on the previews
     * screen and in the services.
     */
    MyApplication myApplication;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photos);
        new NativeBannerIntegrations().nativeAdMobCalled(MMT_SelectPhotos.this, "ca-app-pub-0000000000000000/1111111111", R.id.big_banner, R.layout.native_medium_banner, true);

        myApplication = MyApplication.getInstance();
        gridView = findViewById(R.id.grid);
        // Copying the keys gives a fixed index-to-name list, so a spinner position can be turned
        // back into a folder key.
        final ArrayList<String> folders = new ArrayList<>(myApplication.allAlbum.keySet());
        Spinner spinner = findViewById(R.id.folders);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, folders));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports position 0 once its adapter is set, so the first folder
                // fills the grid without a tap. With no folders nothing is selected and the grid
                // stays empty.
                gridView.setAdapter(new PhotoAdapter(MMT_SelectPhotos.this, myApplication.allAlbum.get(folders.get(position))));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = (String) parent.getItemAtPosition(position);
                // remove returns true when the path was already selected, so that tap unselects
                // it; otherwise the path is appended. Tapping 2, 0, 1, 0, 0 leaves the order 2, 1,
                // 0.
                if (!myApplication.selectedImages.remove(path)) {
                    myApplication.selectedImages.add(path);
                }
                ((PhotoAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews opens only for a non-empty selection, and this screen stays open
                // beneath it.
                if (myApplication.selectedImages.isEmpty()) {
                    Toast.makeText(MMT_SelectPhotos.this, "Please select photos", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getApplicationContext(), MMT_Previews.class));
                }
            }
        });
    }

    /** Photos in a grid; a selected one is framed in green. */
    static class PhotoAdapter extends ArrayAdapter<String> {

        PhotoAdapter(Context context, List<String> paths) {
            // The resource id is 0 because getView builds its own ImageView and never inflates a
            // layout.
            super(context, 0, paths);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is, so every property below is set again on each
            // call.
            ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
            // Cells fill the column width at a fixed height of 300 pixels, and CENTER_CROP fills
            // each cell.
            imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(12, 12, 12, 12);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each side, a sixteenth of the pixels: a 4000 by 3000 photo
            // becomes about 1000 by 750.
            options.inSampleSize = 4;
            imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
            // Green shows only in the 12-pixel padding around the picture, which is what draws the
            // frame.
            imageView.setBackgroundColor(MyApplication.getInstance().selectedImages.contains(getItem(position)) ? Color.GREEN : Color.TRANSPARENT);
            return imageView;
        }
    }
}
