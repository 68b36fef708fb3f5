/*
 * Sizes the drag shadow to the dragged view's current size and places its touch point at the given
 * offset, so the shadow stays under the finger where the tile was grabbed.
 */
package com.alvaria.winlauncher;

import android.graphics.Point;
import android.view.View;

public class TileDragShadowBuilder extends View.DragShadowBuilder
{
    private Point touchOffset;
    public TileDragShadowBuilder(View shadowView, Point touchOffset)
    {
        super(shadowView);
        this.touchOffset = touchOffset;
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint)
    {
        shadowSize.set(getView().getWidth(), getView().getHeight());
        shadowTouchPoint.set(touchOffset.x, touchOffset.y);
    }
}
