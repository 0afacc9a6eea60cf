/*
 * Shows the current project's beacons in a swipe-refresh list, filled from the beacons passed to
 * newInstance. A refresh, whether from a swipe or from onResume with an empty list, turns the
 * spinner on and asks the host's listBeacons for fresh data. Tapping a row replaces this fragment
 * with the beacon's editor and puts this list on the back stack.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.location.beacon.beacontools.model.Beacon;

import java.util.ArrayList;

/**
 * The current project's registered beacons, with pull to refresh. The host context must implement
 * BeaconManagementListener; its listBeacons fetches the beacons and refreshes this list.
 */
public class BeaconListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
  public static final String TAG = BeaconListFragment.class.getSimpleName();
  private static final String ARG_BEACONS = "ARG_BEACONS";

  public ArrayList<Beacon> beacons;
  public BeaconListAdapter adapter;
  public SwipeRefreshLayout refreshLayout;
  private BeaconManagementListener listener;

  public static BeaconListFragment newInstance(ArrayList<Beacon> beacons) {
    BeaconListFragment fragment = new BeaconListFragment();
    Bundle args = new Bundle();
    // Kept in the arguments so the list survives fragment recreation; onCreate reads it back from
    // there.
    args.putParcelableArrayList(ARG_BEACONS, beacons);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments are read without a check, so the fragment must be created through newInstance.
    beacons = getArguments().getParcelableArrayList(ARG_BEACONS);
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the host does not implement BeaconManagementListener.
    listener = (BeaconManagementListener) context;
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    // Cleared so that the detached fragment holds no reference to the old activity.
    listener = null;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getActivity().setTitle(R.string.beacon_list_title);
    View view = inflater.inflate(R.layout.fragment_beacon_list, container, false);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
    refreshLayout.setOnRefreshListener(this);
    adapter = new BeaconListAdapter(this);
    adapter.setBeacons(beacons);
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.beacon_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    return view;
  }

  @Override
  public final void onResume() {
    super.onResume();
    // An empty list is fetched at once; RefreshBeaconsRunnable then fills this fragment.
    if (beacons.isEmpty()) {
      onRefresh();
    }
  }

  @Override
  public final void onRefresh() {
    // The spinner is turned on here because onResume calls this without a swipe;
    // SwipeRefreshLayout keeps spinning until it is told to stop.
    refreshLayout.setRefreshing(true);
    listener.listBeacons();
  }

  /**
   * Opens the editor for the beacon; Back returns to this list.
   */
  final void openEditor(Beacon beacon, String deviceAddress) {
    // TAG is given to the editor and also names the back-stack entry, so Back pops the editor and
    // shows this list again.
    getFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, EditBeaconFragment.newInstance(beacon, deviceAddress, TAG))
        .addToBackStack(TAG)
        .commit();
  }
}
