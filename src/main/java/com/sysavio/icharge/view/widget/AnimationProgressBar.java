/*
 * Draws a horizontal progress bar and animates white dots drifting across its filled part.
 * setProgress stores the value and redraws. onDraw lays out the track, the gradient fill, the
 * scale labels and a marker bitmap from the measured size and the progress. startCircl and
 * stopCircl start and stop a Handler loop that adds dots every 100 ms. The dots live in
 * circleModels, and each onDraw pass moves, fades or removes them, so the animation moves forward
 * only as fast as the view redraws.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.CircleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnimationProgressBar extends View {
    private Paint paint, paint1, paintText, paintProgress, paintCircl;
    private Shader mShader;
    private List<CircleModel> circleModels = new ArrayList<>();
    /**
     * Set in onMeasure. They stay 0 until the view is measured, and the runnable and onDraw use
     * them in their coordinates.
     */
    private int width, height, intHeight;
    private Random localRandom = new Random();
    private Bitmap bitmap;
    private RectF mRectF, mRectB, mRectC;
    private int startColor = 0xff21ceff;
    private int endColor = 0xff006bd6;
    private int progress = 0;
    private int currentProgress = 0;
    private int maxProgress = 100;
    private Handler mHandler = new Handler();
    /**
     * Each tick adds 50 dots, asks for a redraw and posts itself again 100 ms later, so the loop
     * runs until stopCircl removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < 50; i++) {
                // x falls in [0, width - bitmapWidth/2), y in [0, 30) and radius in [0, 8);
                // creatCircle shifts these into the bar's coordinates.
                creatCircle(localRandom.nextInt(width - bitmap.getWidth() / 2), localRandom.nextInt(30), localRandom.nextInt(8));
            }
            invalidate();
            mHandler.postDelayed(runnable, 100);
        }
    };

    public AnimationProgressBar(Context context) {
        super(context);
        init();
    }

    public AnimationProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimationProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paintText = new Paint();
        paintText.setTextSize(28);
        paintText.setColor(0xffededed);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setFakeBoldText(true);//设置是否为粗体文字
        paint1 = new Paint();
        paint1.setColor(0xffededed);
        paintProgress = new Paint();
        paintProgress.setTextSize(28);
        paintProgress.setColor(0xff0d95ff);
        paintProgress.setTextAlign(Paint.Align.CENTER);
        paintProgress.setFakeBoldText(true);
        paintCircl = new Paint();
        paintCircl.setColor(Color.WHITE);
        mRectF = new RectF();
        mRectB = new RectF();
        mRectC = new RectF();
        // The marker bitmap's width sets the horizontal inset: the bar starts and ends half a
        // bitmap width in from each edge.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mine_img_tag);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // width2 is the usable track length. For example, with width 600 and a 60 px bitmap,
        // width2 is 540; at progress 50 of 100 the fill runs from x=30 to 30 + 270 = 300.
        int width2 = width - bitmap.getWidth();
        mRectF.set(bitmap.getWidth() / 2, height / 2 - 15, bitmap.getWidth() / 2 + progress * width2 / maxProgress, height / 2 + 15);
        // Same span as the fill but only its top half; it is drawn below with paint1 at alpha 80
        // to lighten the upper part of the fill.
        mRectC.set(bitmap.getWidth() / 2, height / 2 - 15, bitmap.getWidth() / 2 + progress * width2 / maxProgress, height / 2);
        mRectB.set(bitmap.getWidth() / 2, height / 2 - 15, bitmap.getWidth() / 2 + width2, height / 2 + 15);
        // A new gradient spans the full track on every draw, so the fill's colours stay fixed in
        // place while its length changes.
        mShader = new LinearGradient(bitmap.getWidth() / 2, height / 2 - 15, bitmap.getWidth() / 2 + width2, height / 2 + 15, startColor, endColor, Shader.TileMode.REPEAT);
        paint.setShader(mShader);
        paint1.setAlpha(100);
        canvas.drawRoundRect(mRectB, 15, 15, paint1);
        canvas.drawText("0", bitmap.getWidth() / 2, height - 15, paintText);
        // Above 100 the right-hand label shows the raw value in place of "100", and the 30 and 80
        // marks are left out.
        if (currentProgress > 100) {
            canvas.drawText("" + currentProgress, bitmap.getWidth() / 2 + width2 - 25, height - 15, paintText);
        } else {
            canvas.drawText("30", (bitmap.getWidth() / 2 + width2) * 0.3f - 10, height - 15, paintText);
            canvas.drawText("80", (bitmap.getWidth() / 2 + width2) * 0.8f - 10, height - 15, paintText);
            canvas.drawText("100", bitmap.getWidth() / 2 + width2 - 25, height - 15, paintText);
        }
        paint1.setAlpha(80);
        canvas.drawRoundRect(mRectF, 15, 15, paint);
        canvas.drawRoundRect(mRectC, 15, 0, paint1);
        // The marker's left edge sits at the fill length, so its centre lines up with the fill's
        // end (x=270 in the 540 px example). The label is centred at the same x.
        canvas.drawBitmap(bitmap, progress * width2 / maxProgress, 0, paintProgress);
        canvas.drawText(currentProgress + "度", width2 * progress / maxProgress + bitmap.getWidth() / 2, bitmap.getHeight() / 2 + 6, paintProgress);
        for (int i = 0; i < circleModels.size(); i++) {
            CircleModel circleModel = circleModels.get(i);
            // Each dot is drawn first and then stepped, so a change made here shows on the next
            // frame.
            paintCircl.setAlpha(circleModel.alpha);
            canvas.drawCircle(circleModel.x, circleModel.y, circleModel.radius, paintCircl);
            circleModel.x += circleModel.offsetX;
            circleModel.y += circleModel.offsetY;
            // turns sets the fade direction. When alpha passes 0 or 100 it is clamped and the
            // direction flips, so dots pulse between invisible and alpha 100.
            if (circleModel.turns) {
                circleModel.alpha += circleModel.offsetAlpha;
            } else {
                circleModel.alpha -= circleModel.offsetAlpha;
            }
            if (circleModel.alpha < 0) {
                circleModel.alpha = 0;
                circleModel.turns = true;
            } else if (circleModel.alpha > 100) {
                circleModel.alpha = 100;
                circleModel.turns = false;
            }
            // A dot is dropped once it passes its random length or sinks below the bar's bottom
            // edge (height/2 + 15). i-- keeps the loop from skipping the element that moves into
            // the removed slot.
            if (circleModel.x > circleModel.length || circleModel.y > height / 2 + 15) {
                circleModels.remove(circleModel);
                i--;
            }
        }
        super.onDraw(canvas);
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // currentProgress keeps the raw value for the text, while progress is capped at 100 for
        // the geometry. For example, setProgress(130) draws a full bar labelled "130度".
        currentProgress = progress;
        if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    /**
     * 设置最大进度
     */
    public void setMaxProgress(int maxProgress) {
        // Used as the divisor in onDraw and creatCircle, so it must not be 0. It does not redraw
        // by itself.
        this.maxProgress = maxProgress;
    }

    public void creatCircle(int x, int y, int radius) {
        CircleModel circleModel = new CircleModel();
        // Converts the raw random offsets into view coordinates: x is moved past the left inset,
        // and y is placed inside the bar's 30 px height, starting at its top edge.
        circleModel.x = x + bitmap.getWidth() / 2;
        circleModel.y = height / 2 + y - 15;
        circleModel.radius = radius;
        // Bound is the filled width, kept at least 1 so nextInt accepts it.
        circleModel.length = localRandom.nextInt(Math.max(1, width * progress / maxProgress));
        // Each redraw moves the dot right by 10–19 px and down by 0–9 px. The fade step is 0–29
        // alpha per frame, and a step of 0 leaves the dot's alpha fixed.
        circleModel.offsetX = localRandom.nextInt(10) + 10;//偏移量
        circleModel.offsetY = localRandom.nextInt(10);//偏移量
        circleModel.alpha = localRandom.nextInt(100);
        circleModel.offsetAlpha = localRandom.nextInt(30);
        circleModels.add(circleModel);
    }

    public void startCircl() {
        LogUtils.d("startCircl");
        // With nothing filled, no loop is started.
        if (progress == 0) {
            return;
        }
        // Removing any pending tick first means repeated calls still leave a single loop running.
        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);
    }

    public void stopCircl() {
        LogUtils.d("stopCircl");
        mHandler.removeCallbacks(runnable);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
