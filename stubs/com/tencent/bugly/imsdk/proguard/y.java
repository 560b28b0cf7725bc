// Stand-in for Bugly's utilities (obfuscated name y): a stack trace as text, and a log file with the buffered log as bytes.
package com.tencent.bugly.imsdk.proguard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class y {

    public static String b(Throwable t) {
        StringWriter text = new StringWriter();
        t.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    /** The file's content (the older lines), then the buffered text (the newer ones), in UTF-8. */
    public static byte[] a(File file, String buffered) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (file != null && file.exists()) {
            out.write(Files.readAllBytes(file.toPath()));
        }
        if (buffered != null) {
            out.write(buffered.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
