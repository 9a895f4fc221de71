/*
 * Checks the left menu and the screens it leads to under Robolectric. One test opens the popup
 * menu from main and clicks each item in turn, checking which activity the click starts. The
 * others build the knowledge and about screens on their own and check a page title, the loaded
 * HTML asset, the back buttons and the version text.
 */
package com.lorvifen.skam.plump.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvifen.skam.plump.AppStart;
import com.lorvifen.skam.plump.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

    @Test
    public void eachMenuItemOpensItsScreen() throws Exception {
        AppStart.startService();
        android.app.Activity main = AppStart.launch();
        int[] items = {R.id.tv_menu_0, R.id.tv_menu_1, R.id.tv_menu_2, R.id.tv_menu_3, R.id.tv_menu_4};
        Class<?>[] screens = {Menu_01_Activity.class, Menu_02_Activity.class, Menu_03_Activity.class,
                Menu_04_Activity.class, Menu_05_Activity.class};
        // The menu is opened again on every pass because clicking an item closes it.
        // getNextStartedActivity removes the intent it returns, so each pass sees only the intent
        // started by its own click.
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.img_menu).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById(items[i]).performClick();
            assertFalse(menu.isShowing());
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aKnowledgeRowOpensItsTitledPageAndBackClosesIt() throws Exception {
        Menu_03_Activity knowledge = Robolectric.buildActivity(Menu_03_Activity.class).setup().get();
        knowledge.findViewById(R.id.ll_7).performClick();
        Intent intent = shadowOf(knowledge).getNextStartedActivity();
        IntroducesActivity page = Robolectric.buildActivity(IntroducesActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.breast_tenderness_during_menstrual_period),
                ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The page is loaded from the app's assets, and index 6 with the "_en" suffix is the file
        // expected for this row.
        assertEquals("file:///android_asset/6_en.html",
                shadowOf((WebView) page.findViewById(R.id.web_introduces)).getLastLoadedUrl());
        // Opening the asset throws if the file is not packaged, so the check covers the file
        // itself and not only the URL.
        page.getAssets().open("6_en.html").close();
        page.findViewById(R.id.img_back).performClick();
        assertTrue(page.isFinishing());
        knowledge.findViewById(R.id.img_back).performClick();
        assertTrue(knowledge.isFinishing());
    }

    @Test
    public void aboutShowsTheManifestVersion() {
        Menu_05_Activity about = Robolectric.buildActivity(Menu_05_Activity.class).setup().get();
        // The label string is followed directly by the version name, here "1.0", with no
        // separator.
        assertEquals(about.getString(R.string.app_version) + "1.0",
                ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
    }
}
