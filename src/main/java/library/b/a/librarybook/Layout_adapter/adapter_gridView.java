/*
 * Fills a grid from Image_gridview items kept by the ArrayAdapter base class; each cell is
 * inflated from the layout id given to the constructor, which must hold the views imgGridItem and
 * txtGridItem, and recycled cells are refilled.
 */
package library.b.a.librarybook.Layout_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import library.b.a.librarybook.Object.Image_gridview;
import library.b.a.librarybook.R;

/**
 * Grid adapter for the menu tiles: each cell shows an item's picture above its caption.
 */
public class adapter_gridView extends ArrayAdapter<Image_gridview> {
    int layoutResourceId;
    LayoutInflater inflater;

    public adapter_gridView(Context context, int layoutResourceId, ArrayList<Image_gridview> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled cell; inflating with attach false takes the
        // parent's layout params without adding the view, which the grid does itself.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }
        Image_gridview item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.imgGridItem)).setImageBitmap(item.getImage());
        ((TextView) convertView.findViewById(R.id.txtGridItem)).setText(item.getTitle());
        return convertView;
    }
}
