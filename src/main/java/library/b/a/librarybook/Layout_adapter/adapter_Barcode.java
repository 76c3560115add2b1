/*
 * Shows the barcode rows of one block, each with a copy ID, a result message and a delete button,
 * from a list of BookExcute items. getView binds one item to each row and wires its button to
 * remove that copy from the block in the local database through DatabaseHelper. After a delete it
 * calls back into the hosting BarcodeList so that screen can rebuild its list. The adapter never
 * edits its own list.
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

import library.b.a.librarybook.BarcodeList;
import library.b.a.librarybook.DatabaseHelper;
import library.b.a.librarybook.Object.BookExcute;
import library.b.a.librarybook.R;

public class adapter_Barcode extends BaseAdapter {
    ArrayList list;
    LayoutInflater inflater;
    Context context;
    DatabaseHelper databaseHelper;
TextView txtCopyIDExcute,txtResultMessage;
    Button btDelete;
    /**
     * The block whose rows the delete button removes. It is fixed for the adapter's life, so each
     * adapter serves one block.
     */
    long blockID;
    public adapter_Barcode(ArrayList list, Context context, long blockID) {
        this.list = list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // One helper is created per adapter and shared by every row's click listener.
        databaseHelper=new DatabaseHelper(context);
        this.blockID = blockID;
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
        // Every row reports id 0, so nothing can tell rows apart by item id.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BookExcute item = (BookExcute) getItem(position);
        // A new row is inflated with a null root, so it gets no layout params from the list. A
        // recycled view is reused as it is.
        if (convertView == null) {
            convertView = this.inflater
                    .inflate(R.layout.adapter_liquidate_barcode, null);
        }
        txtCopyIDExcute=(TextView)convertView.findViewById(R.id.txtCopyIDExcute);
        txtResultMessage=(TextView)convertView.findViewById(R.id.txtResultMessage);
        btDelete=(Button)convertView.findViewById(R.id.btDelete);

        txtCopyIDExcute.setText(item.getCopyIDExcute().toString());
        txtResultMessage.setText(item.getResultMessage().toString());

        // A fresh listener is set on each bind and replaces the one left by the row's earlier
        // item, so a recycled button always deletes the copy it now shows.
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                databaseHelper.deleteBlockInfo(blockID, item.getCopyIDExcute());
                // Only a BarcodeList host is told to refresh. With any other context the database
                // row is deleted but the list on screen is left as it was.
                if (context instanceof BarcodeList) {
                    ((BarcodeList) context).listBarcodeCreated();
                }
            }
        });
        return convertView;
    }
}
