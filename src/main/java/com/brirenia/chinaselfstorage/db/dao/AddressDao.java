package com.brirenia.chinaselfstorage.db.dao;

import ab.util.AbFileUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.brirenia.chinaselfstorage.bean.CityItem;
import com.brirenia.chinaselfstorage.global.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据库 (city.db, copied from R.raw.city by LocationService): tables province(code, name),
 * city(code, name, pcode) and district(code, name, pcode).
 */
public class AddressDao {

	private SQLiteDatabase db;

	/**
	 * Opens the copy LocationService made, in the same folder it chose. Throws when there is none.
	 */
	public AddressDao(Context context) {
		File dbFile;
		if (AbFileUtil.isCanUseSD()) {
			dbFile = new File(Environment.getExternalStorageDirectory(), Constant.CITY_DB_NAME);
		} else {
			dbFile = new File(context.getFilesDir(), Constant.CITY_DB_NAME);
		}
		db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * 所有的省
	 */
	public List<CityItem> getAllProvince() {
		return query("select code, name from province order by code", null);
	}

	/**
	 * 省下的市
	 */
	public List<CityItem> getCitiesByPcode(String pcode) {
		return query("select code, name from city where pcode = ? order by code", new String[] { pcode });
	}

	/**
	 * 市下的区县
	 */
	public List<CityItem> getDistrictsByPcode(String pcode) {
		return query("select code, name from district where pcode = ? order by code", new String[] { pcode });
	}

	private List<CityItem> query(String sql, String[] args) {
		List<CityItem> items = new ArrayList<CityItem>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				items.add(new CityItem(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	public void closeDb() {
		db.close();
	}
}
