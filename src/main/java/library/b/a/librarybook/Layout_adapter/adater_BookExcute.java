/*
 * Feeds a list of BookExcute results into a list widget: the count and items come straight from
 * the list passed to the constructor, and getView fills one row per item with its copy ID and
 * result message. The list is kept by reference, not copied.
 */
package library.b.a.librarybook.Layout_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import library.b.a.librarybook.Object.BookExcute;
import library.b.a.librarybook.R;

public class adater_BookExcute extends BaseAdapter {
    /**
     * Raw list of BookExcute items; getView casts each element, so an element of any other type
     * fails there with a ClassCastException.
     */
    ArrayList list;
    LayoutInflater inflater;
    public adater_BookExcute(ArrayList list, Context context){
        this.list=list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Every position reports id 0, so rows have no distinct ids.
        return 0;
    }
    TextView txtCopyIDExcute,txtResultMessage;
    Button etDelete, etEdit;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookExcute bookExcute = (BookExcute) getItem(position);
        // A recycled row is reused as it is; only a missing one is inflated, and it is not
        // attached to the parent here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adater__book_excute, null);
        }
        txtCopyIDExcute = (TextView) convertView.findViewById(R.id.txtCopyIDExcute);
        txtResultMessage = (TextView) convertView.findViewById(R.id.txtResultMessage);


        txtCopyIDExcute.setText(bookExcute.getCopyIDExcute().toString());
        txtResultMessage.setText(bookExcute.getResultMessage().toString());

        return convertView;
    }
}
