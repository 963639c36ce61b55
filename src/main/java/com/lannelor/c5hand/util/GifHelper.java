package com.lannelor.c5hand.util;

import android.graphics.Bitmap;

/**
 * Types for playing a GIF animation frame by frame.
 */
public class GifHelper {

    /**
     * One frame of an animation: the picture and how long it stays on screen.
     */
    public static class GifFrame {
        /** The frame's picture. */
        public Bitmap image;
        /** How long the frame is shown, in milliseconds. */
        public int delay;

        public GifFrame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }
}
