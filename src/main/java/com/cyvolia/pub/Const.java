/*
 * Server endpoint addresses, each one HOST followed by a path, built once when the class loads.
 */
package com.cyvolia.pub;

/**
 * 服务器地址. The host is a setting, the system property "cyvolia.server", and points at this
 * machine unless it is given. Addresses ending in "?" take "a=..&b=.." from their callers; the
 * others are POSTed to, or get "?a=.." appended by their callers.
 */
public class Const {
	/**
	 * Read when Const is first loaded, so the property must be set before any code touches these
	 * fields. Setting it later does not change them.
	 */
	public static final String HOST = System.getProperty("cyvolia.server", "http://localhost:18080/");

	public static final String login = HOST + "app/login?";
	public static final String Url_Regist = HOST + "app/regist?";
	public static final String Url_EdtUserInfo = HOST + "app/editUser?";
	public static final String Url_Suggest = HOST + "app/suggest";
	public static final String Url_Version = HOST + "app/version";
	public static final String LOGO_PATH = HOST + "app/logo/";

	/**
	 * Home requests this address with "?parentId=0" appended.
	 */
	public static final String Url_Type = HOST + "app/type";
	public static final String Url_CaoType = HOST + "app/caoType";
	public static final String Url_PjType = HOST + "app/pjType";
	public static final String Url_TucaoList = HOST + "app/tucaoList?";
	public static final String Url_Zan = HOST + "app/zan?";
	public static final String Url_Hei = HOST + "app/hei?";
	public static final String Url_ComRank = HOST + "app/comRank?";
	public static final String Url_Cominfo1 = HOST + "app/comInfo1?";
	public static final String Url_Cominfo2 = HOST + "app/comInfo2?";
	/**
	 * The caller appends its query straight after the "?", as in Url_SubTu + "userId=" + uid +
	 * "&companyName=" + an encoded name. Values must already be URL-encoded by the caller.
	 */
	public static final String Url_SubTu = HOST + "app/subTu?";

	public static final String Url_ZiXunType = HOST + "app/zixunType";
	public static final String Url_LawyerList = HOST + "app/lawyerList?";
	public static final String Url_ZiXunList = HOST + "app/zixunList";
	public static final String Url_ZiXunSub = HOST + "app/zixunSub";
	public static final String Url_Accpet = HOST + "app/accept?";
	public static final String Url_consultDefault = HOST + "app/consultDefault?";
	public static final String Url_Score = HOST + "app/score?";
	public static final String Url_LogList = HOST + "app/logList?";
	public static final String UrlmsgSave = HOST + "app/msgSave";
}
