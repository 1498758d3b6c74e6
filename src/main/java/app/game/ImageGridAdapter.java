/*
 * Shows a fixed array of image resources as equally sized, padded image cells and highlights the
 * cell at selectedPosition with a blue background. When the grid passes back a recycled view, that
 * view is reused, and only its image and background are set again for the new position.
 */
package app.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class ImageGridAdapter extends BaseAdapter {

    public final int padding;
    public final int itemWidth;
    public final int itemHeight;
    public final Context context;
    public final int[] images;
    /**
     * -1 matches no position, so no cell starts out highlighted.
     */
    public int selectedPosition = -1;

    public ImageGridAdapter(Context context, int[] images, int width, int height, int padding) {
        this.context = context;
        this.images = images;
        this.itemWidth = width;
        this.itemHeight = height;
        this.padding = padding;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View imageView, ViewGroup parent) {
        
        if (imageView == null) {
            imageView = new ImageView(this.context);
            // The cell's size adds the padding on both sides, e.g. 100x80 images with padding 5
            // give 110x90 cells.
            imageView.setLayoutParams(new GridView.LayoutParams(itemWidth + 2 * padding, itemHeight + 2 * padding));
            ((ImageView)imageView).setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(padding, padding, padding, padding);
        }
        // Negative resource ids mark entries that still show the image of the positive id
        ((ImageView)imageView).setImageResource(images[position] > 0 ? images[position] : -images[position]);
        imageView.setBackgroundColor(position == selectedPosition? 0xff2a8fbd : 0);
        return imageView;
    }

}
