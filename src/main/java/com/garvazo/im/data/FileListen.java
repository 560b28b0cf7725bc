/*
 * Callbacks for message sending and file events; ChatSendHelpFile reports each recorded voice
 * message through sendVoiceMessage.
 */
package com.garvazo.im.data;

public interface FileListen {

    public void suvered(CMessage ctmsg);

    public void sendTextfailure(CMessage ctmsg);

    public void saveFileCMessage(String filePath);

    public void downloadFileFailureCMessage(boolean isSuccessDown);

    public void sendVoiceMessage(CMessage ctmsg);

}
