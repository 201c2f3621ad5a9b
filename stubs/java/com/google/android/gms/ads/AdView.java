/*
 * Stand-in for Google Mobile Ads' AdView (the real SDK is not served here): an empty view that
 * the layouts hold and that loads no ad. See README.md, "Stand-ins".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    // No ad is ever loaded, so the banner takes no height
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }
}
