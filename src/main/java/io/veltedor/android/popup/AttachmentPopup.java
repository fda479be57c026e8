/*
 * Builds a focusable popup that offers emoticons in a grid plus four send actions (camera, audio,
 * file, image), each forwarded to an AttachmentPopupListener. It has two layouts chosen at
 * construction: anchored mode, where the popup spans the display width, sits above the anchor view
 * and points at it with an arrow, and independent mode, where it fills the width at the top of the
 * screen with no arrow. show records the anchor view and plays a slide-and-fade enter animation;
 * dismiss uses that stored anchor to decide whether to play the matching exit animation before the
 * window really closes. move repositions an already shown anchored popup.
 */
package io.veltedor.android.popup;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import io.veltedor.android.R;
import io.veltedor.android.adapter.EmoticonAdapter;
import io.veltedor.android.log.Log;
import io.veltedor.android.message.Emoticon;
import io.veltedor.android.tools.Utils;

public class AttachmentPopup extends PopupWindow {
	
	private final Log log = new Log(this.getClass().getSimpleName());
	
	/**
	 * Kept for display metrics, density conversion and the emoticon adapter.
	 */
	private Activity context;

	private GridView grid;
	private EmoticonAdapter adapter;
	private ImageView arrowView;
	private AttachmentPopupListener listener;
	
	private View popupView;
	/**
	 * Non-null only while the popup is shown through show or move; dismiss reads it to choose
	 * between an animated and an immediate close.
	 */
	private View anchorView;
	
	/**
	 * In dp; converted to pixels by Utils.getPixels before use as the popup's left shift from the
	 * anchor.
	 */
	private static final int ARROW_WIDTH = 5;
	public static final int ANIMATION_DURATION = 100;
	
	private boolean independentMode = false;
	
	/**
	 * Starts at 0 so the first setPopupWidth call with any non-zero width reaches setWidth.
	 */
	private int width = 0;
	
	public AttachmentPopup(Activity context) {
		this(context, false);
	}
	
	public AttachmentPopup(final Activity context, boolean independentMode) {
		
		super(context);
		
		this.context = context;
		this.independentMode = independentMode;
		
		setFocusable(true);
		
		// Independent mode takes the full parent width; anchored mode takes the current display
		// width in pixels.
		if(independentMode) {
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			Display display = context.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			setPopupWidth(size.x);
		}
		
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		popupView = View.inflate(context, R.layout.attachment_popup, null);
		arrowView = (ImageView) popupView.findViewById(R.id.arrowImage);
		grid = (GridView) popupView.findViewById(R.id.gridview);
		
		if(independentMode) {
			arrowView.setVisibility(View.GONE);
			popupView.setBackgroundResource(R.drawable.independent_popup_bg);
		}
		
		adapter = new EmoticonAdapter(context);
		grid.setAdapter(adapter);
		
		// An emoticon tap reaches the listener and closes the popup only when a listener is set.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener != null) {
					Emoticon emo = (Emoticon) adapter.getItem(position);
					listener.onEmoticonClicked(emo);
					dismiss();
				}
			}
		});
		
		// A tap on the popup's own background closes it.
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		popupView.findViewById(R.id.sendCameraText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSendCameraClick();
			}
		});
		
		popupView.findViewById(R.id.sendAudioText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRecordAudioClick();
			}
		});
		
		popupView.findViewById(R.id.sendFileText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSendFileClick();
			}
		});
		
		popupView.findViewById(R.id.sendImageText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSendImageClick();
			}
		});
		
		setContentView(popupView);
		setAnimationStyle(-1);
		
	}
	
	

	/**
	 * Calls setWidth only when the value differs from the last one stored here.
	 */
	public void setPopupWidth(int width) {
		if(this.width != width) {
			this.width = width;
			setWidth(width);
		}
	}
	
	/**
	 * Changes only which show and dismiss path runs later; the width, arrow visibility and
	 * background chosen in the constructor stay as they were.
	 */
	public void setIndependentMode(boolean independentMode) {
		this.independentMode = independentMode;
	}

	public void setAttachmentPopupListener(AttachmentPopupListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * Passing -1 for width and height to update keeps the current size, and the offsets match
	 * those in show, so the popup's bottom edge stays on the anchor's top edge.
	 */
	public void move(View anchor) {
		
		anchorView = anchor;
		
		Rect location = new Rect();
		anchor.getGlobalVisibleRect(location);

		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		int left = location.left - Utils.getPixels(context, ARROW_WIDTH);
		
		update(left, screenHeight - location.top, -1, -1);
	}
	
	
	public void show(View anchor) {
		
		anchorView = anchor;
		
		// Independent mode ignores the anchor's position and centres the popup at the top of the
		// window.
		if(independentMode) {
			popupView.setAnimation(getIndependentEnterAnimation());
			showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
		
			Rect location = new Rect();
			anchor.getGlobalVisibleRect(location);
		
			popupView.setAnimation(getEnterAnimation());

			int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

			// Shifting the popup left of the anchor gives the arrow room. With an arrow shift of
			// 10 px and an anchor at left 100: left = 100 - 10 = 90.
			int left = location.left - Utils.getPixels(context, ARROW_WIDTH);

			// Center the arrow above the anchor view
			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) 
					arrowView.getLayoutParams();
			// The margin is measured from the popup's left edge. With anchor left 100, right 200,
			// arrow width 20 and left 90: 100 + 50 - 10 - 90 = 50, so the arrow spans 140 to 160
			// and is centred on 150.
			param.leftMargin = location.left + (location.right - location.left) / 2 
					- arrowView.getDrawable().getIntrinsicWidth() / 2
					- left;

			// With BOTTOM gravity the y offset is counted up from the screen bottom. For a 1920 px
			// screen and an anchor top of 1800, y = 120, so the popup ends right where the anchor
			// starts.
			showAtLocation(anchor, Gravity.LEFT | Gravity.BOTTOM, left, screenHeight - location.top);
		}
		
	}
	
	@Override
	public void dismiss() {
		
		// With no recorded anchor, the popup closes at once with no exit animation.
		if(anchorView == null) {
			super.dismiss();
		} else {
			// Play the exit animation before actually dismissing
			Animation anim = getExitAnimation();
			if(independentMode) anim = getIndependentExitAnimation();
			popupView.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The real dismiss is posted to the content view's queue so the window is
					// removed after the animation callback has returned. The anchor is cleared
					// only at that point.
					getContentView().post(new Runnable() {
						@Override
						public void run() {
							AttachmentPopup.super.dismiss();
							anchorView = null;
						}
					});
				}
			});
		}
		
	}
	
	/**
	 * Anchored enter: the popup slides up from one of its own heights below its final place while
	 * fading in, and slows down as it arrives.
	 */
	private Animation getEnterAnimation() {
		
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new DecelerateInterpolator());
        
		Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
        		Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(ANIMATION_DURATION);
        
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(ANIMATION_DURATION / 2);
        
        set.setDuration(ANIMATION_DURATION);
        set.addAnimation(translate);
        set.addAnimation(alpha);
		
        return set;
	}
	
	/**
	 * Anchored exit: the reverse of the enter animation; it slides down by its own height and
	 * fades out while speeding up.
	 */
	private Animation getExitAnimation() {
		
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new AccelerateInterpolator());
        
		Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
        		Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        translate.setDuration(ANIMATION_DURATION);
        
        Animation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(ANIMATION_DURATION);
        
        set.setDuration(ANIMATION_DURATION);
        set.addAnimation(translate);
        set.addAnimation(alpha);
		
        return set;
	}
	
	
	/**
	 * Independent enter: the popup slides down from one height above, matching its position at the
	 * top of the screen.
	 */
	private Animation getIndependentEnterAnimation() {
		
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new DecelerateInterpolator());
        
		Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
        		Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(ANIMATION_DURATION);
        
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(ANIMATION_DURATION / 2);
        
        set.setDuration(ANIMATION_DURATION);
        set.addAnimation(translate);
        set.addAnimation(alpha);
		
        return set;
	}
	
	/**
	 * Independent exit: the popup slides back up by its own height and fades out.
	 */
	private Animation getIndependentExitAnimation() {
		
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new AccelerateInterpolator());
		
		Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
        		Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
        translate.setDuration(ANIMATION_DURATION);
        
        Animation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(ANIMATION_DURATION);
        
        set.setDuration(ANIMATION_DURATION);
        set.addAnimation(translate);
        set.addAnimation(alpha);
		
        return set;
	}
	
	/**
	 * Each of the first four callbacks fires from its matching text view in the layout and leaves
	 * the popup open. onEmoticonClicked fires from the grid and is followed by dismiss.
	 */
	public interface AttachmentPopupListener {
		public void onSendCameraClick();
		public void onSendFileClick();
		public void onSendImageClick();
		public void onRecordAudioClick();
		public void onEmoticonClicked(Emoticon emo);
	}
		
	
}
