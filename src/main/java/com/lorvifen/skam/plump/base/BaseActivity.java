/*
 * Base for the screens that talk to the Bluetooth service. It starts the service so that the
 * service outlives any one screen, binds to it, and keeps the bound instance in a field that
 * subclasses read. It also offers toast and dialog helpers. The field can be null until the
 * binding is answered or after the service disconnects, so subclasses check it before use.
 */
package com.lorvifen.skam.plump.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import com.lorvifen.skam.plump.service.AbstractXplBluetoothService;
import com.lorvifen.skam.plump.service.ImpPlumpXplBluetoothService;
import com.lorvifen.skam.plump.view.AlertDialog;
import com.lorvifen.skam.plump.view.XAlertDialog;

/**
 * Starts the Bluetooth service and binds it into xBlueService. A screen opened while the service
 * runs sees it from onCreate on, before its own binding is answered.
 */
public class BaseActivity extends Activity {

    protected ImpPlumpXplBluetoothService xBlueService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's LocalBinder, whose getService returns the service
            // itself. The cast assumes the bound instance is the class that onCreate starts.
            xBlueService = (ImpPlumpXplBluetoothService) ((AbstractXplBluetoothService.LocalBinder) service)
                    .getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            xBlueService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xBlueService = (ImpPlumpXplBluetoothService) AbstractXplBluetoothService.getRunning();
        Intent intent = new Intent(this, ImpPlumpXplBluetoothService.class);
        // Starting the service as well as binding it keeps it alive after every screen unbinds in
        // onDestroy. Binding alone would let it stop with the last screen.
        startService(intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public XAlertDialog showXDialog(String msg) {
        XAlertDialog dialog = new XAlertDialog(this, msg);
        dialog.show();
        return dialog;
    }

    public void showDialog(String msg) {
        showXDialog(msg);
    }

    public AlertDialog showIosDialog(String msg, String negText, String posText,
            View.OnClickListener negListener, View.OnClickListener posListener) {
        AlertDialog dialog = new AlertDialog(this, msg, negText, posText, negListener, posListener);
        dialog.show();
        return dialog;
    }
}
