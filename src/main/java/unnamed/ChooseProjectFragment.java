/*
 * Lists the caller's projects and lets the user pick one or request a refresh, reporting both to
 * the host activity, which must implement ChooseProjectFragmentListener. onCreate reads the
 * project list from the arguments and creates a Handler; onCreateView wires a SwipeRefreshLayout,
 * a ProjectAdapter and an add button. A swipe makes RefreshListener post notifyRunnable on that
 * handler, which then calls onRefreshRequested, while row taps in ProjectViewHolder call
 * onProjectSelected. ProjectAdapter reads the projects field directly rather than keeping its own
 * copy.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.apps.location.beacon.beacontools.model.Project;

import java.util.ArrayList;

public class ChooseProjectFragment extends Fragment {
  public static final String TAG = ChooseProjectFragment.class.getSimpleName();
  private static final String ARG_PROJECTS = "ARG_PROJECTS";

  public ProjectAdapter adapter;
  public ArrayList<Project> projects;

  Handler handler;
  ChooseProjectFragmentListener listener;
  public SwipeRefreshLayout swipeRefresh;

  /**
   * Both are created once per fragment and reused, so onPause can remove the same notifyRunnable
   * instance that RefreshListener posts.
   */
  SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshListener(this);
  Runnable notifyRunnable = new NotifyListenerRunnable(this);

  public static ChooseProjectFragment newInstance(ArrayList<Project> existingProjects) {
    ChooseProjectFragment fragment = new ChooseProjectFragment();
    Bundle args = new Bundle();
    args.putParcelableArrayList(ARG_PROJECTS, existingProjects);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    projects = getArguments().getParcelableArrayList(ARG_PROJECTS);
    handler = new Handler();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getActivity().setTitle(R.string.choose_project_title);
    setHasOptionsMenu(true);
    View view = inflater.inflate(R.layout.fragment_choose_project, container, false);

    swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
    swipeRefresh.setOnRefreshListener(refreshListener);

    adapter = new ProjectAdapter(this);
    adapter.setProjects(projects);

    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.project_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);

    Button addProject = (Button) view.findViewById(R.id.add_project_button);
    addProject.setOnClickListener(new AddProjectClickListener(this));
    return view;
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Clearing after the super call leaves this screen with no options menu items, whatever
    // earlier screens added.
    menu.clear();
  }

  @Override
  public final void onPause() {
    // Drops a refresh request still queued on the handler, so the listener is not called after the
    // fragment leaves the foreground, and hides the spinner.
    handler.removeCallbacks(notifyRunnable);
    swipeRefresh.setRefreshing(false);
    super.onPause();
  }

  @Override
  public final void onResume() {
    // An empty list starts a refresh by itself; posting to the view runs ShowRefreshRunnable later
    // on the UI thread, which shows the spinner and follows the same path as a swipe.
    if (projects.isEmpty()) {
      swipeRefresh.post(new ShowRefreshRunnable(this));
    }
    super.onResume();
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // Failing at attach makes a host without the listener interface show up at once instead of at
    // the first tap.
    if (context instanceof ChooseProjectFragmentListener) {
      listener = (ChooseProjectFragmentListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement ChooseProjectFragmentListener");
    }
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    // Cleared so NotifyListenerRunnable's null check skips the callback once the fragment is
    // detached.
    listener = null;
  }
}
