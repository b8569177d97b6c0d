/*
 * LinearLayout that, on its first draw, stores the maximum bitmap width and height of a
 * hardware-accelerated canvas in TextureLimits. setWillNotDraw(false) in both constructors is what
 * makes onDraw run at all for this layout. After the first draw it is set back to true, so the
 * check is not repeated. On API levels below 14, or with a software canvas, no limits are stored.
 */
package com.mivorio.dev542273.app536834;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if(canvas.isHardwareAccelerated()) {
                TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
            }
        }

        setWillNotDraw(true);
    }
}
