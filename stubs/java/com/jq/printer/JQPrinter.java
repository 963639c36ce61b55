// Stand-in for the label printer maker's SDK: the printer connection.
package com.jq.printer;

import android.bluetooth.BluetoothAdapter;

import com.jq.printer.jpl.JPL;

/**
 * A label printer reached over Bluetooth by its device address. No device is driven here: open
 * accepts any valid Bluetooth address, and the JPL commands sent while open are recorded in
 * JPL.printLog.
 */
public class JQPrinter {
	/** True between a successful open and close. */
	public boolean isOpen = false;
	/** Label commands; they only succeed while the printer is open. */
	public final JPL jpl;

	/** Every model takes the same JPL commands here. */
	public JQPrinter(Printer_define.PRINTER_MODEL model) {
		this.jpl = new JPL(this);
	}

	/** Connects to the printer with the given Bluetooth address; false for an invalid address. */
	public boolean open(String address) {
		if (isOpen) {
			close();
		}
		if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return false;
		}
		isOpen = true;
		return true;
	}

	/** Disconnects; true if the printer was open. */
	public boolean close() {
		boolean wasOpen = isOpen;
		isOpen = false;
		return wasOpen;
	}

	/** Wakes the printer up before printing; false when it is not open. */
	public boolean wakeUp() {
		return isOpen;
	}

	/**
	 * Waits up to timeout milliseconds for the phone's Bluetooth to be switched on. False when
	 * there is no Bluetooth adapter, it may not be used, or it is still off after the timeout.
	 */
	public boolean waitBluetoothOn(int timeout) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return false;
		}
		try {
			// Counted in sleeps rather than clock readings, which a test clock may hold still.
			for (int waited = 0; !adapter.isEnabled(); waited += 50) {
				if (waited >= timeout) {
					return false;
				}
				Thread.sleep(50);
			}
			return true;
		} catch (SecurityException e) {
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
