/*
 * Describes one image folder by name, path, cover image and image list, and compares folders by
 * path and name, both ignoring case.
 */
package com.briravo.chipism.imagepicker;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {

    public String name;//当前文件夹的名字
    public String path;//当前文件夹的路径
    public ImageItem cover;//第一张图片的信息
    public ArrayList<ImageItem> images;//文件夹下所有图片的集合

    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only when o is not an ImageFolder; Object.equals then compares identity.
        return super.equals(o);
    }
}
