/*
 * Hosts three tabbed pages for one contact or group: media, documents and shared links. onCreate
 * reads the contact number, name and group flag from the extras that start() writes. It gives each
 * fragment the same two arguments (key_is_group and key_target) and adds the fragments to a
 * MediaPagerAdapter in that order, so positions 0 to 2 line up with the static tabTitles array.
 * The TabLayout is linked to the ViewPager, and selecting a tab moves the pager to the matching
 * page. The toolbar shows the contact name, with an up arrow that closes the screen.
 */
package com.elvalio.itelmobiledialer.chat.mediaDetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.DialerActivity;
import app.media.detail.DocumentsFragment;
import app.media.detail.SharedLinksFragment;
import app.media.detail.MediaDetailFragment;

import com.google.android.material.tabs.TabLayout;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

public class MediaDetailsActivity extends DialerActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    /**
     * Static and filled in onCreate from string resources. getPageTitle indexes it by position, so
     * its order must match the order in which fragments are added.
     */
    public static String[] tabTitles;

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public boolean isGroup;
    public String contactNumber;
    public String contactName;
    public MediaDetailFragment mediaFragment;
    public DocumentsFragment documentsFragment;
    public SharedLinksFragment linksFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_detail_activity);

        // Filled before setupWithViewPager runs, because that call asks the adapter for page
        // titles.
        tabTitles = new String[] { getString(R.string.MEDIA), getString(R.string.DOCUMENTS),
                getString(R.string.LINKS)};

        contactNumber = getIntent().getExtras().getString("CONTACT_NUMBER");
        contactName = getIntent().getExtras().getString("CONTACT_NAME");
        isGroup = getIntent().getExtras().getBoolean("is_group", false);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // The fragment instances created below are held in the adapter's list, and the order they
        // are added in (media, documents, links) fixes their page positions.
        MediaPagerAdapter pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        mediaFragment = new MediaDetailFragment();
        Bundle mediaArgs = new Bundle();
        // Each fragment gets identical keys; contactNumber is passed as the target, whether it
        // holds a phone number or a group id.
        mediaArgs.putBoolean("key_is_group", isGroup);
        mediaArgs.putString("key_target", contactNumber);
        mediaFragment.setArguments(mediaArgs);
        pagerAdapter.addFragment(mediaFragment);
        documentsFragment = new DocumentsFragment();
        Bundle documentsArgs = new Bundle();
        documentsArgs.putBoolean("key_is_group", isGroup);
        documentsArgs.putString("key_target", contactNumber);
        documentsFragment.setArguments(documentsArgs);
        pagerAdapter.addFragment(documentsFragment);
        linksFragment = new SharedLinksFragment();
        Bundle linksArgs = new Bundle();
        linksArgs.putBoolean("key_is_group", isGroup);
        linksArgs.putString("key_target", contactNumber);
        linksFragment.setArguments(linksArgs);
        pagerAdapter.addFragment(linksFragment);
        viewPager.setAdapter(pagerAdapter);


        // Creates one tab per adapter page, titled from getPageTitle, so it must come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        refreshTabSelection();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set on the Toolbar before it becomes the action bar, and title display is
        // then enabled below.
        toolbar.setTitle(contactName);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns false without calling the superclass, so this handler reports no menu item as
        // consumed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions equal adapter positions because the tabs were built from the adapter, so
        // the index maps directly to a page.
        viewPager.setCurrentItem(tab.getPosition());
        refreshTabSelection();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        String tabTitle = tab.getText().toString();
    }

    @Override
    public void onClick(View view) {
    }

    public final void refreshTabSelection() {
        tabLayout.getSelectedTabPosition();
    }

    public static void start(Activity activity, String contactNumber, String contactName, boolean isGroup) {
        Intent intent = new Intent(activity, MediaDetailsActivity.class);
        intent.putExtra("CONTACT_NUMBER", contactNumber);
        intent.putExtra("CONTACT_NAME", contactName);
        intent.putExtra("is_group", isGroup);
        activity.startActivity(intent);
    }

    /**
     * Serves pages from a list filled by addFragment. getItem returns the stored instances rather
     * than creating new ones, and getCount is the list size, so all fragments are added before
     * setAdapter.
     */
    public static class MediaPagerAdapter extends FragmentStatePagerAdapter {
        public List<Fragment> fragments;

        public MediaPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragments = new ArrayList<>();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) { return fragments.get(position); }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position is used as an index into the static titles; e.g. position 1 gives the
            // DOCUMENTS string, which matches the second fragment added.
            return tabTitles[position];
        }
    }
}
