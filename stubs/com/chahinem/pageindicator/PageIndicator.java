/*
 * Draws nothing, unlike the library's view, which draws page dots.
 */
package com.chahinem.pageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the page indicator library, which no registry here serves. The app only looks
 * it up and calls nothing on it, so it is a plain view.
 */
public class PageIndicator extends View {
    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
