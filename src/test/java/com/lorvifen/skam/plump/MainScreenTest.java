/*
 * Drives the main screen end to end under Robolectric. setUp starts and binds the Bluetooth
 * service, launches the launcher activity and draws the function ring once. Each test then
 * connects a DevicePlayer, taps ring positions, clicks buttons or turns the time wheel. It checks
 * the hex frames the device received against the labels, bar and dialogs on screen. Helpers idle
 * the main looper after each action so the app's work and the device's replies settle before
 * assertions.
 */
package com.lorvifen.skam.plump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvifen.skam.plump.service.ImpPlumpXplBluetoothService;
import com.lorvifen.skam.plump.view.SevenCircleView;
import com.lorvifen.skam.plump.view.SyvovikSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ImpPlumpXplBluetoothService service;
    private MainActivity main;
    private SevenCircleView ring;
    private SyvovikSeekBar bar;
    /**
     * Set only by connect(), so it stays null in tests that never connect.
     */
    private DevicePlayer device;

    @Before
    public void setUp() throws Exception {
        service = AppStart.startService();
        main = (MainActivity) AppStart.launch();
        ring = main.findViewById(R.id.scv_massage);
        bar = main.findViewById(R.id.sb_power);
        // Views are not drawn by themselves here, and the ring learns where its buttons are by drawing.
        ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void connect() {
        device = new DevicePlayer("00:11:22:33:44:55", "massager");
        // The service opens the gatt and answer() completes it, after which the app's first write
        // is the 0501 state query the later tests expect.
        service.connect(device.device);
        device.answer();
    }

    /** Taps function 0-6 on the ring, or the centre button for -1. */
    private void tap(int function) {
        double half = ring.getWidth() / 2.0;
        double fromCentre = function < 0 ? 0 : half - 32; // 32: the radius of a function button
        // Buttons sit one button radius inside the edge, at these angles in degrees clockwise from
        // twelve o'clock; the centre button is the ring's middle.
        double angle = Math.toRadians(function < 0 ? 0 : new int[] {0, 50, 100, 150, 210, 260, 310}[function]);
        // Sine gives x and negative cosine gives y because screen y grows downward; on a 400-pixel
        // ring, function 0 is tapped at (200, 32).
        float x = (float) (half + fromCentre * Math.sin(angle));
        float y = (float) (half - fromCentre * Math.cos(angle));
        ring.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        DevicePlayer.idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        DevicePlayer.idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString();
    }

    /** Turns the open time wheel by steps minutes and taps OK. */
    private void turnWheelAndConfirm(int steps) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheel = dialog.findViewById(R.id.wv);
        // One wheel item is 36 dp, converted to pixels with the screen density.
        float itemHeight = 36 * main.getResources().getDisplayMetrics().density;
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // Each step drags one item height plus a pixel, and a positive count drags up; five steps
        // turn 15:00 into 20:00.
        float y = 300 - steps * (itemHeight + 1);
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        dialog.findViewById(R.id.tv_positive).performClick();
        DevicePlayer.idle();
    }

    @Test
    public void startShowsTheMassageScreenAndBindsTheService() {
        // The activity both starts and binds the service, and the screen opens idle at 15:00 on
        // function 0 with the disconnected icon.
        assertEquals(ImpPlumpXplBluetoothService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        assertEquals("15:00", text(R.id.tv_time));
        assertEquals("ic_ble_icon_1_miss", AppStart.drawableName((ImageView) main.findViewById(R.id.img_ble)));
        assertEquals(0, ring.getModel());
        assertFalse(ring.getIsStart());
    }

    @Test
    public void centreStartsThePickedFunctionAndStopsItAgain() {
        connect();
        // The start frame 010102010F00 carries on, function 2, power 1 and 15 minutes; stopping
        // sends it again with 00 in the second byte.
        tap(2);
        tap(-1);
        assertEquals("010102010F00", device.last());
        assertTrue(ring.getIsStart());
        tap(-1);
        assertEquals("010002010F00", device.last());
        assertFalse(ring.getIsStart());
    }

    @Test
    public void centreWhileDisconnectedOrWithNoFunctionOnlyShowsADialog() {
        connect();
        // After the disconnect, the 0501 state query stays the only write, so no start frame went
        // out.
        shadowOf(device.gatt).notifyDisconnection(device.device.getAddress());
        DevicePlayer.idle();
        tap(-1);
        assertEquals(main.getString(R.string.is_disconnected), dialogText());
        assertFalse(ring.getIsStart());
        assertEquals(Arrays.asList("0501"), device.written);
        // With no function chosen, the expected message asks for a function even though the device
        // is still disconnected.
        ring.setModel(-1);
        tap(-1);
        assertEquals(main.getString(R.string.to_choose_a_model), dialogText());
        assertFalse(ring.getIsStart());
    }

    @Test
    public void switchingFunctionWhileRunningDropsThePowerThenSendsTheFunction() {
        connect();
        // Running at power 1, one add writes 0302. Switching to function 4 first lowers the power
        // with 0301, then sends 0204, and the bar returns to progress 0.
        tap(-1);
        click(R.id.img_add);
        tap(4);
        assertEquals(Arrays.asList("0501", "010100010F00", "0302", "0301", "0204"), device.written);
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void powerButtonsStepTheBarAndWriteThePowerOnlyWhileConnected() {
        click(R.id.img_add);
        assertEquals(main.getString(R.string.is_disconnected), dialogText());
        assertEquals(0, bar.getProgress());
        connect();
        click(R.id.img_add);
        click(R.id.img_add);
        // Progress is power minus one: two adds reach 0303, and a minus returns to 0302 and
        // progress 1.
        assertEquals("0303", device.last());
        click(R.id.img_minus);
        assertEquals("0302", device.last());
        assertEquals(1, bar.getProgress());
    }

    @Test
    public void timeWheelSetsTheLabelAndTellsARunningDevice() {
        connect();
        click(R.id.tv_time);
        turnWheelAndConfirm(5);
        assertEquals("20:00", text(R.id.tv_time));
        // While stopped, the new time only changes the label. The start frame then carries 0x14,
        // that is 20 minutes, and a running device is sent 041200 for 18.
        assertEquals("0501", device.last());
        tap(-1);
        assertEquals("010100011400", device.last());
        click(R.id.tv_time);
        turnWheelAndConfirm(-2);
        assertEquals("18:00", text(R.id.tv_time));
        assertEquals("041200", device.last());
    }

    @Test
    public void deviceNotificationsShowOnScreenAndTheCountdownEndsTheSession() {
        connect();
        // A status frame sets the ring and the bar: function 3 and power 5, shown as progress 4;
        // 0309 gives progress 8 by the same offset.
        device.send("010103050F00");
        assertTrue(ring.getIsStart());
        assertEquals(3, ring.getModel());
        assertEquals(4, bar.getProgress());
        device.send("0205");
        assertEquals(5, ring.getModel());
        device.send("0309");
        assertEquals(8, bar.getProgress());
        device.send("040A1E");
        assertEquals("10:30", text(R.id.tv_time));
        // A countdown reaching 00:00 ends the session: the app writes the off frame for function 3
        // and resets the time and the power.
        device.send("040000");
        assertFalse(ring.getIsStart());
        assertEquals("010003010F00", device.last());
        assertEquals("15:00", text(R.id.tv_time));
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void heartRatePulsesAndFallsBackToZeroAfterFiveSeconds() {
        connect();
        // The heart rate byte reads as decimal digits, so 0x72 shows 72.
        device.send("0672");
        assertEquals("72", text(R.id.tv_hr));
        // A second later the pulse animation has shrunk the heart; four more seconds with no
        // reading reset the label to 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(main.findViewById(R.id.rl_hr).getScaleX() < 1f);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("0", text(R.id.tv_hr));
    }

    @Test
    public void lowBatteryWarnsOnce() {
        connect();
        device.send("0A0001");
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.low_pls_chongdian), dialogText());
        warning.dismiss();
        device.send("0A0001");
        assertFalse(warning.isShowing());
    }

    @Test
    public void connectionStateDrivesTheIconAndADisconnectIdlesTheScreen() {
        connect();
        assertEquals("ic_ble_icon_1", AppStart.drawableName((ImageView) main.findViewById(R.id.img_ble)));
        // A running session with 10:30 left is reset to idle values by the disconnect.
        device.send("010103050F00");
        device.send("040A1E");
        shadowOf(device.gatt).notifyDisconnection(device.device.getAddress());
        DevicePlayer.idle();
        assertEquals("ic_ble_icon_1_miss", AppStart.drawableName((ImageView) main.findViewById(R.id.img_ble)));
        assertEquals("15:00", text(R.id.tv_time));
        assertFalse(ring.getIsStart());
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void backThenConfirmStopsTheMassageAndClosesTheConnection() {
        connect();
        tap(-1);
        main.onBackPressed();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // The app then exits after a second, so the clock is not moved on here.
        items.getChildAt(0).performClick();
        // The confirm item writes the off frame for the running function 0 and then closes the
        // gatt.
        assertEquals("010000010F00", device.last());
        assertTrue(shadowOf(device.gatt).isClosed());
        assertFalse(service.ifAllConnected());
    }
}
