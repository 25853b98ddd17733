/*
 * Sends the app's server calls as SOAP 1.1 requests on background AsyncTasks and reports each
 * outcome through a NetworkCallback. Each public request method fills an AsyncTaskParams with a
 * SOAP method name and string parameters, usually adding the login session id, and hands it to
 * doCommonAsyncTask. That method checks connectivity, runs doSoapRequest off the main thread,
 * where addPropertys folds all parameters into one JSON string sent as the single requestJson
 * parameter, and then, on the main thread, maps the reply's result code to onSuccess, onFailed or
 * an application restart. Running tasks are kept in a list on the lazily created singleton, so
 * clear() can cancel them all.
 */
package com.dalrolio.model;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.entity.AccountAdjustInfo;
import com.dalrolio.model.entity.NewPhotoInfo;
import com.dalrolio.model.entity.ResetPasswordInfo;
import com.dalrolio.model.entity.SubjectBack;
import com.dalrolio.model.entity.UserInfo;
import com.dalrolio.utils.HttpsUtils;
import com.dalrolio.utils.Utils;
import com.dalrolio.utils.WebUtils;
import com.dalrolio.widget.arden.MaterielAddressInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Obtained only through getInstance; its one piece of instance state is the list of tasks in
 * flight. Request methods return at once and report later through the callback on the main thread.
 * The exception is a failed connectivity check, where onFailed runs synchronously before the
 * request method returns. Request methods should be called on the main thread, because
 * AsyncTask.execute has to be invoked there.
 */
public class SoapNetworkManager {

    // Debug
    private static final boolean DEBUG = true;

    /**
     * Evaluates to "dalrolio/SoapNetworkManager", because getSimpleName drops the package.
     */
    private static final String TAG = "dalrolio/" + SoapNetworkManager.class.getSimpleName();
    /**
     * Holds the instance between the first getInstance and clear. Once clear resets it to null,
     * the next getInstance builds a fresh manager with an empty task list.
     */
    private static SoapNetworkManager sInstance = null;

    public static final String REQUEST_ERROR = "0";
    public static final String REQUEST_SUCCESS = "1";
    /**
     * Passed as the requestCode to onFailed for failures found on the device: no connectivity, or
     * a null SOAP result. When a reply was parsed, the server's own result code is passed instead.
     */
    public static final String RESPONSE_ERROR = "0";

    /**
     * Tasks started by doCommonAsyncTask that have not finished. Each is added right after execute
     * and removed in its onPostExecute. Both happen on the main thread, so removal cannot come
     * before the add. cancelAllAsyncTask empties the list.
     */
    private List<AsyncTask> mAsyncTaskList = new ArrayList<AsyncTask>();

    /**
     * Private, so every instance comes from getInstance.
     */
    private SoapNetworkManager() {

    }

    /**
     * Creates the instance on first use and returns that same object until clear() drops it.
     */
    public static SoapNetworkManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoapNetworkManager();
        }
        return sInstance;
    }

    /**
     * Cancels every tracked task before dropping the instance. A cancelled AsyncTask gets
     * onCancelled instead of onPostExecute, so none of those callers' callbacks fire after clear.
     * Tasks that already finished were removed from the list earlier and are unaffected.
     */
    public static void clear() {
        if (sInstance != null) {
            sInstance.cancelAllAsyncTask();
        }
        sInstance = null;
    }

    /**
     * Called from doCommonAsyncTask only, after execute has started the task.
     */
    private void addAsyncTask(AsyncTask task) {
        mAsyncTaskList.add(task);
    }

    /**
     * Called from onPostExecute with the task itself. execute returns the same object, so this
     * matches the entry that addAsyncTask stored.
     */
    private void removeAsyncTask(AsyncTask task) {
        mAsyncTaskList.remove(task);
    }

    /**
     * Loops by index over a size read up front. cancel never runs onPostExecute synchronously, so
     * removeAsyncTask cannot shrink the list during the loop. cancel(true) also asks AsyncTask to
     * interrupt the thread running doInBackground; a task already past doInBackground still skips
     * onPostExecute.
     */
    private void cancelAllAsyncTask() {
        int size = mAsyncTaskList.size();
        for (int i = 0; i < size; i++) {
            AsyncTask task = mAsyncTaskList.get(i);
            if (task != null) {
                task.cancel(true);
            }
        }
        // Cleared here because cancelled tasks never reach removeAsyncTask in onPostExecute and
        // would otherwise stay referenced.
        mAsyncTaskList.clear();
    }

    /**
     * Logs in and is the one request here that takes its credentials from the argument rather than
     * a session id. login_id and password come from userInfo, and version "4" and type "android"
     * are fixed. Example requestJson:
     * {"login_id":"u1","password":"p","version":"4","type":"android"}; key order may differ,
     * because both maps are HashMaps.
     */
    public void doUserLogin(Context context , UserInfo userInfo , final NetworkCallback callback){
        AsyncTaskParams taskParams = new AsyncTaskParams("userLogin");
        taskParams.put("login_id", userInfo.getLogin_id());
        taskParams.put("password", userInfo.getPassword());
        taskParams.put("version" , "4");
        taskParams.put("type" , "android");
        // The wrapper checks result code 1000 again and forwards only when the caller passed a
        // callback. On success the caller receives the response's own result code as requestCode,
        // which is "1000" here. A null callback is allowed in this method and makes the call
        // fire-and-forget.
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (callback != null) {
                    if (response.resultCode.equals("1000")) {
                        callback.onSuccess(response.resultCode , response);
                    } else {
                        callback.onFailed(requestCode, response);
                    }
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    /**
     * Ends the server session. getLoginUser() is dereferenced while the request is being built, so
     * a login user must exist when this is called, not only when the reply comes back.
     */
    public void logOut(Context context ,  final NetworkCallback callback){
        AsyncTaskParams taskParams = new AsyncTaskParams("logOut");
        // The session id is read once, here. A login that changes the session after this point
        // does not affect the request already built.
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (callback != null) {
                    if (response.resultCode.equals("1000")) {
                        callback.onSuccess(response.resultCode , response);
                    } else {
                        callback.onFailed(requestCode, response);
                    }
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //获取验证码
    public void getConfirmation(Context context, String mobile , final NetworkCallback callback){
        // Sends only the mobile number and never touches UserManager, so it can run with no user
        // logged in. Example requestJson: {"mobile":"13800000000"}.
        AsyncTaskParams taskParams = new AsyncTaskParams("getConfirmation");
        taskParams.put("mobile",mobile);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (callback != null) {
                    if (response.resultCode.equals("1000")) {
                        callback.onSuccess(response.resultCode , response);
                    } else {
                        callback.onFailed(requestCode, response);
                    }
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //重置用户密码
    public void resetUserPassword(Context context, ResetPasswordInfo info , final NetworkCallback callback){
        // Like getConfirmation, this needs no session. Three fields of info are sent: mobile, the
        // password after it has gone through Utils.md5, and code.
        AsyncTaskParams taskParams = new AsyncTaskParams("userPwdReset");
        taskParams.put("mobile",info.mobile);
        // Hashing happens here on the calling thread, before the task starts. What is sent is the
        // digest string, never info.password itself.
        taskParams.put("password", Utils.md5(info.password));
        taskParams.put("code", info.code);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (callback != null) {
                    if (response.resultCode.equals("1000")) {
                        callback.onSuccess(response.resultCode , response);
                    } else {
                        callback.onFailed(requestCode, response);
                    }
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //获取所有反馈列表
    public void getAllFeedbackList(Context context,String content,String problemType1,
                                   String problemType2,String problemType3,String page, final NetworkCallback callback){
        // Searches feedback with up to three category levels, free text and a page number, all as
        // strings.
        AsyncTaskParams taskParams = new AsyncTaskParams("getAllFeedbackListNow");
        taskParams.put("content", content);
        // "ALL" means "no filter" at a level, so that key is left out entirely. Example:
        // problemType1 "ALL", problemType2 "A", problemType3 "ALL" gives only class_sub = "A". A
        // null type is not equal to "ALL", so it is put, but addPropertys' JSONObject.put drops
        // null values, so the key is absent either way.
        if(!"ALL".equals(problemType1)) {
            taskParams.put("class", problemType1);
        }
        if(!"ALL".equals(problemType2)) {
            taskParams.put("class_sub", problemType2);
        }
        if(!"ALL".equals(problemType3)) {
            taskParams.put("class_grandson", problemType3);
        }
        // page is passed through as the caller's string; nothing here checks that it is numeric.
        taskParams.put("page", page);
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (callback != null) {
                    if (response.resultCode.equals("1000")) {
                        callback.onSuccess(response.resultCode , response);
                    } else {
                        callback.onFailed(requestCode, response);
                    }
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //获取反馈列表
    public void getFeedbackList(Context context,String content,String page, final NetworkCallback callback){
        // Unlike getAllFeedbackList, this call has no category filters. content and page are sent
        // as given, and a null content simply drops out of the JSON in addPropertys.
        AsyncTaskParams taskParams = new AsyncTaskParams("getFeedbackList");
        taskParams.put("content", content);
        taskParams.put("page", page);
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (callback != null) {
                    if (response.resultCode.equals("1000")) {
                        callback.onSuccess(response.resultCode , response);
                    } else {
                        callback.onFailed(requestCode, response);
                    }
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //保存用户头像
    public void saveUserInfo(Context context,String img, final NetworkCallback callback){
        // Sends the img string as the user's image together with the session id; nothing here
        // converts or checks it.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveUserInfo");
        taskParams.put("img", img);
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                // From this method on, the wrappers call the caller's callback on success without
                // first checking it for null, so these methods expect a non-null callback.
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    public void getNoticeOrProduct(Context context, String type,String action, final NetworkCallback callback) {
        // The SOAP method name comes from the caller, so this one method serves several server
        // actions that share the parameters type and sessionid. The same string becomes both the
        // SOAP method element and the tail of the SOAPAction in doSoapRequest.
        AsyncTaskParams taskParams = new AsyncTaskParams(action);
        taskParams.put("type", type);
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context, taskParams, new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode, response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //获取通知列表
    public void getNoticeList(Context context,String type,String title, final NetworkCallback callback){
        // Lists notices filtered by type and title. Both are sent even when empty, and a null
        // value drops out of the JSON.
        AsyncTaskParams taskParams = new AsyncTaskParams("getNoticeList");
        taskParams.put("type", type);
        taskParams.put("title", title);
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //获取通知的条数
    public void getNoticeCount(Context context, final NetworkCallback callback){
        // Carries nothing but the session id; any count is read by the caller from the
        // BaseResponse.
        AsyncTaskParams taskParams = new AsyncTaskParams("getNoticeCount");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //更改通知为已读
    public void updateNoticeStatus(Context context,String notice_id,final NetworkCallback callback){
        // Targets one notice by notice_id within the current session.
        AsyncTaskParams taskParams = new AsyncTaskParams("updateNoticeStatus");
        taskParams.put("notice_id", notice_id);
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //获取字典数据
    public void getDictionary(Context context,String type, final NetworkCallback callback){
        // The dictionary is chosen by the type string; its meaning is left to the server and the
        // caller.
        AsyncTaskParams taskParams = new AsyncTaskParams("getDictionary");
        taskParams.put("type", type);
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //保存反馈的信息
    public void saveFeedback(Context context,String type1,String type2,String type3,String content, final NetworkCallback callback){
        // Saves a feedback entry under the same three-level category scheme as getAllFeedbackList.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveFeedbackNow");

        // Same "ALL" rule as the search: a level set to "ALL" is omitted. A filter of
        // "ALL/ALL/ALL" therefore sends only content and sessionid.
        if(!"ALL".equals(type1)) {
            taskParams.put("class", type1);
        }
        if(!"ALL".equals(type2)) {
            taskParams.put("class_sub", type2);
        }
        if(!"ALL".equals(type3)) {
            taskParams.put("class_grandson", type3);
        }
        taskParams.put("content", content);
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    /**
     * Queries products under one parent category for the session's user.
     */
    public void queryProduct(Context context, String cat_parent_id, final NetworkCallback callback ){
        AsyncTaskParams taskParams = new AsyncTaskParams("queryProduct");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("cat_parent_id",cat_parent_id);
        // mp is always sent as the fixed string "3"; callers cannot change it.
        taskParams.put("mp","3");
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //获取社区列表
    public void queryCommunity(Context context , final NetworkCallback callback) {
        // Takes no filter; sessionid is the only key in requestJson.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryCommunity");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //搜索社区的内容
    public void queryCommunityDetail(Context context , String content, String community_id,int page, final NetworkCallback callback) {
        // Searches one community's posts page by page, with an optional text filter.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryCommunityDetailNew");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("community_id", community_id);
        // TextUtils.isEmpty is true for both null and "", so an empty search box sends no content
        // key at all rather than an empty string.
        if (!TextUtils.isEmpty(content)) {
            taskParams.put("content", content);
        }
        // page is an int here and becomes its decimal string, for example 2 becomes "2".
        taskParams.put("page", String.valueOf(page));
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //搜索我发布的社区的
    public void queryMyCommunityDetail(Context context , int page, final NetworkCallback callback) {
        // Same paging as queryCommunityDetail, restricted server-side by the session, with no
        // community or text filter.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryMyCommunityDetail");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("page", String.valueOf(page));
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //发布社区
    public void saveCommunityPhotoList(Context context ,NewPhotoInfo info, final NetworkCallback callback) {
        // Publishes a post with photos. Scalar fields of info go in as strings, and the photo list
        // is turned into JSON text first.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveCommunityPhotoList");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("community_id", info.community_id);
        taskParams.put("content", info.content);
        // Gson turns the list into a JSON string, which is then stored as a string value inside
        // requestJson, so it arrives encoded twice. Example: photolist ["a.jpg"] ends up as
        // "photolist":"[\"a.jpg\"]". A null list becomes the string "null".
        taskParams.put("photolist",new Gson().toJson(info.photolist));
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //获取培训列表
    public void queryAppuserTraining(Context context, String cat_parent_id, final NetworkCallback callback) {
        // Lists trainings under cat_parent_id. It uses the same key name as queryProduct but no mp
        // value.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryAppuserTraining");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("cat_parent_id",cat_parent_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //进入培训
    public void queryExamination(Context context,String examination_train_id, final NetworkCallback callback ){
        // Opens the examination that belongs to one examination_train_id.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryExamination");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("examination_train_id",examination_train_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //培训内容反馈
    public void queryTrainingFeedback(Context context,String examination_train_id, final NetworkCallback callback ){
        // Fetches the feedback questions for the same examination_train_id that queryExamination
        // uses.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryTrainingFeedback");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("examination_train_id",examination_train_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //保存问题
    public void saveExaminationDetail(Context context,String examination_id,String detail_id,ArrayList<String> question_answer,String examination_train_id, final NetworkCallback callback ){
        // Saves one answered question: the examination, the question's detail_id, the training it
        // belongs to, and the chosen answers.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveExaminationDetail");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("examination_id",examination_id);
        taskParams.put("detail_id",detail_id);
        taskParams.put("examination_train_id",examination_train_id);
        // The answers list is serialized by Gson into a string value. Example: ["A","C"] becomes
        // "question_answer":"[\"A\",\"C\"]" in requestJson. Order follows the list, so the
        // caller's order is kept.
        taskParams.put("question_answer",new Gson().toJson(question_answer));
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }


    //反馈内容保存
    public void saveTrainingFeedback(Context context,String feedback_id,String feedback_question_id,
                                     ArrayList<String> question_answer,
                                     String examination_train_id, final NetworkCallback callback ){
        // Mirrors saveExaminationDetail for feedback questions, but uses different key names.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveTrainingFeedback");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("feedback_id",feedback_id);
        taskParams.put("feedback_question_id",feedback_question_id);
        taskParams.put("examination_train_id",examination_train_id);
        // The parameter is named question_answer, yet it is sent under feedback_question_answer;
        // the server key, not the parameter name, is what matters.
        taskParams.put("feedback_question_answer",new Gson().toJson(question_answer));
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //答题结束
    public void finishExamination(Context context,String examination_id,String examination_train_id, final NetworkCallback callback ){
        // Marks an examination as finished. It sends the same pair of ids as
        // saveExaminationDetail, minus detail_id and answers.
        AsyncTaskParams taskParams = new AsyncTaskParams("finishExamination");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("examination_id",examination_id);
        taskParams.put("examination_train_id",examination_train_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //搜索培训list
    public void queryTrainingExaminationList(Context context,String content,  final NetworkCallback callback) {
        // Optional text filter, same rule as queryCommunityDetail: null or "" omits content, so
        // the server receives only the session id.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryTrainingExaminationList");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        if (!TextUtils.isEmpty(content)) {
            taskParams.put("content", content);
        }
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //评论
    public void insertCommunityComment(Context context,String community_detail_id,String comment,  final NetworkCallback callback) {
        // Posts a comment on one community detail. comment is sent as given, including when empty.
        AsyncTaskParams taskParams = new AsyncTaskParams("insertCommunityComment");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("community_detail_id", community_detail_id);
        taskParams.put("comment", comment);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //点赞
    public void saveCommunityThumb(Context context,String community_detail_id,  final NetworkCallback callback) {
        // Sends only the detail id and the session. The call carries no on/off value, so what
        // repeated calls do is decided by the server.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveCommunityThumb");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("community_detail_id", community_detail_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //保存投票
    public void saveCommunityVote(Context context,String community_detail_id,  final NetworkCallback callback) {
        // Same parameters as saveCommunityThumb under a different SOAP action.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveCommunityVote");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("community_detail_id", community_detail_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //查询评分角色
    public void queryCommunityMarkingRole(Context context,String community_detail_id,  final NetworkCallback callback) {
        // Asks for the marking role for one community detail. Any role data comes back inside the
        // BaseResponse.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryCommunityMarkingRole");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("community_detail_id", community_detail_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //保存评分
    public void saveCommunityMarking(Context context,String community_detail_id,String mark,  final NetworkCallback callback) {
        // Saves a mark for a community detail. mark is a string, so any number format is the
        // caller's choice.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveCommunityMarking");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("community_detail_id", community_detail_id);
        taskParams.put("mark", mark);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //预考试完成更新积分
    public void savePointByExaminationPreview(Context context,String examination_train_id,  final NetworkCallback callback) {
        // Sends only the training id and session; points are computed by the server.
        AsyncTaskParams taskParams = new AsyncTaskParams("savePointByExaminationPreview");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("examination_train_id", examination_train_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //积分详情
    public void queryPointDetail(Context context,  final NetworkCallback callback) {
        // Session-only request; the point details come back in the response.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryPointDetail");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //查询抽奖活动
    public void queryLuckdrawCampaign(Context context,  final NetworkCallback callback) {
        // Session-only request for the current lucky-draw campaigns.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryLuckdrawCampaign");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //获取区域列表
    public void queryArea(Context context,  final NetworkCallback callback) {
        // First level of the area, city and counter lookup: it takes no input beyond the session.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryArea");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //	获取城市列表
    public void queryCity(Context context,String area, final NetworkCallback callback) {
        // Second level: area is the value chosen from queryArea's result.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryCity");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("area", area);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //	查询专柜列表
    public void queryCounter(Context context,String city, final NetworkCallback callback) {
        // Third level: city is the value chosen from queryCity's result.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryCounter");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("city", city);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //保存账号调整
    public void saveAccountAdjust(Context context, AccountAdjustInfo info, final NetworkCallback callback) {
        // Copies seven fields of AccountAdjustInfo into requestJson under the same names. Null
        // fields are dropped by addPropertys rather than sent as null.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveAccountAdjust");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("counter_id", info.counter_id);
        taskParams.put("adjust_type", info.adjust_type);
        taskParams.put("baid", info.baid);
        taskParams.put("ba_name", info.ba_name);
        taskParams.put("ba_mobile", info.ba_mobile);
        taskParams.put("hiredate", info.hiredate);
        taskParams.put("manager_name", info.manager_name);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //获取月度培训列表
    public void queryMonthlyTraining(Context context, final NetworkCallback callback) {
        // Session-only request, the monthly counterpart of queryAppuserTraining.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryMonthlyTraining");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //预考试
    public void queryTrainingPreview(Context context,String examination_train_id, final NetworkCallback callback ){
        // Loads the preview exam for a training. Its answers go back through saveTrainingPreview.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryTrainingPreview");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("examination_train_id",examination_train_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //预考试记录
    public void saveTrainingPreview(Context context,String preview_id,String preview_question_id,
                                    ArrayList<String> question_answer,
                                    String examination_train_id, final NetworkCallback callback ){
        // Same shape as saveTrainingFeedback, with preview keys.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveTrainingPreview");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("preview_id",preview_id);
        taskParams.put("preview_question_id",preview_question_id);
        taskParams.put("examination_train_id",examination_train_id);
        // Answers are again Gson-encoded into a single string value, under
        // preview_question_answer.
        taskParams.put("preview_question_answer",new Gson().toJson(question_answer));
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //月度培训
    public void queryMonthlyExamination(Context context,String examination_train_id, final NetworkCallback callback ){
        // Monthly counterpart of queryExamination, with the same single training id.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryMonthlyExamination");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("examination_train_id",examination_train_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //月度考试问题
    public void saveMonthlyExaminationDetail(Context context,String examination_id,String detail_id,ArrayList<String> question_answer,String examination_train_id, final NetworkCallback callback ){
        // Monthly counterpart of saveExaminationDetail. It uses identical keys, including
        // question_answer, and only the action name differs.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveMonthlyExaminationDetail");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("examination_id",examination_id);
        taskParams.put("detail_id",detail_id);
        taskParams.put("examination_train_id",examination_train_id);
        // Example: an empty list is sent as "[]", not omitted, because Gson always returns text.
        taskParams.put("question_answer",new Gson().toJson(question_answer));
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //月度考试完成更新积分
    public void saveMonthlyPreviewPoint(Context context,String examination_train_id,  final NetworkCallback callback) {
        // Monthly counterpart of savePointByExaminationPreview.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveMonthlyPreviewPoint");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("examination_train_id", examination_train_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //查询通过权限
    public void queryCommunityPassRole(Context context,String community_id,  final NetworkCallback callback) {
        // Sends community_id, not a detail id, unlike the marking and voting calls.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryCommunityPassRole");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("community_id", community_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //保存通过
    public void saveCommunityPassRole(Context context,String community_id,  final NetworkCallback callback) {
        // Same parameters as queryCommunityPassRole; only the SOAP action differs.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveCommunityPassRole");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("community_id", community_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }

            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //关于反馈的分类
    public void getFeedbackClass(Context context, final NetworkCallback callback) {
        // Session-only request for the feedback categories that the three-level filters and
        // saveFeedback use.
        AsyncTaskParams taskParams = new AsyncTaskParams("getFeedbackClass");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //查询TRAINER的专柜
    public void queryCounterByTrainer(Context context, final NetworkCallback callback){
        // Session-only request; the server picks the counters from the session's user.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryCounterByTrainer");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //查询专柜的所有BA
    public void queryStaffByCounter(Context context,String counterID,final NetworkCallback callback){
        // The counter id is sent under the key store_id, so the server and the method's argument
        // names differ.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryStaffByCounter");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("store_id",counterID);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //提交引导BA
    public void saveGuidanceBa(Context context,String store_id,String promoter_id,List<String> guidance_type,String guidance_date,final NetworkCallback callback){
        // Records a guidance session for one promoter at one store. guidance_type is a list and is
        // Gson-encoded into a string value, while guidance_date is sent as the caller formatted
        // it.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveGuidanceBa");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("store_id",store_id);
        taskParams.put("promoter_id",promoter_id);
        taskParams.put("guidance_type",new Gson().toJson(guidance_type));
        taskParams.put("guidance_date",guidance_date);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //提交引导问题详情
    public void saveGuidanceBaDetail(Context context, SubjectBack back,final NetworkCallback callback){
        // Sends four scalar fields of back plus its list, which Gson serializes whatever its
        // element type.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveGuidanceBaDetail");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("g_id",back.g_id);
        taskParams.put("gc_id",back.gc_id);
        taskParams.put("problem",back.problem);
        taskParams.put("suggest",back.suggest);
        taskParams.put("list",new Gson().toJson(back.list));
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }


    //提交引导Summary详情
    public void saveGuidanceBaSummary(Context context, SubjectBack back, final NetworkCallback
            callback){
        // Uses only g_id and list from SubjectBack; problem, suggest and gc_id are not sent here.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveGuidanceBaSummary");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("g_id",back.g_id);
        taskParams.put("list",new Gson().toJson(back.list));
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }


    //获取引导的BA
    public void queryGuidanceBa(Context context,String store_id,String promoter_id,final NetworkCallback callback){
        // Looks up guidance records by store and promoter, the same pair that saveGuidanceBa
        // takes.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryGuidanceBa");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("store_id",store_id);
        taskParams.put("promoter_id",promoter_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //查询引导BA详情
    public void queryGuidanceBaDetail(Context context,String g_id ,final NetworkCallback callback){
        // Fetches one guidance record by the g_id used in the save calls.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryGuidanceBaDetail");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("g_id",g_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //保存引导BA的反馈
    public void saveGuidanceBaFeedback(Context context,String g_id,String type,String content,String step, final NetworkCallback callback){
        // Adds feedback to a guidance record. type, content and step are all plain strings passed
        // through.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveGuidanceBaFeedback");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("g_id",g_id);
        taskParams.put("type",type);
        taskParams.put("content",content);
        taskParams.put("step",step);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }


    //查询物品
    public void queryMateriel(Context context,final NetworkCallback callback){
        // Session-only request for the list of materials.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryMateriel");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //添加商品到物品车中
    public void addMaterielToCart(Context context,String materiel_id,String qty,String size_id,String reason,String assign_guider_id,final NetworkCallback callback){
        // Adds a material to the session's cart. Quantity is a string, so parsing and limits are
        // left to the server, and the size, reason and guider ids are passed through.
        AsyncTaskParams taskParams = new AsyncTaskParams("addMaterielToCart");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("materiel_id",materiel_id);
        taskParams.put("qty",qty);
        taskParams.put("size_id",size_id);
        taskParams.put("reason",reason);
        taskParams.put("assign_guider_id",assign_guider_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //删除物品车中的商品
    public void deleteMaterielToCart(Context context,String cart_detail_id,final NetworkCallback callback){
        // Removes one cart line by cart_detail_id, the id of the line and not of the material.
        AsyncTaskParams taskParams = new AsyncTaskParams("deleteMaterielToCart");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("cart_detail_id",cart_detail_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //显示所有添加到物品车里的商品
    public void queryMaterielCart(Context context,final NetworkCallback callback){
        // Session-only request for the current cart contents.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryMaterielCart");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //查询所有收货人地址
    public void queryReceiptAddress(Context context,final NetworkCallback callback){
        // Session-only request for saved consignee addresses.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryReceiptAddress");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //提交物品订单
    public void saveMaterielOrder(Context context, MaterielAddressInfo info, final NetworkCallback callback){
        // Places an order from the current cart using the delivery address in info.
        AsyncTaskParams taskParams = new AsyncTaskParams("saveMaterielOrder");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("memo",info.memo);
        // The consignee field is sent under the key contact, unlike the other fields, which keep
        // their names.
        taskParams.put("contact",info.consignee);
        taskParams.put("mobile",info.mobile);
        taskParams.put("province_code",info.province_code);
        taskParams.put("city_code",info.city_code);
        taskParams.put("region_code",info.region_code);
        taskParams.put("address",info.address);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //查询物品订单
    public void queryMaterielOrder(Context context,final NetworkCallback callback){
        // Session-only request for the session's material orders.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryMaterielOrder");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //查询已审核订单
    public void queryPassMaterielOrder(Context context,final NetworkCallback callback){
        // Same as queryMaterielOrder under another action name.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryPassMaterielOrder");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //录入快递单
    public void saveMaterielDelivery(Context context, String order_id, List<String> delivery_no, final NetworkCallback callback){
        // Attaches one or more delivery numbers to an order. The list becomes one Gson-encoded
        // string, e.g. ["A1","B2"] gives "delivery_no":"[\"A1\",\"B2\"]".
        AsyncTaskParams taskParams = new AsyncTaskParams("saveMaterielDelivery");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("order_id",order_id);
        taskParams.put("delivery_no",new Gson().toJson(delivery_no));
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //查询物流单
    public void queryMaterielDelivery(Context context, String order_id, final NetworkCallback callback){
        // Reads back the delivery numbers stored by saveMaterielDelivery for the same order_id.
        AsyncTaskParams taskParams = new AsyncTaskParams("queryMaterielDelivery");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        taskParams.put("order_id",order_id);
        doCommonAsyncTask(context , taskParams , new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse response) {
                if (response.resultCode.equals("1000")) {
                    callback.onSuccess(response.resultCode , response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
            @Override
            public void onFailed(String requestCode, BaseResponse response) {
                if (callback != null) {
                    callback.onFailed(requestCode, response);
                }
            }
        });
    }

    //获取头像路径
    public void getUserImg(Context context, final NetworkCallback callback){
        // No wrapper callback here. doCommonAsyncTask already sends only code 1000 to onSuccess,
        // so the caller's callback is handed over as is and gets the same routing as the wrapped
        // calls.
        AsyncTaskParams taskParams = new AsyncTaskParams("getUserImg");
        taskParams.put("sessionid", UserManager.getInstance().getLoginUser().getSessionId());
        doCommonAsyncTask(context, taskParams, callback);
    }

    /**
     * Shared driver for every request. It checks connectivity, starts one AsyncTask per call,
     * tracks it in mAsyncTaskList, and routes the parsed reply to the callback by its result code.
     * A null callback is accepted: the request still runs, and only reporting is skipped.
     */
    public void doCommonAsyncTask(final Context ct, AsyncTaskParams taskParams, final NetworkCallback callback){
        // A null context also counts as no network, so such a call fails at once instead of
        // starting a task.
        if(!checkNetwork(ct)) {
            if (callback != null) {
                BaseResponse response = new BaseResponse();
                response.msg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01";
                // The no-network result carries code RESPONSE_ERROR "0" and a fixed message. It is
                // delivered synchronously, on the caller's thread, before this method returns.
                callback.onFailed(RESPONSE_ERROR, response);
            }
            // Returns without creating a task, so nothing is added to mAsyncTaskList in this case.
            return;
        }

        // The task's result is typed Object because doSoapRequest returns whatever
        // envelope.getResponse yields, or null on error.
        AsyncTask task = new AsyncTask<AsyncTaskParams, Integer, Object>() {

            @Override
            protected Object doInBackground(AsyncTaskParams... params) {
                AsyncTaskParams tp = params[0];
                // Runs on the background thread. params[0] is the AsyncTaskParams passed to
                // execute, and only one is ever passed.
                return doSoapRequest(tp.action, tp.propertys , tp.jsonArrays);
            }
            @Override
            protected void onPostExecute(Object result) {
                // Runs on the main thread, so callbacks can touch the UI directly. It is skipped
                // entirely if the task was cancelled by clear().
                if (callback != null) {
                    // null means doSoapRequest caught an exception or the envelope held no
                    // response. Either way the caller gets RESPONSE_ERROR with a fixed message.
                    if (result == null) {
                        BaseResponse response = new BaseResponse();
                        response.msg = "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\u6216\u5b58\u5728\u65e0\u6cd5\u89e3\u6790\u7684\u5b57\u7b26\uff01";
                        callback.onFailed(RESPONSE_ERROR, response);
                    }else {
                        // The reply is turned into text with toString and parsed by BaseResponse,
                        // which supplies resultCode and getString.
                        BaseResponse response = new BaseResponse(result.toString());
                        if (response.resultCode.equals("-1000")) {
                            // For "-1000" the message shown to the user is replaced with the
                            // reply's result field before onFailed is called with "-1000".
                            response.msg = response.getString("result");
                            callback.onFailed(response.resultCode, response);
                        }else if (response.resultCode.equals("9000")) {
                            // For "9000" neither onSuccess nor onFailed is called, and the
                            // application restart takes the place of a result.
                            SoapNetworkManager.restartApplication(ct);
                        }else if (response.resultCode.equals("1000")) {
                            // "1000" is the only code that reaches onSuccess. Example: a reply
                            // with code "1000" gives onSuccess("1000", response), while "2001"
                            // goes to onFailed("2001", response).
                            callback.onSuccess(response.resultCode, response);
                        }else {
                            callback.onFailed(response.resultCode, response);
                        }
                    }
                }
                // Removal happens whatever the outcome, including when the callback is null. It
                // runs after the callback, so the task is still tracked while the callback
                // executes.
                removeAsyncTask(this);
                super.onPostExecute(result);
            }
        }.execute(taskParams);
        // Adding after execute is fine because onPostExecute cannot run until this main-thread
        // call has returned.
        addAsyncTask(task);
    }

    /**
     * Performs one blocking SOAP 1.1 call and returns the envelope's response object. Only
     * IOException, XmlPullParserException and IllegalArgumentException are caught and turned into
     * null; other exceptions propagate into the AsyncTask.
     */
    private Object doSoapRequest(String action, HashMap<String, String> propertys, HashMap<String, JSONArray> jsonArrays) {
        try {
            // The SOAP body element is named after action in the service namespace, e.g. action
            // "queryArea" produces a queryArea element.
            SoapObject request = new SoapObject(WebUtils.Soap.SERVICE_NAMESPACE, action);

            // All arguments end up as one requestJson property; see addPropertys.
            addPropertys(request, propertys , jsonArrays);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            // dotNet = true switches ksoap2 to the encoding that .NET-style services expect, which
            // affects how the parameter element is namespaced.
            envelope.dotNet  = true;
            // This sets bodyOut again, which makes the assignment on the line above redundant but
            // harmless.
            envelope.setOutputSoapObject(request);

            // A new transport per call, so no connection state is shared between requests.
            HttpTransportSE ht = new HttpTransportSE(WebUtils.Soap.SERVICE_URL);

            // Example: for action "queryArea" the SOAPAction header is SERVICE_NAMESPACE followed
            // by "/queryArea".
            String soap_action = WebUtils.Soap.SERVICE_NAMESPACE+"/"+action;
            // Blocks until the reply is parsed into the envelope, which is why this must stay off
            // the main thread.
            ht.call(soap_action, envelope);

            // Returns the first element of the response body. The caller only uses its toString.
            return envelope.getResponse();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reached after any caught exception. doCommonAsyncTask reports null as RESPONSE_ERROR.
        return null;
    }

    /**
     * Merges both maps into one JSONObject and adds its text as the single SOAP parameter
     * requestJson. Example: propertys {sessionid:"s", page:"1"} plus no arrays gives requestJson
     * {"sessionid":"s","page":"1"}, with key order depending on HashMap.
     */
    private void addPropertys(SoapObject request, HashMap<String, String> propertys, HashMap<String, JSONArray> jsonArrays) {
        // With no string properties the method returns before any property is added, so arrays
        // alone are never sent and the request goes out without requestJson.
        if (request == null || propertys == null) {
            return;
        }

        // Started empty for each call, so nothing carries over from a previous request.
        JSONObject json = new JSONObject();
        Iterator<String> it = propertys.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = propertys.get(key);

            try {
                // A null value makes JSONObject.put remove the key, so null parameters are absent
                // from requestJson rather than sent as JSON null.
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Arrays are written after the strings, so an array under the same key as a string
        // property replaces it.
        if(jsonArrays != null) {
            Iterator<String> ita = jsonArrays.keySet().iterator();
            while (ita.hasNext()) {
                String key = ita.next();
                JSONArray value = jsonArrays.get(key);

                try {
                    // A null array is replaced with an empty one, so that key is sent as []
                    // instead of dropping out like a null string.
                    if (value == null) {
                        value = new JSONArray();
                    }
                    json.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // JSON values and strings travel as one text argument, so the server receives every
        // parameter, even numbers, as a string inside that JSON.
        request.addProperty("requestJson", "" + json.toString());

        // Controlled by the compile-time DEBUG flag. With no keys, names() is null and "null" is
        // logged.
        if (DEBUG) {
            // only the keys are logged, values may hold passwords or session ids
            Log.e("requestJson:" , String.valueOf(json.names()));
        }
    }

    /**
     * Returns true only for a non-null context whose network type from HttpsUtils is anything
     * other than NONET_INT.
     */
    public boolean checkNetwork(Context ct) {
        if (ct != null) {
            int type = HttpsUtils.getNetType(ct);
            if (type != HttpsUtils.NONET_INT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invoked for result code 9000. It does nothing unless more than one activity is on
     * ActivityStackManager's stack.
     */
    public static void restartApplication(Context ct) {
        if (ActivityStackManager.getInstance().size() > 1) {
            // All tracked activities are popped first, so the launch activity starts onto a
            // cleared stack.
            ActivityStackManager.getInstance().popAllActivity();
            Intent intent = ct.getPackageManager().getLaunchIntentForPackage(ct.getPackageName());
            // FLAG_ACTIVITY_CLEAR_TOP clears any instance of the launch activity still above in
            // the task, so it comes up as the top activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ct.startActivity(intent);
        }
    }

    /**
     * Carries one request from the public method into the AsyncTask: the SOAP action name plus
     * optional string and JSON-array parameter maps, each created on first put.
     */
    private class AsyncTaskParams {
        public String action;
        /**
         * Stays null until the first string put; addPropertys treats null as "send nothing".
         */
        public HashMap<String, String> propertys = null;
        public HashMap<String, JSONArray> jsonArrays = null;

        /**
         * action is the SOAP method name and is required. It is used unchanged in the body element
         * and the SOAPAction.
         */
        public AsyncTaskParams(String action) {
            this.action = action;
        }
        /**
         * A later put with the same key overwrites the earlier value, because the map is a
         * HashMap.
         */
        public void put(String key, String value) {
            if (propertys == null) {
                propertys = new HashMap<String, String>();
            }
            propertys.put(key, value);
        }
        /**
         * Returns null both when nothing has been put and when the key is absent.
         */
        public String get(String key) {
            if (propertys == null) {
                return null;
            }
            return propertys.get(key);
        }

        /**
         * Overloaded on the value type: a JSONArray argument goes here, a String to the other put.
         * A null literal argument would be ambiguous at compile time.
         */
        public void put(String key, JSONArray value) {
            if (jsonArrays == null) {
                jsonArrays = new HashMap<String, JSONArray>();
            }
            jsonArrays.put(key, value);
        }

        /**
         * Returns null when no array was put or the key is absent, as get does for strings.
         */
        public JSONArray getJSONArray(String key) {
            if (jsonArrays == null) {
                return null;
            }
            return jsonArrays.get(key);
        }
    }
}
