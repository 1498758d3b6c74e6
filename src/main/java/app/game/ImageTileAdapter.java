package app.game;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 *  This provides the image views for a grid of selectable images.
 */
public class ImageTileAdapter extends BaseAdapter
{
    public final int[] images;
    public final Context context;
    // current position when item is selected
    public int selectedIndex = -1;

    public final int tileWidth;
    public final int tileHeight;
    public final int padding;

    public ImageTileAdapter(Context context, int[] images, int tileWidth, int tileHeight, int padding)
    {
        this.context = context;
        this.images = images;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.padding = padding;
    }

    // How many items are in the data set represented by this Adapter.
    public int getCount() {
        return images.length;
    }

    // Get the data item associated with the specified position in the data set.
    public Object getItem(int position) {
        return null;
    }

    // Get the row id associated with the specified position in the list.
    public long getItemId(int position) {
        return 0;
    }

    // reuse the recycled view when one is given
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView;

        if (convertView == null)
        {
            imageView = new ImageView(context);
            // The cell includes padding on both sides. For example, a 64 px tile with 8 px padding
            // gives an 80 px cell.
            imageView.setLayoutParams(new GridView.LayoutParams(tileWidth+2*padding, tileHeight+2*padding));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(padding, padding, padding, padding);
        }
        else
        {
            imageView = (ImageView) convertView;
        }
        // position must be in 0..images.length-1.
        imageView.setImageResource(images[position]);
        // The background is set on every call, including recycled views. This stops a reused view
        // from keeping another position's highlight.
        imageView.setBackgroundColor(position == selectedIndex ? 0xff2a8fbd : Color.TRANSPARENT);
        return imageView;
    }
}
