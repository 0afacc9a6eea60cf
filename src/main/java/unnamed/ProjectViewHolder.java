package unnamed;

import android.view.View;
import android.widget.TextView;

final class ProjectViewHolder extends aad implements View.OnClickListener {
  private ChooseProjectFragment fragment;
  View dividerView;
  TextView projectIdView;
  TextView projectNumberView;
  
  public ProjectViewHolder(ChooseProjectFragment chooseProjectFragment, View itemView) {
    super(itemView);
    this.fragment = chooseProjectFragment;

    itemView.setOnClickListener(this);
    this.projectIdView = (TextView) a.findViewById(R.id.project_id);
    this.projectNumberView = (TextView) a.findViewById(R.id.project_number);
    this.dividerView = a.findViewById(R.id.divider);
  }

  @Override
  public final void onClick(View view) {
    fragment.listener.onProjectSelected(projectIdView.getText().toString(),
        projectNumberView.getText().toString());
  }
}
