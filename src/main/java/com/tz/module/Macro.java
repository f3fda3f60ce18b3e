/*
 * Shared constants: status codes, table names given to @Table, and column names given to @Column
 * across the module classes. Several constants share one value, so each pair names the same
 * column.
 */
package com.tz.module;

public class Macro {


	/**
	 * Integer status codes; their numbers must match what the filter and request handling compare
	 * against.
	 */
	public static final int HAS_NEW_VERSION = 8;//过滤器中标识是否有新版本的状态码
	public static final int SYSTEM_ERROR = 7;//过滤器中标识系统错误的状态码
	public static final int REQ_SUCC = 4;//请求成功的标识
	public static final int NO_NEW_VERSION = 9;//过滤器中，没有更新
	
	
	/**
	 * Mutable and static, so every reader in the process sees the last value written.
	 */
	public static String RetStr = "";
	
	public static final String Get_Table = "GET_TABLE";
	public static final String DEL_FLAG = "deleteFlag";
	public static final String BILL_CODE = "billCode";
	public static final String SIGN_MARK = "signRemark";
	public static final String SCAN_NUM = "scanNum";
	public static final String  NOTICE_SITE= "sendSite";
	public static final String  ERROR_TYPE= "problemType";
	public static final String  ERROR_DESC= "problemReason";
	public static final String STATUS = "stauts";
	public static final String SCAN_MAN = "scanMan";
	public static final String SCAN_SITE = "scanSite";
	public static final String SCAN_DATE = "scanDate";
	public static final String SIGN_DATA = "signDate";
	
	/**
	 * DispatchPackageModule, ErrorPackageModule, LeftPackageModule, ReceivePackageModule and
	 * DaojianAndFajianCount use Dis_Table, Error_Table, Left_Table, Rec_Table and
	 * DAO_FA_COUNT_TABLE.
	 */
	public static final String Send_Table = "SEND_TABLE";
	public static final String Rec_Table = "REC_TABLE";
	public static final String Sign_Table = "SIGN_TABLE";
	public static final String Err_Table = "ERR_TABLE";
	public static final String Error_Table = "ERROR_TABLE";
	public static final String Left_Table = "LEFT_TABLE";
	public static final String Dis_Table = "DIS_TABLE";
	public static final String Emp_Table = "EMP_TABLE";
	public static final String Site_Table = "SITE_TABLE";
	public static final String DAO_FA_COUNT_TABLE = "DAO_FA_COUNT_TABLE";
	
	
	public static final String REC_MAN = "recMan";
	public static final String EMP_CODE = "employeeCode";
	public static final String EMP_NAME = "employeeName";
	public static final String EMP_SITE = "ownerSite";
	public static final String DPT_NAME = "deptName";
	public static final String EMP_PWD = "barPassword";
	public static final String EMP_TYPE = "employeeType";
	public static final String PDA_TYPE = "pdaTypeName";//PDA类型
	public static final String SITE_NAME = "siteName";
	public static final String SITE_CODE = "siteCode";
	public static final String TRANSPORT_CLASSS = "classs";//运输方式
	public static final String TRUCKNUMBER = "truckNumber";//车号
	public static final String PRE_SITE = "preOrNext";
	public static final String DIFFERENCE = "difference";
	public static final String MAN_CODE = "scanManCode";
	/**
	 * Same value as SITE_CODE, so both name one column.
	 */
	public static final String EMP_SITECODE="siteCode";
	public static final String MSG = "msg";
	public static final String DIS_MAM = "dispMan";
	public static final String LEFT_MARK = "remark";
	
	public static final String ERR_CODE = "problemCode";
	public static final String ERR_PROB = "problem";
	public static final String ModifyDate = "ModifyDate";
	public static final String DATA = "data";
	
	
	/**
	 * Same value as PRE_SITE, so either constant names the same column.
	 */
	public static final String NEXT_SITE = "preOrNext";//到达 营业部名称
	public static final String ID = "ID";//数据库ID
	public static final String IS_UPLOAD = "is_upload";//数据库是否上传到服务器
	public static final String COUNT_SCAN_TYPE = "scanType";//统计查询扫描的类型
	public static final String COUNT_BILL_CODE_SUB = "billCodeSub";//统计子单号(FHH)
	public static final String COUNT_PIECE_NUM = "pieceNum";//计件规格
	/**
	 * Same value as COUNT_PIECE_NUM; ReceivePackageModule uses this one, DaojianAndFajianCount the
	 * other.
	 */
	public static final String PIECE_NUM = "pieceNum";//件数
	public static final String SAVE_BILL_CODE_SUB = "saveBillCodeSub";//统计子单号(保存)
	public static final String IS_SUBCODE = "isSubCode";//是否为标准子单号
	public static final String subCode = "subCode";//FHH子单号
	public static final String superiorSite = "superiorSite";//上级营业部网点信息
	public static final String WEIGHT = "weight";//计费重量
	/**
	 * Same value as WEIGHT; ReceivePackageModule uses WEIGHT and DaojianAndFajianCount uses
	 * COUNT_WEIGHT.
	 */
	public static final String COUNT_WEIGHT = "weight";//计费重量
	
	
	public static final String  SIGN_NAME= "signName";//签收用户名
	/**
	 * Action strings for the automatic and the manual upload; every sender and receiver must use
	 * these exact values.
	 */
	public static final String AutoUploadAction = "holly.shit.this.world";
	public static final String UploadAction = "holly.shit.this.world.upload";
	
}
