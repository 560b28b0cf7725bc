/*
 * Shows the teaching-profile form: editable price and self-introduction fields, plus two labels
 * that open multi-choice dialogs for subjects and teaching stages. Choosing items in a dialog
 * replaces the label's text with the chosen item names joined together. The four views are public
 * fields, and this class neither saves nor submits their contents.
 */
package com.dravovan.braingoing.ui.wode.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragment;

/**
 * 教学信息
 */
public class TeachingInfoFragment extends BaseFragment {
    /**
     * These hold the expected price and the self-introduction, both entered as free text.
     */
    public EditText price;//期望价格
    public EditText introduction;//自我介绍
    public TextView teacherGrade;//教授阶段
    public TextView class_type;//教授科目


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Layoutid = R.layout.fragment_teaching_info;
        super.onCreate(savedInstanceState);

    }

    @Override
    public void getViews() {
        price = (EditText) rootview.findViewById(R.id.price);
        introduction = (EditText) rootview.findViewById(R.id.introduction);
        teacherGrade = (TextView) rootview.findViewById(R.id.teacherGrade);
        class_type = (TextView) rootview.findViewById(R.id.class_type);
    }

    @Override
    public void setListener() {
        class_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("教授科目")
                        .items(R.array.class_type)
                        .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {

                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                // Centering and the 18sp size are applied on the first
                                // confirmation, replacing the look of the label's placeholder.
                                class_type.setGravity(Gravity.CENTER);
                                class_type.setTextSize(18);
                                // The text is cleared first so a new choice replaces the old one.
                                // Names are then appended with no separator, so choosing "A" and
                                // "B" shows "AB", and confirming with nothing checked leaves the
                                // label empty.
                                class_type.setText("");
                                for (int i = 0;i<text.length;i++){
                                    class_type.append(text[i]);
                                }
                                // Returning true accepts the selection.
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
        // Works the same way as the subject picker, but for teaching stages drawn from
        // R.array.grade.
        teacherGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("教授阶段")
                        .items(R.array.grade)
                        .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {

                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                teacherGrade.setTextSize(18);

                                teacherGrade.setGravity(Gravity.CENTER);
                                teacherGrade.setText("");
                                for (int i = 0; i < text.length; i++) {
                                    teacherGrade.append(text[i]);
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
    }
}
