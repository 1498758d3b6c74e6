/*
 * Centred label on a given background drawable that shows a score, starting as "00"; setScore
 * stores the value and shows it without zero padding, e.g. 5 shows as "5".
 */
package app.game;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

public class ScoreView extends b.b.h.n {
    public int score = 0;

    public ScoreView(Context context, int circleDrawableId) {
        super(context, null);
        setBackgroundResource(circleDrawableId);
        setIncludeFontPadding(false);
        setText("00");
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFF0);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dimens.scoreTextSize);
    }
    public void setScore(int score) {
        this.score = score;
        setText(String.valueOf(score));
    }
}
