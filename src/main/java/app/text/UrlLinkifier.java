/*
 * Watches a TextView's text and, off the main thread, turns email addresses and phone numbers into
 * non-underlined link spans. It then writes the result back only if the view still shows the same
 * text. Each text change becomes a LinkState snapshot holding a weak view reference. The snapshot
 * is tagged on the view, linkified on the io scheduler, and returned to the main thread. A
 * zero-length marker span on the applied text lets the pipeline skip the change event caused by
 * its own setText. View tags hold both the latest snapshot and a disposable, so calling linkify
 * again or detaching the view stops the earlier pipeline.
 */
package app.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import io.veltedor.android.text.UrlSpanNoUnderline;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import kotlin.ranges.IntRange;
import spans.ExistingLinkSpan;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.resources.ViewTagKeys;

import io.reactivex.Notification;

public class UrlLinkifier {

    /**
     * Returns true if any range contains the offset, and false for an empty list. IntRange is
     * closed at both ends, so a range built from span start 5 and end 10 also covers offset 10.
     */
    private static boolean isOffsetCovered(List<IntRange> existingSpans, int offset) {
        for (IntRange existingSpan : existingSpans) {
            if (existingSpan.contains(offset)) {
                return true;
            }
        }
        return false;
    }

    // Marker span that flags text already processed by this class
    private static Object spanMarker = new Object();

    /**
     * Copying the text keeps its spans, and getSpanStart gives -1 for an absent span. Events
     * produced by applyLinkState's own setText therefore fail this filter, which stops the
     * pipeline from processing its output again.
     */
    private static boolean lacksSpanMarker(TextViewTextChangeEvent event) {
        return new SpannableStringBuilder(event.text()).getSpanStart(spanMarker) == -1;
    }

    /**
     * The view is held weakly so queued background work does not keep it alive. The plain string
     * is kept for the later hasSameText check, and linkified starts null, meaning not processed
     * yet.
     */
    private static LinkState createLinkState(TextViewTextChangeEvent event) {
        return new LinkState(new WeakReference<>(event.view()), event.text().toString(), new SpannableStringBuilder(event.text()), null);
    }

    /**
     * Runs on the main thread before the switch to the io scheduler, so the view's link tag always
     * points at the newest snapshot.
     */
    private static void storeLinkState(Notification<LinkState> event) {
        LinkState linkState = event.getValue();
        linkState.viewRef.get().setTag(ViewTagKeys.linkTagKey, linkState);
    }

    /**
     * The marker must be set before setText, because the change event fired by setText is what
     * lacksSpanMarker checks.
     */
    private static void applyLinkState(LinkState linkState) {
        linkState.viewRef.get().setTag(ViewTagKeys.linkTagKey, linkState);
        linkState.spannable.setSpan(spanMarker, 0, 0, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        linkState.viewRef.get().setText(linkState.spannable);
    }

    /**
     * If Linkify finds nothing, it returns a snapshot marked false, which the isLinkified filter
     * then drops.
     */
    private static LinkState linkifyUrls(LinkState linkState) {
        if (! Linkify.addLinks(linkState.spannable, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS)) {
            return new LinkState(linkState.viewRef, linkState.text, linkState.spannable, false);
        }

        URLSpan[] urlSpans = linkState.spannable.getSpans(0, linkState.spannable.length(), URLSpan.class);
        ExistingLinkSpan[] existingLinkSpans = linkState.spannable.getSpans(0, linkState.spannable.length(), ExistingLinkSpan.class);

        List<IntRange> existingLinkRanges = new ArrayList<>(existingLinkSpans.length);

        for (ExistingLinkSpan existingLinkSpan : existingLinkSpans) {
            existingLinkRanges.add(new IntRange(linkState.spannable.getSpanStart(existingLinkSpan), linkState.spannable.getSpanEnd(existingLinkSpan)));
        }

        // The copy carries the same span objects, which is why start and end lookups below work on
        // it. The incoming snapshot's spannable is not edited here.
        SpannableStringBuilder spannable = new SpannableStringBuilder(linkState.spannable);

        // Replace generated links with non-underlined ones unless they lie inside an existing link
        for (URLSpan urlSpan : urlSpans) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);

            // The link is re-added unless both its ends fall inside existing-link ranges. Example:
            // with an existing link over 0..20, a generated span 5..12 is dropped, while 15..25 is
            // replaced because 25 is not covered.
            if (! isOffsetCovered(existingLinkRanges, start) || ! isOffsetCovered(existingLinkRanges, end)) {
                spannable.setSpan(new UrlSpanNoUnderline(urlSpan.getURL()), start, end, 0);
            }
        }

        return new LinkState(linkState.viewRef, linkState.text, spannable, true);
    }

    /**
     * Does nothing for a null view. Any disposable from an earlier call is disposed first, so only
     * the newest pipeline is left running on the view.
     */
    public static void linkify(TextView view) {
        if (view == null) return;

        Disposable disposable = (Disposable) view.getTag(ViewTagKeys.disposableTagKey);

        if (disposable != null) {
            disposable.dispose();
        }

        // Text-change events arrive on the main thread, where filtering and snapshotting happen.
        // Link detection runs on the io scheduler. hasSameText is checked back on the main thread
        // and discards results once the user has edited the text in the meantime.
        Disposable subscription = RxTextView.textChangeEvents(view)
                .filter(UrlLinkifier::lacksSpanMarker)
                .map(UrlLinkifier::createLinkState)
                .doOnEach(UrlLinkifier::storeLinkState)
                .observeOn(Schedulers.io())
                .map(UrlLinkifier::linkifyUrls)
                .filter(LinkState::isLinkified)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(LinkState::hasSameText)
                .subscribe(UrlLinkifier::applyLinkState)
                ;

        // Disposes the subscription on detach and does nothing on attach, so a reattached view is
        // linkified again only if linkify is called again.
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                subscription.dispose();
            }
        };
        view.addOnAttachStateChangeListener(listener);

        // Bundling the subscription with listener removal means the next linkify call both stops
        // the pipeline and unregisters this listener.
        view.setTag(ViewTagKeys.disposableTagKey, new CompositeDisposable(subscription,
                Disposables.fromAction(() -> view.removeOnAttachStateChangeListener(listener))));
    }

    private static class LinkState {
        final WeakReference<TextView> viewRef;
        final String text;
        final SpannableStringBuilder spannable;
        /**
         * Null means not processed yet, false means Linkify found no matches, and true means the
         * spannable holds the rewritten links.
         */
        final Boolean linkified;

        boolean isLinkified() {
            return linkified != null && linkified;
        }

        /**
         * Returns false once the view has been garbage-collected, which also stops results from
         * being applied to a dead view.
         */
        boolean hasSameText() {
            TextView textView = viewRef.get();
            if (textView == null) return false;

            return textView.getText().toString().equals(text);
        }

        private LinkState(WeakReference<TextView> viewRef, String text, SpannableStringBuilder spannable, Boolean linkified) {
            this.viewRef = viewRef;
            this.text = text;
            this.spannable = spannable;
            this.linkified = linkified;
        }
    }
}
