package com.gu.baselibrary.utils;

import android.content.res.Resources;
import android.net.Uri;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image loading through Fresco (Fresco must be initialised by the application).
 */
public class FrescoUtils {

    /**
     * Loads uri (http, file or res:///id) into view as it is.
     */
    public static void loadNormalImg(SimpleDraweeView view, Uri uri) {
        view.setImageURI(uri);
    }

    /**
     * Loads uri into view cropped to a circle. The view's own hierarchy (placeholder, fade, set
     * in its layout) is kept and only rounded, so res is not needed.
     */
    public static void loadCircleImg(Resources res, SimpleDraweeView view, Uri uri) {
        view.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        view.setImageURI(uri);
    }
}
