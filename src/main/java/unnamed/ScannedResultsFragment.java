/*
 * Shows the beacon scan results passed in through the fragment arguments and asks the host
 * activity to scan again. onCreate reads the arguments and onAttach keeps the host as the scan
 * listener. onCreateView builds the tabs, the swipe-refresh spinner and the list, then fills the
 * list for the starting tab. Selecting a tab refilters the same results list into the adapter, and
 * tapping a row replaces this screen with the beacon editor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;

import java.util.ArrayList;

/**
 * The scan screen: the last scan's results in two tabs, 0 unregistered and 1 registered. Pull to
 * refresh, and opening it empty with REFRESH_IF_EMPTY, scan again from the current tab. The host
 * context must implement ScanActionListener.
 */
public class ScannedResultsFragment extends Fragment
    implements SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {
  public static final String TAG = ScannedResultsFragment.class.getSimpleName();

  ArrayList<BeaconScanResult> results;
  int currentTab;
  private boolean refreshIfEmpty;
  private ScanActionListener listener;
  SwipeRefreshLayout refreshLayout;
  final ResultAdapter adapter = new ResultAdapter();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // showTab and onResume use results with no null check, so the arguments must carry
    // SCANNED_RESULTS.
    results = args.getParcelableArrayList("SCANNED_RESULTS");
    // getInt gives 0 when the key is absent, so the unregistered tab is the default.
    currentTab = args.getInt("INITIAL_TAB_INDEX");
    // getBoolean gives false when the key is absent, so no automatic scan happens unless it is
    // asked for.
    refreshIfEmpty = args.getBoolean("REFRESH_IF_EMPTY");
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException when the host does not implement ScanActionListener.
    listener = (ScanActionListener) context;
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    // Cleared so the fragment holds no reference to the activity once detached.
    listener = null;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getActivity().setTitle(R.string.scan_title);
    View view = inflater.inflate(R.layout.fragment_scanned_results, container, false);
    TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
    // The second argument selects the tab, so only the tab matching currentTab starts selected;
    // with currentTab 1, "registered" is selected.
    tabs.addTab(tabs.newTab().setText(R.string.tab_unregistered), currentTab == 0);
    tabs.addTab(tabs.newTab().setText(R.string.tab_registered), currentTab == 1);
    tabs.addOnTabSelectedListener(this);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
    refreshLayout.setOnRefreshListener(this);
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.beacon_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    adapter.showTab(currentTab);
    return view;
  }

  @Override
  public final void onResume() {
    super.onResume();
    // refreshIfEmpty is never cleared, so every resume with an empty list starts another scan.
    if (refreshIfEmpty && results.isEmpty()) {
      onRefresh();
    }
  }

  @Override
  public final void onRefresh() {
    // A swipe already shows the spinner, but a refresh started from onResume needs it set here.
    refreshLayout.setRefreshing(true);
    // The scan is told which tab is showing, for example 1 while registered beacons are listed.
    listener.startScanning(currentTab);
  }

  @Override
  public final void onTabSelected(TabLayout.Tab tab) {
    currentTab = tab.getPosition();
    adapter.showTab(currentTab);
  }

  @Override
  public final void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public final void onTabReselected(TabLayout.Tab tab) {
  }

  /**
   * The results of the current tab: unregistered beacons on tab 0, registered ones on tab 1.
   */
  final class ResultAdapter extends RecyclerView.Adapter<BeaconListAdapter.RowHolder> {
    /**
     * Holds the rows of one tab, while results keeps the full scan.
     */
    final ArrayList<BeaconScanResult> shown = new ArrayList<>();

    final void showTab(int tab) {
      shown.clear();
      for (BeaconScanResult result : results) {
        // Tab 1 keeps beacons whose isRegistered() is true, and any other tab keeps the rest; a
        // value of 2 would therefore list unregistered beacons.
        if (result.beacon.isRegistered() == (tab == 1)) {
          shown.add(result);
        }
      }
      // A full refresh, because switching tabs can change every row.
      notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
      return shown.size();
    }

    @Override
    public final BeaconListAdapter.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beacon, parent, false);
      return new BeaconListAdapter.RowHolder(row, this);
    }

    @Override
    public final void onBindViewHolder(BeaconListAdapter.RowHolder holder, int position) {
      BeaconScanResult result = shown.get(position);
      // The second line reads like "00:11:22:33:44:55  -70 dBm", with two spaces between address
      // and signal.
      holder.bind(result.beacon, result.deviceAddress + "  " + result.rssi + " dBm");
    }

    /**
     * Opens the editor for the tapped result; Back returns to the scan screen.
     */
    final void openEditor(int position) {
      // Position indexes the filtered list, not results.
      BeaconScanResult result = shown.get(position);
      getFragmentManager().beginTransaction()
          .replace(R.id.fragment_container,
              EditBeaconFragment.newInstance(result.beacon, result.deviceAddress, TAG))
          .addToBackStack(TAG)
          .commit();
    }
  }
}
