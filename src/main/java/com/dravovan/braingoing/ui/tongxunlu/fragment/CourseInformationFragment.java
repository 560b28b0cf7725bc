/*
 * Displays the course and room ids from the hosting CourseDetailActivity.
 */
package com.dravovan.braingoing.ui.tongxunlu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.ui.tongxunlu.activity.CourseDetailActivity;

/**
 * The classroom's information tab: the course and room numbers. Once the teacher has made the
 * room, it tells the room's students (those who announced themselves with join_room) that the
 * teacher is in, one C2C message each.
 */
public class CourseInformationFragment extends Fragment {

    private boolean isCreatRoom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_information, container, false);
        // The cast means the host must be CourseDetailActivity.
        CourseDetailActivity activity = (CourseDetailActivity) getActivity();
        ((TextView) view.findViewById(R.id.courseInfo)).setText("课程：" + activity.kid + "\n房间：" + activity.mettingid);
        return view;
    }

    /**
     * Nothing is sent until this is set to true.
     */
    public void setIsCreatRoom(boolean isCreatRoom) {
        this.isCreatRoom = isCreatRoom;
    }

    public void sendC2CTeacherInRoom() {
        // Also returns when the fragment is detached, because a null activity fails the instanceof
        // check.
        if (!isCreatRoom || !(getActivity() instanceof CourseDetailActivity)) {
            return;
        }
        CourseDetailActivity activity = (CourseDetailActivity) getActivity();
        // Sends one message per key of the user map.
        for (String identify : activity.getmeetinguserlsit().keySet()) {
            activity.sendC2CTeacherInRoom(identify);
        }
    }
}
