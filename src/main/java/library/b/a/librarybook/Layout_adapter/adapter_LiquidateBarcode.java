/*
 * Shows the copies recorded for one liquidation as rows of copy ID and result message, each with a
 * delete button. The button removes that copy from the liquidation in the local database through
 * DatabaseHelper. It then asks the hosting LiquidateBarcodeList to rebuild its list, and the
 * adapter's own list is left untouched. The rows use the same layout as adapter_Barcode.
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

import library.b.a.librarybook.DatabaseHelper;
import library.b.a.librarybook.LiquidateBarcodeList;
import library.b.a.librarybook.Object.BookExcute;
import library.b.a.librarybook.R;

public class adapter_LiquidateBarcode extends BaseAdapter {
    ArrayList list;
    LayoutInflater inflater;
    Context context;
    DatabaseHelper databaseHelper;
    TextView txtCopyIDExcute,txtResultMessage;
    Button btDelete;
    /**
     * The liquidation whose rows the delete button removes. It is fixed per adapter.
     */
    long liquidateID;
    public adapter_LiquidateBarcode(ArrayList list, Context context, long liquidateID) {
        this.list = list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // One helper is created per adapter and shared by every row's listener.
        databaseHelper=new DatabaseHelper(context);
        this.liquidateID = liquidateID;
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
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so that the click listener below can capture the item this row is bound to.
        final BookExcute item = (BookExcute) getItem(position);
        if (convertView == null) {
            convertView = this.inflater
                    .inflate(R.layout.adapter_liquidate_barcode, null);
        }
        txtCopyIDExcute=(TextView)convertView.findViewById(R.id.txtCopyIDExcute);
        txtResultMessage=(TextView)convertView.findViewById(R.id.txtResultMessage);
        btDelete=(Button)convertView.findViewById(R.id.btDelete);
        txtCopyIDExcute.setText(item.getCopyIDExcute().toString());
        txtResultMessage.setText(item.getResultMessage().toString());

        // Replaced on each bind, so a recycled button deletes the copy now shown rather than an
        // earlier one.
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 databaseHelper.deleteLiquidateInfo(liquidateID, item.getCopyIDExcute());
                // Any other host leaves the screen unchanged after the database delete.
                if (context instanceof LiquidateBarcodeList) {
                    ((LiquidateBarcodeList) context).listLiquidateCreated();
                }
            }
        });
        return convertView;
    }
}
