/*
 * Shows readers as rows with card number, name, role, group and a photo. Rows reuse their views
 * through a ReaderHolder kept in the view tag. The photo is requested from one shared ImageLoader,
 * using an address built from the reader's website URL and card number.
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

import library.b.a.librarybook.Object.Reader;
import library.b.a.librarybook.R;
import library.b.a.librarybook.data.Config;
import library.b.a.librarybook.lazyload.ImageLoader;

public class adapter_Reader extends BaseAdapter {
    Activity activity;
    ArrayList list;
    LayoutInflater inflater;
    ImageLoader imageLoader;


    public adapter_Reader(Activity activity, ArrayList list, Context context) {
        this.activity = activity;
        this.list = list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One loader serves every row. It is built from the application context with the
        // user_noimage drawable.
        imageLoader = new ImageLoader(activity.getApplicationContext(),R.drawable.user_noimage);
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
        ReaderHolder viewholder = new ReaderHolder();

        if (convertView == null) {
            convertView = this.inflater
                    .inflate(R.layout.adapter__reader, parent, false);

            viewholder.txtCardNumber = (TextView) convertView
                    .findViewById(R.id.txtCardNumber);

            viewholder.txtReaderName = (TextView) convertView
                    .findViewById(R.id.txtReaderName);

            viewholder.txtRoleName = (TextView) convertView
                    .findViewById(R.id.txtRoleName);
            viewholder.txtGroupName = (TextView) convertView
                    .findViewById(R.id.txtGroupName);

            viewholder.imgReader = (ImageView) convertView
                    .findViewById(R.id.imgReader);

            // Storing the holder in the tag lets a recycled row skip findViewById.
            convertView.setTag(viewholder);
        } else {
            viewholder = (ReaderHolder) convertView.getTag();
        }
        Reader item = (Reader) getItem(position);

        // The card number names the picture, so card 1001 gives the website URL followed by
        // "zlisimages/ReaderImages/1001.jpg". Nothing is inserted between the two, so the website
        // URL needs a trailing slash.
        String imageURL =item.getWebsiteURL()+"zlisimages/ReaderImages/"
                + item.getCardNumber() + ".jpg";

        // The label and the card number, with a newline after it, go through Config.html, and its
        // result becomes the row's text.
        viewholder.txtCardNumber.setText(Config.html("Thẻ độc giả",item.getCardNumber().toString()+"\n"));
        viewholder.txtReaderName.setText(item.getReaderName().toString());

        viewholder.txtRoleName.setText(item.getRoleName().toString());
        viewholder.txtGroupName.setText(item.getGroupName().toString());
        // This runs on every bind, so a recycled ImageView gets the current reader's address.
        imageLoader.DisplayImage(imageURL,viewholder.imgReader);

        return convertView;
    }

    static class ReaderHolder {
        TextView txtCardNumber,txtReaderName,txtRoleName,txtGroupName;
        ImageView imgReader;
    }
}
