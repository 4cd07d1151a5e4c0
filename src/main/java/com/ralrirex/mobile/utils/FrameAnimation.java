/*
 * Plays an array of drawable resource ids as the background of an ImageView, one frame every
 * frameDelay milliseconds. It works by posting a chain of delayed runnables to the view, where
 * each runnable shows its frame and posts the next. Playback starts from the constructor. The
 * listener hears start at frame 0, repeat or end after the last frame, and pause when a posted
 * step finds the paused flag set.
 */
package com.ralrirex.mobile.utils;

import android.widget.ImageView;

public class FrameAnimation {

	private boolean paused = false;
	private int state;
	
	private ImageView imageView;

	private int[] frames;
	private int lastIndex;
	private int frameDelay;

	private FrameAnimationListener listener;
	
	private int savedIndex;

	private boolean repeat;

	public FrameAnimation(ImageView imageView, int[] frames, int frameDelay, boolean repeat) {
		this.imageView = imageView;
		this.frames = frames;
		this.frameDelay = frameDelay;
		// frames must hold at least one id: with none, lastIndex is -1 and the first step still
		// reads frames[0].
		lastIndex = frames.length - 1;
		this.repeat = repeat;
		
		scheduleFrame(0);
	}

	public boolean isStopped() {
		// State 5 is set only when a non-repeating run has shown its last frame.
		return paused || state == 5;
	}

	private void scheduleFrame(final int index) {
		imageView.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (paused) {
					if (paused) {
						// Keeps the index that was about to show in savedIndex. No further step is
						// posted, so the chain ends here.
						state = 4;
						savedIndex = index;
						if (listener != null) {
							listener.onAnimationPause();
						}
					}
					return;
				}

				if (index == 0) {
					if (listener != null) {
						listener.onAnimationStart();
					}
				}

				imageView.setBackgroundResource(frames[index]);

				// Example: three frames with delay 100 show indices 0, 1 and 2 at about 100, 200
				// and 300 ms. With repeat on, index 0 is posted again and onAnimationStart fires
				// again.
				if (index == lastIndex) {
					if (repeat) {
						if (listener != null) {
							listener.onAnimationRepeat();
						}
						scheduleFrame(0);
					} else {
						state = 5;
						if (listener != null) {
							listener.onAnimationEnd();
						}
					}
				} else {
					scheduleFrame(index + 1);
				}
			}
		}, frameDelay);
	}

	public interface FrameAnimationListener {
		void onAnimationStart();

		void onAnimationEnd();

		void onAnimationRepeat();

		void onAnimationPause();
	}

	public void setListener(FrameAnimationListener listener) {
		this.listener = listener;
	}
}
