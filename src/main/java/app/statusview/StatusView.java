/*
 * Builds a status row. It inflates a layout into itself, fills the emoji and text views from the
 * given Status, and shows or hides an edit image depending on showEdit.
 */
package app.statusview;

import io.veltedor.android.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.chat.json.Status;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("ViewConstructor")
public final class StatusView extends ConstraintLayout
{
    public StatusView(Context context, Status status, boolean showEdit)
    {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(status, "status");
        // Inflating with this as the root attaches the layout's views to this view, which is why
        // the findViewById calls below can find them.
        inflate(context, R.layout.status_view, this);

        final TextView emojiTextView = findViewById(R.id.emojiText);
        emojiTextView.setText(status.getEmoji());
        final TextView infoTextView = findViewById(R.id.infoText);
        infoTextView.setText(status.getText());
        final View editImageView = findViewById(R.id.editImage);
        Intrinsics.checkNotNullExpressionValue(editImageView, "findViewById(...)");
        editImageView.setVisibility(showEdit ? View.VISIBLE: View.GONE);

        // Resolves the theme's selectableItemBackground attribute to its resource id, so the row
        // uses the theme's touch-feedback background.
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        setBackgroundResource(outValue.resourceId);
    }
}
