/*
 * Shows a horizontal RadioGroup as a row of tabs: every RadioButton added gets its own two-layer
 * TransitionDrawable background, kept in drawables under the button's id. A SegmentedCheckListener
 * registered through super at construction stays the group's only real RadioGroup listener, so a
 * caller's listener is only stored in the listener field.
 */
package com.belvomex.liketiles;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.game.Dimens;
import app.game.SegmentedCheckListener;

/**
 * Radio buttons drawn as a row of tabs. Each button gets a TransitionDrawable (unchecked, checked)
 * that SegmentedCheckListener flips; buttons are added unchecked and then picked with check(id).
 */
public class SegmentedGroup extends RadioGroup {
    /** Background of each button, by button id */
    public final SparseArray<TransitionDrawable> drawables = new SparseArray<>();
    /** Id of the checked button, 0 while none is */
    public int checkedId = 0;
    /** The listener set by the caller, told after the drawables are flipped */
    public OnCheckedChangeListener listener;

    public SegmentedGroup(Context context) {
        this(context, null);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Registered through super because the override below no longer reaches RadioGroup;
        // calling setOnCheckedChangeListener here would only store the internal listener in the
        // field.
        super.setOnCheckedChangeListener(new SegmentedCheckListener(this));
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Does not call super, so the SegmentedCheckListener set in the constructor keeps
        // receiving every check change.
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Other child views keep their own look and get no entry in drawables.
        if (!(child instanceof RadioButton)) return;
        // RadioGroup gives an id only after this call, so the drawable's key is set here.
        if (child.getId() == View.NO_ID) child.setId(View.generateViewId());
        TransitionDrawable d = new TransitionDrawable(new Drawable[] { tab(0xffffffff), tab(0xff2a8fbd) });
        // With cross-fade the first layer fades out while the second fades in, instead of the
        // second being drawn over the first.
        d.setCrossFadeEnabled(true);
        drawables.put(child.getId(), d);
        RadioButton button = (RadioButton) child;
        // Clearing the button drawable leaves the tab background and centred text as the whole
        // button.
        button.setButtonDrawable(null);
        button.setGravity(Gravity.CENTER);
        button.setBackground(d);
    }

    private static GradientDrawable tab(int color) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        // Both layers share this stroke width and colour, so a transition changes only the fill.
        g.setStroke(Dimens.dp(1), 0xff2a8fbd);
        return g;
    }
}
