/*
 * Fills a ListView from a list of University objects, one row of the platform's single-text layout
 * per item showing its library name; ListView calls getCount, getItem and getView, and rows it
 * passes back are refilled, not rebuilt.
 */
package library.b.a.librarybook.Layout_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import library.b.a.librarybook.Object.University;

/**
 * Row adapter for the library list: one row per library, showing its name.
 */
public class adapterUniversity extends BaseAdapter {
    /**
     * Held as given, not copied; getCount and getView read it live.
     */
    ArrayList<University> list;
    LayoutInflater inflater;

    public adapterUniversity(ArrayList<University> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getLibraryName());
        return convertView;
    }
}
