// Stand-in for xUtils 2 RequestParams: the name/value and file parameters of one request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

    private final List<NameValuePair> params = new ArrayList<NameValuePair>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    public void addBodyParameter(List<NameValuePair> nameValuePairs) {
        params.addAll(nameValuePairs);
    }

    /** The name/value parameters, as a GET sends them in its query string; null when there are none. */
    public List<NameValuePair> getQueryStringParams() {
        // Gives the body parameters, which xUtils keeps apart from its query-string parameters.
        return params.isEmpty() ? null : params;
    }

    public Map<String, File> getFileParams() {
        return files;
    }
}
