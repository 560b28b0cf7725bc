/*
 * Edits a user's basic profile (sex, name, email, phone, birthday, region, street address and
 * avatar) inside an AppyTeacher host activity. getViews binds the widgets and builds the handler,
 * and setListener routes taps on the sex, avatar, birthday and region fields to one click listener
 * that opens a choice dialog, the gallery, a date picker or a city picker. A gallery pick is
 * resolved to a local file path and uploaded through MyProtocol with the handler. The handler
 * parses the JSON reply and shows the returned server path through ImageLoader. Field values are
 * copied into the host activity's params map on state save and view destruction, and copied back
 * after the activity is created, so that map is the shared store that outlives a view rebuild.
 */
package com.dravovan.braingoing.ui.wode.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.Data.UploadPicData;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.wode.activity.AppyTeacher;

import java.util.HashMap;

public class BaseInfoFragment extends BaseFragment {


    /**
     * Server-relative avatar path, set by a successful upload or by restoreState, and written back
     * under "pic" by saveState.
     */
    public String userImagepath;

    public ImageView userImage;
    public TextView sex;
    public EditText name;
    public EditText mail;
    public EditText phoneNumber;
    public TextView birthday;
    public TextView address1;
    public EditText address2;
    Handler handler;
    /**
     * Serves both as the gallery request code and as the message code that displayImage matches to
     * pick the avatar view.
     */
    public final int LOAD_USER_IMAGE = 3;


    /**
     * Avatar display settings: the image is stretched to fill the view exactly and drawn with
     * corners rounded to a radius of 50.
     */
    public DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .displayer(new RoundedBitmapDisplayer(50))
            .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before calling super.onCreate, so it is already set if the base class reads it
        // there.
        Layoutid = R.layout.fragment_base_info;
        super.onCreate(savedInstanceState);

    }

    @Override
    public void getViews() {
        userImage = (ImageView) rootview.findViewById(R.id.userImage);
        sex = (TextView) rootview.findViewById(R.id.sex);
        name = (EditText) rootview.findViewById(R.id.name);
        mail = (EditText) rootview.findViewById(R.id.mail);
        phoneNumber = (EditText) rootview.findViewById(R.id.phoneNumber);
        birthday = (TextView) rootview.findViewById(R.id.birthday);
        address1 = (TextView) rootview.findViewById(R.id.address1);
        address2 = (EditText) rootview.findViewById(R.id.address2);

        // Handles upload replies: msg.obj is read as UploadPicData JSON, and msg.what is passed on
        // to displayImage as the target type. Any exception, such as unparsable JSON or a null
        // obj, is caught and the message is dropped with no feedback.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Gson gson = new Gson();
                    UploadPicData myData = gson.fromJson(msg.obj.toString(), UploadPicData.class);
                    if (myData.status.equals("success")) {
                        displayImage(myData.data.pic, msg.what);

                    } else {
                        // The empty-string prefix turns the server message into text even when it
                        // is null.
                        Toast.makeText(getActivity(), "" + myData.msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
            }
        };
    }


    @Override
    public void setListener() {

        sex.setOnClickListener(listener);
        userImage.setOnClickListener(listener);
        birthday.setOnClickListener(listener);
        address1.setOnClickListener(listener);
    }

    /**
     * One listener serves all four tappable fields and branches on the view id; ids not listed
     * fall through without action.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sex:
                    new MaterialDialog.Builder(getActivity())
                            .title("性别")
                            .items(R.array.sex)
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    sex.setTextSize(18);
                                    sex.setGravity(Gravity.CENTER);
                                    sex.setText(text);
                                    // Returning true accepts the choice; the chosen label becomes
                                    // the sex text that saveState later maps to a code.
                                    return true; // allow selection
                                }
                            })
                            .widgetColor(getResources().getColor(R.color.babyblue))
                            .positiveColor(getResources().getColor(R.color.babyblue))
                            .positiveText("确定")
                            .negativeText("取消")
                            .negativeColor(getResources().getColor(R.color.babyblue))
                            .show();
                    break;
                case R.id.userImage:

                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // The result comes back through onActivityResult with LOAD_USER_IMAGE as its
                    // request code.
                    startActivityForResult(i, LOAD_USER_IMAGE);
                    break;
                case R.id.birthday:

                    DatePickerDialog calendar = new DatePickerDialog(
                            new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    birthday.setTextSize(20);
                                    birthday.setGravity(Gravity.CENTER);
                                    // The picker's month is zero-based, so one is added, and month
                                    // and day are zero-padded to two digits. For example, year
                                    // 1992, month 0 and day 5 give "1992-01-05".
                                    birthday.setText(year + "-" + (monthOfYear + 1 < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? ("0" + dayOfMonth) : (dayOfMonth)));

                                }
                            }, 1992, 0, 1);

                    calendar.show();
                    break;
                case R.id.address1:
                    // Opens preset to Shanghai, Shanghai, Yangpu, and only the province wheel
                    // wraps around.
                    CityPicker cityPicker = new CityPicker.Builder(getActivity())
                            .textSize(18)
                            .title("地址选择")
                            .backgroundPop(0xa0000000)
                            .titleBackgroundColor("#35CCFF")
                            .titleTextColor("#FFFFFF")
                            .confirTextColor("#FFFFFF")
                            .cancelTextColor("#FFFFFF")
                            .province("上海市")
                            .city("上海市")
                            .district("杨浦区")
                            .textColor(Color.parseColor("#000000"))
                            .provinceCyclic(true)
                            .cityCyclic(false)
                            .districtCyclic(false)
                            .visibleItemsCount(7)
                            .itemPadding(10)
                            .onlyShowProvinceAndCity(false)
                            .build();
                    cityPicker.show();

                    //监听方法，获取选择结果
                    cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                        @Override
                        public void onSelected(String... citySelected) {
                            //省份
                            String province = citySelected[0];
                            //城市
                            String city = citySelected[1];
                            //区县
                            String district = citySelected[2];
                            String code = citySelected[3];
                            //为textview赋值
                            address1.setTextSize(18);
                            address1.setGravity(Gravity.CENTER);
                            // The three names are joined without separators, e.g. "上海市上海市杨浦区";
                            // this text is saved under the "high_school" key.
                            address1.setText(province + city + district);
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(getActivity(), "已取消", Toast.LENGTH_LONG).show();
                        }
                    });
                    break;
            }
        }
    };


    /**
     * Sends the local image path as "UPLOAD" along with the session token. The reply reaches the
     * handler, and mes is handed to MyProtocol along with it so the reply can be matched to its
     * target view.
     */
    public void uploadImage(String path, int mes) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", configStrings.token);
        params.put("UPLOAD", path);

        MyProtocol.getQuestionClassifyFromNet(handler, mes, params, "g=Yapi&m=Reg&a=uploadPic", getActivity(), true);

    }


    public void displayImage(String path, int type) {

        // An empty path leaves the current image and userImagepath unchanged.
        if (!path.isEmpty()) {
            switch (type) {
                case LOAD_USER_IMAGE:
                    // The server path is appended to the image host; userImagepath keeps only the
                    // relative part, so saved state stays host-independent.
                    ImageLoader.getInstance().displayImage("http://images.example" + path, userImage, options);
                    userImagepath = path;
                    break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful gallery pick that returned data; cancelled picks and other
        // request codes are ignored.
        if (requestCode == LOAD_USER_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // The MediaStore DATA column holds the picked image's file path on the device, which
            // is what the upload sends.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getActivity().getContentResolver().query(
                    selectedImage, filePathColumn, null, null, null);
            try {
                // Only the first row is read; an empty cursor means nothing is uploaded.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    uploadImage(picturePath, requestCode);
                }
            } finally {
                // The cursor is closed in finally so it is released even if reading the column or
                // starting the upload throws.
                cursor.close();
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because the views from getViews must exist before the saved values can be
        // written into them.
        restoreState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving also happens in onDestroyView, so values survive both process-level state saves
        // and view teardown while the fragment itself is kept.
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveStateToArguments();
    }

    public void saveStateToArguments() {
        // Skips saving when no view exists, since saveState reads every widget.
        if (getView() != null)
            saveState();
    }

    public void restoreState() {


        // The host must be an AppyTeacher, or this cast fails; its params map holds the form
        // values between view lifetimes.
        AppyTeacher activity = (AppyTeacher) getActivity();
        // Each key is applied only when present, so missing entries keep the widget's layout
        // defaults.
        if (activity.params.get("name") != null)
            name.setText(activity.params.get("name"));

        if (activity.params.get("pic") != null) {
            userImagepath = activity.params.get("pic");
            ImageLoader.getInstance().displayImage("http://images.example"
                    + userImagepath, userImage, options);
        }

        if (activity.params.get("birthday") != null)
            birthday.setText(activity.params.get("birthday"));


        if (activity.params.get("email") != null)
            mail.setText(activity.params.get("email"));

        // The region text is stored under "high_school", matching the key saveState writes it to.
        if (activity.params.get("high_school") != null)
            address1.setText(activity.params.get("high_school"));

        if (activity.params.get("address") != null)
            address2.setText(activity.params.get("address"));

        if (activity.params.get("phone") != null)
            phoneNumber.setText(activity.params.get("phone"));

        // Codes "1" and "2" map to 男 and 女; any other value leaves the sex text unchanged.
        if (activity.params.get("sex") != null) {
            if (activity.params.get("sex").equals("1"))
                sex.setText("男");
            else if (activity.params.get("sex").equals("2"))
                sex.setText("女");
        }

    }

    public void saveState() {


        AppyTeacher activity = (AppyTeacher) getActivity();
        // The sex code is written only in the branch where the text equals one of the two labels;
        // otherwise the previous "sex" entry stays as it was.
        if (sex.getText().equals("男"))
            activity.params.put("sex", "1");
        else if (sex.getText().equals("女"))
            activity.params.put("sex", "2");

        activity.params.put("name", name.getText().toString());
        activity.params.put("birthday", birthday.getText().toString());
        activity.params.put("email", mail.getText().toString());
        activity.params.put("phone", phoneNumber.getText().toString());
        activity.params.put("high_school", address1.getText().toString());
        // Written even when no avatar was set, so "pic" may hold null, which restoreState skips.
        activity.params.put("pic", userImagepath);
        activity.params.put("address", address2.getText().toString());

    }
}
