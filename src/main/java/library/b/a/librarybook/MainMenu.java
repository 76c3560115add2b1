/*
 * Home grid shown after login. getData pairs each drawable in R.array.image_ids with a label from
 * arr. A tap on a cell is routed by its position: most cells open Navigation2 with a
 * "firstFragment" index and the user and university, one starts a QR scan whose result opens
 * ContinueCaptureText, and the last asks to log out. Leaving needs two back presses within two
 * seconds, and logging out returns to ChooseUni.
 */
package library.b.a.librarybook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

import library.b.a.librarybook.Layout_adapter.adapter_gridView;
import library.b.a.librarybook.Object.Image_gridview;
import library.b.a.librarybook.Object.University;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

public class MainMenu extends AppCompatActivity {
    TextView txtUniName;
    private adapter_gridView gridAdapter;

    private boolean doubleBackToExitPressedOnce = false;
   /**
    * Static handle to the current instance; Logout finishes the menu through it.
    */
   public static Activity faMainMenu;
    /**
     * Labels are matched to grid images by index, so their order must follow R.array.image_ids.
     * The image array must not have more than these 11 entries, or getData reads past the end of
     * arr.
     */
    String arr[]={"Tin nhắn","Lịch làm việc","Tra cứu độc giả","Thông tin sách","QR Code","Tra cứu sách","Mượn trả","Kiểm kê","Thanh lý","Thông tin nhân viên","Đăng xuất"};
  Constant constant = new Constant();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        GridView gv = (GridView)findViewById(R.id.gridView);
        txtUniName=(TextView)findViewById( R.id.txtUniName );
        txtUniName.setText( constant.GetUniName(this) );

        faMainMenu=this;
        Bundle data=getIntent().getExtras();
        // Both extras come from the login screen. They are final so the click listener below can
        // capture them.
        final User user=data.getParcelable("user");
        final University university=data.getParcelable( "University" );
        // The adapter receives one item per image from getData, each drawn with
        // R.layout.adapter_gridview.
        gridAdapter = new adapter_gridView(this, R.layout.adapter_gridview, getData());
        gv.setAdapter(gridAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                      @Override
                                      public void onItemClick(AdapterView<?> parent, View view,
                                                              int position, long id) {
                                          // Positions follow the order of arr. Positions 0 and 1
                                          // fall through to default and do nothing.
                                          switch (position){
                                              case 9:
                                                  Intent UserInfo= new Intent( getApplicationContext(),Navigation2.class );
                                                  UserInfo.putExtra( "user",user );
                                                  // Only the user is passed here; unlike the other
                                                  // Navigation2 cases, no University extra is added.
                                                  UserInfo.putExtra( "firstFragment",6 );
                                                  startActivity(UserInfo);
                                                  overridePendingTransition( R.anim.slide_left_in,R.anim.slide_left_out);
                                                  break;
                                              case 8:

                                                  Intent MenuLiquidate= new Intent( getApplicationContext(),Navigation2.class );
                                                  MenuLiquidate.putExtra( "user",user );
                                                  MenuLiquidate.putExtra( "University",university );
                                                  // The Navigation2 cases differ only in the
                                                  // firstFragment index: 8 → 2, 7 → 1, 6 → 0, 3 → 3, 2
                                                  // → 5, 5 → 4 and 9 → 6. A grid position and its
                                                  // fragment index are therefore usually different
                                                  // numbers.
                                                  MenuLiquidate.putExtra( "firstFragment",2 );
                                                  startActivity(MenuLiquidate);
                                                  overridePendingTransition( R.anim.slide_left_in,R.anim.slide_left_out);
                                                  break;
                                              case 7:

                                                  Intent MenuScanBlock= new Intent( getApplicationContext(),Navigation2.class );
                                                  MenuScanBlock.putExtra( "user",user );
                                                  MenuScanBlock.putExtra( "University",university );
                                                  MenuScanBlock.putExtra( "firstFragment",1 );
                                                  startActivity(MenuScanBlock);
                                                  overridePendingTransition( R.anim.slide_left_in,R.anim.slide_left_out);
                                                  break;
                                              case 6:

                                                  Intent getInventoryIntent = new Intent(getApplicationContext(), Navigation2.class);
                                                  getInventoryIntent.putExtra( "user",user );
                                                  getInventoryIntent.putExtra( "firstFragment",0 );
                                                  getInventoryIntent.putExtra( "University",university );
                                                  startActivity(getInventoryIntent);
                                                  overridePendingTransition( R.anim.slide_left_in,R.anim.slide_left_out);
                                                  break;
                                              case 3:

                                                  Intent BarcodeSearch = new Intent(getApplicationContext(), Navigation2.class);
                                                  BarcodeSearch.putExtra( "user",user );
                                                  BarcodeSearch.putExtra( "University",university );
                                                  BarcodeSearch.putExtra( "firstFragment",3 );
                                                  startActivity(BarcodeSearch);
                                                  overridePendingTransition( R.anim.slide_left_in,R.anim.slide_left_out);
                                                  break;
                                              case 2:

                                                  Intent ReaderSearch = new Intent(getApplicationContext(), Navigation2.class);
                                                  ReaderSearch.putExtra( "user",user );
                                                  ReaderSearch.putExtra( "University",university );
                                                  ReaderSearch.putExtra( "firstFragment",5 );
                                                  startActivity(ReaderSearch);
                                                  overridePendingTransition( R.anim.slide_left_in,R.anim.slide_left_out);
                                                  break;
                                              case 5:

                                                  Intent BookSeach = new Intent(getApplicationContext(), Navigation2.class);
                                                  BookSeach.putExtra( "user",user );
                                                  BookSeach.putExtra( "University",university );
                                                  BookSeach.putExtra( "firstFragment",4 );
                                                  startActivity(BookSeach);
                                                  // This case starts Navigation2 without the
                                                  // slide-left transition the other cases use.
                                                  break;
                                              case 4:

                                                  // Starts a scan through Constant; the outcome
                                                  // arrives later in onActivityResult.
                                                  constant.ScanQRCode(MainMenu.this,"Quét mã QR code");
                                                  break;
                                              case 10:
                                                  Logout();
                                                  break;
                                              default:
                                                  break;
                                          }
                                      }
                                  }

        );
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that did not come from a ZXing scan, and
        // getContents is null when the scan was cancelled. Only a completed scan opens
        // ContinueCaptureText.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String contents = result.getContents();
            if (contents != null) {
                Intent barcodeIntent=new Intent(MainMenu.this,ContinueCaptureText.class);
                // The scanned text is handed over under the "text" key.
                barcodeIntent.putExtra("text",contents);
                startActivity(barcodeIntent);

            }
        }
    }
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Nhấn nút BACK 1 lần nữa để thoát ứng dụng", Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms. A second back press inside that window falls through
            // to the default behaviour and closes the menu.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }

    }
    /**
     * Builds the grid items in the order of the drawable array: for 11 images it returns 11 items,
     * each labelled with arr at the same index.
     */
    private ArrayList<Image_gridview> getData() {
        final ArrayList<Image_gridview> imageItems = new ArrayList<>();
        // retrieve drawable array
        TypedArray imgs = getResources().obtainTypedArray(R.array.image_ids);
        for (int i = 0; i < imgs.length(); i++) {
            // getResourceId falls back to -1 when an entry holds no resource id; each entry that
            // does is decoded into a Bitmap before it is paired with its label.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(i, -1));
            imageItems.add(new Image_gridview(bitmap, arr[i]));
        }
        // Releases the TypedArray once all ids have been read, so it must not be used after this
        // point.
        imgs.recycle();
        return imageItems;
    }
    /**
     * Asks for confirmation first; nothing is cleared unless the positive button is chosen.
     */
    private void Logout(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainMenu.this);
        builder.setTitle("Đăng xuất");
        builder.setMessage("Bạn có chắc muốn đăng xuất?");
        builder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the stored session through Constant before returning to university
                // selection.
                constant.Logout(MainMenu.this);
                startActivity(new Intent(MainMenu.this,ChooseUni.class));
                // Finishes through the static handle, which points at this instance once onCreate
                // has run.
                MainMenu.faMainMenu.finish();
                return;
            }
        });

        builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button only closes the dialog and leaves the menu open.
                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


}
