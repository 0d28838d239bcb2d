/*
 * Holds app-wide constants: service endpoint URLs built from HOST, a fragment key, an error toast
 * text, and integer request and result codes passed between screens.
 */
package com.zentator.chaping.utils;

public class ConstantValue {
    /**
     * Every URL_ constant below is concatenated from HOST when the class initializes, so changing
     * HOST moves all endpoints together.
     */
    public static final String HOST = "https://service.example/api";
    /**
     * Each endpoint appends a controller segment such as Users, Public, Evaluations, Collect,
     * Report, City or SystemSet, followed by an action name.
     */
    public static final String URL_LOGIN = HOST + "/Users/Login";
    public static final String URL_REGISTER = HOST + "/Users/Register";
    public static final String URL_FORGETPWD = HOST + "/Users/ForgetPwd";
    public static final String URL_GETPHONECODE = HOST + "/Public/GetPhoneCode";
    public static final String URL_GETKEYWORD = HOST + "/Public/GetKeyword";
    public static final String URL_GETLIST = HOST + "/EvaluationTarget/GetList";
    public static final String URL_EVALUATIONSLIST = HOST + "/Evaluations/EvaluationsList";
    public static final String URL_SEARCHEVALUATIONSLIST = HOST + "/Evaluations/SearchEvaluationsList";
    public static final String URL_POSTEVALUATIONS = HOST + "/Evaluations/PostEvaluations";
    public static final String URL_UPLOADIMAGE = HOST + "/Public/UploadImage";
    public static final String URL_UPDATEPWD = HOST + "/Users/UpdatePwd";
    public static final String URL_MYEVALUATIONSLIST = HOST + "/Evaluations/MyEvaluationsList";
    public static final String URL_GETEVALUATIONS = HOST + "/Evaluations/GetEvaluations";
    public static final String URL_MYCOLLECTLIST = HOST + "/Collect/MyCollectList";
    public static final String URL_DELETECOLLECT = HOST + "/Collect/DeleteCollect";
    public static final String URL_ADDCOLLECT = HOST + "/Collect/AddCollect";
    public static final String URL_DeleteIDSCollect = HOST + "/Collect/DeleteIDSCollect";
    public static final String URL_ADDREPORT = HOST + "/Report/AddReport";
    public static final String URL_GETSYSTEMSET = HOST + "/SystemSet/GetSystemSet";
    public static final String URL_MYREPORTLIST = HOST + "/Report/MyReportList";
    public static final String URL_DeleteReport = HOST + "/Report/DeleteReport";
    public static final String URL_REPORTINFO = HOST + "/Report/ReportInfo";
    public static final String URL_ADDOPINION = HOST + "/Opinion/AddOpinion";
    public static final String URL_GETAREA = HOST + "/City/GetArea";
    public static final String URL_GETCITY = HOST + "/City/GetCity";
    public static final String URL_GETPROVINCE = HOST + "/City/GetProvince";
    public static final String URL_UPDATEUSERINFO = HOST + "/Users/UpdateUserInfo";
    public static final String URL_CHECKVERSION = HOST + "/Public/CheckVersion";
    public static final String URL_GETALLCITY = HOST + "/City/GetALLCity";
    public static final String URL_DeleteEvaluations = HOST + "/Evaluations/DeleteEvaluations";
    public static final String URL_MYDRAFTLIST = HOST + "/Evaluations/MyDraftList";
    public static final String URL_DelMyDraft = HOST + "/Evaluations/DelMyDraft";


    /**
     * A plain string key, not a URL, unlike the constants above.
     */
    public static final String CURRENT_FRAGMENT = "currentFragment";
    /**
     * User-facing text for a failed network request, kept in Chinese like the rest of the UI text
     * here.
     */
    public static final String REQUEST_ERROR_TOAST = "请求网络数据失败，请稍后再试。";
    public static final int REQUEST_BACK_FROM_HOMEITEM_EDIT = 200;

    /**
     * REQUEST_LOGIN and HOME_TO_LOGIN share the value 0, so a check against one also matches the
     * other.
     */
    public static final int REQUEST_LOGIN=0;
    public static final int HOME_TO_LOGIN=0;
    /**
     * The four _TO_LOGIN codes take distinct values 0 to 3, so they can be told apart from one
     * another.
     */
    public static final int OUPING_TO_LOPGIN=1;
    public static final int EDIT_TO_LOGIN=2;
    public static final int MY_TO_LOGIN=3;
    /**
     * Unlike its neighbours this is a key string rather than an int code, and it is not final.
     */
    public static String WHICHTOLOGIN="whichToLogin";
    /**
     * The value 4 follows the 0 to 3 login codes, so it does not clash with them.
     */
    public static final int REQUEST_DELETE_COMMENT=4;

    /**
     * FLUSH_REQUESCODE and FLUSH_RESULTCODE form a request and result pair, and both differ from
     * REQUEST_BACK_FROM_HOMEITEM_EDIT (200).
     */
    public static final int FLUSH_REQUESCODE=888;
    public static final int FLUSH_RESULTCODE=999;


}
