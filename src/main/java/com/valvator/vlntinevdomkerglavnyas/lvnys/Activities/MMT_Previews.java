/*
 * Shows the photos in the shared selection in the order they were picked, reusing the select
 * screen's grid adapter. The create button refuses an empty selection with a toast. Otherwise it
 * starts ImageCreatorService, which reads that selection, opens the loading screen and finishes
 * this one, so back cannot return here while the video is being made.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.valvator.vlntinevdomkerglavnyas.lvnys.NativeBannerIntegrations;
import com.valvator.vlntinevdomkerglavnyas.lvnys.R;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.MyApplication;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.service.ImageCreatorService;

/**
 * Shows the selected photos in their order. Create starts ImageCreatorService and hands over to the
 * loading screen.
 */
public class MMT_Previews extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previews);
        new NativeBannerIntegrations().nativeAdMobCalled(MMT_Previews.this, "ca-app-pub-0000000000000000/1111111111", R.id.big_banner, R.layout.native_medium_banner, true);

        // ArrayAdapter works on the list it is given, so the grid shows exactly what
        // selectedImages holds, in that order.
        final MyApplication myApplication = MyApplication.getInstance();
        ((GridView) findViewById(R.id.grid)).setAdapter(new MMT_SelectPhotos.PhotoAdapter(this, myApplication.selectedImages));
        findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myApplication.selectedImages.isEmpty()) {
                    Toast.makeText(MMT_Previews.this, "Please select photos", Toast.LENGTH_SHORT).show();
                } else {
                    // ImageCreatorService copies selectedImages when it handles this intent, so
                    // the selection must be final by now.
                    startService(new Intent(getApplicationContext(), ImageCreatorService.class));
                    startActivity(new Intent(getApplicationContext(), MMT_LoadingAnim.class));
                    finish();
                }
            }
        });
    }
}
