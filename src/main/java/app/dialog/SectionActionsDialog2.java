/*
 * Builds the action list for a section, with archive, edit and delete each offered depending on
 * the section's subtype string. Each choice passes the section to the matching method of the
 * target's SectionActionsListener. The section is set through setSection, saved in a HeavyState
 * and restored in onCreate, where the current account's component also injects AppSettings.
 */
package app.dialog;

import io.veltedor.android.R;

import android.os.Bundle;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.HeavyState;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.chat.ui.OptionListAdapter.Option;
import app.db.tables.SectionTable;
import app.core.AppSettings;

public class SectionActionsDialog2 extends ActionListDialog<SectionActionsDialog2.SectionActionsListener> {

	/**
	 * Injected in onCreate from the current account's component.
	 */
	@Inject AppSettings currentUser;
	
	private SectionTable section;

	////////////////////////////////////////////////////////////////////////
	// Behavior
	////////////////////////////////////////////////////////////////////////
	
	private static boolean isStandardSection(AppSettings currentUser, SectionTable section) {
		// True for the default, user and archived subtypes in both the section and my_section
		// namespaces; any other string gives false. A null subtype throws here, since a switch on
		// a null String does.
		switch(section.mkSectionSubtype) {
		case "urn:veltedor:section:mk_section_subtype:default":
		case "urn:veltedor:section:mk_section_subtype:user":
		case "urn:veltedor:section:mk_section_subtype:archived":
		case "urn:veltedor:my_section:mk_section_subtype:default":
		case "urn:veltedor:my_section:mk_section_subtype:user":
		case "urn:veltedor:my_section:mk_section_subtype:archived":
			return true;
		default:
			return false;
		}
	}

	private static boolean isArchivedSection(SectionTable section) {
		// Matches only the archived subtype in either namespace; equals is called on the subtype,
		// so it must not be null.
		return 	section.mkSectionSubtype.equals("urn:veltedor:section:mk_section_subtype:archived") ||
				section.mkSectionSubtype.equals("urn:veltedor:my_section:mk_section_subtype:archived");
	}

	////////////////////////////////////////////////////////////////////////
	// Dialog actions
	////////////////////////////////////////////////////////////////////////

	private void archiveSection() {
		// Passes the stored section on as it is; the listener decides what archiving does.
		getTarget().onSectionArchived(section);
	}

	private void editSection() {
		getTarget().onSectionEdited(section);
	}

	private void deleteSection() {
		getTarget().onSectionDeleted(section);
	}

	////////////////////////////////////////////////////////////////////////
	// Override methods
	////////////////////////////////////////////////////////////////////////

	@Override
	protected List<Option> buildActions() {
		List<Option> actions = new ArrayList<Option>();
		// Archive and delete need a standard subtype, and edit needs only a non-archived one. An
		// archived subtype gives archive and delete, a default or user subtype gives all three in
		// the order archive, edit, delete, and any other subtype gives only edit.
		if(isStandardSection(currentUser, section))
			actions.add(createAction(R.drawable.ic_archive, R.string.archive_section, () -> archiveSection()));
		if(!isArchivedSection(section))
			actions.add(createAction(R.drawable.ic_edit, R.string.edit_section, () -> editSection()));
		if(isStandardSection(currentUser, section))
			actions.add(createAction(R.drawable.ic_delete, R.string.delete_section, () -> deleteSection()));
		return actions;
	}

	@Override
	protected String getPreview() {
		// With no section, the base class's preview is used instead.
		if (section != null) {
			return section.sectionName;
		} else {
			return super.getPreview();
		}
	}

	////////////////////////////////////////////////////////////////////////
	// Initializers
	////////////////////////////////////////////////////////////////////////

	public void setSection(SectionTable section) {
		this.section = section;
	}

	////////////////////////////////////////////////////////////////////////
	// Hooks
	////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The section is restored and the dependencies injected before super.onCreate, so both are
		// ready before any base-class setup.
		if(savedInstanceState != null)
			section = ((HeavyState<SectionTable>)savedInstanceState.getParcelable(KEY_SECTION)).getValue();
			
		VeltedorApplication veltedorApplication = (VeltedorApplication) getActivity().getApplication();
		// The injector comes from the current account, so the settings belong to whichever account
		// is active when the dialog is created.
		veltedorApplication.getCurrentAccount().getAppComponent().inject(this);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under KEY_SECTION, the key onCreate reads it back from.
		outState.putParcelable(KEY_SECTION, new HeavyState<SectionTable>(section));
		super.onSaveInstanceState(outState);
	}
	
	////////////////////////////////////////////////////////////////////////
	// Listener
	////////////////////////////////////////////////////////////////////////
	
	/** Interface for listening for section menu events. */
	public static interface SectionActionsListener {
		/** Callback when section is edited. */
		public void onSectionEdited(SectionTable section);
		/** Callback when section is archived. */
		public void onSectionArchived(SectionTable section);
		/** Callback when section is deleted. */
		public void onSectionDeleted(SectionTable section);
	}
	
	////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////
	
	/** Key for storing section in bundle. */
	private static final String KEY_SECTION = "io.veltedor.android.dialog.SectionActionsDialog.KEY_SECTION";
}
