/*
 * Draws a filled rounded-rectangle bubble behind one content view, optionally with an arrow on the
 * top or bottom edge whose tip sits at the anchor's x, and insets the content by shadowRadius on
 * every side. Callers must set contentView and parent, and anchor when arrowSide is 1 or 2, before
 * the popup is measured, drawn or dismissed. dismiss shrinks the bubble toward its centre over
 * animDuration ms and fades the button, then finishDismiss removes the content, button and popup
 * and runs onDismiss. The dismissing flag turns every later dismiss call into a no-op.
 */
package app.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

public class BubblePopup extends ViewGroup {
	public View contentView;
	public Button button;
	public Point anchor;
	/**
	 * Arrow base width; the base corners sit arrowWidth / 2 either side of the tip, e.g. 20dp
	 * gives 10dp each way.
	 */
	public int arrowWidth = Dimens.dp(20);
	/**
	 * Height of the arrow: the bubble body stops this far from the edge the arrow points through.
	 */
	public int cornerOffset = Dimens.dp(14);
	public int popupWidth = 400;
	/**
	 * The shrink runs for the full duration and the button fade for half, e.g. 150 gives 75 ms.
	 */
	public int animDuration = 150; // ms

    public int cornerRadius = Dimens.popupRadius;
    public int shadowRadius = Dimens.popupShadow;
    public int arrowSize = Dimens.dp(5);
    /**
     * 0 draws no arrow, 1 puts it at the bottom, 2 at the top; any other value leaves the path
     * empty, so only the children are drawn.
     */
    public int arrowSide = 2;
    /**
     * Read only in dismiss: zero skips the button fade.
     */
    public int dimColor = 0x32000000;
    public int fillColor = 0xffffffff;

    /**
     * finishDismiss removes the button from parent when either of these two flags is true.
     */
    public boolean removeButtonOnHide = true;
    public boolean fadeButton = true;

    /**
     * Must be non-null before finishDismiss runs; the button and this popup are both removed from
     * it.
     */
    public ViewGroup parent;

    public Runnable onDismiss = null;

    public BubblePopup(Context context) {
        super(context);
        setBackgroundColor(0);

        // Created here and removed from parent by finishDismiss; this class does not add it.
        button = new Button(context);
    }

    public void dismiss(boolean animated) {
        // Once set, the flag is never cleared, so a popup can be dismissed only once.
        if (dismissing) {
            return;
        }

        dismissing = true;

        // When detached, only an error is logged, and dismissing stays true.
        if (getParent() == null) {
            Log.e("Logitile", "dismiss: parent is null");
        } else {
            if (animated) {
                // Shrinks from full size to 10% around the view's centre.
                ScaleAnimation anim = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // Keeps the shrunk state after the end, so the bubble does not flash back to full
                // size before removal.
                anim.setFillAfter(true);
                anim.setDuration(animDuration);
                anim.setRepeatCount(0);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal waits for the animation to end.
                        finishDismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                startAnimation(anim);
                if (fadeButton) {
                    if (dimColor != 0) {
                        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
                        fade.setDuration(animDuration / 2);
                        fade.setFillAfter(true);
                        button.startAnimation(fade);
                    }
                }
            } else {
                finishDismiss();
            }
        }
    }

    /**
     * Removes the content first, then the button, then this popup, and runs onDismiss last, so the
     * callback sees the popup already detached.
     */
    public final void finishDismiss() {
        removeView(contentView);
        if (removeButtonOnHide || fadeButton) {
            parent.removeView(button);
        }
        parent.removeView(this);
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

	public boolean dismissing = false;

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.v("Logitile", "Popup.onLayout: changed=" + changed + ", l=" + l + ", t="
                + t + ", r=" + r + ", b=" + b);
        // Lays out the child only when the bounds change, in local coordinates, e.g. a 400x300
        // popup with shadowRadius 10 places it at (10,10)-(390,290).
        if (changed) {
            contentView.layout(shadowRadius, shadowRadius, r - l - shadowRadius,
                    b - t - shadowRadius);
        }
	}

	@Override
	public void onMeasure(int wSpec, int hSpec) {
		super.onMeasure(wSpec, hSpec);
		final int w = MeasureSpec.getSize(wSpec);
		final int h = MeasureSpec.getSize(hSpec);
        Log.v("Logitile", "Popup.onMeasure: width=" + w + ", height=" + h);
        // OR-ing EXACTLY with the size works because the mode occupies the spec's top bits; the
        // child gets the parent's spec size minus two shadow radii.
        contentView.measure(MeasureSpec.EXACTLY | (w - 2 * shadowRadius),
                MeasureSpec.EXACTLY | (h - 2 * shadowRadius));
	}

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // A shadow layer on a paint needs software rendering, so the layer type is switched
        // whenever a shadow is drawn.
        if (shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, 0, 0, 0x30000000);
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);

        paint.setStrokeCap(Paint.Cap.ROUND);

        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        // Each corner arc is traced inside a square of side r2, the corner's diameter.
        int r = cornerRadius;
        int r2 = 2 * cornerRadius;

        // Read only in the arrow cases, which dereference it.
        final Point p = anchor;

        switch (arrowSide) {
            // Traced clockwise from the top edge; each straight edge stops r short of a corner,
            // where a 90-degree arc joins the next edge.
            case 0: // no arrow, rounded rectangle inset by the shadow radius

                path.moveTo(shadowRadius + r, shadowRadius);
                path.lineTo(w - shadowRadius - r, shadowRadius);
                path.arcTo(new RectF(w - r2 - shadowRadius,
                        shadowRadius,
                        w - shadowRadius,
                        shadowRadius + r2), -90, 90, false);
                path.lineTo(w - shadowRadius, h - shadowRadius - r);
                path.arcTo(new RectF(w - r2 - shadowRadius,
                        h - r2 - shadowRadius, w - shadowRadius,
                        h - shadowRadius), 0, 90, false);
                path.lineTo(shadowRadius + r, h - shadowRadius);
                path.arcTo(new RectF(shadowRadius + 0,
                        h - r2 - shadowRadius,
                        shadowRadius + r2,
                        h - shadowRadius), 90, 90, false);
                path.lineTo(shadowRadius, shadowRadius + r);
                path.arcTo(new RectF(shadowRadius + 0, shadowRadius, shadowRadius + r2,
                        shadowRadius + r2), 180, 90, false);
                path.close();

                break;
            // Starts at the tip on the bottom edge, runs to the left base corner, around the body
            // clockwise from bottom-left, and back to the right base corner; with h 200 and
            // cornerOffset 14 the body ends at y 186 and the tip is at 200.
            case 1: // arrow at the bottom, pointing to the anchor

                path.moveTo(p.x, h);
                // When the anchor x equals getLeft(), this base corner moves to y cornerOffset
                // instead of the body's bottom edge.
                path.lineTo(p.x - arrowWidth / 2,
                        p.x == getLeft() ? cornerOffset : h - cornerOffset);
                path.lineTo(r, h - cornerOffset);

                path.arcTo(new RectF(0, h - cornerOffset - r2,
                        r2, h - cornerOffset), 90, 90, false);

                path.lineTo(0, r);

                path.arcTo(new RectF(0, 0, r2, r2),
                        180, 90, false);

                path.lineTo(w - r, 0);
                path.arcTo(new RectF(w - r2, 0,
                        w, r2), 270, 90, false);

                path.lineTo(w, h - cornerOffset - r);
                path.arcTo(new RectF(w - r2,
                        h - cornerOffset - r2,
                        w, h - cornerOffset), 0, 90, false);

                path.lineTo(p.x + arrowWidth / 2,
                        p.x == getRight() ? cornerOffset : h - cornerOffset);
                path.close();
                break;
            // Mirror of case 1: the tip is at y 0 and the body spans cornerOffset to h; when the
            // anchor x equals getRight() or getLeft(), the matching base corner moves to
            // cornerOffset + h.
            case 2: // arrow at the top, pointing to the anchor

                path.moveTo(p.x, 0);
                path.lineTo(p.x + arrowWidth / 2,
                        p.x == getRight() ? (cornerOffset + h) : cornerOffset);
                path.lineTo(w - r, cornerOffset);

                path.arcTo(new RectF(w - r2, cornerOffset,
                        w, cornerOffset + r2), 270, 90, false);

                path.lineTo(w, h - r);

                path.arcTo(new RectF(w - r2, h - r2,
                        w, h), 0, 90, false);

                path.lineTo(0, h);

                path.arcTo(new RectF(0, h - r2,
                        r2, h), 90, 90, false);

                path.lineTo(0, cornerOffset + r);

                path.arcTo(new RectF(0, cornerOffset, r2,
                        cornerOffset + r2), 180, 90, false);
                path.lineTo(p.x - arrowWidth / 2,
                        p.x == getLeft() ? (cornerOffset + h) : cornerOffset);
                path.close();

                break;
        }

        // The bubble is painted before super.draw, so the children appear on top of it.
        canvas.drawPath(path, paint);

        super.draw(canvas);
    }
}
