/*
 * Binds the project's registered beacons to RecyclerView rows, one item_beacon row per beacon.
 * RowHolder is shared with the scan results list: it fills in the type, id and detail text, and on
 * a tap asks whichever adapter owns it to open the editor for the tapped position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.location.beacon.beacontools.model.Beacon;

import java.util.ArrayList;

/**
 * Rows of the beacon list: type, id and status of each beacon. A tap opens the beacon's editor.
 */
public final class BeaconListAdapter extends RecyclerView.Adapter<BeaconListAdapter.RowHolder> {
  private final BeaconListFragment fragment;
  private ArrayList<Beacon> beacons = new ArrayList<>();

  BeaconListAdapter(BeaconListFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Only swaps the reference; rows already on screen change only after the RecyclerView is
   * notified. The list must not be null, since getItemCount calls size on it.
   */
  public final void setBeacons(ArrayList<Beacon> beacons) {
    this.beacons = beacons;
  }

  @Override
  public final int getItemCount() {
    return beacons.size();
  }

  @Override
  public final RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beacon, parent, false);
    return new RowHolder(row, this);
  }

  @Override
  public final void onBindViewHolder(RowHolder holder, int position) {
    Beacon beacon = beacons.get(position);
    // The beacon's status text fills the detail line.
    holder.bind(beacon, beacon.status);
  }

  /**
   * One beacon row, shared with the scan screen. Its owner opens the editor for a tapped row.
   */
  static final class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final RecyclerView.Adapter owner;
    private final TextView typeView;
    private final TextView idView;
    private final TextView detailView;

    RowHolder(View itemView, RecyclerView.Adapter owner) {
      super(itemView);
      this.owner = owner;
      itemView.setOnClickListener(this);
      typeView = (TextView) itemView.findViewById(R.id.beacon_type);
      idView = (TextView) itemView.findViewById(R.id.beacon_id);
      detailView = (TextView) itemView.findViewById(R.id.beacon_detail);
    }

    final void bind(Beacon beacon, String detail) {
      typeView.setText(beacon.advertisedId.getTypeName());
      // trim drops the joining space when one part is empty; for example, namespace "" and
      // instance "abc" show as "abc".
      idView.setText((beacon.advertisedId.getPrettyNamespace() + " "
          + beacon.advertisedId.getPrettyInstance()).trim());
      detailView.setText(detail);
    }

    @Override
    public final void onClick(View view) {
      int position = getAdapterPosition();
      // NO_POSITION comes while the row is being removed or a layout is pending, and the tap is
      // then ignored.
      if (position == RecyclerView.NO_POSITION) {
        return;
      }
      if (owner instanceof BeaconListAdapter) {
        BeaconListAdapter adapter = (BeaconListAdapter) owner;
        // The beacon list passes no device address, so the editor gets only the beacon.
        adapter.fragment.openEditor(adapter.beacons.get(position), null);
      } else {
        ((ScannedResultsFragment.ResultAdapter) owner).openEditor(position);
      }
    }
  }
}
