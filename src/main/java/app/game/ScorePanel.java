/*
 * Header view group holding a centred level button with a drop-down arrow, a time column and a
 * moves column each of caption above value, and an icon beside each column. onMeasure gives every
 * child an exact size and onLayout places them from those sizes. onLayout skips work unless the
 * bounds changed or setLevelTitle set layoutPending, so a new title is repositioned even at the
 * same panel size. Icons start hidden and setMedalIcon fills them by rank; each column shares one
 * click listener across caption, value and icon.
 */
package app.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvomex.liketiles.MainActivity;
import com.belvomex.liketiles.R;

public class ScorePanel extends ViewGroup {
    public final TextView timeCaption;

    public final TextView movesCaption;

    public final TextView timeValue;

    public final TextView movesValue;

    public final Button levelButton;

    public final ImageView timeIcon;

    public final ImageView movesIcon;

    /**
     * Set by setLevelTitle so the next onLayout runs even when the panel's bounds did not change;
     * cleared at the start of each real layout.
     */
    public boolean layoutPending;

    public ScorePanel(Context context) {
        super(context);

        this.levelButton = new Button(context);
        this.levelButton.setGravity(Gravity.CENTER);
        this.levelButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        this.levelButton.setIncludeFontPadding(false);
        this.levelButton.setPadding(Dimens.levelButtonPadding, 0, 0, 0);
        this.levelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dimens.levelTextSize);
        this.levelButton.setTypeface(Typeface.DEFAULT_BOLD);
        this.levelButton.setTextColor(0xFFEFDECD);
        this.levelButton.setBackgroundColor(Color.TRANSPARENT);

        // The context must be a MainActivity or the cast fails; the arrow bitmap is scaled to a
        // Dimens.arrowSize square and placed to the right of the button text.
        MainActivity activity = getMainActivity();
        int w = Dimens.arrowSize;
        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.arrow_down), w, w, true);
        this.levelButton.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(activity.getResources(), bitmap), null);

        addView(this.levelButton);

        // Each create helper adds its view to the panel, so children are added as button,
        // captions, values, then icons.
        this.timeCaption = createCaptionLabel(context, "Time");
        this.movesCaption = createCaptionLabel(context, "Moves");
        this.timeValue = createValueLabel(context, "00:00");
        this.movesValue = createValueLabel(context, "0");

        this.timeIcon = createIcon(context);
        this.movesIcon = createIcon(context);
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Returning early leaves every child where it is when nothing moved and no title change is
        // pending.
        if (!changed && !layoutPending) {
            return;
        }
        layoutPending = false;
        int w = right - left;
        int h = bottom - top;

        // level button
        int l = (w - levelButton.getMeasuredWidth()) / 2;
        // The button is centred horizontally and sits flush with the bottom edge, using the sizes
        // set in onMeasure.
        int t = h - levelButton.getMeasuredHeight();
        levelButton.layout(l, t, l + levelButton.getMeasuredWidth(), t + levelButton.getMeasuredHeight());

        // From here h is half the panel height: captions fill the top half down to the midline and
        // values start at the midline.
        h /= 2;
        int captionWidth = Dimens.dp(100);
        int valueHeight = Dimens.dp(Dimens.valueTextSize);

        // Columns are centred at 15% and 85% of the width; for w=400 that gives timeX=60 and
        // moveX=340, each column 100 dp wide around its centre.
        int timeX = (int) Math.round(w * 0.15);
        int moveX = w - timeX;
        // Icons are centred in the full height, since this uses bottom - top rather than the
        // halved h.
        int y = (bottom - top - Dimens.iconSize) / 2;

        timeCaption.layout(timeX - captionWidth / 2, 0, timeX + captionWidth / 2, h);
        timeValue.layout(timeX - captionWidth / 2, h, timeX + captionWidth / 2, h + valueHeight);

        movesCaption.layout(moveX - captionWidth / 2, 0, moveX + captionWidth / 2, h);
        movesValue.layout(moveX - captionWidth / 2, h, moveX + captionWidth / 2, h + valueHeight);

        // An icon's left edge sits half the wider text's width right of the column centre, just
        // past the visible text; texts of 80 and 50 px at timeX=60 put it at x=100.
        int iconX = timeX + (maxTextWidth(timeCaption, timeValue) / 2);
        timeIcon.layout(iconX, y, iconX + Dimens.iconSize, y + Dimens.iconSize);

        iconX = moveX + (maxTextWidth(movesCaption, movesValue) / 2);
        movesIcon.layout(iconX, y, iconX + Dimens.iconSize, y + Dimens.iconSize);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        String text = levelButton.getText().toString();
        // The button width is the drawn title plus left padding plus the arrow, so both fit
        // exactly; its height is 80% of the panel.
        int textLength = Math.round(levelButton.getPaint().measureText(text))
                + Dimens.levelButtonPadding;
        int arrowWidth = Dimens.arrowSize;
        int buttonHeight = (int) (h * 0.8);
        Log.v("Logitile", "level button text length: " + textLength
                + ", arrowWidth=" + arrowWidth);
        levelButton.measure(MeasureSpec.EXACTLY | (textLength + arrowWidth), MeasureSpec.EXACTLY | buttonHeight);

        h /= 2;
        int captionWidth = Dimens.dp(100);
        int valueHeight = Dimens.dp(Dimens.valueTextSize);

        timeCaption.measure(MeasureSpec.EXACTLY | captionWidth, MeasureSpec.EXACTLY | h);
        timeValue.measure(MeasureSpec.EXACTLY | captionWidth, MeasureSpec.EXACTLY | valueHeight);

        movesCaption.measure(MeasureSpec.EXACTLY | captionWidth, MeasureSpec.EXACTLY | h);
        movesValue.measure(MeasureSpec.EXACTLY | captionWidth, MeasureSpec.EXACTLY | valueHeight);

        timeIcon.measure(MeasureSpec.EXACTLY | Dimens.iconSize, MeasureSpec.EXACTLY | Dimens.iconSize);
        movesIcon.measure(MeasureSpec.EXACTLY | Dimens.iconSize, MeasureSpec.EXACTLY | Dimens.iconSize);
    }

    /**
     * Showing the button and forcing a layout lets the next measure pass size it to the new text
     * width.
     */
    public void setLevelTitle(String levelTitle) {
        levelButton.setText(levelTitle);
        levelButton.setVisibility(View.VISIBLE);
        layoutPending = true;
        requestLayout();
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getContext();
    }

    /**
     * Icons start GONE and stay hidden until a caller changes their visibility, since setMedalIcon
     * only sets the image.
     */
    public final ImageView createIcon(Context context) {
        ImageView icon = new ImageView(context);
        icon.setBackgroundColor(Color.TRANSPARENT);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setPadding(0, 0, 0, 0);
        icon.setVisibility(View.GONE);
        addView(icon);
        return icon;
    }

    public final TextView createCaptionLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dimens.captionTextSize);
        label.setTextColor(Color.WHITE);
        label.setIncludeFontPadding(false);
        addView(label);
        return label;
    }

    public final TextView createValueLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dimens.valueTextSize);
        label.setTextColor(0xFFFFD300);
        label.setIncludeFontPadding(false);
        addView(label);
        return label;
    }

    /**
     * Pixel width of the longer of the two texts as drawn with each label's own paint, rounded.
     */
    public final int maxTextWidth(TextView label1, TextView label2) {
        return Math.max(
                Math.round(label1.getPaint().measureText(label1.getText().toString())),
                Math.round(label2.getPaint().measureText(label2.getText().toString())));
    }

    public final void setMedalIcon(ImageView view, int rank, boolean animate) {
        // Ranks 1 to 3 get their own medal, 4 to 10 a shared medal, and 0, negatives or anything
        // above 10 a transparent image, so an unplaced result clears the icon.
        int imageId =
                (rank == 1) ? R.drawable.medal1
                        : (rank == 2) ? R.drawable.medal2
                        : (rank == 3) ? R.drawable.medal3
                        : (rank > 3 && rank <= 10) ? R.drawable.medal
                        : android.R.color.transparent;
        view.setImageResource(imageId);
        if (animate) {
            // Drops the icon from one panel height above into place over 500 ms with an overshoot,
            // and fill-after holds the final spot.
            Animation animation = new TranslateAnimation(0, 0, -getHeight(), 0);
            animation.setFillAfter(true);
            animation.setDuration(500);
            animation.setInterpolator(new OvershootInterpolator(2.0f));
            view.startAnimation(animation);
        }
    }

    /**
     * One listener on caption, value and icon makes a tap anywhere in the column act the same.
     */
    public void setMovesClickListener(View.OnClickListener listener) {
        this.movesCaption.setOnClickListener(listener);
        this.movesValue.setOnClickListener(listener);
        this.movesIcon.setOnClickListener(listener);
    }

    public void setTimeClickListener(View.OnClickListener listener) {
        this.timeCaption.setOnClickListener(listener);
        this.timeValue.setOnClickListener(listener);
        this.timeIcon.setOnClickListener(listener);
    }
}
