package com.lannelor.c5hand.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lannelor.c5hand.view.IndexActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Connects to a Bluetooth serial device (the weighing scale) over RFCOMM and passes what it
 * sends to a Handler, using IndexActivity's message codes:
 * MESSAGE_STATE_CHANGE (arg1 = STATE_NONE, STATE_CONNECTING or STATE_CONNECTED),
 * MESSAGE_DEVICE_NAME (data DEVICE_NAME = the device's name) once connected,
 * MESSAGE_READ (obj = a byte[] of its own, arg1 = how many bytes were read) for each read, and
 * MESSAGE_TOAST (data TOAST = the text to show) when the connection fails or is lost.
 * Nothing is reported after stop().
 */
public class BluetoothChatService {
    private static final String TAG = "BluetoothChatService";
    /** The Serial Port Profile service. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final Handler mHandler;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    /**
     * @param context not kept; the service needs none
     * @param handler gets the messages described on the class
     */
    public BluetoothChatService(Context context, Handler handler) {
        mHandler = handler;
    }

    /**
     * Drops any connection and starts connecting to device on a new thread.
     */
    public synchronized void connect(BluetoothDevice device) {
        cancelThreads();
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        postState(STATE_CONNECTING);
    }

    /**
     * Ends the connection or the attempt to connect, and closes the socket.
     */
    public synchronized void stop() {
        boolean active = mConnectThread != null || mConnectedThread != null;
        cancelThreads();
        if (active) {
            postState(STATE_NONE);
        }
    }

    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    private void postState(int state) {
        mHandler.obtainMessage(IndexActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    private void postToast(String text) {
        Message msg = mHandler.obtainMessage(IndexActivity.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(IndexActivity.TOAST, text);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Called by a ConnectThread whose socket is connected; ignored (and the socket closed) when
     * that thread is no longer the current one.
     */
    private synchronized void connected(ConnectThread from, BluetoothSocket socket,
                                        BluetoothDevice device) {
        if (from != mConnectThread) {
            closeQuietly(socket);
            return;
        }
        mConnectThread = null;
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        Message msg = mHandler.obtainMessage(IndexActivity.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = device.getAddress();
        }
        bundle.putString(IndexActivity.DEVICE_NAME, name);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        postState(STATE_CONNECTED);
    }

    private synchronized void connectionFailed(ConnectThread from) {
        if (from != mConnectThread) {
            return;
        }
        mConnectThread = null;
        postState(STATE_NONE);
        postToast("无法连接蓝牙设备");
    }

    private synchronized void connectionLost(ConnectedThread from) {
        if (from != mConnectedThread) {
            return;
        }
        mConnectedThread = null;
        postState(STATE_NONE);
        postToast("蓝牙设备连接已断开");
    }

    private static void closeQuietly(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close of the socket failed", e);
        }
    }

    /**
     * Opens the RFCOMM socket to the device; blocks until it connects or fails.
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice mDevice;
        private volatile BluetoothSocket mSocket;

        ConnectThread(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void run() {
            setName("BluetoothConnectThread");
            try {
                mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                mSocket.connect();
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "connect failed", e);
                closeQuietly(mSocket);
                connectionFailed(this);
                return;
            }
            connected(this, mSocket, mDevice);
        }

        void cancel() {
            closeQuietly(mSocket);
        }
    }

    /**
     * Reads from the connected socket until it closes, posting each read to the handler.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mSocket;

        ConnectedThread(BluetoothSocket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            setName("BluetoothConnectedThread");
            byte[] buffer = new byte[1024];
            try {
                InputStream in = mSocket.getInputStream();
                while (true) {
                    int bytes = in.read(buffer);
                    if (bytes < 0) {
                        break;
                    }
                    if (bytes > 0) {
                        // Each message gets its own copy, so a later read cannot change it.
                        mHandler.obtainMessage(IndexActivity.MESSAGE_READ, bytes, -1,
                                Arrays.copyOf(buffer, bytes)).sendToTarget();
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "connection lost", e);
            }
            closeQuietly(mSocket);
            connectionLost(this);
        }

        void cancel() {
            closeQuietly(mSocket);
        }
    }
}
