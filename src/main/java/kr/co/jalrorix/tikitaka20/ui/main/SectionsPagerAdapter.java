/*
 * Supplies the main screen's pager with two pages. Position 0 builds RemoconFragment and any other
 * position builds SetupFragment, and the titles come from string resources. getCount fixes the
 * page count at two, which has to match the length of TAB_TITLES.
 */
package kr.co.jalrorix.tikitaka20.ui.main;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import kr.co.jalrorix.tikitaka20.R;

/**
 * The two tabs of the main screen: the remote control and the settings.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // Each call builds a new fragment; FragmentPagerAdapter calls getItem only when it has
            // no fragment for that position yet.
            return new RemoconFragment();
        }
        return new SetupFragment();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
