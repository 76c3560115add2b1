/*
 * Shows a library reader's details for circulation and lets staff choose the reader by typing,
 * scanning or picking a past card, then send a copy request for that reader by typing or scanning
 * a book barcode. onCreateView binds the views and listeners, seeds the shared static request map
 * kvLibrary from the activity's extras, and shortly after opens Getinventories, whose result
 * supplies the inventory used by copy requests. Each change of reader goes through Refresh, which
 * sends the Circulation_GetReaderInfo request whose reply fills the text views, sets readerid and
 * appends the card to a history file, and then handleInitTab, which rebuilds the tabs that host
 * activities for that reader. Most state is static, so it is shared across instances, and part of
 * it is reset in onDetach.
 */
package library.b.a.librarybook;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import library.b.a.librarybook.Object.Inventories;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages render check page and get list of current lending.
 */
public class ReaderInfo extends Fragment {

	/**
	 * One map serves as the parameter set for both requests. Keys put for a copy request, such as
	 * copyId, loanPeriod and inventoryId, are never removed, so they are also present in later
	 * reader lookups.
	 */
	public static Map<String, Object> kvLibrary = new HashMap<String, Object>();
	public static TextView tvOnLoans;
	public static TextView tvRoleName;
	public static TextView tvReaderName;
	public static TextView tvTotalCir;
	public static TextView tvCardNumber;
	public static TextView tvGroupName;
	public static TextView etCopyID;
	public static TextView etCardNumber;
	public static ImageView imgCardNumber;
	public static ImageView imgCopyID;
	/**
	 * Set in onCreateView; the static methods myParseJson, SaveCardNumberFile,
	 * ExcuteCardNumberFile and Backpress all go through it, so they must run only after a view has
	 * been created.
	 */
	public static FragmentActivity faActivity;
	public static Bundle data;
	public static TextView lbGroupName;
	public static ListView lvHistoryReader;
	public static TabHost tabHost;
	public static EditText asdasd;

	public static ImageView imgMenu;
	public static ImageView imgHistory;

	public static MyTaskParams params;
	public static TextView txtUniName;
	public static Button btGetReaderCopyHistory;

	AlertDialog.Builder alertExcuteCopy;

	Constant constant = new Constant();
	public static String URL;
	Inventories inventory;
	User user;

	/**
	 * Tells onActivityResult what the next scan was for: 1 means a reader card, 2 means a copy
	 * barcode. With 0, which onDetach restores, any scan result only shows the failure toast.
	 */
	public static int flag = 0;
	/**
	 * Set to 1 by initTabs; Refresh clears the existing tabs only when it is 1.
	 */
	public static int firsttime = 0;

	public static String readerid;
	/**
	 * Becomes 1 after the first successful reader lookup and stays 1 until onDetach. A later
	 * failed lookup therefore still lets handleInitTab build tabs with the previous readerid.
	 */
	public static int checkReaderNumberFlag = 0;
	public static String METHOD_NAME = "Circulation_GetReaderInfo";

	public static String METHOD_NAME2 = "Circulation_ExcuteCopy";
	ArrayList<String> cardHistory = new ArrayList<String>();

	public FrameLayout llLayout;
	public LinearLayout llLayout2;
	LinearLayout layoutCardNumber;

	public static String NoteColor;
	LocalActivityManager mLocalActivityManager;

	SlidingPaneLayout mSlidingPanel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be assigned before findID, which reads the university name through faActivity.
		faActivity = (FragmentActivity) super.getActivity();
		llLayout = (FrameLayout) inflater.inflate(R.layout.activity_reader_info,
				container, false);
		findID();
		// Kept static so the static myParseJson can use it.
		URL = constant.GetWebserviceLink(faActivity);
		alertExcuteCopy = new AlertDialog.Builder(getActivity());
		data = getActivity().getIntent().getExtras();

		// The user comes from the launching intent and is passed to every tab and into copy
		// requests.
		user = data.getParcelable("user");

		kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");
		// Only seeds the map; no lookup is sent here, so the reader fields stay empty until a card
		// is typed, scanned or picked.
		kvLibrary.put("cardNumber", data.getString("cardNumber"));
		kvLibrary.put("readerId", 0);

		btGetReaderCopyHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// matches("") is true only for an empty string, so tabs are built only after a
				// reader card is shown, and flagGetReader keeps one click from building them
				// again.
				if (tvCardNumber.getText().toString().matches("")) {
					Toast.makeText(getActivity(), "Chưa nhập mã thẻ!!!",
							Toast.LENGTH_LONG).show();
				} else {
					if (flagGetReader == false) {
						flagGetReader = true;
						initTabs(null, readerid);
					}
				}
			}
		});

		etCardNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardNumberClick();
			}
		});

		imgCardNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before scanning so the result is routed to the reader-card branch.
				flag = 1;
				constant.Scan(ReaderInfo.this, "Quét mã độc giả");
			}
		});

		etCopyID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookBarcodeClick();
			}
		});

		imgCopyID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A copy scan needs a reader on screen because the copy request sends the card as
				// tvCardNumber shows it.
				if (tvCardNumber.getText().toString().isEmpty()) {
					Toast.makeText(faActivity, "Chưa thực hiện quét mã thẻ",
							Toast.LENGTH_SHORT).show();
				} else {
					flag = 2;
					constant.Scan(ReaderInfo.this, "Quét mã sách");
				}
			}
		});

		imgHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryImageClick();
			}
		});

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				setTabColor(tabHost);
			}
		});

		imgMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Navigation2) getActivity()).opencloseSlidePanel();
			}
		});

		// Starts Getinventories 100 ms after the view is created, with request code 1; its result
		// is read in onActivityResult.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent i = new Intent(getActivity(), Getinventories.class);
				i.putExtra("user", user);
				startActivityForResult(i, 1);

			}
		}, 100);
		return llLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The zxing helper returns null for request codes other than its own, so the
		// Getinventories result does not enter the scan branch below.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, data);

		if (requestCode == 1) {
			if (resultCode == getActivity().RESULT_OK) {

				// Later copy requests read loan days and the inventory ID from this object.
				inventory = data.getParcelableExtra("inventoriesItem");
			}
		}
		if (scanResult != null) {
			String contents = scanResult.getContents();
			// A reader scan stores the card, then reloads the reader and rebuilds the tabs.
			if (contents != null && flag == 1) {
				kvLibrary.put("cardNumber", contents);
				try {

					ReaderInfo.Refresh();
					handleInitTab();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
			} else if (contents != null && flag == 2) {
				// A copy scan sends the copy request, then reloads the reader so counts and tabs
				// follow; both requests start without waiting for each other.
				kvLibrary.put("copyId", contents);
				try {
					myParseJsonCopyID();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}

				try {
					ReaderInfo.Refresh();
					handleInitTab();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}

			}
			// Nếu khách bấm nút back điện thoại
			else {
				// Also reached when a scan returned contents but flag is neither 1 nor 2.
				Toast.makeText(getActivity(), "Lấy mã vạch không thành công",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds three tabs, each hosting an activity with the same four extras. The first tab takes
	 * the card from tvCardNumber, the other two from the launching intent, so after a reader
	 * change their cards can differ.
	 */
	private void initTabs(Bundle savedInstanceState, String mReaderID) {

		Resources res = getResources();

		// The activities of the tabs built before go with their manager.
		if (mLocalActivityManager != null) mLocalActivityManager.dispatchDestroy(true);
		// TabHost needs a created LocalActivityManager in setup before it can host intent-based
		// tab content, hence dispatchCreate right after construction.
		mLocalActivityManager = new LocalActivityManager(getActivity(), false);
		mLocalActivityManager.dispatchCreate(null);

		tabHost.setup(mLocalActivityManager);

		Intent intent = new Intent().setClass(getActivity(), bookBorrow.class);
		InputExtraIntent(intent, mReaderID, user, inventory,
				tvCardNumber.getText().toString());

		TabHost.TabSpec spec = tabHost
				.newTabSpec("clipart")
				.setIndicator("", res.getDrawable(android.R.drawable.ic_menu_view))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent()
				.setClass(getActivity(), BookRefundInDay.class);
		InputExtraIntent(intent, mReaderID, user, inventory, getActivity()
				.getIntent().getExtras().getString("cardNumber"));

		spec = tabHost
				.newTabSpec("frame")
				.setIndicator("", res.getDrawable(android.R.drawable.ic_menu_day))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(getActivity(), AllBookBorrow.class);
		InputExtraIntent(intent, mReaderID, user, inventory, getActivity()
				.getIntent().getExtras().getString("cardNumber"));
		spec = tabHost
				.newTabSpec("bg")
				.setIndicator("",
						res.getDrawable(android.R.drawable.ic_menu_sort_alphabetically))
				.setContent(intent);
		tabHost.addTab(spec);

		tabHost.setCurrentTab(0);

		// Lets the next Refresh know there are tabs to clear.
		firsttime = 1;
	}

	/**
	 * Sends the reader lookup with the current kvLibrary and handles the reply in onPostExecute;
	 * the caller does not wait for it.
	 */
	public static void myParseJson() throws InterruptedException,
			ExecutionException, TimeoutException {
		params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, faActivity);
		new MyParseJson(faActivity) {

			@Override
			protected void onPostExecute(JSONObject jsonObject) {

				try {

						if (jsonObject != null) {

							// Only a responseCode of "OK" updates the views; any other code shows
							// the server's errorMessage and leaves the previous reader's data in
							// place.
							if (jsonObject.getString("responseCode").equals(
									"OK")) {

								@SuppressWarnings("unused")
								String errorMessage = jsonObject
										.getString("errorMessage");
								JSONObject dataJsonObject = jsonObject
										.getJSONObject("responseData");

								tvOnLoans.setText(dataJsonObject
										.getString("OnLoans"));

								tvCardNumber.setText(dataJsonObject
										.getString("CardNumber"));

								tvGroupName.setText(dataJsonObject
										.getString("GroupName"));

								tvReaderName.setText(dataJsonObject
										.getString("ReaderName"));

								tvRoleName.setText(dataJsonObject
										.getString("RoleName"));

								tvTotalCir.setText(dataJsonObject
										.getString("TotalCir"));
								// readerid feeds both initTabs and the next copy request.
								readerid = dataJsonObject.getString("ReaderID");

								checkReaderNumberFlag = 1;

								// Every successful lookup appends the card and name to the history
								// file, repeats included; HistoryImageClick removes the duplicates
								// when showing them.
								ReaderInfo.SaveCardNumberFile(dataJsonObject
										.getString("CardNumber"),
										dataJsonObject.getString("ReaderName"));
								ReaderInfo.ExcuteCardNumberFile();

								turnOffDialog();

							} else {
								Toast.makeText(faActivity,
										jsonObject.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
								turnOffDialog();
							}

						} else {
							Toast.makeText(faActivity,
									"Thiết bị có vấn đề về kết nối!!!",
									Toast.LENGTH_SHORT).show();
							turnOffDialog();
						}
				} catch (JSONException e) {
					e.printStackTrace();
					// Reached when the reply lacks one of the keys read above.
					showReplyError();
				}
			}

		}.execute(params);

	}

	/**
	 * Uses the same keys this fragment reads from intents: "user" and "cardNumber" from its own
	 * extras, "inventoriesItem" from the Getinventories result.
	 */
	private void InputExtraIntent(Intent intent, String mReaderId, User mUser,
			Inventories mInventory, String mCardNumber) {
		intent.putExtra("readerId", mReaderId);
		intent.putExtra("user", mUser);
		intent.putExtra("inventoriesItem", mInventory);
		intent.putExtra("cardNumber", mCardNumber);

	}

	/**
	 * Needs inventory and user to be set, because their fields go into the request. inventory
	 * comes from the Getinventories result. readerid comes from the last successful reader lookup,
	 * and the card goes out as tvCardNumber shows it, not as the last typed or scanned card.
	 */
	void myParseJsonCopyID() throws InterruptedException, ExecutionException,
			TimeoutException {
		// Overrides any card typed or scanned earlier with the one currently displayed.
		kvLibrary.put("cardNumber", tvCardNumber.getText().toString());
		kvLibrary.put("circulationMode", 0);
		kvLibrary.put("extraLoan", 0);
		kvLibrary.put("userId", user.getUserID());
		kvLibrary.put("loanPeriod", inventory.getLoanDays());
		kvLibrary.put("readerId", readerid);
		kvLibrary.put("inventoryId", inventory.getInventoryID());
		params = new MyTaskParams(URL, METHOD_NAME2, kvLibrary, getActivity());
		new MyParseJson(getActivity()) {

			@Override
			protected void onPostExecute(JSONObject jsonObject) {

				try {

						if (jsonObject != null) {

							// Both branches show the server's errorMessage, so success and refusal
							// differ only in the text of the toast.
							if (jsonObject.getString("responseCode").equals(
									"OK")) {

								Toast.makeText(getActivity(),
										jsonObject.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
								turnOffDialog();

							} else {
								Toast.makeText(getActivity(),
										jsonObject.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
								turnOffDialog();
							}

						} else {
							Toast.makeText(getActivity(),
									"Thiết bị có vấn đề về kết nối!!!",
									Toast.LENGTH_SHORT).show();
							turnOffDialog();
						}
				} catch (JSONException e) {
					e.printStackTrace();
					showReplyError();
				}
			}

		}.execute(params);

	}

	/**
	 * Starts reloading reader info without waiting for it, then clears flagGetReader. If the tabs
	 * were built before, it also removes them so handleInitTab can build them again. Callers must
	 * follow it with handleInitTab or the tab area stays empty.
	 */
	public static void Refresh() throws InterruptedException,
			ExecutionException, TimeoutException {

		myParseJson();

		flagGetReader = false;

		if (tabHost != null)
			if (firsttime == 1) {
				tabHost.clearAllTabs();
			}

	}

	/**
	 * Called on every tab change: each indicator is set transparent, then the current one is
	 * colored, so exactly one tab stays highlighted.
	 */
	public static void setTabColor(TabHost tabhost) {
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.TRANSPARENT); // unselected
		}
		tabhost.getTabWidget()
				.getChildAt(tabhost.getCurrentTab())
				.setBackgroundColor(Color.parseColor("#1176c2")); // selected
	}

	/**
	 * True once tabs have been built or requested; Refresh and onDetach clear it.
	 */
	public static boolean flagGetReader = false;

	/**
	 * Builds the tabs once the reader lookup started by Refresh has delivered its reply, and only
	 * once a successful reader lookup has set checkReaderNumberFlag. flagGetReader is set right
	 * away, so the button handler will not build the tabs a second time.
	 */
	public void handleInitTab() {

		MyParseJson.postAfterReplies(new Runnable() {
			public void run() {
				if (checkReaderNumberFlag == 1) {
					initTabs(null, readerid);
				}
			}
		});
		if (!flagGetReader) flagGetReader = true;
	}
	/**
	 * Appends "card-name-" to the app-private file, e.g. card 123 and name An add "123-An-". The
	 * values must contain no hyphen, or the pairs read back by ExcuteCardNumberFile shift.
	 */
	public static void SaveCardNumberFile(String mCardNumber, String CardName) {

		try {
			FileOutputStream luuCardNumber = faActivity
					.openFileOutput(
							"luuCardNumber.txt",
							faActivity.MODE_APPEND);
			String Cardnumber = mCardNumber + "-"
					+ CardName + "-";
			luuCardNumber.write(Cardnumber.getBytes());

			luuCardNumber.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns card-name pairs from the history file, or null if the file is missing or cannot be
	 * read.
	 */
	public static ArrayList<String> ExcuteCardNumberFile() {
		ArrayList<String> list = null;

		try {
			FileInputStream inten = faActivity
					.openFileInput("luuCardNumber.txt");
			// For a local file available() gives the whole size, so one read takes the full
			// history.
			int size = inten.available();
			byte[] dem = new byte[size];
			inten.read(dem);
			inten.close();
			String word = new String(dem);
			String[] parts = word.split("-");

			// Example: "1-A-2-B-3-C-" splits into 6 tokens (the trailing empty one is dropped), so
			// i runs 6, 4, 2 and the list is "3-C", "2-B", "1-A".
			int j = parts.length;
			int stt = 0;
			list = new ArrayList<String>();
			// 20 tokens means at most 10 pairs; with 30 tokens i runs 30, 28 … 12, giving tokens
			// 10 to 29.
			int limit = 20;
			// Newest entries first, at most the last "limit" tokens; an odd token left at the start
			// is skipped.
			for (int i = j; i > j - limit && i > 1; i = i-2) {
				list.add(stt, parts[i - 2] + "-" + parts[i - 1]);
				stt++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	private void findID() {
		tvOnLoans = (TextView) llLayout.findViewById(R.id.txtOnLoans);
		tvRoleName = (TextView) llLayout.findViewById(R.id.txtRoleName);
		tvReaderName = (TextView) llLayout.findViewById(R.id.txtReaderName);
		tvTotalCir = (TextView) llLayout.findViewById(R.id.txtTotalCir);
		tvCardNumber = (TextView) llLayout.findViewById(R.id.txtCardNumber);
		tvGroupName = (TextView) llLayout.findViewById(R.id.txtGroupName);
		layoutCardNumber = (LinearLayout) llLayout
				.findViewById(R.id.layoutCardNumber);
		etCopyID = (TextView) llLayout.findViewById(R.id.etCopyID);
		etCardNumber = (TextView) llLayout.findViewById(R.id.etCardNumber);
		imgCardNumber = (ImageView) llLayout.findViewById(R.id.imgCardNumber);
		imgCopyID = (ImageView) llLayout.findViewById(R.id.imgCopyID);
		lbGroupName = (TextView) llLayout.findViewById(R.id.lbGroupName);
		// Created in code, not found in the layout.
		btGetReaderCopyHistory = new Button(getActivity());

		imgMenu = (ImageView) llLayout.findViewById(R.id.imgMenu);
		imgHistory = (ImageView) llLayout.findViewById(R.id.imgHistory);

		tabHost = (TabHost) llLayout.findViewById(android.R.id.tabhost);

		txtUniName = (TextView) llLayout.findViewById(R.id.txtUniName);
		txtUniName.setText(constant.GetUniName(faActivity));

		// TYPE_NULL keeps the soft keyboard from opening on these fields; input comes only from
		// the dialogs opened by their click listeners.
		etCardNumber.setInputType(InputType.TYPE_NULL);
		etCopyID.setInputType(InputType.TYPE_NULL);

	}

	private void BookBarcodeClick() {

		if (!tvCardNumber.getText().toString().isEmpty()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

			final EditText edittext = new EditText(getActivity());

			alert.setTitle("Nhập mã sách");
			alert.setView(edittext);
			edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

			final AlertDialog dialog = alert.create();

			// Xổ bàn phím ra.
			constant.showSoftKeyboard(dialog);
			dialog.show();
			edittext.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// If the event is a key-down event on the "enter" button
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_ENTER)) {

						// On invalid input the key is not consumed and the dialog stays open.
						if (constant.checkEditText(edittext)) {

							kvLibrary
									.put("copyId", edittext.getText().toString()
											.trim());
							try {
								// The copy request goes first, then the reader is reloaded and the
								// tabs rebuilt.
								myParseJsonCopyID();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							} catch (TimeoutException e) {
								e.printStackTrace();
							}

							try {
								ReaderInfo.Refresh();
								handleInitTab();

							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							} catch (TimeoutException e) {
								e.printStackTrace();
							}

							dialog.dismiss();
							return true;
						}
					}
					return false;
				}
			});

		} else {
			Toast.makeText(faActivity, "Chưa thực hiện quét mã thẻ",
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("unchecked")
	private void HistoryImageClick() {

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle("Lịch sử Mã thẻ");

		// The set removes repeated entries but also drops the newest-first order that
		// ExcuteCardNumberFile built.
		HashSet<String> hs = new HashSet<String>();
		cardHistory = ExcuteCardNumberFile();

		// An existing but empty file gives an empty list rather than null, so the dialog then
		// opens with no items.
		if (cardHistory == null) {
			Toast.makeText(getActivity(), "Chưa có Mã thẻ nào!!",
					Toast.LENGTH_SHORT).show();
		} else {
			hs.addAll(cardHistory);
			cardHistory.clear();
			cardHistory.addAll(hs);

			final CharSequence[] CardHistory = cardHistory
					.toArray(new String[cardHistory.size()]);

			alert.setItems(CardHistory, new DialogInterface.OnClickListener() {

				@SuppressWarnings("unused")
				@Override
				public void onClick(DialogInterface dialog, int which) {

					String word = CardHistory[which].toString();
					// Only the card part is kept; the name after the hyphen is ignored.
					String[] parts = word.split("-");
					kvLibrary.put("cardNumber", parts[0]);
					try {
						ReaderInfo.Refresh();
						handleInitTab();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (TimeoutException e) {
						e.printStackTrace();
					}

				}

			});
			AlertDialog al = alert.create();
			al.show();
		}
	}

	private void CardNumberClick() {

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		final EditText edittext = new EditText(getActivity());

		alert.setTitle("Nhập mã thẻ");
		alert.setView(edittext);
		// Only digits are offered for the card number.
		edittext.setInputType(InputType.TYPE_CLASS_NUMBER);

		final AlertDialog dialog = alert.create();

		// Xổ bàn phím ra.
		constant.showSoftKeyboard(dialog);
		dialog.show();
		edittext.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {

					if (constant.checkEditText(edittext)) {
						// The trimmed card replaces the one in the map before the lookup is sent.
						kvLibrary.put("cardNumber", edittext.getText()
								.toString().trim());
						try {

							ReaderInfo.Refresh();
							handleInitTab();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						} catch (TimeoutException e) {
							e.printStackTrace();
						}
						dialog.dismiss();
						return true;
					}
				}
				return false;
			}
		});
	}
	public void ResetTabHost() {
		// Clears the tabs without resetting firsttime or flagGetReader.
		tabHost.clearAllTabs();
	}

	@Override
	public void onDetach() {

		super.onDetach();
		// Resets the static flags so the next instance starts without tabs; kvLibrary, readerid
		// and the text views keep their values.
		flagGetReader = false;
		firsttime = 0;
		flag = 0;
		checkReaderNumberFlag = 0;
	}

	public static void Backpress() {
		// Finishes the activity stored by the last onCreateView.
		faActivity.finish();

	}

}
