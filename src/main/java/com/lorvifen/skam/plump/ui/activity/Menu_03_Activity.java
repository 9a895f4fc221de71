/*
 * Lists seven article rows. A tap maps rows ll_1 to ll_7 to indexes 0 to 6 and starts
 * IntroducesActivity with that index in the "html" extra, where it selects both the title and the
 * asset file. The activity itself is the single click listener for all seven rows. Its back button
 * finishes it with the left-to-right slide.
 */
package com.lorvifen.skam.plump.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvifen.skam.plump.R;

public class Menu_03_Activity extends Activity implements View.OnClickListener {
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_03_);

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
		initViews();
	}

	private void initViews() {
		LinearLayout llItem1 = (LinearLayout) findViewById(R.id.ll_1);
		LinearLayout llItem2 = (LinearLayout) findViewById(R.id.ll_2);
		LinearLayout llItem3 = (LinearLayout) findViewById(R.id.ll_3);
		LinearLayout llItem4 = (LinearLayout) findViewById(R.id.ll_4);
		LinearLayout llItem5 = (LinearLayout) findViewById(R.id.ll_5);
		LinearLayout llItem6 = (LinearLayout) findViewById(R.id.ll_6);
		LinearLayout llItem7 = (LinearLayout) findViewById(R.id.ll_7);

		llItem1.setOnClickListener(this);
		llItem2.setOnClickListener(this);
		llItem3.setOnClickListener(this);
		llItem4.setOnClickListener(this);
		llItem5.setOnClickListener(this);
		llItem6.setOnClickListener(this);
		llItem7.setOnClickListener(this);
	}

	// 显示详细介绍
	private void showIntriduces(int html) {
		Intent intent = new Intent(this, IntroducesActivity.class);
		// The key "html" must match the one IntroducesActivity reads.
		intent.putExtra("html", html);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// -1 is kept for an unmatched id and is still sent; IntroducesActivity then loads nothing.
		int html = -1;
		switch (v.getId()) {
		// For example, tapping ll_3 yields 2, which IntroducesActivity shows under the lobular
		// title from an asset named 2_ plus the language suffix.
		case R.id.ll_1:
			html = 0;
			break;
		case R.id.ll_2:
			html = 1;
			break;
		case R.id.ll_3:
			html = 2;
			break;
		case R.id.ll_4:
			html = 3;
			break;
		case R.id.ll_5:
			html = 4;
			break;
		case R.id.ll_6:
			html = 5;
			break;
		case R.id.ll_7:
			html = 6;
			break;
		default:
			break;
		}
		showIntriduces(html);
	}
}
