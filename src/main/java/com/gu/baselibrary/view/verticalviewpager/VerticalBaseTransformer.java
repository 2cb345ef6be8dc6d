package com.gu.baselibrary.view.verticalviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer for ObservableVerticalViewpager, which is a horizontal ViewPager turned on its
 * side. Subclasses work as if pages were laid out one below the other: position 0 is the current
 * page, -1 the one above, 1 the one below, and a page's own offset is height * position, which a
 * subclass may cancel with translationY = -height * position.
 */
public abstract class VerticalBaseTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0);
        page.setTranslationY(0);
        onTransform(page, position);
        // The pager lays pages side by side: move each back over the current one, then down by
        // its own vertical offset on top of what the subclass set.
        page.setTranslationX(-page.getWidth() * position);
        page.setTranslationY(page.getTranslationY() + page.getHeight() * position);
    }

    protected abstract void onTransform(View view, float position);
}
