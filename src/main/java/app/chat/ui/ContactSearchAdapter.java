/*
 * Shows a fixed list of contacts as tappable rows for a search query. Each row joins the display
 * name and a domain-stripped email as "name @email", highlights either part when it starts with
 * the query ignoring case, loads a rounded avatar, and reports taps to ContactClickListener. The
 * contact list and the query come in once through the constructor, and the first bind that sees a
 * non-empty query stores its lowercase form back into the field.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountView;

import java.util.List;

import app.files.ConversationUtils;
import app.files.ThumbnailLoader;
import app.logging.Logger;

public class ContactSearchAdapter extends RecyclerView.Adapter<ContactSearchAdapter.BaseViewHolder> {
    protected final Logger logger = new Logger(getClass().getSimpleName());
    private Context context;
    private ContactClickListener listener;
    private List<AccountView> contacts;
    private ThumbnailLoader imageLoader;
    /**
     * Null or empty turns highlighting off; otherwise bind replaces it with its lowercase form.
     */
    private String query;

    public ContactSearchAdapter(Context context, VeltedorApplication application, List<AccountView> contacts, String query, ContactClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.contacts = contacts;
        this.query = query;

        // One loader serves every row; bind sets its corner radius again before each load.
        imageLoader = new ThumbnailLoader(application);
    }

    public AccountView getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 for every position, so this is the only branch taken.
        if (viewType == 0) {
            return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.contact_search_row, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getContact(position));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public interface ContactClickListener {
        void onContactClick(AccountView contact);
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(AccountView accountInfo);
    }

    public class ContactViewHolder extends BaseViewHolder {
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private View rootView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            nameView = (TextView) rootView.findViewById(R.id.name);
            avatarView = (SimpleDraweeView) rootView.findViewById(R.id.contactAvatar);
        }

        @Override
        public void bind(AccountView accountInfo) {
            String contactName = accountInfo.getDisplayName();
            String email = ConversationUtils.stripVeltedorDomain(accountInfo.getEmail());

            // Two builders are kept so each part can get its own prefix span before the email is
            // appended; append carries the email's spans along, shifted past the name and the " @"
            // separator.
            SpannableStringBuilder builder = new SpannableStringBuilder(contactName);
            SpannableStringBuilder emailBuilder = new SpannableStringBuilder(email);

            if (!TextUtils.isEmpty(query)) {
                // Example: query "An" is stored as "an"; name "Anna" lowercases to "anna", which
                // starts with it, so characters 0 to 2 of the name are highlighted.
                query = query.toLowerCase();

                String lowerName = contactName.toLowerCase();
                if (lowerName.startsWith(query)) {
                    builder.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.highlightBackground)), 0, query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                String lowerEmail = email.toLowerCase();
                if (lowerEmail.startsWith(query)) {
                    emailBuilder.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.highlightBackground)), 0, query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // With name "Anna" and email "andy", the email starts at index 6, so its span from 0
            // to 2 ends up at 6 to 8 in the joined text.
            builder.append(" @").append(emailBuilder);

            nameView.setText(builder);
            imageLoader.setCornerRadius(ConversationUtils.dpToPx(context, 30)).loadFromJson(avatarView, accountInfo.getDisplayName(), accountInfo.getAvatarUrls(), accountInfo.getAccountId());
            // The listener is replaced on every bind because a recycled holder may now show a
            // different contact.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onContactClick(accountInfo);
                }
            });
        }
    }
}
