/*
 * Shows Book copies as rows with copy ID, short title, price, start, end and return dates, note
 * and fine. getView reuses row views through a BookHolder kept in the view's tag, so the lookups
 * by id happen only when a row is first inflated. All of a row's text is colored from the item's
 * note color. The return-date icon appears only when a return date is present, and the fine and
 * its label are removed when the fine reads "0".
 */
package library.b.a.librarybook.Layout_adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import library.b.a.librarybook.Object.Book;
import library.b.a.librarybook.R;

public class adapter_Book extends BaseAdapter {
    ArrayList list;
    LayoutInflater inflater;


    public adapter_Book(ArrayList list, Context context) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call, but it is thrown away when convertView already
        // carries one in its tag.
        BookHolder viewholder = new BookHolder();

        if (convertView == null) {
            convertView = this.inflater
                    .inflate(R.layout.adapter_book, parent, false);
            viewholder.txtCopyID = (TextView) convertView
                    .findViewById(R.id.txtCopyID);
            viewholder.txtTitle = (TextView) convertView
                    .findViewById(R.id.txtTitle);
            viewholder.txtPrice = (TextView) convertView
                    .findViewById(R.id.txtPrice);
            viewholder.txtStartDate = (TextView) convertView
                    .findViewById(R.id.txtStartDate);
            viewholder.txtEndDate = (TextView) convertView
                    .findViewById(R.id.txtEndDate);
            viewholder.txtReturnDate = (TextView) convertView
                    .findViewById(R.id.txtReturnDate);
            viewholder.txtNote = (TextView) convertView
                    .findViewById(R.id.txtNote);
            viewholder.txtPunishAmount = (TextView) convertView
                    .findViewById(R.id.txtPunishAmount);

            viewholder.imgReturnDate = (ImageView) convertView
                    .findViewById(R.id.imgReturnDate);
            viewholder.lbPunishAmount = (ImageView) convertView
                    .findViewById(R.id.lbPushlishAmount);
            // The tag ties the holder to this view, so a recycled row gets its views back without
            // calling findViewById.
            convertView.setTag(viewholder);
        } else {
            viewholder = (BookHolder) convertView.getTag();
        }
        Book item = (Book) getItem(position);

        // Only the part before the first slash is shown, trimmed: "Title / Author" shows "Title".
        // A title with no slash is shown whole.
        String arrTitle[] = item.getTitle().split("/");
        viewholder.txtCopyID.setText(item.getCopyID().toString());
        viewholder.txtTitle.setText(arrTitle[0].trim());
        viewholder.txtPrice.setText(item.getPrice().toString());
        viewholder.txtStartDate.setText(item.getStartDate().toString());
        viewholder.txtEndDate.setText(item.getEndDate().toString());
        viewholder.txtReturnDate.setText(item.getReturnDate().toString());
        viewholder.txtNote.setText(item.getNote().toString());
        viewholder.txtPunishAmount.setText(item.getPunishAmount().toString());
        // The stored color has no leading '#', so one is added: "FF0000" becomes "#FF0000", which
        // parseColor reads as red.
        viewholder.NoteColor = "#" + item.getNoteColor();

        // Visibility is set in both branches because a recycled row keeps the state of the item it
        // showed before.
        if (viewholder.txtReturnDate.getText().length() != 0 && viewholder.txtReturnDate.getText().length() >= 0) {
            viewholder.imgReturnDate.setVisibility(View.VISIBLE);
        } else {
            viewholder.imgReturnDate.setVisibility(View.INVISIBLE);
        }
        // GONE, unlike INVISIBLE, frees the space that the fine and its label would take in the
        // row.
        if (viewholder.txtPunishAmount.getText().equals("0") || viewholder.txtPunishAmount.getText().length() < 0) {
            viewholder.txtPunishAmount.setVisibility(View.GONE);
            viewholder.lbPunishAmount.setVisibility(View.GONE);
        } else {
            viewholder.txtPunishAmount.setVisibility(View.VISIBLE);
            viewholder.lbPunishAmount.setVisibility(View.VISIBLE);
        }
        // parseColor throws IllegalArgumentException on text it cannot read, such as an empty note
        // color giving "#". In that case this row fails to bind.
        viewholder.txtCopyID.setTextColor(Color.parseColor(viewholder.NoteColor));
        viewholder.txtTitle.setTextColor(Color.parseColor(viewholder.NoteColor));
        viewholder.txtPrice.setTextColor(Color.parseColor(viewholder.NoteColor));
        viewholder.txtStartDate.setTextColor(Color.parseColor(viewholder.NoteColor));
        viewholder.txtEndDate.setTextColor(Color.parseColor(viewholder.NoteColor));
        viewholder.txtReturnDate.setTextColor(Color.parseColor(viewholder.NoteColor));
        viewholder.txtNote.setTextColor(Color.parseColor(viewholder.NoteColor));
        viewholder.txtPunishAmount.setTextColor(Color.parseColor(viewholder.NoteColor));
        return convertView;
    }

    /**
     * Caches one row's views and is stored as that row's tag. NoteColor holds the color string of
     * the item being bound and is read only within getView.
     */
    static class BookHolder {
        ImageView imgReturnDate, lbPunishAmount;
        TextView txtCopyID, txtTitle, txtPrice, txtStartDate, txtEndDate, txtReturnDate, txtNote, txtPunishAmount;

        String NoteColor;

    }
}
