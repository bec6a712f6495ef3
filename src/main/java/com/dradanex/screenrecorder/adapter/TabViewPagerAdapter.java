/*
 * Supplies the main screen's four tab pages to a ViewPager, mapping each tab index constant to one
 * fragment. All four fragments are created along with the adapter, and getItem hands back those
 * same instances on every call.
 */
package com.dradanex.screenrecorder.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dradanex.screenrecorder.fragment.EditVideoFragment;
import com.dradanex.screenrecorder.fragment.recoredfragment.ScreenShotFragment;
import com.dradanex.screenrecorder.fragment.recoredfragment.SettingFragment;
import com.dradanex.screenrecorder.fragment.recoredfragment.VideoFragment;

public class TabViewPagerAdapter extends FragmentPagerAdapter {
    public static final int TOTAL_TAB = 4;
    public static final int TAB_VIDEO = 0;
    public static final int TAB_PHOTO = 1;
    public static final int TAB_EDIT = 2;
    public static final int TAB_SETTING = 3;
    /**
     * Created eagerly with the adapter. FragmentPagerAdapter calls getItem only when it has no
     * stored fragment for a page, and then receives the instance held here.
     */
    private VideoFragment videoFragment = VideoFragment.newInstance();
    private ScreenShotFragment screenShotFragment = ScreenShotFragment.newInstance();
    private EditVideoFragment editVideoFragment = new EditVideoFragment();
    private SettingFragment settingFragment = new SettingFragment();

    public TabViewPagerAdapter(FragmentManager supportFragmentManager, int behavior) {
        super(supportFragmentManager, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        // The cases follow the index constants, not their order in the source: index 2 is the edit
        // tab and index 3 is settings. Any index outside 0..3 returns null.
        switch (position) {
            case TAB_VIDEO:
                return videoFragment;
            case TAB_PHOTO:
                return screenShotFragment;
            case TAB_SETTING:
                return settingFragment;
            case TAB_EDIT:
                return editVideoFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return TOTAL_TAB;
    }
}
