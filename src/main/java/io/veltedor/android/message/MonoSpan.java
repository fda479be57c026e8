/*
 * Styles a range of text in the platform's monospace typeface and implements ExistingLinkSpan.
 */
package io.veltedor.android.message;

import android.text.style.TypefaceSpan;

import spans.ExistingLinkSpan;

public final class MonoSpan extends TypefaceSpan implements ExistingLinkSpan {

    public MonoSpan() {
        super("monospace");
    }
}
