/*
 * Shows a static screen from the activity_menu_04_ layout whose back image closes it with a
 * left-to-right slide transition.
 */
package com.lorvifen.skam.plump.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorvifen.skam.plump.R;

public class Menu_04_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_04_);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu_04_Activity.this.finish();
                // The transition is overridden right after finish() so this exit uses the slide
                // animation instead of the default one.
                overridePendingTransition(R.anim.activity_from_left_to_right_enter,R.anim.activity_from_left_to_right_exit);
            }
        });
    }

}
