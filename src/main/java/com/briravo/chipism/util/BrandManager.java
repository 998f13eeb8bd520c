/*
 * Keeps one shared list of BrandSort entries and a save flag, reached through a lazily created
 * instance.
 */
package com.briravo.chipism.util;

import com.briravo.chipism.bean.BrandSort;

import java.util.ArrayList;
import java.util.List;

public class BrandManager {

    public static BrandManager mBrandManager = null;
    private List<BrandSort> brandSorts = new ArrayList<>();
    private boolean save = false;

    private BrandManager() {
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public List<BrandSort> getBrandSorts() {
        return brandSorts;
    }

    /**
     * Replaces the list reference, so a later clearBrand empties the caller's own list object.
     */
    public void setBrandSorts(List<BrandSort> brandSorts) {
        this.brandSorts = brandSorts;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static BrandManager getInstance() {
        if (mBrandManager == null) {
            mBrandManager = new BrandManager();
        }
        return mBrandManager;
    }

    private Object readResolve() {
        return getInstance();
    }

    /**
     * Clears in place, so any list returned earlier by getBrandSorts is emptied as well.
     */
    public void clearBrand() {
        brandSorts.clear();
    }
}
