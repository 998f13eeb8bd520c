/*
 * Abstracts image display so callers can load a path into an ImageView at a given size and clear
 * in-memory caches.
 */
package com.briravo.chipism.imagepicker;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
