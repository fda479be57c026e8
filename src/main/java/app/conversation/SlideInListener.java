/*
 * Animation listener that makes ConversationFragment's send button visible as soon as its slide-in
 * animation starts, so the button is seen while it moves in; end and repeat do nothing.
 */
package app.conversation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the send button as its slide-in starts.
 */
class SlideInListener implements Animation.AnimationListener {
    private final ConversationFragment fragment;

    SlideInListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // sendButton is read at callback time; when it is null the callback does nothing.
        if (fragment.sendButton != null) {
            fragment.sendButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
