/*
 * Passes three strings, address, contact and email, from newInstance to onCreateView through the
 * fragment's arguments bundle, which the framework keeps when it recreates the fragment.
 * onCreateView inflates the layout and sets each string on its matching text view. The keys
 * written in newInstance and the keys read there must therefore stay the same.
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
 * About tab: the school's address, contact and email. The email may be null and then shows empty.
 */
public class AboutSchoolFragment extends Fragment {

    public AboutSchoolFragment() {
        // Required empty public constructor
    }

    public static AboutSchoolFragment newInstance(String address, String contact, String email) {
        AboutSchoolFragment fragment = new AboutSchoolFragment();
        Bundle args = new Bundle();
        args.putString("address", address);
        args.putString("contact", contact);
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_school, container, false);
        // Assumes the fragment was made through newInstance; with the bare constructor there are
        // no arguments to read.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.about_address)).setText(args.getString("address"));
        ((TextView) view.findViewById(R.id.about_contact)).setText(args.getString("contact"));
        ((TextView) view.findViewById(R.id.about_email)).setText(args.getString("email"));
        return view;
    }
}
