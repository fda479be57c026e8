/*
 * Image span that keeps its drawable behind a weak reference and draws it shifted down by a fixed
 * offset. loadDrawable reuses the cached drawable while it is still reachable; otherwise it calls
 * getDrawable again and caches the result. draw translates the canvas to the span's x and to the
 * line top plus the offset, then draws.
 */
package app.ui.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

import app.files.ConversationUtils;
import app.logging.Logger;

public class CachedImageSpan extends ImageSpan {

    private WeakReference<Drawable> cachedDrawable;
    private int verticalOffset = 0;

	private Logger logger = new Logger(getClass().getSimpleName());

	public CachedImageSpan(Context context, int imageResource, boolean noOffset) {
		super(context, imageResource);
        if (!noOffset) {
            // A 3 dp shift converted to pixels; with noOffset true the image stays at the line
            // top.
            verticalOffset = ConversationUtils.dpToPx(context, 3);
        }
	}

	private Drawable loadDrawable() {
		Drawable drawable = this.cachedDrawable != null ? this.cachedDrawable.get() : null;
		if (drawable == null) {
			drawable = this.getDrawable();

			this.cachedDrawable = new WeakReference<>(drawable);
		}

		return drawable;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable cachedDrawable = loadDrawable();

		// save and restore keep the translation from affecting anything drawn after this span.
		canvas.save();
		canvas.translate(x, top + verticalOffset);
		cachedDrawable.draw(canvas);
		canvas.restore();
	}
}
