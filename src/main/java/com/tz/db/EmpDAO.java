/*
 * Keeps the local employee table EMP_TABLE used for offline work: a server list replaces it
 * wholesale, single rows can be added, and reads answer login checks, per-site employee searches,
 * site lists and name lists. Every method gets a database from the helper, keeps it in the shared
 * db field for the length of the call, and closes it before returning. No method relies on state
 * left by another, so the only order callers need is to fill the table before querying it.
 */
package com.tz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tz.module.EmployeeModule;

import java.util.ArrayList;
import java.util.List;

public class EmpDAO {
	/**
	 * Handle of the call in progress; each method assigns it at the start and closes it at the
	 * end.
	 */
	SQLiteDatabase db;
	/**
	 * Opens the database holding EMP_TABLE; created once per DAO.
	 */
	STDatabaseHelper stHelper;

	public EmpDAO(Context context) {
		this.stHelper = new STDatabaseHelper(context);
	}

	// 批量插入
	public void insertEmps(List<EmployeeModule> emps) {
		
		// Replaces the whole table in one transaction. The delete and every insert commit together
		// only when setTransactionSuccessful is reached; otherwise endTransaction in finally rolls
		// all of them back.
		db = stHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleted inside the transaction: a record that fails to insert leaves the old rows.
			db.execSQL("delete from EMP_TABLE");
			// No column list is given, so the eight bound values must follow EMP_TABLE's column
			// order. The one compiled statement is reused for every row.
			SQLiteStatement stat = db
					.compileStatement("insert into EMP_TABLE values(?, ?, ?, ?, ?, ?, ?, ?)");
			EmployeeModule currEmp;
			for (int i = 0; i < emps.size(); i++) {
				currEmp = emps.get(i);
				// bindString throws on a null value, so an employee with any missing field counts
				// as a failed record.
				stat.bindString(1, currEmp.getEmpCode());
				stat.bindString(2, currEmp.getDptName());
				stat.bindString(3, currEmp.getEmpName());
				stat.bindString(4, currEmp.getSite());
				stat.bindString(5, currEmp.getSiteCode());
				stat.bindString(6, currEmp.getPwd());
				stat.bindString(7, currEmp.getEmpType());
				stat.bindString(8, currEmp.getPdaType());
				stat.execute();
				// Clears all eight values so nothing from this employee carries into the next
				// execute.
				stat.clearBindings();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// 离线登录验证
	public boolean offlineLogin(String site, String empCode, String pwd) {
		// Returns true when at least one row matches site, code and password exactly; an empty
		// result and any exception both give false.
		db = stHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select * from EMP_TABLE where ownerSite=?"
					+ " and employeeCode=? and barPassword=?";
			cursor = db.rawQuery(sql, new String[] { site, empCode, pwd });
			if (cursor.moveToNext()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			// Errors are printed and reported as a failed login rather than thrown to the caller.
			ex.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	// 添加单条数据
	public void insetEmp(EmployeeModule emp) {
		db = stHelper.getWritableDatabase();
		// Runs outside any transaction and without a duplicate check; the values go in table
		// column order, as in the batch insert.
		db.execSQL("insert into EMP_TABLE values(?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { emp.getEmpCode(), emp.getDptName(),
						emp.getEmpName(), emp.getSite(), emp.getSiteCode(),
						emp.getPwd(), emp.getEmpType(), emp.getPdaType() });
		db.close();
	}

	// 根据站点信息获取下属员工信息
	// 也可以模糊查询站点下的某个员工
	public List<EmployeeModule> getEmps(String currSite, String empName,
			String empCode) {
		// Picks one of three queries. With no filters it lists every employee of the site;
		// otherwise the name filter wins over the code filter when both are given. Filters match
		// anywhere in the value, so empName "an" finds both "Zhang" and "Wang", and SQLite LIKE
		// ignores ASCII case.
		db = stHelper.getWritableDatabase();
		List<EmployeeModule> emps = new ArrayList<EmployeeModule>();
		Cursor cursor = null;
		try {
			if (empName == null && empCode == null) {
				cursor = db.rawQuery(
						"select * from EMP_TABLE where ownerSite=?",
						new String[] { currSite });
			} else {
				if (empName != null) {
					cursor = db
							.rawQuery("select * from EMP_TABLE where ownerSite=?"
									+ " and employeeName like ?",
									new String[] { String.valueOf(currSite),
											"%" + empName + "%" });
				} else if (empCode != null) {
					cursor = db
							.rawQuery("select * from EMP_TABLE where ownerSite=?"
									+ " and employeeCode like ?",
									new String[] { String.valueOf(currSite),
											"%" + empCode + "%" });
				}
			}
			while (cursor.moveToNext()) {
				// Column positions are looked up by name for every row, so the result does not
				// depend on the table's column order.
				String employeeCode = cursor.getString(cursor
						.getColumnIndex("employeeCode"));
				String deptName = cursor.getString(cursor
						.getColumnIndex("deptName"));
				String employeeName = cursor.getString(cursor
						.getColumnIndex("employeeName"));
				String ownerSite = cursor.getString(cursor
						.getColumnIndex("ownerSite"));
				String siteCode = cursor.getString(cursor
						.getColumnIndex("siteCode"));
				String pwd = cursor.getString(cursor
						.getColumnIndex("barPassword"));
				String empType = cursor.getString(cursor
						.getColumnIndex("employeeType"));
				String pdaType = cursor.getString(cursor
						.getColumnIndex("pdaTypeName"));

				emps.add(new EmployeeModule(employeeCode, deptName,
						employeeName, ownerSite, siteCode, pwd, empType,
						pdaType));
			}
			return emps;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	public String getSiteName(String siteId) {
		// Grouping by ownerSite keeps one row per distinct site name. Only the first row is used,
		// and an unknown siteId yields an empty string.
		db = stHelper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select ownerSite from EMP_TABLE where siteCode=? group by ownerSite",
						new String[] { String.valueOf(siteId) });
		String siteName = "";
		if (cursor.moveToNext()) {
			siteName = cursor.getString(cursor.getColumnIndex("ownerSite"));
		}
		cursor.close();
		db.close();
		return siteName;
	}

	// 获取所有的站点，filterFlag为true   只用于获取网点
	public List<String> getSite(boolean filterFlag, String curBranch, String modeNameFilter) {
		List<String> branchs = new ArrayList<String>();
		db = stHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			if (filterFlag) {

				if (curBranch == null && modeNameFilter == null) {
					// With no filter, every distinct site name is listed once; the siteCode shown
					// for a group is taken by SQLite from one of that group's rows.
					cursor = db.rawQuery("select ownerSite,siteCode from EMP_TABLE group by ownerSite", null);
				}
				if (curBranch != null && modeNameFilter == null) {
					cursor = db.rawQuery("select ownerSite,siteCode from EMP_TABLE where siteCode like ? group by ownerSite",
							new String[] { "%" + curBranch + "%" });
				}
				// 两个条件都有时以站点名称查询为准
				if (modeNameFilter != null) {
					cursor = db.rawQuery("select ownerSite,siteCode from EMP_TABLE where ownerSite like ? group by ownerSite",
							new String[] { "%" + modeNameFilter + "%" });
				}

				while (cursor.moveToNext()) {
					String siteCode = cursor.getString(cursor
							.getColumnIndex("siteCode"));
					String ownerSite = cursor.getString(cursor
							.getColumnIndex("ownerSite"));
					// Entries read code, slash, name: siteCode "001" with ownerSite "North" gives
					// "001/North".
					String siteInfo = siteCode + "/" + ownerSite;
					branchs.add(siteInfo);
				}
			} else {
				// Without the filter, only distinct site names are returned, with no code prefix.
				cursor = db
						.rawQuery(
								"select ownerSite from EMP_TABLE group by ownerSite",
								null);
				while (cursor.moveToNext()) {
					String ownerSite = cursor.getString(cursor
							.getColumnIndex("ownerSite"));
					branchs.add(ownerSite);
				}
				cursor.close();
			}
			return branchs;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	public List<String> getEmpNames(String branchName) {
		List<String> empNames = new ArrayList<String>();
		db = stHelper.getWritableDatabase();
		// Matches the site exactly; duplicate names are kept as separate entries.
		Cursor cursor = db.rawQuery(
				"select employeeName from EMP_TABLE where ownerSite=?",
				new String[] { branchName });
		while (cursor.moveToNext()) {
			String empName = cursor.getString(cursor
					.getColumnIndex("employeeName"));
			empNames.add(empName);
		}
		cursor.close();
		db.close();
		return empNames;
	}
}
