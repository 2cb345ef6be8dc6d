/*
 * Arranges vertical pager pages as a stack of cards. The current page shows normally, and the next
 * two pages are held behind it, shrunk and pushed down so each peeks out below the one in front.
 * The pager calls onTransform for each page with its position relative to the current page, and
 * card elevation drops with depth: 6, 3, then 1 dp. Sizes are design units converted by AutoUtils
 * against the AutoLayoutConifg screen size.
 */
package com.solrifen.next.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;

import com.gu.baselibrary.utils.ScreenUtils;
import com.gu.baselibrary.view.verticalviewpager.VerticalBaseTransformer;
import com.solrifen.next.R;
import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zhy.autolayout.utils.AutoUtils;

public class VerticalStackTransformer extends VerticalBaseTransformer {

    private Context context;
    public VerticalStackTransformer(Context context) {
        this.context = context;
    }

    @Override
    protected void onTransform(View view, float position) {
        CardView cardView = (CardView) view.findViewById(R.id.card_view);
        // Pages a full step or more above are hidden. Pages past position 2 get no changes here
        // and keep whatever was last set.
        if (position <= -1.0f) {
            view.setAlpha(0f);
        } else if (position <= 0f) {
            view.setAlpha(1);
            view.setTranslationY(0);
            if (cardView != null) {
                cardView.setCardElevation(ScreenUtils.dp2px(context,6));
            }
        } else if (position <= 1f) {
            if (cardView != null) {
                cardView.setCardElevation(ScreenUtils.dp2px(context,3));
            }
            // The scale removes 60 design units of width per step: it is 1 at position 0 and (W -
            // 120) / (W - 60) at position 1. The cast truncates, so position 0.5 uses 90 units.
            float ratio = (float) (AutoLayoutConifg.getInstance().getScreenWidth() - AutoUtils.getPercentWidthSize((int) (60 + 60 * position))) /
                    (AutoLayoutConifg.getInstance().getScreenWidth() - AutoUtils.getPercentWidthSize(60));
            view.setAlpha(1);
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(view.getHeight() / 2f);
            view.setScaleX(ratio);
            view.setScaleY(ratio);
            // Subtracting view.getHeight() * position cancels the pager's own offset so the page
            // stays in place. The indent then adds half the height lost to scaling, measured on
            // the screen height less 124 units, which keeps a page of that height at its old
            // bottom edge. It also adds 30 units per step so the page shows below the one in
            // front.
            float indent = (AutoLayoutConifg.getInstance().getScreenHeight() - AutoUtils.getPercentHeightSize(124)) * 0.5f -
                    (AutoLayoutConifg.getInstance().getScreenHeight() - AutoUtils.getPercentHeightSize(124)) * ratio * 0.5f +
                    AutoUtils.getPercentHeightSize(30) * position;
            view.setTranslationY(-view.getHeight() * position + indent);
        } else if (position <= 2f) {
            if (cardView != null) {
                cardView.setCardElevation(ScreenUtils.dp2px(context,1));
            }
            float ratio = (float) (AutoLayoutConifg.getInstance().getScreenWidth() - AutoUtils.getPercentWidthSize((int) (60 + 60 * position))) /
                    (AutoLayoutConifg.getInstance().getScreenWidth() - AutoUtils.getPercentWidthSize(60));
            view.setAlpha(1);
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(view.getHeight() / 2f);
            view.setScaleX(ratio);
            view.setScaleY(ratio);
            float indent = (AutoLayoutConifg.getInstance().getScreenHeight() - AutoUtils.getPercentHeightSize(124)) * 0.5f -
                    (AutoLayoutConifg.getInstance().getScreenHeight() - AutoUtils.getPercentHeightSize(124)) * ratio * 0.5f +
                    AutoUtils.getPercentHeightSize(30) * position;
            view.setTranslationY(-view.getHeight() * position + indent);
        }
    }
}
