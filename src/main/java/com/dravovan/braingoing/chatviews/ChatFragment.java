/*
 * Holds one TIM group chat for a classroom and hands its custom messages to the whiteboard screen.
 * setIdentify must set the group id before anything is sent or shown. setPresenter subscribes
 * update to MessageEvent, and onDestroy removes that subscription. Messages that arrive through
 * update, and this device's own messages once send's onSuccess fires, both go through show. show
 * appends group text to lines, the list behind adapter, and parses custom elements as JSON. It
 * passes group "wb" payloads to board with the message's self flag, and routes room notices to
 * CourseDetailActivity.selfHandler.
 */
package com.dravovan.braingoing.chatviews;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.presentation.event.MessageEvent;
import com.dravovan.braingoing.ui.tongxunlu.activity.CourseDetailActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * The classroom's group chat (the TIM group "identify", the meeting id). Text messages are listed
 * and sent here; custom messages carry the whiteboard ({"desc":"wb","roomid","info":{"type",...}})
 * and are applied to CourseDetailActivity and its DrawView, those this device sent once TIM has
 * taken them. A C2C {"desc":"room"} teacher_in_room notice asks a student not yet in the live room
 * to join.
 */
public class ChatFragment extends Fragment implements Observer {

    /**
     * The group peer compared in show and used as the send target; while it is null, no non-null
     * peer equals it, so show treats every message as outside the group.
     */
    private String identify;
    /**
     * Created with the fragment rather than the view, so messages that arrive before onCreateView
     * are kept and appear once the adapter wraps this list.
     */
    private final ArrayList<String> lines = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private EditText input;
    /** The last board size applied, so that two devices answering each other's size stop. */
    private String lastSize;

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    /** Starts taking new messages from MessageEvent. */
    public void setPresenter() {
        // java.util.Observable ignores a second add of the same observer, so calling this twice
        // does not deliver each message twice.
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // The adapter wraps lines itself, so show only has to add to lines and call
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines);
        ((ListView) view.findViewById(R.id.chatList)).setAdapter(adapter);
        input = (EditText) view.findViewById(R.id.chatInput);
        // Empty input sends nothing. The box is cleared as soon as the element is handed to send,
        // and the line appears in the list only when TIM reports success.
        view.findViewById(R.id.chatSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.length() > 0) {
                    TIMTextElem elem = new TIMTextElem();
                    elem.setText(text);
                    send(elem);
                    input.setText("");
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Unsubscribing here means no further update calls arrive. Send callbacks that are already
        // pending can still fire, which is why onError checks getActivity.
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /** Sends a custom message (the whiteboard's JSON) to the group. */
    public void sendCustom(String json) {
        TIMCustomElem elem = new TIMCustomElem();
        // Encoded as UTF-8 to match the UTF-8 decoding in show, so the JSON text survives the
        // round trip.
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        send(elem);
    }

    private void send(TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // The conversation is looked up by identify on every send, so a later setIdentify
        // redirects all following messages.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, identify).sendMessage(msg,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        // getActivity is null once the fragment is detached, and the failure toast
                        // is then skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "发送失败：" + desc, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage sent) {
                        // This device's messages reach the list and the board only here, so show
                        // receives them with isSelf true.
                        show(sent);
                    }
                });
    }

    @Override
    public void update(Observable observable, Object data) {
        // MessageEvent may pass other payloads; only a TIMMessage is handled, and anything else is
        // ignored.
        if (data instanceof TIMMessage) {
            show((TIMMessage) data);
        }
    }

    private void show(TIMMessage msg) {
        TIMConversation conversation = msg.getConversation();
        // True only for this fragment's group. Text from other conversations is dropped, but their
        // custom elements are still checked for the room notice.
        boolean inGroup = conversation != null && conversation.getType() == TIMConversationType.Group
                && conversation.getPeer().equals(identify);
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem.getType() == TIMElemType.Text && inGroup) {
                lines.add(msg.getSender() + "：" + ((TIMTextElem) elem).getText());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (elem.getType() == TIMElemType.Custom) {
                try {
                    // Any failure is caught and printed: data that is not JSON, a missing "info"
                    // or "roomid", or an error inside board. Only that element is skipped, and the
                    // loop goes on with the next one.
                    JSONObject json = JSONObject.fromObject(new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
                    if ("wb".equals(json.optString("desc")) && inGroup) {
                        board(json.getJSONObject("info"), msg.isSelf());
                    } else if ("room".equals(json.optString("desc"))
                            && "teacher_in_room".equals(json.getJSONObject("info").optString("type"))
                            && ILiveRoomManager.getInstance().getRoomId() == -1) {
                        // Sent only while ILiveRoomManager reports room id -1. The message to
                        // CourseDetailActivity.selfHandler carries the notice's roomid under
                        // "roomid".
                        Message join = Message.obtain(CourseDetailActivity.selfHandler, 256);
                        join.getData().putString("roomid", json.getString("roomid"));
                        join.sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies one whiteboard message. Coordinates from others are in the sender's board size (its
     * wbsize); this device's own are in its pixels, and its own pen strokes are on the board already.
     */
    private void board(JSONObject info, boolean isSelf) {
        // Does nothing unless the fragment is hosted by CourseDetailActivity, since every branch
        // needs its drawview or methods.
        if (!(getActivity() instanceof CourseDetailActivity)) {
            return;
        }
        CourseDetailActivity activity = (CourseDetailActivity) getActivity();
        String type = info.getString("type");
        // A curve echoed back from this device is dropped. Curves from others are drawn with false
        // as the third argument.
        if ("curve".equals(type)) {
            if (!isSelf) {
                activity.drawview.curve(info.getJSONObject("data"), info.getString("pentype"), false);
            }
        } else if ("rectangle".equals(type)) {
            // Rectangles, ellipses and text pass isSelf so DrawView can tell this device's pixel
            // coordinates from a sender's board-size coordinates.
            activity.drawview.rect(info.getJSONObject("data"), info.getString("pentype"), isSelf);
        } else if ("ellipse".equals(type)) {
            activity.drawview.ellipse(info.getJSONObject("data"), info.getString("pentype"), isSelf);
        } else if ("text".equals(type)) {
            activity.drawview.text(info.getJSONObject("data"), isSelf);
        } else if ("gotopage".equals(type)) {
            // Page turns, clear, back and ppt are applied whichever device sent them, so the
            // sender's own board follows only when TIM echoes the message back.
            activity.gotopage(info.getInt("pagenumber"));
        } else if ("clear".equals(type)) {
            activity.drawview.clear();
        } else if ("back".equals(type)) {
            activity.drawview.gotolast();
        } else if ("ppt".equals(type)) {
            activity.loadPPT(info.getJSONObject("data"));
        } else if (isSelf) {
            return;
        } else if ("wbsize".equals(type)) {
            // The comparison is on the serialized data text. A second wbsize with identical text
            // is skipped, while different text replaces lastSize and resizes the board.
            String size = info.getJSONObject("data").toString();
            if (!size.equals(lastSize)) {
                lastSize = size;
                activity.setSize(info.getJSONObject("data"));
            }
        } else if ("join_room".equals(type)) {
            // put returns null only for a uid not already in the map, so the empty message 153
            // goes out once per new user. A repeated join just replaces that user's info.
            if (activity.getmeetinguserlsit().put(info.getString("uid"), info) == null) {
                CourseDetailActivity.selfHandler.sendEmptyMessage(153);
            }
        } else if ("leave_room".equals(type)) {
            // Removing an unknown uid changes nothing.
            activity.getmeetinguserlsit().remove(info.getString("uid"));
        }
    }
}
