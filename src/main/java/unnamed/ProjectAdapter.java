/*
 * Binds ChooseProjectFragment's project list to RecyclerView rows built from item_project and held
 * by ProjectViewHolder. The adapter keeps no list of its own: the count and each row are read from
 * fragment.projects every time, so setProjects replaces that field and then notifies the view.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.location.beacon.beacontools.model.Project;

import java.util.ArrayList;

public final class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ChooseProjectFragment fragment;

	@Override
	public final int getItemCount() {
		return fragment.projects.size();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View itemView = inflater.inflate(R.layout.item_project, parent, false);
		// The holder gets the fragment so that a tap on the row can reach the fragment's listener.
		return new ProjectViewHolder(fragment, itemView);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
		Project project = fragment.projects.get(position);

		viewHolder.projectIdView.setText(project.projectId);
		viewHolder.projectNumberView.setText(project.projectNumber);

		// No divider below the last row
		if (position == getItemCount() - 1) {
			viewHolder.dividerView.setVisibility(View.GONE);
		} else {
			// Recycled holders may come from a former last row, so visibility is set back
			// explicitly here.
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}
	}

	public ProjectAdapter(ChooseProjectFragment chooseProjectFragment) {
		this.fragment = chooseProjectFragment;
  }

	/**
	 * The list must be non-null, since getItemCount calls size() on it. notifyDataSetChanged is
	 * called after the swap.
	 */
	public final void setProjects(ArrayList<Project> projects) {
		this.fragment.projects = projects;
		notifyDataSetChanged();
	}
}
