// Stand-in for the label printer maker's SDK: its Bluetooth device picker screen.
package com.jq.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices. Picking one finishes with RESULT_OK and the device's address
 * in the extra EXTRA_DEVICE_ADDRESS; going back finishes with RESULT_CANCELED.
 */
public class BtConfigActivity extends Activity {
	/** Extra of the result intent that holds the picked device's address (spelled as the SDK does). */
	public static final String EXTRA_DEVICE_ADDRESS = "Bluetooth Device Adrress";

	private final List<String> addresses = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择蓝牙设备");

		List<String> rows = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			try {
				if (adapter.isDiscovering()) {
					adapter.cancelDiscovery();
				}
				for (BluetoothDevice device : adapter.getBondedDevices()) {
					String name = device.getName();
					rows.add((name == null ? "" : name) + "\n" + device.getAddress());
					addresses.add(device.getAddress());
				}
			} catch (SecurityException e) {
				// Bluetooth may not be used: the list stays empty.
			}
		}

		FrameLayout root = new FrameLayout(this);
		ListView listView = new ListView(this);
		TextView empty = new TextView(this);
		empty.setText("没有已配对的蓝牙设备");
		empty.setPadding(32, 32, 32, 32);
		root.addView(listView);
		root.addView(empty);
		listView.setEmptyView(empty);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				result.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
				setResult(RESULT_OK, result);
				finish();
			}
		});
		setContentView(root);
	}
}
