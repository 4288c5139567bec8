/*
 * Adds nothing to AppCompatTextView; the two constructors let it be created in code or inflated
 * from XML.
 */
package com.smart.config.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The notice text of a pairing step. */
public class ConfigNoticeTextView extends AppCompatTextView {
    public ConfigNoticeTextView(Context context) {
        super(context);
    }

    public ConfigNoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
