package app.game;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.belvomex.liketiles.Board;

import java.util.List;

/**
 * Represents a generic draggable tile. Its actual rendering is done by subclasses, and it
 * follows the user's drag motions until the finger is released.
 */
public class DraggableTile extends b.b.h.n {
    public boolean enabled = true;

    public DraggableTile(Context context) {
        super(context, null);
    }

    /** Initial coordinates of touching the screen */
    public float touchDownX, touchDownY;
    /** Current coordinates of this tile while it is dragged */
    public float tileStartY, tileStartX;
    /** The fixed location where the tile should return after release */
    public float homeX = 0, homeY = 0;
    /** The ID of the pointer dragging the tile */
    public int pointerId = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled tile still consumes the event, so it doesn't reach the views underneath.
        if (!enabled) return true;

        final int action;
        try {
            action = event.getActionMasked();
        } catch (Exception exception) {
            Log.w("Logitile", exception);
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.d("Logitile", "DOWN: " + getText() + ", " + event.toString());
                {
                    final float x, y;
                    try {
                        int pointerIndex = event.getActionIndex();
                        x = event.getX(pointerIndex);
                        y = event.getY(pointerIndex);
                    } catch (Exception e) {
                        // Just ignore this exception
                        return true;
                    }

                    touchDownX = x;
                    touchDownY = y;
                }
                // The pointer at index 0 is tracked; once pointerId is -1, move and up events are
                // ignored.
                pointerId = event.getPointerId(0);

                tileStartX = getX();
                tileStartY = getY();
                // Disables all board tiles for the length of this press. getBoard requires the
                // parent view to be a Board.
                getBoard().setTilesEnabled(false);
                onPressed();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Ignore this move if we're not tracking a pointer
                if (pointerId != -1) {
                    final float x, y;
                    try {
                        int pointerIndex = event.getActionIndex();
                        x = event.getX(pointerIndex);
                        y = event.getY(pointerIndex);
                    } catch (Exception e) {
                        // Just ignore this exception
                        return true;
                    }

                    // Event coordinates are relative to this view. Because the view is moved by
                    // the same offset, each delta is the movement since the previous event.
                    float dx = x - touchDownX;
                    float dy = y - touchDownY;

                    tileStartX = tileStartX + dx;
                    tileStartY = tileStartY + dy;

                    setX(tileStartX);
                    setY(tileStartY);
                    onDragged(dx, dy);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                Log.d("Logitile", "UP: " + getText() + ", " + event.toString());
                if (pointerId != -1) {
                    final float x, y;
                    try {
                        int pointerIndex = event.getActionIndex();
                        x = event.getX(pointerIndex);
                        y = event.getY(pointerIndex);
                    } catch (Exception e) {
                        // Just ignore this exception
                        return true;
                    }
                    // Clears the drag state and disables the tile. It ignores touches until
                    // setInteractive enables it again.
                    pointerId = -1;
                    tileStartX = 0;
                    tileStartY = 0;
                    touchDownX = 0;
                    touchDownY = 0;
                    enabled = false;
                    Log.d("Logitile", "     x=" + x + ", y=" + y);
                    // x and y are the release point relative to this view.
                    onReleased(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("Logitile", "Action was CANCEL");
                // A drag that the system takes away is released on the tile's own home, where no
                // other tile lies, so it goes back there and the board's tiles are enabled again.
                if (pointerId != -1) {
                    pointerId = -1;
                    enabled = false;
                    onReleased(homeX - getX() + getWidth() / 2f, homeY - getY() + getHeight() / 2f);
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                Log.i("Logitile", "Movement occurred outside bounds " +
                        "of current screen element");
                break;
            default:
                break;
        }
        return true;
    }

    /** To be overridden by subclasses; called when the tile is released */
    public void onReleased(float x, float y) {
    }

    public void onDragged(float dx, float dy) {
    }
    public void onPressed() {
    }

    public Animation playShrinkAnimation() {
        Animation anim = new ScaleAnimation(
                1f, 0f, // Start and end values for the X axis scaling
                1f, 0f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        // Keeps the tile at scale 0 after the 500 ms shrink.
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(500);
        anim.setRepeatCount(0);
        startAnimation(anim);
        return anim;
    }

    public void setInteractive(boolean isInteractive) {
        // A tile that is being dragged stays enabled even when asked to become inactive.
        enabled = isInteractive || pointerId != -1;
    }

    /** Adds animators moving the tile to the given location, and remembers that location
     * in homeX/Y.
     */
    public void addMoveAnimators(float toX, float toY,
                                    List<Animator> animations) {
        // The target is stored as home so that resetPosition can snap back to it later.
        homeX = toX;
        animations.add(ObjectAnimator.ofFloat(this, View.X, homeX));
        homeY = toY;
        animations.add(ObjectAnimator.ofFloat(this, View.Y, homeY));
    }

    public void addReturnAnimators(View target, List<Animator> animations) {
        addMoveAnimators(target.getLeft(), target.getTop(), animations);
    }


    public Board getBoard() {
        return (Board) getParent();
    }

    /**
     * Places the view at home and clears any translation left over from animations.
     */
    public void resetPosition() {
        layout((int) homeX, (int) homeY, (int) homeX + getMeasuredWidth(),
                (int) homeY + getMeasuredHeight());
        setTranslationX(0);
        setTranslationY(0);
    }
}
