/*
 * Looks up one library copy by its barcode and shows that copy's details in this fragment's views.
 * A code arrives in one of two ways: the scanner, whose result comes back through
 * onActivityResult, or text typed into etBarcode and submitted with the keyboard's search action.
 * Both paths call myParseJsonCopyID. That method adds the copy id to the shared kvLibrary map,
 * which already holds the authentication code from findID. It wraps the URL, method name and map
 * in MyTaskParams and runs a MyParseJson task. The task's onPostExecute fills the text views and
 * the cover image from the first element of responseData.Data.
 */
package library.b.a.librarybook;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import library.b.a.librarybook.data.Config;
import library.b.a.librarybook.data.Constant;
import library.b.a.librarybook.lazyload.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeSearch extends Fragment {

    //khai báo các view
    TextView txtAuthor,txtBillNumber,txtCirEndDate,txtCirReader,txtCutter,txtDewey,txtInventoryName;
    TextView txtPrice, txtPublishYear,txtStatus,txtTitle,txtBarcodeSearch, txtRecordID, txtUniName;
    EditText etBarcode;
    ImageView imgBarcode,imgBook, imgMenu;
    //khai báo MyTaskParams dùng để nhận dữ liệu trả về
    MyTaskParams params;
    //tạo kvlibrary chứa các tham số: copyId là mã bản sao, authenticationCode: mã xác thực
    Map<String, Object> kvLibrary = new HashMap<String, Object>();
    //khai báo METHOD_NAME
    private final String METHOD_NAME = "GetCopyInfo";
    /**
     * Shared helper that supplies the webservice link, the website URL, the university name, the
     * scan launcher and checkTextView.
     */
    Constant constant = new Constant();
    //khai báo activity chứa fragment và layout gốc của fragment
    private FragmentActivity faActivity;
    private LinearLayout llLayout;
    //khai báo URL lấy từ constant
    private String URL;
    /**
     * Created in findID with the noimages drawable; it is used to load the cover picture into
     * imgBook.
     */
    ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        faActivity = (FragmentActivity) super.getActivity();
        // Replace LinearLayout by the type of the root element of the layout you're trying to load
        llLayout = (LinearLayout) inflater.inflate(R.layout.activity_barcode_search, container, false);

        // Must run after the inflate, because findID looks views up inside llLayout; it also needs
        // faActivity to be set for GetUniName.
        findID();
        // Read once each time the view is created; every later lookup from this fragment posts to
        // this value.
        URL = constant.GetWebserviceLink(getActivity());

        //Khi click trên hình barcode chuyển sang quét mã tài liệu
        imgBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the fragment rather than the activity is what routes the scan result
                // back to this fragment's onActivityResult.
                constant.Scan(BarcodeSearch.this,"Quét mã sách");

            }
        });
        etBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etBarcode.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            }
        });
        etBarcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action starts a lookup; any other action returns
                // false, so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        // The text is trimmed, so " 123 " is sent as "123". The catches below only
                        // print the stack trace.
                        myParseJsonCopyID(etBarcode.getText().toString().trim());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (TimeoutException e) {
                        e.printStackTrace();
                    }
                    // Hides the soft keyboard after submitting, so the result fields are not
                    // covered.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    // Returning true tells the editor the search action was consumed.
                    handled = true;
                }
                return handled;
            }
        });
        // The cast requires the host activity to be a Navigation2, whose slide panel this icon
        // opens and closes.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Navigation2)getActivity()).opencloseSlidePanel();
            }
        });
        return llLayout;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with the soft keyboard hidden, so it does not pop up over the result views when
        // the screen opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not scan results, so any other
        // activity result is ignored here.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningResult != null){
            //lấy nội dung scancode
            String scanContent = scanningResult.getContents();
            // A cancelled scan gives null contents; in that case no lookup is made and the current
            // views stay as they are.
            if (scanContent != null){ //nếu scancode có dữ liệu
                try {
                    myParseJsonCopyID(scanContent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; any other item goes to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private void findID() {

        txtAuthor =(TextView) llLayout.findViewById(R.id.txtAuthor);
        txtBillNumber=(TextView) llLayout.findViewById(R.id.txtBillNumber);
        txtCirEndDate=(TextView) llLayout.findViewById(R.id.txtCirEndDate);
        txtCirReader=(TextView) llLayout.findViewById(R.id.txtCirReader);
        txtCutter=(TextView) llLayout.findViewById(R.id.txtCutter);
        txtDewey=(TextView) llLayout.findViewById(R.id.txtDewey);
        txtInventoryName=(TextView) llLayout.findViewById(R.id.txtInvetoryNameSearch);
        txtPrice = (TextView) llLayout.findViewById(R.id.txtPrice);
        txtPublishYear=(TextView) llLayout.findViewById(R.id.txtPublishYear);
        txtStatus =(TextView) llLayout.findViewById(R.id.txtStatus);
        txtTitle = (TextView) llLayout.findViewById(R.id.txtTitle);
        etBarcode = (EditText)llLayout.findViewById(R.id.etCopyIDSearch);
        imgBarcode = (ImageView) llLayout.findViewById(R.id.imgCopyIDSearch);
        imgBook = (ImageView) llLayout.findViewById(R.id.imgBookInfo);
        txtBarcodeSearch = (TextView) llLayout.findViewById(R.id.txtRecordIDBarcodeSearch);
        // Uses the same view id as txtBarcodeSearch, so both fields refer to one TextView.
        txtRecordID = (TextView) llLayout.findViewById(R.id.txtRecordIDBarcodeSearch);
        txtUniName = (TextView) llLayout.findViewById(R.id.txtUniName);
        // Relies on faActivity, which onCreateView assigns before calling findID.
        txtUniName.setText(constant.GetUniName(faActivity));
        imgMenu = (ImageView) llLayout.findViewById(R.id.imgMenu);

        imageLoader= new ImageLoader(getActivity(),R.drawable.noimages);
        // Put once per view creation; myParseJsonCopyID adds copyId on each lookup, so the request
        // map carries both keys.
        kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");
    }

    //hàm lấy thông tin bản sao theo mã vạch và hiển thị lên các view
    void myParseJsonCopyID(String copyID) throws InterruptedException, ExecutionException, TimeoutException {
        // The map is reused across lookups and put replaces the old key. For example, scanning
        // "A1" and then typing "B2" sends only copyId "B2". Each call builds a new MyTaskParams,
        // but all of them share this same map object.
        kvLibrary.put("copyId",copyID);

        //khởi tạo MyTaskParams, MyTaskParams dùng để truyền các tham số qua new MyParseJSON.execute
        //MyTaskParams truyền URL=URL, METHOD_NAME=METHOD_NAME, kvlibrary=kvlibraru. getActivity để trỏ đến Activity hiện tại
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, getActivity());
        //khởi tạo MyParseJson
        new MyParseJson(getActivity()){
            //trả về dữ liệu w jSonObject
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    // A null result from the task is treated as a connection failure and produces
                    // the toast in the else branch.
                    if (jsonObject != null){ //nếu có dữ liệu JSON trả về
                        // Any responseCode other than "OK" shows the service's errorMessage and
                        // closes the dialog.
                        if (jsonObject.getString("responseCode").equals("OK")){
                            // This read only checks that the key exists: a missing "errorMessage"
                            // throws JSONException, which the catch below reports.
                            jsonObject.getString("errorMessage");
                            //ép kiểu jSonArray với jsonOBject từ STRING responseData
                            JSONArray jsonArray = jsonObject.getJSONObject("responseData").getJSONArray("Data");
                            // Only element 0 of Data is displayed. An empty array or a missing key
                            // throws JSONException, which the catch reports through
                            // showReplyError.
                            txtTitle.setText(jsonArray.getJSONObject(0).getString("Title"));
                            // Config.html combines the Vietnamese label with the value; the same
                            // pattern is used for every labelled field below.
                            txtCutter.setText(Config.html("Xếp giá", jsonArray.getJSONObject(0).getString("Cutter")));
                            txtStatus.setText(Config.html("Trạng thái", jsonArray.getJSONObject(0).getString("Status")));
                            txtAuthor.setText(Config.html("Tác giả", jsonArray.getJSONObject(0).getString("Author")));
                            // checkTextView receives the raw value from the response, not the
                            // labelled text just set.
                            constant.checkTextView(txtAuthor, jsonArray.getJSONObject(0).getString("Author"));
                            txtBillNumber.setText(Config.html("Hóa đơn", jsonArray.getJSONObject(0).getString("BillNumber")));
                            txtCirEndDate.setText(Config.html("Ngày hẹn trả",jsonArray.getJSONObject(0).getString("CirEndDate")));
                            constant.checkTextView(txtCirEndDate,jsonArray.getJSONObject(0).getString("CirEndDate"));
                            txtCirReader.setText(Config.html("Người mượn",jsonArray.getJSONObject(0).getString("CirReader")));
                            constant.checkTextView(txtCirReader,jsonArray.getJSONObject(0).getString("CirReader"));
                            txtPrice.setText(Config.html("Giá trị", jsonArray.getJSONObject(0).getString("Price")));
                            txtDewey.setText(Config.html("Phân loại", jsonArray.getJSONObject(0).getString("Dewey")));
                            txtInventoryName.setText(Config.html("Kho",jsonArray.getJSONObject(0).getString("InventoryName")));
                            txtPublishYear.setText(Config.html("Năm sản xuất",jsonArray.getJSONObject(0).getString("PublishYear")));
                            // Replaces the typed or scanned text with the CopyID the service
                            // returned.
                            etBarcode.setText(jsonArray.getJSONObject(0).getString("CopyID"));
                            txtRecordID.setText(Config.html("Số kiểm soát",jsonArray.getJSONObject(0).getString("RecordID")));
                            imgBook.setVisibility(View.VISIBLE);
                            // Runs after the Status field is set, so a non-empty CirReader
                            // overwrites the service's status with the "on loan" label. For
                            // example, a CirReader of "" leaves the status from the service in
                            // place.
                            if(!jsonArray.getJSONObject(0).getString("CirReader").equals(null) && !jsonArray.getJSONObject(0).getString("CirReader").equals("")) {
                                txtStatus.setText(Config.html("Trạng thái"," Đang Mượn"));
                            }


                            // The cover path is the website URL plus the RecordID. For example,
                            // RecordID 123 gives <website>zlisimages/BookImages/123.jpg.
                            String url = constant.GetWebsiteURL(getActivity())+"zlisimages/BookImages/" + jsonArray.getJSONObject(0).getString("RecordID")+".jpg";
                            imageLoader.DisplayImage(url, imgBook);



                            // Reached only after every field has been read. A JSONException
                            // partway through leaves the earlier views filled and goes to the
                            // catch instead.
                            turnOffDialog();

                        }else
                        {
                            Toast.makeText(getActivity(), jsonObject.getString("errorMessage"),Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                            }
                            else {
                                Toast.makeText(getActivity(),"Thiết bị có vấn đề về kết nối!!!",Toast.LENGTH_SHORT).show();
                                turnOffDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The JSON error path calls showReplyError rather than turnOffDialog.
                            showReplyError();
                        }
                    }

                }.execute(params);
    }
}
