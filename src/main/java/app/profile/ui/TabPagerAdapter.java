/*
 * Pages through fragments in the order they were added, so position n is the nth addFragment call.
 * It keeps the page the pager last made primary in currentFragment. Fragments must be added before
 * the pager reads the count, or notifyDataSetChanged called afterwards, for new pages to show.
 */
package app.profile.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;
    public Fragment currentFragment;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public @NotNull
    Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        // Only the field changes here; the superclass call below still runs for every position so
        // its own primary-item handling is kept.
        if (currentFragment != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }
}
