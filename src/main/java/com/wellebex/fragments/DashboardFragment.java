/*
 * Hosts the dashboard container and shows HomeFragment in R.id.fragment_dash when its view is
 * created. showFragment replaces the container's content for most names. For the search name it
 * hides the current fragment and adds the new one with a back stack entry, so Back returns to the
 * hidden fragment.
 */
package com.wellebex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.wellebex.downloader.MainActivity;
import com.wellebex.downloader.R;

@SuppressWarnings("All")
public class DashboardFragment extends Fragment {

    private FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        setHasOptionsMenu(true);
        fragmentManager = getFragmentManager();
        showFragment(new HomeFragment(), getString(R.string.home));
        return rootView;
    }

    /**
     * The fragment to hide is picked by indexing getFragments() with the back stack count. On both
     * paths the action bar title is reset to the app name, which requires the host activity to be
     * MainActivity.
     */
    public void showFragment(Fragment fragment, String name) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (name.equals(getString(R.string.search))) {
            transaction.hide(fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount()));
            transaction.add(R.id.fragment_dash, fragment, name);
            transaction.addToBackStack(name);
        } else {
            transaction.replace(R.id.fragment_dash, fragment, name);
        }
        transaction.commit();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.app_name));
    }
}
