/*
 * Shows a fragment with a header holding the name from Constant.GetUniName and a grid of image
 * tiles, each opening a further screen for the signed-in user. onCreateView inflates the layout
 * and reads the User parcelable from the hosting activity's intent extras. It then builds the
 * tiles with getImageData and wires the grid and the menu icon. The click handlers reuse that
 * stored user and pass it on as the "user" extra. Tapping the menu icon asks the hosting activity,
 * which must be a Navigation2 or the cast throws, to open or close its slide panel.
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

public class MenuLiquidate extends Fragment {

    ImageView imgMenu;
    TextView txtUniName;
    Bundle data;
    User user;
    /**
     * Tile captions, matched to images by index in getImageData; with three captions, the
     * image_block array may hold at most three entries before arr[i] goes out of bounds.
     */
    String [] arr = {"Gói quét","Gói Thanh lý","Tìm gói thanh lý"};
    Constant constant = new Constant();
    private LinearLayout llLayout;
    private FragmentActivity faActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        faActivity = (FragmentActivity)super.getActivity();
        llLayout = (LinearLayout)inflater.inflate(R.layout.activity_menu_liquidate, container, false);
        txtUniName = (TextView)llLayout.findViewById(R.id.txtUniName);
        txtUniName.setText(constant.GetUniName(faActivity));
        GridView gv = (GridView) llLayout.findViewById(R.id.gridViewBlockLiquidate);
        imgMenu = (ImageView) llLayout.findViewById(R.id.imgMenu);
        data = getActivity().getIntent().getExtras();
        // The hosting activity must have been started with extras holding a "user" parcelable; if
        // it has no extras, data is null and this call throws.
        user = data.getParcelable("user");
        gridAdapter = new adapter_gridView(getActivity(), R.layout.adapter_gridview, getImageData());
        gv.setAdapter(gridAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens LiquidateCreate and position 1 opens LiquidateInsertUpdate,
                // each carrying the user and using the same slide-left transition.
                switch (position) {
                    case 0:
                        Intent LiquidateCreate = new Intent(getActivity(), LiquidateCreate.class);
                        LiquidateCreate.putExtra("user", user);
                        startActivity(LiquidateCreate);
                        // Called right after startActivity so that the animation applies to the
                        // activity just launched.
                        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        break;
                    case 1:
                        Intent LiquidateInsertUpdate = new Intent(getActivity(), LiquidateInsertUpdate.class);
                        LiquidateInsertUpdate.putExtra("user", user);
                        startActivity(LiquidateInsertUpdate);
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
        // Consumes the settings item without further action; any other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ArrayList<Image_gridview> getImageData() {

        ArrayList<Image_gridview> imageItems = new ArrayList<>();
        // image_block supplies drawable resource ids, and entry i is paired with caption arr[i],
        // so entry 1 gets "Gói Thanh lý".
        TypedArray imgs = getResources().obtainTypedArray(R.array.image_block);
        for (int i = 0; i < imgs.length(); i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(i, -1));
            imageItems.add(new Image_gridview(bitmap, arr[i]));
        }
        // Frees the TypedArray once every id has been read; it must not be touched after this.
        imgs.recycle();
        return imageItems;
    }
}
