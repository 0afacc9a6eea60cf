package unnamed;

import com.squareup.okhttp.Callback;

/**
 * Calls of the Proximity Beacon API. Each call sends one request and hands its result to the given
 * callback on the main thread.
 */
public interface BeaconApi {

  void activate(Callback callback, String beaconName);

  void deactivate(Callback callback, String beaconName);

  void decommission(Callback callback, String beaconName);

  void fetch(Callback callback, String name);

  void searchBeacons(Callback callback, String query);

  void registerBeacon(Callback callback, String json);

  void patch(Callback callback, String name, String json);

  void createAttachment(Callback callback, String beaconName, String json);

  void delete(Callback callback, String path);

  void listAttachments(Callback callback, String nameWithoutProject);

  void listNamespaces(Callback callback);

  void getEidParams(Callback callback);
}
