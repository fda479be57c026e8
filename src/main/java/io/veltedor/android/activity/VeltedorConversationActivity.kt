/*
 * Shows one conversation of the current account inside a ConversationFragment tagged
 * "veltedor.conversation_fragment", and builds the toolbar and banners around it. onCreate finds
 * the conversation from the intent's conversation id, attaches or reuses the fragment and wires
 * the search bar. onPostCreate then subscribes the secondary title to presence and contact
 * streams, and the warning banner to organization, conversation and member streams. Menu items,
 * the tasks screen's result (request code 3) and account callbacks all route back into the
 * fragment or back into these subscriptions. Most methods assume onCreate found a conversation and
 * use it with !!.
 */
package io.veltedor.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.app.NavUtils
import androidx.lifecycle.Lifecycle
import io.veltedor.android.R
import conversation.AbstractSendActivity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.conversation.ConversationFragment
import app.conversation.TaskboardFragment
import app.dialog.ConversationActionsDialog
import app.injection.InjectionHelper
import io.veltedor.android.dao.AccountView
import io.veltedor.android.dao.ConversationInfo
import io.veltedor.android.dao.DataHelper
import io.veltedor.android.dao.MessageDao
import io.veltedor.android.storage.ContactStore
import io.veltedor.android.storage.ConversationStore
import io.veltedor.android.storage.OrganizationRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.logging.Log2
import app.chat.json.Option
import app.chat.json.PresenceInfo
import app.db.tables.OrganizationTable
import app.conversations.sync.SearchBarController
import app.main.ConversationSyncListener
import app.main.PresenceCache
import app.text.TextFormatter
import app.files.ConversationUtils
import java.util.HashMap
import javax.inject.Inject

class VeltedorConversationActivity : AbstractSendActivity(), SearchBarController.SearchHost, TaskboardFragment.TaskboardHost {

    /**
     * Stays null when the intent has no conversation id or the profile storage doesn't know the
     * id; onCreate then finishes the activity.
     */
    private var conversation: ConversationInfo? = null

    @Inject
    lateinit var notificationHandler: ConversationSyncListener
    @Inject
    lateinit var lastSeenHandler: PresenceCache
    @Inject
    lateinit var conversationsManager: ConversationStore

    @Inject
    lateinit var contactsManager: ContactStore
    @Inject
    lateinit var orgsManager: OrganizationRepository

    /**
     * Nullable because it comes from findViewById; updateNoticeVisibility does nothing while it is
     * null.
     */
    private var otherConversationBanner: View? = null

    private lateinit var warningBanner: TextView
    private lateinit var navigationHelper: SearchBarController<VeltedorConversationActivity>

    private fun subscribeTitle() {
        // Emits the organization of the current account's own contact. A contact with no
        // organization id, or an organization with no stream, gives an empty stream. combineLatest
        // below then never emits, so the banner keeps its layout state.
        val orgFlow = contactsManager.observeContact(currentAccount.accountId)
            .flatMap { contact ->
                val orgId = contact.organizationId
                if (orgId != null) {
                    val organizationFlow = orgsManager.observeOrganization(orgId)
                    if (organizationFlow != null)
                        return@flatMap organizationFlow
                }
                return@flatMap Observable.empty<OrganizationTable>()
            }
        // Without a conversation this stream is empty, which also leaves membersFlow empty and the
        // banner untouched.
        val conversationFlow = if (conversation != null) {
            conversationsManager.observeConversation(conversation!!.conversationId) ?: Observable.empty<ConversationInfo>()
        } else {
            Observable.empty<ConversationInfo>()
        }

        // Each conversation emission maps to a stream of its member contacts. Because flatMap
        // merges, inner streams from earlier emissions stay subscribed too.
        val membersFlow = conversationFlow.flatMap {
            conversationsManager.observeContacts(it)
        }

        // combineLatest waits until all three streams have emitted once. It then recomputes the
        // warning from the latest organization, conversation and member list on every change. The
        // result is delivered on the main thread and disposed by AutoDispose at the lifecycle
        // event matching the one it was subscribed in.
        Observable.combineLatest(
            orgFlow, conversationFlow, membersFlow.doOnNext { members ->
                val memberIds = members.map { it.displayName }
                Log2.d("Convo %s members changed: [%s]", conversation?.conversationId, memberIds)
            },
            this::buildWarningState)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Option<String>>(AndroidLifecycleScopeProvider.from(this)))
            .subscribe { warning ->
                warningBanner.visibility = if (warning.value != null) View.VISIBLE else View.GONE

                if (warning.value != null) {
                    warningBanner.text = warning.value
                }
            }
    }

    // Warns when the user takes part in a conversation outside the organization,
    // or in an organization conversation that has members from outside it.
    private fun buildWarningState(org: OrganizationTable, conv: ConversationInfo, members: List<AccountView>): Option<String> {
        // No warning unless the current account is among the members.
        if (members.any { it.accountId == currentAccount.accountId }) {
            // Example: org id "o1" and conv.draftText "o2" with showNotManagedBanner true gives
            // the outside-organization warning. This check runs first, so it wins over the
            // external-members warning.
            if (DataHelper.isTrue(org.showNotManagedBanner) && conv.draftText != org.organizationId) {
                return Option(getString(R.string.warning_outside_org, org.organizationName))
            }
            // Needs draftText equal to the organization id, a restricted conversation, and at
            // least one member whose organizationId differs from it.
            if (DataHelper.isTrue(org.showOutsideMembersBanner) && conv.draftText == org.organizationId && conv.isRestricted &&
                members.any { it.organizationId != org.organizationId }) {
                return Option(getString(R.string.warning_external_members, org.organizationName))
            }
            return Option(null)
        }
        return Option(null)
    }

    private fun openTasks() {
        // Request code 3 is what onActivityResult matches to parse this screen's result.
        startActivityForResult(ConversationTasksActivity.createIntent(
            this, currentAccount.accountId, getConversationId2()), 3)
    }

    private fun openPins() {
        ConversationPinsActivity.start(this, currentAccount.accountId, getConversationId2())
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        onBackPressed()
    }

    override fun isSearchEnabled(): Boolean {
        return true
    }

    private fun showMembers() {
        logger.log("showMembers()")
        // Throws if conversation is null; it is reached only from the options menu.
        ConversationMembersActivity.launch(this, currentAccount.accountId, conversation!!.conversationId)
    }

    private fun showSettings() {
        logger.log("showSettings()")

        // Disabled conversations open no settings screen; onPrepareOptionsMenu also removes the
        // settings item for them.
        if (conversation!!.isEnabled) {
            ConversationSettingsActivity.launch(this, currentAccount.accountId, conversation!!.conversationId)
        }
    }

    private fun openFiles() {
        ConversationFilesActivity.start(this, currentAccount.accountId, getConversationId2())
    }

    fun getConversationFragment(): ConversationFragment? {
        // Returns null before the fragment is added or when the tag is missing.
        return supportFragmentManager.findFragmentByTag("veltedor.conversation_fragment") as ConversationFragment?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the @Inject fields are already set when the
        // base class's onCreate runs.
        InjectionHelper.injectActivity(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.veltedor_conversation_activity)

        // The conversation is looked up in the current account's profile storage by the id
        // createIntent put in the extras.
        if (currentAccount != null && intent.hasExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID")) {
            val accountStorage = currentAccount.profileStorage
            conversation = accountStorage.findConversation(
                intent.getStringExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID")!!)
        }

        // Returning early leaves navigationHelper and warningBanner uninitialized, so nothing
        // after finish() may rely on them.
        if (conversation == null) {
            logger.log("conversation not found")
            created = false
            finish()
            return
        } else {
            logger.log("conversation opened: " + conversation!!.conversationId)
        }
        setTitleFromConversation(conversation)

        // On first creation a new fragment is added with commitNow, so the findFragmentByTag calls
        // further down already see it. After recreation the restored fragment is reused and given
        // the freshly loaded conversation; the non-null cast fails if it was not restored.
        if (savedInstanceState == null) {
            val fragment = ConversationFragment()
            fragment.setConversation(conversation)

            val tran = supportFragmentManager.beginTransaction()
            tran.add(R.id.content_view, fragment, "veltedor.conversation_fragment")
            tran.commitNow()
        } else {
            val fragment = supportFragmentManager.findFragmentByTag("veltedor.conversation_fragment") as ConversationFragment
            fragment.setConversation(conversation)
        }

        // Only startWithScroll sets this extra; the 0 default is never used, because the extra is
        // known to be present.
        if (intent.hasExtra("io.veltedor.android.activity.VeltedorConversationActivity.EXTRA_SCROLL_MESSAGE_NR")) {
            getConversationFragment()?.setScrollPosition(
                intent.getLongExtra("io.veltedor.android.activity.VeltedorConversationActivity.EXTRA_SCROLL_MESSAGE_NR", 0))
        }

        navigationHelper = SearchBarController(this)

        setToolbarVisible(false)
        var fragment = getConversationFragment()!!
        fragment.refreshContent()

        // An empty query clears any search keyword held by the fragment before the search bar is
        // closed.
        search("")
        navigationHelper.closeSearch()

        findViewById<View>(R.id.tap_area).setOnClickListener { view -> onTitleClick(view) }
        otherConversationBanner = findViewById(R.id.other_conversation_banner)
        findViewById<View>(R.id.ic_back).setOnClickListener { view -> onBackClick(view) }
        // Runs after otherConversationBanner is found two lines above; otherwise the null check
        // would hide nothing.
        updateNoticeVisibility()
        warningBanner = findViewById<TextView>(R.id.warning_text)!!
    }

    private fun updateNoticeVisibility() {

        if (otherConversationBanner != null) {
            val accountStorage = currentAccount
            if (accountStorage != null) {
                // The list is shared with other code, so it is read inside synchronized on the
                // list itself.
                val conversations = accountStorage.profileStorage.conversations

                val shouldShowNotice = conversations != null &&
                    conversation != null &&
                    synchronized(conversations) {
                        // Example: account conversations [A, B] while showing A makes the banner
                        // visible; [A] alone or an empty list hides it.
                        conversations.any { conv ->
                            conv.conversationId != conversation!!.conversationId
                        }
                    }

                otherConversationBanner!!.visibility =
                    if (shouldShowNotice) View.VISIBLE else View.GONE
            }
        }
    }

    private fun findOtherMember(members: List<String>): String? {
        // Returns the first member id that is not the current account, or null if every id is the
        // current account.
        for (email in members) {
            if (email != currentAccount.accountId) {
                return email
            }
        }

        return null
    }

    private fun buildSecondaryTitle(conversation: ConversationInfo, presence: PresenceInfo?): CharSequence {
        Log2.d("Updating secondary title: presence=%s", presence)

        val members: List<String> = currentAccount.profileStorage.memberStore.getAccountIds(
            conversation.conversationId)

        // Example: members [bob] or [me, bob] count as a two-person conversation; [me] alone is
        // oneManConv. Any other size falls through to the members-count title.
        val twoPeopleConv = members.size == 1 && !members.contains(currentAccount.accountId) || members.size == 2 && members.contains(currentAccount.accountId)
        val oneManConv = members.size == 1 && members.contains(currentAccount.accountId)
        val args = HashMap<String, String>()
        args["members_count"] = members.size.toString()
        val groupTitle = TextFormatter.formatResource(this, R.string.members_count, args)

        if (oneManConv || twoPeopleConv) {
            // A named conversation always shows the members-count title, even with one or two
            // people.
            if (TextUtils.isEmpty(conversation.displayName)) {
                // A missing member id or an unknown contact also falls back to the members-count
                // title.
                val email = (if (oneManConv) currentAccount.accountId else findOtherMember(members)) ?: return groupTitle
                val accountView = currentAccount.labelCache.getContact(email) ?: return groupTitle
                // A muted two-person conversation shows the other contact's email instead of name
                // or presence.
                if (oneManConv || !conversation.isMuted) {
                    if (accountView.hasInactiveStatus()) {
                        return getString(R.string.contact_unavailable)
                    } else {
                        // A display name takes priority. Presence is shown only when it is
                        // empty.
                        if (!TextUtils.isEmpty(accountView.displayName)) {
                            return accountView.displayName
                        }

                        var status = getString(R.string.presence_unknown)
                        val lastSeen: Long? = presence?.timestamp
                        if (lastSeen != null) {
                            // The timestamp is compared in seconds. Example: now 1000 s and
                            // lastSeen 600 s is 400 s apart, over 300, so the formatted time is
                            // shown. A gap of 300 s or less shows the recent-presence text.
                            status = if (System.currentTimeMillis() / 1000 - lastSeen > 5 * 60) {
                                ConversationUtils.formatTime(this, lastSeen)
                            } else {
                                getString(R.string.presence_recent)
                            }
                        }
                        val timeArgs = HashMap<String, String>()
                        timeArgs["time"] = status
                        return TextFormatter.formatResource(this, R.string.presence_last_seen, timeArgs)
                    }
                } else {
                    return accountView.displayEmail
                }
            } else {
                return groupTitle
            }
        } else {
            return groupTitle
        }
    }

    private fun onTitleClick(@Suppress("UNUSED_PARAMETER") view: View) {
        logger.log("onTitleClick()")

        val dialog = ConversationActionsDialog()
        // The dialog gets the same conversation object this activity holds, which may be null.
        dialog.setConversation(conversation)

        ConversationUtils.showDialog(dialog, supportFragmentManager, "conversationActionsDialog")
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Content shared in from another app (VeltedorShareActivity), taken once.
        if (savedInstanceState == null && conversation != null) {
            getConversationFragment()?.onSharedIn(intent)
        }

        if (conversation != null) {
            setTitleFromConversation(conversation)
        }

        // Throws if onCreate found no conversation.
        val members = currentAccount.profileStorage.memberStore.getAccountIds(
            conversation!!.conversationId)

        val twoPeopleConv = members.size == 1 && !members.contains(currentAccount.accountId) || members.size == 2 && members.contains(currentAccount.accountId)
        val oneManConv = members.size == 1 && members.contains(currentAccount.accountId)

        // Draws a title without presence at once, before any stream below has emitted.
        setSecondaryTitle(null)
        if (oneManConv || twoPeopleConv) {
            val member: String
            // Picks the other person. Example: [me, bob] gives bob, [bob, me] gives bob, [bob]
            // gives bob, and [me] gives me.
            member = if (!oneManConv && currentAccount.accountId == members[0]) {
                members[1]
            } else {
                members[0]
            }

            val presenceFlow = lastSeenHandler.observeConversation(
                setOf(member), conversation!!.conversationId)
            val accountFlow = contactsManager.observeContact(member)
            // Emits once both streams have emitted; each later contact update re-emits the latest
            // presence, so the title is rebuilt.
            val zipped = Observable.combineLatest(presenceFlow, accountFlow, { presence, contact ->
                selectLastSeen(presence, contact)
            } )

            zipped.`as`(AutoDispose.autoDisposable<PresenceInfo>(AndroidLifecycleScopeProvider.from(this)))
                .subscribe { lastSeen ->
                    setSecondaryTitle(lastSeen)
                }

            // Asks the account's poll service to sync this one contact, so contact data can arrive
            // on accountFlow.
            currentAccount.pollService.requestContactSync(listOf(member))
        } else {

            // Group conversations show no presence; every change to the conversation rebuilds the
            // members-count title, until ON_DESTROY.
            val flow = conversationsManager.observeConversation(conversation!!.conversationId)
            flow
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<ConversationInfo>(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                ))
                .subscribe {
                    setSecondaryTitle(null)
                }
        }

        // Must run after onCreate has assigned warningBanner, since the subscriber writes to it.
        subscribeTitle()
    }

    // Contact updates only retrigger the title; the presence is what gets shown.
    private fun selectLastSeen(lastSeen: PresenceInfo, @Suppress("UNUSED_PARAMETER") contact: AccountView): PresenceInfo {
        return lastSeen
    }

    override fun onBackPressed() {
        // The first back press closes an open search; only when nothing was dismissed does the
        // activity go back.
        if (!navigationHelper.dismissSearch()) {
            super.onBackPressed()
        }
    }


    private fun search(query: String) {
        logger.log("search(): " + query)

        getConversationFragment()?.setSearchKeyword(query)
    }

    // The bar also calls this with null as it closes; that closes nothing more and searches nothing.
    override fun setQuery(query: String?) {
        // A non-null query, even an empty one, is applied to the fragment and then the bar is
        // closed.
        if (query == null) return
        search(query)
        navigationHelper.closeSearch()
    }

    override fun getConversationId2(): String {
        // Throws if called while no conversation is loaded.
        return conversation!!.conversationId
    }

    override fun sendMessage() {
        val fragment = getConversationFragment()
        fragment?.sendMessage()
    }


    override fun getInitialQuery(): String? {
        val fragment = getConversationFragment()
        // The fragment's tabIndex is passed to getString as a string resource id; 0 or less gives
        // no initial query.
        return if (fragment != null && fragment.tabIndex > 0) {
            getString(fragment.tabIndex)
        } else null
    }

    override fun getQuery(): String? {
        val fragment = getConversationFragment()
        // An empty or null keyword is reported as no query.
        return if (fragment != null && !TextUtils.isEmpty(fragment.searchKeyword)) {
            fragment.searchKeyword
        } else null
    }

    override fun isSubmitOnly(): Boolean {
        return true
    }

    override fun onSearchVisibilityChanged(visible: Boolean) {

    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Disabled conversations keep only files, members and the other inflated items; a null
        // conversation keeps all items.
        if (conversation != null && !conversation!!.isEnabled) {
            menu.removeItem(R.id.menu_pins)
            menu.removeItem(R.id.menu_tasks)
            menu.removeItem(R.id.menu_settings)
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.veltedor_conversation, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The search controller gets first refusal on each item.
        if (navigationHelper.onMenuItemSelected(item)) {
            return true
        }

        when (item.itemId) {
            R.id.menu_pins -> openPins()
            R.id.menu_files -> openFiles()
            R.id.menu_tasks -> openTasks()
            R.id.menu_members -> showMembers()
            R.id.menu_settings -> showSettings()
            android.R.id.home -> {
                val upIntent = NavUtils.getParentActivityIntent(this)

                // Throws if the activity declares no parent; CLEAR_TOP reuses an existing parent
                // instance in the task.
                upIntent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                NavUtils.navigateUpTo(this, upIntent)
            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    override fun onStart() {
        super.onStart()

        if (conversation != null) {
            // Each time the activity becomes visible, the account index and conversation id are
            // passed to notificationHandler.onError.
            notificationHandler.onError(
                currentAccount.accountIndex, conversation!!.conversationId)
        }
    }

    override fun quoteTask(task: MessageDao) {
        // Posted to the main thread, so the fragment is looked up and called later, not inside
        // this call.
        app.postMain { getConversationFragment()?.onShare(task) }
    }

    override fun showInConversation(task: MessageDao) {
        app.postMain { getConversationFragment()?.onShowInConversation(task) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 3 is the request code used by openTasks()
        if (requestCode == 3) {
            ConversationTasksActivity.parseResult(resultCode, data, object : ConversationTasksActivity.ResultHandler {
                override fun onQuote(quote: CharSequence) { getConversationFragment()?.quoteText(quote) }
                // A result that points at a message in a different conversation is ignored.
                override fun onMessage(conversationId: String, timestamp: Long) {
                    val current = conversation!!
                    if (current.conversationId == conversationId) {
                        getConversationFragment()?.onMessageScrolledTo(conversationId, timestamp)
                    }
                }

            })
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onConversationUpdated(conversationId: String) {
        super.onConversationUpdated(conversationId)

        // Only changes to the conversation shown here create a new warning-banner subscription.
        if (conversation?.conversationId == conversationId) {
            subscribeTitle()
        }
    }

    override fun onLeftConversation(conversationId: String) {
        super.onLeftConversation(conversationId)

        if (conversation?.conversationId == conversationId) {
            // Leaving the shown conversation closes this screen; other conversations are ignored.
            finish()
        }
    }

    override fun onUnreadCounted(accountId: String, conversations: List<ConversationInfo>) {
        super.onUnreadCounted(accountId, conversations)

        // Account ids are compared ignoring case; a match re-checks whether other conversations
        // exist for the banner.
        if (currentAccount != null && accountId.equals(currentAccount.accountId, ignoreCase = true)) {
            updateNoticeVisibility()
        }
    }

    private fun setSecondaryTitle(presence: PresenceInfo?) {
        if (conversation != null) {
            // Does nothing without a conversation; otherwise the text comes from
            // buildSecondaryTitle with the given presence, which may be null.
            val secondaryTitleView = toolbar.findViewById<TextView>(R.id.secondary_title)
            secondaryTitleView.text = buildSecondaryTitle(conversation!!, presence)
        }
    }

    companion object {
        fun start(context: Context, accountId: String, conversationId: String) {
            // Opens the conversation with no scroll target.
            startWithScroll(context, accountId, conversationId)
        }

        fun startWithScroll(context: Context, accountId: String, conversationId: String, scrollMessageNr: Long? = null) {
            val intent = createIntent(context, accountId, conversationId)
            // A null scrollMessageNr leaves the extra out, so onCreate sets no scroll position.
            if (scrollMessageNr != null) {
                intent.putExtra("io.veltedor.android.activity.VeltedorConversationActivity.EXTRA_SCROLL_MESSAGE_NR", scrollMessageNr)
            }

            context.startActivity(intent)
        }

        fun createIntent(
            context: Context, accountId: String,
            conversationId: String
        ): Intent {
            val intent = Intent(context, VeltedorConversationActivity::class.java)
            // The account id goes under the key "veltedor.di.ACCOUNT_ID" and the conversation id
            // under the key onCreate reads; neither is checked here.
            intent.putExtra("veltedor.di.ACCOUNT_ID", accountId)
            intent.putExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID", conversationId)

            return intent
        }
    }
}
