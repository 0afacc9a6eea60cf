package unnamed;

import android.os.Binder;

import com.google.android.apps.location.beacon.beacontools.services.GattConfigurationService;

/**
 * Binder that gives clients access to the GattConfigurationService instance
 */
public final class GattConfigBinder extends Binder {
    /**
     * The service reference is handed over as is, so only clients in the same process can use it.
     */
    public final GattConfigurationService service;

    public GattConfigBinder(GattConfigurationService service) {
        super();
        this.service = service;
    }
}
