/*
 * Defines the SQLite schema of the ST_DATABASE database and brings older copies up to version 12.
 * On first open, SQLiteOpenHelper calls onCreate, which creates all eleven tables from the string
 * constants. When the stored version is lower, it calls onUpgrade instead, which creates
 * LEFT_TABLE if missing and then adds columns according to the old version. Column additions go
 * through addColumn, which lets an existing column pass so an overlapping step does not abort the
 * upgrade. The REC_TABLE definition fixes the column order that ReceivePackageDAO's positional
 * insert relies on.
 */
package com.tz.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class STDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ST_DATABASE";

	/**
	 * SQLiteOpenHelper compares this number with the stored one; when it is higher, onUpgrade runs
	 * on the next open with the stored number as oldVersion.
	 */
	private static final int VERSION = 12;
	/**
	 * Unlike most tables here, EMP_TABLE and ERR_TABLE lack IF NOT EXISTS, so their statements
	 * fail if the table already exists.
	 */
	private final String Create_EMP_Table = "Create Table EMP_TABLE(employeeCode varchar," +
			"deptName varchar,employeeName varchar,ownerSite varchar,siteCode varchar," +
			"barPassword varchar,employeeType varchar,pdaTypeName varchar)";
	/**
	 * problemCode is unique, so inserting a second row with the same code fails.
	 */
	private final String Create_Err_Table = "Create Table ERR_TABLE(problemCode integer unique," +
			"problem varchar,deleteFlag integer)";
	private final String Create_GET_TABLE = "CREATE TABLE IF NOT EXISTS GET_TABLE"
			+ "(ID varchar, billCode varchar(24), is_upload integer,"
			+ "recMan varchar(32),scanDate varchar(64))";

	private final String Create_Send_Table = "CREATE TABLE IF NOT EXISTS "
			+ "SEND_TABLE(ID varchar, billCode varchar(24),classs varchar(32),"
			+ "preOrNext nvarchar(256),scanDate varchar(64),is_upload integer,"
			+ "truckNumber varchar(24),pieceNum integer,scanNum integer,difference integer,"
			+ "weight varchar(24),isSubCode integer,subCode varchar(24))";

	/**
	 * Positional inserts into REC_TABLE must follow the column order given here.
	 */
	private final String Create_Recv_Table = "CREATE TABLE IF NOT EXISTS REC_TABLE"
			+ "(ID varchar, billCode varchar(24), preOrNext nvarchar(256), "
			+ "scanDate varchar(64), is_upload integer,truckNumber varchar(24),"
			+ "pieceNum integer,scanNum integer,difference integer,weight varchar(24)," +
			"isSubCode integer,subCode varchar(24))";
	private final String Create_Dis_Table = "CREATE TABLE "
			+ " IF NOT EXISTS DIS_TABLE(ID varchar,dispMan varchar(32),"
			+ "billCode varchar(24),scanDate varchar(64),"
			+ "is_upload integer)";

	private final String Create_Sign_Table = "CREATE TABLE "
			+ " IF NOT EXISTS SIGN_TABLE(ID varchar,billCode varchar(24),"
			+ "signName varchar(32),signDate varchar(64),"
			+ "signRemark nvarchar(256),is_upload Integer,picOne varchar,picTwo varchar,picThree varchar)";

	private final String Create_Error_Table = "Create Table "
			+ " IF NOT EXISTS ERROR_TABLE(ID varchar,"
			+ "billCode varchar(24),problemType varchar(128),"
			+ "sendSite varchar(32),problemReason varchar(128),scanDate varchar(64),"
			+ "is_upload Integer)";
	
	private final String Create_Left_Table = "Create Table "
			+ " IF NOT EXISTS LEFT_TABLE(ID varchar,billCode varchar,scanMan varchar," +
			"scanSite varchar,scanManCode varchar,remark varchar,scanDate varchar,"
			+ "is_upload Integer)";
	//自动匹配上级站点
	private final String Create_Site_Table = "Create Table "
			+ " IF NOT EXISTS SITE_TABLE(siteCode varchar,siteName varchar," +
			"superiorSite varchar,ModifyDate varchar)";
		//道发数量
	private final String Create_DaoAndFaCount_Table = "Create Table "
						+ " IF NOT EXISTS DAO_FA_COUNT_TABLE(ID varchar,billCode varchar,scanType integer," 
						+ "pieceNum integer,weight varchar,saveBillCodeSub nvarchar(256)," +
								"billCodeSub nvarchar(256))";

	private Context context;

	public STDatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Called only when the database does not exist yet. Each constant creates one table, and
		// no statement refers to another table.
		db.execSQL(Create_GET_TABLE);
		db.execSQL(Create_Send_Table);
		db.execSQL(Create_Recv_Table);
		db.execSQL(Create_Dis_Table);
		db.execSQL(Create_Sign_Table);
		db.execSQL(Create_Error_Table);
		db.execSQL(Create_EMP_Table);
		db.execSQL(Create_Err_Table);

		db.execSQL(Create_Left_Table);
		db.execSQL(Create_Site_Table);
		db.execSQL(Create_DaoAndFaCount_Table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Logs the old and new version at error level on every upgrade.
			Log.e("dbversion:", oldVersion + "/" + newVersion);
			// Runs first for every starting version; IF NOT EXISTS makes it a no-op when
			// LEFT_TABLE is already there.
			db.execSQL(Create_Left_Table);
			// Starting from 9 adds truckNumber and then goes on with the changes from 10; 11 has a
			// branch of its own, and starting versions outside 9–11 get no column changes.
			if (oldVersion == 9) {
				addColumn(db, "alter table SEND_TABLE add column truckNumber varchar(24)");

				addColumn(db, "alter table REC_TABLE add column truckNumber varchar(24)");
			}
			if (oldVersion == 9 || oldVersion == 10) {
				addColumn(db, "alter table SEND_TABLE add column pieceNum integer");

				addColumn(db, "alter table SEND_TABLE add column scanNum integer");

				addColumn(db, "alter table SEND_TABLE add column difference integer");

				addColumn(db, "alter table SEND_TABLE add column weight varchar(24)");

				addColumn(db, "alter table SEND_TABLE add column isSubCode integer");

				addColumn(db, "alter table SEND_TABLE add column subCode varchar(24)");
				/* 收件页面加6个字段 */
				addColumn(db, "alter table REC_TABLE add column pieceNum integer");

				addColumn(db, "alter table REC_TABLE add column scanNum integer");

				addColumn(db, "alter table REC_TABLE add column difference integer");

				addColumn(db, "alter table REC_TABLE add column weight varchar(24)");

				addColumn(db, "alter table REC_TABLE add column isSubCode integer");

				addColumn(db, "alter table REC_TABLE add column subCode varchar(24)");
				//增加道发量功能
				db.execSQL(Create_DaoAndFaCount_Table);
				// When the CREATE just above has made the table, it already has billCodeSub. This
				// ALTER then fails with a duplicate column, which addColumn ignores, so it only
				// adds the column to an older table that lacks it.
				addColumn(db, "alter table DAO_FA_COUNT_TABLE add column billCodeSub nvarchar(256)");
			} else if(oldVersion == 11){
				// From version 11 only four columns per table are added; this branch does not add
				// isSubCode or subCode.
				addColumn(db, "alter table SEND_TABLE add column pieceNum integer");

				addColumn(db, "alter table SEND_TABLE add column scanNum integer");

				addColumn(db, "alter table SEND_TABLE add column difference integer");

				addColumn(db, "alter table SEND_TABLE add column weight varchar(24)");
				
				/* 收件页面加4个字段 */
				addColumn(db, "alter table REC_TABLE add column pieceNum integer");

				addColumn(db, "alter table REC_TABLE add column scanNum integer");

				addColumn(db, "alter table REC_TABLE add column difference integer");

				addColumn(db, "alter table REC_TABLE add column weight varchar(24)");

				//增加道发量功能
				db.execSQL(Create_DaoAndFaCount_Table);
				addColumn(db, "alter table DAO_FA_COUNT_TABLE add column billCodeSub nvarchar(256)");
			}


		} catch (SQLException e) {
			// Any other failing statement is rethrown: SQLiteOpenHelper then rolls the upgrade back
			// and keeps the old version, so the next open tries it again.
			throw e;
		}

	}

	/** Runs one ALTER; a column that is already there is no reason to stop the upgrade. */
	private void addColumn(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			// A null message or any other error, such as a missing table, is rethrown and fails
			// the whole upgrade.
			if (e.getMessage() == null || !e.getMessage().contains("duplicate column name")) {
				throw e;
			}
		}
	}

}
