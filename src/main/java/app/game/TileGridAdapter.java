package app.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belvomex.liketiles.MainActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Used by MainActivity to display the game's tile set */
public class TileGridAdapter extends BaseAdapter {
    public final Context context;
    public final int columns;
    public final int tileWidth;
    public final int tileHeight;
    public final Drawable tileBackground;
    /** The tiles, one line per group. */
    public final String[][] tileGrid;
    /** The header label of each group. */
    public final String[] tileLabels;
    /** Set of tiles that are selected */
    public final Set<String> selected = new HashSet<>();
    public final int totalCount;

    public TileGridAdapter(Context context, int columns, Drawable tileBackground, int tileWidth,
                    int tileHeight) {
        this.context = context;
        this.columns = columns;
        this.tileBackground = tileBackground;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        // The tile set and its labels are chosen by platform API level: 24 and up, 22 and up, or
        // older.
        if (Build.VERSION.SDK_INT >= 24) {
            tileLabels = TilesApi24.labels;
            tileGrid = TilesApi24.grid;
        } else if (Build.VERSION.SDK_INT >= 22) {
            tileLabels = TilesApi22.labels;
            tileGrid = TilesApi22.grid;
        } else {
            tileLabels = TilesLegacy.labels;
            tileGrid = TilesLegacy.grid;
        }

        // Count the cells: a header row per group, plus its tiles padded to whole rows
        int cells = 0;
        // Each group takes one header row plus its tiles rounded up to whole cells. With 8 columns
        // and 10 tiles that is 8 + 16 = 24 cells. An empty group still gets one blank row, because
        // -1/8 is 0 in Java.
        for (String[] row : tileGrid) cells += columns + ((row.length-1)/columns+1) * columns;

        totalCount = cells;

        // The tiles of the current emoji set start out selected
        Collections.addAll(selected, ((MainActivity) context).game.emojiSet);
    }

    // Creates or reuses a TextView for each cell
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
        } else {
            textView = (TextView) convertView;
        }

        String label = getLabelAt(position);
        // A null label means a header or padding cell; a header is only at the first position of a
        // group.
        if (label == null) {
            // look for the number of the group whose header is at this position
            int lineNumber = -1;
            int firstIndexInLine = 0;
            for (int i = 0; i < tileGrid.length && lineNumber < 0; ++i) {
                String[] line = tileGrid[i];
                // If the position is not in the current line, skip it and count another line
                if (position >= firstIndexInLine) {
                    if (position == firstIndexInLine) {
                        lineNumber = i;
                    } else {
                        // First index of an overrun line
                        int overrunIndex
                                = firstIndexInLine
                                + columns;
                        // First index in the next line
                        firstIndexInLine = overrunIndex + (line.length - 1) / columns * columns + columns;
                    }
                }
            }

            if (lineNumber >= 0) {
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(Dimens.TEXT_SIZE);
                // A header spans the full row width.
                textView.setLayoutParams(new GridView.LayoutParams(tileWidth * columns, tileHeight));
                textView.setPadding(Dimens.dp(8), 0, 0, 0);
                textView.setText(tileLabels[lineNumber]);
                textView.setTextColor(Color.WHITE);
            }
            else {
                textView.setLayoutParams(new GridView.LayoutParams(tileWidth, tileHeight));
                textView.setPadding(0, 0, 0, 0);
                textView.setText("");
            }
            textView.setBackground(null);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tileHeight * .5f);

            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new GridView.LayoutParams(tileWidth, tileHeight));
            textView.setPadding(0, 0, 0, 0);

            // Selected tiles are drawn without a background.
            if (selected.contains(label)) {
                textView.setBackground(null);
            } else {
                textView.setBackground(tileBackground);
            }
            textView.setText(b.j.c.a_2.a().f(label));
        }

        return textView;
    }

    /** Returns the name of the tile at the given position, taking into account the header and
     * padding cells. Returns null for those cells.
     */
    public String getLabelAt(int position) {
        // Each group's tiles sit right after its header row. With 8 columns and 10 tiles, cells
        // 0-7 are the header, 8-17 the tiles, 18-23 padding, and the next group starts at 24.
        int nextFirstInLine = 0;
        String label = null;
        for (String[] line : tileGrid) {
            int skippedIndex = nextFirstInLine + columns;
            if (position > skippedIndex + line.length-1) {
                nextFirstInLine = skippedIndex + (line.length-1)/columns*columns + columns;
                // Just move to the next row
            } else if (position < skippedIndex) {
                // The position falls in a header row, so null is returned. Padding cells also end
                // up here on the next group's pass.
                break;
            } else {
                label = line[position - skippedIndex];
                break;
            }
        }
        return label;
    }

    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns whether the label is selected after the toggle.
     */
    public boolean toggleSelected(String label) {
        if (selected.contains(label)) {
            selected.remove(label);
            notifyDataSetChanged();
            return false;
        } else {
            selected.add(label);
            notifyDataSetChanged();
            return true;
        }
    }
}
