/*
 * Behaves exactly as a RelativeLayout; the two constructors let it be created in code or inflated
 * from XML.
 */
package com.smart.config.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A card-like RelativeLayout; its shadow is the elevation the layout gives it. */
public class ShadowRelativeLayout extends RelativeLayout {
    public ShadowRelativeLayout(Context context) {
        super(context);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
