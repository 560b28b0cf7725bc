/*
 * Reads an upload reply in XML into fields. sessionID, result and errorCode are inherited from
 * RSP; the file name, maximum length, destination id and file position are declared here. Each
 * start tag is matched by name at any depth, unknown tags are skipped, and a repeated tag
 * overwrites the earlier value.
 */
package com.garvazo.im.data;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClassUploadReqRsp extends RSP {

    public int destId ;
    public String fileName ;
    public int fileLength ;
    public int maxlen ;
    public int filePos ;

    public ClassUploadReqRsp() {
        super();
    }
    /**
     * Example: "<rsp><result>1</result><maxlen>4096</maxlen></rsp>" sets result to 1 and maxlen to
     * 4096 and leaves every other field as it was.
     */
    public void parseXML(String str) {
        XmlPullParser parser = Xml.newPullParser();
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(str.getBytes());
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals(
                                "sessionID")) {
                            this.sessionID = parser.nextText();
                        }else if (parser.getName().equals(
                                "result")) {
                            // A non-numeric value here, or in maxlen, dstid or filepos, throws
                            // NumberFormatException. It is not caught in this method, and fields
                            // parsed before it keep their values.
                            this.result = Integer.parseInt(parser.nextText());
                        }else if (parser.getName().equals(
                                "errcode")) {
                            this.errorCode = parser.nextText();
                        }else if (parser.getName().equals(
                                "filename")) {
                            this.fileName = parser.nextText();
                        }else if (parser.getName().equals(
                                "maxlen")) {
                            this.maxlen = Integer.parseInt(parser.nextText());
                        }else if (parser.getName().equals(
                                "dstid")) {
                            this.destId = Integer.parseInt(parser.nextText());
                        }else if (parser.getName().equals(
                                "filepos")) {
                            this.filePos = Integer.parseInt(parser.nextText());
                        }

                        break;
                }
                eventType = parser.next();

            }


            if ( is!=null )
            {
                is.close();
                is = null ;
            }
        } catch (XmlPullParserException e) {
            // Parser and stream errors are only printed, so the caller is left with whatever
            // fields were filled before the failure.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
