/*
 * Base for support fragments: onCreateView inflates the layout in Layoutid into rootview without
 * attaching it to the container, then calls getViews and setListener so they can look up views in
 * rootview.
 */
package com.dravovan.braingoing.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    /**
     * Must hold a valid layout resource id before onCreateView runs; nothing in this class assigns
     * it.
     */
    protected int Layoutid;
    protected View rootview;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview=inflater.inflate(Layoutid, container, false);
        getViews();
        setListener();
        return rootview;
    }

    public  abstract void getViews();
    public  abstract void setListener();
}
