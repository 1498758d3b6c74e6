/*
 * Builds a horizontal bar of five icon buttons over a translucent dark gradient whose top corners
 * are rounded. The constructor creates each button through createButton, which also adds it as a
 * child. The sound icon is chosen from the game's soundEnabled flag, so the context must be a
 * MainActivity whose game is already set. onMeasure gives every button an exact iconSize square.
 * onLayout centres the game button, insets more and undo from the edges, and places sound and hint
 * halfway between the left edges of their neighbours.
 */
package app.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvomex.liketiles.MainActivity;
import com.belvomex.liketiles.R;

public class ControlBar extends ViewGroup {
    public final Button moreButton;
    public final Button soundButton;
    public final Button gameButton;
    public final Button hintButton;
    public final Button undoButton;

    public ControlBar(Context context) {
        super(context);
        float cornerRadius = Dimens.dp(14);
        GradientDrawable controlsGradient = new GradientDrawable();
        controlsGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        controlsGradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        controlsGradient.setColors(new int[]{0x30000000, 0x80000000});
        // The radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded.
        controlsGradient.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        // The stroke is Dimens.dp(1) minus one, floored at 1, so a value of 1 still draws a
        // one-pixel line.
        controlsGradient.setStroke(Math.max(1, Dimens.dp(1) - 1), 0x40FFFFFF);
        setBackground(controlsGradient);
        moreButton = createButton(context, "More", R.drawable.button_menu);
        // getContext() is cast to MainActivity, so building the bar in any other context throws
        // ClassCastException.
        soundButton = createButton(context, "Sound", ((MainActivity) getContext()).game.soundEnabled ? R.drawable.button_soundon : R.drawable.button_soundoff);
        gameButton = createButton(context, "Game", R.drawable.button_play);
        hintButton = createButton(context, "Hint", R.drawable.button_hint);
        undoButton = createButton(context, "Undo", R.drawable.button_undo);
    }

    /**
     * The icon sits above a bottom-centred label, and the background is transparent with zero
     * padding so both fit in the iconSize square; since the button is added here, call order sets
     * child order.
     */
    public final Button createButton(Context context, String label, int icon) {
        Button button = new Button(context);
        button.setText(label);
        button.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setPadding(0, 0, 0, 0);
        setButtonIcon(button, icon);
        addView(button);
        return button;
    }

    public final void setButtonIcon(Button button, int icon) {
        Drawable drawable = getResources().getDrawable(icon);
        // The play icon gets a smaller frame than the other icons
        int frame = (int) (Dimens.iconSize * (icon == R.drawable.button_play ? 0.25f : 0.40f));
        int shift = (int) (frame * 0.25f);
        // Explicit bounds are needed because setCompoundDrawables draws with the drawable's own
        // bounds; at iconSize 100 a regular icon gets (0,10,60,70), pushed down by a quarter of
        // its frame.
        drawable.setBounds(0, shift, Dimens.iconSize - frame, Dimens.iconSize - frame + shift);
        button.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar takes whatever size the parent offers, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // OR-ing the size with EXACTLY builds the spec by hand, which holds while iconSize fits in
        // the MeasureSpec size bits.
        gameButton.measure(Dimens.iconSize | MeasureSpec.EXACTLY, Dimens.iconSize | MeasureSpec.EXACTLY);
        moreButton.measure(Dimens.iconSize | MeasureSpec.EXACTLY, Dimens.iconSize | MeasureSpec.EXACTLY);
        undoButton.measure(Dimens.iconSize | MeasureSpec.EXACTLY, Dimens.iconSize | MeasureSpec.EXACTLY);
        soundButton.measure(Dimens.iconSize | MeasureSpec.EXACTLY, Dimens.iconSize | MeasureSpec.EXACTLY);
        hintButton.measure(Dimens.iconSize | MeasureSpec.EXACTLY, Dimens.iconSize | MeasureSpec.EXACTLY);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // When the bar's frame is unchanged, the children keep their earlier positions.
        if (!changed) {
            return;
        }

        // For a width of 1000 and an iconSize of 100, the game button's left edge is 450.
        int menuLeft = (getWidth() - Dimens.iconSize) / 2;
        int separatorPadding = Dimens.dp(18);
        gameButton.layout(menuLeft, 0, menuLeft + Dimens.iconSize, Dimens.iconSize);

        moreButton.layout(separatorPadding, 0, separatorPadding + Dimens.iconSize, Dimens.iconSize);
        undoButton.layout(getWidth() - separatorPadding - Dimens.iconSize, 0, getWidth() - separatorPadding, Dimens.iconSize);

        // Sound and hint read getLeft() from the buttons laid out above, so those calls must come
        // first; with an inset of 54, sound lands at 54+(450-54)/2 = 252 and hint at
        // 450+(846-450)/2 = 648.
        soundButton.layout(moreButton.getLeft() + (gameButton.getLeft() - moreButton.getLeft()) / 2, 0, moreButton.getLeft() + (gameButton.getLeft() - moreButton.getLeft()) / 2 + Dimens.iconSize, Dimens.iconSize);
        hintButton.layout(gameButton.getLeft() + (undoButton.getLeft() - gameButton.getLeft()) / 2, 0, gameButton.getLeft() + (undoButton.getLeft() - gameButton.getLeft()) / 2 + Dimens.iconSize, Dimens.iconSize);
    }
}
