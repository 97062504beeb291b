/*
 * Holds the request URLs as compile-time strings on one host and port. GET_OLD_MSG_URL and
 * KEYWORD_URL are the same address. GET_ROBOT_SIZE is the one value built from stored preferences.
 */
package com.sysato.app.nxtvhd.entity;

import com.sysato.app.nxtvhd.utils.PreferenceMgr;

public class Constant {
	public static final String ARTICLE_DEATIL_URL = "http://203.0.113.156:8001/api/cankao_info.php";
	public static final String GET_OLD_MSG_URL = "http://203.0.113.156:8001/api/message.php";
	public static final String GET_TOKEN_URL = "http://203.0.113.156:8001/api/gen_token.php";
	public static final String GET_UPDATE = "http://203.0.113.156:8001/api/check_update.php";
	public static final String KEYWORD_URL = "http://203.0.113.156:8001/api/message.php";
	public static final String OPERATE_SUGGEST_URL = "http://203.0.113.156:8001/api/handan.php";
	public static final String REF_ARTICLE_URL = "http://203.0.113.156:8001/api/cankao.php";
	public static final String USER_LOGIN_URL = "http://203.0.113.156:8001/api/mobile_login.php";
	public static final String USER_LOGOUT_URL = "http://203.0.113.156:8001/api/mobile_logout.php";
	/**
	 * Computed once, when Constant is first initialized, from the room URL PreferenceMgr returns
	 * at that moment. A room URL changed later is not reflected here.
	 */
	public static final String GET_ROBOT_SIZE = PreferenceMgr.getRoomUrl()+"/ajax.php";

}
