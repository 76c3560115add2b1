package library.b.a.librarybook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import library.b.a.librarybook.Object.Block;
import library.b.a.librarybook.data.Config;
import library.b.a.librarybook.data.Constant;
import library.b.a.librarybook.lazyload.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen showing the full record for the "recordId" extra, with buttons that open the inventory
 * list and the document list when the response has entries for them.
 */
public class BookDetail extends AppCompatActivity {
    //khai báo các TextView hiển thị thông tin sách
    TextView txtRecordIDBookDetail, txtRecordGroupName, txtTitleBookDetail, txtAuthorBookDetail, txtAuthorMoreBookDetal, txtDeweyCutter, txtPublisher, txtDescriptions;
    TextView txtSpecialization, txtCurriculumName, txtSumarize, txtSubject, txtUniName, txtRecordDocuments;
    //khai báo 2 button: btInventoriesBookDetail:màn hình danh sách kho lưu trữ, btRecordDocuments: màn hình danh sách tài liệu
    Button btInventoriesBookDetail, btRecordDocuments;
    //khai báo ImageView imgBook: load ảnh bìa, imgBack: nút back
    ImageView imgBook, imgBack;
    Bundle data;
    //khai báo MyTaskParams dùng để nhận dữ liệu trả về
    MyTaskParams params;
    //khai báo METHOD_NAME
    private final String METHOD_NAME = "GetBookDetail";
    //tạo kvlibrary chứa các tham số: recordId là mã tài liệu, authenticationCode: mã xác thực
    Map<String, Object> kvLibrary = new HashMap<String, Object>();
    //khai báo lớp constant chứa các sử dụng chung
    Constant constant = new Constant();
    // khai báo URL lấy từ lớp Constant để lấy đường dẫn
    private String URL;
    //khai báo ImageLoader để load hình offline
    ImageLoader imageLoader;
    /**
     * Both lists are filled once per response and passed to Listview as intent extras, so Block
     * must be serializable or parcelable for putExtra to accept it.
     */
    ArrayList<Block> inventoriesList;
    ArrayList<Block> recordDocumentsList;

    public BookDetail() {
        inventoriesList = new ArrayList<Block>();
        recordDocumentsList = new ArrayList<Block>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        findID();
        // getExtras returns null when the launching intent has no extras, so this line throws if
        // the activity is started without "recordId".
        final String recordId = getIntent().getExtras().getString("recordId");
        try {
            // Runs before the click listeners are set; the lists fill when the response arrives,
            // while the progress dialog covers the buttons.
            myParseJsonCopyID(recordId);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }




       btInventoriesBookDetail.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent Listview1 = new Intent(getApplicationContext(),Listview.class);
               // The list is passed under the key "Inventories", while the other button uses
               // "RecordDocuments"; Listview tells the two cases apart by this key.
               Listview1.putExtra("Inventories",inventoriesList);
               Listview1.putExtra("Header","Kho lưu trữ");
               startActivity(Listview1);
               overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
           }
       });
        btRecordDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Listview1 = new Intent(getApplicationContext(),Listview.class);
                Listview1.putExtra("RecordDocuments",recordDocumentsList);
                Listview1.putExtra("Header","Tài liệu");
                startActivity(Listview1);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The slide-right animations reverse the slide-left transition used when this
                // screen is opened.
                overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calling overridePendingTransition after super.onBackPressed sets the animation for the
        // finishing transition.
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_book_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //hàm khai báo các ID cho từng view
    private void findID() {
        //khai báo TextView
        txtRecordIDBookDetail = (TextView) findViewById(R.id.tvRecordIDBookDetail);

        txtRecordGroupName = (TextView) findViewById(R.id.txtRecordGroupName);
        txtTitleBookDetail = (TextView) findViewById(R.id.txtTitleBookDetail);
        txtAuthorBookDetail = (TextView) findViewById(R.id.txtAuthorBookDetail);
        txtAuthorMoreBookDetal = (TextView) findViewById(R.id.txtAuthorMoreBookDetal);
        txtDeweyCutter = (TextView) findViewById(R.id.txtDeweyCutter);
        txtPublisher = (TextView) findViewById(R.id.txtPublisher);
        txtDescriptions = (TextView) findViewById(R.id.txtDescriptions);
        txtSpecialization = (TextView) findViewById(R.id.txtSpecialization);
        txtCurriculumName = (TextView) findViewById(R.id.txtCurriculumName);
        txtSumarize = (TextView) findViewById(R.id.txtSumarize);
        txtSubject = (TextView) findViewById(R.id.txtSubject);
        //khai báo 2 button
        btInventoriesBookDetail = (Button) findViewById(R.id.btInventoriesBookDetail);
        btRecordDocuments = (Button) findViewById(R.id.btRecordDocuments);
        //khai báo ImageView
        imgBook = (ImageView) findViewById(R.id.imgBookInfo);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtUniName = (TextView) findViewById(R.id.txtUniName);
        // GetUniName needs the activity context, so findID must run after setContentView.
        txtUniName.setText(constant.GetUniName(BookDetail.this));
        //khởi tạo imageLoader với ảnh mặc định khi không có ảnh bìa
        imageLoader = new ImageLoader(getApplicationContext(), R.drawable.no_image_book);
        //truyền mã xác thực
        kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");
        //truyền url lấy từ lớp constant
        URL = constant.GetWebserviceLink(BookDetail.this);


    }

    //hàm lấy dữ liệu JSON chi tiết sách và hiển thị lên các view
    void myParseJsonCopyID(final String recordId) throws InterruptedException, ExecutionException, TimeoutException {
        //truyền tham số recordId là mã tài liệu cần xem
        kvLibrary.put("recordId", recordId);
        //khởi tạo MyTaskParams, MyTaskParams dùng để truyền các tham số qua new MyParseJSON.execute
        //MyTaskParams truyền URL=URL, METHOD_NAME=METHOD_NAME, kvlibraru. getActivity để trỏ đến Activity hiện tại
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, this);
        //khởi tạo MyParseJson
        new MyParseJson(this) {
            //trả về dữ liệu w jSonObject
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) { //nếu có dữ liệu JSON trả về
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            jsonObject.getString("errorMessage");
                            //ép kiểu jSonArray với jsonOBject từ STRING responseData
                            JSONObject BookDetailsObject = jsonObject.getJSONObject("responseData").getJSONArray("BookDetails").getJSONObject(0);
                            //khởi tạo mảng String title, split dùng để cắt chuỗi
                            String title[] = BookDetailsObject.getString("Title").split("/");
                            txtRecordIDBookDetail.setText(Config.html("Số kiểm soát", BookDetailsObject.getString("RecordID")));
                            txtRecordGroupName.setText(Config.html("Bộ sưu tập", BookDetailsObject.getString("RecordGroupName")));
                            txtTitleBookDetail.setText(BookDetailsObject.getString("Title"));
                            txtAuthorBookDetail.setText(Config.html("Tác giả chính", BookDetailsObject.getString("Author")));
                            txtAuthorMoreBookDetal.setText(Config.html("Tác giả bổ sung", BookDetailsObject.getString("AuthorMore")));
                            // The cover image URL is built from the requested recordId, not from
                            // the RecordID in the response; for example recordId 45 gives website
                            // + "zlisimages/BookImages/45.jpg".
                            String url = constant.GetWebsiteURL(BookDetail.this) + "zlisimages/BookImages/" + recordId + ".jpg";
                            imageLoader.DisplayImage(url, imgBook);
                            txtDeweyCutter.setText(Config.html
                                    ("Phân loại, Xếp giá", BookDetailsObject.getString("DeweyCutter")));
                            constant.checkTextView(txtDeweyCutter, BookDetailsObject.getString("DeweyCutter"));
                            txtPublisher.setText(Config.html("Xuất bản", BookDetailsObject.getString("Publisher")));
                            constant.checkTextView(txtPublisher, BookDetailsObject.getString("Publisher"));
                            txtDescriptions.setText(Config.html("Mô tả",BookDetailsObject.getString("Descriptions")));
                            constant.checkTextView(txtDescriptions, BookDetailsObject.getString("Descriptions"));
                            txtSpecialization.setText(Config.html("Chuyên ngành",BookDetailsObject.getString("Specialization")));
                            constant.checkTextView(txtSpecialization, BookDetailsObject.getString("Specialization"));
                            txtCurriculumName.setText(Config.html("Môn học",BookDetailsObject.getString("CurriculumName")));
                            constant.checkTextView(txtCurriculumName, BookDetailsObject.getString("CurriculumName"));
                            txtSumarize.setText(BookDetailsObject.getString("Sumarize"));
                            constant.checkTextView(txtSumarize, BookDetailsObject.getString("Sumarize"));
                            txtSubject.setText(Config.html("Chủ đề",BookDetailsObject.getString("Subject")));
                            constant.checkTextView(txtSubject,BookDetailsObject.getString("Subject"));
                            JSONArray jsonArrayInventories = BookDetailsObject.getJSONArray("Inventories");
                            // A button shows only when its array has entries; an empty array hides
                            // it with GONE so it takes no layout space.
                            if (jsonArrayInventories.length() != 0) {
                                for (int i = 0; i < jsonArrayInventories.length(); i++) {
                                    // Items are appended, never cleared, so a second response in
                                    // the same activity duplicates the entries.
                                    inventoriesList.add(new Block(jsonArrayInventories.getJSONObject(i).getString("InventoryID"),
                                            jsonArrayInventories.getJSONObject(i).getString("InventoryName"),
                                            jsonArrayInventories.getJSONObject(i).getString("TotalCopies"),
                                            jsonArrayInventories.getJSONObject(i).getString("AvailableCopies")));
                                }
                                btInventoriesBookDetail.setVisibility(View.VISIBLE);
                            } else {
                                btInventoriesBookDetail.setVisibility(View.GONE);
                            }
                            JSONArray jsonArrayRecordDocuments = BookDetailsObject.getJSONArray("RecordDocuments");
                            if (jsonArrayRecordDocuments.length() != 0) {
                                for (int i = 0; i < jsonArrayRecordDocuments.length(); i++) {
                                    // Each document becomes a Block made of id, file name, size
                                    // and price, in the same order as the inventory fields.
                                    recordDocumentsList.add(new Block(jsonArrayRecordDocuments.getJSONObject(i).getString("RecordDocumentID"),
                                            jsonArrayRecordDocuments.getJSONObject(i).getString("FileName"),
                                            jsonArrayRecordDocuments.getJSONObject(i).getString("FileSize"),
                                            jsonArrayRecordDocuments.getJSONObject(i).getString("Price")));
                                }
                                btRecordDocuments.setVisibility(View.VISIBLE);
                            } else {
                                btRecordDocuments.setVisibility(View.GONE);
                            }
                            // Reached only when every required key is present; a JSONException in
                            // the middle leaves the views partly filled and is reported below.
                            turnOffDialog();
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                    } else {
                        // A null result means the request gave no JSON, which is reported as a
                        // device connection problem.
                        Toast.makeText(getApplicationContext(), "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        }.execute(params);
    }

}
