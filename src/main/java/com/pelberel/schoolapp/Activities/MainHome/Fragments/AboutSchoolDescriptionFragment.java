/*
 * Carries one string through the fragment's arguments bundle under the key "detail". newInstance
 * stores it there, and onCreateView reads it back into the about_detail text view of the inflated
 * layout. Because it lives in the arguments, the framework keeps it when it recreates the
 * fragment.
 */
package com.pelberel.schoolapp.Activities.MainHome.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelberel.schoolapp.R;

/**
 * Description tab: the school's description text.
 */
public class AboutSchoolDescriptionFragment extends Fragment {

    public AboutSchoolDescriptionFragment() {
        // Required empty public constructor
    }

    /**
     * Create the fragment through this method rather than the bare constructor. The key written
     * here must match the one onCreateView reads.
     */
    public static AboutSchoolDescriptionFragment newInstance(String detail) {
        AboutSchoolDescriptionFragment fragment = new AboutSchoolDescriptionFragment();
        Bundle args = new Bundle();
        args.putString("detail", detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_school_description, container, false);
        ((TextView) view.findViewById(R.id.about_detail)).setText(getArguments().getString("detail"));
        return view;
    }
}
