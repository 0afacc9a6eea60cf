/*
 * Holds one project row's views and reports a tap to the ChooseProjectFragment's listener. onClick
 * passes the id and number as currently shown in the row's text views rather than from a Project
 * object. The listener must be non-null, which holds while the fragment is attached.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

final class ProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  private ChooseProjectFragment fragment;
  View dividerView;
  TextView projectIdView;
  TextView projectNumberView;
  
  public ProjectViewHolder(ChooseProjectFragment chooseProjectFragment, View itemView) {
    super(itemView);
    this.fragment = chooseProjectFragment;

    itemView.setOnClickListener(this);
    this.projectIdView = (TextView) itemView.findViewById(R.id.project_id);
    this.projectNumberView = (TextView) itemView.findViewById(R.id.project_number);
    this.dividerView = itemView.findViewById(R.id.divider);
  }

  @Override
  public final void onClick(View view) {
    fragment.listener.onProjectSelected(projectIdView.getText().toString(),
        projectNumberView.getText().toString());
  }
}
