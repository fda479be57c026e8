/*
 * Animation listener that hides ConversationFragment's send button once its slide-out animation
 * ends, so it stays visible while moving out.
 */
package app.conversation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the send button once its slide-out ends.
 */
class SlideOutListener implements Animation.AnimationListener {
    private final ConversationFragment fragment;

    SlideOutListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.sendButton != null) {
            // INVISIBLE, not GONE, so the button keeps its layout space.
            fragment.sendButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
