/*
 * Runs a live class screen that joins a video room, a shared whiteboard and a two-page pager
 * holding course information and group chat. onCreate builds the views, the fragments, the
 * floating tool menu and the static selfHandler, wires the listeners, then logs in to the live
 * SDK. On login success a teacher creates the room numbered by mettingid and a student joins it;
 * both then take the video role and broadcast a join notice. Whiteboard strokes, shapes, text,
 * page turns and clears go out as JSON envelopes through the chat fragment, while page backgrounds
 * live in urls with nowpage as the current index. selfHandler is the hub: canvas events, network
 * replies and room notices arrive as numbered what codes and become sends or room actions. A bound
 * RecordService records the screen once capture is granted, and students leaving are asked for a
 * rating first.
 */
package com.dravovan.braingoing.ui.tongxunlu.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvazo.im.utils.AppManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.av.opengl.ui.GLView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.livesdk.ILVChangeRoleRes;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.chatviews.ChatFragment;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.presentation.business.LoginBusiness;
import com.dravovan.braingoing.presentation.event.MessageEvent;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.CircleImageView;
import com.dravovan.braingoing.ui.tongxunlu.fragment.CourseInformationFragment;
import com.dravovan.braingoing.utils.DrawView;
import com.dravovan.braingoing.utils.RecordService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Implements ILiveCallBack so the login result lands in onSuccess and onError near the end of the
 * class, which choose between createRoom and joinRoom.
 */
public class CourseDetailActivity extends FragmentActivity implements ILiveCallBack{
    /**
     * Pager pages in fixed order, index 0 the CourseInformationFragment and index 1 the
     * ChatFragment; every send method and several handler branches cast by these indices, so the
     * order set in getView must not change.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Tab labels, recentText for pager page 0 and friendsText for page 1, with underline strips
     * line1 and line2; resetColor and the tab listeners recolor them together.
     */
    private TextView recentText;
    private TextView friendsText;
    private TextView line1;
    private TextView line2;
    private FragmentPagerAdapter mAdapter;
    private ViewPager mPaper;
    private CircleImageView colorPicker;
    /**
     * Drawing surface over backimg; each page's strokes are saved and restored by zero-based page
     * index through saveBitmap and loadBitmap.
     */
    public DrawView drawview;
    private CircleImageView camera;
    private CircleImageView mic;
    private CircleImageView text;
    private CircleImageView swapCamera;
    private ImageView backbutton;
    /**
     * Background image of the current page; an empty url in urls clears it instead of loading.
     */
    private ImageView backimg;
    /**
     * Last raw touch point, shared by the tool button drag and the main video drag; each writes it
     * on down and after every move, so a drag on one overwrites the other's origin.
     */
    int lastX;
    int lastY;
    private ImageView padbuttn;
    private ImageView vediofullscreen;
    private LinearLayout indexbar;
    /**
     * Container of avRootView, dragged inside topview and switched between a 300 by 300 box and
     * the full display.
     */
    private FrameLayout videolayout;
    /**
     * Tool bar toggled by moreBtn with slide animations, and hidden whenever the menu closes or
     * the tool button is dragged.
     */
    private LinearLayout toolsBar;

    /**
     * Local camera and mic states, both true after getView; the toggle buttons choose the icon
     * from the old value, then flip it and pass the new one to the room.
     */
    private boolean isCameraOn;
    private boolean isMicOn;
    /**
     * True after getView and on every onResume, false once endall starts; a room notice with what
     * 256 triggers joinRoom only while this is true.
     */
    private boolean isInRoom;
    /**
     * Set only after the video-member role change succeeds; gates the camera, mic and switch
     * buttons, the what 153 and 258 branches, and PPT loading for students.
     */
    private boolean isJoinRoom;
    /**
     * Read from the launching intent with default false; decides create versus join after login
     * and whether leaving shows the rating dialog.
     */
    private boolean isTeacher;
    /**
     * Room number parsed from mettingid in createRoom and joinRoom.
     */
    private int room;
    /**
     * Room id from the intent, used as the numeric room, as roomid in every envelope, as the chat
     * fragment's identify and as group_id in getPPT.
     */
    public String mettingid;
    public String kid;
    public String oid;
    private CircleImageView clear;
    private SubActionButton pptBtn;
    private SubActionButton lastBtn;
    private SubActionButton nextBtn;
    private SubActionButton recordScreenBtn;
    private SubActionButton backBtn;
    /**
     * Root layout whose width and height bound both the tool button drag and the video container
     * drag.
     */
    private RelativeLayout topview;

    public AVRootView avRootView;// 话声视频渲染的视频；

    /**
     * Request codes that route onActivityResult: 101 for screen capture consent and 102 for the
     * courseware picker.
     */
    private final int RECORD_REQUEST_CODE = 101;
    private final int PPT_REQUEST_CODE = 102;
    /**
     * Tags the single batched runtime permission request made by checkPermission.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;

    /**
     * Tap detector for video view 1: set on down, cleared by any move, and on up a flag still set
     * swaps the two video views.
     */
    private boolean darg = false;
    /**
     * True in the normal portrait layout; padbuttn flips it on entering or leaving landscape
     * whiteboard mode.
     */
    private boolean orationportrai = true;
    /**
     * True while the video sits in its small box; vediofullscreen flips it on entering or leaving
     * full-screen video.
     */
    private boolean videoorationportrai = true;

    /**
     * Capture grant built in onActivityResult and handed to the record service before recording
     * starts.
     */
    private MediaProjection mediaProjection;
    private MediaProjectionManager projectionManager;

    /**
     * Static, so code without a reference to this activity can post to it; getView replaces it on
     * each run, and initLive posts to it, so getView must run first.
     */
    public static Handler selfHandler;
    /**
     * Background url per page with index equal to page number minus one; an empty string marks a
     * blank page made by newpage.
     */
    public JSONArray urls;
    /**
     * Also the what code on which the rating reply reaches selfHandler, since ratingCourse passes
     * it with the handler.
     */
    private final int RATING_COURSE_CODE = 103;
    /**
     * Text typed in the text dialog, held until a what 260 message brings the tap position that
     * sendText needs.
     */
    private String temptext;


    /**
     * Zero-based index of the page shown, while sendPage and gotopage take one-based numbers, so
     * the next page is nowpage+2 and the previous one is nowpage.
     */
    public int nowpage=0;
    private HashMap<String,JSONObject> meetinguserlsit=new HashMap<>();

    /**
     * Hands out the map itself rather than a copy, so callers share and may change the same
     * entries.
     */
    public HashMap<String,JSONObject> getmeetinguserlsit(){
        return meetinguserlsit;
    }


    /**
     * Appends url as a new last page and moves to it. The current drawing is saved only when pages
     * exist, since an empty list has no page at nowpage. Example: two pages with nowpage 0 saves
     * page 0, adds the url as entry 2, clears the canvas and sets nowpage to 2.
     */
    public void loadImg(String url){
        if(urls.size()>0){
            drawview.saveBitmap(nowpage,this);
        }

        urls.add(url);
        drawview.clear();
        nowpage=urls.size()-1;
        ImageLoader.getInstance().displayImage(url, backimg);
    }

    /**
     * Moves to a one-based page number; numbers outside 1 to urls.size() are ignored. The current
     * strokes are saved under the old nowpage before loadBitmap and before nowpage changes, so the
     * old page keeps its own drawing. Example: three pages, nowpage 0, gotopage(3) shows urls
     * entry 2, saves page 0, loads page 2 and sets nowpage to 2.
     */
    public void gotopage(int pagenumber){
        if(pagenumber<=urls.size()&&pagenumber>0) {

            // A blank page from newpage has an empty url, so the background is cleared instead of
            // loaded.
            if (urls.getString(pagenumber-1).equals("")) {
                backimg.setImageResource(0);
            }else {
                ImageLoader.getInstance().displayImage(urls.getString(pagenumber-1), backimg);
            }
            drawview.saveBitmap(nowpage,this);

            drawview.loadBitmap(pagenumber-1);
            nowpage=pagenumber-1;

            drawview.clearCache();
        }
    }

    /**
     * Teacher path after login: creates the room numbered by mettingid with this user in the
     * teacher control role. mettingid must parse as a decimal int, otherwise parseInt throws
     * before any SDK call. On success the information fragment is flagged and sends its notice,
     * then the user is raised to video member, and only that second success broadcasts the join
     * and sets isJoinRoom.
     */
    public void createRoom(){
        room = Integer.parseInt(mettingid);


        ILVLiveRoomOption roomOptions = new ILVLiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                .videoMode(0)
                .controlRole("teacher")
                .authBits(-1)
                .videoRecvMode(1)
                .autoFocus(true)
                ;

         ILVLiveManager.getInstance().createRoom(room, roomOptions, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(CourseDetailActivity.this, "创建房间成功", Toast.LENGTH_SHORT).show();
                ((CourseInformationFragment)mFragments.get(0)).setIsCreatRoom(true);

                ((CourseInformationFragment)mFragments.get(0)).sendC2CTeacherInRoom();
                // Empties the rendering view set before taking the video role in the new room.
                avRootView.clearUserView();
                // The role change is nested in the create callback so it runs only once the room
                // exists; its success is the one place here where the teacher's join is announced.
                ILVLiveManager.getInstance().upToVideoMember("student", true, true, new ILiveCallBack<ILVChangeRoleRes>() {
                    @Override
                    public void onSuccess(ILVChangeRoleRes data) {
                        sendJoinRoom();
                        isJoinRoom=true;
                        Toast.makeText(CourseDetailActivity.this, "上麦成功", Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Toast.makeText(CourseDetailActivity.this, "上麦失败", Toast.LENGTH_SHORT).show();
                    }

                });
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed create only shows a toast; nothing retries it.
                Toast.makeText(CourseDetailActivity.this, "创建房间失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Student path: joins as a guest with camera, mic and rendering started automatically. It runs
     * after login and again whenever a what 256 notice names this room while isInRoom is true and
     * the user is not a teacher; like createRoom it needs mettingid to parse as an int.
     */
    public void joinRoom() {
        room = Integer.parseInt(mettingid);

       ILVLiveRoomOption memberOption = new ILVLiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                .autoCamera(true)
                .autoRender(true)
               .controlRole("guest")
               .authBits(170L)
               .videoRecvMode(1)
               .autoMic(true);
        ILVLiveManager.getInstance().joinRoom(room, memberOption, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                avRootView.clearUserView();
                Toast.makeText(CourseDetailActivity.this, "加入视频成功", Toast.LENGTH_SHORT).show();

                // As in createRoom, the join broadcast and isJoinRoom wait for the video-member
                // change, so a student who entered the room but failed this step keeps the
                // join-gated buttons inert.
                ILVLiveManager.getInstance().upToVideoMember("student", true, true, new ILiveCallBack<ILVChangeRoleRes>() {
                    @Override
                    public void onSuccess(ILVChangeRoleRes data) {
                        sendJoinRoom();
                        isJoinRoom=true;
                        Toast.makeText(CourseDetailActivity.this, "上麦成功", Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Toast.makeText(CourseDetailActivity.this, "上麦失败", Toast.LENGTH_SHORT).show();
                    }

                });
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Every join failure shows the same teacher-not-online toast; the next matching
                // room notice brings a fresh attempt.
                Toast.makeText(CourseDetailActivity.this, "老师未上线", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes the RecordService from the binder once binding completes and sizes it to the display's
     * pixel size and density; recordService stays null until then, and a disconnect leaves the old
     * reference in place.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            recordService = ((RecordService.RecordBinder) service).getRecordService();
            recordService.setConfig(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Drawing tool flags; the line button toggles isLine and clears the shape flags, and the text
     * button clears all three.
     */
    private boolean isEllipse;
    private ImageView ellipse;
    private ImageView rectangle;
    private MaterialDialog ratingBuilder;
    private MaterialDialog textBuilder;
    /**
     * Views inside the rating dialog's custom layout, found through the built dialog at the end of
     * getView.
     */
    private RatingBar ratingBar;
    private EditText rantingText;
    private boolean isLine;

    /**
     * Leaves the room and logs out. isInRoom drops first so a room notice arriving meanwhile
     * cannot start a rejoin. The work is posted to selfHandler, so when called from onDestroy it
     * runs on a later pass of the main loop. The canvas cache and video views are cleared right
     * after quitRoom is called, without waiting for its callback.
     */
    public void endall(){
        isInRoom=false;
        selfHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            // On success the leave is broadcast before the fragment list is
                            // emptied, because sendLeaveRoom reads the chat fragment at index 1.
                            sendLeaveRoom();
                            ILiveLoginManager.getInstance().iLiveLogout(null);
                            mFragments.clear();
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            // On failure the user is still logged out, but no leave notice goes
                            // out and the fragments stay listed.
                            ILiveLoginManager.getInstance().iLiveLogout(null);
                        }
                    });
                    drawview.clearArrayBitmap();
                    avRootView.clearUserView();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds a blank page at the end and moves to it; it works like loadImg but stores an empty url
     * and clears the background. Example: one page shown saves page 0, makes urls [url, ""] and
     * sets nowpage to 1; on an empty list nothing is saved and nowpage becomes 0.
     */
    public void newpage(){
        if(urls.size()>0){
            drawview.saveBitmap(nowpage,this);
        }

        backimg.setImageResource(0);
        urls.add("");

        drawview.clear();
        nowpage=urls.size()-1;
    }

    /**
     * Replaces the whole page list with the courseware urls from a getPPT reply and goes back to
     * page 0 without saving the old drawings. The drawing cache is sized to the new count first;
     * getString(0) needs at least one url, and a failure surfaces in selfHandler's catch, which
     * calls this.
     */
    public void loadPPT(JSONObject data){
        nowpage=0;
        JSONArray points=data.getJSONArray("points");
        urls=data.getJSONArray("urls");

        drawview.initCache(urls.size());
        ImageLoader.getInstance().displayImage(urls.getString(0), backimg);
    }

    /**
     * Applies the width and height given as the first two entries of points to the canvas, then
     * answers with this canvas's own size through sendSize.
     */
    public void setSize(JSONObject data){
        JSONArray points=data.getJSONArray("points");
        drawview.setSize(points.getInt(0), points.getInt(1));
        sendSize();
    }


    /**
     * Tells one user directly, over a one-to-one conversation rather than the chat group, that the
     * teacher is in the room; its envelope uses desc room instead of wb.
     */
    public void sendC2CTeacherInRoom(String identify) {
        Map<String,Object> sendInfo=new HashMap<>();

        sendInfo.put("type", "teacher_in_room");


        Map<String,Object> envelope=new HashMap<>();
        envelope.put("desc","room");
        envelope.put("roomid", mettingid);
        envelope.put("info",JSONObject.fromObject(sendInfo));

        sendC2CCustomMsg(JSONObject.fromObject(envelope).toString(),identify);
    }

    /**
     * Wraps data as a custom element, its bytes taken in the platform default charset, and sends
     * it to the one-to-one conversation named by identify. A nonzero result from addElement ends
     * the method with no send and no toast. Success notifies MessageEvent with a null message;
     * failure shows a toast.
     */
    public void sendC2CCustomMsg(String data,String identify){
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());

        if(msg.addElement(elem) != 0) {
            return;
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,identify);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                Toast.makeText(CourseDetailActivity.this, "通知上线失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
    }

    /**
     * Broadcasts a join_room notice with this user's name through the chat fragment; called after
     * each successful role change in createRoom and joinRoom.
     */
    public void sendJoinRoom(){
        Map<String,Object> sendInfo=new HashMap<>();

        sendInfo.put("type", "join_room");
        sendInfo.put("uid", configStrings.username);


        // Shape shared by every whiteboard send: desc wb, roomid set to mettingid, and the event
        // under info with its type; only info differs between the send methods.
        Map<String,Object> envelope=new HashMap<>();
        envelope.put("desc","wb");
        envelope.put("roomid", mettingid);
        envelope.put("info",JSONObject.fromObject(sendInfo));
        ((ChatFragment)mFragments.get(1)).sendCustom(JSONObject.fromObject(envelope).toString());
    }

    /**
     * Broadcasts a leave_room notice with this user's name; called only from the success path of
     * endall.
     */
    public void sendLeaveRoom(){
        Map<String,Object> sendInfo=new HashMap<>();

        sendInfo.put("type", "leave_room");
        sendInfo.put("uid", configStrings.username);


        Map<String,Object> envelope=new HashMap<>();
        envelope.put("desc","wb");
        envelope.put("roomid", mettingid);
        envelope.put("info",JSONObject.fromObject(sendInfo));
        ((ChatFragment)mFragments.get(1)).sendCustom(JSONObject.fromObject(envelope).toString());
    }

    /**
     * Sends a freehand stroke: the whole flat list of x,y points with the current pen width and
     * color, typed curve with pentype highlight; the what 257 branch calls it.
     */
    public void sendPoint(ArrayList<Integer> pointsList){
        Map<String,Object> sendData=new HashMap<>();

        sendData.put("points", pointsList);
        sendData.put("line_width", drawview.paintWidth);
        sendData.put("color", drawview.getColor());


        Map<String,Object> sendInfo=new HashMap<>();

        sendInfo.put("type", "curve");
        sendInfo.put("pentype", "highlight");
        sendInfo.put("data", JSONObject.fromObject(sendData));

        Map<String,Object> envelope=new HashMap<>();
        envelope.put("desc","wb");
        envelope.put("roomid", mettingid);
        envelope.put("info",JSONObject.fromObject(sendInfo));

        ((ChatFragment)mFragments.get(1)).sendCustom(JSONObject.fromObject(envelope).toString());
    }


    /**
     * Turns a stroke into a box: its first point plus the offset to its last point. The list is
     * flat x,y pairs and needs at least one pair. Example: [10,20, 30,35, 60,80] becomes
     * [10,20,50,60]; dragging up or left gives a negative width or height, which is sent as it is.
     */
    public void sendRect(ArrayList<Integer> pointsList){
        ArrayList<Integer>  points=new ArrayList<>();
        points.add(pointsList.get(0));
        points.add(pointsList.get(1));
        points.add(new Integer(pointsList.get(pointsList.size() - 2) - pointsList.get(0)));
        points.add(new Integer(pointsList.get(pointsList.size() - 1) - pointsList.get(1)));

        Map<String,Object> sendData=new HashMap<>();
        sendData.put("points", points);
        sendData.put("line_width", drawview.paintWidth);
        sendData.put("color", drawview.getColor());


        Map<String,Object> sendInfo=new HashMap<>();

        sendInfo.put("type", "rectangle");
        sendInfo.put("pentype", "pen");
        sendInfo.put("data", JSONObject.fromObject(sendData));

        Map<String,Object> envelope=new HashMap<>();
        envelope.put("desc","wb");
        envelope.put("roomid", mettingid);
        envelope.put("info",JSONObject.fromObject(sendInfo));

        ((ChatFragment)mFragments.get(1)).sendCustom(JSONObject.fromObject(envelope).toString());
    }


    /**
     * Same box conversion as sendRect, sent as type ellipse; for example [0,0, 40,-30] becomes
     * [0,0,40,-30], since the first point is the origin.
     */
    public void sendEllipse(ArrayList<Integer> pointsList){
        ArrayList<Integer>  points=new ArrayList<>();
        points.add(pointsList.get(0));
        points.add(pointsList.get(1));
        points.add(new Integer(pointsList.get(pointsList.size() - 2) - pointsList.get(0)));
        points.add(new Integer(pointsList.get(pointsList.size() - 1) - pointsList.get(1)));

        Map<String,Object> sendData=new HashMap<>();
        sendData.put("points", points);
        sendData.put("line_width", drawview.paintWidth);
        sendData.put("color", drawview.getColor());


        Map<String,Object> sendInfo=new HashMap<>();

        sendInfo.put("type", "ellipse");
        sendInfo.put("pentype", "pen");
        sendInfo.put("data", JSONObject.fromObject(sendData));

        Map<String,Object> envelope=new HashMap<>();
        envelope.put("desc","wb");
        envelope.put("roomid", mettingid);
        envelope.put("info",JSONObject.fromObject(sendInfo));

        ((ChatFragment)mFragments.get(1)).sendCustom(JSONObject.fromObject(envelope).toString());
    }

    /**
     * Sends a text label with its font size, color string, text and the points marking the tap;
     * the what 260 branch passes size 30 and the canvas color.
     */
    public void sendText(String text,ArrayList pointsList,int size,String color){
        Map<String,Object> sendData=new HashMap<>();

        sendData.put("size", size);
        sendData.put("color", color);
        sendData.put("text", text);
        sendData.put("points", pointsList);


        Map<String,Object> sendInfo=new HashMap<>();

        sendInfo.put("type", "text");
        sendInfo.put("data", JSONObject.fromObject(sendData));

        Map<String,Object> envelope=new HashMap<>();
        envelope.put("desc","wb");
        envelope.put("roomid", mettingid);
        envelope.put("info",JSONObject.fromObject(sendInfo));

        ((ChatFragment)mFragments.get(1)).sendCustom(JSONObject.fromObject(envelope).toString());
    }

    /**
     * Broadcasts a one-based page change, rejecting numbers below 1 or above urls.size() with a
     * toast. It only sends; the local page is not changed here. Example: three pages with nowpage
     * 2, the next button asks for page 4, which is above 3 and shows the last-page toast.
     */
    public void sendPage(int page){
        if(page<=0){
            Toast.makeText(CourseDetailActivity.this, "已经第一页了哦", Toast.LENGTH_SHORT).show();
            return;
        }

        if(page>urls.size()){
            Toast.makeText(CourseDetailActivity.this, "已经最后一页了哦", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String,Object> sendInfo=new HashMap<>();

        sendInfo.put("type", "gotopage");
        sendInfo.put("pagenumber", page);

        Map<String,Object> envelope=new HashMap<>();
        envelope.put("desc","wb");
        envelope.put("roomid", mettingid);
        envelope.put("info",JSONObject.fromObject(sendInfo));

        ((ChatFragment)mFragments.get(1)).sendCustom(JSONObject.fromObject(envelope).toString());
    }

    /**
     * Broadcasts a clear event carrying only its type; sent by the clear button and by a downward
     * swipe.
     */
    public void sendClear(){
        Map<String,Object> sendInfo=new HashMap<>();
        sendInfo.put("type", "clear");


        Map<String,Object> envelope=new HashMap<>();
        envelope.put("desc","wb");
        envelope.put("roomid", mettingid);
        envelope.put("info",JSONObject.fromObject(sendInfo));

        ((ChatFragment)mFragments.get(1)).sendCustom(JSONObject.fromObject(envelope).toString());
    }

    /**
     * Broadcasts a back event carrying only its type; sent by backBtn and by an upward swipe.
     */
    public void sendGoLast(){
        Map<String,Object> sendInfo=new HashMap<>();
        sendInfo.put("type", "back");


        Map<String,Object> envelope=new HashMap<>();
        envelope.put("desc","wb");
        envelope.put("roomid", mettingid);
        envelope.put("info",JSONObject.fromObject(sendInfo));

        ((ChatFragment)mFragments.get(1)).sendCustom(JSONObject.fromObject(envelope).toString());
    }

    /**
     * Broadcasts the canvas width and height as a two-entry points array; both are read at send
     * time, so a canvas not yet laid out reports 0 by 0.
     */
    public void sendSize(){
        Map<String,Object> sendData=new HashMap<>();

        int[] sizes=new int[2];
        sizes[0]=drawview.getWidth();
        sizes[1]=drawview.getHeight();

        sendData.put("points", sizes);


        Map<String,Object> sendInfo=new HashMap<>();

        sendInfo.put("type", "wbsize");
        sendInfo.put("data", JSONObject.fromObject(sendData));

        Map<String,Object> envelope=new HashMap<>();
        envelope.put("desc","wb");
        envelope.put("roomid", mettingid);
        envelope.put("info",JSONObject.fromObject(sendInfo));

        ((ChatFragment)mFragments.get(1)).sendCustom(JSONObject.fromObject(envelope).toString());
    }

    /**
     * Sets up all state and views, the pager fragments, the tool menu, selfHandler and the three
     * dialogs. It must run before setListener, which attaches to views, menu buttons and swatches
     * made here, and before initLive, which posts to selfHandler.
     */
    public void getView(){
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

        // Starts with no pages; loadImg, newpage or loadPPT add them.
        urls =new JSONArray();

        isCameraOn=true;
        isMicOn=true;
        isInRoom=true;
        isJoinRoom=false;

        isRect=false;
        isEllipse=false;
        isLine=false;

        disappearTime=5000;
        nowColor= "#000000";

        // Missing extras leave these fields null, and a null mettingid later makes parseInt throw
        // in createRoom or joinRoom.
        mettingid=getIntent().getStringExtra("mettingid");
        kid=getIntent().getStringExtra("kid");
        oid=getIntent().getStringExtra("oid");

        isTeacher=getIntent().getBooleanExtra("isTeacher",false);

        topview=(RelativeLayout) findViewById(R.id.topview);
        recentText = (TextView)findViewById(R.id.recenttext);
        friendsText = (TextView) findViewById(R.id.friendstext);
        line1 = (TextView)findViewById(R.id.line1);
        line2 = (TextView)findViewById(R.id.line2);
        mPaper = (ViewPager)findViewById(R.id.view_pager);

        padbuttn=(ImageView) findViewById(R.id.padbuttn);
        vediofullscreen=(ImageView) findViewById(R.id.vediofullscreen);
        indexbar=(LinearLayout) findViewById(R.id.indexbar);
        toolsBar=(LinearLayout) findViewById(R.id.toolsBar);
        videolayout=(FrameLayout) findViewById(R.id.videolayout);

        drawview=(DrawView) findViewById(R.id.SketchadView);
        backimg=(ImageView) findViewById(R.id.backimg);
        backbutton=(ImageView) findViewById(R.id.backbutton);
        camera=(CircleImageView) findViewById(R.id.camera);
        mic=(CircleImageView) findViewById(R.id.mic);
        text=(CircleImageView) findViewById(R.id.text);
        swapCamera=(CircleImageView) findViewById(R.id.swapCamera);
        colorPicker=(CircleImageView) findViewById(R.id.colorPicker);
        clear=(CircleImageView) findViewById(R.id.clear);

        CourseInformationFragment informationFragment = new CourseInformationFragment();
        ChatFragment chatFragment = new ChatFragment();

        // The chat fragment takes mettingid as its identify before it is added to the pager.
        chatFragment.setIdentify(mettingid);
        chatFragment.setPresenter();

        // Adding order fixes the indices every cast relies on: information at 0, chat at 1.
        mFragments.add(informationFragment);
        mFragments.add(chatFragment);

        mAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mPaper.setAdapter(mAdapter);

        // Called only after colorPicker and clear are found above, since it sets their drawables.
        creatCanvasTool();

        // Dispatches on msg.what. Any exception in a branch is caught and dropped, so one
        // malformed message or bad reply leaves the activity running.
        selfHandler= new Handler() {
            public void handleMessage(Message msg) {
                try{
                    // Room notice: joins only when its roomid matches this room, the activity is
                    // still in the room and the user is a student.
                    if (msg.what == 256) {
                        if(msg.getData().getString("roomid").equals(mettingid)&&isInRoom&&!isTeacher){
                            joinRoom();
                        }
                    } else if(msg.what==153){
                        if(isJoinRoom){
                            ((CourseInformationFragment)mFragments.get(0)).sendC2CTeacherInRoom();
                        }
                    }  else if (msg.what == 257) {
                        Bundle data = msg.getData();
                        if (data.getIntegerArrayList("points") != null) {
                            sendPoint(data.getIntegerArrayList("points"));
                        }
                    } else if (msg.what == 258) {
                        if(isJoinRoom){
                            sendSize();
                        }
                    }else if (msg.what == 259) {
                        rightLowerMenu.close(true);
                    }else if (msg.what == 260) {
                        Bundle data = msg.getData();
                        sendText(temptext,data.getIntegerArrayList("points"),30,drawview.getColor());
                    }
                    else if (msg.what == 261) {
                        Bundle data = msg.getData();
                        if (data.getIntegerArrayList("points") != null) {
                            ArrayList<Integer> points = data.getIntegerArrayList("points");

                            int dx = points.get(points.size() - 2) - points.get(0);
                            int dy = points.get(points.size() - 1) - points.get(1);

                            if(dx>0 && (dx>dy && dx>(-dy))){
                                sendPage(nowpage+2);
                            }else if(dx<0 && (-dx)>dy && dx<dy){
                                sendPage(nowpage);
                            }else if(dy>0 && (dx<dy && (-dx)<dy)){
                                sendClear();
                            }else if(dy<0 && dx<(-dy) && dx>dy){
                                sendGoLast();
                            }
                        }
                    } else if (msg.what == 262) {
                        Bundle data = msg.getData();
                        if (data.getIntegerArrayList("points") != null) {
                            sendRect(data.getIntegerArrayList("points"));
                        }
                    } else if (msg.what == 263) {
                        Bundle data = msg.getData();
                        if (data.getIntegerArrayList("points") != null) {
                            sendEllipse(data.getIntegerArrayList("points"));
                        }
                    } else if (msg.what == 1) {
                        loadPPT(JSONObject.fromObject(msg.obj.toString()).getJSONObject("data"));
                    } else if(msg.what==RATING_COURSE_CODE){
                        JSONObject jsonObject=JSONObject.fromObject(msg.obj.toString());
                        Toast.makeText(CourseDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){

                }
            };
        };



        // Rating dialog shown to students on leaving. Both buttons finish the activity; rating
        // first submits the star count cast to int, so 3.5 stars becomes 3, with the typed
        // comment.
        ratingBuilder = new MaterialDialog.Builder(this)
                .title("请您对课程做出评价")
                .customView(R.layout.item_rating_class, true)
                .widgetColor(getResources().getColor(R.color.babyblue))
                .positiveColor(getResources().getColor(R.color.babyblue))
                .negativeColor(getResources().getColor(R.color.grey))
                .positiveText("评价")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ratingCourse(kid,(int)ratingBar.getRating(),rantingText.getText().toString());
                        finish();
                    }
                })
                .negativeText("退出")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })

                .build();

        // Text entry dialog. Confirming sends what 1024 to the canvas handler and stores the text,
        // and the tap position returns later as what 260. With no canvas handler, confirming does
        // nothing and the text is not kept.
        textBuilder= new MaterialDialog.Builder(this)
                .customView(R.layout.item_course_text, true)
                .widgetColor(getResources().getColor(R.color.babyblue))
                .positiveColor(getResources().getColor(R.color.babyblue))
                .negativeColor(getResources().getColor(R.color.grey))
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EditText input=(EditText)textBuilder.findViewById(R.id.courseText);

                        if(drawview.selfHandler!=null)
                        {
                            Message msg = new Message();
                            msg.what = 1024;

                            drawview.selfHandler.sendMessage(msg);

                            temptext=input.getText().toString();

                            Toast.makeText(CourseDetailActivity.this, "请点击要输入文本的位置", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .negativeText("取消")

                .build();

        // Color dialog: tapping a swatch only changes nowColor, and confirming applies it to the
        // pen and tints the picker icon. Cancelling leaves the tapped value in nowColor, so the
        // next confirm applies it.
        colorBuilder = new  MaterialDialog.Builder(this)
                .customView(R.layout.dialog_color_picker, true)
                .widgetColor(getResources().getColor(R.color.babyblue))
                .positiveColor(getResources().getColor(R.color.babyblue))
                .negativeColor(getResources().getColor(R.color.grey))
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        drawview.setColor(nowColor);
                        colorPicker.tintBitmap(Color.parseColor(nowColor));
                    }
                })
                .negativeText("取消")
                .build();

        // The swatches live in the dialog's custom view, so they are found through the built
        // dialog; setListener gives them their clicks.
        black=(ImageView)colorBuilder.findViewById(R.id.black);
        gray=(ImageView) colorBuilder.findViewById(R.id.gray);
        green=(ImageView) colorBuilder.findViewById(R.id.green);
        red=(ImageView) colorBuilder.findViewById(R.id.red);
        yellow=(ImageView) colorBuilder.findViewById(R.id.yellow);
        babyblue=(ImageView) colorBuilder.findViewById(R.id.babyblue);

        ratingBar=(RatingBar)ratingBuilder.findViewById(R.id.ratingBar);
        rantingText=(EditText)ratingBuilder.findViewById(R.id.rantingText);
    }

    /**
     * Puts both tabs in the unselected look, white underline and black text, before the chosen tab
     * is highlighted.
     */
    public void resetColor(){
        line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        line2.setBackgroundColor(Color.parseColor("#FFFFFF"));

        recentText.setTextColor(Color.parseColor("#000000"));
        friendsText.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Returns the line tool icon to its off tint.
     */
    public void resetToolImage(){
        line.setColorFilter(Color.BLACK);
    }

    /**
     * Removes the check mark from all six swatches so that only the one tapped next shows it.
     */
    public void resetColorYes(){
        babyblue.setImageResource(0);
        black.setImageResource(0);
        yellow.setImageResource(0);
        gray.setImageResource(0);
        green.setImageResource(0);
        red.setImageResource(0);
    }
    /**
     * Pending pen color as a #RRGGBB string, black after getView and applied only by the color
     * dialog's confirm.
     */
    private String nowColor;
    private ImageView black,gray,yellow,red,green,babyblue;
    private MaterialDialog colorBuilder;
    /**
     * Attaches every click and touch handler. It needs getView first for the views, dialogs and
     * the menu buttons made by creatCanvasTool, and it ends by selecting the first tab.
     */
    public void setListener(){
        // Each swatch clears all check marks, marks itself and records its color, without touching
        // the pen until the dialog is confirmed.
        babyblue.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                resetColorYes();
                babyblue.setImageDrawable(getResources().getDrawable(R.drawable.yes));
                nowColor="#35ccff";
            }
        });

        black.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                resetColorYes();
                black.setImageDrawable(getResources().getDrawable(R.drawable.yes));
                nowColor="#000000";
            }
        });

        yellow.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                resetColorYes();
                yellow.setImageDrawable(getResources().getDrawable(R.drawable.yes));
                nowColor="#FFFF00";
            }
        });

        gray.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                resetColorYes();
                gray.setImageDrawable(getResources().getDrawable(R.drawable.yes));
                nowColor="#ABABAB";
            }
        });

        green.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                resetColorYes();
                green.setImageDrawable(getResources().getDrawable(R.drawable.yes));
                nowColor="#228B22";
            }
        });

        red.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                resetColorYes();
                red.setImageDrawable(getResources().getDrawable(R.drawable.yes));
                nowColor="#FF0000";
            }
        });

        // Lets the tool button be dragged inside topview while a tap still opens its menu. A move
        // counts as a drag only beyond 10 pixels on either axis from the last recorded point;
        // below that isClick stays true and the event is left to the button.
        canvasTool.setOnTouchListener(new View.OnTouchListener() {
            boolean isClick=false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        isClick=true;
                        lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        // Once dragging, the menu and tool bar are hidden and the view is shifted
                        // by the delta, then clamped to topview. Example: left 5 and dx -20 gives
                        // l -15, so l becomes 0 and r becomes the view width.
                        if (dx > 10 || dy > 10 || dx < -10 || dy < -10) {
                            isClick=false;
                            rightLowerMenu.close(false);
                            toolsBar.setVisibility(View.GONE);

                            int l = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int r = v.getRight() + dx;
                            int t = v.getTop() + dy;
                            if (l < 0) {
                                l = 0;
                                r = l + v.getWidth();
                            }
                            if (t < 0) {
                                t = 0;
                                b = t + v.getHeight();
                            }
                            if (r > topview.getWidth()) {
                                r = topview.getWidth();
                                l = r - v.getWidth();
                            }
                            if (b > topview.getHeight()) {
                                b = topview.getHeight();
                                t = b - v.getHeight();
                            }
                            // layout only moves the view until the next layout pass; ACTION_UP
                            // writes margins into the layout params so the button keeps a
                            // position.
                            v.layout(l, t, r, b);

                            lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                            lastY = (int) event.getRawY();
                        }
                        break;
                    // The visible frame's top offset is taken off the bottom margin; the tool
                    // bar's bottom margin follows the button's bottom with a fixed 300 pixel
                    // offset.
                    case MotionEvent.ACTION_UP:
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        Rect rectangle = new Rect();
                        Window window= getWindow();
                        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                        FloatingActionButton.LayoutParams params = (FloatingActionButton.LayoutParams) canvasTool.getLayoutParams();
                        params.rightMargin = dm.widthPixels - v.getWidth();
                        params.bottomMargin = dm.heightPixels - v.getBottom() - rectangle.top;
                        canvasTool.setLayoutParams(params);

                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) toolsBar.getLayoutParams();
                        para.bottomMargin = topview.getHeight() - v.getBottom()-300;
                        toolsBar.setLayoutParams(para);
                        break;
                }
                // True only after a drag, consuming the event so the button's own tap handling
                // skips it; isClick resets on the next down.
                return !isClick;
            }
        });

        colorPicker.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                colorBuilder.show();

            }
        });

        // Toggles the line tool: every press sends what 1025 to the canvas handler when one
        // exists, clears the shape flags and tints the icon blue while on, black while off.
        lineBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(drawview.selfHandler!=null)
                {
                    Message msg = new Message();
                    msg.what = 1025;

                    drawview.selfHandler.sendMessage(msg);
                }

                isEllipse=false;
                isRect=false;
                resetToolImage();
                isLine=!isLine;

                line.setColorFilter(isLine?getResources().getColor(R.color.babyblue):Color.BLACK);
            }
        });

        // Text tool: clears every drawing flag and icon tint, then opens the text dialog.
        text.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                isEllipse=false;
                isRect=false;
                isLine=false;
                resetToolImage();
                textBuilder.show();
            }
        });

        // Opens PPTActivity to pick courseware; the chosen cid comes back in onActivityResult
        // under PPT_REQUEST_CODE.
        pptBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseDetailActivity.this, PPTActivity.class);
                intent.putExtra("type", "3");
                startActivityForResult(intent, PPT_REQUEST_CODE);
            }
        });

        // nowpage is zero-based, so as a one-based number it names the previous page; on the first
        // page it is 0 and sendPage shows the first-page toast.
        lastBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                sendPage(nowpage);
            }
        });

        // nowpage+2 is the one-based number of the page after the current one.
        nextBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                sendPage(nowpage+2);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                sendGoLast();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClear();
            }
        });

        // Toggles the tool bar by its current visibility, sliding it in or out.
        moreBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(toolsBar.getVisibility()==View.VISIBLE) {
                    toolsBarDisappear();
                }else{
                    toolBarAppear();
                }
            }
        });

        // Toggles screen recording. Stopping is immediate; starting only resets the icon,
        // reconfigures the service and asks for capture consent, and recording begins in
        // onActivityResult once granted. Both paths are posted to selfHandler and print any
        // exception.
        recordScreenBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (recordService.isRunning()) {
                    selfHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                recordService.stopRecord();
                                recordScreen.setImageResource(R.drawable.record);
                                Toast.makeText(CourseDetailActivity.this, "停止录屏", Toast.LENGTH_SHORT).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    selfHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                recordScreen.setImageResource(R.drawable.record_start);

                                DisplayMetrics metrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                recordService.setConfig(metrics.widthPixels, metrics.heightPixels,
                                        metrics.densityDpi);

                                startScreenRecording();
                                Toast.makeText(CourseDetailActivity.this, "开始录屏", Toast.LENGTH_SHORT).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        // Alternates between camera ids 0 and 1, since 1 - 0 = 1 and 1 - 1 = 0; it acts only after
        // joining.
        swapCamera.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(isJoinRoom) {
                    ILiveRoomManager.getInstance().switchCamera(1 - ILiveRoomManager.getInstance().getCurCameraId());
                }
            }
        });

        // The icon is picked from the old state, so turning off shows the off icon, and then the
        // new state goes to the room; nothing happens before joining.
        mic.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(isJoinRoom) {
                    mic.setImageResource(isMicOn ? R.drawable.ic_mic_off : R.drawable.ic_mic_on);
                    isMicOn = !isMicOn;
                    ILiveRoomManager.getInstance().enableMic(isMicOn);
                }
            }
        });

        // Same pattern as the mic, applied to whichever camera id is active.
        camera.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(isJoinRoom) {
                    camera.setImageResource(isCameraOn ? R.drawable.ic_camera_off : R.drawable.ic_camera_on);
                    isCameraOn = !isCameraOn;
                    ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), isCameraOn);
                }
            }
        });

        // Same as the back key: students rate before leaving, teachers finish at once.
        backbutton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(!isTeacher){
                    ratingClass();
                }else{
                    finish();
                }
            }
        });

        // Highlights the first tab and shows the information page; the second tab's listener below
        // mirrors this for page 1.
        recentText.setOnClickListener(new View.OnClickListener(){

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                CourseDetailActivity.this.resetColor();


                CourseDetailActivity.this.line1.setBackgroundResource(R.color.babyblue);
                CourseDetailActivity.this.recentText.setTextColor(CourseDetailActivity.this.getResources().getColor(R.color.babyblue));
                CourseDetailActivity.this.recentText.getPaint().setFakeBoldText(true);

                CourseDetailActivity.this.friendsText.getPaint().setFakeBoldText(false);

                CourseDetailActivity.this.mPaper.setCurrentItem(0);
            }
        });

        friendsText.setOnClickListener(new View.OnClickListener(){

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                CourseDetailActivity.this.resetColor();

                CourseDetailActivity.this.line2.setBackgroundResource(R.color.babyblue);
                CourseDetailActivity.this.friendsText.setTextColor(CourseDetailActivity.this.getResources().getColor(R.color.babyblue));
                CourseDetailActivity.this.friendsText.getPaint().setFakeBoldText(true);

                CourseDetailActivity.this.recentText.getPaint().setFakeBoldText(false);

                CourseDetailActivity.this.mPaper.setCurrentItem(1);
            }
        });

        // Selecting the first tab at startup sets the initial highlight and pager position.
        recentText.performClick();

        // Keeps the tab highlight in step when the user swipes the pager instead of tapping a tab.
        mPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int currentIndex;

            @SuppressLint("ResourceAsColor")
            public void onPageSelected(int position) {
                resetColor();
                switch (position) {
                    case 0:
                        CourseDetailActivity.this.line1.setBackgroundResource(R.color.babyblue);
                        CourseDetailActivity.this.recentText.setTextColor(CourseDetailActivity.this.getResources().getColor(R.color.babyblue));
                        CourseDetailActivity.this.recentText.getPaint().setFakeBoldText(true);

                        CourseDetailActivity.this.friendsText.getPaint().setFakeBoldText(false);

                        break;
                    case 1:
                        CourseDetailActivity.this.line2.setBackgroundResource(R.color.babyblue);
                        CourseDetailActivity.this.friendsText.setTextColor(CourseDetailActivity.this.getResources().getColor(R.color.babyblue));
                        CourseDetailActivity.this.friendsText.getPaint().setFakeBoldText(true);

                        CourseDetailActivity.this.recentText.getPaint().setFakeBoldText(false);

                        break;


                }
                this.currentIndex = position;
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // Toggles a landscape full-screen whiteboard. Entering hides the back button, tab bar,
        // pager and video full-screen button, moves the tool button, closes the menu, goes full
        // screen and forces landscape; leaving reverses each step and forces portrait.
        padbuttn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if(orationportrai){

                    backbutton.setVisibility(View.GONE);
                    indexbar.setVisibility(View.GONE);
                    mPaper.setVisibility(View.GONE);
                    vediofullscreen.setVisibility(View.GONE);



                    // Metrics are read before the orientation request, so they still describe the
                    // portrait display. Example: 1080x1920 gives rightMargin 1820 and bottomMargin
                    // 490.
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    FloatingActionButton.LayoutParams params = (FloatingActionButton.LayoutParams) canvasTool.getLayoutParams();
                    params.rightMargin = dm.heightPixels - 100;
                    params.bottomMargin = dm.widthPixels/2 - 50;
                    canvasTool.setLayoutParams(params);
                    rightLowerMenu.close(false);

                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    orationportrai=false;
                }else{

                    backbutton.setVisibility(View.VISIBLE);
                    indexbar.setVisibility(View.VISIBLE);
                    mPaper.setVisibility(View.VISIBLE);
                    vediofullscreen.setVisibility(View.VISIBLE);

                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    FloatingActionButton.LayoutParams params = (FloatingActionButton.LayoutParams) canvasTool.getLayoutParams();
                    // Division comes first: a width of 1920 gives 640, then 1280.
                    params.bottomMargin=dm.widthPixels/3*2;
                    params.rightMargin=dm.heightPixels-100;
                    canvasTool.setLayoutParams(params);

                    // Leaving full screen clears the flag through the window attributes and also
                    // clears FLAG_LAYOUT_NO_LIMITS.
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    rightLowerMenu.close(false);

                    orationportrai=true;
                }
            }
        });

        // Toggles full-screen video: hides the whiteboard and its controls and stretches the video
        // container, avRootView and view 0 to the display size.
        vediofullscreen.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(videoorationportrai){

                    canvasTool.setVisibility(View.GONE);
                    indexbar.setVisibility(View.GONE);
                    mPaper.setVisibility(View.GONE);

                    backimg.setVisibility(View.GONE);
                    drawview.setVisibility(View.GONE);
                    padbuttn.setVisibility(View.GONE);

                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    int view_width=getResources().getDisplayMetrics().widthPixels;
                    int view_height=getResources().getDisplayMetrics().heightPixels;

                    RelativeLayout.LayoutParams linearParams =  (RelativeLayout.LayoutParams) videolayout.getLayoutParams();
                    linearParams.height= view_height;
                    linearParams.width= view_width;
                    videolayout.setLayoutParams(linearParams);

                    FrameLayout.LayoutParams linearParamsavRootView =(FrameLayout.LayoutParams) avRootView.getLayoutParams(); //取控件avRootView当前的布局参数
                    linearParamsavRootView.height = view_height;// 控件的高强制设成view_height
                    linearParamsavRootView.width = view_width;// 控件的宽强制设成view_width
                    avRootView.setLayoutParams(linearParamsavRootView); //使设置好的布局参数应用到控件avRootView

                    avRootView.getViewByIndex(0).setPosHeight(view_height);
                    avRootView.getViewByIndex(0).setPosWidth(view_width);
                    avRootView.getViewByIndex(0).autoLayout();

                    // View 1 becomes a quarter-size inset at the top right. Example: 1080x1920
                    // gives 270x480 at left 810, top 0.
                    int subwide=view_width/4;
                    int subhigh=view_height/4;

                    avRootView.getViewByIndex(1).setPosHeight(subhigh);
                    avRootView.getViewByIndex(1).setPosWidth(subwide);
                    avRootView.getViewByIndex(1).setPosLeft(view_width-subwide);
                    avRootView.getViewByIndex(1).setPosTop(0);
                    avRootView.getViewByIndex(1).setVisibility(View.VISIBLE);
                    avRootView.getViewByIndex(1).autoLayout();

                    videoorationportrai=false;
                }else{


                    canvasTool.setVisibility(View.VISIBLE);
                    rightLowerMenu.close(false);

                    indexbar.setVisibility(View.VISIBLE);
                    mPaper.setVisibility(View.VISIBLE);

                    backimg.setVisibility(View.VISIBLE);
                    drawview.setVisibility(View.VISIBLE);
                    padbuttn.setVisibility(View.VISIBLE);

                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    // Restores the fixed 300 by 300 video box, and view 1 is collapsed to zero
                    // size at the origin.
                    RelativeLayout.LayoutParams linearParams =  (RelativeLayout.LayoutParams) videolayout.getLayoutParams();
                    linearParams.height= 300;
                    linearParams.width= 300;
                    videolayout.setLayoutParams(linearParams);

                    FrameLayout.LayoutParams linearParamsavRootView =(FrameLayout.LayoutParams) avRootView.getLayoutParams(); //取控件avRootView当前的布局参数
                    linearParamsavRootView.height = 300;// 控件的高强制设成300
                    linearParamsavRootView.width = 300;// 控件的宽强制设成300
                    avRootView.setLayoutParams(linearParamsavRootView); //使设置好的布局参数应用到控件avRootView

                    avRootView.getViewByIndex(0).setPosHeight(300);
                    avRootView.getViewByIndex(0).setPosWidth(300);
                    avRootView.getViewByIndex(0).autoLayout();

                    avRootView.getViewByIndex(1).setPosHeight(0);
                    avRootView.getViewByIndex(1).setPosWidth(0);
                    avRootView.getViewByIndex(1).setPosLeft(0);
                    avRootView.getViewByIndex(1).setPosTop(0);
                    avRootView.getViewByIndex(1).setVisibility(1);
                    avRootView.getViewByIndex(1).autoLayout();

                    videoorationportrai=true;
                }
            }
        });
    }

    /**
     * Latest slide animators; each toggle builds a fresh one and overwrites the field.
     */
    private ObjectAnimator appear,disappear;
    private int disappearTime;
    /**
     * Slides the bar back to translationX 0 and makes it visible when the animation starts, so the
     * slide is seen.
     */
    public void toolBarAppear() {
        appear=ObjectAnimator.ofFloat(toolsBar,View.TRANSLATION_X,0);

        appear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                toolsBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        appear.start();
    }

    /**
     * Slides the bar left by its own width, then hides it when the animation ends; with a width of
     * 0 the slide has no length and the bar simply hides.
     */
    public void toolsBarDisappear(){
        disappear=ObjectAnimator.ofFloat(toolsBar,View.TRANSLATION_X,-toolsBar.getWidth());
        disappear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                toolsBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                toolsBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        disappear.start();
    }

    /**
     * Order matters: the title feature must be requested before setContentView, the layout must
     * exist before getView finds views, getView must run before setListener and initLive, and the
     * record service is bound last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_coursdetail_layout);


        checkPermission();
        // Started as well as bound, so the service keeps running after unbinding until onDestroy
        // stops it.
        startService(new Intent(this, RecordService.class));
        getView();
        setListener();

        AppManager.getAppManager().addActivity(this);
        initLive();//初始化视频控件；
        Intent intent = new Intent(this, RecordService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Besides resuming the SDK, makes the room notice branch able to trigger joinRoom again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ILVLiveManager.getInstance().onResume();
        isInRoom=true;

    }
    @Override
    protected void onPause(){
        super.onPause();
        ILVLiveManager.getInstance().onPause();
    }
    /**
     * endall only posts its work, so it runs after this method returns; the record service is
     * unbound and stopped here.
     */
    @Override
    protected void onDestroy() {
        endall();

        unbindService(connection);
        stopService(new Intent(this, RecordService.class));
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        ILVLiveManager.getInstance().onDestory();
    }

    private RecordService recordService;

    /**
     * Asks the user for screen capture consent; the answer returns under RECORD_REQUEST_CODE.
     */
    private void startScreenRecording() {
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
    }

    //------------------------权限
    void checkPermission() {

        // From Android 6 on, collects each listed permission not yet granted and requests them in
        // one batch; earlier versions grant at install, so nothing is asked.
        List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkSelfPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
            if (checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.WAKE_LOCK);
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.CAMERA);
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            if (checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.WAKE_LOCK);
            if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_PHONE_PERMISSIONS);
            }
        }
    }

    /**
     * Binds avRootView to the live SDK, sets an empty inset size, configures the sub views once
     * they exist, then starts the login.
     */
    private void initLive() {
        avRootView = (AVRootView) findViewById(R.id.av_root_view);
        //绑定 AVRootView 给实时音视频（也就是 ILiveSDK ）相应的模块接口，以便其能够控制 AVRootView 的行为
        ILVLiveManager.getInstance().setAvVideoView(avRootView);

        avRootView.setGravity(2);
        avRootView.setGravity(1);
        //小画面与屏幕的边距值，都取0
        avRootView.setSubMarginX(0);
        avRootView.setSubMarginY(0);
        //小画面长和宽，都取0
        avRootView.setSubHeight(0);
        avRootView.setSubWidth(0);

        //视图添加完毕后，设置视图监听器
        avRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {
                // Runs once the sub views exist: view 1 becomes a draggable, non-rotating picture
                // that fills with black, then its first-frame and touch handlers and view 0's
                // touch handler are set.
                avRootView.getViewByIndex(1).setDragable(true);

                avRootView.getViewByIndex(1).setRotate(false);

                avRootView.getViewByIndex(1).setDiffDirectionRenderMode(AVVideoView.ILiveRenderMode.BLACK_TO_FILL);

                avRootView.getViewByIndex(1).setSameDirectionRenderMode(AVVideoView.ILiveRenderMode.BLACK_TO_FILL);

                // When a stream's first frame arrives, its identifier is bound to view 1; if
                // binding succeeds and this user's own stream sits at index 0, the two are swapped
                // so it moves to index 1.
                avRootView.getViewByIndex(1).setRecvFirstFrameListener(new AVVideoView.RecvFirstFrameListener() {
                    @Override
                    public void onFirstFrameRecved(int width, int height, int angle, String identifier) {
                        if (avRootView.bindIdAndView(1, 1, identifier) >= 0) {
                            if(avRootView.findUserViewIndex(configStrings.username,1)==0){
                                avRootView.swapVideoView(0,1);
                            }


                            for (int i = 1; i < 4; ++i) {
                                avRootView.getViewByIndex(i).setVisibility(1);
                            }
                        }
                    }
                });


                // A tap on the inset, a down then an up with no move between, swaps it with the
                // main view; returning false leaves the events to the SDK view.
                avRootView.getViewByIndex(1).setOnTouchListener(new GLView.OnTouchListener() {

                    @Override
                    public boolean onTouch(GLView v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                                darg=false;
                                break;
                            case MotionEvent.ACTION_UP:
                                if (darg) {
                                    avRootView.swapVideoView(0, 1);
                                }
                                darg=false;
                                break;
                            case MotionEvent.ACTION_DOWN:
                                darg=true;
                                break;
                        }
                        return  false;
                    }
                });
                // Dragging the main video moves the whole container inside topview with the same
                // clamp as the tool button, but with no 10 pixel threshold; false leaves the
                // events to the SDK view.
                avRootView.getViewByIndex(0).setOnTouchListener(new GLView.OnTouchListener() {
                    @Override

                    public boolean onTouch(GLView view, MotionEvent e) {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                lastX = (int) e.getRawX();//获取触摸事件触摸位置的原始X坐标
                                lastY = (int) e.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                int dx = (int) e.getRawX() - lastX;
                                int dy = (int) e.getRawY() - lastY;
                                int l = videolayout.getLeft() + dx;
                                int b = videolayout.getBottom() + dy;
                                int r = videolayout.getRight() + dx;
                                int t = videolayout.getTop() + dy;
                                if (l < 0) {
                                    l = 0;
                                    r = l + videolayout.getWidth();
                                }
                                if (t < 0) {
                                    t = 0;
                                    b = t + videolayout.getHeight();
                                }
                                if (r > topview.getWidth()) {
                                    r = topview.getWidth();
                                    l = r - videolayout.getWidth();
                                }
                                if (b > topview.getHeight()) {
                                    b = topview.getHeight();
                                    t = b - videolayout.getHeight();
                                }
                                videolayout.layout(l, t, r, b);

                                lastX = (int) e.getRawX();//获取触摸事件触摸位置的原始X坐标
                                lastY = (int) e.getRawY();
                                break;
                        }
                        return false;
                    }
                });
            }
        });

        //ILiveSDK 登录
        selfHandler.post(new Runnable() {
            @Override
            public void run() {
                // Login is posted to selfHandler, which getView created, and receives this
                // activity, whose onSuccess and onError implement ILiveCallBack.
                try {
                    LoginBusiness.iLiveLogin(configStrings.username, configStrings.usersign, CourseDetailActivity.this);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isRect;

    /**
     * Every result other than OK is ignored, so a declined capture or a cancelled courseware pick
     * does nothing further.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return ;
        }
        switch (requestCode){
            case RECORD_REQUEST_CODE:
                // The projection from the granted intent goes to the service before startRecord.
                mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                recordService.setMediaProject(mediaProjection);
                recordService.startRecord();
                break;
            case PPT_REQUEST_CODE:
                // Students may load courseware only after joining; teachers always may.
                if(!isJoinRoom&&!isTeacher){
                    Toast.makeText(this, "老师还未上线", Toast.LENGTH_SHORT).show();
                    return;
                }
                String cid = data.getStringExtra("cid");
                getPPT(cid);
                break;
        }
    }

    /**
     * Login succeeded: teachers create the room, students join it.
     */
    @Override
    public void onSuccess(Object data) {
        if (isTeacher){
            createRoom();
        }else {
            joinRoom();
        }
    }

    /**
     * Login failed: a toast only, with no retry.
     */
    @Override
    public void onError(String module, int errCode, String errMsg) {
        Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
    }
    /**
     * Requests the courseware for cid, sent under the key kid with the user id, token and this
     * room as group_id; it passes selfHandler with code 1, the code the handler routes to loadPPT.
     */
    public void getPPT(String cid){
        HashMap map=new HashMap<>();
        map.put("kid",cid);

        map.put("uid",configStrings.userid);
        map.put("token",configStrings.token);
        map.put("group_id", mettingid);

        MyProtocol.getQuestionClassifyFromNet(selfHandler, 1, map, "g=Yapi&m=Courseware&a=getCourse", this, true);
    }

    /**
     * Submits a course rating; the star count is sent as a string and the reply is handed to
     * selfHandler under RATING_COURSE_CODE.
     */
    public void ratingCourse(String kid,int star,String content){
        HashMap map=new HashMap<>();
        map.put("kid",kid);
        map.put("uid",configStrings.userid);
        map.put("token",configStrings.token);
        map.put("star",""+star);
        map.put("content",content);

        MyProtocol.getQuestionClassifyFromNet(selfHandler, RATING_COURSE_CODE, map, "g=Yapi&m=Reg&a=courseComment", this, true);
    }

    public void ratingClass(){
        ratingBuilder.show();
    }

    /**
     * Back is always consumed: students get the rating dialog, teachers finish; every other key
     * goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if(!isTeacher){
                    ratingClass();
                }else{
                    finish();
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Tool menu and its buttons, built in creatCanvasTool and given clicks in setListener.
     */
    private FloatingActionMenu rightLowerMenu;
    private SubActionButton lineBtn;
    private SubActionButton moreBtn;
    private SubActionButton ellipseBtn;
    private SubActionButton rectangleBtn;

    private FloatingActionButton canvasTool;
    private ImageView ppt,line,recordScreen,next,last,back,more;
    /**
     * Builds the floating tool button and its menu, and sets the drawables of the colorPicker and
     * clear buttons found in getView. Default placement example: 1080x1920 gives bottomMargin 1540
     * (1920/4 is 480, times 3, plus 100) and rightMargin 980.
     */
    public void creatCanvasTool(){
// Set up the canvasTool
        ImageView fabIconNew = new ImageView(this);
        fabIconNew.setImageDrawable(getResources().getDrawable(R.drawable.circle));
        FloatingActionButton.LayoutParams iconParams = new FloatingActionButton.LayoutParams(90, 90);
        FloatingActionButton.LayoutParams params = new FloatingActionButton.LayoutParams(100, 100);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.bottomMargin=dm.heightPixels/4*3+100;
        params.rightMargin=dm.widthPixels-100;

        FloatingActionButton.Builder buttonBuilder=new FloatingActionButton.Builder(this);
        canvasTool = buttonBuilder.setContentView(fabIconNew, iconParams)
                .setLayoutParams(params)
                .build();
        // Drawn partly transparent so the whiteboard under it stays visible.
        canvasTool.setAlpha(0.6f);
// Set up customized SubActionButtons for the menu
        SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(this);

        ppt= new ImageView(this);
        line= new ImageView(this);
        recordScreen =new ImageView(this);
        next= new ImageView(this);
        last= new ImageView(this);
        back= new ImageView(this);
        more= new ImageView(this);

        ppt.setImageDrawable(getResources().getDrawable(R.drawable.ppt));
        line.setImageDrawable(getResources().getDrawable(R.drawable.pen));

        colorPicker.setImageDrawable(getResources().getDrawable(R.drawable.color_picker));

        recordScreen.setImageDrawable(getResources().getDrawable(R.drawable.record));
        next.setImageDrawable(getResources().getDrawable(R.drawable.nextpage));
        last.setImageDrawable(getResources().getDrawable(R.drawable.lastpage));
        back.setImageDrawable(getResources().getDrawable(R.drawable.back));
        clear.setImageDrawable(getResources().getDrawable(R.drawable.clear));
        more.setImageDrawable(getResources().getDrawable(R.drawable.moreitem));

        // One builder is reused; each build takes the content view set just before it.
        lineBtn = rLSubBuilder.setContentView(line).build();
        pptBtn= rLSubBuilder.setContentView(ppt).build();
        recordScreenBtn= rLSubBuilder.setContentView(recordScreen).build();
        lastBtn= rLSubBuilder.setContentView(last).build();
        nextBtn= rLSubBuilder.setContentView(next).build();
        backBtn= rLSubBuilder.setContentView(back).build();
        moreBtn= rLSubBuilder.setContentView(more).build();
// Build the menu: a half circle from -90 to 90 degrees, radius 200, with 7 SubActionButtons
        rightLowerMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(-90)
                .setEndAngle(90)
                .setRadius(200)
                .addSubActionView(backBtn)
                .addSubActionView(lineBtn)
                .addSubActionView(pptBtn)
                .addSubActionView(nextBtn)
                .addSubActionView(lastBtn)
                .addSubActionView(moreBtn)
                .addSubActionView(recordScreenBtn)
                .attachTo(canvasTool)
                .build();

// Hide the tools bar when the menu closes
        rightLowerMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                toolsBar.setVisibility(View.GONE);
            }
        });



    }
}
