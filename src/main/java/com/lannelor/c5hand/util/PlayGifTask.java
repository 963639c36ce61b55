package com.lannelor.c5hand.util;

import android.widget.ImageView;

/**
 * Plays GIF frames on an ImageView: run it on a worker thread after startTask(). The frames are
 * shown in a loop, each for its delay; after each round the loop ends if the view is not on a
 * window.
 */
public class PlayGifTask implements Runnable {
    /** Shortest time a frame stays on screen, for frames that give no delay. */
    private static final int MIN_DELAY = 20;

    private final ImageView imageView;
    private final GifHelper.GifFrame[] frames;
    private volatile boolean running = false;

    public PlayGifTask(ImageView imageView, GifHelper.GifFrame[] frames) {
        this.imageView = imageView;
        this.frames = frames;
    }

    /**
     * Lets the next run() play; without this call run() returns at once.
     */
    public void startTask() {
        running = true;
    }

    @Override
    public void run() {
        if (imageView == null || frames == null || frames.length == 0) {
            running = false;
            return;
        }
        while (running) {
            boolean played = false;
            for (int i = 0; i < frames.length && running; i++) {
                final GifHelper.GifFrame frame = frames[i];
                if (frame == null || frame.image == null) {
                    continue;
                }
                played = true;
                // The picture is set on the view's own thread.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(frame.image);
                    }
                });
                try {
                    Thread.sleep(Math.max(frame.delay, MIN_DELAY));
                } catch (InterruptedException e) {
                    running = false;
                }
            }
            // Stops when no frame had a picture, or the view is no longer on a window.
            if (!played || !imageView.isAttachedToWindow()) {
                running = false;
            }
        }
    }
}
