/*
 * Shows inventory rows with ID, campus and loan days, and hides the campus label for rows that
 * have no campus text. Views are looked up on every bind rather than cached, and the TextView
 * fields are overwritten each time.
 */
package library.b.a.librarybook.Layout_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import library.b.a.librarybook.Object.Inventories;
import library.b.a.librarybook.R;

public class adapter_listview_GetInventories extends BaseAdapter {
    ArrayList list;
    LayoutInflater inflater;

    public adapter_listview_GetInventories(ArrayList list, Context context) {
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
     * Shared fields that end up pointing into the most recently bound row.
     */
    TextView txtInventoryID, txtCampus, txtLoanDays, lbCampus, lbLoanDays;

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        Inventories item = (Inventories) getItem(position);
        // A new row is inflated with a null root, so it gets no layout params from the list. A
        // recycled row is reused as it is.
        if (convertView == null) {
            convertView = this.inflater
                    .inflate(R.layout.adapter_listview_inventories, null);
        }
        txtInventoryID = (TextView) convertView.findViewById(R.id.txtInventoryID);
        txtCampus = (TextView) convertView.findViewById(R.id.txtCampus);
        txtLoanDays = (TextView) convertView.findViewById(R.id.txtLoanDays);

        lbCampus = (TextView) convertView.findViewById(R.id.lbCampus);
        lbLoanDays = (TextView) convertView.findViewById(R.id.lbLoanDays);

        // Appending a space turns the value into a String before setText, and the space is shown
        // after it: 5 shows "5 ".
        txtInventoryID.setText(item.getInventoryID() + " ");
        txtCampus.setText(item.getCampus());
        txtLoanDays.setText(item.getLoanDays() + " ");
        // hide the campus label when this row has no campus
        if (txtCampus.getText().length() <= 0) {
            // INVISIBLE keeps the label's space so the row layout does not shift. The else branch
            // shows the label again on a recycled row.
            lbCampus.setVisibility(View.INVISIBLE);
        } else {
            lbCampus.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
