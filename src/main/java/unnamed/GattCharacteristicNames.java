package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.HashMap;

/**
 * Names/descriptions for all characteristics of config service
 */
public final class GattCharacteristicNames {
    /**
     * Keys must stay lowercase because UUID.toString() yields lowercase, and an uppercase key
     * would never match. The map is filled once here and then only read.
     */
    private static HashMap<String, String> NAMES = new HashMap<>();
    static {
        NAMES.put("a3c87500-8ed3-4bdf-8a39-a01bebede295", "Eddystone Configuration Service"); // Configuration service
        NAMES.put("a3c87501-8ed3-4bdf-8a39-a01bebede295", "Broadcast Capabilities"); // Broadcast capabilities
        NAMES.put("a3c87502-8ed3-4bdf-8a39-a01bebede295", "Active Slot"); // Active slot
        NAMES.put("a3c87503-8ed3-4bdf-8a39-a01bebede295", "Advertising Interval"); // Advertising interval
        NAMES.put("a3c87504-8ed3-4bdf-8a39-a01bebede295", "Radio Tx Power"); // Radio Tx power
        NAMES.put("a3c87505-8ed3-4bdf-8a39-a01bebede295", "(Advanced) Advertised Tx Power"); // (Advanced) Advertised Tx power
        NAMES.put("a3c87506-8ed3-4bdf-8a39-a01bebede295", "Lock State"); // Lock state
        NAMES.put("a3c87507-8ed3-4bdf-8a39-a01bebede295", "Unlock"); // Unlock
        NAMES.put("a3c87508-8ed3-4bdf-8a39-a01bebede295", "Public ECDH Key"); // Public ECDH Key
        NAMES.put("a3c87509-8ed3-4bdf-8a39-a01bebede295", "EID Identity Key"); // EID Identity Key
        NAMES.put("a3c8750a-8ed3-4bdf-8a39-a01bebede295", "ADV Slot Data"); // ADV slot data
        NAMES.put("a3c8750b-8ed3-4bdf-8a39-a01bebede295", "(Advanced) Factory reset"); // (Advanced) Factory reset
        NAMES.put("a3c8750c-8ed3-4bdf-8a39-a01bebede295", "(Advanced) Remain Connectable"); // (Advanced) Remain connectable
    }

    /**
     * Returns the descriptive name of the characteristic with a given UUID. Otherwise,
     * "Unknown characteristic".
     */
    public static String getCharacteristicName(BluetoothGattCharacteristic characteristic) {
        // For example, UUID a3c8750a-... maps to "ADV Slot Data". Any UUID not in the map gets the
        // fallback name.
        String name = NAMES.get(characteristic.getUuid().toString());
        return name == null ? "Unknown characteristic" : name;
    }
}
