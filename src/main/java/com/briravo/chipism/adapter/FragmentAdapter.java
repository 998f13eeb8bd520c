/*
 * Supplies the pages of a FragmentPagerAdapter: positions 0 to 3 create MainFragment, BBSFragment,
 * StoreFragment and UserFragment, in that order. A fragment is created only when the pager calls
 * getItem. Any position outside 0 to 3 returns null, so COUNT has to match the cases.
 */
package com.briravo.chipism.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briravo.chipism.fragment.BBSFragment;
import com.briravo.chipism.fragment.MainFragment;
import com.briravo.chipism.fragment.StoreFragment;
import com.briravo.chipism.fragment.UserFragment;

public class FragmentAdapter extends FragmentPagerAdapter {
    public static final int COUNT = 4;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int id) {  
        Fragment fragment = null;  
        switch (id) {  
        case 0:  
            fragment = new MainFragment();  
            break;  
        case 1:  
            fragment = new BBSFragment();  
            break;  
        case 2:  
            fragment = new StoreFragment();  
            break;  
        case 3:  
            fragment = new UserFragment();  
            break;  
  
        }  
        return fragment;  
    }

    @Override
    public int getCount() {
        return  COUNT;
    }
}
