/*
 * Restores the saved account and project from shared preferences, builds the API clients for them,
 * and swaps fragments in one container as the drawer or callbacks request. On each resume with a
 * network it registers the GATT manager's receiver for five service actions and runs refreshState,
 * which checks permissions, account, project and Bluetooth in that order and opens the scan view
 * once all are in place. Scan results, beacons and projects are kept in concurrent collections
 * that methods here copy into lists for fragments. Background work is paced by CountDownLatch
 * objects that a method creates and hands to every thread or callback it starts.
 */
package com.google.android.apps.location.beacon.beacontools.activities;

import android.Manifest;
import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.location.beacon.beacontools.R;
import com.google.android.apps.location.beacon.beacontools.model.Attachment;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;
import com.google.android.apps.location.beacon.beacontools.model.Project;
import com.google.android.apps.location.beacon.beacontools.services.GattConfigurationService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import unnamed.DrawerPreDrawListener;
import unnamed.ConnectBeaconThread;
import unnamed.EnableEidThread;
import unnamed.WriteKeyThread;
import unnamed.UnlockThread;
import unnamed.UpdateBeaconThread;
import unnamed.EnableActionThread;
import unnamed.PickAccountClickListener;
import unnamed.ShowAttachmentsThread;
import unnamed.ListProjectsThread;
import unnamed.SaveProjectThread;
import unnamed.PermissionRationaleDismissListener;
import unnamed.ListBeaconsThread;
import unnamed.RegisterBeaconCallback;
import unnamed.WriteEidConfigThread;
import unnamed.EidRegistrationThread;
import unnamed.SetStatusCallback;
import unnamed.ScanResultListener;
import unnamed.ListAttachmentsCallback;
import unnamed.ListNamespacesCallback;
import unnamed.CloudApi;
import unnamed.CloudResourceClient;
import unnamed.ChooseProjectFragment;
import unnamed.ChooseProjectFragmentListener;
import unnamed.EditBeaconFragment;
import unnamed.BeaconActionCallback;
import unnamed.BeaconListFragment;
import unnamed.ScanActionListener;
import unnamed.ScannedResultsFragment;
import unnamed.BeaconManagementListener;
import unnamed.BeaconApi;
import unnamed.BeaconApiClient;
import unnamed.BeaconScanCallback;
import unnamed.BeaconScanner;
import unnamed.ScanStopTask;
import unnamed.GattManager;

/**
 * Main activity: responsible for triggering beacon management and scanning.
 */
public class MainActivity
    extends AppCompatActivity
    implements ChooseProjectFragmentListener,
               BeaconActionCallback,
               ScanActionListener,
               BeaconManagementListener,
               NavigationView.OnNavigationItemSelectedListener {

  private static final String TAG = "BTMainActivity";
  /**
   * Shared-preference keys under which the chosen account name, project id, project number and
   * project namespace persist; onCreate reads all four, and within this class only
   * onActivityResult writes one of them, the account name.
   */
  private static final String PREF_ACCOUNT_NAME = "com.google.android.apps.location.beacon.beacontools.accountName";
  private static final String PREF_PROJECT_ID = "com.google.android.apps.location.beacon.beacontools.projectId";
  private static final String PREF_PROJECT_NUMBER = "com.google.android.apps.location.beacon.beacontools.projectNumber";
  private static final String PREF_PROJECT_NAMESPACE = "com.google.android.apps.location.beacon.beacontools.projectNamespace";
  /**
   * onActivityResult dispatches on the account picker, Bluetooth enable and back codes;
   * onRequestPermissionsResult reacts only to PERMISSIONS_REQUEST_CODE.
   */
  private static final int PERMISSIONS_BACK_REQUEST_CODE = 6;
  private static final int PERMISSIONS_REQUEST_CODE = 7;
  private static final int REQUEST_CODE_ACCOUNT_PICKER = 4;
  private static final int REQUEST_CODE_ENABLE_BT = 3;
  /**
   * hasPermissions and the rationale loop in requestPermissions both iterate this array, and its
   * order is the order of the result array in onRequestPermissionsResult.
   */
  public static final String[] PERMISSIONS = new String[]{
      Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS
  };

  public static final Gson GSON =
      new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
  /**
   * Null until createScanner finds an enabled adapter; startScanning treats null as a scan that
   * found nothing.
   */
  private BeaconScanner scanner;
  public String publicKey;
  private ConnectivityManager connectivityManager;
  /**
   * An empty value makes refreshState open the account picker instead of going on.
   */
  private String accountName = "";
  /**
   * The header text doubles as the current project id: refreshState, the navigation handler and
   * onProjectSelected read it, and empty text means no project is chosen.
   */
  public TextView projectIdView;

  public TextView projectNumberView;
  /**
   * Loaded from preferences only when a saved project id exists, and reset to empty when the
   * account changes.
   */
  public String projectNamespace = "";
  private TextView accountView;
  private NavigationView navigationView;

  public SharedPreferences prefs;
  public BeaconApi beaconApi;
  public CloudApi cloudClient;
  /**
   * Cleared at the start of each scan and on an account change; showScannedResults copies its
   * values into the fragment arguments.
   */
  public ConcurrentHashMap<String, BeaconScanResult> scanResults =
      new ConcurrentHashMap<>();
  public ConcurrentHashMap<String, Beacon> beacons =
      new ConcurrentHashMap<>();
  /**
   * Cleared by onRefreshRequested and on an account change; getProjectList copies it in insertion
   * order, as the queue iterates first-in first-out.
   */
  public ConcurrentLinkedQueue<Project> projects =
      new ConcurrentLinkedQueue<>();
  public GattManager gattManager;
  public boolean initialNavigation = true;

  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    // Must exist before binding, because bindService is handed its connection object.
    this.gattManager = new GattManager();
    // The binding is released in onDestroy through the same connection object.
    bindService(new Intent(this, GattConfigurationService.class), this.gattManager.connection, Context.BIND_AUTO_CREATE);

    setContentView(R.layout.activity_main);

    Toolbar localToolbar = (Toolbar) findViewById(R.id.toolbar);
    getDelegate().setSupportActionBar(localToolbar);
    // prefs has to be set here, before the saved account and project are read further down.
    this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
    DrawerLayout localDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle localToggle = new ActionBarDrawerToggle(this, localDrawerLayout, localToolbar, R.string.drawer_open, R.string.drawer_close);
    // Replace the drawer's current listener with the toggle
    localDrawerLayout.addDrawerListener(localToggle);
    localDrawerLayout.getViewTreeObserver().addOnPreDrawListener(new DrawerPreDrawListener(this, localDrawerLayout));
    // syncState matches the toolbar's drawer indicator to whether the drawer is open.
    localToggle.syncState();

    this.navigationView = (NavigationView) findViewById(R.id.nav_view);
    View localHeader;
    // Reuses a header declared in the layout if there is one, otherwise inflates nav_header, so
    // the three header views below are looked up in whichever header exists.
    if (this.navigationView.getHeaderCount() > 0) {
      localHeader = this.navigationView.getHeaderView(0);
    } else {
      localHeader = this.navigationView.inflateHeaderView(R.layout.nav_header);
    }
    this.navigationView.setNavigationItemSelectedListener(this);
    this.projectIdView = ((TextView) localHeader.findViewById(R.id.nav_project_id));
    this.projectNumberView = ((TextView) localHeader.findViewById(R.id.nav_project_number));
    // An empty stored string means no account was saved; the field then keeps its empty default
    // and the header text stays as the layout set it.
    String string = this.prefs.getString(PREF_ACCOUNT_NAME, "");

    if (!string.isEmpty()) {
      this.accountName = string;
    }
    this.accountView = ((TextView) localHeader.findViewById(R.id.nav_account));
    this.accountView.setOnClickListener(new PickAccountClickListener(this));
    if (!string.isEmpty()) {
      this.accountView.setText(this.accountName);
    }

    // The namespace is read only together with a non-empty project id, so it keeps its empty
    // default when no project id is saved.
    string = this.prefs.getString(PREF_PROJECT_ID, "");
    if (!string.isEmpty()) {
      this.projectIdView.setText(string);
      this.projectNamespace = this.prefs.getString(PREF_PROJECT_NAMESPACE, "");
    }
    string = this.prefs.getString(PREF_PROJECT_NUMBER, "");
    if (!string.isEmpty()) {
      this.projectNumberView.setText(string);
    }
    // isNetworkAvailable needs this before onResume runs.
    this.connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
    // The clients are built from whatever account and project were restored, possibly empty
    // strings; onActivityResult and onProjectSelected build new ones when those change.
    this.beaconApi = new BeaconApiClient(this, this.accountName, this.projectIdView.getText().toString());
    this.cloudClient = new CloudResourceClient(this, this.accountName);
  }

  /**
   * Advances one step per call: permissions, then account, then project, then Bluetooth. Each of
   * the first three starts a request and returns; onResume and the Bluetooth result handler call
   * refreshState again to reach later steps. For example, with permissions granted and an account
   * saved but no project id, only the project chooser opens.
   */
  public final void refreshState() {
    if (!hasPermissions()) {
      requestPermissions();
    }
    else if (this.accountName.isEmpty()) {
      pickAccount();
    }
    else if (this.projectIdView.getText().toString().isEmpty()) {
      showProjectChooser();
    }
    else {
      // createScanner returns null and sends the enable-Bluetooth request when the adapter is
      // missing or off, so nothing more happens here until that result arrives.
      this.scanner = createScanner();
      if (this.scanner != null) {
        this.initialNavigation = false;
        DrawerLayout localDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (localDrawerLayout.isDrawerOpen(Gravity.START)) {
          localDrawerLayout.closeDrawer(Gravity.START);
        }
        // The scan view opens by itself only while there are no results, so a resume after a scan
        // keeps the current fragment; REFRESH_IF_EMPTY is passed as true.
        if (this.scanResults.isEmpty()) {
          showScannedResults(0, true);
          NavigationView localNavigationView = this.navigationView;
          int i = R.id.nav_scan;
          // findItem returns null when the menu has no such item, in which case no item is
          // checked.
          MenuItem localMenuItem = localNavigationView.getMenu().findItem(i);
          if (localMenuItem != null) {
            localNavigationView.setCheckedItem(localMenuItem);
          }
        }
      }
    }
  }

  private final boolean hasPermissions() {
    boolean granted = true;
    // Below API 23, permissions are granted at install, so this always reports true there. Any
    // result but PERMISSION_GRANTED fails the check.
    if (Build.VERSION.SDK_INT >= 23) {
      for (String permission : PERMISSIONS) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
      return granted;
    }
    return granted;
  }

  /**
   * Does nothing once all permissions are granted. If, on API 23 and up, any permission needs a
   * rationale, a dialog explains it and the system request is not issued from here; otherwise the
   * request goes out with PERMISSIONS_REQUEST_CODE.
   */
  private void requestPermissions() {
    int i = 0;
    if (!hasPermissions()) {
      for (String permission : PERMISSIONS) {
        // i works as a found flag: the first permission needing a rationale ends the loop.
        if (Build.VERSION.SDK_INT >= 23 ? ActivityCompat.shouldShowRequestPermissionRationale(this, permission) : false) {
          i = 1;
          break;
        }
      }
      if (i != 0) {
        // The OK button has no handler of its own, so every way of closing the dialog goes through
        // the dismiss listener set below.
        AlertDialog.Builder localDialogBuilder = new AlertDialog.Builder(this).setMessage(getString(R.string.permission_rationale)).setPositiveButton(android.R.string.ok, null);
        PermissionRationaleDismissListener localDismissListener = new PermissionRationaleDismissListener(this);
        localDialogBuilder.setOnDismissListener(localDismissListener);
        localDialogBuilder.show();
        return;
      }
      ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
      return;
    }
  }

  @Override
  public void onRequestPermissionsResult(int request, String[] paramArrayOfString, int[] paramArrayOfInt) {
    if (request == PERMISSIONS_REQUEST_CODE) {
      // Only the first result, fine location, is inspected. An empty result array, as from a
      // cancelled request, returns without finishing.
      if ((paramArrayOfInt.length <= 0) || (paramArrayOfInt[0] != PackageManager.PERMISSION_DENIED)) {
        return;
      }
      Toast.makeText(this, "Beacon Tools not granted required permissions", Toast.LENGTH_LONG).show();
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    Fragment localFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    // Leaving the beacon editor drops the GATT connection before the back press is handled; a
    // back press that only closes the drawer keeps it.
    if ((localFragment != null) && ((localFragment instanceof EditBeaconFragment))
        && !((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START)) {
      this.gattManager.disconnect();
    }
    // A back press with the drawer open only closes it; the fragment back stack is popped only
    // when the drawer is closed.
    DrawerLayout localDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    if (localDrawerLayout.isDrawerOpen(Gravity.START)) {
      localDrawerLayout.closeDrawer(Gravity.START);
    }
    else {
      super.onBackPressed();
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu) {
    getMenuInflater().inflate(R.menu.main, paramMenu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
    return super.onOptionsItemSelected(paramMenuItem);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Without a network only the error dialog shows: the receiver is not registered and
    // refreshState does not run, so nothing moves forward until a later resume finds a connection.
    if (!isNetworkAvailable()) {
      showNetworkError();
    }
    else {
      GattManager localGattServiceManager = this.gattManager;
      BroadcastReceiver localBroadcastReceiver = localGattServiceManager.receiver;
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("beacontools.services.ACTION_GATT_CONNECTED");
      localIntentFilter.addAction("beacontools.services.ACTION_GATT_DISCONNECTED");
      localIntentFilter.addAction("beacontools.services.ACTION_GATT_SERVICES_DISCOVERED");
      localIntentFilter.addAction("beacontools.services.ACTION_DATA_AVAILABLE");
      localIntentFilter.addAction("beacontools.services.ACTION_DATA_WRITTEN");
      // Registered in onResume and unregistered in onPause, so the GATT broadcasts reach the
      // manager's receiver only between those two calls.
      registerReceiver(localBroadcastReceiver, localIntentFilter);
      refreshState();
    }

  }

  public final boolean isNetworkAvailable() {
    NetworkInfo localNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
    // A network still connecting counts as available; a null active network means none.
    return (localNetworkInfo != null) && (localNetworkInfo.isConnectedOrConnecting());
  }

  @Override
  protected void onPause() {
    super.onPause();
    // onResume skips registration when the network is down, so this call can meet a receiver that
    // was never registered; the IllegalArgumentException that raises is logged and swallowed.
    try {
      unregisterReceiver(this.gattManager.receiver);
    } catch (IllegalArgumentException locale) {
      Log.e("BTMainActivity", "Received not yet registered during onPause", locale);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disconnects before unbinding, then sets the manager's service reference to null so later
    // calls through the manager see no service.
    GattManager localGattServiceManager = this.gattManager;
    localGattServiceManager.disconnect();
    unbindService(localGattServiceManager.connection);
    localGattServiceManager.service = null;
  }

  /**
   * Copies the map values into a new list in no fixed order, since ConcurrentHashMap iteration
   * order is unspecified; the list's contents no longer follow later map changes.
   */
  public final ArrayList<Beacon> getBeaconList() {
    ArrayList<Beacon> localArrayList = new ArrayList<>();
    for (Beacon beacon : this.beacons.values()) {
      localArrayList.add(beacon);
    }
    return localArrayList;
  }

  private final ArrayList<Project> getProjectList() {
    ArrayList<Project> localArrayList = new ArrayList<>();
    for (Project project : this.projects) {
      localArrayList.add(project);
    }
    return localArrayList;
  }

  @Override
  public final boolean onNavigationItemSelected(MenuItem menuItem) {
    DrawerLayout localDrawerLayout;
    int i = menuItem.getItemId();
    if (i == R.id.nav_projects) {
      ChooseProjectFragment chooseProjectFragment = ChooseProjectFragment.newInstance(getProjectList());
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, chooseProjectFragment).addToBackStack("BTMainActivity").commit();
    } else if (i == R.id.nav_scan) {
      if (this.projectIdView.getText().toString().isEmpty()) {
        showProjectChooser();
      } else {
        showScannedResults(0, true);
      }
    } else if (i == R.id.nav_beacons) {
      if (this.projectIdView.getText().toString().isEmpty()) {
        showProjectChooser();
      } else {
        BeaconListFragment beaconListFragment = BeaconListFragment.newInstance(getBeaconList());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, beaconListFragment).addToBackStack("BTMainActivity").commit();
      }
    } else if (i == R.id.nav_settings) {
      startActivity(new Intent(this, SettingsActivity.class));
    } else if (i == R.id.nav_coming_soon) {
      Toast.makeText(this, "Coming soon", Toast.LENGTH_SHORT).show();
    }
    localDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    if (localDrawerLayout != null) {
      localDrawerLayout.closeDrawer(Gravity.START);
    }
    return true;
  }

  /**
   * Packs a copy of the current results, the tab to show first and the refresh flag into the
   * fragment's arguments. commitAllowingStateLoss lets this run even after the activity's state is
   * saved, at the cost of the transaction being lost if that state is restored.
   */
  public final void showScannedResults(int paramInt, boolean paramBoolean) {
    ArrayList localArrayList = new ArrayList<>();
    for (BeaconScanResult result : this.scanResults.values()) {
      localArrayList.add(result);
    }
    ScannedResultsFragment localScannedResultsFragment = new ScannedResultsFragment();
    Bundle localBundle = new Bundle();
    localBundle.putParcelableArrayList("SCANNED_RESULTS", localArrayList);
    localBundle.putInt("INITIAL_TAB_INDEX", paramInt);
    localBundle.putBoolean("REFRESH_IF_EMPTY", paramBoolean);
    localScannedResultsFragment.setArguments(localBundle);
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, localScannedResultsFragment).addToBackStack("BTMainActivity").commitAllowingStateLoss();
  }

  /**
   * Opens the scan view without asking for a refresh; for example showScannedResults(1) shows tab
   * index 1 with REFRESH_IF_EMPTY false.
   */
  public final void showScannedResults(int paramInt) {
    showScannedResults(paramInt, false);
  }

  /**
   * If a chooser is already showing, it is updated in place with a fresh copy of projects and its
   * refresh spinner stopped, so no second chooser stacks up; otherwise a new chooser replaces the
   * container without joining the back stack, so back does not return to what it replaced.
   */
  public final void showProjectChooser() {
    Fragment localFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if ((localFragment != null) && ((localFragment instanceof ChooseProjectFragment))) {
      ChooseProjectFragment localChooseProjectFragment = (ChooseProjectFragment) localFragment;
      ArrayList<Project> localArrayList = getProjectList();
      localChooseProjectFragment.projects = (localArrayList);
      localChooseProjectFragment.adapter.setProjects(localChooseProjectFragment.projects);
      localChooseProjectFragment.adapter.notifyDataSetChanged();
      if (localChooseProjectFragment.swipeRefresh != null) {
        localChooseProjectFragment.swipeRefresh.setRefreshing(false);
      }
      DrawerLayout localDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
      if ((localDrawerLayout != null) && (localDrawerLayout.isDrawerOpen(Gravity.START))) {
        localDrawerLayout.closeDrawer(Gravity.START);
      }
    }
    else {
      ChooseProjectFragment localChooseProjectFragment = ChooseProjectFragment.newInstance(getProjectList());
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, localChooseProjectFragment).commitAllowingStateLoss();
    }
  }

  /**
   * The enable request and scanner creation test the adapter separately: when the adapter is
   * absent or off, the request is sent and null is returned. A scanner is built only around an
   * adapter that is already enabled.
   */
  private final BeaconScanner createScanner() {
    BeaconScanner beaconScanner = null;
    BluetoothAdapter bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
    if ((bluetoothAdapter == null) || (!bluetoothAdapter.isEnabled())) {
      startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_ENABLE_BT);
    }
    if ((bluetoothAdapter != null) && (bluetoothAdapter.isEnabled())) {
      beaconScanner = new BeaconScanner(bluetoothAdapter);
    } else {
      Log.e(TAG, "Can't enable Bluetooth, request to enable has been issued");
    }
    return beaconScanner;
  }

  /**
   * Account picker: an account different from the saved one is stored, the clients are rebuilt for
   * it, and cached results, beacons, projects, project id and namespace are cleared before the
   * chooser opens. Picking the same account again changes nothing, and cancelling ends the
   * activity only when no account is set.
   */
  @Override
  protected void onActivityResult(int REQUEST_CODE, int resultCode, Intent data) {

    super.onActivityResult(REQUEST_CODE, resultCode, data);
    String str1;
    if (REQUEST_CODE == REQUEST_CODE_ACCOUNT_PICKER) {
      if (resultCode == RESULT_OK) {
        this.accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        str1 = this.prefs.getString(PREF_ACCOUNT_NAME, "");
        if (!str1.equals(this.accountName)) {
          this.accountView.setText(this.accountName);
          android.content.SharedPreferences.Editor localEditor = this.prefs.edit();
          localEditor.putString(PREF_ACCOUNT_NAME, this.accountName);
          localEditor.apply();
          this.beaconApi = new BeaconApiClient(this, this.accountName, this.projectIdView.getText().toString());
          this.cloudClient = new CloudResourceClient(this, this.accountName);
          this.scanResults.clear();
          this.beacons.clear();
          this.projectIdView.setText("");
          this.projects.clear();
          this.projectNamespace = "";
          showProjectChooser();
        }
      } else if ((resultCode == RESULT_CANCELED) && ((this.accountName == null) || (this.accountName.isEmpty()))) {
        Toast.makeText(this, "You must select an account to use this app", Toast.LENGTH_LONG).show();
        finish();
      }
    } else if (REQUEST_CODE == REQUEST_CODE_ENABLE_BT) {
      // On success refreshState continues the chain past the Bluetooth step; a refusal only shows
      // a toast and leaves the scanner as it was.
      if (resultCode == RESULT_OK) {
        this.scanner = createScanner();
        refreshState();
      } else if (resultCode == RESULT_CANCELED) {
        Toast.makeText(this, "Please enable Bluetooth", Toast.LENGTH_SHORT).show();
      }
    } else if (REQUEST_CODE == PERMISSIONS_BACK_REQUEST_CODE) {
      // Re-runs the permission request, which does nothing if all permissions are now granted.
      requestPermissions();
    }

  }

  @Override
  public final void onProjectSelected(String paramString1, String paramString2) {
    if (!this.projectIdView.getText().toString().equals(paramString1)) {
      CountDownLatch localCountDownLatch = new CountDownLatch(1);
      ArrayList<String> localArrayList = new ArrayList<>();
      ListNamespacesCallback localListNamespacesCallback = new ListNamespacesCallback(localCountDownLatch, GSON, localArrayList);
      this.beaconApi = new BeaconApiClient(this, this.accountName, paramString1);
      beaconApi.listNamespaces(localListNamespacesCallback);
      new SaveProjectThread(this, localCountDownLatch, localArrayList, paramString1, paramString2).start();
    }
  }

  @Override
  public final void onRefreshRequested() {
    // projects is emptied before ListProjectsThread starts, and runAction's thread gets the same
    // latch with the chooser's tag and a false flag.
    projects.clear();
    CountDownLatch localCountDownLatch = new CountDownLatch(1);
    new ListProjectsThread(this, localCountDownLatch).start();
    runAction(localCountDownLatch, ChooseProjectFragment.TAG, false);
  }

  public final void pickAccount() {
    // The picker offers only accounts of type com.google, and with alwaysPromptForAccount false it
    // may return the sole matching account without prompting; the result arrives in
    // onActivityResult under REQUEST_CODE_ACCOUNT_PICKER.
    startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null), REQUEST_CODE_ACCOUNT_PICKER);
  }

  public final void registerBeacon(Beacon beacon, String str, List<Attachment> list) {
    // The beacon goes out as JSON limited to @Expose fields; the callback is given the activity,
    // the name string, the attachment list and the beacon.
    RegisterBeaconCallback localRegisterBeaconCallback = new RegisterBeaconCallback(this, str, list, beacon);
    this.beaconApi.registerBeacon(localRegisterBeaconCallback, GSON.toJson(beacon));
  }

  @Override
  public final void listBeacons() {
    // The map is emptied before ListBeaconsThread starts; this method itself never waits on the
    // latch.
    this.beacons.clear();
    CountDownLatch localCountDownLatch = new CountDownLatch(1);
    new ListBeaconsThread(this, localCountDownLatch).start();
  }

  @Override
  public final void loadAttachments(String beaconName) {
    // Same pairing as the namespace listing: the attachment callback and ShowAttachmentsThread
    // share a one-count latch and the list the callback is given.
    CountDownLatch localCountDownLatch = new CountDownLatch(1);
    ArrayList<Attachment> localArrayList = new ArrayList<>();
    ListAttachmentsCallback localListAttachmentsCallback = new ListAttachmentsCallback(localCountDownLatch, GSON, localArrayList);
    this.beaconApi.listAttachments(localListAttachmentsCallback, beaconName);
    new ShowAttachmentsThread(this, localCountDownLatch, localArrayList).start();
  }

  @Override
  public final void disconnectGatt() {
    this.gattManager.disconnect();
  }

  @Override
  public final void connectToBeacon(String deviceAddress) {
    // A null address does nothing. Otherwise the latch starts at 2 and both threads get it, so two
    // countDown calls are needed before anything awaiting it proceeds.
    if (deviceAddress != null) {
      CountDownLatch localCountDownLatch = new CountDownLatch(2);
      new ConnectBeaconThread(this, localCountDownLatch, deviceAddress).start();
      new EnableEidThread(this, localCountDownLatch).start();
    }
  }

  public final void showNetworkError() {
    new AlertDialog.Builder(this).setTitle("Could not detect network connection").setMessage("Please check you're connected to a WiFi or cellular network").setPositiveButton(android.R.string.ok, null).show();
  }

  @Override
  public final void registerNewBeacon(Beacon paramBeacon, List<Attachment> paramList, boolean eidRegister, boolean etlmRegister) {
    // Without EID the beacon is registered right away under its own name. With EID,
    // WriteEidConfigThread and EidRegistrationThread share a one-count latch, and the eTLM flag
    // goes only to the config writer.
    if (!eidRegister) {
      registerBeacon(paramBeacon, paramBeacon.beaconName, paramList);
    } else {
      CountDownLatch localCountDownLatch = new CountDownLatch(1);
      new WriteEidConfigThread(this, etlmRegister, localCountDownLatch).start();
      new EidRegistrationThread(this, localCountDownLatch, paramBeacon, paramList).start();
    }

  }

  @Override
  public final void updateBeacon(Beacon paramBeacon, String paramString, List<Attachment> paramList1, List<Attachment> paramList2) {
    // The latch count is the sizes of both attachment lists plus one; for example 2 and 3
    // attachments give 6. runAction's thread gets the same latch under the given fragment tag.
    int i = paramList1.size() + 1 + paramList2.size();
    CountDownLatch localCountDownLatch = new CountDownLatch(i);
    new UpdateBeaconThread(this, localCountDownLatch, paramBeacon, paramList1, paramList2).start();
    runAction(localCountDownLatch, paramString, false);
  }

  @Override
  public final void writeKey(byte[] paramArrayOfByte) {
    // WriteKeyThread and UnlockThread share a one-count latch; only the writer receives the key
    // bytes.
    CountDownLatch localCountDownLatch = new CountDownLatch(1);
    new WriteKeyThread(this, paramArrayOfByte, localCountDownLatch).start();
    new UnlockThread(this, localCountDownLatch).start();
  }

  public final void runAction(CountDownLatch paramCountDownLatch, String paramString, boolean paramBoolean) {
    // Starts EnableActionThread with the latch, the flag and the fragment tag; both callers in
    // this class pass false for the flag.
    new EnableActionThread(this, paramCountDownLatch, paramBoolean, paramString).start();
  }

  @Override
  public final void activateBeacon(String beaconName, String fragmentTag) {
    // The three status methods differ only in the status string handed to SetStatusCallback and in
    // which beaconApi call is made.
    SetStatusCallback localSetStatusCallback = new SetStatusCallback(this, beaconName, "ACTIVE", fragmentTag);
    this.beaconApi.activate(localSetStatusCallback, beaconName);
  }

  @Override
  public final void deactivateBeacon(String beaconName, String fragmentTag) {
    SetStatusCallback localSetStatusCallback = new SetStatusCallback(this, beaconName, "INACTIVE", fragmentTag);
    this.beaconApi.deactivate(localSetStatusCallback, beaconName);
  }

  @Override
  public final void decommissionBeacon(String beaconName, String fragmentTag) {
    SetStatusCallback localSetStatusCallback = new SetStatusCallback(this, beaconName, "DECOMMISSIONED", fragmentTag);
    this.beaconApi.decommission(localSetStatusCallback, beaconName);
  }

  @Override
  public final void startScanning(int paramInt) {
    // Old results are cleared first. With no scanner the listener gets an empty queue at once, so
    // callers still receive a completion. While a scan is running no new one starts and this
    // listener is dropped; otherwise a stop task holding this listener is posted 3000 ms ahead,
    // the scan starts with the shared filters and settings, and scanning is set only after
    // startScan.
    this.scanResults.clear();
    ScanResultListener localScanResultListener = new ScanResultListener(this, paramInt);
    if (this.scanner == null) {
      localScanResultListener.onScanComplete(new ConcurrentLinkedQueue<>());
    } else {
      BeaconScanner localBeaconScanner = this.scanner;
      if (!localBeaconScanner.scanning) {
        // A new callback for each scan, stored on the scanner before startScan receives it.
        localBeaconScanner.callback = new BeaconScanCallback();
        BeaconScanner.mainHandler.postDelayed(new ScanStopTask(localBeaconScanner, localScanResultListener), 3000L);
        localBeaconScanner.scanner.startScan(BeaconScanner.scanFilters, BeaconScanner.scanSettings, localBeaconScanner.callback);
        localBeaconScanner.scanning = true;
      }
    }
  }
}
