/*
 * Reads contacts from the Android contacts provider in two ways. getContectList queries every
 * phone row at once. getContact opens the system contact picker, and getNameAndPhone then turns
 * the Intent that the picker returns into a name and a cleaned list of numbers. Both give results
 * as MbsContactData, whose projection and column indexes drive the bulk query.
 */
package com.symetor.common.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.symetor.common.log.MbsLogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: MbsReadContacts
 * Description: 用来读取通讯录的通讯录数据
 */
public class MbsReadContacts {
	private static final String tag = "MbsReadContacts";

	/**
	 * Each phone row becomes its own contact holding one number, so a person with two numbers
	 * appears twice, and the column indexes come from MbsContactData.PHONES_PROJECTION.
	 */
	public static List<MbsContactData> getContectList(Context context) {
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				MbsContactData.PHONES_PROJECTION, null, null, null);
		if(cursor == null)
		{
			MbsLogManager.logW(tag + " 获取通讯录结果为null");
			// A null cursor gives null, while a provider with no phone rows gives an empty list,
			// so callers must handle both.
			return null;
		}
		List<MbsContactData> linkMans = new ArrayList<MbsContactData>();
		while(cursor.moveToNext())
		{
			//得到手机号码
		    String phoneNumber = cursor.getString(MbsContactData.PHONE_NAME);
	        //得到联系人名称
		    String contactName = cursor.getString(MbsContactData.DISPLAY_NAME_INDEX);
		    
		    List<String> phones = new ArrayList<String>();
		    phones.add(phoneNumber);
		    MbsContactData contact = new MbsContactData(contactName, phones);
            linkMans.add(contact);
		}
		cursor.close();
		return linkMans;
	}
	
	/**
	 * 
	 * 加载联系人显示界面
	 * @param activity       当前Activity
	 * @param requestCode    请求码
	 */
	public static void getContact(Activity activity, int requestCode) {
		// The picked contact comes back through the activity's onActivityResult with this
		// requestCode, and that result Intent is what getNameAndPhone expects.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 
	 * 解析被选中的联系人信息，获取姓名与手机号
	 * @param activity  当前Activity
	 * @param data  通讯录中选中的联系人信息
	 */
	public static MbsContactData getNameAndPhone(Activity activity, Intent data) {
		try{
			if(data == null)
				return null;
			Uri uri = data.getData(); //联系人信息uri
			ContentResolver resolver = activity.getContentResolver();
			// managedQuery ties the cursor to the activity, so this method closes only the phone
			// cursor it opens itself.
			Cursor cursor = activity.managedQuery(uri, null, null, null, null);//游标
			if(!cursor.moveToFirst()) // 如果游标为空不操作任何内容 
				return null;
			//获取联系人姓名
			int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			String contactName = cursor.getString(columnIndex);  //联系人姓名
			//根据_ID从电话号码表中得到，当前联系人的电话号码  
			int columnIndexId = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactid = cursor.getString(columnIndexId);  //联系人ID
			// Every phone row whose CONTACT_ID equals the picked contact's _ID is returned, giving
			// all of that contact's numbers.
			Cursor phone = resolver.query(
				  ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
		          null, 
		          ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", 
		          new String[] {String.valueOf(contactid)}, 
		          null);
			//循环得到联系人手机号码
			List<String> contactMobile = new ArrayList<String>();
			try {
				while (phone.moveToNext()) {
					String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					if(strPhoneNumber!=null){
						// Dashes and spaces are removed, and if "+86" appears the first three
						// characters are cut, so "+86 138-0000" becomes "+861380000" and then
						// "1380000".
						strPhoneNumber  = strPhoneNumber.replace("-", "");
						strPhoneNumber  = strPhoneNumber.replace(" ", "");
						if(strPhoneNumber.contains("+86"))
							strPhoneNumber = strPhoneNumber.substring(3, strPhoneNumber.length());
					}
					// A null number is still added as a null entry.
					contactMobile.add(strPhoneNumber);
			    }
			} finally {
				if(phone != null)
					phone.close();
			}
			return new MbsContactData(contactName,contactMobile);
		}catch (Exception e){
			MbsLogManager.logW(tag + " 解析联系人信息失败: " + e);
			return null;
		}
	}
	
	public static final class MbsContactData{
		/**
		 * The order here must match DISPLAY_NAME_INDEX 0 and PHONE_NAME 1, which getContectList
		 * uses as column positions.
		 */
		static final String [] PHONES_PROJECTION = new String [] {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER
		};
		static final int DISPLAY_NAME_INDEX = 0;
		static final int PHONE_NAME=1;

		public final String name;
		public final List<String> phoneNo;

		public MbsContactData(String name, List<String> phoneNo) {
			this.name = name;
			this.phoneNo = phoneNo;
		}

		@Override
		public String toString() {
			return "Contact:  [name=" + name + ", phoneNo=" + phoneNo + "]";
		}
	}
}
