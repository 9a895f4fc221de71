/*
 * Lets the user scan for, pick, bind and unbind the massage device. refresh stops any running
 * scan, clears the list and starts a new scan through xBlueService. Two seconds later it ends the
 * pull-to-refresh animation. Found devices arrive through receiverNew and xBleReceiver and are
 * appended to devices, which backs DeviceAdapter. Tapping a row saves that device's address with
 * index 1 in BondedDeviceUtil and connects to it; when services are discovered, either receiver
 * opens MainActivity and finishes this screen. onResume reads the saved address back to show the
 * bound panel and connection text, and every use of xBlueService checks it for null first.
 */
package com.lorvifen.skam.plump.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.laputa.blue.broadcast.LaputaBroadcast;
import com.laputa.blue.util.BondedDeviceUtil;
import com.lorvifen.skam.plump.DeviceAdapter;
import com.lorvifen.skam.plump.MainActivity;
import com.lorvifen.skam.plump.R;
import com.lorvifen.skam.plump.base.BaseActivity;
import com.lorvifen.skam.plump.bean.MassageInfo;
import com.lorvifen.skam.plump.service.AbstractXplBluetoothService;
import com.lorvifen.skam.plump.view.ActionSheetDialog;
import com.lorvifen.skam.plump.view.AlertDialog;
import com.lorvifen.skam.plump.view.AlphaImageView;
import com.lorvifen.skam.plump.view.XLoadingAlertDialog;
import com.syvovik.i2_watch.service.xblue.XBlueBroadcastReceiver;
import com.syvovik.i2_watch.service.xblue.XBlueUtils;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DeviceActivity extends BaseActivity {
    private AlphaImageView imgBack;
    private RelativeLayout rlBinded;
    private LinearLayout llBinded;
    private TextView tvBindedAdress;
    private TextView tvBlueInfo;
    private XLoadingAlertDialog connectDialog;
    /**
     * Shared with DeviceAdapter by reference, so each add or clear must be followed by
     * notifyDataSetChanged; duplicates are filtered with contains, i.e. BluetoothDevice.equals.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private DeviceAdapter adapter;
    private ZrcListView listView;
    private Runnable ts;
    /**
     * Kept in a field so the cancel listener, which is built before the dialog exists, can dismiss
     * it later.
     */
    private AlertDialog showIosDialog;
    /**
     * Has no message handling and is only used to post runnables; it is created while the activity
     * is built, so posted work runs on that thread's looper.
     */
    private Handler mHandler = new Handler() {

	};
    /**
     * Handles the library broadcasts registered in onCreate; both branches post to mHandler before
     * touching views or the device list.
     */
    private BroadcastReceiver receiverNew = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action.equals("ACTION_LAPUTA_DEVICE_FOUND")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothDevice device = intent
                                .getParcelableExtra("EXTRA_LAPUTA_DEVICE");
                        // A null or already-listed device is not added, but the adapter is
                        // notified either way.
                        if (device != null && !devices.contains(device)) {
                            devices.add(device);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            } else if (action.equals("ACTION_LAPUTA_STATE")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only STATE_SERVICES_DISCOVERED counts as connected: it opens
                        // MainActivity and closes this screen. Any other state value just shows
                        // the disconnected text.
                        if (intent.getExtras().getInt(
                                "EXTRA_LAPUTA_STATE") == AbstractXplBluetoothService.STATE_SERVICES_DISCOVERED) {
                            tvBlueInfo.setText(R.string.connected);
                            Intent intent = new Intent(DeviceActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            tvBlueInfo.setText(R.string.disconnected);
                        }

                    }
                });
            }
        }
    };

    /**
     * A second callback path for scan and connection events; the massage-data callbacks below are
     * left empty on this screen.
     */
    private XBlueBroadcastReceiver xBleReceiver = new XBlueBroadcastReceiver() {

        @Override
        public void doDevicesFound(ArrayList<BluetoothDevice> devices) {
        }

        @Override
        public void doDeviceFound(BluetoothDevice device) {
            // Only devices whose advertised name is exactly "BMICCOM-BLE" are listed; a null name
            // fails TextUtils.equals. This runs directly, without posting to mHandler.
            if (!devices.contains(device) && TextUtils.equals(device.getName(), "BMICCOM-BLE")) {
                devices.add(device);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void doConnectStateChange(BluetoothDevice device, final int state) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Only a disconnect changes the text here; the connected text is set in
                    // doServiceDiscovered.
                    if (state == BluetoothGatt.STATE_DISCONNECTED) {
                        tvBlueInfo.setText(R.string.disconnected);
                    }

                }
            });
        }

        @Override
        public void doServiceDiscovered(BluetoothDevice device) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Same outcome as the ACTION_LAPUTA_STATE branch: show connected, open
                    // MainActivity, finish this screen.
                    tvBlueInfo.setText(R.string.connected);
                    toast("已连接");
                    Intent intent = new Intent(DeviceActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

        @Override
        public void doMassageInfoChanged(MassageInfo massageInfo) {
        }

        @Override
        public void doModelChanged(int model) {
        }

        @Override
        public void doPowerChanged(int power) {
        }

        @Override
        public void doTimeChanged(int[] remains) {
        }

        @Override
        public void doHeartRateChanged(int heartrate) {
        }

        @Override
        public void doStopMassage() {
        }

        @Override
        public void doBatteryChanged(int[] battery) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        initViews();
        initListView();
        setListener();
        // Registered here and unregistered in onDestroy, so it keeps receiving while the activity
        // is in the background too.
        registerReceiver(receiverNew, LaputaBroadcast.getIntentFilter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground re-reads the binding and starts a fresh scan.
        updateBlueInfo();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectDialog != null) {
            connectDialog.dismiss();
        }
        unregisterReceiver(receiverNew);
    }

    private void setListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Unbinding: when getPreferenceCount reports zero or less, only a notice is shown.
        // Otherwise a confirmation dialog appears, and confirming saves an empty address with
        // index 1, closes all connections and hides the bound panel.
        rlBinded.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (BondedDeviceUtil
                                .getPreferenceCount(getApplicationContext()) <= 0) {
                            showDialog(getString(R.string.no_device_connected));
                        } else {
                            showIosDialog = showIosDialog(
                                    getString(R.string.confirm_dis_binded),
                                    getString(R.string.cancel),
                                    getString(R.string.confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (showIosDialog != null) {
                                                showIosDialog.dismiss();
                                            }
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Overwrites the saved address with "", which
                                                    // updateBlueInfo reads as no bound device on the
                                                    // next resume.
                                                    BondedDeviceUtil.save(1, "",
                                                            getApplicationContext());
                                                    if (xBlueService != null) {
                                                        xBlueService.closeAll();
                                                    }
                                                    tvBlueInfo.setText(R.string.disconnected);
                                                    tvBindedAdress.setText("");
                                                    llBinded.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                });
            }
        });
        // A tap stops scanning and closes existing connections before saving the new address and
        // connecting. position indexes devices directly, so it matches the row only while the list
        // is unchanged when the posted runnable runs.
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view,
                    final int position, long id) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the service is not bound yet, the tap does nothing.
                        if (xBlueService != null) {
                            xBlueService.stopScan();
                            xBlueService.closeAll();
                            BluetoothDevice device = devices.get(position);
                            BondedDeviceUtil.save(1, device.getAddress(),
                                    getApplicationContext());
                            xBlueService.connect(device);
                            llBinded.setVisibility(View.VISIBLE);
                            tvBindedAdress.setText(device.getAddress());
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        imgBack = (AlphaImageView) findViewById(R.id.img_back);
        llBinded = (LinearLayout) findViewById(R.id.ll_binded);
        rlBinded = (RelativeLayout) findViewById(R.id.rl_binded);
        tvBindedAdress = (TextView) findViewById(R.id.tv_device_binded_address);
        tvBlueInfo = (TextView) findViewById(R.id.tv_device_info);
    }

    private void updateBlueInfo() {
        // The value read is the address stored by a row tap; an empty value hides the panel.
        // Otherwise the panel shows the address, and the status text follows ifAllConnected.
        String deviceName = BondedDeviceUtil.get(1, this);
        if (deviceName.equals("")) {
            llBinded.setVisibility(View.GONE);
        } else {
            llBinded.setVisibility(View.VISIBLE);
            tvBindedAdress.setText(deviceName);
            String info;
            if (xBlueService != null && xBlueService.ifAllConnected()) {
                info = getString(R.string.connected);
            } else {
                info = getString(R.string.disconnected);
            }
            tvBlueInfo.setText(info);
        }
    }

    private void initListView() {
        listView = (ZrcListView) findViewById(R.id.fresh_lv);
        // The adapter reads devices directly, so changes made by the receivers and refresh show up
        // after notifyDataSetChanged.
        adapter = new DeviceAdapter(devices, this);
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        Drawable dr = getResources().getDrawable(R.drawable.bg_item_deliver);
        listView.setDivider(dr);
        // Pulling the list down runs the same refresh as onResume.
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                refresh();
            }
        });
        listView.setAdapter(adapter);
        listView.refresh();
    }

    private void refresh() {
        if (xBlueService != null) {
            // Stopping first restarts the scan from scratch instead of stacking a second one on
            // top of a running scan.
            xBlueService.stopScan();
        }
        devices.clear();
        adapter.notifyDataSetChanged();
        if (xBlueService != null) {
            xBlueService.startScan();
        }
        // After 2000 ms the refresh is marked successful if the service exists, otherwise failed
        // with a hint to check Bluetooth. The scan keeps running. Each call to refresh posts its
        // own delayed runnable.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (xBlueService != null) {
                    adapter.notifyDataSetChanged();
                    listView.setRefreshSuccess("");
                    listView.startLoadMore();
                } else {
                    listView.setRefreshFail(getString(R.string.check_blue_pls));
                }
            }
        }, 2000);
    }

    private void exitBinded() {
        // Builds a one-item action sheet titled with an unbind question, but only when
        // XBlueUtils.getBlue returns a non-empty value; the confirm item's handler has no body.
        String mac = XBlueUtils.getBlue(this);
        if (!mac.equals("")) {
            ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
            dialog.setTitle("解除绑定？");
            dialog.addSheetItem(getResources().getString(R.string.confirm),
                    ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                        }
                    }).show();
        }
    }
}
