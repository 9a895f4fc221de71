/*
 * Shows the static activity_menu_01_ layout. Its back button finishes the activity, and because
 * overridePendingTransition is called right after finish, the screen closes with the left-to-right
 * enter and exit animations.
 */
package com.lorvifen.skam.plump.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorvifen.skam.plump.R;

public class Menu_01_Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_01_);

		findViewById(R.id.img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(
								R.anim.activity_from_left_to_right_enter,
								R.anim.activity_from_left_to_right_exit);
					}
				});
	}
}
