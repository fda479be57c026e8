/*
 * Shows the mute options for one conversation and applies the chosen one through the conversation
 * repository. The conversation must be passed to setConversation before the dialog is shown. After
 * recreation, onCreate restores it from the bundle that onSaveInstanceState filled, wrapped in
 * HeavyState. onCreateDialog computes every target time once from a single DateTime.now(), shows
 * the times as relative text and wires each option row to setSnoozeAndAlertLevel. That method
 * picks the repository call from the snooze code and then dismisses the dialog.
 */
package app.dialog

import io.veltedor.android.R

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import analytics.Analytics
import app.files.ConversationUtils
import app.logging.Log2
import io.veltedor.android.dao.ConversationInfo
import io.veltedor.android.dao.HeavyState
import org.joda.time.DateTime

class MuteDialog : BaseDialogFragment() {
    /**
     * Lateinit, so reading it before setConversation or a restore throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var conversation: ConversationInfo

    fun setConversation(conversation: ConversationInfo) {
        this.conversation = conversation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Both !! assert that a saved bundle holds a wrapper with a non-null conversation; a
            // missing key or a null value throws here.
            conversation = savedInstanceState.getParcelable<HeavyState<ConversationInfo>>(KEY_CONVERSATION)!!.value!!
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        Log2.log("onCreateDialog() %s", savedInstanceState)
        val builder = AlertDialog.Builder(requireActivity())
        val view = View.inflate(activity, R.layout.dialog_mute,
                null)

        val oneHourTimeText = view.findViewById<TextView>(R.id.hiddenOptionTime)
        val tomorrowTimeText = view.findViewById<TextView>(R.id.oneHourTime)
        val nextWeekTimeText = view.findViewById<TextView>(R.id.tomorrowTime)
        val untilTime = view.findViewById<TextView>(R.id.nextWeekTime)


        // Every target is derived from this one instant, so the shown labels and the click actions
        // refer to the same moments.
        val now: DateTime = DateTime.now()
        val oneHour = now.plusMinutes(1)

        val tommorow = now.plusHours(1)
        // The next day at 09:15:00; for example, now Tuesday 22:40 gives Wednesday 09:15:00.
        val nextWeek = now.plusDays(1).withHourOfDay(9).withMinuteOfHour(15).withSecondOfMinute(0)
        // One week ahead, then moved to Monday (Joda day 1) of that week at 09:15:00; for example,
        // now Wednesday the 10th gives Monday the 15th.
        val untilTimeObj = now.plusWeeks(1).withDayOfWeek(1).withHourOfDay(9).withMinuteOfHour(15).withSecondOfMinute(0)

        // Times are passed as epoch seconds, the same unit that setSnoozeAndAlertLevel receives.
        oneHourTimeText.text = ConversationUtils.formatRelativeTime(requireActivity(), oneHour.millis / 1000)
        tomorrowTimeText.text = ConversationUtils.formatRelativeTime(activity, tommorow.millis / 1000)
        nextWeekTimeText.text = ConversationUtils.formatRelativeTime(activity, nextWeek.millis / 1000)
        untilTime.text = ConversationUtils.formatRelativeTime(activity, untilTimeObj.millis / 1000)


        val oneMin = view.findViewById<View>(R.id.hiddenOption)
        val oneHourItem = view.findViewById<View>(R.id.oneHourOption)
        val tomorrowItem = view.findViewById<View>(R.id.tomorrowOption)
        val nextWeekItem = view.findViewById<View>(R.id.nextWeekOption)
        val untilUnmuted = view.findViewById<View>(R.id.untilReadOption)
        val untilRead = view.findViewById<View>(R.id.untilUnmutedOption)


        // The row is hidden, so its one-minute action cannot be reached by a tap.
        oneMin!!.visibility = View.GONE

        oneMin.setOnClickListener({ v: View? -> setSnoozeAndAlertLevel(oneHour.millis / 1000) })
        oneHourItem.setOnClickListener({ v: View? ->
            Analytics.trackEvent("Mute popup", "Mute", "one hour")
            setSnoozeAndAlertLevel(tommorow.millis / 1000)
        })
        tomorrowItem.setOnClickListener({ v: View? ->
            setSnoozeAndAlertLevel(nextWeek.millis / 1000)
            Analytics.trackEvent("Mute popup", "Mute", "tomorrow")
        })
        nextWeekItem.setOnClickListener({ v: View? ->
            setSnoozeAndAlertLevel(untilTimeObj.millis / 1000)
            Analytics.trackEvent("Mute popup", "Mute", "next week")
        })
        // This row sends code -2 and the next row sends -1; setSnoozeAndAlertLevel maps -2 to
        // muteUntilRead and -1 to mute.
        untilUnmuted.setOnClickListener({ v: View? ->
            setSnoozeAndAlertLevel((-2).toLong())
            Analytics.trackEvent("Mute popup", "Mute", "until read")
        })
        untilRead.setOnClickListener({ v: View? ->
            setSnoozeAndAlertLevel((-1).toLong())
            Analytics.trackEvent("Mute popup", "Mute", "until unmuted")
        })


        builder.setView(view)

        return builder.create()
    }

    // 0 unmutes, -1 mutes until unmuted, -2 mutes until read; any other value is an absolute time in seconds
    private fun setSnoozeAndAlertLevel(snooze: Long) {
        Log2.log("setSnoozeAndAlertLevel(): %d", snooze)

        if (snooze == 0L) {
            repository.getConversationRepo().unmute(conversation)
        } else if (snooze == -1L) {
            repository.getConversationRepo().mute(conversation)
        } else if (snooze == -2L) {
            repository.getConversationRepo().muteUntilRead(conversation)
        } else {
            // Passes the seconds left until the absolute target. For example, a target 3600 s
            // after the dialog opened, tapped 60 s later, passes about 3540.
            repository.getConversationRepo().muteUntil(conversation, snooze - DateTime.now().millis / 1000)
        }

        // Every branch reaches this line, so one tap applies exactly one choice and closes the
        // dialog.
        dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved here so that onCreate can rebuild the conversation after the fragment is
        // recreated.
        outState.putParcelable(KEY_CONVERSATION, HeavyState(conversation))
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val KEY_CONVERSATION = "io.veltedor.android.dialog.MuteDialog.KEY_CONVERSATION"
    }
}
