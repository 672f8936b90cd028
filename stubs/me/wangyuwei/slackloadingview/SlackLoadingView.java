// Stand-in for the SlackLoadingView library, which no registry serves: a view that, once start()
// is called, draws an arc turning round its centre.
package me.wangyuwei.slackloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SlackLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
    private boolean started;

    public SlackLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2EB67D);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(16);
    }

    public void start() {
        started = true;
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (started) {
            canvas.drawArc(16, 16, getWidth() - 16, getHeight() - 16, (float) animator.getAnimatedValue(), 270, false, paint);
        }
    }
}
