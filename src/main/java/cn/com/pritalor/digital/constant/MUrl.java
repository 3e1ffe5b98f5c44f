package cn.com.pritalor.digital.constant;

/**
 * 服务器地址。HOST is the one setting (system property "backend.url", ends with "/"); every request
 * URL below is built from it. Requests marked "headers" send Access-Token and Mobile (the stored
 * access_token and id). Dates are yyyy-MM-dd.
 */
public class MUrl {
	public static String HOST = System.getProperty("backend.url", "http://localhost:8765/");

	/** POST, headers Access-Token, Mobile; content, pic (Base64), img_w, img_h, cat_id, memo. Accepted when the reply's code is 201 */
	public static String SUGGEST = HOST + "api/suggest";
	/** PUT, headers Access-Token, Mobile, Sign; face (Base64). Reply {"code":201,"data":{"face":url}} */
	public static String UPLOAD_ICON = HOST + "api/face";
	/** DELETE, headers Access-Token, Mobile: ends the session */
	public static String REFRESH_SESSION = HOST + "api/session";

	/** GET page thumbnails; no trailing "/": Utils.getsImgUrl adds "/yyyy-MM/dd/pageNo/jpg_url" */
	public static String URL_JPG = HOST + "jpg";
	/** GET the latest issue's first page picture */
	public static String URL_FIRST_PAGE = HOST + "firstpage";
	/** GET page PDFs; Utils.getPdfUrl adds "yyyy-MM/dd/pageNo/pdf_url" */
	public static String URL_PDF = HOST + "pdf/";
	/** GET page pictures and article pictures; Utils.getImgUrl adds "yyyyMMdd/src/pageNo/mediafile/jpg_url" */
	public static String URL_XML = HOST + "xml/";
	/** GET about page (HTML) */
	public static String URL_A = HOST + "page/about.html";
	/** GET user agreement page (HTML) */
	public static String URL_B = HOST + "page/agreement.html";
	/** GET customer-service page (HTML) */
	public static String URL_C = HOST + "page/service.html";

	/** GET (no parameters): config for MainService */
	public static String CONFIG = HOST + "api/config";
	/** GET date (optional, latest issue when absent): the pages, TodayImgService */
	public static String TODAY_PAGES = HOST + "api/pages";
	/** GET date (optional, latest issue when absent): the stacks, PreViewService */
	public static String STACKS = HOST + "api/stacks";
	/** GET date, pageno: the articles of one page, NewsService */
	public static String ARTICLES = HOST + "api/articles";
	/** GET date (optional: issues before it, newest first), pageSize: past issues, HistoryService */
	public static String HISTORY = HOST + "api/history";
	/** GET uid (optional), ids (PageIDs joined by ","): favourites, ShouCangService */
	public static String FAVORITES = HOST + "api/favorites";
	/** POST uid (optional), ids (PageIDs joined by ","): removes favourites, ClearService (data = remaining ids) */
	public static String FAVORITES_REMOVE = HOST + "api/favorites/remove";
	/** POST mobile or card, password, device: LoginService */
	public static String LOGIN = HOST + "api/login";
	/** GET id (phone or card): CheckService */
	public static String CHECK_USER = HOST + "api/user/check";
	/** GET id, device: CheckUni */
	public static String CHECK_DEVICE = HOST + "api/device/check";
	/** POST mobile: sends a code, RegisSendService */
	public static String SEND_CODE = HOST + "api/code";
	/** POST mobile, code, password: changes the password, RegisSendService */
	public static String CHANGE_PASSWORD = HOST + "api/password";
	/** GET (no parameters): subscription plans, OrderListService */
	public static String PLANS = HOST + "api/plans";
	/** GET id (phone or card): subscription records, OrderMoreService */
	public static String RECORDS = HOST + "api/records";
	/** GET type (plan id), id (phone): purchase page (HTML) for OrderWebActivity */
	public static String ORDER_WEB = HOST + "order/web";
}
