package com.valvator.vlntinevdomkerglavnyas.lvnys.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.valvator.vlntinevdomkerglavnyas.lvnys.NativeBannerIntegrations;
import com.valvator.vlntinevdomkerglavnyas.lvnys.R;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.MyApplication;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.service.ImageCreatorService;

/**
 * Home menu. If a video or image service is still running, it jumps straight to the loading screen
 * instead of showing the menu.
 */
public class MMT_MenuPage extends AppCompatActivity {


    TextView appname;
    MyApplication myApplication;

    public static final int Permission = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this branch no layout is set and no listeners are attached. The menu finishes and the
        // loading screen's progress receiver takes over.
        if (isVideoInprocess()) {
            startActivity(new Intent(MMT_MenuPage.this, MMT_LoadingAnim.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        } else {
            setContentView(R.layout.activity_mmt__menu_page);
            //admob
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            new NativeBannerIntegrations().nativeAdMobCalled(MMT_MenuPage.this, "ca-app-pub-0000000000000000/1111111111", R.id.big_banner, R.layout.native_medium_banner,true);
            new NativeBannerIntegrations().nativeAdMobCalled(MMT_MenuPage.this, "ca-app-pub-0000000000000000/2222222222", R.id.small_banner, R.layout.native_small_banner,false);

            myApplication = (MyApplication) getApplicationContext();
            // The folder list is loaded only when both storage permissions are granted. Otherwise
            // permission is requested, and the answer arrives in onRequestPermissionsResult.
            if (hasStoragePermission()) {
                MyApplication.getInstance().getFolderList();

            } else {
                requestPermission();
            }
            hasStoragePermission();
            appname = findViewById(R.id.appname);
            appname.setSelected(true);
            findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets MyApplication.isBreak and clears the music data before photo
                    // selection begins.
                    MyApplication.isBreak = false;
                    MyApplication.getInstance().setMusicData(null);
                    startActivity(new Intent(getApplicationContext(), MMT_SelectPhotos.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            });
            findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // My Creations reads storage, so it opens only with permission. Without it,
                    // this re-requests instead.
                    if (hasStoragePermission()) {
                        startActivity(new Intent(getApplicationContext(), MMT_MyCreations.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        requestPermission();
                    }
                }
            });
            findViewById(R.id.previews).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), MMT_Previews.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            });
            findViewById(R.id.previews1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), MMT_Previews.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            });
            findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareAndRate().share(MMT_MenuPage.this);
                }
            });
            findViewById(R.id.share1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareAndRate().share(MMT_MenuPage.this);
                }
            });
            findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareAndRate().rateMe(MMT_MenuPage.this);
                }
            });
            findViewById(R.id.rate1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareAndRate().rateMe(MMT_MenuPage.this);
                }
            });

            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private boolean isVideoInprocess() {
        // Either service running counts as a video in progress.
        return (MyApplication.isMyServiceRunning(this, MMT_VideoService.class) || MyApplication.isMyServiceRunning(this, ImageCreatorService.class));
    }

    //request for permissions
    private void requestPermission() {
        // The request code Permission (0) is what onRequestPermissionsResult matches on. The array
        // order, with the camera at 0 and the two storage entries at 1 and 2, must match the
        // indexes read there.
        ActivityCompat.requestPermissions(MMT_MenuPage.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Permission);
    }

    //check for permissions
    public boolean hasStoragePermission() {
        // Returns true only when both storage permissions are granted.
        boolean Permission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        boolean Permission_READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;


        if (Permission_READ_EXTERNAL_STORAGE && Permission_WRITE_EXTERNAL_STORAGE) {
            return true;
        } else {

            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Permission: {
                // An empty result arrives when the request is cancelled, and then nothing is
                // shown. Indexes 1 and 2 are the storage entries in the request array. If both are
                // granted, the folder list is loaded; if either is denied, a dialog offers the app
                // settings.
                if (grantResults.length > 0) {
                    boolean Permission_WRITE_EXTERNAL_STORAGE = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean Permission_READ_EXTERNAL_STORAGE = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (!Permission_READ_EXTERNAL_STORAGE || !Permission_WRITE_EXTERNAL_STORAGE) {

                        showSettingsDialog();
                    } else {
                        MyApplication.getInstance().getFolderList();
                    }
                }

            }
            break;

        }
    }


    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MMT_MenuPage.this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs Storage permission to fetch pictures of You. \n\nYou can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    private void openSettings() {
        // Opens this app's system details page, where permissions can be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings page, where storage may have been granted.
        if (requestCode == 101 && hasStoragePermission()) {
            MyApplication.getInstance().getFolderList();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen before MMT_About is opened.
        super.onBackPressed();
        Intent intent = new Intent(MMT_MenuPage.this, MMT_About.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

}
