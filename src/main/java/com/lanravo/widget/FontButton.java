/*
 * Button subclass with only the XML inflation constructor, so layouts can use it; otherwise it
 * behaves as a plain Button.
 */
package com.lanravo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FontButton extends Button {
    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
