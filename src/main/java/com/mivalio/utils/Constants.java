/*
 * Collects shared constants: string keys and names for tests, images, login and profile data, file
 * locations under external storage, and integer question counts and time limits for the A and B
 * tests. Nothing here changes at run time; the only computed values are the storage paths and the
 * time products.
 */
package com.mivalio.utils;

import android.os.Environment;

public class Constants {
	
	public final static String TEST_TYPE = "testtype";
	public final static String A_TEST_TYPE = "A";
	public final static String B_TEST_TYPE = "B";
	public final static String A_TEST_SOURCE_NAME = "asubject.json";
	public final static String B_TEST_SOURCE_NAME = "bsubject.json";


	public final static String SERVER_ADDRESS = "server";
	public final static String SERVER_PORT = "serverport";
	public final static String RADIO_CALL_NO = "radiocallno";
	public final static String A_OPERA_NO = "aoperationno";

	public final static String REAL_TEST ="real";
	public final static String SIMULATION_TEST ="simulation";
	
	public final static String RESIDENCE_IMG = "residenceimg";
	public final static String RESIDENCE_IMG_PARAM = "residence";
	
	public final static String ONE_INCH_IMG = "oneinchimg";
	public final static String ONE_INCH_CARD = "idScan";
	
	public final static String CER_ID_IMG = "ceridimg" ;
	public final static String CER_ID = "cerid" ;
	
	public final static String A_TEST_IMG = "atestimg";

	public final static String A_TEST_CERTIFI = "certificate";
	
	public final static String RADIO_TEST_NAME = "radiotest";
	
	/**
	 * These folder names are relative and end in a slash, so a file name can be appended directly.
	 */
	public static final String USER_IMG_FILE_STORAGE = "uploadPhoto/";
	
	public static final String MERCH_IMG_FILE_STORAGE = "uploadMerchant/";
	
	/**
	 * Evaluated once when the class is first loaded, by appending "/radiotest/" to the external
	 * storage directory's path, so a directory of /storage/emulated/0 yields
	 * /storage/emulated/0/radiotest/. The cache, image and APK paths below are built from it and
	 * rely on that trailing slash.
	 */
	public static final String RADIO_TEST_FILE_STORAGE = Environment
	.getExternalStorageDirectory() +"/radiotest/";
	public static final String IMAGE_SAVE_FILE_STORAGE ="saveImage/";
	
	public static final String radiotest_CACHE_FILE_STORAGE =RADIO_TEST_FILE_STORAGE + "cache/";
	public static final String FILE_STORAGE_URL = RADIO_TEST_FILE_STORAGE + "radiotest.jpeg";
	public static final String DOWNLOAD_STORAGE_URL = RADIO_TEST_FILE_STORAGE + "radiotest.apk";
	
	/**
	 * The five A counts rise strictly from 15 to 370, and the last equals A_TEST_TOTAL_COUNT.
	 */
	public static final int A_TEST1_COUNT = 15;  //第一题数量
	public static final int A_TEST2_COUNT = 76; //第二题数量
	public static final int A_TEST3_COUNT = 175;  //第三题数量
	public static final int A_TEST4_COUNT = 322;  //第四题数量
	public static final int A_TEST5_COUNT = 370; //第五题数量
	public static final int A_TEST_COUNT = 30;	 //随机题目数量
	public static final int A_PASS_TEST_COUNT = 25; //A合格题目数量
	/**
	 * Evaluates to 2400, forty minutes when read in seconds as the neighbouring limits are.
	 */
	public static final int A_TEST_TIME = 60*40; //A测试用时
	public static final int MIN_COMMIT_TIME = 60; //最短用时60秒

	public static final int MIN_COMMIT_MINUTE_TIME = 1; //最短用时1分钟
	/**
	 * 60*60*3 = 10800 seconds, while MIN_COMMIT_MINUTE_TIME states the one-minute minimum in
	 * minutes rather than seconds.
	 */
	public static final int MIN_B_TEST_SECOND = 60*60*3; //B最短用时3小时
	public static final int MAX_SECOND = 7;   //做题最长时间间隔
	
	public final static int A_TEST_TOTAL_COUNT = 370; 
	/**
	 * The fourteen B counts rise strictly from 17 to 694.
	 */
	public static final int B_TEST1_COUNT = 17;  //第一题数量
	public static final int B_TEST2_COUNT = 44; //第二题数量
	public static final int B_TEST3_COUNT = 96;  //第三题数量
	public static final int B_TEST4_COUNT = 113;  //第四题数量
	public static final int B_TEST5_COUNT = 178; //第五题数量

	public static final int B_TEST6_COUNT = 234;  //第六题数量
	public static final int B_TEST7_COUNT = 324; //第七题数量
	public static final int B_TEST8_COUNT = 347;  //第八题数量
	public static final int B_TEST9_COUNT = 353;  //第九题数量
	public static final int B_TEST10_COUNT = 408; //第十题数量
	
	public static final int B_TEST11_COUNT = 442;  //第十一题数量
	public static final int B_TEST12_COUNT = 457; //第十二题数量
	public static final int B_TEST13_COUNT = 493;  //第十三题数量
	public static final int B_TEST14_COUNT = 694;  //第十四题数量
	
	/**
	 * B draws 50 questions and needs 40 to pass, against 30 and 25 for A; B_TEST_TIME evaluates to
	 * 60*60*1 = 3600.
	 */
	public static final int B_TEST_COUNT = 50;	 //随机题目数量
	public static final int B_PASS_TEST_COUNT = 40; //B合格题目数量
	public static final int B_TEST_TIME = 60*60*1; //B测试用时
	public static final int B_TEST_TOTAL_COUNT = 692; 

	public static final String EXCEPTION = "exception";
	
	public static final String LOGIN_USER = "loginuser";
	public static final String LOGIN_PASSWORD = "loginpassword";
	public static final String REAL_A_TEST_FINISHED_TIME = "afinishtime";
	public final static String LOGIN_IDCARD = "loginidcard";
	public final static String LOGIN_SESSION = "loginsession";
	public static final String LOGIN_AUTO = "loginauto";
	public static final String LOGIN_SAVE_PASS = "loginsavepass";
	public static final String LOGIN_MD5_PASS = "loginmd5pass";

	public static final String EXIT_TIME = "exittime";
	public static final String EXIT_COUNTS = "exitcount";

    /**
     * Profile keys are short lower-case field names, except ID_CARD, whose value "idCard" is camel
     * case like ONE_INCH_CARD's "idScan".
     */
    public static final String MOBILE_PHONE = "phone";//手机
    public static final String ID_CARD = "idCard";//身份证号
    public static final String ADDRESS_STREET = "address";//家庭街道地址
    public static final String CITY = "city";//市
    public static final String PROVINCE = "province";//省
    public static final String NATION = "nation"; //民族
    public static final String POSTAL_CODE = "postcode";//邮编
    public static final String NAME_CN = "namecn";//姓名
    public static final String NAME_EN = "nameen";//拼音
    public static final String SEX = "sex";//性别
    public static final String EMAIL = "email";//邮箱
    public static final String QQ = "qq";//qq号
    public static final String BIRTHDAY = "birthday";//生日

    public static final String EDUCATION_DEGREE = "educationdegree";//学历
    

}
