/*
 * Shows the app name and the installed version name on the about screen, and puts a native ad in
 * the big banner slot.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.valvator.vlntinevdomkerglavnyas.lvnys.NativeBannerIntegrations;
import com.valvator.vlntinevdomkerglavnyas.lvnys.R;

/** Shows the app's name and version; the menu's back opens it. */
public class MMT_About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // This has to come after setContentView, because nativeAdMobCalled looks up the slot view
        // at once.
        new NativeBannerIntegrations().nativeAdMobCalled(MMT_About.this, "ca-app-pub-0000000000000000/1111111111", R.id.big_banner, R.layout.native_medium_banner, true);

        // If the package lookup throws, version keeps this starting value and the name line is
        // still shown.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about)).setText(getString(R.string.app_name) + "\nVersion " + version);
    }
}
