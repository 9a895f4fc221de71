package com.lorvifen.skam.plump;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvifen.skam.plump.bean.Function;
import com.lorvifen.skam.plump.service.ImpPlumpXplBluetoothService;
import com.lorvifen.skam.plump.view.SevenCircleView;
import com.lorvifen.skam.plump.view.SyvovikSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, doing the host's part and no more: it builds
 * the Bluetooth service, answers the activities' bindService with it, launches the manifest's
 * launcher activity and prints what the main screen shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Creates the service and answers each bindService for it, as Android would. */
    public static ImpPlumpXplBluetoothService startService() {
        ImpPlumpXplBluetoothService service = Robolectric
                .buildService(ImpPlumpXplBluetoothService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ImpPlumpXplBluetoothService.class), service.onBind(null));
        return service;
    }

    /** Launches the activity that the manifest marks as the launcher. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The name of the drawable resource an ImageView shows. */
    public static String drawableName(ImageView view) {
        int id = shadowOf(view.getDrawable()).getCreatedFromResId();
        return view.getResources().getResourceEntryName(id);
    }

    @Test
    public void start() throws Exception {
        startService();
        Activity main = launch();
        SevenCircleView ring = (SevenCircleView) main.findViewById(R.id.scv_massage);
        StringBuilder functions = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            functions.append(i == 0 ? "" : ", ").append(main.getString(Function.values()[i].getTextId()));
        }
        System.out.println("Main screen (" + main.getClass().getSimpleName() + ")");
        System.out.println("  ring of functions: " + functions + "; selected: "
                + main.getString(Function.values()[ring.getModel()].getTextId())
                + "; centre button: " + main.getString(ring.getIsStart() ? R.string.close : R.string.open));
        System.out.println("  time: " + ((TextView) main.findViewById(R.id.tv_time)).getText());
        System.out.println("  power: " + (((SyvovikSeekBar) main.findViewById(R.id.sb_power)).getProgress() + 1)
                + " of 15");
        System.out.println("  heart rate: " + ((TextView) main.findViewById(R.id.tv_hr)).getText());
        String icon = drawableName((ImageView) main.findViewById(R.id.img_ble));
        System.out.println("  Bluetooth icon: " + icon
                + (icon.equals("ic_ble_icon_1") ? " (connected)" : " (not connected)"));
    }
}
