package b.b.h;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the support library's TextView: a plain platform TextView. */
public class n extends TextView {
    public n(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
