/*
 * Turns GattConfigurationService broadcasts into configuration sequences on one beacon and stores
 * what it learns in config. After service discovery, connect-and-read checks the lock state and,
 * if the beacon is unlocked, reads its capabilities. Unlock reads the challenge, writes the AES
 * answer and re-reads the lock state. EID config follows an Active Slot write: it writes the slot
 * data, reads back the beacon's ECDH key and slot data, and with enableFlag set adds an eTLM slot.
 * Worker threads set the volatile fields and wait on latch while onReceive handles the broadcasts,
 * and finish counts the latch down.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.services.GattConfigurationService;

import java.security.GeneralSecurityException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the bound GattConfigurationService and drives the Eddystone GATT configuration service of
 * one beacon from the service's broadcasts. The threads set latch and operation (1 connect and
 * read, 2 unlock, 3 EID config); each operation counts latch down once when it ends, failed or not.
 */
public final class GattManager {
  public static final String TAG = "GattManager";

  /**
   * Each UUID is the Eddystone base with four hex digits spliced in; for example, "7500" gives
   * a3c87500-8ed3-4bdf-8a39-a01bebede295.
   */
  static final UUID CONFIG_SERVICE = eddystoneUuid("7500");
  static final UUID CAPABILITIES = eddystoneUuid("7501");
  static final UUID ACTIVE_SLOT = eddystoneUuid("7502");
  static final UUID LOCK_STATE = eddystoneUuid("7506");
  static final UUID UNLOCK = eddystoneUuid("7507");
  static final UUID PUBLIC_ECDH_KEY = eddystoneUuid("7508");
  static final UUID ADV_SLOT_DATA = eddystoneUuid("750a");
  /** The slot WriteEidConfigThread makes active for the EID frame, and the one used for eTLM. */
  private static final int EID_SLOT = 1;
  private static final int TLM_SLOT = 2;
  /**
   * The first byte of slot data: 0x30 marks the EID frame and 0x20 the TLM frame, and onWritten
   * tells the two apart by it.
   */
  private static final byte FRAME_TYPE_EID = 0x30;
  private static final byte FRAME_TYPE_TLM = 0x20;

  public GattConfigurationService service;
  public volatile CountDownLatch latch;
  public volatile int operation;
  public volatile boolean enableFlag;
  /**
   * Slot data for the EID slot; its first byte must be FRAME_TYPE_EID for the ECDH key read to
   * follow the write.
   */
  public volatile byte[] eidConfigData;
  /** The Active Slot characteristic. */
  public volatile BluetoothGattCharacteristic configCharacteristic;
  public volatile BluetoothGattCharacteristic unlockCharacteristic;
  private BluetoothGattCharacteristic capabilitiesCharacteristic;
  private BluetoothGattCharacteristic lockStateCharacteristic;
  private BluetoothGattCharacteristic ecdhKeyCharacteristic;
  private BluetoothGattCharacteristic slotDataCharacteristic;
  public volatile boolean connected;
  public volatile BeaconConfig config = new BeaconConfig(null);

  public final ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      // Gives the thread that starts a connection access to the bound service; until binding
      // completes it is null and a connection cannot be started.
      service = ((GattConfigBinder) binder).service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      service = null;
    }
  };

  public final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onGattEvent(intent);
    }
  };

  private static UUID eddystoneUuid(String shortId) {
    return UUID.fromString("a3c8" + shortId + "-8ed3-4bdf-8a39-a01bebede295");
  }

  public boolean requiresUnlock() {
    return config.isLocked();
  }

  /** Drops the connection; a pending operation is left to its waiter's timeout. */
  public void disconnect() {
    // The latch is cleared first, so the disconnect broadcast that follows finds no operation to
    // end.
    latch = null;
    connected = false;
    if (service != null) {
      service.disconnect();
    }
  }

  final void onGattEvent(Intent intent) {
    String action = intent.getAction();
    if ("beacontools.services.ACTION_GATT_CONNECTED".equals(action)) {
      connected = true;
    } else if ("beacontools.services.ACTION_GATT_DISCONNECTED".equals(action)) {
      connected = false;
      finish();
    } else if ("beacontools.services.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
      onServicesDiscovered();
    } else {
      String uuid = intent.getStringExtra("beacontools.services.EXTRA_CHARACTERISTIC_UUID");
      byte[] data = intent.getByteArrayExtra("beacontools.services.EXTRA_DATA");
      // A missing status extra counts as success, so in that case only the presence of data is
      // checked.
      int status = intent.getIntExtra("beacontools.services.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);
      if (uuid == null) {
        return;
      }
      // Any failed or empty read or write ends the operation, so data[0] below always has a byte.
      if (status != BluetoothGatt.GATT_SUCCESS || data == null || data.length == 0) {
        Log.w(TAG, "No data for " + uuid + ", status " + GattConfigurationService.gattStatusToString(status));
        finish();
      } else if ("beacontools.services.ACTION_DATA_AVAILABLE".equals(action)) {
        onRead(UUID.fromString(uuid), data);
      } else if ("beacontools.services.ACTION_DATA_WRITTEN".equals(action)) {
        onWritten(UUID.fromString(uuid), data);
      }
    }
  }

  private void onServicesDiscovered() {
    BluetoothGatt gatt = service == null ? null : service.bluetoothGatt;
    BluetoothGattService configService = gatt == null ? null : gatt.getService(CONFIG_SERVICE);
    config.configServiceSupported = configService != null;
    // Without the Eddystone configuration service nothing more can be read; configServiceSupported
    // records this for the waiter.
    if (configService == null) {
      finish();
      return;
    }
    capabilitiesCharacteristic = configService.getCharacteristic(CAPABILITIES);
    configCharacteristic = configService.getCharacteristic(ACTIVE_SLOT);
    lockStateCharacteristic = configService.getCharacteristic(LOCK_STATE);
    unlockCharacteristic = configService.getCharacteristic(UNLOCK);
    ecdhKeyCharacteristic = configService.getCharacteristic(PUBLIC_ECDH_KEY);
    slotDataCharacteristic = configService.getCharacteristic(ADV_SLOT_DATA);
    // An unlock starts from the challenge; every other operation first reads the lock state.
    read(operation == 2 ? unlockCharacteristic : lockStateCharacteristic);
  }

  private void onRead(UUID uuid, byte[] data) {
    if (LOCK_STATE.equals(uuid)) {
      // For example, a byte of 0 means locked and ends the operation here, so capabilities are
      // read only for an unlocked beacon.
      config.lockState = data[0] & 0xFF;
      if (config.isLocked()) {
        finish();
      } else {
        read(capabilitiesCharacteristic);
      }
    } else if (CAPABILITIES.equals(uuid)) {
      // Version, max slots, max EID slots, capability bits, frame types, Tx powers.
      config.eidCapability = data.length > 2 ? data[2] & 0xFF : 0;
      // For example, capability bytes 00 04 01 … give eidCapability 1; data of two bytes or fewer
      // gives 0, which isEidCapable reads as not capable.
      finish();
    } else if (UNLOCK.equals(uuid)) {
      // The challenge: the beacon unlocks when it gets it back AES-128 encrypted with its key.
      operation = 2;
      try {
        // One 16-byte block is encrypted with ECB and no padding. A null or wrongly sized
        // unlockKey makes SecretKeySpec or init throw, which ends the operation.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(config.unlockKey, "AES"));
        unlockCharacteristic.setValue(cipher.doFinal(data));
        write(unlockCharacteristic);
      } catch (GeneralSecurityException | IllegalArgumentException e) {
        Log.e(TAG, "Cannot answer the unlock challenge", e);
        finish();
      }
    } else if (PUBLIC_ECDH_KEY.equals(uuid)) {
      config.ecdhKey = data;
      read(slotDataCharacteristic);
    } else if (ADV_SLOT_DATA.equals(uuid)) {
      config.eidSlotData = data;
      if (operation == 3 && enableFlag) {
        // A TLM frame beside an EID frame is broadcast encrypted (eTLM).
        configCharacteristic.setValue(new byte[] {TLM_SLOT});
        write(configCharacteristic);
      } else {
        finish();
      }
    }
  }

  private void onWritten(UUID uuid, byte[] data) {
    if (UNLOCK.equals(uuid)) {
      // Re-reading the lock state after the answer shows whether the unlock worked; a beacon that
      // is still locked ends the operation there.
      read(lockStateCharacteristic);
    } else if (operation != 3) {
      return;
    } else if (ACTIVE_SLOT.equals(uuid)) {
      // The written slot number picks the payload: slot 1 gets eidConfigData, and any other slot
      // gets the one-byte TLM frame type.
      slotDataCharacteristic.setValue(data[0] == EID_SLOT ? eidConfigData : new byte[] {FRAME_TYPE_TLM});
      write(slotDataCharacteristic);
    } else if (ADV_SLOT_DATA.equals(uuid)) {
      if (data[0] == FRAME_TYPE_EID) {
        // Only a write of an EID frame leads on to reading back the beacon's key; the TLM write
        // ends the sequence.
        read(ecdhKeyCharacteristic);
      } else {
        finish();
      }
    }
  }

  private void read(BluetoothGattCharacteristic characteristic) {
    // A refused request produces no broadcast, so the operation is ended here instead of waiting.
    if (service == null || !service.read(characteristic)) {
      finish();
    }
  }

  private void write(BluetoothGattCharacteristic characteristic) {
    if (service == null || !service.write(characteristic)) {
      finish();
    }
  }

  /** Ends the current operation: its latch is counted down once. */
  private void finish() {
    // Taking and clearing the latch first means a second finish for the same operation counts
    // nothing down.
    CountDownLatch done = latch;
    latch = null;
    if (done != null) {
      done.countDown();
    }
  }
}
