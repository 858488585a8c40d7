/*
 * Supplies a ViewPager2 with pages taken from a caller-supplied list of FileManagerFragment
 * instances, indexed by page position. Either constructor ties the adapter to an activity's or a
 * fragment's lifecycle and stores the list, which createFragment and getItemCount then read
 * directly.
 */
package com.pelveren.lercenker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pelveren.lercenker.main.view.FileManagerFragment;

import java.util.List;

public class ViewPager2FragmentStateAdapter extends FragmentStateAdapter {

    /**
     * Held by reference, not copied, so the caller's later edits to the list show up here once the
     * pager is refreshed.
     */
    private List<FileManagerFragment> fragmentList;

    public ViewPager2FragmentStateAdapter(@NonNull FragmentActivity fragmentActivity, List<FileManagerFragment> fragments) {
        super(fragmentActivity);
        this.fragmentList = fragments;
    }

    public ViewPager2FragmentStateAdapter(@NonNull Fragment fragment, List<FileManagerFragment> fragments) {
        super(fragment);
        this.fragmentList = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance already in the list rather than building a new one, so position
        // must lie in 0..size-1 or get throws IndexOutOfBoundsException.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
