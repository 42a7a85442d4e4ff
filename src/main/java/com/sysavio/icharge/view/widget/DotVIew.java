/*
 * Draws a rounded bar whose width and colour can be animated together, for example to grow a grey
 * dot into a wider white pill. onMeasure sizes the view to mCurrentPadding wide and 16 px high,
 * and onDraw fills that area with mPaintColor. starteAnimSet runs a colour animator and a width
 * animator in parallel. The colour updates call invalidate(), and onDraw calls requestLayout(), so
 * each redraw re-measures the view at the latest animated width.
 */
package com.sysavio.icharge.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DotVIew extends View {
    private Paint mPaint;
    private RectF mRectF;
    private int mNormalBgColor = Color.parseColor("#888888");
    private int mSuccessBgColor = Color.parseColor("#ffffff");
    private int mDuration = 500;
    /**
     * Drawing starts in the normal grey colour; only the colour animation changes it.
     */
    private int mPaintColor = mNormalBgColor;
    /**
     * Current bar width in pixels. The default of 16, with the fixed height of 16 and corner
     * radius of 8, draws a circle.
     */
    private int mCurrentPadding = 16;
    private int minSize = 20;
    private int maxPadding;

    public DotVIew(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public DotVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRectF == null) {
            mRectF = new RectF();
        }
        int width = getWidth();
        int height = getHeight();
        // The rectangle spans the current animated width and the full height.
        mRectF.set(0, 0, mCurrentPadding, height);
        mPaint.setColor(mPaintColor);
        canvas.drawRoundRect(mRectF, 8f, 8f, mPaint);
        // Requests a new measure pass so onMeasure picks up the width the scale animator last set.
        requestLayout();
        super.onDraw(canvas);
    }

    private ValueAnimator getColorAnim(int start, int end) {
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        colorAnim.setDuration(mDuration);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ArgbEvaluator blends the channels of the start and end colours; invalidate()
                // triggers the redraw that also applies the width change.
                mPaintColor = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        return colorAnim;
    }

    private ValueAnimator getScaleAnim(int start, int end) {
        ValueAnimator colorAnim = ValueAnimator.ofInt(start, end);
        colorAnim.setDuration(mDuration);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only stores the new width. The redraw driven by the colour animator applies it,
                // because both run together for the same duration.
                mCurrentPadding = (int) animation.getAnimatedValue();
            }
        });
        return colorAnim;
    }

    /**
     * Both animators last mDuration (500 ms). For example, (grey, white, 16, 48) turns a 16 px
     * grey circle into a 48 px white pill.
     */
    public void starteAnimSet(int startColor, int endColor, int startPadding, int endPadding) {
        AnimatorSet as = new AnimatorSet();
        as.playTogether(getColorAnim(startColor, endColor), getScaleAnim(startPadding, endPadding));
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        as.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = getMeasuredWidth();
        int defaultHeight = getMeasuredHeight();

        // Width follows the animated value and height is fixed at 16 px; the measure specs from
        // the parent are not applied.
        setMeasuredDimension(mCurrentPadding, 16);
    }
}
