/*
 * Shows the scan menu: a header holding the name from Constant.GetUniName and a grid of three
 * captioned image tiles. onCreateView inflates the layout and takes the User parcelable from the
 * hosting activity's intent extras. It then fills the grid through getImageData and
 * adapter_gridView. Each tile click starts another activity with that user attached as "user" and
 * a slide-left transition. The menu icon casts the hosting activity to Navigation2 and toggles its
 * slide panel, so this fragment works only inside that activity.
 */
package library.b.a.librarybook;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import library.b.a.librarybook.Layout_adapter.adapter_gridView;
import library.b.a.librarybook.Object.Image_gridview;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

public class MenuScanBlock extends Fragment {
    ImageView imgMenu;
    TextView txtUniName;
    Bundle data;
    User user;
    /**
     * Captions for the grid tiles, matched to image_block entries by index; the image array may
     * hold at most three entries or arr[i] throws.
     */
    String [] arr = {"Gói quét","Gói kiểm kê","Tìm gói kiểm kê"};
    Constant constant = new Constant();
    private LinearLayout llLayout;
    private FragmentActivity faActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Held so that GetUniName receives the hosting activity as its context.
        faActivity = (FragmentActivity) super.getActivity();
        llLayout = (LinearLayout) inflater.inflate(R.layout.activity_menu_scan_block, container, false);
        txtUniName = (TextView)llLayout.findViewById(R.id.txtUniName);
        txtUniName.setText(constant.GetUniName(faActivity));
        GridView gv = (GridView) llLayout.findViewById(R.id.gridViewBlock);
        imgMenu = (ImageView) llLayout.findViewById(R.id.imgMenu);
        data = getActivity().getIntent().getExtras();
        // Requires the launching intent to carry extras with a "user" parcelable; with no extras,
        // data is null and this line throws.
        user = data.getParcelable("user");
        gridAdapter = new adapter_gridView(getActivity(), R.layout.adapter_gridview, getImageData());
        gv.setAdapter(gridAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One case per tile: 0 ChooseBlock, 1 InsertUpdateBlock, 2 CheckBook.
                switch (position) {
                    case 0:
                        Intent ChooseBlock = new Intent(getActivity(), ChooseBlock.class);
                        // The same user object is forwarded to every screen opened from here, so
                        // each one reads it back under the key "user".
                        ChooseBlock.putExtra("user", user);
                        startActivity(ChooseBlock);
                        // Applied just after startActivity, so the slide animation covers the
                        // switch to the new screen.
                        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        break;
                    case 1:
                        Intent InsertUpdateBlock = new Intent(getActivity(), InsertUpdateBlock.class);
                        InsertUpdateBlock.putExtra("user", user);
                        startActivity(InsertUpdateBlock);
                        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        break;
                    case 2:
                        Intent CheckBook = new Intent(getActivity(), CheckBook.class);
                        CheckBook.putExtra("user", user);
                        startActivity(CheckBook);
                        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        break;
                }
            }
        });
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Navigation2)getActivity()).opencloseSlidePanel();
            }
        });
        return llLayout;
    }

    private adapter_gridView gridAdapter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items fall back to the Fragment
        // default.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ArrayList<Image_gridview> getImageData() {

        ArrayList<Image_gridview> imageItems = new ArrayList<>();
        // Each drawable id is decoded to a Bitmap in full, so entry 2 becomes a tile captioned
        // "Tìm gói kiểm kê".
        TypedArray imgs = getResources().obtainTypedArray(R.array.image_block);
        for (int i = 0; i < imgs.length(); i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(i, -1));
            imageItems.add(new Image_gridview(bitmap, arr[i]));
        }
        // Returns the TypedArray to the system after the loop; reading it after recycle is not
        // allowed.
        imgs.recycle();
        return imageItems;
    }
}
