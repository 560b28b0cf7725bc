/*
 * Fills the contacts tab: a row that opens MyCourseActivity, and a child ConversationFragment for
 * the chat list.
 */
package com.dravovan.braingoing.ui.tongxunlu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.timchat.ui.ConversationFragment;
import com.dravovan.braingoing.ui.tongxunlu.activity.MyCourseActivity;

/**
 * 通讯录：上面是“我的课程”入口，下面是会话列表
 */
public class TongxunluFragment extends BaseFragment {

	private View mycourseline;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Layoutid = R.layout.fragment_tongxunlu;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void getViews() {
		mycourseline = rootview.findViewById(R.id.mycourseline);
		// When the child fragment was restored with the view, adding another would stack a second
		// list.
		if (getChildFragmentManager().findFragmentById(R.id.conversation_content) == null) {
			getChildFragmentManager().beginTransaction().add(R.id.conversation_content, new ConversationFragment()).commit();
		}
	}

	@Override
	public void setListener() {
		mycourseline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the course list on top of this screen.
				startActivity(new Intent(getActivity(), MyCourseActivity.class));
			}
		});
	}
}
