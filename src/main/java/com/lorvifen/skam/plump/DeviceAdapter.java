/*
 * Backs a list view of Bluetooth devices: each row shows one device's name and address, and the
 * row view is reused whenever the list offers one.
 */
package com.lorvifen.skam.plump;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each found device with its name and address. It reads the list it was given directly,
 * so the owner changes that list and then calls notifyDataSetChanged.
 */
public class DeviceAdapter extends BaseAdapter {
    private List<BluetoothDevice> devices;
    private LayoutInflater inflater;

    public DeviceAdapter(List<BluetoothDevice> devices, Context context) {
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id stops matching its device once the owner
        // reorders or removes devices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view has no recycled row to offer. A reused row
        // keeps its old text until the two setText calls below overwrite both fields.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_device, parent, false);
        }
        BluetoothDevice device = devices.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
        tvName.setText(device.getName());
        tvAddress.setText(device.getAddress());
        return convertView;
    }
}
