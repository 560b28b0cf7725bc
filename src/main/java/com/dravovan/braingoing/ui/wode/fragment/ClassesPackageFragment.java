/*
 * Shows a teacher's lesson packages fetched from the server, and lets the teacher tick rows to
 * delete them or to edit one in a dialog. All four requests (list, edit page, save, delete) pass
 * the same Handler, which tells the replies apart by their "status" and "msg" strings. The list
 * reply fills myClassesPackageList, which the adapter draws. The change button opens the edit
 * dialog, binds its fields, then requests the package's detail, whose reply fills those fields and
 * stores the ids and count that the save step later reads. The edit and done buttons switch
 * between browse mode and a selection mode with checkboxes and a bottom bar.
 */
package com.dravovan.braingoing.ui.wode.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Adapte.ClassesPackageAdapter;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.Data.ClassesPackageData;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassesPackageFragment extends BaseFragment {

    List<ClassesPackageData> myClassesPackageList;
    private ClassesPackageAdapter adapter;
    private ListView list;
    private CheckBox selectAll;
    private TextView edit, done;
    private Button delete, change;
    private LinearLayout bottomLine;

    /**
     * Position in myClassesPackageList of the package being edited; the save callback reads it to
     * build the request and to update that row in place.
     */
    private int chosenIndex;
    /*
    use editDialog to change classespackage data
     */
    private MaterialDialog editDialog;
    /**
     * Views inside the edit dialog, looked up again each time a dialog opens; the Handler writes
     * the server's detail values into them when the edit-page reply arrives.
     */
    private TextView teacherGrade;
    private EditText class_title;
    private TextView class_type;
    private EditText totleNum;
    private EditText price;
    private EditText introduction;

    /**
     * use to post id to services
     */
    private String classTypeID;
    /**
     * Comma-separated 1-based grade ids such as "1,3", taken first from the edit-page reply and
     * replaced by the grade picker; sent as "class" on save.
     */
    private String teacherGradeID;

    /**
     * total class count loaded from the server, used to check the edited count
     */
    private int totlenum;
    /**
     * Every request in this class is given this one handler, so the reply's msg text is what
     * decides which branch runs.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is assigned first so that it is already set when the base class's onCreate
        // runs.
        Layoutid = R.layout.fragment_teacher_classes_package;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getViews() {

        list = (ListView) rootview.findViewById(R.id.list);
        edit = (TextView) rootview.findViewById(R.id.edit);
        delete = (Button) rootview.findViewById(R.id.delete);
        change = (Button) rootview.findViewById(R.id.change);
        done = (TextView) rootview.findViewById(R.id.done);
        bottomLine = (LinearLayout) rootview.findViewById(R.id.bottomLine);
        selectAll = (CheckBox) rootview.findViewById(R.id.selectAll);
        // The screen starts in browse mode: the done button and the bottom action bar stay hidden
        // until edit is tapped.
        done.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
        myClassesPackageList = new ArrayList<ClassesPackageData>();
        // The adapter holds this same list object, so rows added or removed later appear after
        // notifyDataSetChanged.
        adapter = new ClassesPackageAdapter(myClassesPackageList, getActivity());
        list.setAdapter(adapter);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Each reply arrives as text in msg.obj and is parsed as one JSON object with
                    // "status", "msg" and, for reads, "data".
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.getString("status").equals("success")) {
                        // The list reply: its "data" array holds one object per package.
                        if (jsonObject.getString("msg").equals("读取成功")) {
                            if (jsonObject.getJSONArray("data") == null) {
                                Toast.makeText(getActivity(), "您当前没有发布课时包哦", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray data = jsonObject.getJSONArray("data");
                                if (data.length() == 0) {
                                    Toast.makeText(getActivity(), "您当前没有发布课时包哦", Toast.LENGTH_SHORT).show();

                                } else {
                                    // Rows are appended to the list created in getViews; getData
                                    // is called only once, from getViews.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.getJSONObject(i);
                                        ClassesPackageData classesPackage = new ClassesPackageData();
                                        // New rows start unticked and with their checkbox hidden,
                                        // matching browse mode.
                                        classesPackage.setChoosenTag(false);
                                        classesPackage.setIsChoosen(false);

                                        // Server type "2" becomes the one-to-one label and "3" the
                                        // one-to-many label; any other code leaves the type unset.
                                        // The same labels are mapped back to "2" and "3" when
                                        // requests are sent.
                                        if (item.getString("type").equals("2"))
                                            classesPackage.setType("一对一");
                                        else if (item.getString("type").equals("3"))
                                            classesPackage.setType("一对多");
                                        classesPackage.setName(item.getString("title"));
                                        classesPackage.setClassId(item.getString("kid"));
                                        // The price is stored for display with a yuan sign in
                                        // front, so a server price of 100 shows as "￥100".
                                        classesPackage.setPrice("￥" + item.getString("price"));
                                        classesPackage.setClassType(item.getString("subject"));
                                        // The count is shown as "remain/num", so 3 lessons left
                                        // out of 10 gives "3/10"; the save step parses the part
                                        // before the slash.
                                        classesPackage.setNum(item.getString("remain") + "/" + item.getString("num"));
                                        // Only the first grade in the item's "grade" array is
                                        // shown in the row.
                                        classesPackage.setGrade(item.getJSONArray("grade").getString(0));
                                        myClassesPackageList.add(classesPackage);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Scrolls the list back to the first row after the refresh.
                                    list.setSelection(0);
                                }


                            }
                        } else if (jsonObject.getString("msg").equals("修改成功")) {
                            // The save reply; the row was already updated locally when the request
                            // was sent.
                            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                        } else if (jsonObject.getString("msg").equals("操作成功")) {
                            // The edit-page reply: "lists" holds this package's saved values, and
                            // "subject" and "grade" hold the name tables that its ids index into.
                            JSONObject list = jsonObject.getJSONObject("data").getJSONObject("lists");
                            JSONArray subject = jsonObject.getJSONObject("data").getJSONArray("subject");
                            JSONArray grade = jsonObject.getJSONObject("data").getJSONArray("grade");
                            class_title.setText(list.getString("title"));
                            totleNum.setText(list.getString("num"));
                            // Kept as the baseline for the save step, which sends only the
                            // increase over this count.
                            totlenum = Integer.parseInt(list.getString("num"));
                            price.setText(list.getString("price"));
                            introduction.setText(list.getString("des"));
                            teacherGradeID = list.getString("grade");
                            // The grade ids are 1-based positions in the grade table, so "1,3"
                            // shows grade[0] and then grade[2], joined by a space.
                            String[] grades = teacherGradeID.split(",");

                            classTypeID = list.getString("subject");
                            // Subject ids follow the same 1-based rule against the subject table.
                            String classes[] = classTypeID.split(",");
                            teacherGrade.setText(grade.getString(Integer.parseInt(grades[0]) - 1));
                            for (int j = 1; j < grades.length; j++) {
                                teacherGrade.append(" " + grade.getString(Integer.parseInt(grades[j]) - 1));
                            }
                            class_type.setText(subject.getString(Integer.parseInt(classes[0]) - 1));
                            for (int j = 1; j < classes.length; j++) {
                                class_type.append(" " + subject.getString(Integer.parseInt(classes[j]) - 1));
                            }
                        }

                    } else {
                        // For a reply whose status is not "success", the server's msg text is
                        // shown as a toast.
                        Toast.makeText(getActivity(), "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

        };
        getData();
    }

    @Override
    public void setListener() {
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the ticked rows. Exactly one opens the editor, more than one shows a
                // toast, and none shows a different toast.
                int count = 0;
                // chosenIndex ends up as the index of the last chosen item. It is used only when
                // exactly one item is chosen.
                chosenIndex = 0;
                for (int i = 0; i < myClassesPackageList.size(); i++) {
                    if (myClassesPackageList.get(i).getIsChoosen()) {
                        count += 1;
                        chosenIndex = i;
                    }
                }
                if (count > 1) {
                    Toast.makeText(getActivity(), "每次最多只能修改一个哦", Toast.LENGTH_SHORT).show();
                } else if (count == 1) {
                    // The dialog is built and shown before its fields are looked up, so
                    // findViewById below finds the views of the custom layout inside it.
                    editDialog = new MaterialDialog.Builder(getActivity())
                            .title("编辑课程")
                            .customView(R.layout.material_dialog_change_classes_package, true)
                            .widgetColor(getResources().getColor(R.color.babyblue))
                            .positiveColor(getResources().getColor(R.color.babyblue))
                            .negativeColor(getResources().getColor(R.color.babyblue))
                            .positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    /**
                                     * call services to make a change
                                     */
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    // Builds the save request from the dialog, and writes each
                                    // value into the chosen row as it goes so the list shows the
                                    // edit without waiting for the reply.
                                    params.put("id", myClassesPackageList.get(chosenIndex).getClassId());
                                    if (myClassesPackageList.get(chosenIndex).getType().equals("一对一"))
                                        params.put("type", "2");
                                    else if (myClassesPackageList.get(chosenIndex).getType().equals("一对多"))
                                        params.put("type", "3");
                                    params.put("title", class_title.getText().toString());
                                    myClassesPackageList.get(chosenIndex).setName(class_title.getText().toString());
                                    params.put("des", introduction.getText().toString());
                                    // Only the increase is sent, measured against the count loaded
                                    // from the server. For example, typing 15 over a loaded 10
                                    // sends add_num 5; an emptied count adds none.
                                    int addnum = totleNum.getText().length() == 0 ? 0 : Integer.parseInt(totleNum.getText().toString()) - totlenum;
                                    // A count below the loaded total is refused.
                                    if (addnum < 0) {
                                        Toast.makeText(getActivity(), "课时数只能增加不能减少哦！", Toast.LENGTH_SHORT).show();
                                        // Clicking change again repeats the whole flow: it builds
                                        // a new dialog and requests the edit page again, so the
                                        // fields refill with the server's saved values.
                                        change.performClick();
                                    } else {
                                        params.put("add_num", "" + addnum);
                                        // The display format is "remain/num", and the added lessons
                                        // go to both parts, as on the server.
                                        myClassesPackageList.get(chosenIndex).setNum((Integer.parseInt(myClassesPackageList.get(chosenIndex).getNum().split("/")[0]) + addnum) + "/" + (totlenum + addnum));
                                        // The ids sent are the ones from the edit-page reply, or
                                        // from a picker if the teacher used one; the row shows the
                                        // picker's text.
                                        params.put("class", "" + teacherGradeID);
                                        myClassesPackageList.get(chosenIndex).setGrade(teacherGrade.getText().toString());
                                        params.put("subject", "" + classTypeID);
                                        myClassesPackageList.get(chosenIndex).setClassType(class_type.getText().toString());
                                        params.put("price", price.getText().toString());
                                        myClassesPackageList.get(chosenIndex).setPrice(price.getText().toString());
                                        params.put("token", configStrings.token);
                                        // The reply goes to the shared handler, whose save branch
                                        // shows a toast.
                                        MyProtocol.getQuestionClassifyFromNet(handler, 0, params, "g=Yapi&m=Reg&a=saveSubjectDetail", getActivity(), true);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }).negativeText("取消").show();
                    // These fields are replaced each time the dialog opens, so the handler and the
                    // save callback always use the views of the current dialog.
                    teacherGrade = (TextView) editDialog.findViewById(R.id.teacherGrade);
                    class_title = (EditText) editDialog.findViewById(R.id.class_title);
                    class_type = (TextView) editDialog.findViewById(R.id.class_type);
                    totleNum = (EditText) editDialog.findViewById(R.id.totleNum);
                    price = (EditText) editDialog.findViewById(R.id.price);
                    introduction = (EditText) editDialog.findViewById(R.id.introduction);

                    /**
                     * call services to show the change class page
                     */
                    getClassPageData(myClassesPackageList.get(chosenIndex).getClassId(), myClassesPackageList.get(chosenIndex).getType());

                    // Tapping the subject field opens a multi-choice list from R.array.class_type;
                    // confirming replaces both the shown text and classTypeID.
                    class_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MaterialDialog.Builder(getActivity())
                                    .title("科目")
                                    .items(R.array.class_type)
                                    .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                                        @Override
                                        public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                            // Confirming with nothing checked keeps the earlier choice.
                                            if (which.length == 0)
                                                return true;
                                            class_type.setGravity(Gravity.CENTER);
                                            class_type.setTextSize(18);
                                            class_type.setText(text[0]);
                                            // Item positions start at 0 and ids at 1, so checking
                                            // the first and third items gives classTypeID "1,3".
                                            // The names are appended with no separator, unlike the
                                            // space used when the reply fills this field.
                                            classTypeID = (which[0] + 1) + "";

                                            for (int i = 1; i < text.length; i++) {
                                                class_type.append(text[i]);
                                                classTypeID = classTypeID + "," + (which[i] + 1);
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

                    // Tapping the grade field opens a multi-choice list from R.array.grade that
                    // rewrites teacherGrade and teacherGradeID in the same way as the subject
                    // picker.
                    teacherGrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MaterialDialog.Builder(getActivity())
                                    .title("阶段")
                                    .items(R.array.grade)
                                    .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                                        @Override
                                        public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                            // Confirming with nothing checked keeps the earlier choice.
                                            if (which.length == 0)
                                                return true;
                                            teacherGrade.setTextSize(18);
                                            teacherGrade.setGravity(Gravity.CENTER);
                                            teacherGrade.setText(text[0]);
                                            // This uses the same 0-based to 1-based id rule as the
                                            // subject picker. A non-empty result replaces any
                                            // earlier selection, and it is sent as the "class"
                                            // parameter on save.
                                            teacherGradeID = (which[0] + 1) + "";

                                            for (int i = 1; i < text.length; i++) {
                                                teacherGrade.append(text[i]);
                                                teacherGradeID = teacherGradeID + "," + (which[i] + 1);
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
                } else {
                    Toast.makeText(getActivity(), "至少选择一项哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Ticks or unticks every row at once. The done button unchecks this box, which also lands
        // here and clears every row's tick.
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < myClassesPackageList.size(); i++) {
                        myClassesPackageList.get(i).setIsChoosen(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < myClassesPackageList.size(); i++) {
                        myClassesPackageList.get(i).setIsChoosen(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Enters selection mode: hides edit, shows done and the bottom bar, and sets each row's
        // tag so the adapter shows its checkbox.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setVisibility(View.GONE);
                bottomLine.setVisibility(View.VISIBLE);
                done.setVisibility(View.VISIBLE);
                for (int i = 0; i < myClassesPackageList.size(); i++) {
                    myClassesPackageList.get(i).setChoosenTag(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each ticked package gets its own delete request and is removed from the list at
                // once. After a removal, i-- makes the next pass look at the same index again,
                // because the following row has moved into it: with rows 1 and 2 ticked, row 2
                // shifts to index 1 and is still checked.
                for (int i = 0; i < myClassesPackageList.size(); i++) {
                    if (myClassesPackageList.get(i).getIsChoosen()) {
                        deleteClassesPackage(myClassesPackageList.get(i).getClassId());
                        myClassesPackageList.remove(i);
                        i--;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode: restores edit, hides done and the bar, and clears the row
                // tags so the checkboxes are hidden again.
                edit.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.GONE);
                done.setVisibility(View.GONE);
                selectAll.setChecked(false);
                for (int i = 0; i < myClassesPackageList.size(); i++) {
                    myClassesPackageList.get(i).setChoosenTag(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * services to get all classespackage data
     */
    public void getData() {
        // Requests all packages for the signed-in user, using the user id and token from
        // configStrings; the reply fills the list in the handler.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", configStrings.userid);
        params.put("token", configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 0, params, "g=Yapi&m=Reg&a=teacherSubject", getActivity(), true);
    }

    /**
     * get change class page
     */
    public void getClassPageData(String classId, String type) {
        // Requests one package's saved values plus the subject and grade name tables, which the
        // handler uses to fill the open edit dialog.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("kid", classId);
        // Maps the row's type label back to the server code, as the save step does; any other
        // label sends no type.
        if (type.equals("一对一"))
            params.put("type", "2");
        else if (type.equals("一对多"))
            params.put("type", "3");
        params.put("token", configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 0, params, "g=Yapi&m=Reg&a=saveSubjectPage", getActivity(), true);
    }

    /**
     * make a delete classespackage
     *
     * @param kid id of the class package to delete
     */
    public void deleteClassesPackage(String kid) {
        // Sends one delete request for the given package id together with the user id and token;
        // the caller has already taken the row off the list.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("kid", kid);
        params.put("uid", configStrings.userid);
        params.put("token", configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 0, params, "g=Yapi&m=Reg&a=delPackage", getActivity(), true);
    }
}
