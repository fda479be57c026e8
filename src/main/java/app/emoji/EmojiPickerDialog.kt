/*
 * Shows a fixed-size dialog with one emoji page per category, and fills each page's grid from a
 * JSON asset. newInstance stores the target fragment, an optional Parcelable request and the
 * emojis already reacted with. onCreate unpacks these, and the pager adapter passes the reacted
 * list on to every page fragment. A tap in a page's grid reaches its parent fragment, which is
 * this dialog. The dialog then calls the target's removal callback if the emoji was already
 * reacted, or the added callback otherwise, and dismisses itself.
 */
package app.emoji

import io.veltedor.android.R

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerTitleStrip
import androidx.viewpager.widget.ViewPager
import app.injection.InjectionHelper
import app.text.FontManager
import app.text.TextFormatter
import app.files.ConversationUtils
import veltedor.None
import veltedor.emoji.EmojiCategory
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject
import com.squareup.moshi.Moshi
import okio.buffer
import okio.source

class EmojiPickerDialog : DialogFragment(),
        EmojiPickerAdapter.EmojiClickListener {

    private var request: Parcelable? = null
    private lateinit var reactedEmojis: Set<String>

    /**
     * Only children that are TextViews get the font; any other child of the strip is skipped.
     */
    private fun applyTabTypeface(tabs: PagerTitleStrip) {
        // Apply the app font to every title TextView inside the strip
        for (i in 0..tabs.childCount - 1) {
            val child = tabs.getChildAt(i)
            if (child is TextView) {
                child.setTypeface(FontManager.getInstance().avenirRoman500)
            }
        }
    }

    /**
     * Membership in reactedEmojis decides the callback, so tapping an emoji already in the list
     * removes it. The cast fails if the target fragment is missing or does not implement
     * OnReactionAddedListener.
     */
    override fun onEmojiClick(emoji: String) {
        val listener = targetFragment as OnReactionAddedListener
        if (reactedEmojis.contains(emoji)) {
            listener.onReactionRemoved(request, emoji)
        } else {
            listener.onReactionAdded(request, emoji)
        }
        dismiss()
    }

    override fun onAttach(context: Context) {
        InjectionHelper.injectSupportFragment(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        // unpack args
        // safe nullability
        val b = arguments
        // If the arguments or the list are missing, the set is empty and every tap is treated as
        // an add.
        reactedEmojis = b?.getStringArrayList(ARG_REACTED)?.toSet() ?: emptySet()
        // Stays null when newInstance was given a null request, because nothing is stored under
        // ARG_REQUEST in that case.
        request = b?.getParcelable(ARG_REQUEST)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
    : View? {
        val root = inflater.inflate(LayoutIds.pickerLayout, container, false)

        // Reads the list straight from the arguments again. A missing list becomes an empty list
        // when the adapter is built.
        var list= arguments?.getStringArrayList(ARG_REACTED)

        val pager = root.findViewById<ViewPager>(ViewIds.searchId)
        val headers = root.findViewById<PagerTitleStrip>(ViewIds.categoryId)
        // The child fragment manager makes each page a child of this dialog, which the page relies
        // on when it casts parentFragment to the click listener.
        pager.adapter = EmojiPagerAdapter(inflater.context, childFragmentManager, list ?: emptyList())
        applyTabTypeface(headers)

        return root
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        val params = window?.attributes
        // The size is set in onResume and converted from 286 by 360 dp to pixels. If there is no
        // dialog or window, params is null and nothing changes.
        params?.width = ConversationUtils.dpToPx(requireContext(), 286)
        params?.height = ConversationUtils.dpToPx(requireContext(), 360)
        window?.attributes = params
    }

    private class EmojiPagerAdapter(
            private val context: Context,
            fm: FragmentManager,
            private val reactedEmojis: Collection<String>) : FragmentPagerAdapter(fm) {

        private val localizer = TextFormatter(context)

        override fun getCount(): Int {
            // Always 8 pages, one per entry in CATEGORIES.
            return CATEGORIES.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // One string resource holds a JSON text of titles, and the title is looked up by
            // category key. For example, position 2 looks up "food", and a missing value gives an
            // empty title.
            val strings = context.getString(R.string.emojiCategoryTitles)
            val title   = localizer.extractJsonValue(strings, CATEGORIES[position])

            return title ?: ""
        }

        override fun getItem(position: Int)
        : Fragment {
            val page = EmojiPageFragment()
            val args = Bundle()

            // The position selects the key, so position 0 passes "people" and that page loads
            // emoji/people.json.
            args.putString(EmojiPageFragment.EXTRA_KEY, CATEGORIES[position])
            // Copied into an ArrayList because putStringArrayList takes an ArrayList.
            args.putStringArrayList(EmojiPageFragment.EXTRA_REACTED, ArrayList(reactedEmojis))

            page.arguments = args
            return page
        }

        companion object {

            // Category keys, also the names of the JSON assets under emoji/
            private val CATEGORIES = arrayOf(
                    "people", "nature", "food", "activity",
                    "travel", "objects", "symbols", "flags")
        }
    }

    class EmojiPageFragment : Fragment() {

        private lateinit var category: EmojiCategory

        @Inject lateinit var moshi: Moshi
        override fun onAttach(context: Context) {
            // Injection runs first so moshi is set before the category is deserialized below.
            InjectionHelper.injectSupportFragment(this)
            super.onAttach(context)

            // The asset is parsed only once per instance, so an instance attached again keeps the
            // category it already has.
            if (!::category.isInitialized) {
                // Deserialize from asset
                val key = requireArguments().getString(EXTRA_KEY)
                        ?: throw IllegalArgumentException("No key passed in")

                try {
                    val input: InputStream = resources.assets.open("emoji/" + key + ".json")

                    input.use { i ->
                        val adapter = moshi.adapter(EmojiCategory::class.java)
                        val src = i.source()
                        // A JSON body that parses to null makes this throw.
                        category = adapter.fromJson(src.buffer())!!
                    }
                } catch (e: IOException) {
                    // A read failure surfaces as IllegalArgumentException, with the IOException
                    // kept as its cause.
                    throw IllegalArgumentException("Failed to read emoji content from assets", e)
                }
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
        : View? {
            val reactedEmojis = arguments?.getStringArrayList(EXTRA_REACTED) ?: emptyList<String>()
            val pageRoot =
                    inflater.inflate(LayoutIds.emojiGridLayout, container, false) as ViewGroup

            // Container/page used to dispatch click events
            val container = parentFragment as EmojiPickerAdapter.EmojiClickListener
            val data = category.list
            val adapter = EmojiPickerAdapter(this.activity, container, data, reactedEmojis.toSet())
            val list = pageRoot.findViewById<RecyclerView>(ViewIds.recyclerId)
            // The grid shows six emojis per row.
            list.layoutManager = GridLayoutManager(this.activity, 6)
            list.adapter = adapter

            return pageRoot
        }

        companion object {
            const val EXTRA_KEY = "veltedor.emoji.EmojiPickerDialog.EmojiPageFragment.EXTRA_KEY"
            const val EXTRA_REACTED = "veltedor.emoji.EmojiPickerDialog.EmojiPageFragment.EXTRA_REACTED"
        }
    }

    // Public interface

    interface OnReactionAddedListener {
        /**
         * Has an empty default body, so an implementer only has to provide onReactionAdded, and
         * removals are ignored unless overridden.
         */
        fun onReactionRemoved(request: Parcelable?, reaction: String) { }

        fun onReactionAdded(request: Parcelable?, reaction: String)
    }

    companion object {

        private const val ARG_REACTED = "veltedor.android.frag.reactions.reacted"
        private const val ARG_REQUEST = "veltedor.android.frag.reactions.request"

        fun <T> newInstance(
                hostFragment: T,
                requestCode: Int,
                request: Parcelable?,
                reactedEmojis: Collection<String>)
        : EmojiPickerDialog where T : Fragment, T : OnReactionAddedListener {

            val dialog = EmojiPickerDialog()
            // onEmojiClick reads this target fragment to deliver the result.
            dialog.setTargetFragment(hostFragment, requestCode)

            val b = Bundle()
            // A null request is left out of the bundle, so onCreate reads it back as null.
            if (request != null) {
                val key = ARG_REQUEST
                b.putParcelable(key, request)
            }
            val items = ARG_REACTED
            val list = ArrayList(reactedEmojis)
            b.putStringArrayList(items, list)

            dialog.arguments = b

            return dialog
        }
        fun <T> newInstanceWithoutRequest(
                hostFragment: T,
                requestCode: Int,
                reactedEmojis: Collection<String> = emptyList())
        : EmojiPickerDialog where T : Fragment, T : OnReactionAddedListener {

            // Passes a None instance instead of null, so the listener receives a non-null request
            // that is a None.
            return newInstance(hostFragment, requestCode, None(), reactedEmojis)
        }
    }
}
