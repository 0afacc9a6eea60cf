/*
 * Builds relative request paths for the beacon service and runs each one in a new BeaconApiTask.
 * Every method formats a path, usually ending in "?projectId=" plus the stored project id, then
 * calls execute() on the task and returns without waiting. Each task gets the path, the caller's
 * Callback and, for some calls, an int code and a JSON body. Each task also gets this client, so
 * every request shares one OkHttpClient, the Activity and the account name.
 */
package unnamed;

import android.app.Activity;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;

import java.util.Locale;

/**
 * Callback-based beacon API calls. Each request runs in its own BeaconApiTask.
 */
public class BeaconApiClient implements BeaconApi {
    static final String TAG = BeaconApiClient.class.getSimpleName();

    /**
     * Media type with a UTF-8 charset, public so that code outside this class can use it for JSON
     * bodies.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * These fields are package-private because each BeaconApiTask receives this client object.
     */
    final Activity activity;
    final OkHttpClient client;
    final String accountName;
    /**
     * Appended to every path except the one built in getEidParams.
     */
    private final String projectId;
    public BeaconApiClient(
            Activity activity,
            String accountName,
            String projectId) {
        this.activity = activity;
        this.accountName = accountName;
        this.projectId = projectId;

        // Created once per BeaconApiClient and shared by every task this client starts.
        client = new OkHttpClient();
    }

    @Override
    public final void activate(final Callback callback, String beaconName) {
        // For beaconName "beacons/x" and projectId "demo", the path is
        // "beacons/x:activate?projectId=demo".
        String path = String.format(Locale.UK, "%s:activate?projectId=%s", beaconName, projectId);
        // activate, deactivate and decommission all pass the code 2 with an empty body; only the
        // action suffix in the path differs.
        BeaconApiTask task = new BeaconApiTask(this, path, 2, "", callback);
        task.execute();
    }

    @Override
    public final void deactivate(final Callback callback, String beaconName) {
        String path = String.format(Locale.UK, "%s:deactivate?projectId=%s", beaconName, projectId);
        BeaconApiTask task = new BeaconApiTask(this, path, 2, "", callback);
        task.execute();
    }

    @Override
    public final void decommission(final Callback callback, String beaconName) {
        String path = String.format(Locale.UK, "%s:decommission?projectId=%s", beaconName, projectId);
        BeaconApiTask task = new BeaconApiTask(this, path, 2, "", callback);
        task.execute();
    }


    @Override
    public final void fetch(final Callback callback, String name) {
        // The capacity 11 is the length of "?projectId=". A null name is written as the text
        // "null", and String.valueOf keeps the length sum from throwing.
        String path = new StringBuilder(11 + String.valueOf(name).length() + String.valueOf(projectId).length())
                .append(name)
                .append("?projectId=")
                .append(projectId)
                .toString();
        // The three-argument constructor passes neither an int code nor a body.
        BeaconApiTask task = new BeaconApiTask(this, path, callback);
        task.execute();
    }

    @Override
    public final void searchBeacons(final Callback callback, String query) {
        // The query is inserted exactly as given, and the page size is fixed at 1000.
        String path = String.format(Locale.UK, "beacons?projectId=%s&q=%s&pageSize=1000", projectId, query);
        BeaconApiTask task = new BeaconApiTask(this, path, callback);
        task.execute();
    }


    @Override
    public final void registerBeacon(final Callback callback, String json) {
        // The capacity is only a starting size, because StringBuilder grows as needed.
        String path = new StringBuilder(29 + String.valueOf(projectId).length())
                .append("beacons:register?projectId=")
                .append(projectId)
                .toString();
        BeaconApiTask task = new BeaconApiTask(this, path, 2, json, callback);
        task.execute();
    }

    @Override
    public final void patch(final Callback callback, String name, String json) {
        String path = new StringBuilder(11 + String.valueOf(name).length() + String.valueOf(projectId).length())
                .append(name)
                .append("?projectId=")
                .append(projectId)
                .toString();
        // Patch passes the code 1, unlike the register and create calls, which pass 2.
        BeaconApiTask task = new BeaconApiTask(this, path, 1, json, callback);
        task.execute();
    }

    @Override
    public final void createAttachment(final Callback callback, String beaconName, String json) {
        String path = String.format(Locale.UK, "%s/attachments?projectId=%s", beaconName, projectId);
        BeaconApiTask task = new BeaconApiTask(this, path, 2, json, callback);
        task.execute();
    }

    @Override
    public final void delete(final Callback callback, String path) {
        // The caller supplies the whole resource path, and only the project suffix is added.
        String urlPath = new StringBuilder(11 + String.valueOf(path).length() + String.valueOf(projectId).length())
                .append(path)
                .append("?projectId=")
                .append(projectId)
                .toString();
        // Delete is the only call here that passes the code 3.
        BeaconApiTask task = new BeaconApiTask(this, urlPath, 3, "", callback);
        task.execute();
    }

    @Override
    public final void listAttachments(final Callback callback, String nameWithoutProject) {
        String query = String.format("%s/attachments?projectId=%s&namespacedType=*/*",
                nameWithoutProject, projectId);

        BeaconApiTask task = new BeaconApiTask(this, query, callback);
        task.execute();
    }

    @Override
    public final void listNamespaces(final Callback callback) {
        String path = new StringBuilder(25 + String.valueOf(projectId).length())
                .append("namespaces?projectId=")
                .append(projectId)
                .toString();
        BeaconApiTask task = new BeaconApiTask(this, path, callback);
        task.execute();
    }

    @Override
    public final void getEidParams(final Callback callback) {
        // This path carries no projectId.
        String path = "eidparams";
        BeaconApiTask task = new BeaconApiTask(this, path, callback);
        task.execute();
    }
}
