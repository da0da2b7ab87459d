/*
 * ImageView whose drawing is clipped to a rectangle with rounded corners the size of the view. The
 * corner radius is read once from a dimension resource at construction, and the Path is rebuilt on
 * each draw to match the current size.
 */
package br.com.quavilia.passenger.drivermachine.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import br.com.quavilia.passenger.drivermachine.R;

public class RoundedCornerImageView extends AppCompatImageView {
    /**
     * Reused across draws and reset each time, instead of allocating a new Path per frame.
     */
    private Path path;
    private float radius;

    public RoundedCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
        radius = getResources().getDimension(R.dimen.dimen_8dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built from the current width and height on every draw, so the clip follows size changes.
        RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.reset();
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        // Clipping has to happen before super.onDraw; image pixels outside the rounded shape are
        // then discarded.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
