/*
 * Builds the JSON text messages for call signaling. Each static method puts an "event" name plus
 * the sender and receiver ids into a fresh org.json object and returns it serialized, so callers
 * only pass ids and send the resulting string. The methods are independent and share no state, and
 * only the accept message also carries a room id. A failure inside put is printed and swallowed,
 * so the method still returns whatever fields were added before the failure.
 */
package com.garvazo.im.call;

import org.json.JSONObject;

public class CallAbout {
    /**
     * Accepting is the only event that adds roomId; e.g. Agree("a","b","r1") yields an object with
     * event=agree, fromId=a, toId=b and roomId=r1.
     */
    public static String Agree(String fromId,String toId,String roomId){
        JSONObject data=new JSONObject();
        try {
            data.put("event","agree");
            data.put("fromId",fromId);
            data.put("toId",toId);
            data.put("roomId",roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }
    public static String HANGUP(String fromId,String toId){
        JSONObject data=new JSONObject();
        try {
            data.put("event","hangup");
            data.put("fromId",fromId);
            data.put("toId",toId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }
    public static String DELINE(String fromId,String toId){
        JSONObject data=new JSONObject();
        try {
            data.put("event","deline");
            data.put("fromId",fromId);
            data.put("toId",toId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }
    /**
     * The sure_open_camera and sure_close_camera events are separate strings from open_camera and
     * close_camera below, so a receiver tells the two pairs apart by the event name alone.
     */
    public static String sure_open_camera(String fromId,String toId){
        JSONObject data=new JSONObject();
        try {
            data.put("event","sure_open_camera");
            data.put("fromId",fromId);
            data.put("toId",toId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }
    public static String sure_close_camera(String fromId,String toId){
        JSONObject data=new JSONObject();
        try {
            data.put("event","sure_close_camera");
            data.put("fromId",fromId);
            data.put("toId",toId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }
    public static String CLOSECAMERA(String fromId,String toId){
        JSONObject data=new JSONObject();
        try {
            data.put("event","close_camera");
            data.put("fromId",fromId);
            data.put("toId",toId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }
    public static String OPENCAMERA(String fromId,String toId){
        JSONObject data=new JSONObject();
        try {
            data.put("event","open_camera");
            data.put("fromId",fromId);
            data.put("toId",toId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }
}
