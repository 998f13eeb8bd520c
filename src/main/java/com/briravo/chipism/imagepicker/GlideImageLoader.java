/*
 * Implements the picker's ImageLoader on top of universal-image-loader, setting up the shared
 * loader on first use and loading local image files at a requested size.
 */
package com.briravo.chipism.imagepicker;

import android.app.Activity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * The picker's image loader. It loads the files through universal-image-loader, which the app
 * already uses for its banner.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The shared loader gets the default configuration only if nothing has initialised it yet.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
        loader.displayImage("file://" + path, imageView, new ImageSize(width, height));
    }

    @Override
    public void clearMemoryCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }
}
