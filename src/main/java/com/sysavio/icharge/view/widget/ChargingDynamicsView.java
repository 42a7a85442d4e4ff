/*
 * Charging gauge. A background bitmap is centred in the view, a second bitmap is revealed from the
 * bottom up, and a gradient arc with a centred percentage sits over them. scale() runs the reveal
 * height from 0 to full over 2 s and, while type is true, restarts itself when it ends. setSoc
 * animates the percentage from 0 to the target. onDraw reads progressHeight and currentSoc, so
 * both animations only show through redraws. setIsSpring swaps in another pair of bitmaps and
 * another colour set.
 */
package com.sysavio.icharge.view.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;

public class ChargingDynamicsView extends View {
    private int width, height;
    private Paint paint = new Paint();
    private Paint paintText = new Paint();
    private Paint paintText2 = new Paint();
    private Paint paintProgress = new Paint();
    private Bitmap template;
    private int left, top;
    private int progressHeight = 0;
    private int mDuration = 2000;
    private int currentSoc = 0;
    private boolean type = true;
    private Bitmap bg, progress;
    private boolean isSpring = false;
    private int startcolor = 0xff3beaff;
    private int endcolor = 0xff37ff54;
    /**
     * Stops for the sweep gradient. The first and last colours match, so the ring has no visible
     * seam where the sweep wraps around.
     */
    private float[] positions = new float[]{0.0f, 0.3f, 0.7f, 1f};
    private int colors[] = new int[]{0xff3beaff, 0xff37ff54, 0xff37ff54, 0xff3beaff};

    public ChargingDynamicsView(Context context) {
        super(context);
        init();
    }

    public ChargingDynamicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChargingDynamicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setIsSpring(boolean isSpring) {
        this.isSpring = isSpring;
        bg = BitmapFactory.decodeResource(getResources(), R.drawable.home_spring_chg_nor);
        progress = BitmapFactory.decodeResource(getResources(), R.drawable.home_spring_chg_sel);
        startcolor = 0xffff585b;
        endcolor = 0xfff9ae45;
        colors = new int[]{0xffff585b, 0xfff9ae45, 0xfff9ae45, 0xffff585b};
        invalidate();
    }

    private void init() {
        LogUtils.d("init-------------");
        bg = BitmapFactory.decodeResource(getResources(), R.drawable.home_chg_nor);
        progress = BitmapFactory.decodeResource(getResources(), R.drawable.home_chg_sel);
        paintText.setTextSize(36);
        paintText.setColor(Color.WHITE);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setFakeBoldText(true);//设置是否为粗体文字
        paintText2.setTextSize(25);
        paintText2.setColor(Color.WHITE);
        paintText2.setTextAlign(Paint.Align.CENTER);
        paintText2.setFakeBoldText(true);
        paintProgress.setStyle(Paint.Style.STROKE);
        paintProgress.setAntiAlias(true);
        paintProgress.setStrokeWidth(12);
        paintProgress.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = width / 2;
        int h = height / 2;
        left = w - bg.getWidth() / 2;
        top = h - bg.getHeight() / 2;
        canvas.drawBitmap(bg, left, top, paint);
        // Source and destination are the same bottom slice of the overlay: progressHeight rows
        // counted up from the bitmap's bottom. This makes the fill rise from the base.
        Rect rect = new Rect(0, progress.getHeight() - progressHeight, progress.getWidth(), progress.getHeight());
        Rect temp = new Rect(left, top + (progress.getHeight() - progressHeight), left + progress.getWidth(), top + progress.getHeight());
        // The arc's bounds sit 25 px in from each edge, which leaves room for the 12 px
        // round-capped stroke.
        RectF oval = new RectF(25, 25, width - 25, height - 25);
        canvas.drawBitmap(progress, rect, temp, paint);
        // 计算文字高度
        Paint.FontMetrics fontMetrics = paintText.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // Moves the baseline so that the text's full top-to-bottom height is centred on the oval's
        // centre.
        float textBaseY = oval.centerY() + fontHeight / 2 - fontMetrics.bottom;
        float measureText = paintText2.measureText("%");
        // The number is drawn centred half a "%" width left of centre. l + v/2 is its right edge,
        // and the "%" starts 10 px beyond that.
        float l = oval.centerX() - measureText / 2;
        float v = paintText.measureText("" + currentSoc);
        float v1 = l + v / 2;
        canvas.drawText("" + currentSoc, oval.centerX() - measureText / 2, textBaseY, paintText);//绘制进度文字
        canvas.drawText("%", v1 + 10, textBaseY, paintText2);//绘制进度文字
        SweepGradient sweepGradient = new SweepGradient(w, h, colors, positions);
        paintProgress.setShader(sweepGradient);
        // The sweep starts at 12 o'clock and covers 3.6 degrees per percent, so 50 gives 180
        // degrees and 100 a full circle.
        canvas.drawArc(oval, -90f, (int) (currentSoc * 3.6), false, paintProgress);
        requestLayout();
    }

    public void scale() {
        // Each frame sets progressHeight and invalidates. Each run uses its own animator, and a
        // new one is made on every restart.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, progress.getHeight());
        valueAnimator.setDuration(mDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progressHeight = (int) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        //动画的监听
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Loops only while type is true. setType(false) lets the current run finish and
                // then stops.
                if (type) {
                    scale();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public void setSoc(int soc) {
        // Repeating the current value is ignored. Any other value restarts the count from 0 rather
        // than from the current value.
        if (currentSoc == soc) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, soc);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // No invalidate here, so the new value shows whenever the view next draws, for
                // example on each frame of scale().
                currentSoc = (int) valueAnimator.getAnimatedValue();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
