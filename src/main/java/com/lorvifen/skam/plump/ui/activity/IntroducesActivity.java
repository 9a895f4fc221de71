package com.lorvifen.skam.plump.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvifen.skam.plump.R;

public class IntroducesActivity extends Activity {

	private WebView wv;
	private int html;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduces);
		String en_or_zh = getString(R.string.en_or_zh);
		Intent intent = getIntent();
		if (intent != null) {
			// If the intent is null, html keeps the field default 0 and the first article is
			// shown.
			html = intent.getExtras().getInt("html");
		}

		// -1, which Menu_03_Activity sends for an unmatched row, skips both the title and the
		// page, leaving only the back button working.
		if (html != -1) {
			setTextViewTitle(html);
			wv = (WebView) findViewById(R.id.web_introduces);
			// Transparent so the layout background shows through the page.
			wv.setBackgroundColor(Color.TRANSPARENT); // 设置背景
			wv.loadUrl("file:///android_asset/" + html + "_" + en_or_zh
					+ ".html");
		}

		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setTextViewTitle(int html) {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		// Values must match the indexes sent by Menu_03_Activity;
		// other values leave the title unchanged.
		switch (html) {
		case 0:
			tvTitle.setText(R.string.protect_breast_health);
			break;
		case 1:
			tvTitle.setText(R.string.right_ways_of_breast_massage);
			break;
		case 2:
			tvTitle.setText(R.string.lobular);
			break;
		case 3:
			tvTitle.setText(R.string.mastoptosis);
			break;
		case 4:
			tvTitle.setText(R.string.let_women_flat_chest_fullness_uplift);
			break;
		case 5:
			tvTitle.setText(R.string.restore_to_flexibility_postpartum);
			break;
		case 6:
			tvTitle.setText(R.string.breast_tenderness_during_menstrual_period);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets up a wide viewport, pinch zoom with the on-screen zoom buttons hidden, no scrollbars
	 * and fit-to-screen overview mode. It then loads a user-manual asset, and any exception is
	 * ignored.
	 */
	private void loadHtml() {
		try {

			WebSettings webSettings = wv.getSettings();

			webSettings.setUseWideViewPort(true);

			// 设置支持缩放

			webSettings.setBuiltInZoomControls(true);

			webSettings.setDisplayZoomControls(false);

			// 隐藏缩放按钮

			wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

			// 设定滚动条
			wv.setVerticalScrollBarEnabled(false);
			wv.setHorizontalScrollBarEnabled(false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				webSettings.setBuiltInZoomControls(true);

				webSettings.setDisplayZoomControls(false);

			}

			// 缩小至屏幕大小
			webSettings.setSupportZoom(true);

			webSettings.setLoadWithOverviewMode(true);

			// With a WebViewClient set, links are opened inside this WebView instead of being
			// handed to another app.
			wv.setWebViewClient(new WebViewClient());

			String lan = "";

			String path = "file:///android_asset/user_manual_" + lan + ".html";

			wv.loadUrl(path);

		} catch (Exception e) {

		}
	}

}
