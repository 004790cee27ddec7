/*
 * Stand-in for the support-v7 Toolbar, which is not on Maven Central: the framework's Toolbar.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
