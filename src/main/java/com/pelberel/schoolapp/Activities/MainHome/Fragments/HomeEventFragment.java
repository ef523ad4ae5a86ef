package com.pelberel.schoolapp.Activities.MainHome.Fragments;

import com.pelberel.schoolapp.fragments.EventFragment;

/**
 * Events tab of the public home's notices screen: the school events, as EventFragment lists them.
 */
public class HomeEventFragment extends EventFragment {
}
