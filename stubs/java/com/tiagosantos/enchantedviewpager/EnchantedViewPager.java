/*
 * Stand-in for the EnchantedViewPager library, which no registry here serves: a ViewPager whose
 * side pages shrink once useScale() is called and fade until removeAlpha() is called. Only the
 * members the app calls.
 */
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class EnchantedViewPager extends ViewPager {
    private boolean scale = false;
    private boolean alpha = true;

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float offset = Math.min(1f, Math.abs(position));
                float size = scale ? 1f - offset * 0.2f : 1f;
                page.setScaleX(size);
                page.setScaleY(size);
                page.setAlpha(alpha ? 1f - offset * 0.5f : 1f);
            }
        });
    }

    public void useScale() {
        scale = true;
    }

    public void removeAlpha() {
        alpha = false;
    }
}
