/*
 * Keeps one SQLite database behind a counted open() and close() pair, and offers a delete, a read
 * and an insert-or-update for each cached table. Most data methods call open() first when database
 * is null, then run their SQL and close each cursor they get. Reads map every row of the cursor
 * into a bean through a private cursorTo... mapper. Most tables are scoped by a myuserid column
 * that holds the commonUserId value from Common.get. The province, city, area and industry tables
 * use the fixed scope '0' instead. Each upsert queries by a key and rewrites every row with that
 * key if one exists; otherwise it inserts one row.
 */
package com.lannelor.c5hand.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lannelor.c5hand.bean.AppsList;
import com.lannelor.c5hand.bean.AreaList;
import com.lannelor.c5hand.bean.BroadcastList;
import com.lannelor.c5hand.bean.CityList;
import com.lannelor.c5hand.bean.Contact;
import com.lannelor.c5hand.bean.IndustryList;
import com.lannelor.c5hand.bean.LabelsList;
import com.lannelor.c5hand.bean.ModuleList;
import com.lannelor.c5hand.bean.OpenBanner;
import com.lannelor.c5hand.bean.OpenListData;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.bean.ProvinceList;
import com.lannelor.c5hand.bean.PushMessageList;
import com.lannelor.c5hand.bean.QrCodeList;
import com.lannelor.c5hand.bean.RolesList;
import com.lannelor.c5hand.bean.ScanningList;
import com.lannelor.c5hand.bean.TopBanner;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * 包名 com.lannelor.c5hand.db DataHelper.java
 * 
 * 本地数据库各表的读写操作
 */
@SuppressLint("UseValueOf")
public class DataHelper implements Closeable {

	/**
	 * INFO:数据库连接参数
	 */
	private SQLiteDatabase database;
	/**
	 * Source of the database handle. open() and close() set it to null, and open() then builds a
	 * replacement from IndexActivity.myIndexActivity. Later connections may therefore use a
	 * different context from the one passed to the constructor.
	 */
	private SqliteHelper dbHelper;
	/**
	 * Counts open() calls against close() calls. The database is fetched only when the count rises
	 * to 1 and closed only when it falls to 0. Each DataHelper instance starts at 0.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	/**
	 * INFO:构造方法
	 * 
	 * @param context
	 */
	public DataHelper(Context context) {
		// Only builds the helper. No connection exists until open() runs, either when called
		// directly or from the first data method that finds database null.
		dbHelper = new SqliteHelper(context);
	}

	/**
	 * 打开数据库
	 */
	public void open() {
		// With a database already open, the counter is decremented first. Worked case: the counter
		// is 1 and drops to 0, so the database is closed and both handles are set to null. The
		// code below then builds a new helper, and the increment back to 1 reopens it. A second
		// open() therefore leaves the counter at 1 with a fresh connection, not at 2.
		if (database != null && database.isOpen()) {
			if (mOpenCounter.decrementAndGet() == 0) {
				database.close();
				dbHelper = null;
				database = null;
			}
		}
		// Reached with a null helper after the block above or after close() has run. The
		// replacement uses IndexActivity.myIndexActivity, not the context that was given to the
		// constructor.
		if (dbHelper == null) {
			dbHelper = new SqliteHelper(IndexActivity.myIndexActivity);
		}
		try {
			// getReadableDatabase runs only on the 0-to-1 transition. Any exception is logged
			// under tag HDD and not rethrown, and database keeps the value it had before.
			if (mOpenCounter.incrementAndGet() == 1) {
				database = dbHelper.getReadableDatabase();
			}
		} catch (Exception e) {
			Log.e("HDD", "-----------------------------------------------------打开数据库异常");
		}
	}

	/**
	 * 关闭数据库
	 */
	@Override
	public void close() {
		// Does nothing, and leaves the counter unchanged, when either handle is null. An example
		// is a second close() after the count has already reached 0 and both handles were set to
		// null.
		if (dbHelper != null) {
			// dbHelper.close() runs only together with the close that brings the counter to zero.
			// The counter decides when the database and the helper are closed and cleared.
			if (database != null) {
				// Worked case: one open() left the counter at 1. This close drops it to 0, closes
				// both handles and sets them to null. The next data method then sees database null
				// and calls open(), which builds a new helper.
				if (mOpenCounter.decrementAndGet() == 0) {
					database.close();
					dbHelper.close();
					dbHelper = null;
					database = null;
				}
			}
		}
	}

	/**
	 * INFO:删除用户列表
	 */
	public void deleteUserList() {
		// Lazily opens on first use, as most data methods here do. Only the fields are checked,
		// not the counter.
		if (database == null) {
			open();
		}
		// Removes every userimusers row whose myuserid equals the commonUserId value. Cached
		// contacts filed under any other myuserid stay in place.
		database.delete("userimusers", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:获取所有用户列表
	 */
	public ArrayList<Contact> getUserList(String strSearchData,String strpriovice,String strcity,String strindustry) {
		if (database == null) {
			open();
		}
		// Each filter appends a fragment of the form " and column ... ? ", in the same order that
		// its value is added to whereArgs. The first ? always binds the user scope, and each later
		// ? binds its own filter value. Reordering one list without the other would bind values to
		// the wrong columns.
		String strSearchWhere = "";
		ArrayList<String> whereArgs = new ArrayList<String>();
		whereArgs.add(Common.get(IndexActivity.myIndexActivity, "commonUserId"));
		// A null or empty argument adds no filter. Example: strSearchData " li " and strcity "12"
		// give myuserid = ? and username like ? and cityid = ?, with args [userId, "%li%", "12"].
		// A blank-only search string passes this check and trims to "%%", which matches every
		// name.
		if (strSearchData != null && !strSearchData.equals("")) {
			strSearchWhere += " and " + "username" + " like ? ";
			whereArgs.add("%" + strSearchData.trim() + "%");
		}
		// Province, city and industry are exact matches on the trimmed value, unlike the name
		// search, which uses like with wildcards on both sides.
		if (strpriovice != null && !strpriovice.equals("")) {
			strSearchWhere += " and " + "provinceid" + " = ? ";
			whereArgs.add(strpriovice.trim());
		}
		if (strcity != null && !strcity.equals("")) {
			strSearchWhere += " and " + "cityid" + " = ? ";
			whereArgs.add(strcity.trim());
		}
		if (strindustry != null && !strindustry.equals("")) {
			strSearchWhere += " and " + "userindustryid" + " = ? ";
			whereArgs.add(strindustry.trim());
		}
		ArrayList<Contact> contactList = new ArrayList<Contact>();
		// The args list is turned into an array in the order it was built. DISTINCT over all
		// columns collapses only rows that are identical in every column. Rows come back by userid
		// descending.
		Cursor cursor = database.rawQuery(
				"SELECT DISTINCT * FROM userimusers WHERE myuserid = ?  " + strSearchWhere + " order by userid desc",
				whereArgs.toArray(new String[0]));
		if (cursor != null) {
			// An empty result still yields an empty list. moveToFirst fails, isAfterLast is then
			// true, and the loop body never runs.
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				Contact contact = cursorToUser(cursor);
				contactList.add(contact);
				cursor.moveToNext();
			}
			// The cursor is closed after the rows are copied into beans, so the returned list does
			// not depend on it.
			cursor.close(); // 关闭游标
		}
		return contactList;
	}
	
	/**
	 * INFO:获取所有用户列表
	 */
	public ArrayList<Contact> getUserList(String strBlocID) {
		if (database == null) {
			open();
		}
		// Same scoped query as the four-filter overload, but blocId is the only optional filter
		// and rows are sorted by userid ascending. A null or empty strBlocID returns every contact
		// of the current user.
		String strSearchWhere = "";
		ArrayList<String> whereArgs = new ArrayList<String>();
		whereArgs.add(Common.get(IndexActivity.myIndexActivity, "commonUserId"));
		if (strBlocID != null && !strBlocID.equals("")) {
			strSearchWhere += " and " + "blocId" + " = ? ";
			whereArgs.add(strBlocID.trim());
		}
		ArrayList<Contact> contactList = new ArrayList<Contact>();
		// Only myuserid and, when given, blocId restrict the rows. Contacts stored with blocId ""
		// by insertUser match only when that filter is skipped.
		Cursor cursor = database.rawQuery(
				"SELECT DISTINCT * FROM userimusers WHERE myuserid = ?  " + strSearchWhere + " order by userid asc",
				whereArgs.toArray(new String[0]));
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				Contact contact = cursorToUser(cursor);
				contactList.add(contact);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return contactList;
	}

	/**
	 * INFO:获取对应用户内容
	 */
	public Contact getUserItem(String userid) {
		if (database == null) {
			open();
		}
		// Returned with no fields set when no row matches, so callers get an empty Contact rather
		// than null.
		Contact contact = new Contact();
		Cursor cursor = database.rawQuery(
				"SELECT DISTINCT * FROM userimusers WHERE myuserid = ? and userid = ? order by userid desc",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), userid });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				// Each row overwrites contact, so the last row in userid-descending order wins.
				// Every row here shares the requested userid, so this matters only when several
				// differing rows exist for it.
				contact = cursorToUser(cursor);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return contact;
	}

	/**
	 * INFO:根据手机号获取对应用户内容
	 */
	public Contact getUserPhoneItem(String phone) {
		if (database == null) {
			open();
		}
		// Looks up by usermobile within the current user's rows. When several contacts share the
		// number, each row overwrites the one before. The returned contact is the one that sorts
		// last in userid-descending order, meaning the lowest userid.
		Contact contact = new Contact();
		Cursor cursor = database.rawQuery(
				"SELECT DISTINCT * FROM userimusers WHERE myuserid = ? and usermobile = ? order by userid desc",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), phone });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				contact = cursorToUser(cursor);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return contact;
	}

	/**
	 * INFO:根据编号判断好友是否存在
	 */
	public boolean isUserExist(String friend) {
		boolean hasFriendOfDb = false;
		// Calls no open(), so database must already be open, as it is after any other data method
		// has run in this instance.
		Cursor c = database.rawQuery(
				"SELECT DISTINCT * FROM userimusers WHERE userid = ? and myuserid = ?",
				new String[] { friend, Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (c != null) {
			// Existence is decided from getCount alone; no row is read. The cursor is closed
			// whether or not a match was found.
			if (c.getCount() > 0) {
				hasFriendOfDb = true;
			}
		}
		if (c != null) {
			c.close();
		}
		return hasFriendOfDb;
	}

	/**
	 * INFO:将联系人对象转换成ContentValues对象，插入或更新数据库
	 */
	public boolean insertUser(Contact contact) {
		// Starts true and flips to false only when the key lookup returns a row. That flag chooses
		// between update and insert.
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		// Also calls open() for a handle that exists but is no longer open. Whatever path runs,
		// the method returns true, so the result says nothing about whether a row was written.
		if (!database.isOpen()) {
			open();
		}
		// The key is userid plus the commonUserId scope. The update below uses the same pair, so
		// every row with that key is rewritten, not only the first one found.
		Cursor cursor = database.rawQuery(
				"SELECT DISTINCT * FROM userimusers WHERE userid = ? and myuserid = ? order by userid desc",
				new String[] { contact.getContactID(), Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("userid", contact.getContactID());
				values.put("username", contact.getContactName());
				values.put("usergender", contact.getContactGender());
				values.put("useravatar", contact.getContactAvatar());
				values.put("usermobile", contact.getUserMobile());
				values.put("usercompanyid", contact.getUserCompanyID());
				values.put("usercompanyname", contact.getUserCompanyName());
				values.put("userindustryid", contact.getUserIndustryid());
				values.put("userresume", contact.getUserResume());
				values.put("roleid", contact.getRoleId());
				values.put("rolevalue", contact.getRoleValue());
				values.put("userjob", contact.getUserJob());
				values.put("provinceid", contact.getProvinceId());
				values.put("cityid", contact.getCityId());
				values.put("areaid", contact.getAreaId());
				values.put("regionname", contact.getRegionName());
				values.put("interest", contact.getInterest());
				values.put("experience", contact.getExperience());
				values.put("provide", contact.getProvide());
				values.put("demand", contact.getDemand());
				// A null blocId is stored as an empty string, so this path never writes null into
				// that column.
				if (contact.getBlocId() == null || contact.getBlocId().equals("")) {
					values.put("blocId", "");
				} else {
					values.put("blocId", contact.getBlocId());
				}
				// myuserid is rewritten with the current commonUserId value. Common.get is called
				// once for the values and again for the where args, so both use the same key.
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimusers", values, "userid = ? and myuserid = ?",
						new String[] { contact.getContactID(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId") });
				break;
			}
			cursor.close();
		}
		// Builds the same column set as the update branch. A column added to one branch must be
		// added to the other and to cursorToUser, or that field is lost on write or on read.
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("userid", contact.getContactID());
			values.put("username", contact.getContactName());
			values.put("usergender", contact.getContactGender());
			values.put("useravatar", contact.getContactAvatar());
			values.put("usermobile", contact.getUserMobile());
			values.put("usercompanyid", contact.getUserCompanyID());
			values.put("usercompanyname", contact.getUserCompanyName());
			values.put("userindustryid", contact.getUserIndustryid());
			values.put("userresume", contact.getUserResume());
			values.put("roleid", contact.getRoleId());
			values.put("rolevalue", contact.getRoleValue());
			values.put("userjob", contact.getUserJob());
			values.put("provinceid", contact.getProvinceId());
			values.put("cityid", contact.getCityId());
			values.put("areaid", contact.getAreaId());
			values.put("regionname", contact.getRegionName());
			values.put("interest", contact.getInterest());
			values.put("experience", contact.getExperience());
			values.put("provide", contact.getProvide());
			values.put("demand", contact.getDemand());
			if (contact.getBlocId() == null || contact.getBlocId().equals("")) {
				values.put("blocId", "");
			} else {
				values.put("blocId", contact.getBlocId());
			}
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimusers", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private Contact cursorToUser(Cursor cursor) {
		// Reads each column by name. Every name must exist in userimusers, because getColumnIndex
		// returns -1 for a missing column and getString then throws. Column order in the table
		// does not matter here.
		Contact contact = new Contact();
		contact.setContactID(cursor.getString(cursor.getColumnIndex("userid")));
		contact.setContactName(cursor.getString(cursor.getColumnIndex("username")));
		contact.setContactGender(cursor.getString(cursor.getColumnIndex("usergender")));
		contact.setContactAvatar(cursor.getString(cursor.getColumnIndex("useravatar")));
		contact.setUserMobile(cursor.getString(cursor.getColumnIndex("usermobile")));
		contact.setUserCompanyID(cursor.getString(cursor.getColumnIndex("usercompanyid")));
		contact.setUserCompanyName(cursor.getString(cursor.getColumnIndex("usercompanyname")));
		contact.setUserIndustryid(cursor.getString(cursor.getColumnIndex("userindustryid")));
		contact.setUserResume(cursor.getString(cursor.getColumnIndex("userresume")));
		contact.setRoleId(cursor.getString(cursor.getColumnIndex("roleid")));
		contact.setRoleValue(cursor.getString(cursor.getColumnIndex("rolevalue")));
		contact.setUserJob(cursor.getString(cursor.getColumnIndex("userjob")));
		contact.setProvinceId(cursor.getString(cursor.getColumnIndex("provinceid")));
		contact.setCityId(cursor.getString(cursor.getColumnIndex("cityid")));
		contact.setAreaId(cursor.getString(cursor.getColumnIndex("areaid")));
		contact.setRegionName(cursor.getString(cursor.getColumnIndex("regionname")));
		contact.setInterest(cursor.getString(cursor.getColumnIndex("interest")));
		contact.setExperience(cursor.getString(cursor.getColumnIndex("experience")));
		contact.setProvide(cursor.getString(cursor.getColumnIndex("provide")));
		contact.setDemand(cursor.getString(cursor.getColumnIndex("demand")));
		// Rows written by insertUser hold "" rather than null in blocId, so callers see an empty
		// string for contacts saved without one.
		contact.setBlocId(cursor.getString(cursor.getColumnIndex("blocId")));
		return contact;
	}

	/**
	 * INFO:删除省份列表
	 */
	public void deleteProvinceList() {
		if (database == null) {
			open();
		}
		// Province rows are shared, not per user. They are stored under the fixed myuserid '0', so
		// this clears the whole province cache for all users.
		database.delete("userimdataprovince", "myuserid ='0'", null);
	}

	/**
	 * INFO:获取省份列表
	 */
	public ArrayList<ProvinceList> getProvinceList() {
		if (database == null) {
			open();
		}
		ArrayList<ProvinceList> provinceListList = new ArrayList<ProvinceList>();
		// Reads only the '0' scope, highest provinceid first as SQLite orders the stored values.
		Cursor cursor = database.rawQuery("SELECT * FROM userimdataprovince WHERE myuserid = ? order by provinceid desc",
				new String[] { "0" });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				ProvinceList provinceList = cursorToProvinceList(cursor);
				provinceListList.add(provinceList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return provinceListList;
	}

	/**
	 * INFO:插入省份
	 */
	public boolean insertProvinceList(ProvinceList provinceList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Upsert keyed on provinceid within scope '0'. An existing row has its name and scope
		// rewritten; otherwise one row is inserted.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimdataprovince WHERE provinceid = ? and myuserid = ? order by provinceid desc",
				new String[] { provinceList.getProvinceid(), "0" });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("provinceid", provinceList.getProvinceid());
				values.put("provincename", provinceList.getProvincename());
				values.put("myuserid", "0");
				database.update("userimdataprovince", values,
						"provinceid = ? and myuserid = '0'", new String[] { provinceList.getProvinceid() });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("provinceid", provinceList.getProvinceid());
			values.put("provincename", provinceList.getProvincename());
			values.put("myuserid", "0");
			database.insert("userimdataprovince", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private ProvinceList cursorToProvinceList(Cursor cursor) {
		ProvinceList provinceList = new ProvinceList();
		// Maps only provinceid and provincename; any other column of the row is ignored.
		provinceList.setProvinceid(cursor.getString(cursor.getColumnIndex("provinceid")));
		provinceList.setProvincename(cursor.getString(cursor.getColumnIndex("provincename")));
		return provinceList;
	}

	/**
	 * INFO:删除城市列表
	 */
	public void deleteCityList(String provinceid) {
		if (database == null) {
			open();
		}
		// Unlike deleteProvinceList, this clears only the cities of one province, still within the
		// shared '0' scope.
		database.delete("userimdatacity", "myuserid ='0' and provinceid = ?", new String[] { provinceid });
	}

	/**
	 * INFO:获取城市列表
	 */
	public ArrayList<CityList> getCityList(String provinceid) {
		if (database == null) {
			open();
		}
		ArrayList<CityList> cityListList = new ArrayList<CityList>();
		Cursor cursor;
		// A null or empty provinceid falls back to every cached city; otherwise only that
		// province's cities are read. Both queries sort by cityid, highest first.
		if (provinceid != null && provinceid.length() > 0) {
			cursor = database.rawQuery(
					"SELECT * FROM userimdatacity WHERE myuserid = ? and provinceid = ? order by cityid desc",
					new String[] { "0", provinceid });
		} else {
			cursor = database.rawQuery("SELECT * FROM userimdatacity WHERE myuserid = ? order by cityid desc",
					new String[] { "0" });
		}
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				CityList cityList = cursorToCityList(cursor);
				cityListList.add(cityList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return cityListList;
	}

	/**
	 * INFO:插入城市
	 */
	public boolean insertCityList(CityList cityList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Upsert keyed on cityid alone within scope '0'. provinceid is not part of the key, so a
		// bean that moves a city to another province updates the existing row instead of adding
		// one.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimdatacity WHERE cityid = ? and myuserid = ? order by cityid desc",
				new String[] { cityList.getCityid(), "0" });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("cityid", cityList.getCityid());
				values.put("cityname", cityList.getCityname());
				values.put("provinceid", cityList.getProvinceid());
				values.put("myuserid", "0");
				database.update("userimdatacity", values,
						"cityid = ? and myuserid = '0'", new String[] { cityList.getCityid() });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("cityid", cityList.getCityid());
			values.put("cityname", cityList.getCityname());
			values.put("provinceid", cityList.getProvinceid());
			values.put("myuserid", "0");
			database.insert("userimdatacity", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private CityList cursorToCityList(Cursor cursor) {
		CityList cityList = new CityList();
		// Carries provinceid along with the city so callers can regroup cities without another
		// query.
		cityList.setCityid(cursor.getString(cursor.getColumnIndex("cityid")));
		cityList.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));
		cityList.setProvinceid(cursor.getString(cursor.getColumnIndex("provinceid")));
		return cityList;
	}

	/**
	 * INFO:删除区域列表
	 */
	public void deleteAreaList() {
		if (database == null) {
			open();
		}
		// Clears every area in scope '0' at once, with no per-city variant as there is for cities.
		database.delete("userimdataarea", "myuserid ='0'", null);
	}

	/**
	 * INFO:获取区域列表
	 */
	public ArrayList<AreaList> getAreaList(String cityid) {
		if (database == null) {
			open();
		}
		ArrayList<AreaList> areaListList = new ArrayList<AreaList>();
		Cursor cursor;
		// Same fallback as getCityList: a null or empty cityid returns every cached area, highest
		// areaid first.
		if (cityid != null && cityid.length() > 0) {
			cursor = database.rawQuery(
					"SELECT * FROM userimdataarea WHERE myuserid = ? and cityid = ? order by areaid desc",
					new String[] { "0", cityid });
		} else {
			cursor = database.rawQuery("SELECT * FROM userimdataarea WHERE myuserid = ? order by areaid desc",
					new String[] { "0" });
		}
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				AreaList areaList = cursorToAreaList(cursor);
				areaListList.add(areaList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return areaListList;
	}

	/**
	 * INFO:插入区域
	 */
	public boolean insertAreaList(AreaList areaList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on areaid within scope '0'. cityid is rewritten with the rest, so an area can
		// change city without creating a second row.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimdataarea WHERE areaid = ? and myuserid = ? order by areaid desc",
				new String[] { areaList.getAreaid(), "0" });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("areaid", areaList.getAreaid());
				// The column is written as aredname here and read under the same name in
				// cursorToAreaList, so the two must change together.
				values.put("aredname", areaList.getAredname());
				values.put("cityid", areaList.getCityid());
				values.put("myuserid", "0");
				database.update("userimdataarea", values,
						"areaid = ? and myuserid = '0'", new String[] { areaList.getAreaid() });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("areaid", areaList.getAreaid());
			values.put("aredname", areaList.getAredname());
			values.put("cityid", areaList.getCityid());
			values.put("myuserid", "0");
			database.insert("userimdataarea", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private AreaList cursorToAreaList(Cursor cursor) {
		AreaList areaList = new AreaList();
		areaList.setAreaid(cursor.getString(cursor.getColumnIndex("areaid")));
		areaList.setAredname(cursor.getString(cursor.getColumnIndex("aredname")));
		areaList.setCityid(cursor.getString(cursor.getColumnIndex("cityid")));
		return areaList;
	}

	/**
	 * INFO:删除行业列表
	 */
	public void deleteIndustryList() {
		if (database == null) {
			open();
		}
		// Industries share scope '0' like provinces, so this empties the shared industry cache.
		database.delete("userimdataindustry", "myuserid ='0'", null);
	}

	/**
	 * INFO:获取行业列表
	 */
	public ArrayList<IndustryList> getIndustryList() {
		if (database == null) {
			open();
		}
		ArrayList<IndustryList> industryListList = new ArrayList<IndustryList>();
		// Returns the shared industry list, highest dictid first.
		Cursor cursor = database.rawQuery("SELECT * FROM userimdataindustry WHERE myuserid = ? order by dictid desc",
				new String[] { "0" });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				IndustryList industryList = cursorToIndustryList(cursor);
				industryListList.add(industryList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return industryListList;
	}

	/**
	 * INFO:获取对应行业数据
	 */
	public IndustryList getIndustryItem(String dictid) {
		if (database == null) {
			open();
		}
		// Returned empty when dictid is not cached. When several rows exist for one dictid, the
		// last one read replaces the others.
		IndustryList industryList = new IndustryList();
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimdataindustry WHERE myuserid = ? and dictid = ? order by dictid desc",
				new String[] { "0", dictid });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				industryList = cursorToIndustryList(cursor);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return industryList;
	}

	/**
	 * INFO:插入行业
	 */
	public boolean insertIndustryList(IndustryList industryList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on dictid within scope '0'. The labels table also uses a dictid key, but it is a
		// separate table with per-user scope.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimdataindustry WHERE dictid = ? and myuserid = ? order by dictid desc",
				new String[] { industryList.getDictid(), "0" });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("dictid", industryList.getDictid());
				values.put("dictname", industryList.getDictname());
				values.put("myuserid", "0");
				database.update("userimdataindustry", values,
						"dictid = ? and myuserid = '0'", new String[] { industryList.getDictid() });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("dictid", industryList.getDictid());
			values.put("dictname", industryList.getDictname());
			values.put("myuserid", "0");
			database.insert("userimdataindustry", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private IndustryList cursorToIndustryList(Cursor cursor) {
		IndustryList industryList = new IndustryList();
		industryList.setDictid(cursor.getString(cursor.getColumnIndex("dictid")));
		industryList.setDictname(cursor.getString(cursor.getColumnIndex("dictname")));
		return industryList;
	}

	/**
	 * INFO:删除标签列表
	 */
	public void deleteLabelsList() {
		if (database == null) {
			open();
		}
		// Labels, unlike industries, are stored per user. Only rows whose myuserid equals the
		// commonUserId value are deleted.
		database.delete("userimdatalabels", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:获取标签列表
	 */
	public ArrayList<LabelsList> getLabelsList() {
		if (database == null) {
			open();
		}
		ArrayList<LabelsList> labelsListList = new ArrayList<LabelsList>();
		// Returns the current user's labels, highest dictid first.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimdatalabels WHERE myuserid = ? order by dictid desc",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				LabelsList labelsList = cursorToLabelsList(cursor);
				labelsListList.add(labelsList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return labelsListList;
	}

	/**
	 * INFO:插入标签
	 */
	public boolean insertLabelsList(LabelsList labelsList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on dictid plus the commonUserId scope, so two users can cache the same dictid
		// without touching each other's row.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimdatalabels WHERE dictid = ? and myuserid = ? order by dictid desc",
				new String[] { labelsList.getDictid(), Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("dictid", labelsList.getDictid());
				values.put("dictname", labelsList.getDictname());
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimdatalabels", values, "dictid = ? and myuserid = ?",
						new String[] { labelsList.getDictid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId") });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("dictid", labelsList.getDictid());
			values.put("dictname", labelsList.getDictname());
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimdatalabels", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private LabelsList cursorToLabelsList(Cursor cursor) {
		LabelsList labelsList = new LabelsList();
		labelsList.setDictid(cursor.getString(cursor.getColumnIndex("dictid")));
		labelsList.setDictname(cursor.getString(cursor.getColumnIndex("dictname")));
		return labelsList;
	}

	/**
	 * INFO:删除角色列表
	 */
	public void deleteRolesList() {
		if (database == null) {
			open();
		}
		// Roles are per user like labels; rows of other myuserid values stay in place.
		database.delete("userimdataroles", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:获取角色列表
	 */
	public ArrayList<RolesList> getRolesList() {
		if (database == null) {
			open();
		}
		ArrayList<RolesList> rolesListList = new ArrayList<RolesList>();
		// Highest roleid first, current user only.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimdataroles WHERE myuserid = ? order by roleid desc",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				RolesList rolesList = cursorToRolesList(cursor);
				rolesListList.add(rolesList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return rolesListList;
	}

	/**
	 * INFO:插入角色
	 */
	public boolean insertRolesList(RolesList rolesList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on roleid plus the current user. An existing row gets its name rewritten;
		// otherwise one row is inserted.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimdataroles WHERE roleid = ? and myuserid = ? order by roleid desc",
				new String[] { rolesList.getRoleid(), Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("roleid", rolesList.getRoleid());
				values.put("rolename", rolesList.getRolename());
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimdataroles", values, "roleid = ? and myuserid = ?",
						new String[] { rolesList.getRoleid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId") });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("roleid", rolesList.getRoleid());
			values.put("rolename", rolesList.getRolename());
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimdataroles", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private RolesList cursorToRolesList(Cursor cursor) {
		RolesList rolesList = new RolesList();
		rolesList.setRoleid(cursor.getString(cursor.getColumnIndex("roleid")));
		rolesList.setRolename(cursor.getString(cursor.getColumnIndex("rolename")));
		return rolesList;
	}

	/**
	 * INFO:删除首页顶部banner
	 */
	public void deleteTopBanner() {
		if (database == null) {
			open();
		}
		// Deletes the user's banners for every blocid, while getTopBanner reads only one blocid.
		database.delete("userimdatabanner", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:获取首页顶部banner
	 */
	public ArrayList<TopBanner> getTopBanner() {
		if (database == null) {
			open();
		}
		ArrayList<TopBanner> topBannerList = new ArrayList<TopBanner>();
		// Filters on two values: the user scope and the user_defaultProjectData value from
		// Common.get. Banners saved under any other blocid stay hidden until that value changes.
		// Rows are sorted by dindex, highest first.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimdatabanner WHERE myuserid = ? and blocid = ? order by dindex desc",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"),
						Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				TopBanner topBanner = cursorToTopBanner(cursor);
				topBannerList.add(topBanner);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return topBannerList;
	}

	/**
	 * INFO:插入首页顶部banner
	 */
	public boolean insertTopBanner(TopBanner topBanner) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on banid, blocid and user, so one banid can exist once per blocid. The stored
		// blocid comes from the bean, not from user_defaultProjectData.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimdatabanner WHERE banid = ? and blocid = ? and myuserid = ? order by dindex desc",
				new String[] { topBanner.getBanid(), topBanner.getBlocid(),
						Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				// The bean's index goes into column dindex, the sort column that getTopBanner
				// uses.
				values.put("dindex", topBanner.getIndex());
				values.put("banid", topBanner.getBanid());
				values.put("bantitle", topBanner.getBantitle());
				values.put("banpath", topBanner.getBanpath());
				values.put("banurl", topBanner.getBanurl());
				values.put("blocid", topBanner.getBlocid());
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimdatabanner", values, "banid = ? and blocid = ? and myuserid = ?",
						new String[] { topBanner.getBanid(), topBanner.getBlocid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId") });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("dindex", topBanner.getIndex());
			values.put("banid", topBanner.getBanid());
			values.put("bantitle", topBanner.getBantitle());
			values.put("banpath", topBanner.getBanpath());
			values.put("banurl", topBanner.getBanurl());
			values.put("blocid", topBanner.getBlocid());
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimdatabanner", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private TopBanner cursorToTopBanner(Cursor cursor) {
		TopBanner topBanner = new TopBanner();
		// dindex is read back as text; the order it produced was already applied by the query.
		topBanner.setIndex(cursor.getString(cursor.getColumnIndex("dindex")));
		topBanner.setBanid(cursor.getString(cursor.getColumnIndex("banid")));
		topBanner.setBantitle(cursor.getString(cursor.getColumnIndex("bantitle")));
		topBanner.setBanpath(cursor.getString(cursor.getColumnIndex("banpath")));
		topBanner.setBanurl(cursor.getString(cursor.getColumnIndex("banurl")));
		topBanner.setBlocid(cursor.getString(cursor.getColumnIndex("blocid")));
		return topBanner;
	}

	/**
	 * INFO:删除常用应用列表
	 */
	public void deleteAppsList() {
		if (database == null) {
			open();
		}
		// Clears the user's apps across all blocid values at once.
		database.delete("userimappslist", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:获取常用应用列表
	 */
	public ArrayList<AppsList> getAppsList(int pageID) {
		if (database == null) {
			open();
		}
		ArrayList<AppsList> appsListList = new ArrayList<AppsList>();
		// Pages hold 20 rows, and the offset is 20 * pageID. pageID 0 returns rows 1 to 20 and
		// pageID 2 returns rows 41 to 60. Rows are oldest apptime first, for the blocid from
		// user_defaultProjectData.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimappslist WHERE blocid = ? and myuserid = ? order by apptime asc Limit 20 Offset "
						+ 20 * pageID,
				new String[] { Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData"),
						Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				AppsList appList = cursorToAppsList(cursor);
				appsListList.add(appList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return appsListList;
	}

	/**
	 * INFO:插入常用应用
	 */
	public boolean insertAppsList(AppsList appsList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on appurl, blocid and user, so the same appurl may appear once per blocid. apptime
		// is overwritten on update, which can move the entry within getAppsList's ascending order.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimappslist WHERE appurl = ? and myuserid = ? and blocid = ? order by apptime asc",
				new String[] { appsList.getAppurl(), Common.get(IndexActivity.myIndexActivity, "commonUserId"),
						appsList.getBlocid() });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("appname", appsList.getAppname());
				values.put("appurl", appsList.getAppurl());
				values.put("appico", appsList.getAppico());
				values.put("apptime", appsList.getApptime());
				values.put("blocid", appsList.getBlocid());
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimappslist", values, "appurl = ? and myuserid = ? and blocid = ?",
						new String[] { appsList.getAppurl(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId"), appsList.getBlocid() });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("appname", appsList.getAppname());
			values.put("appurl", appsList.getAppurl());
			values.put("appico", appsList.getAppico());
			values.put("apptime", appsList.getApptime());
			values.put("blocid", appsList.getBlocid());
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimappslist", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private AppsList cursorToAppsList(Cursor cursor) {
		AppsList appsList = new AppsList();
		appsList.setAppurl(cursor.getString(cursor.getColumnIndex("appurl")));
		appsList.setAppname(cursor.getString(cursor.getColumnIndex("appname")));
		appsList.setAppico(cursor.getString(cursor.getColumnIndex("appico")));
		appsList.setApptime(cursor.getString(cursor.getColumnIndex("apptime")));
		appsList.setBlocid(cursor.getString(cursor.getColumnIndex("blocid")));
		return appsList;
	}

	/**
	 * INFO:删除消息广播
	 */
	public void deleteBroadCastList() {
		if (database == null) {
			open();
		}
		// Removes every broadcast of the current user; there is no per-message variant for this
		// table.
		database.delete("userimbroadcastlist", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:获取消息广播列表
	 */
	public ArrayList<BroadcastList> getBroadcastList(int pageID) {
		if (database == null) {
			open();
		}
		ArrayList<BroadcastList> broadcastListList = new ArrayList<BroadcastList>();
		// Pages of 20, highest messageid first. pageID 1 skips the first 20 rows and returns the
		// next 20.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimbroadcastlist WHERE myuserid = ? order by messageid desc  Limit 20 Offset "
						+ 20 * pageID,
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				BroadcastList broadcastList = cursorToBroadcastList(cursor);
				broadcastListList.add(broadcastList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return broadcastListList;
	}

	/**
	 * INFO:插入新消息
	 */
	public boolean insertBroadcastList(BroadcastList broadcastList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on messageid plus the user scope. The row found is rewritten with every field of
		// the bean.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimbroadcastlist WHERE messageid = ? and myuserid = ? order by datetime desc",
				new String[] { broadcastList.getMessageid(),
						Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("messageid", broadcastList.getMessageid());
				values.put("typedataid", broadcastList.getTypedataid());
				values.put("typedataname", broadcastList.getTypedataname());
				values.put("content", broadcastList.getContent());
				values.put("datatime", broadcastList.getDatatime());
				values.put("ext", broadcastList.getExt());
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimbroadcastlist", values, "messageid = ? and myuserid = ?",
						new String[] { broadcastList.getMessageid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId") });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("messageid", broadcastList.getMessageid());
			values.put("typedataid", broadcastList.getTypedataid());
			values.put("typedataname", broadcastList.getTypedataname());
			values.put("content", broadcastList.getContent());
			values.put("datatime", broadcastList.getDatatime());
			values.put("ext", broadcastList.getExt());
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimbroadcastlist", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private BroadcastList cursorToBroadcastList(Cursor cursor) {
		BroadcastList broadcastList = new BroadcastList();
		broadcastList.setMessageid(cursor.getString(cursor.getColumnIndex("messageid")));
		broadcastList.setTypedataid(cursor.getString(cursor.getColumnIndex("typedataid")));
		broadcastList.setTypedataname(cursor.getString(cursor.getColumnIndex("typedataname")));
		broadcastList.setContent(cursor.getString(cursor.getColumnIndex("content")));
		broadcastList.setDatatime(cursor.getString(cursor.getColumnIndex("datatime")));
		broadcastList.setExt(cursor.getString(cursor.getColumnIndex("ext")));
		return broadcastList;
	}

	/**
	 * INFO:删除推送消息列表
	 */
	public void deletePushMessageList() {
		if (database == null) {
			open();
		}
		// Clears every push message of the current user, across all category and appcode values.
		database.delete("userimpushmessage", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:删除推送消息列表
	 */
	public void deletePushMessageList(String strMessageid) {
		if (database == null) {
			open();
		}
		// The narrower overload removes only one messageid within the current user's rows.
		database.delete("userimpushmessage",
				"myuserid = ? AND messageid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), strMessageid });
	}

	/**
	 * INFO:获取推送消息列表
	 */
	public ArrayList<PushMessageList> getPushMessageList(String category,String appcode,int pageID) {
		if (database == null) {
			open();
		}
		ArrayList<PushMessageList> pushMessageListList = new ArrayList<PushMessageList>();
		// User, category and appcode must all match. Pages hold 20 rows, newest datatime first,
		// with offset 20 * pageID: pageID 3 starts at row 61.
		Cursor cursor = database.rawQuery(
		"SELECT * FROM userimpushmessage WHERE myuserid = ? AND category = ? AND appcode = ? order by datatime desc  Limit 20 Offset " + 20 * pageID,
		new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), category, appcode });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				PushMessageList pushMessageList = cursorToPushMessage(cursor);
				pushMessageListList.add(pushMessageList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return pushMessageListList;
	}

	/**
	 * INFO:插入推送消息
	 */
	public boolean insertPushMessage(PushMessageList pushMessageList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on messageid and user only. category and appcode are rewritten on update, so a
		// message whose category changes moves between lists instead of being duplicated.
		Cursor cursor = database
				.rawQuery(
						"SELECT * FROM userimpushmessage WHERE messageid = ? and myuserid = ? order by datatime desc",
						new String[] { pushMessageList.getMessageid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("messageid", pushMessageList.getMessageid());
				values.put("typedataid", pushMessageList.getTypedataid());
				values.put("typedataname", pushMessageList.getTypedataname());
				values.put("content", pushMessageList.getContent());
				values.put("category", pushMessageList.getCategory());
				values.put("appcode", pushMessageList.getAppcode());
				values.put("ext", pushMessageList.getExt());
				values.put("datatime", pushMessageList.getDatatime());
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimpushmessage", values, "messageid = ? and myuserid = ?",
						new String[] { pushMessageList.getMessageid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId") });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("messageid", pushMessageList.getMessageid());
			values.put("typedataid", pushMessageList.getTypedataid());
			values.put("typedataname", pushMessageList.getTypedataname());
			values.put("content", pushMessageList.getContent());
			values.put("category", pushMessageList.getCategory());
			values.put("appcode", pushMessageList.getAppcode());
			values.put("ext", pushMessageList.getExt());
			values.put("datatime", pushMessageList.getDatatime());
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimpushmessage", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private PushMessageList cursorToPushMessage(Cursor cursor) {
		PushMessageList pushMessageList = new PushMessageList();
		pushMessageList.setMessageid(cursor.getString(cursor.getColumnIndex("messageid")));
		pushMessageList.setTypedataid(cursor.getString(cursor.getColumnIndex("typedataid")));
		pushMessageList.setTypedataname(cursor.getString(cursor.getColumnIndex("typedataname")));
		pushMessageList.setContent(cursor.getString(cursor.getColumnIndex("content")));
		pushMessageList.setCategory(cursor.getString(cursor.getColumnIndex("category")));
		pushMessageList.setAppcode(cursor.getString(cursor.getColumnIndex("appcode")));
		pushMessageList.setExt(cursor.getString(cursor.getColumnIndex("ext")));
		pushMessageList.setDatatime(cursor.getString(cursor.getColumnIndex("datatime")));
		return pushMessageList;
	}

	/**
	 * INFO:删除Open Banner
	 */
	public void deleteOpenBanner() {
		if (database == null) {
			open();
		}
		// Clears the user's open banners of every appcode and blocid.
		database.delete("userimopenbanner", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:删除Open Banner
	 */
	public void deleteOpenBanner(String appcode,String blocid) {
		if (database == null) {
			open();
		}
		// Deletes the user's banners for one appcode and blocid pair, the same pair that
		// getOpenBannerList reads.
		database.delete("userimopenbanner",
				"myuserid = ? AND appcode = ? AND blocid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), appcode, blocid });
	}
	
	/**
	 * INFO:获取Open Banner列表
	 */
	public ArrayList<OpenBanner> getOpenBannerList(String appcode,String blocid,int pageID) {
		if (database == null) {
			open();
		}
		ArrayList<OpenBanner> openBannerListList = new ArrayList<OpenBanner>();
		// 20 rows per page in ascending banid order, offset 20 * pageID.
		Cursor cursor = database.rawQuery(
		"SELECT * FROM userimopenbanner WHERE myuserid = ? AND appcode = ? AND blocid = ? order by banid asc  Limit 20 Offset " + 20 * pageID,
		new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), appcode, blocid });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				OpenBanner openBannerList = cursorToOpenBanner(cursor);
				openBannerListList.add(openBannerList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return openBannerListList;
	}

	/**
	 * INFO:插入Open Banner
	 */
	public boolean insertOpenBanner(OpenBanner openBannerList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on banid, blocid and user. appcode is not in the key, so the same banid under two
		// appcodes in one blocid shares a single row.
		Cursor cursor = database
				.rawQuery(
						"SELECT * FROM userimopenbanner WHERE banid = ? and myuserid = ? and blocid = ? order by banid asc",
						new String[] { openBannerList.getBanid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId"), openBannerList.getBlocid() });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("banid", openBannerList.getBanid());
				values.put("bantitle", openBannerList.getBantitle());
				values.put("banpath", openBannerList.getBanpath());
				values.put("banurl", openBannerList.getBanurl());
				values.put("appcode", openBannerList.getAppcode());
				values.put("blocid", openBannerList.getBlocid());
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimopenbanner", values, "banid = ? and myuserid = ? and blocid = ?",
						new String[] { openBannerList.getBanid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId"), openBannerList.getBlocid() });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("banid", openBannerList.getBanid());
			values.put("bantitle", openBannerList.getBantitle());
			values.put("banpath", openBannerList.getBanpath());
			values.put("banurl", openBannerList.getBanurl());
			values.put("appcode", openBannerList.getAppcode());
			values.put("blocid", openBannerList.getBlocid());
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimopenbanner", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private OpenBanner cursorToOpenBanner(Cursor cursor) {
		OpenBanner openBanner = new OpenBanner();
		openBanner.setBanid(cursor.getString(cursor.getColumnIndex("banid")));
		openBanner.setBantitle(cursor.getString(cursor.getColumnIndex("bantitle")));
		openBanner.setBanpath(cursor.getString(cursor.getColumnIndex("banpath")));
		openBanner.setBanurl(cursor.getString(cursor.getColumnIndex("banurl")));
		openBanner.setAppcode(cursor.getString(cursor.getColumnIndex("appcode")));
		openBanner.setBlocid(cursor.getString(cursor.getColumnIndex("blocid")));
		return openBanner;
	}
	
	/**
	 * INFO:删除Open Menu
	 */
	public void deleteOpenMenu() {
		if (database == null) {
			open();
		}
		// Clears every menu row of the current user, across appcode and blocid.
		database.delete("userimopenmenu", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:删除Open Menu
	 */
	public void deleteOpenMenu(String appcode,String menuid,String blocid) {
		if (database == null) {
			open();
		}
		// The menuid argument is matched against fatherid. This removes the children of one menu,
		// the same set that getOpenMenuList returns for those arguments.
		database.delete("userimopenmenu", "myuserid = ? AND appcode = ? AND fatherid = ? AND blocid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), appcode, menuid, blocid });
	}
	
	/**
	 * INFO:获取Open Menu列表
	 */
	public ArrayList<OpenMenu> getOpenMenuList(String appcode,String menuid,String blocid) {
		if (database == null) {
			open();
		}
		ArrayList<OpenMenu> openMenuListList = new ArrayList<OpenMenu>();
		// Returns the menus whose fatherid equals menuid, in ascending menuno order, with no
		// paging.
		Cursor cursor = database.rawQuery(
		"SELECT * FROM userimopenmenu WHERE myuserid = ? AND appcode = ? AND fatherid = ? AND blocid = ? order by menuno asc ", 
		new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), appcode,menuid,blocid });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				OpenMenu openMenuList = cursorToOpenMenu(cursor);
				openMenuListList.add(openMenuList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return openMenuListList;
	}

	/**
	 * INFO:插入Open Menu
	 */
	public boolean insertOpenMenu(OpenMenu openMenuList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on menuid, blocid and user. fatherid and appcode are rewritten on update, so a
		// menu given a new parent keeps a single row.
		Cursor cursor = database
				.rawQuery(
						"SELECT * FROM userimopenmenu WHERE menuid = ? and myuserid = ? and blocid = ? order by menuid asc",
						new String[] { openMenuList.getMenuid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId"), openMenuList.getBlocid() });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("menuno", openMenuList.getMenuno());
				values.put("menuid", openMenuList.getMenuid());
				values.put("menuname", openMenuList.getMenuname());
				values.put("menuimg", openMenuList.getMenuimg());
				values.put("menuurl", openMenuList.getMenuurl());
				values.put("ispublic", openMenuList.getIspublic());
				values.put("publiclist", openMenuList.getPubliclist());
				values.put("childcount", openMenuList.getChildcount());
				values.put("fatherid", openMenuList.getFatherid());
				values.put("menutype", openMenuList.getMenutype());
				
				values.put("appcode", openMenuList.getAppcode());
				values.put("blocid", openMenuList.getBlocid());
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimopenmenu", values, "menuid = ? and myuserid = ? and blocid = ?",
						new String[] { openMenuList.getMenuid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId"), openMenuList.getBlocid() });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("menuno", openMenuList.getMenuno());
			values.put("menuid", openMenuList.getMenuid());
			values.put("menuname", openMenuList.getMenuname());
			values.put("menuimg", openMenuList.getMenuimg());
			values.put("menuurl", openMenuList.getMenuurl());
			values.put("ispublic", openMenuList.getIspublic());
			values.put("publiclist", openMenuList.getPubliclist());
			values.put("childcount", openMenuList.getChildcount());
			values.put("fatherid", openMenuList.getFatherid());
			values.put("menutype", openMenuList.getMenutype());
			
			values.put("appcode", openMenuList.getAppcode());
			values.put("blocid", openMenuList.getBlocid());
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimopenmenu", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private OpenMenu cursorToOpenMenu(Cursor cursor) {
		OpenMenu openMenu = new OpenMenu();
		openMenu.setMenuno(cursor.getString(cursor.getColumnIndex("menuno")));
		openMenu.setMenuid(cursor.getString(cursor.getColumnIndex("menuid")));
		openMenu.setMenuname(cursor.getString(cursor.getColumnIndex("menuname")));
		openMenu.setMenuimg(cursor.getString(cursor.getColumnIndex("menuimg")));
		openMenu.setMenuurl(cursor.getString(cursor.getColumnIndex("menuurl")));
		openMenu.setIspublic(cursor.getString(cursor.getColumnIndex("ispublic")));
		openMenu.setPubliclist(cursor.getString(cursor.getColumnIndex("publiclist")));
		openMenu.setChildcount(cursor.getString(cursor.getColumnIndex("childcount")));
		openMenu.setFatherid(cursor.getString(cursor.getColumnIndex("fatherid")));
		openMenu.setMenutype(cursor.getString(cursor.getColumnIndex("menutype")));
		
		openMenu.setAppcode(cursor.getString(cursor.getColumnIndex("appcode")));
		openMenu.setBlocid(cursor.getString(cursor.getColumnIndex("blocid")));
		return openMenu;
	}

	/**
	 * INFO:删除Open ListData
	 */
	public void deleteOpenListData() {
		if (database == null) {
			open();
		}
		// Clears every list-data row of the current user.
		database.delete("userimopenlistdata", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:删除Open ListData
	 */
	public void deleteOpenListData(String appcode,String menuid) {
		if (database == null) {
			open();
		}
		// Removes the list data of one appcode and menuid within the current user's rows.
		database.delete("userimopenlistdata",
				"myuserid = ? AND appcode = ? AND menuid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), appcode, menuid });
	}
	
	/**
	 * INFO:获取OpenListData列表
	 */
	public ArrayList<OpenListData> getOpenListData(String appcode,String menuid,int pageID) {
		if (database == null) {
			open();
		}
		ArrayList<OpenListData> openOpenListData = new ArrayList<OpenListData>();
		// Rows come highest dataid first, scoped by user, appcode and menuid, with the offset
		// computed as 20 * pageID.
		Cursor cursor = database.rawQuery(
		"SELECT * FROM userimopenlistdata WHERE myuserid = ? AND appcode = ? AND menuid = ? order by dataid desc  Limit 200 Offset " + 20 * pageID,
		new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), appcode , menuid});
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				OpenListData openListData = cursorToOpenListData(cursor);
				openOpenListData.add(openListData);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return openOpenListData;
	}

	/**
	 * INFO:插入Open ListData
	 */
	public boolean insertOpenListData(OpenListData openListData) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on menuid, dataid and user. appcode is not in the key and is rewritten with the
		// other fields.
		Cursor cursor = database
				.rawQuery(
						"SELECT * FROM userimopenlistdata WHERE menuid = ? and dataid = ? and myuserid = ? order by dataid asc",
						new String[] { openListData.getMenuid(), openListData.getDataid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("menuid", openListData.getMenuid());
				values.put("dataid", openListData.getDataid());
				values.put("dataid2", openListData.getDataid2());
				values.put("dataname", openListData.getDataname());
				values.put("datadata", openListData.getDatadata());
				values.put("dataurl", openListData.getDataurl());
				values.put("appcode", openListData.getAppcode());
				// The int count is stored as text by concatenating an empty string, so 7 becomes
				// "7". cursorToOpenListData parses it back.
				values.put("datacount", openListData.getCount()+"");
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimopenlistdata", values, "menuid = ? and dataid = ? and myuserid = ?",
						new String[] { openListData.getMenuid(), openListData.getDataid(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId") });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("menuid", openListData.getMenuid());
			values.put("dataid", openListData.getDataid());
			values.put("dataid2", openListData.getDataid2());
			values.put("dataname", openListData.getDataname());
			values.put("datadata", openListData.getDatadata());
			values.put("dataurl", openListData.getDataurl());
			values.put("appcode", openListData.getAppcode());
			values.put("datacount", openListData.getCount()+"");
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimopenlistdata", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private OpenListData cursorToOpenListData(Cursor cursor) {
		OpenListData openListData = new OpenListData();
		openListData.setMenuid(cursor.getString(cursor.getColumnIndex("menuid")));
		openListData.setDataid(cursor.getString(cursor.getColumnIndex("dataid")));
		openListData.setDataid2(cursor.getString(cursor.getColumnIndex("dataid2")));
		openListData.setDataname(cursor.getString(cursor.getColumnIndex("dataname")));
		openListData.setDatadata(cursor.getString(cursor.getColumnIndex("datadata")));
		openListData.setDataurl(cursor.getString(cursor.getColumnIndex("dataurl")));
		openListData.setAppcode(cursor.getString(cursor.getColumnIndex("appcode")));
		
		// datacount is read as text. null or "" gives 0. Any other value is parsed by new Integer,
		// so "7" gives 7, and a non-numeric value throws NumberFormatException.
		String vdatacount = cursor.getString(cursor.getColumnIndex("datacount"));
		if(vdatacount == null || vdatacount.equals("")){
			openListData.setCount(0);
		}else{
			openListData.setCount(new Integer(vdatacount));
		}
		return openListData;
	}

	/**
	 * INFO:删除ScanningListData
	 */
	public void deleteScanningListData() {
		if (database == null) {
			open();
		}
		// Clears the scanned codes of every type and carnum for the current user.
		database.delete("userimscanninglistdata", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:删除ScanningListData
	 */
	public void deleteScanningListData(String type,String carnum) {
		if (database == null) {
			open();
		}
		// Clears one type and carnum group for the current user.
		database.delete("userimscanninglistdata",
				"myuserid = ? AND type = ? AND carnum = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), type, carnum });
	}
	
	/**
	 * INFO:删除ScanningListData
	 */
	public void deleteScanningListData(String type,String carnum,String code) {
		if (database == null) {
			open();
		}
		// Removes only the rows of a single code within one type and carnum group.
		database.delete("userimscanninglistdata",
				"myuserid = ? AND type = ? AND carnum = ? AND code = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), type, carnum, code });
	}
	
	/**
	 * INFO:获取ScanningListData条数
	 */
	public int getScanningListCount(String type,String carnum) {
		if (database == null) {
			open();
		}
		// Counts by stepping through every row rather than using getCount or COUNT(*). The result
		// is the number of rows for the user, type and carnum, or 0 when there are none.
		int intScanningCount = 0;
		Cursor cursor = database.rawQuery(
		"SELECT * FROM userimscanninglistdata WHERE myuserid = ? AND type = ? AND carnum = ?", 
		new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), type,carnum });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				intScanningCount++;
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return intScanningCount;
	}

	/**
	 * INFO:获取ScanningListData列表
	 */
	public ArrayList<ScanningList> getScanningListData(String type,String carnum,int pageID) {
		if (database == null) {
			open();
		}
		ArrayList<ScanningList> openScanningListData = new ArrayList<ScanningList>();
		// Rows come highest code first for the user, type and carnum. The offset is 20 * pageID,
		// so pageID 0 starts at the first row.
		Cursor cursor = database.rawQuery(
		"SELECT * FROM userimscanninglistdata WHERE myuserid = ? AND type = ? AND carnum = ? order by code desc  Limit 20000 Offset " + 20 * pageID,
		new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), type,carnum });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				ScanningList scanningListData = cursorToScanningListData(cursor);
				openScanningListData.add(scanningListData);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return openScanningListData;
	}

	/**
	 * INFO:插入ScanningListData
	 */
	public boolean insertScanningListData(ScanningList scanningListData) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// The whole key is type, carnum, code and user, and the update writes those same four
		// values back. An existing row is left as it was, so the net effect is to insert only
		// codes not yet stored.
		Cursor cursor = database
				.rawQuery(
						"SELECT * FROM userimscanninglistdata WHERE type = ? and myuserid = ? and carnum = ? and code = ? order by code asc",
						new String[] { scanningListData.getType(), Common.get(IndexActivity.myIndexActivity, "commonUserId"),
								scanningListData.getCarnum(), scanningListData.getCode() });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("type", scanningListData.getType());
				values.put("code", scanningListData.getCode());
				values.put("carnum", scanningListData.getCarnum());
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimscanninglistdata", values,
						"type = ? and myuserid = ? and carnum = ? and code = ?",
						new String[] { scanningListData.getType(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId"),
								scanningListData.getCarnum(), scanningListData.getCode() });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("type", scanningListData.getType());
			values.put("code", scanningListData.getCode());
			values.put("carnum", scanningListData.getCarnum());
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimscanninglistdata", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private ScanningList cursorToScanningListData(Cursor cursor) {
		ScanningList scanningListData = new ScanningList();
		// Maps the three stored fields; the user scope is not copied into the bean.
		scanningListData.setCode(cursor.getString(cursor.getColumnIndex("code")));
		scanningListData.setType(cursor.getString(cursor.getColumnIndex("type")));
		scanningListData.setCarnum(cursor.getString(cursor.getColumnIndex("carnum")));
		return scanningListData;
	}

	/**
	 * INFO:删除OpenSign
	 */
	public void deleteOpenSign() {
		if (database == null) {
			open();
		}
		// Clears every sign record of the current user.
		database.delete("userimopensign", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:删除OpenSign
	 */
	public void deleteOpenSign(String time) {
		if (database == null) {
			open();
		}
		// time acts as the row key for this table, as the lookup in insertOpenSignData also shows.
		database.delete("userimopensign", "myuserid = ? AND time = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), time });
	}
	
	/**
	 * INFO:获取OpenSign列表
	 */
	public ArrayList<QrCodeList> getOpenSign() {
		if (database == null) {
			open();
		}
		ArrayList<QrCodeList> qrCodeList = new ArrayList<QrCodeList>();
		// Newest time first for the current user, with no paging.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM userimopensign WHERE myuserid = ?  order by time desc",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				QrCodeList qrCodeListItem = cursorToQrCodeList(cursor);
				qrCodeList.add(qrCodeListItem);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return qrCodeList;
	}

	/**
	 * INFO:插入OpenSign
	 */
	public boolean insertOpenSignData(QrCodeList qrCodeList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on time and user only. A second record with the same time overwrites the first
		// one's fields rather than adding a row.
		Cursor cursor = database.rawQuery("SELECT * FROM userimopensign WHERE time = ? and myuserid = ?",
				new String[] { qrCodeList.getTime(), Common.get(IndexActivity.myIndexActivity, "commonUserId") });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("qrcode", qrCodeList.getQrcode());
				values.put("latitude", qrCodeList.getLatitude());
				values.put("longitude", qrCodeList.getLongitude());
				values.put("address", qrCodeList.getAddress());
				values.put("data", qrCodeList.getData());
				values.put("data1", qrCodeList.getData1());
				values.put("data2", qrCodeList.getData2());
				values.put("data3", qrCodeList.getData3());
				values.put("data4", qrCodeList.getData4());
				values.put("data5", qrCodeList.getData5());
				values.put("type", qrCodeList.getType());
				values.put("time", qrCodeList.getTime());
				values.put("projectid", qrCodeList.getProjectid());
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimopensign", values, "time = ? and myuserid = ?",
						new String[] { qrCodeList.getTime(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId") });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("qrcode", qrCodeList.getQrcode());
			values.put("latitude", qrCodeList.getLatitude());
			values.put("longitude", qrCodeList.getLongitude());
			values.put("address", qrCodeList.getAddress());
			values.put("data", qrCodeList.getData());
			values.put("data1", qrCodeList.getData1());
			values.put("data2", qrCodeList.getData2());
			values.put("data3", qrCodeList.getData3());
			values.put("data4", qrCodeList.getData4());
			values.put("data5", qrCodeList.getData5());
			values.put("type", qrCodeList.getType());
			values.put("time", qrCodeList.getTime());
			values.put("projectid", qrCodeList.getProjectid());
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimopensign", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private QrCodeList cursorToQrCodeList(Cursor cursor) {
		// Each value is fetched by column name, so the order of these setters does not need to
		// match the write order.
		QrCodeList qrCodeList = new QrCodeList();
		qrCodeList.setQrcode(cursor.getString(cursor.getColumnIndex("qrcode")));
		qrCodeList.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
		qrCodeList.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
		qrCodeList.setData(cursor.getString(cursor.getColumnIndex("data")));
		qrCodeList.setAddress(cursor.getString(cursor.getColumnIndex("address")));
		qrCodeList.setData1(cursor.getString(cursor.getColumnIndex("data1")));
		qrCodeList.setData2(cursor.getString(cursor.getColumnIndex("data2")));
		qrCodeList.setData3(cursor.getString(cursor.getColumnIndex("data3")));
		qrCodeList.setData4(cursor.getString(cursor.getColumnIndex("data4")));
		qrCodeList.setData5(cursor.getString(cursor.getColumnIndex("data5")));
		qrCodeList.setType(cursor.getString(cursor.getColumnIndex("type")));
		qrCodeList.setTime(cursor.getString(cursor.getColumnIndex("time")));
		qrCodeList.setProjectid(cursor.getString(cursor.getColumnIndex("projectid")));
		return qrCodeList;
	}

	/**
	 * INFO:删除ModuleList
	 */
	public void deleteModuleList() {
		if (database == null) {
			open();
		}
		// Clears every module of the current user, whatever its moduletype.
		database.delete("userimmodulelist", "myuserid = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId") });
	}

	/**
	 * INFO:删除ModuleList
	 */
	public void deleteModuleList(String strType) {
		if (database == null) {
			open();
		}
		// Clears only the current user's modules of one moduletype.
		database.delete("userimmodulelist",
				"myuserid = ? AND moduletype = ?",
				new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), strType });
	}
	
	/**
	 * INFO:获取ModuleList列表
	 */
	public ArrayList<ModuleList> getModuleList(String strType,int pageID) {
		if (database == null) {
			open();
		}
		ArrayList<ModuleList> moduleListList = new ArrayList<ModuleList>();
		// 20 rows per page, oldest moduletime first, offset 20 * pageID.
		Cursor cursor = database.rawQuery(
		"SELECT * FROM userimmodulelist WHERE myuserid = ? AND moduletype = ? order by moduletime asc Limit 20 Offset " + 20 * pageID,
		new String[] { Common.get(IndexActivity.myIndexActivity, "commonUserId"), strType });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				ModuleList moduleList = cursorToModuleList(cursor);
				moduleListList.add(moduleList);
				cursor.moveToNext();
			}
			cursor.close(); // 关闭游标
		}
		return moduleListList;
	}

	/**
	 * INFO:插入ModuleList
	 */
	public boolean insertModuleList(ModuleList moduleList) {
		boolean isinsert = true;
		if (database == null) {
			open();
		}
		if (!database.isOpen()) {
			open();
		}
		// Keyed on modulename, moduletype and user. modulecode is not in the key, so a renamed
		// module gets a new row, while a changed code updates the existing one.
		Cursor cursor = database.rawQuery("SELECT * FROM userimmodulelist WHERE modulename = ? and myuserid = ? AND moduletype = ? order by moduletime asc",
		new String[] { moduleList.getModulename(), Common.get(IndexActivity.myIndexActivity, "commonUserId"), moduleList.getModuletype() });
		if (cursor != null) {
			cursor.moveToFirst();
			// 循环游标，如果不是最后一个元素
			while (!cursor.isAfterLast()) {
				isinsert = false;
				ContentValues values = new ContentValues();
				values.put("modulename", moduleList.getModulename());
				values.put("modulecode", moduleList.getModulecode());
				values.put("modulename2", moduleList.getModulename2());
				values.put("modulecode2", moduleList.getModulecode2());
				values.put("moduleico", moduleList.getModuleico());
				values.put("moduletime", moduleList.getModuletime());
				values.put("moduletype", moduleList.getModuletype());
				values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				database.update("userimmodulelist", values,
						"modulename = ? and myuserid = ? AND moduletype = ?",
						new String[] { moduleList.getModulename(),
								Common.get(IndexActivity.myIndexActivity, "commonUserId"), moduleList.getModuletype() });
				break;
			}
			cursor.close();
		}
		if (isinsert) {
			ContentValues values = new ContentValues();
			values.put("modulename", moduleList.getModulename());
			values.put("modulecode", moduleList.getModulecode());
			values.put("modulename2", moduleList.getModulename2());
			values.put("modulecode2", moduleList.getModulecode2());
			values.put("moduleico", moduleList.getModuleico());
			values.put("moduletime", moduleList.getModuletime());
			values.put("moduletype", moduleList.getModuletype());
			values.put("myuserid", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			database.insert("userimmodulelist", null, values);
		}
		return true;
	}

	/**
	 * INFO:将游标中的数据转换对象
	 * 
	 * @param cursor
	 *            INFO:游标
	 * @return INFO:返回数据对象
	 */
	private ModuleList cursorToModuleList(Cursor cursor) {
		ModuleList moduleList = new ModuleList();
		// Maps every module column except myuserid, which only scopes the queries.
		moduleList.setModulecode(cursor.getString(cursor.getColumnIndex("modulecode")));
		moduleList.setModulename(cursor.getString(cursor.getColumnIndex("modulename")));
		moduleList.setModulecode2(cursor.getString(cursor.getColumnIndex("modulecode2")));
		moduleList.setModulename2(cursor.getString(cursor.getColumnIndex("modulename2")));
		moduleList.setModuleico(cursor.getString(cursor.getColumnIndex("moduleico")));
		moduleList.setModuletime(cursor.getString(cursor.getColumnIndex("moduletime")));
		moduleList.setModuletype(cursor.getString(cursor.getColumnIndex("moduletype")));
		return moduleList;
	}
}
