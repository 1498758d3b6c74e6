package app.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belvomex.liketiles.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  Adapter that supplies text tile views for the available tile labels.
 */
public class TileLabelAdapter extends BaseAdapter
{
    // labels shown on the tiles
    public final List<String> labels = new ArrayList<>();

    // parent Context
    public final Context context;

    // background and size applied to every tile view
    public final Drawable background;
    public final int      tileWidth;
    public final int      tileHeight;

    /**
     *
     * @param context      the containing activity
     * @param background   the background to apply to the view
     * @param tileWidth    preferred width of tiles
     * @param tileHeight   preferred height of tiles
     */
    public TileLabelAdapter(Context context, Drawable background, int tileWidth, int tileHeight)
    {
        this.context = context;
        this.background = background;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;

        // The cast means the Context must be a MainActivity, or construction throws
        // ClassCastException. The labels are copied into this adapter's own list, so later changes
        // to game.emojiSet don't show here.
        Collections.addAll(labels, ((MainActivity)context).game.emojiSet);
    }

    // How many items are in the data set represented by this Adapter.
    public int getCount()
    {
        return labels.size();
    }

    // Get the data item associated with the specified position in the data set.
    public Object getItem(int position)
    {
        Log.w("Logitile", "selectedView: getItem " + position);
        // Always null, and getItemId always 0. Read labels through the labels list, not through
        // these methods.
        return null;
    }

    // Get the row id associated with the specified position in the list.
    public long getItemId(int position)
    {
        Log.w("Logitile", "selectedView: getItemId " + position);
        return 0;
    }

    // reuse the recycled view when one is given
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView tileView;

        if (convertView == null)
        {
            tileView = new TextView(context);
            // Text size is in pixels, half the tile height. For example, an 80 px tile gets 40 px
            // text.
            tileView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.5f * tileHeight);
            tileView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            // Size, gravity and background are set only on newly created views. Recycled views
            // keep theirs, so every tile uses the same settings.
            tileView .setLayoutParams(new GridView.LayoutParams(tileWidth, tileHeight));
            // Every new tile view gets the same Drawable object.
            tileView.setBackground(background);
        }
        else
        {
            tileView = (TextView) convertView;
        }
        String label = labels.get(position);
        // The tile shows the label after it passes through f, not the raw stored label.
        tileView.setText(b.j.c.a_2.a().f(label));
        return tileView;
    }
}
