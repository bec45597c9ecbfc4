/*
 * Draws a loading spinner as an open arc that rotates without stopping.
 */
package Fast.AVLoading.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {
    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF=new RectF(0f,0f,getWidth(),getHeight());
        // Sweeps 120 degrees starting at -60, so the arc runs from -60 to +60 degrees around the
        // right side of the view; false leaves the centre unjoined.
        canvas.drawArc(rectF,-60,120,false,paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators=new ArrayList<>();
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation",0f,180f,360f);
        rotateAnim.setDuration(600);
        // -1 repeats forever; each 600 ms cycle turns one full circle by way of 180 degrees.
        rotateAnim.setRepeatCount(-1);
        rotateAnim.start();
        animators.add(rotateAnim);
        return animators;
    }
}
