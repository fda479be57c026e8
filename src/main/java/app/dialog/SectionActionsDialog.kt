/*
 * Offers hide and remove actions for one section as options of ActionListDialog and forwards the
 * tapped one, with the stored section, to the target listener. The section is set through
 * setSection before the dialog is shown. It round-trips through the saved-instance bundle in a
 * HeavyState wrapper.
 */
package app.dialog

import io.veltedor.android.R

import android.os.Bundle
import app.chat.ui.OptionListAdapter.Option
import app.db.tables.SectionTable
import io.veltedor.android.dao.HeavyState

class SectionActionsDialog : ActionListDialog<SectionActionsDialog.SectionActionListener>() {
    /**
     * Nullable, so listeners receive null if no section was set or restored.
     */
    private var section: SectionTable? = null

    interface SectionActionListener {
        fun onSectionRemoved(section: SectionTable?)
        fun onSectionHidden(section: SectionTable?)
    }

    /**
     * Each callback reads the section when it runs, so a value restored after recreation is the
     * one passed on.
     */
    override fun buildActions(): List<Option> {
        return arrayListOf(
                createAction(0, R.string.hideSection) {
                    target.onSectionHidden(section)
                },
                createAction(0, R.string.removeSection) {
                    target.onSectionRemoved(section)
                }
        )
    }

    override fun getPreview(): String {
        return getString(R.string.sectionActions)
    }

    fun setSection(section: SectionTable) {
        this.section = section
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before super.onCreate, so the section is in place before the base class
        // continues its setup.
        if (savedInstanceState != null) {
            // Only the wrapper is asserted non-null; a saved null section comes back as null.
            section = savedInstanceState.getParcelable<HeavyState<SectionTable>>(KEY_SECTION)!!.value
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_SECTION, HeavyState(section))
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val KEY_SECTION = "io.veltedor.android.dialog.SectionActionsDialog.KEY_SECTION"
    }
}
