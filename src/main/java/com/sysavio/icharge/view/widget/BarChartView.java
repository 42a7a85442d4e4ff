/*
 * Empty bar chart for a list of TimeSharingPriceModel entries. setData creates the paints and
 * copies the list. onDraw does nothing until setData has run; after that it draws only a line
 * along the bottom edge. onMeasure stores the size and works out bar dimensions of a 24th of the
 * width and a third of the height.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.TimeSharingPriceModel;

import java.util.ArrayList;

public class BarChartView extends View {

    private Paint paintBar;
    private Paint paintBg;
    private Paint paintFrame;
    private ArrayList<TimeSharingPriceModel> times = new ArrayList<>();
    private int height;
    private int width;
    private float barWidth;
    private float barHeight;

    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView() {
        paintBar = new Paint();
        paintBg = new Paint();
        paintFrame = new Paint();
        paintBar.setColor(getResources().getColor(R.color.blue));
        paintBg.setColor(getResources().getColor(R.color.blue));
        paintFrame.setColor(getResources().getColor(R.color.black));
        paintFrame.setStyle(Paint.Style.STROKE);
        paintFrame.setStrokeWidth(2);
    }

    /**
     * The paints are created here, so until the first call onDraw finds paintFrame null and draws
     * nothing.
     */
    public void setData(ArrayList<TimeSharingPriceModel> datas) {
        initView();
        times.clear();
        times.addAll(datas);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintFrame == null) return;
        //绘制边框
        canvas.drawLine(0, height, width, height, paintFrame);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Integer division before the float assignment, so a width of 500 gives 20, not 20.83.
        barWidth = width / 24;
        barHeight = height / 3;
    }
}
