/*
 * Hosts one white TextView with centred text in a FrameLayout. Callers set its text, and call
 * onDestroy to detach the view from whatever parent holds it.
 */
package com.brirator.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A line of loading text, centred at the top of the view's padded area.
 */
public class LoadingView extends FrameLayout {
    private final TextView textView;

    public LoadingView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // CENTER_HORIZONTAL has no vertical part, so the text sits at the top.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public void setContentText(String text) {
        textView.setText(text);
    }

    /**
     * Takes the view off the screen.
     */
    public void onDestroy() {
        // Does nothing when the view was never added or has already been removed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
