/*
 * Stand-in for the support library's DrawerLayout, which is not on Maven Central: a FrameLayout
 * whose children laid out at a side edge (layout_gravity start/left or end/right) are drawers,
 * hidden until openDrawer shows the one at that edge.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (edgeOf(getChildAt(i)) != 0) {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    public void openDrawer(int gravity) {
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (edgeOf(getChildAt(i)) == edge) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(View.GONE);
    }

    private int edgeOf(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return edge == Gravity.LEFT || edge == Gravity.RIGHT ? edge : 0;
    }
}
