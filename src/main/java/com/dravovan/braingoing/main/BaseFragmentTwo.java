/*
 * Same fragment base as BaseFragment, plus a receiver for the "com.garvazo.message" action that
 * passes the message string to getMessage while the fragment's view exists.
 */
package com.dravovan.braingoing.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragmentTwo extends Fragment {
    protected int Layoutid;
    protected View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(Layoutid, container, false);
        getViews();
        setListener();
        return rootview;
    }

    public abstract void getViews();

    public abstract void setListener();

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garvazo.message");
        // Registers on the host activity, so the matching unregister in onDestroyView also goes
        // through getActivity().
        getActivity().registerReceiver(msgReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(msgReceiver);
        super.onDestroyView();
    }

    public abstract void getMessage(String message);

    public BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = (String) intent.getSerializableExtra("message");
            // Unlike the activity receiver, a broadcast without a message is ignored here, so the
            // fragment does nothing for the one close() sends.
            if (message != null) {
                getMessage(message);
            }
        }
    };
}
