/*
 * Collects contact names and phone numbers from the phone's contacts provider and from the SIM
 * card into two static parallel lists and serves them by index; it also checks SIM readiness,
 * opens an SMS composer and copies text to the clipboard. The static application field must be
 * set, through the constructor or getInstance, before any method that uses it. Loading only
 * appends, so the lists grow with every call.
 */
package com.zenranex.comm.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class AddressBookHelper {
	/**
	 * The three index constants follow the column order of PHONES_PROJECTION: name, number,
	 * contact id.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	
	private static final int PHONES_NUMBER_INDEX = 1;
	
	private final int PHONES_CONTACT_ID_INDEX = 2;

	/**
	 * Static, so all instances share them; entry i of the names list belongs with entry i of the
	 * numbers list because both are always added together.
	 */
	private static ArrayList<String> mContactsName = new ArrayList<String>();
	private static ArrayList<String> mContactsNumber = new ArrayList<String>();

	private static final String[] PHONES_PROJECTION = new String[] {
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	
	public static Application application = null;
	public static AddressBookHelper addressBookHelper;
	private TelephonyManager telephonyManager = null;
	
	/**
	 * Lazy singleton: the app argument is used only on the first call, and later calls ignore it.
	 */
	public static AddressBookHelper getInstance(Application app) {
		if (null == addressBookHelper) {
			addressBookHelper = new AddressBookHelper(app);
		}
		
		return addressBookHelper;
	}

	/**
	 * Writes the shared static field, so any newly constructed instance replaces the Application
	 * for all.
	 */
	public AddressBookHelper(Application _application) {
		application = _application;
	}
	
	public AddressBookHelper() {
	}

	/**
	 * Reads the contacts provider first, then the SIM list, appending a name and number pair for
	 * each row and skipping rows with an empty number. Calling it twice adds every contact twice.
	 */
	public void updateAdrBook() {
		Log.d("LJ", "LJ updateAdrBook begin->");
		// 得到手机通讯录联系人信息
		// 得到ContentResolver
		ContentResolver resolver1 = application.getContentResolver();
		if (null == resolver1) {
			Log.d("LJ", "LJ updateAdrBook error resolver1 is null ");
			return;
		}

		// 获取手机联系人

		Cursor phoneCursor = resolver1.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		if (null != phoneCursor) {
			while (phoneCursor.moveToNext()) {
				// 取得电话号码(可能存在多个号码)
				String strPhoneNumber = phoneCursor
						.getString(PHONES_NUMBER_INDEX);
				if (TextUtils.isEmpty(strPhoneNumber)) {
					continue;
				}
				// 取得联系人名字
				String strPhoneFullName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);

				Long PhoneID = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				mContactsName.add(strPhoneFullName);
				mContactsNumber.add(strPhoneNumber);
				Log.d("LJADDBOOK  contactName =", strPhoneFullName);
				Log.d("LJADDBOOK  phoneNumber =", "" + strPhoneNumber);
			}

			phoneCursor.close();
		} else {
			Log.d("LJ", "LJ updateAdrBook error phoneCursor is null ");
		}

		ContentResolver resolver = application.getContentResolver();
		// SIM-stored contacts are read through this provider URI with the same projection.
		Uri uri = Uri.parse("content://icc/adn");

		if (null == resolver) {
			Log.d("LJ", "LJ updateAdrBook error resolver2 is null ");
			return;
		}

		Cursor cursor = null;
		// A failed SIM query is logged and treated as no rows, so contacts already read from the
		// phone are kept.
		try {
			cursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
		} catch (NullPointerException e) {
			Log.d("LJ", "LJ updateAdrBook resolver.query NullPointerException " + e.getMessage());
			cursor = null;
			e.printStackTrace();
		}catch (Exception e) {
			Log.d("LJ", "LJ updateAdrBook resolver.query Exception " + e.getMessage());
			cursor = null;
			e.printStackTrace();
		}

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String phoneNumber = cursor.getString(PHONES_NUMBER_INDEX);
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				String contactName = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
				Log.d("LJ", "LJ updateAdrBook add Name and Phone " + contactName + "->" + phoneNumber);
				mContactsName.add(contactName);
				mContactsNumber.add(phoneNumber);
			}
			cursor.close();
		}

	}

	public int cGetAllContactCount() {
		return mContactsName.size();
	}

	/**
	 * Returns null for an index at or past the end; with 3 contacts, index 2 gives the last name
	 * and index 3 gives null.
	 */
	public String cGetContactNameAtIndex(int nIndex) {

		if (nIndex < mContactsName.size()) {
			return mContactsName.get(nIndex);
		} else {
			return null;
		}

	}

	public String cGetPhoneNumberAtIndex(int nIndex) {
		if (nIndex < mContactsNumber.size()) {
			return mContactsNumber.get(nIndex);
		} else {
			return null;
		}

	}

	/**
	 * The TelephonyManager is fetched once and cached; only SIM_STATE_READY gives true, and any
	 * other state, including ones not listed, leaves false.
	 */
	public boolean cCanSendTextSMS() {
		boolean bCanSend = false;
		if(null == telephonyManager) {
			telephonyManager = (TelephonyManager)application. getSystemService(Context.TELEPHONY_SERVICE);
		}
		
		switch (telephonyManager.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
			bCanSend = false;
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			bCanSend = false;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			bCanSend = false;
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			bCanSend = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			bCanSend = true;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			bCanSend = false;
			break;
		}
		
		return bCanSend;
	}

	/**
	 * Opens a messaging app's compose screen with the number and body filled in, without sending;
	 * FLAG_ACTIVITY_NEW_TASK is required because the start comes from an Application context, not
	 * an Activity.
	 */
	public void cSendSMS(String sMessage, String sPhoneNum) {
		Uri smsToUri = Uri.parse("smsto:" + sPhoneNum);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", sMessage);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);

	}
	
	public void cCopyToPasteBoard(String sMessage){
		// Gets a handle to the clipboard service.
		ClipboardManager clipboard = (ClipboardManager)application.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(sMessage);
	}
	
	/**
	 * Loads only the phone's contacts provider, using the given Application instead of the static
	 * field, and appends to the same shared lists.
	 */
	public void getPhoneContacts(Application application) {
		ContentResolver resolver = application.getContentResolver();
		Cursor phoneCursor = resolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		if (null != phoneCursor) {
			while (phoneCursor.moveToNext()) {
				// 取得电话号码(可能存在多个号码)
				String strPhoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				if (TextUtils.isEmpty(strPhoneNumber))
					continue;
				// 取得联系人名字
				String strPhoneFullName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				Long PhoneID = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				mContactsName.add(strPhoneFullName);
				mContactsNumber.add(strPhoneNumber);
			}

			phoneCursor.close();
		}
	}

}
