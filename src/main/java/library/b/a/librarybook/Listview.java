/*
 * Shows a titled list that the launching intent supplies. When an "Inventories" parcelable list is
 * present, each Block becomes a formatted text row in a plain ArrayAdapter. Otherwise the
 * "RecordDocuments" list is shown through adapter_Ebook. The header comes from the "Header" extra
 * and the university name from Constant. The on-screen back image and the system back key both
 * close the activity with the same slide-right animation.
 */
package library.b.a.librarybook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import library.b.a.librarybook.Layout_adapter.adapter_Ebook;
import library.b.a.librarybook.Object.Block;
import library.b.a.librarybook.data.Constant;

public class Listview extends AppCompatActivity {

    TextView txtHeader,txtUniName;
    ListView lvSample;
    ImageView imgBack;

    /**
     * Holds whichever list the intent carried; onCreate replaces it, so the initial empty list is
     * never displayed.
     */
    ArrayList<Block> sampleList = new ArrayList<>();
    adapter_Ebook adapter_ebook;
    Constant constant = new Constant();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        txtHeader=(TextView)findViewById(R.id.txtHeader);
        lvSample=(ListView)findViewById(R.id.lvSample);
        imgBack=(ImageView)findViewById(R.id.imgBack);
        txtUniName=(TextView)findViewById( R.id.txtUniName );
        txtUniName.setText( constant.GetUniName(this) );
        // The "Inventories" extra picks the branch. The extras bundle itself must exist, and the
        // else branch expects "RecordDocuments" to have been sent instead.
        if(getIntent().getExtras().getParcelableArrayList("Inventories")!=null){
            sampleList=getIntent().getExtras().getParcelableArrayList("Inventories");
            ArrayList<String> sample =new ArrayList<String>();
            for(int i=0;i<sampleList.size();i++){
               // Each row joins the block name, getCreatedBy and getCreatedDate around fixed text,
               // e.g. name "K1" with 3 and 10 gives "K1(còn3/10 tài liệu)".
               sample.add( sampleList.get( i ).getBlockName()+"(còn"+ sampleList.get(i).getCreatedBy()+"/"+sampleList.get( i ).getCreatedDate()+" tài liệu)"   );
            }
            lvSample.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sample));
        }
        else{
            sampleList=getIntent().getExtras().getParcelableArrayList("RecordDocuments");
            adapter_ebook=new adapter_Ebook(Listview.this,sampleList,getApplicationContext());
            lvSample.setAdapter(adapter_ebook);
        }
        txtHeader.setText(getIntent().getExtras().getString("Header"));
        imgBack.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Listview.this.finish();
                // Runs right after finish so the closing transition uses the slide-right pair
                // instead of the default one.
                Listview.this.overridePendingTransition( R.anim.slide_right_out,R.anim.slide_right_in);

            }
        } );
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
        overridePendingTransition( R.anim.slide_right_out,R.anim.slide_right_in);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_listview, menu);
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
}
