/*
 * Handles file messages received in a chat: it parses the incoming text, downloads the file on a
 * new thread, and hands the local path to myHandler, which writes it into the stored message and
 * notifies the FileListen. Three other methods build and save received file, audio and image
 * messages for a user or a group chat. fromuser decides the chat kind: when it is null, every id
 * and name comes from fromgroup, which must then be non-null. myHandler binds to the Looper of the
 * constructing thread, so success callbacks run there while failure callbacks run on the download
 * thread.
 */
package com.garvazo.im.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;

import com.garvazo.im.bean.Group;
import com.garvazo.im.bean.User;
import com.garvazo.im.db.ChartmessageDao;
import com.garvazo.im.unit.FilesUtils;

public class ChatHelpFile {
    /**
     * Holds the whole parsed body, path plus type fields, not only the name, and is overwritten by
     * each parse call.
     */
    public String filename;
    public User fromuser;
    public Group fromgroup;
    /**
     * Used by filedate, jieaduio and pictuer as the receiver id in one-to-one chats, so it must
     * parse as an int there.
     */
    String SessionID;
    String username;
    Context context;
    FileListen fileListener;
    
    
   /**
    * Must run on a thread with a Looper, since myHandler is created during construction through
    * Handler's no-argument constructor.
    */
   public ChatHelpFile(Context context,User fromuser,Group fromgroup, String SessionID, String username,FileListen fileListener) {
        this.context = context;
        this.fromuser = fromuser;
        this.fromgroup = fromgroup;
        this.SessionID = SessionID;
        this.username = username;
        this.fileListener=fileListener;
    }
   
   /**
    * Group form of chathelpfile. It parses and downloads the same way, and likewise reports a
    * failed download to the listener instead of storing it.
    */
   public void chathelpfilefromgroup(final String msg,final String id){
       
       // Drops the first 6 and last 2 characters, so msg needs at least 8 or substring throws; for
       // a body like "a/b/c.jpg|t:picture", array[0] is the path, the kind follows the colon in
       // array[1], and the name is "c.jpg".
       String body = msg.substring(6, msg.length() - 2);
       filename = body;
       String[] array = body.split("\\|");
       // 实际为 文件路径
       final String address = array[0].trim();
       
       
       // array needs two parts and array[1] a colon, otherwise an index error is thrown on the
       // caller's thread before any download starts.
       String[] typePart = array[1].split(":");
       String filetype= typePart[1];
       // 实际为 文件
       String[] pathSegments = array[0].split("/");
       // Splits the untrimmed path, while the download uses the trimmed address.
       final String fileName = pathSegments[pathSegments.length - 1];
       
       // Picture, data and voice each start their own download thread and post what 10, 13 and 11;
       // any other kind does nothing.
       if (typePart[1].equals("picture")) {
           // 下载文件
         new Thread() {
                @Override
                public void run() {

                    Log.e("address", address);
                    Log.e("fileName", fileName);
                   // A result of "file" marks a failed download: the listener gets false on this
                   // worker thread and nothing is posted.
                   final String s = FilesUtils.download(address, fileName);
                    if(s.equals("file")){
                        fileListener.downloadFileFailureCMessage(false);
                        return;
                    }
                    // Posting to myHandler moves the database update onto the handler's thread.
                    Message msg = new Message();
                    msg.what = 10;
                    Bundle data = new Bundle();
                    data.putString("patchname", s);
                    data.putString("id", id);
                    msg.setData(data);
                    Log.e("address1111111111", address);
                    myHandler.sendMessage(msg);

                }
            }.start();
       }
       if (typePart[1].equals("data")) {
           // 下载文件
 new Thread() {
                @Override
                public void run() {

                   final String s = FilesUtils.download(address, fileName);
                   if(s.equals("file")){
                       fileListener.downloadFileFailureCMessage(false);
                       return;
                   }
                    Message msg = new Message();
                    msg.what = 13;
                    Bundle data = new Bundle();
                    data.putString("patchname", s);
                    data.putString("id", id);
                    msg.setData(data);
                    myHandler.sendMessage(msg);
                    Log.e("address1111111111", address);

                }
            }.start();
       }
       // Voice bodies need a third part shaped key:length, read before the thread starts; the
       // length is parsed as an int on the worker thread after the download, so a non-numeric
       // value throws there.
       if (typePart[1].equals("voice")) {
           // 下载文件
           String[] lengthPart = array[2].split(":");
           Log.e("长度",lengthPart[1]);
            new Thread() {
                @Override
                public void run() {

                    final String s = FilesUtils.download(address, fileName);
                    if(s.equals("file")){
                        fileListener.downloadFileFailureCMessage(false);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 11;
                    Bundle data = new Bundle();
                    data.putInt("length", Integer.parseInt(lengthPart[1]));
                    data.putString("patchname", s);
                    data.putString("id", id);
                    msg.setData(data);
                    myHandler.sendMessage(msg);
                    
                    Log.e("address1111111111", address);
                }
            }.start();
       }

   }
   
   /**
    * Same parsing as chathelpfilefromgroup. A failed download is reported to the listener and
    * leaves the stored message as it was.
    */
   public   void chathelpfile(String msg, final String id) {
        // 实际为 文件路径+文件+长度
        // 或者为图片路径
        String body = msg.substring(6, msg.length() - 2);
        // Same path and kind parsing as the group form; both methods write the shared filename
        // field, so it keeps whichever call ran last.
        filename = body;
        String[] array = body.split("\\|");
        // 实际为 文件路径
        final String address = array[0].trim();
       
       
        String[] typePart = array[1].split(":");
        String filetype= typePart[1];
        // 实际为 文件
        String[] pathSegments = array[0].split("/");
        final String fileName = pathSegments[pathSegments.length - 1];
        
        if (typePart[1].equals("picture")) {
            // 下载文件
          new Thread() {
                @Override
                public void run() {

                    Log.e("address", address);
                    Log.e("fileName", fileName);
                   final String s = FilesUtils.download(address, fileName);
                    // 判断文件是否下载完成 文件路径
                    if(s.equals("file")){
                        fileListener.downloadFileFailureCMessage(false);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 10;
                    Bundle data = new Bundle();
                    data.putString("patchname", s);
                    data.putString("id", id);
                    msg.setData(data);
                    myHandler.sendMessage(msg);

                }
            }.start();
        }
        // Data files post what 13, which the handler treats the same as 10 and 11.
        if (typePart[1].equals("data")) {
            // 下载文件
  new Thread() {
                @Override
                public void run() {

                   final String s = FilesUtils.download(address, fileName);
                   if(s.equals("file")){
                       fileListener.downloadFileFailureCMessage(false);
                       return;
                   }
                    Message msg = new Message();
                    msg.what = 13;
                    Bundle data = new Bundle();
                    data.putString("patchname", s);
                    data.putString("id", id);
                    msg.setData(data);
                    myHandler.sendMessage(msg);

                }
            }.start();
        }
        // The voice length comes from array[2]; a body without a third part throws on this thread.
        if (typePart[1].equals("voice")) {
            // 下载文件
            String[] lengthPart = array[2].split(":");
            Log.e("长度",lengthPart[1]);
             new Thread() {
                 @Override
                 public void run() {

                     final String s = FilesUtils.download(address, fileName);
                     if(s.equals("file")){
                         fileListener.downloadFileFailureCMessage(false);
                         return;
                     }
                     Message msg = new Message();
                     msg.what = 11;
                     Bundle data = new Bundle();
                     data.putInt("length", Integer.parseInt(lengthPart[1]));
                     data.putString("patchname", s);
                     data.putString("id", id);
                     msg.setData(data);
                     myHandler.sendMessage(msg);
                     
                 }
             }.start();
        }

    }
    

    /**
     * Runs on the constructing thread's Looper; all three codes do the same thing, updatemsg with
     * the posted id and local path and then saveFileCMessage on the listener, and other codes are
     * ignored after the DAO is created.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ChartmessageDao dao = new ChartmessageDao(context);
            switch (msg.what) {
            case 10:
                String patchname = msg.getData().getString("patchname");

                String id = msg.getData().getString("id");
                // 更改数据库和ListView

                dao.updatemsg(id, patchname);
                fileListener.saveFileCMessage("ture");
                break;
            case 11:
                String patchname1 = msg.getData().getString("patchname");

                String id1 = msg.getData().getString("id");
                // 更改数据库和ListView

                dao.updatemsg(id1, patchname1);
                fileListener.saveFileCMessage("ture");
                break;
            case 13:
                String patchname2 = msg.getData().getString("patchname");
                String id2 = msg.getData().getString("id");
                // 更改数据库和ListView

                dao.updatemsg(id2, patchname2);
                fileListener.saveFileCMessage("ture");
                break;
            }
        }
    };
    
    /**
     * Saves a received file message whose content is the local path; no date is set here, unlike
     * jieaduio and pictuer.
     */
    public void filedate(String path) {
        // 把路径保存为文件消息
        CFileMessage msg = new CFileMessage();
        // For a group, sender, relative and receiver all resolve to the group; for a user, sender
        // and relative are the user while the receiver is SessionID parsed as an int, so "42"
        // gives 42.
        msg.setSenderId(fromuser == null ? fromgroup.getGroupId() : fromuser.getId());// 设置消息的发送者的ID,fromuser为空则是群组发来的消息，否则是单聊消息
        msg.setSenderName(fromuser == null ? fromgroup.getGroupName() : fromuser.getName());// 设置消息的发送者的名称
                                                                                            // ，fromuser为空则是群组发来的消息，否则是单聊消息
        msg.setRelativeId(fromuser == null ? fromgroup.getGroupId() : fromuser.getId());// 设置消息的关联ID
        msg.setRelativeName(fromuser == null ? fromgroup.getGroupName() : fromuser.getName());
        msg.setReceiverId(fromuser == null ? fromgroup.getGroupId() : Integer.parseInt(SessionID));
        msg.setReceiverName(fromuser == null ? fromgroup.getGroupName() : username);
        msg.setContent(path);//要保存的路径
        msg.setMySendMessage(false);
        msg.setType(fromuser == null ? CMessage.TYPE.GROUP : CMessage.TYPE.USER);
        // save stores the row and updates the conversation keyed by the relative id set above.
        msg.save(context);
        long time = System.currentTimeMillis();
        String datetimes = DateFormat.format("yyyyMMddkkmmss", time).toString();
        Log.e("imagePath", "send image data = " + datetimes);
        String[] sourceStrArray = path.split("/");
        String[] sourceStrArray1 = sourceStrArray[sourceStrArray.length - 1].split("_");
        String s = sourceStrArray1[0];

    }


    /**
     * Saves a received audio message for path with the given audio length, dated now as
     * "yyyy-MM-dd kk:mm:ss" text.
     */
    public void jieaduio(int audiolength, String path) {
        CMessage msg = new CAudioMessage();
        msg.setContent(path);
      //内容消息类型
      if (fromuser != null) {
         msg.setType(CMessage.TYPE.USER);
      } else {
          msg.setType(CMessage.TYPE.GROUP);
      }
      msg.setMySendMessage(false);
      //发送人信息
      msg.setSenderId(fromuser == null ? fromgroup.getGroupId() : fromuser.getId());
      msg.setSenderName(fromuser == null ? fromgroup.getGroupName() : fromuser.getName());
      
      msg.setRelativeId(fromuser == null ? fromgroup.getGroupId() : fromuser.getId());
      msg.setRelativeName(fromuser == null ? fromgroup.getGroupName() : fromuser.getName());
      
      msg.setReceiverId(fromuser == null ? fromgroup.getGroupId() : Integer.parseInt(SessionID));
      msg.setReceiverName(fromuser == null ? fromgroup.getGroupName() : username);
      long time = System.currentTimeMillis();
      String dateTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", time).toString();
      Log.v("ChatActivity", "datetime : "+ dateTime);
      msg.setDate(dateTime);
      
      msg.setAudioLength(audiolength);
      
      int fromuserOrgroud = fromuser == null ? fromgroup.getGroupId() : fromuser.getId();
      String dateID = fromuserOrgroud+"".trim();
      
      String datetimes = DateFormat.format("yyyyMMddkkmmss", time).toString();
      // Called after every field is set, since save and updateConversation read them.
      msg.save(context);

    }
    /**
     * Saves a received image whose content is the downloaded path, using the same user-or-group
     * rules as filedate and the current time as its date.
     */
    public void pictuer(String patchname) {
        CMessage msg = new CImageMessage();
        if (fromuser != null) {
            msg.setType(CMessage.TYPE.USER);
        } else {
            msg.setType(CMessage.TYPE.GROUP);
        }
        msg.setMySendMessage(false);
        msg.setContent(patchname);
        
        msg.setSenderId(fromuser == null ? fromgroup.getGroupId() : fromuser.getId());
        msg.setSenderName(fromuser == null ? fromgroup.getGroupName() : fromuser.getName());
        
        msg.setRelativeId(fromuser == null ? fromgroup.getGroupId() : fromuser.getId());
        msg.setRelativeName(fromuser == null ? fromgroup.getGroupName() : fromuser.getName());
        
        msg.setReceiverId(fromuser == null ? fromgroup.getGroupId() : Integer.parseInt(SessionID));
        msg.setReceiverName(fromuser == null ? fromgroup.getGroupName() : username);
        
        long time = System.currentTimeMillis();
        String dateTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", time).toString();
        msg.setDate(dateTime);
        msg.save(context);
    }

}
