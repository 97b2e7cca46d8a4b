/*
 * Keeps a local SQLite table of received charge offers and moves each row through a click, install
 * and completion state sequence to work out the points owed. Received lists enter through
 * ChargeInsertItems, which opens a writable instance and calls insertItems. ChargeClicked marks a
 * row clicked. ChargeCheckInstalled then turns clicked rows whose package is now installed into
 * checked rows and sums their points, and ChargeCheckCompleted does the same from checked to
 * complete. Each static entry point opens its own instance and closes it in finally, and the
 * static msTestMode and msPlatform choose which database file is opened.
 */
package com.ixvotec.door;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ChargeDatabase {
	// -------------------------------------
	// DB
	private static final int DATABASE_VERSION = 1;
	// table
	private static final String TABLE_NAME = "t_charge";
	// columns
	public static final String _COL_ID = "_id";
	public static final String _COL_PLATFORM = "f_platform";
	public static final String _COL_AGELIMIT = "f_agelimit";
	public static final String _COL_ENABLE = "f_enable";
	public static final String _COL_ADSKIND = "f_adskind";
	public static final String _COL_COMMAND = "f_command";
	public static final String _COL_TITLE = "f_title";
	public static final String _COL_INFO = "f_info";
	public static final String _COL_POINT = "f_point";
	public static final String _COL_PACKAGE = "f_package";
	public static final String _COL_IMAGEFILE = "f_imagefile";
	public static final String _COL_STATE = "f_state";

	/**
	 * Row states in the order a row moves through them: NONE on insert, CLICKED via ChargeClicked,
	 * CHECKED via ChargeCheckInstalled and COMPLETE via ChargeCheckCompleted. Only NONE rows are
	 * deleted and refreshed by insertItems.
	 */
	public static final int	STATE_NONE = 0;
	public static final int	STATE_CLICKED = 1;
	public static final int	STATE_CHECKED = 2;
	public static final int	STATE_COMPLETE = 3;
	// already installed when the item was received
	public static final int	STATE_PREINSTALL = 4;

	// index
	private static final String ORDER_BY = _COL_STATE +", "+ _COL_POINT +" DESC , "+_COL_ID;
	private static final String DATABASE_NAME = "_mb_cga.dat";
	private static final String DATABASE_NAME_TEST = "_mb_cga_t.dat";

	/**
	 * Both are read by DatabaseHelper when an instance is constructed, so they must be set before
	 * a ChargeDatabase is created. Changing them later sends later instances to a different file.
	 */
	public static boolean msTestMode = false;
	public static int msPlatform = 0;
	//---------------------------------------
	private static final String[] CHARGE_COLUMNS = new String[] {
		_COL_ID,
			_COL_PLATFORM, _COL_AGELIMIT, _COL_ENABLE, _COL_ADSKIND, _COL_COMMAND, _COL_TITLE,
			_COL_INFO, _COL_POINT, _COL_PACKAGE, _COL_IMAGEFILE, _COL_STATE

	};

	//---------------------------------------
	private static final String TAG = "MobirixChargeDatabase";

	//---- DatabaseHelper
	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// The file name is the base name with the platform number appended. For example,
			// platform 2 outside test mode opens _mb_cga.dat2, so each platform and test mode keep
			// separate tables.
			super(
					context, 
					(msTestMode)? DATABASE_NAME_TEST + msPlatform: DATABASE_NAME + msPlatform, 
							null, 
							DATABASE_VERSION);
		}

		@Override
			public void onCreate(SQLiteDatabase db) {
				createChargeTable(db);
			}

		@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Because the helper always asks for DATABASE_VERSION, the newVersion seen here is
				// 1 and the table is left as it is. Only another version number would drop the
				// table, losing every stored state, and rebuild it.
				switch (newVersion) {
					case DATABASE_VERSION:
						break;
					default:
						Log.w(TAG, "Database upgrade from old: " + oldVersion + " to: " + newVersion );
						db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
						createChargeTable(db);
						break;
				}
			}

		private void createChargeTable(SQLiteDatabase db) {
			// The state column defaults to 0 (STATE_NONE), which rows inserted without an explicit
			// state receive. _id holds the offer ID from the received item, so replace keys on it.
			String sql = "CREATE TABLE " + TABLE_NAME + "("
				+ _COL_ID + " INTEGER PRIMARY KEY, "

				+ _COL_PLATFORM + " INTEGER, "
				+ _COL_AGELIMIT + " INTEGER, "
				+ _COL_ENABLE + " INTEGER, "	// 有効ステータス
				+ _COL_ADSKIND + " INTEGER, "	// Ads種類
				+ _COL_COMMAND + " TEXT, "	// 各種コマンド文字列
				+ _COL_TITLE + " TEXT, "	// 広告ヘッドライン
				+ _COL_INFO + " TEXT, "	// 広告説明文
				+ _COL_POINT + " INTEGER, "	// pts
				+ _COL_PACKAGE + " TEXT, "	// iconなどとパッケージ名
				+ _COL_IMAGEFILE + " TEXT, "	// iconファイル名
				+ _COL_STATE + " INTEGER DEFAULT 0 "
				+ ")"
				;
			db.execSQL(sql);
		}
	}

	private DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mDb;

	//----------------------------------------------------

	public ChargeDatabase(Context context, boolean readfile) {
		mDatabaseHelper = new DatabaseHelper(context);
		// The update methods need the writable form, so every static entry point here passes
		// false.
		if (readfile) mDb = mDatabaseHelper.getReadableDatabase();
		else mDb = mDatabaseHelper.getWritableDatabase();
	}

	//---- upload insert update delete 
	/**
	 * 一覧リストを取得
	 * @return
	 */
	public Cursor queryAllChargeItems() {
		// Rows come back sorted by state ascending, then points descending, then ID. For example,
		// a NONE row of 50 points comes before a NONE row of 10, and both come before any CLICKED
		// row. The caller must close the cursor.
		return mDb.query(TABLE_NAME, CHARGE_COLUMNS, null, null, null, null, ORDER_BY);
	}

	/**
	 * 指定IDのデータ取得
	 * @param idx
	 * @return
	 */
	public boolean queryHasItem(long idx) {
		Cursor cursor = null;
		try {
			// Any exception is swallowed, and the method then returns false, the same answer as
			// for an unknown ID.
			cursor = mDb.query(TABLE_NAME, CHARGE_COLUMNS, _COL_ID + " = " + idx, null, null, null, ORDER_BY);
			if (cursor.moveToNext()) {
				return true;
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 一覧リストをつくる
	 * @param context
	 * @param items
	 */
	 private void insertItems(Context context,WSMobirixDoor.MX_CHARGE[] items) {
		if(items==null)return;
		try {
			// Untouched rows (state 0) are cleared first, so offers no longer in the received list
			// disappear. Rows in any later state survive, and since queryHasItem then finds them,
			// they are never overwritten.
			mDb.delete(TABLE_NAME, _COL_STATE + " = 0", null);
			for(WSMobirixDoor.MX_CHARGE charge:items) {
				// Only ADSKIND_ITEM items are stored; rows already present keep their state.
				if (charge.ADSKIND == WSMobirixDoor.ADSKIND_ITEM && !queryHasItem(charge.ID)) {
					ContentValues values = new ContentValues();
					values.put(_COL_ID,charge.ID);
					values.put(_COL_PLATFORM,charge.PLATFORM);
					values.put(_COL_AGELIMIT,charge.AGELIMIT);
					values.put(_COL_ENABLE,charge.ENABLE);
					values.put(_COL_ADSKIND,charge.ADSKIND);
					values.put(_COL_COMMAND,charge.COMMAND);
					values.put(_COL_TITLE,charge.TITLE);
					values.put(_COL_INFO,charge.INFO);
					values.put(_COL_POINT, charge.POINT);
					
					values.put(_COL_PACKAGE,charge.PACKAGE);
					values.put(_COL_IMAGEFILE,charge.IMAGEFILE);
					// An offer whose package is already installed when it is received is stored as
					// PREINSTALL. It therefore never reaches CLICKED and is never counted by the
					// check methods. Otherwise the column default of 0 applies.
					if(ChargeIsInstalled(context,charge.PACKAGE))
						values.put(_COL_STATE, STATE_PREINSTALL);
					mDb.replace(TABLE_NAME, null, values);
				}
				// This runs for every received item, including kinds that are not stored and items
				// already present.
				WSMobirixDoor.ChargeGetImage(charge.ID,charge.IMAGEFILE);
			}
		} catch (Exception e) {
			// Any failure ends the loop early, and rows already written stay in place.
			e.printStackTrace();
		}
	}

////////
	/**
	 * 状態の更新
	 */
	private void updateClicked(int id) {
		// The update methods set the state by ID without looking at the current state, and an
		// unknown ID changes no row.
		ContentValues values = new ContentValues();
		values.put(_COL_STATE,STATE_CLICKED);
		mDb.update(TABLE_NAME, values,_COL_ID + " = " + id, null);
	}
	
	private void updateComplete(int id) {
		ContentValues values = new ContentValues();
		values.put(_COL_STATE,STATE_COMPLETE);
		mDb.update(TABLE_NAME, values,_COL_ID + " = " + id, null);
	}
	
	private void updateInstalled(int id) {
		ContentValues values = new ContentValues();
		values.put(_COL_STATE,STATE_CHECKED);
		mDb.update(TABLE_NAME, values,_COL_ID + " = " + id, null);
	}

	public void close() {
		mDatabaseHelper.close();
	}
	public static boolean	ChargeIsInstalled(Context context,String packagename){
		try{//パッケージ名
			// getApplicationInfo throws NameNotFoundException for a package that is not installed,
			// and the catch turns that into false.
			ApplicationInfo packAppInfo = context.getPackageManager().getApplicationInfo(packagename, 0);
			if(packAppInfo != null){
				//アプリが存在する
				return true;
			}else{
				return false;
			}
		}catch(Exception e) {
			//パッケージマネージャーが取得できなかったとき
			return false;
		}
	}
/////////////////////////////////////
	/*
	 * クリック済みでインストールされた項目のポイントを集計
	 */
	public static int 
	ChargeCheckInstalled(Context context){
		// Only CLICKED rows whose package is now installed count. Each one adds its points, is
		// moved to CHECKED so that a later call does not count it again, and has its ID reported
		// on a new thread. For example, two clicked rows of 30 and 20 points, with only the first
		// installed, return 30.
		int charge =0;
		ChargeDatabase dbChargeDatabase=null;
		Cursor item=null;
		try{
			dbChargeDatabase = new ChargeDatabase(context,false);
			item = dbChargeDatabase.queryAllChargeItems();
			int pcol_package = item.getColumnIndex(ChargeDatabase._COL_PACKAGE);
			int pcol_point = item.getColumnIndex(ChargeDatabase._COL_POINT);
			int pcol_state = item.getColumnIndex(ChargeDatabase._COL_STATE);
			int pcol_id = item.getColumnIndex(ChargeDatabase._COL_ID);
			for(;item.moveToNext();){
				if (item.getInt(pcol_state)==ChargeDatabase.STATE_CLICKED) {
					if (ChargeIsInstalled(context, item.getString(pcol_package))) {
						charge+=item.getInt(pcol_point);
						// The ID is copied into a final local so the background thread still has
						// it after the cursor moves on.
						final int id=item.getInt(pcol_id);
						dbChargeDatabase.updateInstalled(id);
						new Thread(new Runnable(){
							@Override
							public void run() {
								WSMobirixDoor.MobirixChargeReceiveLog(id);
							}}).start();
					}					
				}
			}
		}catch(Exception e){
			// After an exception, the points summed so far are still returned, and rows already
			// moved keep their new state.
			e.printStackTrace();
		} finally {
			if (item!=null) item.close();
			if (dbChargeDatabase!=null) dbChargeDatabase.close();
		}	
		return charge;
	}
	public static int 
	ChargeCheckCompleted(Context context){
		// This is the same pass as ChargeCheckInstalled, one state later. CHECKED rows whose
		// package is still installed add their points and become COMPLETE, with no report sent. A
		// CHECKED row whose package was removed stays CHECKED and is checked again on the next
		// call.
		int charge =0;
		ChargeDatabase dbChargeDatabase=null;
		Cursor item=null;
		try{
			dbChargeDatabase = new ChargeDatabase(context,false);
			item = dbChargeDatabase.queryAllChargeItems();
			int pcol_package = item.getColumnIndex(ChargeDatabase._COL_PACKAGE);
			int pcol_point = item.getColumnIndex(ChargeDatabase._COL_POINT);
			int pcol_state = item.getColumnIndex(ChargeDatabase._COL_STATE);
			int pcol_id = item.getColumnIndex(ChargeDatabase._COL_ID);
			for(;item.moveToNext();){
				if (item.getInt(pcol_state)==ChargeDatabase.STATE_CHECKED) {
					if (ChargeIsInstalled(context, item.getString(pcol_package))) {
						charge+=item.getInt(pcol_point);
						dbChargeDatabase.updateComplete(item.getInt(pcol_id));
					}					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (item!=null) item.close();
			if (dbChargeDatabase!=null) dbChargeDatabase.close();
		}	
		return charge;
	}
/////////////////////////////////////////
	/*
	 * クリック情報報告
	 * 外からクリックに等しいものはこの関数呼び出しを行えばいい
	 */
	public static 
	int ChargeClicked(Context context, int id, int NoticeId, String PackageName,boolean dbrec) {
		ChargeDatabase dbChargeDatabase=null; 
		try {
			// The click is reported first, and the state is written only when dbrec is true.
			// Callers that pass false leave the row counted by neither check method. An exception
			// while reporting skips the database write, and the return value is always 0.
			WSMobirixDoor.ChargeClicked(context,id,NoticeId,PackageName);
			if (dbrec) {
				// Click Reporting to database
				dbChargeDatabase = new ChargeDatabase(context, false); // write flag
				dbChargeDatabase.updateClicked(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbChargeDatabase!=null) dbChargeDatabase.close();
		}		
		return 0;
	}
	/**
	 * リストを受け取ってinsertitemを呼び出す
	 * @param context
	 * @param itemlist
	 */
	public static void 
	ChargeInsertItems(Context context, WSMobirixDoor.MX_CHARGELIST itemlist) {
		ChargeDatabase dbChargeDatabase = null;
		try {
			dbChargeDatabase = new ChargeDatabase(context, false);
			// A null itemlist throws here and is only printed, while a null CHARGELIST inside it
			// is ignored by insertItems.
			dbChargeDatabase.insertItems(context, itemlist.CHARGELIST);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbChargeDatabase!=null) {
				dbChargeDatabase.close();
			}
		}
	}
}
