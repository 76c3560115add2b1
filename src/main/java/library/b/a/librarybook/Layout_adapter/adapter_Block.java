/*
 * Fills a list with Block rows that show the ID, name, creation date and creator, each value
 * turned to text with toString. The caller owns the ArrayList; the adapter reads it by position
 * and keeps no copy.
 */
package library.b.a.librarybook.Layout_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import library.b.a.librarybook.Object.Block;
import library.b.a.librarybook.R;

public class adapter_Block extends BaseAdapter {
    ArrayList list;
    LayoutInflater inflater;
    /**
     * Leaves list and inflater unset. Only the two-argument constructor makes an adapter ready to
     * show rows.
     */
    public adapter_Block() {
    }
    public adapter_Block(ArrayList list, Context context) {
        this.list = list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return 0;
    }
    /**
     * These fields are shared across calls. Each getView looks them up again on the row it binds,
     * so they only ever point into the most recently bound row.
     */
    TextView txtBlockID, txtBlockName, txtCreatedDate, txtCreatedBy;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Block item = (Block) getItem(position);
        // A new row is inflated without a parent, and a recycled row is reused with its views
        // looked up again below.
        if (convertView == null) {
            convertView = this.inflater
                    .inflate(R.layout.activity_adapter__block, null);
        }
        txtBlockID = (TextView) convertView.findViewById(R.id.txtBlockID);
        txtBlockName = (TextView) convertView.findViewById(R.id.txtBlockName);
        txtCreatedDate = (TextView) convertView.findViewById(R.id.txtCreatedDate);
        txtCreatedBy = (TextView) convertView.findViewById(R.id.txtCreatedBy);

        // toString is called on every getter, so a null field in a Block throws here rather than
        // showing empty text.
        txtBlockID.setText(item.getBlockID().toString());
        txtBlockName.setText(item.getBlockName().toString());
        txtCreatedDate.setText(item.getCreatedDate().toString());
        txtCreatedBy.setText(item.getCreatedBy().toString());
        return convertView;
    }
}
