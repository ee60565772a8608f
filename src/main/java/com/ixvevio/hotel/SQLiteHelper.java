/*
 * Creates and opens the app's local SQLite database at schema version 1. On first creation,
 * onCreate builds five tables with CREATE TABLE IF NOT EXISTS; apart from the autoid keys and
 * iIsJR, all columns are varchar text. Callers reach tables through the public name constants.
 * onUpgrade leaves everything as it is.
 */
package com.ixvevio.hotel;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper
{
	public static final String DB_NAME = "auyoudata";
	public static final String TB_NAME = "area";
	public static final String TB_NAME_DIST = "areacity";
	public static final String TB_NAME_BG = "mapinfo";
	public static final String TB_NAME_JD = "jindian";	
	public static final String TB_NAME_USER = "ixvevio_user";
	public static final String TB_NAME_DATADOWN = "ixvevio_datadown";
	public static final String TB_NAME_HS  = "ixvevio_history";
	public static final String TB_NAME_USERLOGIN  = "ixvevio_userlogin";//模块用户登录退出
	public SQLiteHelper(Context context)
	{
		// No cursor factory and version 1. Raising this number is what makes SQLiteOpenHelper call
		// onUpgrade on an existing database.
		super(context, DB_NAME, null, 1);
	}
	
	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet. IF NOT EXISTS
	 * keeps each statement harmless if its table is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
 	    
 	    //登陆的数据库
		db.execSQL("CREATE TABLE IF NOT EXISTS "
		+ TB_NAME_USER
		+ "(" +
		"cUid varchar," +//编号  
		"cName varchar," +//姓名
		"cPass varchar," +//密码
		"cMob varchar," +//手机号码
		"cMobPass varchar," +//手机密码
		"cUserPic varchar," +//用户图片
		"cEMail varchar," +//电子邮箱
		"cAreaNo varchar," +//区域编号
		"cAreaName varchar," +//区域名称
		"cRsgy varchar," +
		"iIsOne varchar," +//是否被记录为第一个自动登陆的用户
		"iShow varchar," +//是否显示在历史记录
		"cdate varchar," +//登陆日期
		"cSWeibo_token varchar," +//新浪微博授权码(token)
		"cSWeibo_Expires varchar," +//新浪微博授权时间(expires_in)
		"cSWeibo_uid varchar," +//新浪微博授权uid(uid)
		"cSWeibo_date varchar," +//新浪微博授权数据有效时间
		"cQWeibo_token varchar," +//腾讯微博授权码(access_token)
		"cQWeibo_Expires varchar," +//腾讯微博授权时间(expires_in)
		"cQWeibo_Openid varchar," +//腾讯微博授权openid
		"cQWeibo_OpenKey varchar," +//腾讯微博授权openkey
		"cQWeibo_date varchar," +//腾讯微博授权数据有效时间
		"cmrbg varchar," +//默认图片
		"cRemark1 varchar," +//备注1
		"cRemark2 varchar," +//备注2
		"cRemark3 varchar" +//备注3
		")");
		
		//断点续传的数据库
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TB_NAME_DATADOWN+"("+
				"autoid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
		        "clb varchar,"+
 				"cuid varchar,"+
 				"clinkid varchar,"+
 				"cdate varchar,"+
 				"cpath varchar,"+
 				"cname varchar,"+
 				"cfilename varchar,"+
				"cpicpath varchar,"+
 				"ccontext varchar,"+ 
 				"claughter varchar,"+
				"cflag varchar,"+
				"ccurwz varchar,"+
				"cRemark varchar"+
				")");
		//地图信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TB_NAME_BG+""+
				"(clb varchar,"+
 				"cid varchar,"+
 				"clinkid varchar,"+
 				"cName varchar,"+
 				"cAreano varchar,"+
 				"cAreaName varchar,"+
 				"cTel varchar,"+
 				"cAdd varchar,"+
 				"cPrice varchar,"+
 				"cLat varchar,"+
 				"cLng varchar,"+
				"cxj varchar,"+
 				"clx varchar)" );
		
		// 历史记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TB_NAME_HS+""+
				"(clb varchar,"+
				"cid varchar,"+
				"ctitle varchar,"+
				"cprice varchar,"+
				"cpic varchar,"+
				"cdate varchar)" );
		
		// Only this statement is guarded. An SQLException here is logged and onCreate returns
		// normally, while a failure in any earlier statement propagates out of onCreate.
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TB_NAME_USERLOGIN+
					   "("+
					   "autoid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
					   "cUid varchar,"+//编号
					   "cPass varchar,"+//密码
					   "cMob varchar,"+//手机号码
					   "cMobPass varchar,"+//手机密码
					   "cCreTime varchar,"+//创建的时间
					   "iIsJR INTEGER,"+
					   "cRemark1 varchar,"+//备注1
					   "cRemark2 varchar,"+//备注2
					   "cRemark3 varchar"+//备注3
					   ")");//模块用户登录退出
		}catch (SQLException ex) {
			Log.i("SQLiteHelper", "创建表出错2");
		}
		
	}
	
	/**
	 * Returns without altering any table, so after a version bump the existing schema and data
	 * stay as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
		
		return;
	}
    
	public void updateColumn(SQLiteDatabase db, String oldColumn, String newColumn, String typeColumn){
		
	}
}
