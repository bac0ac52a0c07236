package com.dordevel.app.ui;

import android.view.View;

import com.dordevel.app.R;

class BluetoothClickListener implements View.OnClickListener {

    final InCallActivity22 activity;

    BluetoothClickListener(InCallActivity22 inCallActivity) {
        this.activity = inCallActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.preferences.getBoolean("bluetooth",
                false)) {
            InCallActivity22.bluetoothButton
                    .setBackgroundResource(R.drawable.bluetooth_normal);
            this.activity.preferences.put("bluetooth", false);
        } else {
            InCallActivity22.bluetoothButton
                    .setBackgroundResource(R.drawable.bluetooth_hover);
            this.activity.preferences.put("bluetooth", true);
        }
    }
}
