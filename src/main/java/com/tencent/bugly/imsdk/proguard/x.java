package com.tencent.bugly.imsdk.proguard;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class x
{
  private static Context j;
  private static String h;
  private static String k;
  private static SimpleDateFormat b = null;
  public static boolean a_3 = true;
  private static Object n = new Object();
  private static int c = 5120;
  private static StringBuilder e;
  private static StringBuilder d;
  private static int m;
  private static a g;
  private static boolean l;
  private static String i;
  private static boolean f;

  static
  {
    try
    {
      b = new SimpleDateFormat("MM-dd HH:mm:ss");
    }
    catch (Throwable t)
    {
    }
  }

  private static boolean b(String level, String tag, String content)
  {
    try
    {
      com.tencent.bugly.imsdk.crashreport.common.info.a info = com.tencent.bugly.imsdk.crashreport.common.info.a.b();
      if ((info != null) && (info.C != null)) {
        return info.C.appendLogToNative(level, tag, content);
      }
    }
    catch (Throwable t)
    {
      if (!w.a(t)) {
        t.printStackTrace();
      }
    }
    return false;
  }

  public static synchronized void a(Context context)
  {
    if ((!l) && (context != null) && (a_3)) {
      try
      {
        e = new StringBuilder(0);
        d = new StringBuilder(0);
        j = context;

        com.tencent.bugly.imsdk.crashreport.common.info.a info = com.tencent.bugly.imsdk.crashreport.common.info.a.a(context);
        h = info.d;
        i = "";
        k = j.getFilesDir().getPath() + "/buglylog_" + h + "_" + i + ".txt";
        m = Process.myPid();
      }
      catch (Throwable t) {}

      l = true;
    }
  }

  public static void a(int size)
  {
    synchronized (n)
    {
      c = size;
      if (size < 0) {
        c = 0;
      } else if (size > 10240) {
        c = 10240;
      }
    }
  }

  public static void a(String level, String tag, Throwable throwable)
  {
    if (throwable != null)
    {
      String msg = throwable.getMessage();
      if (msg == null) {
        msg = "";
      }
      a(level, tag, msg + "\n" + y.b(throwable));
    }
  }

  public static synchronized void a(String level, String tag, String content)
  {
    if ((!l) || (!a_3)) {
      return;
    }
    b(level, tag, content);
    long tid = Process.myTid();
    d.setLength(0);
    if (content.length() > 30720) {
      content = content.substring(content.length() - 30720, content.length() - 1);
    }
    Date date = new Date();
    String time = b != null ? b.format(date) : date.toString();
    d.append(time).append(" ").append(m).append(" " + tid + " ").append(level).append(" ").append(tag).append(": ").append(content).append("\u0001\r\n");

    final String text = d.toString();
    synchronized (n)
    {
      e.append(text);
      // once the buffer exceeds its limit, write it to the log file on a background thread
      if ((e.length() > c) && (!f))
      {
        f = true;
        v.a().a(new Runnable()
        {
          public final void run()
          {
            synchronized (x.n)
            {
              try
              {
                if (x.g == null) {
                  x.g = new a(x.k);
                } else if ((x.g.b == null) || (x.g.b.length() + x.e.length() > x.g.e)) {
                  x.g.a();
                }
                if (x.g.a)
                {
                  x.g.a(x.e.toString());
                  x.e.setLength(0);
                }
                else
                {
                  x.e.setLength(0);
                  x.e.append(text);
                }
                x.f = false;
              }
              catch (Throwable t) {}
            }
          }
        });
      }
    }
  }

  public static byte[] a(boolean withFile)
  {
    byte[] bs = null;
    if (!a_3) {
      return bs;
    }
    synchronized (n)
    {
      try
      {
        File file = null;
        if ((withFile) && (g != null) && (g.a)) {
          file = g.b;
        }
        if ((e.length() != 0) || (file != null)) {
          bs = y.a(file, e.toString());
        }
      }
      catch (Throwable t) {}
    }
    return bs;
  }

  public final static class a
  {
    private File b;
    private String c;
    private boolean a;
    private long d;
    private long e = 30720L;

    public a(String path)
    {
      if ((path == null) || (path.equals(""))) {
        return;
      }
      this.c = path;
      this.a = a();
    }

    // replaces any existing log file with a new empty one
    private synchronized boolean a()
    {
      try
      {
        this.b = new File(this.c);
        if ((this.b.exists()) && (!this.b.delete()))
        {
          this.a = false;
          return false;
        }

        if (!this.b.createNewFile())
        {
          this.a = false;
          return false;
        }

      }
      catch (Throwable t)
      {
        this.a = false;
      }
      return true;
    }

    public final synchronized boolean a(String logText)
    {
      if (!this.a) {
        return false;
      }

      FileOutputStream stream = null;
      try
      {
        stream = new FileOutputStream(this.b, true);

        byte[] bs = logText.getBytes("UTF-8");
        stream.write(bs);

        stream.flush();
        stream.close();
        this.d += bs.length;

        return true;
      }
      catch (Throwable t)
      {
        this.a = false;
      }
      finally
      {
        if (stream != null) {
          try
          {
            stream.close();
          }
          catch (IOException ignored) {}
        }
      }

      return false;
    }
  }
}
