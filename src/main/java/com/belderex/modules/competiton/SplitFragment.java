/*
 * Hosts up to two fragments side by side in split_layout, placing them into the left and right
 * containers. Callers hand in the fragments through the setters, which must run before
 * onCreateView, since that is the only place the fields are read.
 */
package com.belderex.modules.competiton;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.toralarm.toralarm_women.R;

public class SplitFragment extends Fragment {

    Fragment left;
    Fragment right;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.split_layout, null);

        // Runs only on first creation; after a restore the fragment manager brings back the
        // fragments it already holds, so replacing them again is skipped.
        if (savedInstanceState == null) {

            try {
            if (left != null && right != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.left_fragment, left);
                ft.replace(R.id.right_fragment, right);
                ft.commit();
            } else if (left != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.left_fragment, left);
                ft.commit();
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  rootView;
    }

    public void setLeftFragments(Fragment left) {
        try {
            this.left = left;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRightFragments(Fragment right) {

        try {
            this.right = right;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
