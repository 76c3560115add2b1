package library.b.a.librarybook;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Hosts the sections as fragments beside a sliding menu pane. MainMenu starts it with the int
 * extra "firstFragment" (the section to show first) and the extras "user" and "University", which
 * the fragments read from this activity's intent.
 */
public class Navigation2 extends AppCompatActivity {
    SlidingPaneLayout slidingPanel;
    ListView lvMenu;
    // Positions match "firstFragment": 0 ReaderInfo, 1 MenuScanBlock, 2 MenuLiquidate,
    // 3 BarcodeSearch, 4 BookSeach, 5 ReaderSearch, 6 UserInfo.
    String[] arr = {"Mượn trả", "Kiểm kê", "Thanh lý", "Thông tin sách", "Tra cứu sách", "Tra cứu độc giả", "Thông tin nhân viên"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation2);
        slidingPanel = (SlidingPaneLayout) findViewById(R.id.slidingPanel);
        lvMenu = (ListView) findViewById(R.id.lvMenu);
        lvMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arr));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the section first, then closes the pane so it is in view.
                showFragment(position);
                slidingPanel.closePane();
            }
        });
        // After a restart the fragment manager brings the shown section back by itself.
        if (savedInstanceState == null) {
            // The intent must carry extras. A missing "firstFragment" reads as 0 and opens
            // ReaderInfo.
            showFragment(getIntent().getExtras().getInt("firstFragment"));
        }
    }

    private void showFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new ReaderInfo();
                break;
            case 1:
                fragment = new MenuScanBlock();
                break;
            case 2:
                fragment = new MenuLiquidate();
                break;
            case 3:
                fragment = new BarcodeSearch();
                break;
            case 4:
                fragment = new BookSeach();
                break;
            case 5:
                fragment = new ReaderSearch();
                break;
            // Covers 6 and any position outside 0 to 6.
            default:
                fragment = new UserInfo();
                break;
        }
        // Replace drops the section shown before. It is not put on the back stack, so Back leaves
        // the activity rather than returning to the previous section.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Opens the menu pane when it is closed and closes it when it is open.
     */
    public void opencloseSlidePanel() {
        if (slidingPanel.isOpen()) {
            slidingPanel.closePane();
        } else {
            slidingPanel.openPane();
        }
    }
}
