/*
 * Collects a teacher's credential details: an ID number, a credential type chosen from a dialog,
 * and two photos picked from the gallery and uploaded to the server. Tapping a photo opens the
 * gallery with request code 1 or 2. onActivityResult turns the picked content URI into a file path
 * and passes it to uploadImage. The handler built in onCreate parses the JSON reply, and
 * displayImage then shows the returned server path in the matching ImageView and records it. All
 * values are kept in the host AppyTeacher's params map: saveState writes them when the view is
 * destroyed or state is saved, and restoreState reads them back in onActivityCreated, so the host
 * activity must be an AppyTeacher.
 */
package com.dravovan.braingoing.ui.wode.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.Data.UploadPicData;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.wode.activity.AppyTeacher;

import java.util.HashMap;

/**
 * 资质信息
 */
public class SecureInfoFragment extends BaseFragment {

    //证件照片与学生证照片
    public ImageView identify_image, student_card_image;
    /**
     * IN_SAMPLE_INT makes the image loader subsample large pictures by a whole-number factor when
     * decoding, which keeps memory use down for full-size photos.
     */
    public DisplayImageOptions options = new DisplayImageOptions.Builder().
            imageScaleType(ImageScaleType.IN_SAMPLE_INT).
            build();
    public EditText credentialNumber;//证件编号
    public TextView credential_type;//证件类型
    /**
     * Holds the one-based index of the chosen dialog item as a string, so the first item gives
     * "1". It stays null until the user picks a type or restoreState finds a saved one.
     */
    public String credentialTypeNum;//证件类型num
    public Button btn_login;//提交
    //获取学生证照片
    public final int LOAD_CARD_IMAGE = 2;//加载学生证照片code
    //获取证件照片
    public final int LOAD_IDENTIFY_IMAGE = 1;//加载证件照片code
    /**
     * These hold the server-relative paths returned by the upload, not the local file paths. They
     * stay empty until an upload succeeds.
     */
    public String identify_path = "";//证件照片路径
    public String student_card_path = "";//学生证路径
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Layoutid = R.layout.fragment_secure_info;
        super.onCreate(savedInstanceState);
        //上传图片接收
        handler = new Handler() {
            // The reply is expected in msg.obj as a JSON string. msg.what carries the request code
            // that was given to uploadImage.
            @Override
            public void handleMessage(Message msg) {
                try {
                    Gson gson = new Gson();
                    UploadPicData myData = gson.fromJson(msg.obj.toString(), UploadPicData.class);
                    // On "success", data.pic is the stored path and is shown. Any other status
                    // shows the server's msg text as a toast.
                    if (myData.status.equals("success")) {
                        displayImage(myData.data.pic, msg.what);
                    } else {
                        Toast.makeText(getActivity(), "" + myData.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        };
    }

    @Override
    public void getViews() {
        identify_image = (ImageView) rootview.findViewById(R.id.identify_image);
        student_card_image = (ImageView) rootview.findViewById(R.id.student_card_image);
        credentialNumber = (EditText) rootview.findViewById(R.id.credentialNumber);
        credential_type = (TextView) rootview.findViewById(R.id.credential_type);
        btn_login = (Button) rootview.findViewById(R.id.btn_login);
    }

    @Override
    public void setListener() {
        // Submission is handed to the host activity, and the cast requires that activity to be an
        // AppyTeacher.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppyTeacher) getActivity()).setParams();
            }
        });
        credential_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("证件类型")
                        .items(R.array.credential_type)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // For example, picking the second item stores "2", which
                                // restoreState later shows as 护照.
                                credentialTypeNum = "" + (which + 1);
                                credential_type.setText(text);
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
        // Both photo views launch the same gallery pick and differ only in the request code, which
        // decides which image the upload result fills.
        identify_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从相册选择证件照片
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i,
                        LOAD_IDENTIFY_IMAGE);
            }
        });
        student_card_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从相册选择学生证照片
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i,
                        LOAD_CARD_IMAGE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two picker codes with RESULT_OK and a non-null intent are handled, so a
        // cancelled pick changes nothing.
        if ((requestCode == LOAD_IDENTIFY_IMAGE || requestCode == LOAD_CARD_IMAGE)
                && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // The picked item's URI is queried for its DATA column to get a file path that can be
            // uploaded.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getActivity().getContentResolver().query(
                    selectedImage, filePathColumn, null, null, null);
            try {
                // Only the first row is used, and nothing is uploaded when the cursor is empty.
                // The finally block closes the cursor even if uploadImage throws.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    uploadImage(picturePath, requestCode);
                }
            } finally {
                cursor.close();
            }
        }

    }

    ///上传图片接口
    public void uploadImage(String path, int identify) {
        // The session token from configStrings and the local file path go out as parameters. The
        // handler and identify are passed so the reply reaches the handler created in onCreate
        // with the request code in msg.what.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", configStrings.token);
        params.put("UPLOAD", path);
        MyProtocol.getQuestionClassifyFromNet(handler, identify, params,
                "g=Yapi&m=Reg&a=uploadPic", getActivity(), true);
    }

    public void displayImage(String path, int identify) {
        if (!path.isEmpty()) {
            if (identify == LOAD_IDENTIFY_IMAGE) {
                ImageLoader.getInstance().displayImage("https://edu-portal.example" + path, identify_image, options);
                identify_path = path;
            } else if (identify == LOAD_CARD_IMAGE) {
                ImageLoader.getInstance().displayImage("https://edu-portal.example" + path, student_card_image, options);
                student_card_path = path;
            }


        }
    }


    //状态保存在activity的params中
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here rather than earlier because it needs both the views from getViews and the
        // host activity's params map.
        restoreState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved both here and in onDestroyView, so params stay current whichever of the
        // two happens.
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveStateToArguments();
    }

    public void saveStateToArguments() {
        // When no view exists, for example when state is saved after onDestroyView, saving is
        // skipped and the values written at view destruction are kept.
        if (getView() != null)
            saveState();
    }

    public void restoreState() {
        AppyTeacher activity = (AppyTeacher) getActivity();
        // Each key is restored only when present, so a first visit keeps the layout's defaults.
        if (activity.params.get("card") != null) {
            credentialNumber.setText(activity.params.get("card"));
        }
        if (activity.params.get("card_type") != null) {
            credentialTypeNum = activity.params.get("card_type");
        }
        if (activity.params.get("q_pic") != null) {
            identify_path = activity.params.get("q_pic");
            // Saved photos are reloaded from the server path, because the local file is never
            // kept.
            ImageLoader.getInstance().displayImage("https://edu-portal.example" + identify_path, identify_image, options);
        }
        if (activity.params.get("card_pic") != null) {
            student_card_path = activity.params.get("card_pic");
            ImageLoader.getInstance().displayImage("https://edu-portal.example" + student_card_path, student_card_image, options);
        }
        // "1" maps to 身份证, "2" to 护照, and any other value to the prompt text. A null value leaves
        // the label unchanged.
        if (credentialTypeNum != null) {
            if (credentialTypeNum.equals("1")) {
                credential_type.setText("身份证");
            } else if (credentialTypeNum.equals("2")) {
                credential_type.setText("护照");
            } else {
                credential_type.setText("请选择证件类型");
            }

        }
    }

    public void saveState() {
        AppyTeacher activity = (AppyTeacher) getActivity();
        // All four keys are written every time. card_type may be null when no type was chosen, and
        // restoreState then treats it as missing.
        activity.params.put("card", credentialNumber.getText().toString());
        activity.params.put("card_type", credentialTypeNum);
        activity.params.put("q_pic", identify_path);
        activity.params.put("card_pic", student_card_path);
    }
}
