// Stand-in for the SlackLoadingView library, which no registry serves: a view that, once start()
// is called, draws four coloured bars turning round its centre.
package me.wangyuwei.slackloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SlackLoadingView extends View {
    private static final int[] COLORS = {0xFF36C5F0, 0xFF2EB67D, 0xFFECB22E, 0xFFE01E5A};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;
    private boolean started;

    public SlackLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        started = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) / 2;
        paint.setStrokeWidth(r / 3);
        canvas.rotate(angle, cx, cy);
        for (int color : COLORS) {
            paint.setColor(color);
            canvas.drawLine(cx + r / 3, cy - r, cx + r / 3, cy + r / 3, paint);
            canvas.rotate(90, cx, cy);
        }
    }
}
