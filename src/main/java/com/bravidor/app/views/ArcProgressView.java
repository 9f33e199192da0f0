/*
 * A custom View that draws a circular progress ring: a full-circle track, a gradient arc covering
 * progress/max of the circle starting at the top, a scaled image in the middle, and the progress
 * in whole seconds as text. Sizes, colours, range and the starting progress come from XML
 * attributes in readAttributes. Each setter updates its field and calls postInvalidate, so the
 * next onDraw uses the new value. The ring and image use the width and height fields as their
 * drawing area, while the text is centred on the view's measured size from getWidth and getHeight.
 */
package com.bravidor.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.bravidor.app.R;

public class ArcProgressView extends View {

    /**
     * 绘制区域宽度
     */
    private float width = 150;
    /**
     * 绘制区域高度
     */
    private float height = 150;
    /**
     * 控件背景色
     */
    private int backgroundColor;
    /**
     * 进度条颜色
     */
    private int arcForegroundColor;
    /**
     * 进度条背景色
     */
    private int arcBackgroundColor;
    /**
     * 进度条宽度
     */
    private float strokeWidth = 2;

    /**
     * 最大值
     */
    private int max;
    /**
     * 起始值
     */
    private int min;
    /**
     * 当前进度
     */
    private float progress;
    /**
     * 内部图片
     */
    private Bitmap bitmap;
    /**
     * 内部图片id
     */
    private int imageResId;

    /**
     * 上下文
     */
    private final Context context;

    /**
     * 画笔
     */
    private final Paint paint;

    /**
     * 圆弧矩形
     */
    private final RectF rectF;

    /**
     * 进度文字大小
     */
    private int textSize;
    /**
     * 进度文字颜色
     */
    private int textColor;

    /**
     * 渐变色数组
     */
    private int[] gradientColors = new int[]{
            Color.parseColor("#3bc3fb"),
            Color.parseColor("#37c2e5"),
            Color.parseColor("#34c0de"),
            Color.parseColor("#30bdb4"),
            Color.parseColor("#2bba94"),
            Color.parseColor("#27b778"),
            Color.parseColor("#23b55a"),
            Color.parseColor("#21b342"),
            Color.parseColor("#1eb233")
    };

    /**
     * readAttributes runs before paint and rectF are created; this works because it only fills
     * plain fields.
     */
    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        this.context = context;
        rectF = new RectF();
        paint = new Paint();
    }

    /**
     * reset clears the shader, colour and style left by the previous drawing step, so each step
     * starts from an anti-aliased stroke of the current strokeWidth.
     */
    private void initPaint() {
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressView);
        imageResId = array.getResourceId(R.styleable.ArcProgressView_arcImage, R.drawable.ic_launcher);
        // When an attribute is absent, the defaults are raw pixel values: a 150 px square, a 2 px
        // stroke and 80 px text.
        width = array.getDimension(R.styleable.ArcProgressView_arcWidth, 150);
        height = array.getDimension(R.styleable.ArcProgressView_arcHeight, 150);
        strokeWidth = array.getDimension(R.styleable.ArcProgressView_arcStrokeWidth, 2);
        backgroundColor = array.getColor(R.styleable.ArcProgressView_arcBgColor, Color.WHITE);
        arcBackgroundColor = array.getColor(R.styleable.ArcProgressView_arcBackgroundColor, Color.GRAY);
        arcForegroundColor = array.getColor(R.styleable.ArcProgressView_arcForegroundColor, Color.GREEN);
        textColor = array.getColor(R.styleable.ArcProgressView_arcTextColor, Color.WHITE);
        textSize = array.getDimensionPixelSize(R.styleable.ArcProgressView_arcTextSize, 80);
        // With the defaults of max 60 and progress 30, the arc covers half the circle and the text
        // reads "30 秒".
        max = array.getInteger(R.styleable.ArcProgressView_arcMax, 60);
        min = array.getInteger(R.styleable.ArcProgressView_arcMin, 0);
        progress = array.getFloat(R.styleable.ArcProgressView_arcProgress, 30);
    }

    /**
     * 绘制中心图片
     * @param canvas
     */
    private void drawImage(Canvas canvas) {
        // The resource is decoded again on every draw, and the field then holds the scaled copy,
        // which setImageResId recycles.
        bitmap = BitmapFactory.decodeResource(context.getResources(), imageResId);
        if (bitmap != null) {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Scales the image to 7/8 of the drawing area on each axis; for example, a 100 px wide
            // image in a 150 px area gets a factor of 131.25 / 100 = 1.3125.
            matrix.setScale(width * 7 /8 / bitmapWidth, height * 7 / 8 / bitmapHeight);
            bitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, (int)bitmapWidth, (int)bitmapHeight, matrix, true
            );

            // The bitmap sizes are halved with integer division before the subtraction, centring
            // the image within the width-by-height area.
            float left = width/2 - bitmap.getWidth()/2;
            float top = height/2 - bitmap.getHeight()/2;
            canvas.drawBitmap(bitmap, left, top, paint);
        }
    }


    /**
     * 绘制进度文字
     * @param canvas
     */
    private void drawProgressText(Canvas canvas) {
        initPaint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);

        // The cast truncates the progress, so 29.9 is shown as "29 秒".
        String progressText = (int) progress + " 秒";
        float textWidth = paint.measureText(progressText);
        float xPosition = (getWidth() - textWidth) / 2;

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Pushes the baseline below the vertical centre by half the text height, so the glyphs sit
        // roughly centred; getHeight()/2 is integer division.
        double baseLine = getHeight() / 2 + Math.ceil(fm.descent - fm.ascent)/2;
        canvas.drawText(progressText, xPosition, (float) baseLine, paint);
    }


    public int getArcBackgroundColor() {
        return arcBackgroundColor;
    }

    public int getArcForegroundColor() {
        return arcForegroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getProgress() {
        return progress;
    }

    public RectF getRectF() {
        return rectF;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }






    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = this.width;
        float height = this.height;

        // Squares the drawing area to its smaller side. Because width and height are now equal,
        // the offset terms in the rectangle below are always 0, and the rectangle is only inset by
        // half the stroke, e.g. (1, 1, 149, 149) for a 150 px area with a 2 px stroke.
        if (width != height) {
            width = height = Math.min(width, height);
        }

        initPaint();
        paint.setColor(arcBackgroundColor);
        canvas.drawColor(Color.TRANSPARENT);

        // 旋转画布，使圆弧从顶部开始绘制
        canvas.rotate(-90, width / 2, height / 2);

        float left = (width > height ? Math.abs(width - height) / 2f
                : 0f)
                + (strokeWidth / 2f);
        float top = (height > width ? Math.abs(height - width) / 2f
                : 0f)
                + (strokeWidth / 2f);
        float right = width
                - ((width > height ? Math.abs(width - height) / 2f
                : 0f))
                - (strokeWidth / 2f);
        float bottom = height
                - (height > width ? Math.abs(height - width) / 2f
                : 0f)
                - (strokeWidth / 2f);
        RectF arcRect = new RectF(left, top, right, bottom);

        initPaint();
        //绘制底层圆弧
        paint.setColor(arcBackgroundColor);
        canvas.drawArc(arcRect, 0, 360, false, paint);

        initPaint();
        if(gradientColors.length > 1){
            // The gradient is created while the canvas is rotated, so its colour sequence starts
            // at the top, where the arc starts.
            paint.setShader(new SweepGradient(width / 2, height / 2, gradientColors, null));
        }else{
            paint.setColor(gradientColors[0]);
        }
        // The sweep angle is progress/max of 360 degrees; for example, 45 of 60 gives 270 degrees.
        canvas.drawArc(arcRect, 0, (progress / (float) max) * 360, false,
                paint);

        // Undoes the earlier rotation, so the image and text are drawn upright.
        canvas.rotate(90, width / 2, height / 2);

        //绘制图标
        drawImage(canvas);

        //绘制文字
        drawProgressText(canvas);

    }

    public void setArcBackgroundColor(int color) {
        this.arcBackgroundColor = color;
        postInvalidate();
    }

    public void setArcForegroundColor(int color) {
        this.arcForegroundColor = color;
        postInvalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        postInvalidate();
    }

    /**
     * Changes only the drawing area used by onDraw, not the view's layout size; setWidth works the
     * same way.
     */
    public void setHeight(int height) {
        this.height = height;
        postInvalidate();
    }

    /**
     * Recycles the last scaled bitmap; onDraw decodes the new resource on the next draw anyway.
     */
    public void setImageResId(int imageResId) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        this.imageResId = imageResId;

        postInvalidate();
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setMin(int min) {
        this.min = min;
        postInvalidate();
    }

    /**
     * A negative value throws, and a value above max is clamped, e.g. 75 with max 60 becomes 60.
     * Because the update goes through postInvalidate, callers may set progress from a background
     * thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0)
            throw new IllegalArgumentException("progress not less than 0");
        if (progress > max)
            progress = max;
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        postInvalidate();
    }

    public void setWidth(int width) {
        this.width = width;
        postInvalidate();
    }
}
