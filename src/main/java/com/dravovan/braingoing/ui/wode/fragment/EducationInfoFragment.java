/*
 * Collects a teacher applicant's education details, from free-text fields and three list pickers,
 * and mirrors them into the host AppyTeacher activity's params map so entries outlive the
 * fragment's view. getViews binds the widgets that setListener and the two state methods rely on.
 * restoreState runs from onActivityCreated and copies params back into the widgets. saveState runs
 * from onSaveInstanceState and onDestroyView, and only while a view exists. For the multi-choice
 * pickers, the 1-based index lists in teacherGradeNum and classTypeNum are what gets saved, not
 * the text shown.
 */
package com.dravovan.braingoing.ui.wode.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackMultiChoice;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.ui.wode.activity.AppyTeacher;

public class EducationInfoFragment extends BaseFragment  {
	
	public EditText grade,major,introduction,price,college,highSchool; //年级,专业,个人简介,费用
	public TextView teacherGrade,class_type,highestEducation; //教授阶段,教授科目,最高学历
	
	/**
	 * Comma-separated 1-based indices into R.array.grade. For example, checking the first and
	 * third items gives "1,3". It stays null until a choice is made or restored, and is saved
	 * under "professor".
	 */
	public String teacherGradeNum;
	/**
	 * Same scheme as teacherGradeNum but over R.array.class_type, and saved under "subjects".
	 */
	public String classTypeNum;
	

	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		// Assigned before the super call so the base class already has this layout id when it
		// runs.
		Layoutid = R.layout.fragment_education_info;  
		super.onCreate(savedInstanceState);  
	}
	
	@Override
	public void getViews() {
		price = (EditText) rootview.findViewById(R.id.price);
		introduction = (EditText) rootview.findViewById(R.id.introduction);
		teacherGrade = (TextView) rootview.findViewById(R.id.teacherGrade);
		class_type = (TextView) rootview.findViewById(R.id.class_type);
		grade = (EditText) rootview.findViewById(R.id.grade);
		highSchool = (EditText) rootview.findViewById(R.id.highSchool);
		college = (EditText) rootview.findViewById(R.id.college);
		major = (EditText) rootview.findViewById(R.id.major);
		highestEducation = (TextView) rootview.findViewById(R.id.highestEducation);
	}

	@Override
	public void setListener() {
		class_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(getActivity())
				.title("教授科目")
				.items(R.array.class_type)
				.itemsCallbackMultiChoice(null, new ListCallbackMultiChoice() {
					
					@Override
					public boolean onSelection(MaterialDialog dialog, Integer[] which,
							CharSequence[] text) {
						// Confirming with nothing checked keeps the earlier choice.
						if (which.length == 0)
							return true;
						class_type.setGravity(Gravity.CENTER);
						class_type.setTextSize(18);
						// The checked labels are shown joined with no separator, first via setText
						// and then by appending the rest.
						class_type.setText(text[0]);
						// Each 0-based index in which is shifted by one. Checking items 0 and 2
						// yields "1", then "1,3" after the loop.
						classTypeNum = (which[0]+1)+"";
						for(int i=1;i<text.length;i++){
							class_type.append(text[i]);
							classTypeNum += ","+(which[i]+1);
						}
						return true;
					}
				})
				.widgetColor(getResources().getColor(R.color.babyblue))
				.positiveColor(getResources().getColor(R.color.babyblue))
				.positiveText("确定")
				.negativeText("取消")
				.negativeColor(getResources().getColor(R.color.babyblue))
				.show();
				
			}
		});
		
		teacherGrade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(getActivity())
				.title("教授阶段")
				.items(R.array.grade)
				.itemsCallbackMultiChoice(null, new ListCallbackMultiChoice() {
					
					@Override
					public boolean onSelection(MaterialDialog dialog, Integer[] which,
							CharSequence[] text) {
						// Confirming with nothing checked keeps the earlier choice.
						if (which.length == 0)
							return true;
						teacherGrade.setTextSize(18);
						teacherGrade.setGravity(Gravity.CENTER);
						teacherGrade.setText(text[0]);
						// Built the same way as classTypeNum: a fresh choice replaces the earlier
						// list rather than adding to it.
						teacherGradeNum = (which[0]+1)+"";
						for(int i=1;i<text.length;i++){
							teacherGrade.append(text[i]);
							teacherGradeNum += ","+(which[i]+1);
						}
						return true;
					}
				})
				.widgetColor(getResources().getColor(R.color.babyblue))
				.positiveColor(getResources().getColor(R.color.babyblue))
				.positiveText("确定")
				.negativeText("取消")
				.negativeColor(getResources().getColor(R.color.babyblue))
				.show();
				
			}
		});
		
		highestEducation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				new MaterialDialog.Builder(getActivity())
				.title("最高学历")
				.items(R.array.education)
				.itemsCallbackSingleChoice(-1, new ListCallbackSingleChoice() {

			            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
			            	highestEducation.setTextSize(18);
			            	highestEducation.setGravity(Gravity.CENTER);
			            	highestEducation.setText(text);
			                return true;
			            }
				})
				.widgetColor(getResources().getColor(R.color.babyblue))
				.positiveColor(getResources().getColor(R.color.babyblue))
				.positiveText("确定")
				.negativeText("取消")
				.negativeColor(getResources().getColor(R.color.babyblue))
				.show();
				
			}
		});
		
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the views are bound, so restoreState can write into them.
		restoreState();
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveStateToArguments();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saving here as well covers a view teardown that happens without an onSaveInstanceState
		// call.
		saveStateToArguments();
	}
	
	public void saveStateToArguments() {
		// saveState reads the widgets, so it is skipped once the view is gone. onSaveInstanceState
		// can arrive after onDestroyView.
		if (getView() != null)
			saveState();
	}

	public void restoreState() {
		// The cast ties this fragment to AppyTeacher. A key missing from params leaves its widget
		// or code field unchanged. The two multi-choice TextViews are never refilled; only their
		// code strings come back.
		AppyTeacher activity = (AppyTeacher) getActivity();
		if(activity.params.get("school") != null)
			college.setText(activity.params.get("school"));
		if(activity.params.get("professor" )!= null)
			teacherGradeNum = activity.params.get("professor");
		if(activity.params.get("professional") != null)
			major.setText(activity.params.get("professional"));
		if(activity.params.get("subjects") != null)
			classTypeNum = activity.params.get("subjects");
		if(activity.params.get("j_price") !=null)
			price.setText(activity.params.get("j_price"));
		if(activity.params.get("des") != null)
			introduction.setText(activity.params.get("des"));
		if(activity.params.get("biye") != null)
			highSchool.setText(activity.params.get("biye"));
		if(activity.params.get("class_c") != null)
			grade.setText(activity.params.get("class_c"));
		if(activity.params.get("schooling") != null)
			highestEducation.setText(activity.params.get("schooling"));
	}
	
	public void saveState() {
		AppyTeacher activity = (AppyTeacher) getActivity();
		activity.params.put("schooling", highestEducation.getText().toString());
		activity.params.put("school", college.getText().toString());
		// Stores null here when no grade or subject choice was made or restored.
		activity.params.put("professor", teacherGradeNum);
		activity.params.put("professional", major.getText().toString());
		activity.params.put("subjects", classTypeNum);
		activity.params.put("j_price", price.getText().toString());
		activity.params.put("des", introduction.getText().toString());
		activity.params.put("biye", highSchool.getText().toString());
		activity.params.put("class_c", grade.getText().toString());
	}
	

}
