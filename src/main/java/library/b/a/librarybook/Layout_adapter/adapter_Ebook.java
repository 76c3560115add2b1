/*
 * Shows a list of files read from Block items: getBlockName gives the file name, getCreatedDate a
 * size and getCreatedBy a price. Each row shows these behind Vietnamese labels, with an icon
 * chosen from the extension of the file name. Rows reuse their views through an EbookHolder kept
 * in the view tag, so the lookups and the title setup happen once per inflated row.
 */
package library.b.a.librarybook.Layout_adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import library.b.a.librarybook.Object.Block;
import library.b.a.librarybook.R;

public class adapter_Ebook extends BaseAdapter {
    Activity activity;
    ArrayList list;
    LayoutInflater inflater;

    public adapter_Ebook(Activity activity, ArrayList list, Context context) {
        this.activity = activity;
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
        EbookHolder viewholder = new EbookHolder();

        if (convertView == null) {
            convertView = this.inflater
                    .inflate(R.layout.adapter__ebook, parent, false);

            viewholder.txtBookSearchTitle = (TextView) convertView
                    .findViewById(R.id.txtBookSearchTitle);
            // Selecting the title lets a marquee ellipsize scroll it, if the layout sets one. It
            // is done only at inflation because the view keeps that state when reused.
            viewholder.txtBookSearchTitle.setSelected(true);
            viewholder.txtBookSearchAuthor = (TextView) convertView
                    .findViewById(R.id.txtBookSearchAuthor);
            viewholder.txtBookSearchPublishYear = (TextView) convertView
                    .findViewById(R.id.txtBookSearchPublishYear);

            viewholder.imgBookSearch = (ImageView) convertView
                    .findViewById(R.id.imgBookSearch);


            convertView.setTag(viewholder);
        } else {
            viewholder = (EbookHolder) convertView.getTag();
        }
        // The cast means the list must hold Block objects; any other type throws
        // ClassCastException here.
        Block item = (Block) getItem(position);

        viewholder.txtBookSearchTitle.setText("Tên file : " + item.getBlockName().toString());
        // The size text is parsed as a number, so text that is not numeric throws
        // NumberFormatException. Dividing by 1,000,000 turns 2500000 into 2.50, which is shown as
        // "2.50mb".
        double DungLuong = Double.parseDouble(item.getCreatedDate().toString());
        DungLuong = DungLuong / 1000000;
        // String.format uses the default locale, so some devices show a comma as the decimal
        // separator.
        viewholder.txtBookSearchAuthor.setText("Dung lượng : " + String.format("%.2f", DungLuong) + "mb");
        viewholder.txtBookSearchPublishYear.setText("Giá tiền : " + item.getCreatedBy().toString());

        // The extension is the text after the last dot, so "a.b.pdf" gives "pdf"; a name with no
        // dot gives the whole name, which matches no icon.
        String duoi[] = item.getBlockName().toString().toLowerCase().split("\\.");
        // An unknown extension gets the plain file icon, so a recycled row does not keep the icon
        // of the item it showed before.
        if (duoi[duoi.length - 1].equals("pdf"))
            viewholder.imgBookSearch.setImageResource(R.drawable.pdf);
        else if (duoi[duoi.length - 1].equals("chm"))
            viewholder.imgBookSearch.setImageResource(R.drawable.chm);
        else if (duoi[duoi.length - 1].equals("doc"))
            viewholder.imgBookSearch.setImageResource(R.drawable.doc);
        else if (duoi[duoi.length - 1].equals("docx"))
            viewholder.imgBookSearch.setImageResource(R.drawable.docx);
        else if (duoi[duoi.length - 1].equals("rar")) viewholder.imgBookSearch.setImageResource(R.drawable.rar);
        else viewholder.imgBookSearch.setImageResource(R.drawable.ic_file);


        return convertView;
    }

    /**
     * Holds one row's views, kept in the row's tag.
     */
    static class EbookHolder {
        ImageView imgBookSearch;
        TextView txtBookSearchTitle, txtBookSearchAuthor, txtBookSearchPublishYear;
    }
}
