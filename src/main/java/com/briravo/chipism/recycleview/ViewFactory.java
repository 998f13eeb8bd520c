/*
 * Makes an ImageView that shows a drawable resource with center crop, so the image fills the view
 * and the overflow is trimmed.
 */
package com.briravo.chipism.recycleview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Builds the page views of the cycle view.
 */
public class ViewFactory {

    public static ImageView getImageViewByResource(Context context, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(resId);
        return imageView;
    }
}
