/*
 * Lets the user pick members for a new conversation and asks the sync manager to create it. The
 * picker is an AddMembersFragment in the activity's container. Done reads its selection and splits
 * it into team ids, phone contacts and other contacts. It then either calls createConversation at
 * once or first opens ChooseConvoModeActivity with request code 1, whose result comes back through
 * onActivityResult and reads the fragment's selection again. createConversation may refuse with a
 * dialog or look up an existing dialog for a single contact, and on success returns the
 * conversation id as this activity's result.
 */
package io.veltedor.android.activity

import io.veltedor.android.R

import app.chat.ui.AddMembersAdapter
import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import app.chat.RequestHandler
import app.conversation.AddMembersFragment
import app.dialog.VeltedorAlertDialog
import io.veltedor.android.dao.ConversationInfo
class PickNewConvMembersActivity() : BaseVeltedorActivity() {

    /**
     * Set in onCreate, either newly made or found by tag after recreation; the !! uses elsewhere
     * rely on that having happened first.
     */
    private var addMembersFragment: AddMembersFragment? = null

    override fun isHomeEnabled(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 matches the ChooseConvoModeActivity launch in submitSelectedMembers; a
        // cancelled or data-less result does nothing, so the picker stays open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                // The selection is read from the fragment again, not from the result; only the
                // conversation type comes from data.
                val selectedItems = addMembersFragment!!.selectedMembers!!

                val ids = selectedItems.mapNotNull { item -> item.team?.teamId }
                // Phone contacts (and typed addresses) supply their email, looked up on the
                // server. Every other contact type supplies its account id.
                val (phoneContacts, otherContacts) = selectedItems.asSequence()
                        .map { it.contact }
                        .partition { it.mkAccountStatus == "io.veltedor.android.dao.PhoneContact" }

                createConversation(
                        phoneContacts.map { it.email },
                        otherContacts.map { it.accountId },
                        ids,
                        ChooseConvoModeActivity.getConversationType(data)
                )
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        // The fragment manager restores the fragment after recreation, so it is added only on a
        // fresh start and otherwise found by the same tag; adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            addMembersFragment = AddMembersFragment()

            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragmentContainer, addMembersFragment!!, "veltedor.android.AddMembersFragment")
            transaction.commit()
        } else {
            addMembersFragment = supportFragmentManager.findFragmentByTag("veltedor.android.AddMembersFragment") as AddMembersFragment?
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.add_members_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.menuDone -> {
                val selectedItems = addMembersFragment!!.selectedMembers
                submitSelectedMembers(selectedItems)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.pickMembersTitle))
    }

    private fun createConversation(
            contacts: List<String>,
            emails: List<String>,
            team: List<String>,
            topic: String?) {

        // True for two or more people in total or for any team; for example, one phone contact
        // plus one other contact gives 1 + 1 = 2. Only then is the account level checked.
        val convAlreadyExist = contacts.size + emails.size >= 2 || !team.isEmpty()

        if (convAlreadyExist) {
            // Without a self contact the level falls back to -1, which passes the check below.
            val accountLevel = currentAccount.labelCache.selfContact?.level ?: -1L

            // accounts from level 3 up may not create group conversations
            if (accountLevel >= 3L) {
                VeltedorAlertDialog.builder(this@PickNewConvMembersActivity)
                        .setTitleRes(R.string.cantCreateConvTitle)
                        .setMessageRes(R.string.cantCreateConvMessage)
                        .setButtonRes(R.string.okButton)
                        .build().show(supportFragmentManager, "veltedor.android.CantCreateConvDialog")
                return
            }
        }

        // A lone contact with no phone contacts or teams goes to findDialog instead of creating a
        // conversation.
        val tryMerge = contacts.isEmpty() && team.isEmpty() && emails.size == 1

        val onComplete = object : RequestHandler.ConversationListener {
            // Hides progress. A non-empty id is returned under the EXTRA_CONVERSATION_ID key and
            // the screen closes; otherwise the cause, if any, is shown and the picker stays open.
            override fun onConversation(conversationId: String, conversation: ConversationInfo?, cause: String?) {
                logger.log("onConversationCreated(): " + conversationId)
                setProgressVisible(false)
                if (!TextUtils.isEmpty(conversationId)) {
                    logger.log("conversation after create: " + conversationId)
                    val intent = Intent()
                    intent.putExtra("io.veltedor.android.activity.PickNewConvMembersActivity.EXTRA_CONVERSATION_ID", conversationId)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else if (!TextUtils.isEmpty(cause)) {
                    Toast.makeText(this@PickNewConvMembersActivity, cause, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // For example, one non-phone contact and nothing else makes tryMerge true, so findDialog
        // gets that contact's account id. Any phone contact or team goes through
        // createConversation instead.
        if (!tryMerge) {
            logger.log("create new conversation")
            val requestHandler = currentAccount.syncManager
            requestHandler.createConversation(contacts, emails, team, topic, onComplete, null)
        } else {
            logger.log("try merge to existing conversation")
            currentAccount.syncManager.findDialog(emails.first(), topic, onComplete)
        }

        setProgressVisible(true)
        Analytics.trackEvent("Create conversation screen",
                "Create new conversation", "")
    }

    private fun submitSelectedMembers(selectedItems: List<AddMembersAdapter.AddMemberItem>) {

        val ids = selectedItems.mapNotNull { item -> item.team?.teamId }
        val (phoneContacts, otherContacts) = selectedItems.asSequence()
                .map { it.contact }
                .partition { it.mkAccountStatus == "io.veltedor.android.dao.PhoneContact" }

        val accountView = currentAccount.labelCache.selfContact

        // The mode chooser is shown only when the self contact exists and is active, and at least
        // one selected person has an email: a phone contact, or another contact with a connected
        // email. Otherwise the conversation is created at once with the fixed topic below.
        if (accountView != null && !accountView.hasInactiveStatus() && (phoneContacts.isNotEmpty() || otherContacts.any { it.connectedEmail != null })) {

            val intent = Intent(this@PickNewConvMembersActivity, ChooseConvoModeActivity::class.java)
            // The result returns to onActivityResult under request code 1.
            startActivityForResult(intent, 1)
            return
        }

        createConversation(
                phoneContacts.map { it.email },
                otherContacts.map { it.accountId },
                ids,
                "cct_no_mail"
        )
    }

    companion object
}
