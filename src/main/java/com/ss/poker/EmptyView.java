/*
 * A View that adds no drawing of its own; onDraw only defers to the base View.
 */
package com.ss.poker;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class EmptyView extends View {

    public static final String TAG = "POKER :: ";

    public EmptyView(final Context context) {
        super(context);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }
}
