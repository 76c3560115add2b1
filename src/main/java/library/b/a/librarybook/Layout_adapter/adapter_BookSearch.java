/*
 * Shows book search results as rows with title, author, publish year, two availability icons and a
 * cover picture. Rows reuse their views through a BookSearchHolder kept in the view tag. The cover
 * is requested by building a picture address from the item's website URL and record ID, then
 * handing it with the row's ImageView to one shared ImageLoader.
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

import library.b.a.librarybook.Object.BookSearch;
import library.b.a.librarybook.R;
import library.b.a.librarybook.lazyload.ImageLoader;

public class adapter_BookSearch extends BaseAdapter {
    Activity activity;
    ArrayList list;
    LayoutInflater inflater;
    ImageLoader imageLoader;


    public adapter_BookSearch(Activity activity, ArrayList list, Context context) {
        this.activity = activity;
        this.list = list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One loader serves every row. It is built from the application context with the
        // no_image_book drawable.
        imageLoader = new ImageLoader(activity.getApplicationContext(),R.drawable.no_image_book);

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
        // This holder is discarded when convertView is recycled, since the holder then comes from
        // the tag.
        BookSearchHolder viewholder = new BookSearchHolder();

        if (convertView == null) {
            convertView = this.inflater
                    .inflate(R.layout.adapter_book_search, parent, false);

            viewholder.txtBookSearchTitle = (TextView) convertView
                    .findViewById(R.id.txtBookSearchTitle);
            viewholder.txtBookSearchAuthor = (TextView) convertView
                    .findViewById(R.id.txtBookSearchAuthor);
            viewholder.txtBookSearchPublishYear = (TextView) convertView
                    .findViewById(R.id.txtBookSearchPublishYear);
            viewholder.imgBookSearchTotalCopies = (ImageView) convertView
                    .findViewById(R.id.imgBookSearchTotalCopies);
            viewholder.imgBookSearchTotalFile = (ImageView) convertView
                    .findViewById(R.id.imgBookSearchTotalFile);
            viewholder.imgBookSearch = (ImageView) convertView
                    .findViewById(R.id.imgBookSearch);


            convertView.setTag(viewholder);
        } else {
            viewholder = (BookSearchHolder) convertView.getTag();
        }
        BookSearch item = (BookSearch) getItem(position);

        // The website URL is joined with no separator, so it must end with a slash. Record ID 123
        // gives the website URL followed by "zlisimages/BookImages/123.jpg".
        String imageURL =item.getWebsiteURL()+"zlisimages/BookImages/"
                    + item.getRecordID() + ".jpg";

        viewholder.txtBookSearchTitle.setText(item.getTitle().toString());
        viewholder.txtBookSearchAuthor.setText(item.getAuthor().toString());
        viewholder.txtBookSearchPublishYear.setText(item.getPublishYear()
                .toString());



        // The counts arrive as strings, so only the exact text "0" hides an icon. INVISIBLE keeps
        // the row layout from shifting, and both branches run so that recycled rows are reset.
        if (item.getTotalCopies().equals("0")) {
            viewholder.imgBookSearchTotalCopies.setVisibility(View.INVISIBLE);
        } else {
            viewholder.imgBookSearchTotalCopies.setVisibility(View.VISIBLE);
        }
        if (item.getTotalFiles().equals("0")) {
            viewholder.imgBookSearchTotalFile.setVisibility(View.INVISIBLE);
        } else {
            viewholder.imgBookSearchTotalFile.setVisibility(View.VISIBLE);

        }
        // This runs on every bind, so a recycled ImageView is given the current item's address
        // each time.
        imageLoader.DisplayImage(imageURL,viewholder.imgBookSearch);
        return convertView;
    }

    /**
     * Holds one row's views so that the lookups run only when the row is first inflated.
     */
    static class BookSearchHolder {
        ImageView imgBookSearch;
        ImageView imgBookSearchTotalCopies;
        ImageView imgBookSearchTotalFile;
        TextView txtBookSearchTitle, txtBookSearchAuthor, txtBookSearchPublishYear;
    }
}
