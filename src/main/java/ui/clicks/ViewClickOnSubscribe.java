/*
 * Delivers a View's clicks to a subscriber: P installs a ClickListener, each click sends
 * i7.a_2.INSTANCE unless j() reports the listener done, and b() clears the view's listener.
 */
package ui.clicks;

import android.view.View;

import x9.f_2;
import x9.i_2;

final class ViewClickOnSubscribe extends f_2<Object> {

	private final View view;

	ViewClickOnSubscribe(View view) {
		this.view = view;
	}

	@Override
	protected void P(i_2<? super Object> observer) {
		if (!i7.b_2.a(observer)) {
			return;
		}

		ClickListener listener = new ClickListener(view, observer);
		observer.b(listener);
		// A View holds one click listener, so this replaces any earlier one and only the latest
		// subscriber receives clicks.
		view.setOnClickListener(listener);
	}

	static final class ClickListener extends y9.a_2 implements View.OnClickListener {

		private final View view;
		private final i_2<? super Object> subscriber;

		ClickListener(View view, i_2<? super Object> subscriber) {
			this.view = view;
			this.subscriber = subscriber;
		}

		// Detaches the click listener once the subscription ends.
		@Override
		protected void b() {
			view.setOnClickListener(null);
		}

		@Override
		public void onClick(View v) {
			if (!j()) {
				subscriber.e(i7.a_2.INSTANCE);
			}
		}
	}
}
