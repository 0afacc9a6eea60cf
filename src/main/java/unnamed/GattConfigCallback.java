/*
 * Turns GATT connection events into broadcasts sent through GattConfigurationService, with action
 * names prefixed "beacontools.services.". A connection triggers service discovery through the
 * service's own bluetoothGatt field. Characteristic reads are broadcast with their status, UUID
 * and value whether or not they succeed. Writes are broadcast only when they succeed with a
 * non-empty value, and notifications only when their value is non-empty.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.services.GattConfigurationService;

public final class GattConfigCallback extends BluetoothGattCallback {
    /**
     * Used both to send broadcasts and to reach its bluetoothGatt field.
     */
    private GattConfigurationService service;

    public GattConfigCallback(GattConfigurationService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Broadcasts the connection first and then starts discovery on service.bluetoothGatt
        // rather than on the gatt argument, so that field must already refer to this connection.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            service.sendBroadcast(new Intent("beacontools.services.ACTION_GATT_CONNECTED"));
            service.bluetoothGatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            GattConfigurationService gattConfigurationService = service;
            gattConfigurationService.sendBroadcast(new Intent("beacontools.services.ACTION_GATT_DISCONNECTED"));
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // On failure only a warning with the status is logged, so receivers never get a discovery
        // broadcast.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.sendBroadcast(new Intent("beacontools.services.ACTION_GATT_SERVICES_DISCOVERED"));
        } else {
            Log.w(GattConfigurationService.TAG, new StringBuilder(42).append("onServicesDiscovered received: ").append(status).toString());
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        String message;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            String concat2 = String.valueOf(String.valueOf(GattCharacteristicNames.getCharacteristicName(characteristic)));
            if (concat2.length() != 0) {
                message = "onCharacteristicRead ".concat(concat2);
            } else {
                new String("onCharacteristicRead ");
            }
        } else {
            String characteristicName = GattCharacteristicNames.getCharacteristicName(characteristic);
            String gattStatusString = String.valueOf(GattConfigurationService.gattStatusToString(status));
            new StringBuilder(String.valueOf(characteristicName).length() + 35 + String.valueOf(gattStatusString).length()).append("Failed to read data for ").append(characteristicName).append(", status = ").append(gattStatusString);
        }
        // Sent for both success and failure, so receivers must check EXTRA_STATUS before they
        // trust EXTRA_DATA.
        Intent intent = new Intent("beacontools.services.ACTION_DATA_AVAILABLE");
        // The value can be null or empty and is added to the intent unchanged.
        byte[] value = characteristic.getValue();
        intent.putExtra("beacontools.services.EXTRA_STATUS", status);
        intent.putExtra("beacontools.services.EXTRA_CHARACTERISTIC_UUID", characteristic.getUuid().toString());
        intent.putExtra("beacontools.services.EXTRA_DATA", value);
        service.sendBroadcast(intent);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        String message;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            String concat2 = String.valueOf(String.valueOf(GattCharacteristicNames.getCharacteristicName(characteristic)));
            if (concat2.length() != 0) {
                message = "onCharacteristicWrite ".concat(concat2);
            } else {
                new String("onCharacteristicWrite ");
            }
            // ACTION_DATA_WRITTEN carries no status extra.
            Intent intent = new Intent("beacontools.services.ACTION_DATA_WRITTEN");
            byte[] value = characteristic.getValue();
            // Only non-empty data is broadcast
            if (value != null && value.length != 0) {
                intent.putExtra("beacontools.services.EXTRA_CHARACTERISTIC_UUID", characteristic.getUuid().toString());
                intent.putExtra("beacontools.services.EXTRA_DATA", value);
                service.sendBroadcast(intent);
            }
            // A failed write returns here without any broadcast, and so does a successful write
            // whose value is empty.
            return;
        }
        String characteristicName = GattCharacteristicNames.getCharacteristicName(characteristic);
        String gattStatusString = String.valueOf(GattConfigurationService.gattStatusToString(status));
        new StringBuilder(String.valueOf(characteristicName).length() + 36 + String.valueOf(gattStatusString).length()).append("Failed to write data for ").append(characteristicName).append(", status = ").append(gattStatusString);
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications share the read action but carry no EXTRA_STATUS, so receivers that look up
        // the status get their own default value.
        Intent intent = new Intent("beacontools.services.ACTION_DATA_AVAILABLE");
        byte[] value = characteristic.getValue();
        // Only non-empty data is broadcast
        if (value != null && value.length != 0) {
            intent.putExtra("beacontools.services.EXTRA_CHARACTERISTIC_UUID", characteristic.getUuid().toString());
            intent.putExtra("beacontools.services.EXTRA_DATA", value);
            service.sendBroadcast(intent);
        }
    }
}
