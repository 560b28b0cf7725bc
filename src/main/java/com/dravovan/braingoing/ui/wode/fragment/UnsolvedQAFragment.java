/*
 * Inflates the unsolved-questions layout, finds its GridView and starts an empty QAData list.
 */
package com.dravovan.braingoing.ui.wode.fragment;

import android.os.Bundle;
import android.widget.GridView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.Data.QAData;

import java.util.ArrayList;
import java.util.List;

public class UnsolvedQAFragment extends BaseFragment {

    private List<QAData> unsolvedQAlist;
    private GridView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Layoutid = R.layout.fragment_qa_unsolved;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getViews() {
        list = (GridView) rootview.findViewById(R.id.list);
        // The list is created again each time views are fetched, so it starts empty for every new
        // view.
        unsolvedQAlist = new ArrayList<>();
    }

    @Override
    public void setListener() {

    }

    public void getData() {

    }

}
