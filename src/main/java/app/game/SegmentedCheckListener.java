/*
 * Animates a segmented group's selection change: the newly checked button's drawable and the
 * previously checked one both reverse their transitions, the group's checkedId is updated, and the
 * group's own listener is then told.
 */
package app.game;

import android.graphics.drawable.TransitionDrawable;
import android.widget.RadioGroup;

import com.belvomex.liketiles.SegmentedGroup;

public class SegmentedCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final SegmentedGroup group;

    public SegmentedCheckListener(SegmentedGroup group) {
        this.group = group;
    }

    @Override
    public void onCheckedChanged(RadioGroup _group, int checkedId) {
        group.drawables.get(checkedId).reverseTransition(200);
        // Id 0 means there is no previous selection to revert.
        if (group.checkedId != 0) {
            TransitionDrawable d = group.drawables.get(group.checkedId);
            if (d != null) d.reverseTransition(200);
        }

        // Stored before forwarding, so the next change reverts this drawable and the forwarded
        // listener already sees the new id.
        group.checkedId = checkedId;

        // Call the original listener
        if (group.listener != null) {
            group.listener.onCheckedChanged(_group, checkedId);
        }
    }
}
