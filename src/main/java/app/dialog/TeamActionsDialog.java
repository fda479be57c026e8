/*
 * Shows a single action for a team, which passes the team to the target fragment's
 * TeamActionsListener. The team is set through setTeam, carried across recreation in a HeavyState,
 * and the target is checked when it is set.
 */
package app.dialog;

import io.veltedor.android.R;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.chat.ui.OptionListAdapter.Option;
import app.db.tables.TeamTable;
import io.veltedor.android.dao.HeavyState;

import java.util.ArrayList;
import java.util.List;

public class TeamActionsDialog extends ActionListDialog<TeamActionsDialog.TeamActionsListener> {

	private TeamTable team;

	////////////////////////////////////////////////////////////////////////
	// Dialog actions
	////////////////////////////////////////////////////////////////////////

	private void dispatchTeamAction() {
		// Passes the stored team on as it is; the listener decides what the action does.
		getTarget().onTeamAction(team);
	}

	////////////////////////////////////////////////////////////////////////
	// Override methods
	////////////////////////////////////////////////////////////////////////

	@Override
	protected List<Option> buildActions() {
		List<Option> actions = new ArrayList<Option>();
		// The single entry uses the delete icon with the team_action label.
		actions.add(createAction(R.drawable.ic_delete, R.string.team_action, () -> dispatchTeamAction()));
		return actions;
	}

	@Override
	protected String getPreview() {
		// Needs a team set through setTeam or restored from saved state.
		return team.teamName;
	}

	////////////////////////////////////////////////////////////////////////
	// Initializers
	////////////////////////////////////////////////////////////////////////

	public void setTeam(TeamTable team) {
		this.team = team;
	}

	////////////////////////////////////////////////////////////////////////
	// Hooks
	////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The team is restored before super.onCreate, so it is in place before any base-class
		// setup runs.
		if(savedInstanceState != null)
			team = ((HeavyState<TeamTable>)savedInstanceState.getParcelable(KEY_TEAM)).getValue();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under KEY_TEAM, the key onCreate reads it back from.
		outState.putParcelable(KEY_TEAM, new HeavyState<TeamTable>(team));
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void setTargetFragment(Fragment fragment, int requestCode) {
		// Checked when the target is set, so a wrong host fails at once instead of when the action
		// is dispatched.
		if(!(fragment instanceof TeamActionsListener))
			throw new IllegalStateException("Fragment not listener");
		
		super.setTargetFragment(fragment, requestCode);
	}
	
	////////////////////////////////////////////////////////////////////////
	// Listener
	////////////////////////////////////////////////////////////////////////
	
	/** Interface for listening for team menu events. */
	public static interface TeamActionsListener {
		/** Callback when team action is selected. */
		public void onTeamAction(TeamTable team);
	}
	
	////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////
	
	/** Key for storing team in bundle. */
	private static final String KEY_TEAM = "io.veltedor.android.dialog.TeamActionsDialog.KEY_TEAM";
}
