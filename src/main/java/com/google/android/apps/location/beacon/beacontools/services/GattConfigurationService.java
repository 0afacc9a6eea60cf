/*
 * Owns the single BluetoothGatt client for the beacon being configured and offers connect, read,
 * write and disconnect to a client bound through GattConfigBinder. connect replaces any earlier
 * client and attaches a GattConfigCallback, which reports results as broadcasts. GattManager reads
 * bluetoothGatt directly to look up the configuration service. Unbinding tears the connection
 * down, so the connection lasts only while a client is bound.
 */
package com.google.android.apps.location.beacon.beacontools.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import unnamed.GattConfigBinder;
import unnamed.GattConfigCallback;

/**
 * Bound service that holds the GATT connection to one beacon. GattConfigCallback turns the
 * connection's callbacks into the beacontools.services.ACTION_* broadcasts.
 */
public class GattConfigurationService extends Service {
  public static final String TAG = "GattConfigService";

  /**
   * Null while no connection exists; disconnect and a failed connectGatt both leave it null.
   */
  public BluetoothGatt bluetoothGatt;
  private final IBinder binder = new GattConfigBinder(this);

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    // Closes the connection once the last client unbinds, so the Bluetooth link is not left open
    // with nobody listening for its broadcasts.
    disconnect();
    return super.onUnbind(intent);
  }

  /**
   * Turns a GATT status code into its constant name for log lines; an unlisted code gives, for
   * example, "Unknown GATT status 133".
   */
  public static String gattStatusToString(int status) {
    switch (status) {
      case BluetoothGatt.GATT_SUCCESS:
        return "GATT_SUCCESS";
      case BluetoothGatt.GATT_READ_NOT_PERMITTED:
        return "GATT_READ_NOT_PERMITTED";
      case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
        return "GATT_WRITE_NOT_PERMITTED";
      case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
        return "GATT_INSUFFICIENT_AUTHENTICATION";
      case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
        return "GATT_REQUEST_NOT_SUPPORTED";
      case BluetoothGatt.GATT_INVALID_OFFSET:
        return "GATT_INVALID_OFFSET";
      case 8:
        return "GATT_INSUFFICIENT_AUTHORIZATION";
      case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
        return "GATT_INVALID_ATTRIBUTE_LENGTH";
      case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
        return "GATT_INSUFFICIENT_ENCRYPTION";
      case BluetoothGatt.GATT_CONNECTION_CONGESTED:
        return "GATT_CONNECTION_CONGESTED";
      case BluetoothGatt.GATT_FAILURE:
        return "GATT_FAILURE";
      default:
        return "Unknown GATT status " + status;
    }
  }

  /** Starts a connection to the device; false when it cannot be started. */
  public boolean connect(String address) {
    BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    // Either the manager or its adapter can be null on a device without Bluetooth, hence the two
    // null checks.
    BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
    if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
      Log.w(TAG, "Cannot connect to " + address);
      return false;
    }
    if (bluetoothGatt != null) {
      // Dropped without a disconnect callback, which would end the operation now starting.
      bluetoothGatt.close();
    }
    BluetoothDevice device = adapter.getRemoteDevice(address);
    // autoConnect false asks for a direct connection attempt now; a non-null result only means the
    // attempt started, and the outcome arrives through the callback.
    bluetoothGatt = device.connectGatt(this, false, new GattConfigCallback(this));
    return bluetoothGatt != null;
  }

  public boolean read(BluetoothGattCharacteristic characteristic) {
    // Returns false when there is no connection, no characteristic or the stack refuses to queue
    // the request; GattManager ends its operation on false.
    return bluetoothGatt != null && characteristic != null
        && bluetoothGatt.readCharacteristic(characteristic);
  }

  public boolean write(BluetoothGattCharacteristic characteristic) {
    return bluetoothGatt != null && characteristic != null
        && bluetoothGatt.writeCharacteristic(characteristic);
  }

  public void disconnect() {
    if (bluetoothGatt != null) {
      bluetoothGatt.disconnect();
      bluetoothGatt.close();
      bluetoothGatt = null;
    }
  }
}
