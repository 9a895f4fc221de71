/*
 * Shows a screen built like the other menu screens, with a back image that slides it closed, and
 * also fills a text view with the app's version name read from the package manager and prefixed
 * with a localized label.
 */
package com.lorvifen.skam.plump.ui.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvifen.skam.plump.R;

public class Menu_05_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_05_);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu_05_Activity.this.finish();
                overridePendingTransition(R.anim.activity_from_left_to_right_enter,R.anim.activity_from_left_to_right_exit);
            }
        });
        // The version text is set once here in onCreate and not refreshed later.
        TextView tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        tv_app_version.setText(getVersion());
    }

    /**
     * 返回当前程序版本名
     */
    public String getVersion() {
        // The empty start value is never returned, because either the try or the catch branch
        // assigns a label before returning.
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            // If the package lookup throws, the localized unknown string is shown instead.
            version = getString(R.string.app_version) + pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = getString(R.string.unknown);
        }
        return version;
    }
}
