/*
 * A View holding one off-screen 16:9 bitmap. Touch strokes and the drawing commands (line, curve,
 * rectangle, ellipse, text, erase) all paint into that bitmap, and onDraw copies it to the screen.
 * Touch gestures collect their points, and on release they post a message with those points to
 * CourseDetailActivity.selfHandler. Messages sent to this view's own selfHandler choose the
 * drawing mode. Before each change, saveLast pushes a copy onto a bounded undo deque, and gotolast
 * pops it. Pages are kept as PNG files whose paths sit in arrayBitmap by page index, and drawing
 * data that is not marked isSelf is scaled from the dzbbwidth by dzbbheight space into view
 * pixels.
 */
package com.dravovan.braingoing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dravovan.braingoing.ui.tongxunlu.activity.CourseDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DrawView extends View {

    /**
     * 记录屏幕宽度
     */
    public int view_width;
    /**
     * Starts at view_width*9/16. The layout listener later replaces both sizes with the view's
     * real size. toViewX and toViewY scale by these values, and loadBitmap uses them for blank
     * pages.
     */
    public int view_height;
    /**
     * This is the coordinate space of incoming drawing data that is not marked isSelf. toViewX
     * and toViewY map it to view pixels, and setSize replaces the defaults.
     */
    int dzbbwidth = 1920;
    int dzbbheight = 1080;
    /**
     * 当前Bitmap
     */
    private Bitmap cacheBitmap;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds the view and handles messages there.
     */
    public Handler selfHandler;
    /**
     * 前一步骤位图的缓存
     */
    private Deque<Bitmap> cache;
    /**
     * Most snapshots the undo deque keeps. saveLast drops the oldest ones first, so at most five
     * steps can be undone.
     */
    static final int cachelength = 5;
    /**
     * Page store indexed by page number. Entries are the paths returned by the static saveBitmap,
     * and initCache refills it with empty entries.
     */
    public ArrayList<String> arrayBitmap;
    /**
     * Replaced with a new Path on each rectFAll call and used only there.
     */
    private Path path;
    private Context context;
    private Canvas cacheCanvas;
    /**
     * Shared by every drawing method, so color, alpha, width and style carry over from one call to
     * the next. This is why text sets the style back to STROKE when it finishes.
     */
    public Paint paint;

    private String color;
    public int paintWidth;

    /**
     * 0 is the default mode. Code 1024 sets 1, and one tap resets it to 0. Codes 1025 to 1027
     * toggle modes 2 to 4. Only mode 2 draws while the finger moves, and on release the mode picks
     * the message code that is sent.
     */
    private int drawType;

    /**
     * Set once any sample moves more than 10 px on either axis from the previous sample. On
     * release it decides whether the gesture counts as a tap or a stroke.
     */
    private boolean isMove;


    private static final String SD_PATH = "/sdcard/braingoing/pic/";
    private static final String IN_PATH = "/braingoing/pic/";

    public int lastX;
    public int lastY;

    /**
     * Flat x,y list for the current gesture, made fresh on each ACTION_DOWN. It is sent in the
     * release message bundle under the key "points".
     */
    ArrayList<Integer> pointsList;

    public DrawView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        path = new Path();
        paint = new Paint();
        drawType = 0;
        isMove = false;

        view_width = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division: a display 1080 px wide gives 1080*9/16 = 607 px of height.
        view_height = view_width * 9 / 16;

        // 新建一个屏幕宽度、16:9比例的bitmap和对应的canvas
        cacheBitmap = Bitmap.createBitmap(view_width, view_height, Bitmap.Config.ARGB_8888);

        cache = new ArrayDeque<>();
        arrayBitmap = new ArrayList<>();

        cacheCanvas = new Canvas(cacheBitmap);
        // 设置画笔
        color = "#FF0000";
        paint.setColor(Color.parseColor(color));
        paintWidth = 10;
        paint.setStrokeWidth(paintWidth);
        paint.setStyle(Paint.Style.STROKE);

        cacheCanvas.drawColor(Color.TRANSPARENT);// 使画布透明

        // 状态信息接收器
        selfHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    // Codes 1025 to 1027 toggle, so sending the same code twice returns to mode 0
                    // and a different code switches straight to its mode. Code 1024 always sets
                    // mode 1, and other codes are ignored.
                    switch (msg.what) {
                        case 1024:
                            drawType = 1;
                            break;
                        case 1025:
                            drawType = drawType != 2 ? 2 : 0;
                            break;
                        case 1026:
                            drawType = drawType != 3 ? 3 : 0;
                            break;
                        case 1027:
                            drawType = drawType != 4 ? 4 : 0;
                            break;
                    }
                } catch (Exception e) {
                }
            }

        };

        // Runs after every layout pass but acts only when the view size differs from the bitmap
        // size. It then stretches the current drawing onto a bitmap of the new size, scales
        // paintWidth by the width ratio, and posts code 258 to the activity.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (view_width != getWidth() || view_height != getHeight()) {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) DrawView.this.getWidth() / view_width,
                            (float) DrawView.this.getHeight() / view_height);
                    // Integer math: width 10 with the view going from 1080 to 720 px gives
                    // 10*720/1080 = 6.
                    paintWidth = paintWidth * DrawView.this.getWidth() / view_width;
                    Bitmap resizeBmp = Bitmap.createBitmap(cacheBitmap, 0, 0, view_width, view_height, matrix,
                            true);
                    // The old bitmap is recycled only after the scaled copy exists. The canvas
                    // must then be pointed at the new bitmap, or later drawing would target the
                    // recycled one.
                    cacheBitmap.recycle();
                    cacheBitmap = resizeBmp;
                    view_width = DrawView.this.getWidth();
                    view_height = DrawView.this.getHeight();
                    cacheCanvas.setBitmap(cacheBitmap);
                    invalidate();// 重新绘图

                    Message smsg = new Message();
                    smsg.what = 258;
                    if (CourseDetailActivity.selfHandler != null
                            ) {
                        CourseDetailActivity.selfHandler.sendMessage(smsg);
                    }
                }
            }

        });
    }


    /**
     * 设置当前颜色
     *
     * @param color 颜色seting
     */
    public void setColor(String color) {
        // Only stores the string. selfLine and initCache parse it when they run, so it must be a
        // form Color.parseColor accepts, such as #RRGGBB.
        this.color = color;
    }

    public String getColor() {
        return this.color;
    }

    /**
     * Returns the input itself when it already matches the view size. Otherwise it returns a
     * filtered copy stretched separately on each axis to getWidth() by getHeight(), and the input
     * is left as it is.
     */
    public Bitmap scaleXY(Bitmap old) {
        Bitmap mBitmap = old;
        if (mBitmap.getWidth() != getWidth() || getHeight() != mBitmap.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postScale((float) DrawView.this.getWidth() / mBitmap.getWidth(),
                    (float) DrawView.this.getHeight() / mBitmap.getHeight());
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        }
        return mBitmap;
    }

    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Deletes only an existing regular file. Empty page entries and missing paths are skipped, so
     * clearing pages that were never saved does nothing.
     */
    public void deleteBitmap(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    /**
     * Each call writes a new file with a random UUID name, on external storage if it is mounted
     * and in the app files dir if not. Returns the absolute path, or "" (no saved file, a blank
     * page for loadBitmap) on IOException.
     */
    public static String saveBitmap(Context context, Bitmap mBitmap) {
        String savePath;
        File filePic;
        // When external storage is mounted, files go to a fixed folder under /sdcard. Otherwise
        // they go to the app's internal files directory plus IN_PATH.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = SD_PATH;
        } else {
            savePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + IN_PATH;
        }
        try {
            filePic = new File(savePath + generateFileName() + ".png");
            if (!filePic.exists()) {
                // Creates the parent folders on the first save. The random name makes an existing
                // file with the same name unlikely.
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            // PNG keeps the alpha channel, so transparent areas stay transparent when the page is
            // loaded again. PNG ignores the quality value.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return filePic.getAbsolutePath();
    }


    /**
     * Starts a fresh set of length pages. It wipes the current drawing, deletes every saved page
     * file, fills arrayBitmap with length empty entries and empties the undo deque.
     */
    public void initCache(int length) {
        Paint paint = new Paint();
        // CLEAR mode sets every pixel to zero. drawColor(TRANSPARENT) alone, in the default
        // source-over mode, would leave the existing strokes visible.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cacheCanvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        cacheCanvas.drawColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor(color));
        paint.setStyle(Paint.Style.STROKE);

        if (!arrayBitmap.isEmpty()) {
            for (int i = 0; i < arrayBitmap.size(); i++) {
                deleteBitmap(arrayBitmap.get(i));
            }
            arrayBitmap.clear();
        }
        for (int i = 0; i < length; i++) {
            arrayBitmap.add("");
        }

        cache.clear();
        invalidate();
    }

    /**
     * Saves the current drawing to a new file and stores its path at index. An index equal to the
     * size appends, and a larger index writes nothing. Replacing an entry leaves the earlier file
     * on disk.
     */
    public void saveBitmap(int index, Context context) {
        if (index == arrayBitmap.size()) {
            arrayBitmap.add(saveBitmap(context, cacheBitmap));
        } else if (index < arrayBitmap.size()) {
            arrayBitmap.set(index, saveBitmap(context, cacheBitmap));
        }
    }

    /**
     * Makes page index the current drawing. An empty list or an index past the end changes
     * nothing. The undo deque is kept, so gotolast after a load can bring back a snapshot taken on
     * another page.
     */
    public void loadBitmap(int index) {
        if (!arrayBitmap.isEmpty() && index < arrayBitmap.size()) {
            cacheBitmap.recycle();
            if (arrayBitmap.get(index).equals("")) {
                cacheBitmap = Bitmap.createBitmap(view_width, view_height, Bitmap.Config.ARGB_8888);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The canvas draws into the decoded bitmap, so it must be mutable. scaleXY then
                // stretches the page to the view if it was saved at a different size.
                options.inMutable = true;
                cacheBitmap = BitmapFactory.decodeFile(arrayBitmap.get(index), options);
                cacheBitmap = scaleXY(cacheBitmap);
            }
            cacheCanvas.setBitmap(cacheBitmap);
            invalidate();// 重新绘图
        }
    }

    /**
     * Sets the source coordinate space for data not marked isSelf. toViewX and toViewY divide in
     * float, so a zero here gives Infinity or NaN coordinates.
     */
    public void setSize(int dzbbwidth, int dzbbheight) {
        this.dzbbheight = dzbbheight;
        this.dzbbwidth = dzbbwidth;
    }

    /**
     * Undo: recycles the current bitmap and puts the newest snapshot in its place. It does nothing
     * when the deque is empty.
     */
    public void gotolast() {
        if (cache.size() > 0) {
            cacheBitmap.recycle();
            cacheBitmap = cache.pollLast();
            cacheCanvas.setBitmap(cacheBitmap);
            invalidate();
        }
    }

    public void clearCache() {
        cache.clear();
    }


    public void clearArrayBitmap() {
        if (!arrayBitmap.isEmpty()) {
            for (int i = 0; i < arrayBitmap.size(); i++) {
                deleteBitmap(arrayBitmap.get(i));
            }

            arrayBitmap.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn at the origin with no scaling. The layout listener keeps the bitmap the same size
        // as the view.
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }


    /**
     * Pushes a mutable copy of the current drawing, first dropping the oldest snapshots so the
     * deque never holds more than cachelength. Touch-down and every drawing method except selfLine
     * call it before changing the bitmap.
     */
    public void saveLast() {
        while (cache.size() >= cachelength) {
            cache.removeFirst();
        }
        cache.addLast(cacheBitmap.copy(Bitmap.Config.ARGB_8888, true));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isMove = false;
                pointsList = new ArrayList<>();
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                pointsList.add(lastX);
                pointsList.add(lastY);
                // The snapshot is taken at touch-down so the whole stroke can be undone in one
                // step, and a tap pops it again when the finger lifts.
                saveLast();
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Compares with the previous sample, not the touch-down point. A slow drag that
                // moves 10 px or less per event therefore still counts as a tap.
                if ((x - lastX) > 10 || (lastX - x) > 10 || (lastY - y) > 10 || (y - lastY) > 10) {
                    isMove = true;
                }
                // Only mode 2 paints as the finger moves. Other modes only collect points, which
                // are sent on release.
                if (drawType == 2)
                {
                    selfLine(lastX, lastY, x, y);
                }
                lastX = x;
                lastY = y;
                pointsList.add(lastX);
                pointsList.add(lastY);
            }
            break;

            case MotionEvent.ACTION_UP: {
                // A tap pops the touch-down snapshot, which undoes anything mode 2 drew. In mode 1
                // it then sends the points with code 260 and goes back to mode 0. In other modes
                // it sends code 259 with no data.
                if (!isMove) {
                    gotolast();
                    if (drawType == 1) {
                        Message msg = new Message();
                        msg.what = 260;
                        Bundle data = new Bundle();
                        data.putIntegerArrayList("points", pointsList);
                        msg.setData(data);
                        if (
                                CourseDetailActivity.selfHandler != null
                                ) {
                            CourseDetailActivity.selfHandler.sendMessage(msg);
                        }
                        drawType = 0;
                    } else {

                        Message msg = new Message();
                        msg.what = 259;
                        if (
                                CourseDetailActivity.selfHandler != null
                                ) {
                            CourseDetailActivity.selfHandler.sendMessage(msg);
                        }
                    }
                } else {
                    Message smsg = new Message();
                    // A stroke sends its points with a code picked by mode: 0 sends 261, 2 sends
                    // 257, 3 sends 262, 4 sends 263. Mode 1 matches no case, so what keeps the
                    // Message default of 0.
                    switch (drawType) {
                        case 0:
                            smsg.what = 261;
                            break;
                        case 2:
                            smsg.what = 257;
                            break;
                        case 3:
                            smsg.what = 262;
                            break;
                        case 4:
                            smsg.what = 263;
                            break;
                        default:
                            break;
                    }
                    Bundle data = new Bundle();
                    data.putIntegerArrayList("points", pointsList);
                    smsg.setData(data);
                    if (
                            CourseDetailActivity.selfHandler != null
                            ) {
                        CourseDetailActivity.selfHandler.sendMessage(smsg);
                    }
                }
                isMove = false;
            }
            break;
        }
        // Returning true makes the view receive the MOVE and UP events of the same gesture.
        return true;
    }

    /***
     * 画线条
     */
    public void selfLine(int startX, int startY, int endX, int endY) {
        // setColor also sets alpha from the parsed color, so setAlpha has to come after it.
        paint.setColor(Color.parseColor(color));
        paint.setStrokeWidth(paintWidth);
        paint.setAlpha(180);
        cacheCanvas.drawLine(startX, startY, endX, endY, paint);
        invalidate();
    }

    /**
     * Draws one segment from points 0 to 3, read as x1, y1, x2, y2. With isSelf the values are
     * already view pixels. Otherwise the points and the width go through toViewX and toViewY.
     */
    public void line(JSONObject data, String pentype, boolean isSelf) {
        String color = data.getString("color");
        int line_width = data.getInt("line_width");
        paint.setColor(Color.parseColor(color));// 选择画笔
        if (isSelf) {
            paint.setStrokeWidth(line_width);
        } else {
            // Width scales by the horizontal ratio only: width 4 with source width 1920 and view
            // width 960 gives 2 px.
            paint.setStrokeWidth(toViewX(line_width));
        }

        // Highlight sets alpha 180 after setColor. Other pen types keep the alpha of the color,
        // because setColor has just reset it.
        if (pentype.equals("highlight")) {
            paint.setAlpha(180);
        }

        JSONArray points = data.getJSONArray("points");
        float X = points.getInt(0);
        float Y = points.getInt(1);
        float Xnext = points.getInt(2);
        float Ynext = points.getInt(3);

        saveLast();

        if (isSelf) {
            cacheCanvas.drawLine(X, Y, Xnext, Ynext, paint);
        } else {
            cacheCanvas.drawLine(toViewX(X), toViewY(Y), toViewX(Xnext), toViewY(Ynext), paint);
        }

        invalidate();
    }

    /***
     * 画自由线
     */
    public void curve(JSONObject data, String pentype, boolean isSelf) {
        String color = data.getString("color");
        int line_width = data.getInt("line_width");
        paint.setColor(Color.parseColor(color));// 选择画笔
        if (isSelf) {
            paint.setStrokeWidth(line_width);
        } else {
            paint.setStrokeWidth(toViewX(line_width));
        }

        if (pentype.equals("highlight")) {
            paint.setAlpha(180);
        }

        JSONArray points = data.getJSONArray("points");

        // One snapshot covers the whole curve, so a single undo removes all of its segments.
        saveLast();

        // Joins consecutive points. Six values (three points) run i through 0 and 2 and draw two
        // segments, and fewer than four values draw nothing.
        for (int i = 0; i + 3 < points.size(); i += 2) {
            float X = points.getInt(i);
            float Y = points.getInt(i + 1);
            float Xnext = points.getInt(i + 2);
            float Ynext = points.getInt(i + 3);

            if (isSelf) {
                cacheCanvas.drawLine(X, Y, Xnext, Ynext, paint);
            } else {
                cacheCanvas.drawLine(toViewX(X), toViewY(Y), toViewX(Xnext), toViewY(Ynext), paint);
            }


        }

        invalidate();
    }

    public void rect(JSONObject data, String pentype, boolean isSelf) {
        String color = data.getString("color");
        int line_width = data.getInt("line_width");
        paint.setColor(Color.parseColor(color));// 选择画笔
        if (isSelf) {
            paint.setStrokeWidth(line_width);
        } else {
            paint.setStrokeWidth(toViewX(line_width));
        }

        if (pentype.equals("highlight")) {
            paint.setAlpha(180);
        }

        JSONArray points = data.getJSONArray("points");
        float X = points.getInt(0);
        float Y = points.getInt(1);
        // Points are x, y, width, height, from which right and bottom are derived. For example,
        // 100, 50, 200, 80 gives a box from (100,50) to (300,130).
        float Xnext = X + points.getInt(2);
        float Ynext = Y + points.getInt(3);

        Log.e("rectPoints", X + " " + Y + " " + Xnext + " " + Ynext);

        saveLast();

        if (isSelf) {
            cacheCanvas.drawRect(X, Y, Xnext, Ynext, paint);
        } else {
            cacheCanvas.drawRect(toViewX(X), toViewY(Y), toViewX(Xnext), toViewY(Ynext), paint);
        }

        invalidate();
    }

    /**
     * Erases several rectangles of the same size. Points 0 and 1 give the shared width and height,
     * and each following x,y pair gives one top-left corner. Pixels inside the clipped union
     * become transparent.
     */
    public void rectFAll(JSONObject data, boolean isSelf) {
        saveLast();
        // save and restore bracket the clip, so later drawing on cacheCanvas is not confined to
        // these rectangles.
        cacheCanvas.save();// 保存canvas当前状态
        path = new Path();
        JSONArray points = data.getJSONArray("points");
        float width = points.getInt(0);
        float height = points.getInt(1);
        // 2+2n values add n rectangles. With 7 values, i runs through 2 and 4, and the odd last
        // value is ignored.
        for (int i = 2; i + 1 < points.size(); i += 2) {
            float X = points.getInt(i);
            float Y = points.getInt(i + 1);
            float Xnext = X + width;
            float Ynext = Y + height;
            if (isSelf) {
                path.addRect(X, Y, Xnext, Ynext, Path.Direction.CCW);
            } else {
                path.addRect(toViewX(X), toViewY(Y), toViewX(Xnext), toViewY(Ynext), Path.Direction.CCW);
            }

        }
        cacheCanvas.clipPath(path);
        // CLEAR mode ignores the color and sets every pixel inside the clip to zero.
        cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        cacheCanvas.restore();// 返回canvas之前保存的状态
        invalidate();
        paint.setStyle(Paint.Style.STROKE);

    }

    public void ellipse(JSONObject data, String pentype, boolean isSelf) {
        String color = data.getString("color");
        int line_width = data.getInt("line_width");
        paint.setColor(Color.parseColor(color));// 选择画笔
        if (isSelf) {
            paint.setStrokeWidth(line_width);
        } else {
            paint.setStrokeWidth(toViewX(line_width));
        }

        if (pentype.equals("highlight")) {
            paint.setAlpha(180);
        }

        JSONArray points = data.getJSONArray("points");
        float X = points.getInt(0);
        float Y = points.getInt(1);
        float Xnext = X + points.getInt(2);
        float Ynext = Y + points.getInt(3);

        saveLast();

        RectF oval;
        if (isSelf) {
            oval = new RectF(X, Y, Xnext, Ynext);
        } else {
            oval = new RectF(toViewX(X), toViewY(Y), toViewX(Xnext), toViewY(Ynext));
        }
        // The oval fits inside the box built from x, y, width and height, the same layout rect
        // uses.
        cacheCanvas.drawOval(oval, paint);
        invalidate();
    }

    public void text(JSONObject data, boolean isSelf) {

        String color = data.getString("color");
        int size = data.getInt("size");
        String text = data.getString("text");
        paint.setColor(Color.parseColor(color));
        // FILL draws solid glyphs. STROKE is set back at the end because the shape methods reuse
        // this paint.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        if (isSelf) {
            paint.setTextSize(size);
        } else {
            // Size scales by the horizontal ratio and is rounded: size 30 with 1920 to 1080 gives
            // 16.875 plus 0.5, which truncates to 17.
            paint.setTextSize((int) (toViewX(size) + 0.5));
        }


        JSONArray points = data.getJSONArray("points");

        float X = points.getInt(0);
        float Y = points.getInt(1);

        saveLast();

        paint.getFontMetrics();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        if (isSelf) {
            // drawText treats Y as the text baseline, so glyphs extend above that point.
            cacheCanvas.drawText(text, X, Y, paint);
        } else {
            cacheCanvas.drawText(text, toViewX(X), toViewY(Y), paint);
        }

        invalidate();

        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Saves a snapshot first, so the wipe can be undone. Unlike initCache, it keeps the pages and
     * the undo deque.
     */
    public void clear() {
        saveLast();

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cacheCanvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        cacheCanvas.drawColor(Color.TRANSPARENT);

        invalidate();
    }

    /**
     * Maps a source x to view pixels: x 960 with source width 1920 and view width 1080 gives 540.
     */
    public float toViewX(float X) {
        return view_width * X / dzbbwidth;
    }

    public float toViewY(float Y) {
        return view_height * Y / dzbbheight;
    }

    /**
     * Picks the largest 16:9 box that fits the offered sizes, ignoring the measure modes. An offer
     * of 1080 by 1920 gives width 1080, because 1920*16/9 is larger, and height 1080*9/16 = 607.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSize < (heightSize * 16 / 9) ? widthSize : heightSize * 16 / 9;
        int height = heightSize < (widthSize * 9 / 16) ? heightSize : widthSize * 9 / 16;
        setMeasuredDimension(width, height);
    }
}
