/*
 * Shows a three-tab question page. Tapping unsolved, solved or my Q&A clears all tabs through
 * resetColor, then colours the chosen label and its bar babyblue. onCreate finds the views, wires
 * the clicks with the unsolved tab selected, and then runs getData, which builds a request map of
 * type, page, uid and token.
 */
package com.dravovan.braingoing.ui.wode.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;

import java.util.HashMap;

public class QAActivity extends Activity {

    private ImageView goBack;
    private TextView solved;
    private TextView unsolved;
    private TextView myQA;
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa);
        getView();
        setListener();
        getData();
    }

    /**
     * Must run after setContentView in onCreate, because findViewById returns null for every view
     * before the layout is set.
     */
    private void getView() {
        goBack = (ImageView) findViewById(R.id.goBack);
        solved = (TextView) findViewById(R.id.solved);
        unsolved = (TextView) findViewById(R.id.unsolved);
        myQA = (TextView) findViewById(R.id.myQA);
        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        line3 = (TextView) findViewById(R.id.line3);
        pager = (ViewPager) findViewById(R.id.view_pager);
    }


    public void setListener() {
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAActivity.this.finish();
            }
        });
        // Bars pair with tabs out of field order: unsolved uses line1, solved uses line2 and myQA
        // uses line3.
        myQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                // The highlight uses the babyblue colour resource, while resetColor uses literal
                // white and black, so a colour change has to be made in both places.
                line3.setBackgroundResource(R.color.babyblue);
                myQA.setTextColor(getResources().getColor(R.color.babyblue));
            }
        });
        solved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                line2.setBackgroundResource(R.color.babyblue);
                solved.setTextColor(getResources().getColor(R.color.babyblue));
            }
        });
        unsolved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                line1.setBackgroundResource(R.color.babyblue);
                unsolved.setTextColor(getResources().getColor(R.color.babyblue));
            }
        });
        // Selects the unsolved tab on opening by running its click handler.
        unsolved.performClick();
    }

    /**
     * Type and page are both fixed at "1"; uid and token come from the shared static values in
     * configStrings.
     */
    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("page", "1");
        params.put("uid", configStrings.userid);
        params.put("token", configStrings.token);
    }

    public void resetColor() {
        line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        line2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        line3.setBackgroundColor(Color.parseColor("#FFFFFF"));
        solved.setTextColor(Color.parseColor("#000000"));
        unsolved.setTextColor(Color.parseColor("#000000"));
        myQA.setTextColor(Color.parseColor("#000000"));
    }

}
