/*
 * Wraps the app's account and profile network calls. Login and registration post JSON over raw
 * HttpURLConnection on their own threads and report results only as UserEvent posts on the default
 * EventBus; every other call queues a Volley request on requestQueue and answers through a
 * DataCallback. Login, and the upload completion handled in onEvent, write the shared session
 * fields (currentUser, userId, userName, password, logged-in flag). Later requests read those
 * fields to build URL paths and Basic Authorization headers, so they act for whichever account was
 * set last. Registration and avatar change register this object on the bus before handing the
 * image to UploadManager, and onEvent ends that flow and unregisters. Several GET calls cache each
 * response body under the MD5 of their URL and replay it when the request fails.
 */
package com.velvorix.topfun.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvorix.topfun.FunApplication;
import com.velvorix.topfun.bean.CityDict;
import com.velvorix.topfun.bean.FriendNews;
import com.velvorix.topfun.bean.MediaItem;
import com.velvorix.topfun.bean.TargetUser;
import com.velvorix.topfun.bean.UGCEvent;
import com.velvorix.topfun.bean.UploadEvent;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.bean.UserEvent;
import com.velvorix.topfun.bean.UserStatus;
import com.velvorix.topfun.bean.Version;
import com.velvorix.topfun.util.AppConfig;
import com.velvorix.topfun.util.DeviceInfo;
import com.velvorix.topfun.util.JsonParser;
import com.velvorix.topfun.util.UploadManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own apart from avatarFile; all other session state and helpers
 * (requestQueue, context, cache and tag methods) are inherited from UserSession and shared by
 * every method below.
 */
public class UserModel extends UserSession {

    public UserModel(Context context) {
        super(context);
    }

    /**
     * 登陆本地账号
     *
     * @param uName
     * @param pwd
     * @param from
     * @param ssoId
     * @param ssoIconUrl
     */
    public void login(final boolean isLogin,  final String uName, final String pwd, final String from, final String ssoId, final String ssoIconUrl) {
        // Builds the body before the thread starts. An empty or null pwd, ssoId or ssoIconUrl
        // becomes "" so those keys are always sent, while uName and from go in as given. A null
        // there makes org.json drop the key. isLogin is sent as the string "true" or "false".
        final JSONObject request = new JSONObject();
        try {
            request.put("islogin", String.valueOf(isLogin));
            request.put("uname", uName);
            request.put("pwd", TextUtils.isEmpty(pwd) ? "" : pwd);
            request.put("did", DeviceInfo.getDeviceId(FunApplication.getInstance()));
            request.put("from", from);
            request.put("ssoId", TextUtils.isEmpty(ssoId) ? "" : ssoId);
            request.put("ssoIconUrl", TextUtils.isEmpty(ssoIconUrl) ? "" : ssoIconUrl);
        } catch (JSONException e) {
            // A failed put is only logged; the request still goes out with whichever keys were
            // added before the failure.
            e.printStackTrace();
        }
        // HttpURLConnection blocks, so the exchange runs on a new plain thread. The caller gets no
        // return value; subscribers learn the outcome only from the UserEvent posted at the end of
        // each branch, and that event is posted from this background thread.
        Thread login = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String loginUrl = "http://backend.example/service/user/login";
                    URL url = new URL(loginUrl);
                    final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    // Asks the server to close the socket after the reply, so each login opens a
                    // fresh connection.
                    conn.setRequestProperty("Connection", "Close");
                    conn.getOutputStream().write(request.toString().getBytes());
                    // getResponseCode sends the body and blocks until the status arrives. Each
                    // handled status maps to exactly one UserEvent state. Any other status, for
                    // example 403, goes to default and posts nothing, so listeners waiting for a
                    // login result get no event.
                    switch (conn.getResponseCode()) {
                        case 200:
//                            login success
                            String result = readStream(conn.getInputStream());
                            JSONObject objectResult = new JSONObject(result);
                            // On 200 a new User replaces any previous currentUser. The SSO icon,
                            // when one was passed, takes precedence over the server's iconUrl.
                            currentUser = new User();
                            currentUser.platform = from;
                            if (!TextUtils.isEmpty(ssoIconUrl))
                                currentUser.setIconUrl(ssoIconUrl);
                            else
                                currentUser.setIconUrl(objectResult.getString("iconUrl"));
                            // Two passwords are kept. The User object stores the pwd argument,
                            // while the session field password takes the server's "pwd" value, and
                            // that session value is what later Basic Authorization headers are
                            // built from.
                            final String passWord = objectResult.getString("pwd");
                            currentUser.setPassword(pwd);
                            currentUser.setUserName(uName);
                            // userId from the response becomes the id inserted into the paths of
                            // the later GET calls and into request bodies.
                            userId = objectResult.getString("userId");
                            currentUser.setId(userId);
                            password = passWord;
                            userName = uName;
                            // The logged-in flag is set before the success event is posted, so a
                            // subscriber that reads the session state on receipt already sees it
                            // as logged in.
                            setLoggedIn(true);
//                            发送本地用户成功事件
                            UserEvent localLoginEvent = new UserEvent();
                            localLoginEvent.currState = UserEvent.State.loginLocalSuccess;
                            EventBus.getDefault().post(localLoginEvent);
                            break;
                        case 201:
//                            create anonymous success
                            String anonyResult = readStream(conn.getInputStream());
                            JSONObject anonyObjectResult = new JSONObject(anonyResult);
                            userId = anonyObjectResult.getString("userId");
                            password = null;
                            setLoggedIn(false);
//                            发送匿名用户成功事件
                            UserEvent anonymousLoginEvent = new UserEvent();
                            anonymousLoginEvent.currState = UserEvent.State.loginAnonymousSuccess;
                            EventBus.getDefault().post(anonymousLoginEvent);
                            break;
                        case 401:
//                            wrong password
                            Log.e("login", "401");
                            // On 401 only currentUser and the flag are reset; userId, userName and
                            // password keep whatever an earlier login set.
                            currentUser = null;
                            setLoggedIn(false);
                            UserEvent failedEvent = new UserEvent();
                            failedEvent.currState = UserEvent.State.loginFailedAtPWD;
                            EventBus.getDefault().post(failedEvent);
                            break;
                        case 500:
//                            server fatal error
                            Log.e("login", "server fatal error:500");
                            UserEvent errorEvent = new UserEvent();
                            errorEvent.currState = UserEvent.State.loginFailedAtServer;
                            EventBus.getDefault().post(errorEvent);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception, such as an IOException or a JSONException from a key missing
                    // in the 200 body, posts loginFailedAtServer. Fields assigned before the
                    // failing getString stay assigned; if "pwd" is missing, currentUser has
                    // already been replaced.
                    e.printStackTrace();
                    UserEvent localLoginEvent = new UserEvent();
                    localLoginEvent.currState = UserEvent.State.loginFailedAtServer;
                    EventBus.getDefault().post(localLoginEvent);
                }
            }
        });
        login.start();
    }

    /**
     * 注册本地账号
     *
     * @param userName
     * @param userPwd
     */
    public void register(String userName, final String userPwd, final File headImg) {
        // Registration happens in two stages: this POST gets upload credentials, and the account
        // is only reported as created once onEvent sees the avatar upload finish.
        final String path = "http://backend.example/service/user/register";
        final JSONObject request = new JSONObject();
        try {
            // withHead is always "true" because this path always uploads headImg afterwards.
            // userPwd is put as given.
            request.put("withHead", "true");
            request.put("uname", userName);
            request.put("pwd", userPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Thread register = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL link = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) link.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Connection", "Close");
                    conn.getOutputStream().write(request.toString().getBytes());
                    switch (conn.getResponseCode()) {
                        // On 200 the server returns an upload key and token instead of the new
                        // user.
                        case 200:
//                            注册成功
                            String result = readStream(conn.getInputStream());
                            JSONObject objResult = new JSONObject(result);
                            String key = objResult.getString("key");
                            String token = objResult.getString("token");
                            // The userName argument is not stored here; the session userName comes
                            // later from the upload's completion JSON in onEvent.
                            avatarFile = headImg;
                            password = userPwd;
                            // This object is registered on the bus before the upload starts, so an
                            // UploadEvent posted as soon as the upload starts or finishes still
                            // reaches onEvent.
                            EventBus.getDefault().register(UserModel.this);
                            new UploadManager().upload(headImg, key, token);
                            break;
                        case 409:
//                            用户名已经存在
                            UserEvent nameEvent = new UserEvent();
                            nameEvent.currState = UserEvent.State.registerDuplicateName;
                            EventBus.getDefault().post(nameEvent);
                            break;
                        case 500:
//                            服务器内部错误
                            UserEvent errorEvent = new UserEvent();
                            errorEvent.currState = UserEvent.State.registerFailedAtServer;
                            EventBus.getDefault().post(errorEvent);
                            break;
                        // Other statuses post nothing, as in login.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network failures, and a 200 body without key or token, end as
                    // registerFailedAtServer.
                    UserEvent errorEvent = new UserEvent();
                    errorEvent.currState = UserEvent.State.registerFailedAtServer;
                    EventBus.getDefault().post(errorEvent);
                }
            }
        });
        register.start();
    }

    /**
     * Identifies the upload this object is waiting for. onEvent compares with ==, so only the very
     * File instance given to UploadManager matches, not another File with the same path.
     */
    File avatarFile;

    /**
     * Greenrobot EventBus delivers UploadEvent to this onEvent while the object is registered.
     * Progress events (state uploading) and events for other files are ignored. Any finished state
     * other than success maps to registerFailedAtServer. The same handler also runs for the upload
     * started by updateHeadScupture, where it likewise posts a register state and rebuilds
     * currentUser.
     */
    public void onEvent(UploadEvent event) {
        Log.e("UserModel", "onEvent:(" + event.toString() + ")");
        if (event.currState != UploadEvent.State.uploading && event.uploadingFile == avatarFile) {
            UserEvent userEvent = new UserEvent();
            if (event.currState == UploadEvent.State.success) {
                userEvent.currState = UserEvent.State.registerSuccess;
                // completeJson must carry uname, userId and iconUrl. If one is missing, the
                // exception is only logged and setLoggedIn is skipped, yet registerSuccess is
                // still posted. Fields read before the missing key stay set.
                JSONObject reportObj = event.completeJson;
                currentUser = new User();
                try {
                    currentUser.setUserName(reportObj.getString("uname"));
                    userName = currentUser.getUserName();
                    currentUser.setId(reportObj.getString("userId"));
                    userId = currentUser.getId();
                    currentUser.setIconUrl(reportObj.getString("iconUrl"));
                    setLoggedIn(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                userEvent.currState = UserEvent.State.registerFailedAtServer;
            }
            EventBus.getDefault().post(userEvent);
            // Unregistering after the result keeps later, unrelated uploads from being handled
            // here; the next register or avatar change registers again.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 获取版本信息
     *
     * @param callback 回调版本信息
     */
    public void getVersion(final DataCallback<Version> callback) {
        final String path = "http://backend.example/service/settings";
        // Plain GET with no body and no cache. The whole response object is mapped to Version.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Version version = JsonParser.parseObject(response, Version.class);
                callback.onSuccess(version);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("getVersion", "onErrorResponse(" + error.getMessage() + ") at path=" + path);
                // The caller gets only a fixed message ("unable to get the latest version info");
                // the VolleyError itself is only logged.
                callback.onError("无法获取最新版本信息");
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    /**
     * 获取用户的状态信息
     *
     * @param callback
     */
    public void getUserStatus(final DataCallback<UserStatus> callback) {
        // The path embeds the session userId, and the cache key is the MD5 of the full path, so
        // each user id has its own cached entry.
        String path = "http://backend.example/user/sidebar/count/" + userId;
        String hashKey = MD5(path);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                UserStatus userStatus = JsonParser.parseObject(response, UserStatus.class);
                callback.onSuccess(userStatus);
                // The raw body is cached after the callback runs, so the cache always holds the
                // last successful reply for this path.
                putCache(hashKey, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("getUserStatus", "onErrorResponse(" + error.getMessage() + ") at path=" + path);
                // On failure a non-empty cached body is parsed and passed to onSuccess, so the
                // caller cannot tell cached data from fresh data. onError ("server error") is used
                // only when there is no cache or the cache fails to parse.
                String cache = getCache(hashKey);
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        JSONObject object = new JSONObject(cache);
                        UserStatus userStatus = JsonParser.parseObject(object, UserStatus.class);
                        callback.onSuccess(userStatus);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onError("服务器出错");
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    /**
     * 更新用户位置
     */
    public void updatePosition(final double longitude, final double latitude, final DataCallback<Boolean> callback) {
        // Basic credentials from the session fields, Base64 with NO_WRAP so no newline ends up in
        // the header. Example: userName "a" and password "b" give "a:b", which encodes to "YTpi",
        // so the header is "Basic YTpi".
        final String authorization = "Basic "
                + Base64.encodeToString((userName + ":" + password).getBytes(),
                Base64.NO_WRAP);
        // Coordinates are sent as strings. The body is final because the callback below adds
        // "position" to it later, after the IP lookup.
        final JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
            body.put("longitude", String.valueOf(longitude));
            body.put("latitude", String.valueOf(latitude));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);
        headers.put("Content-Type", "application/json");
        headers.put("Connection", "Close");
        final String path = "http://backend.example/user/position/update";
        // Runs the update in two steps. The IP lookup at the end of this method calls this
        // adapter, and the adapter then sends the authorized update either way: success sets
        // "position" to "region city", and failure sets it to errorMsg. The lookup always passes
        // null there, and org.json drops the key, so the update goes out without a position.
        final DataCallback<String> citySuggestCallback = new DataCallback<String>() {

            // A new request is built on each call. The outer callback receives true for any
            // successful reply; the reply's content is ignored.
            private AuthJsonRequest buildRequest() {
                AuthJsonRequest request = new AuthJsonRequest(path, body, headers, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(true);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.fillInStackTrace().printStackTrace();
                        Log.e("updatePosition", "onErrorResponse(" + error.getMessage() + ") at path=" + path);
                        callback.onError("服务器出错");
                    }
                });
                addRequestTag(request);
                return request;
            }

            @Override
            public void onSuccess(String data) {
                try {
                    body.put("position", data);
                    requestQueue.add(buildRequest());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                try {
                    body.put("position", errorMsg);
                    requestQueue.add(buildRequest());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        //获取模糊位置
        final String cityUrl = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
        JsonObjectRequest cityRequest = new JsonObjectRequest(Request.Method.GET, cityUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // replace removes every occurrence of 市 (city) and 省 (province), not only a
                    // suffix. For example "广东省" becomes "广东" and "深圳市" becomes "深圳", giving
                    // position "广东 深圳".
                    String region = data.getString("region").replace("市", "").replace("省", "");
                    String city = data.getString("city").replace("市", "").replace("省", "");
                    String area = data.getString("area").replace("市", "").replace("省", "");
                    // area and ip are read only here. A missing key still throws, which sends the
                    // flow to onError(null), so the update goes out without a position.
                    String ip = data.getString("ip");
                    citySuggestCallback.onSuccess(region + " " + city);
                } catch (JSONException e) {
                    e.printStackTrace();
                    citySuggestCallback.onError(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                // On a lookup failure the position update is still sent, without a position key.
                Log.e("getCitySuggestion", "onErrorResponse(" + error.fillInStackTrace().fillInStackTrace() + ") at " + cityUrl);
                citySuggestCallback.onError(null);
            }
        });
        addRequestTag(cityRequest);
        requestQueue.add(cityRequest);
    }

    /**
     * 关注用户
     *
     * @param targetUserid
     */
    public void followUser(String targetUserid, final DataCallback<Boolean> callback) {
        // Unlike the update calls, this POST carries no Authorization header; the server sees only
        // userId and favUserId in the body.
        String path = "http://backend.example/user/fav";
        JSONObject request = new JSONObject();
        try {
            request.put("userId", userId);
            request.put("favUserId", targetUserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest followRequest = new JsonObjectRequest(Request.Method.POST, path, request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(true);
                // After the callback, a followed UGCEvent is posted so other subscribers can
                // refresh follow state.
                UGCEvent ugcEvent = new UGCEvent();
                ugcEvent.state = UGCEvent.State.followed;
                EventBus.getDefault().post(ugcEvent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("followUser", "onErrorResponse(" + error.getMessage() + ") at path=" + path);
                String errorMsg;
                // networkResponse is non-null when the server answered with a status, for example
                // 404 or 500; that case gets "network is weak, please try again later". No
                // response at all, such as a timeout or no connection, gets "server error".
                if (error.networkResponse != null)
                    errorMsg = "网络不给力，请稍后再试";
                else
                    errorMsg = "服务器出错";
                callback.onError(errorMsg);
            }
        });
        addRequestTag(followRequest);
        requestQueue.add(followRequest);
    }

    /**
     * 取消关注用户
     *
     * @param targetUserid
     * @param callback
     */
    public void cancelFollowUser(String targetUserid, final DataCallback<Boolean> callback) {
        // Same request shape as followUser, aimed at the cancel endpoint and ending in a
        // cancelFollowed event.
        String path = "http://backend.example/user/fav/cancel";
        JSONObject request = new JSONObject();
        try {
            request.put("userId", userId);
            request.put("favUserId", targetUserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest followRequest = new JsonObjectRequest(Request.Method.POST, path, request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(true);
                UGCEvent ugcEvent = new UGCEvent();
                ugcEvent.state = UGCEvent.State.cancelFollowed;
                EventBus.getDefault().post(ugcEvent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("followUser", "onErrorResponse(" + error.getMessage() + ") at path=" + path);
                String errorMsg;
                // Same message choice as followUser: a server status gives the network message, no
                // response gives the server message.
                if (error.networkResponse != null)
                    errorMsg = "网络不给力，请稍后再试";
                else
                    errorMsg = "服务器出错";
                callback.onError(errorMsg);
            }
        });
        addRequestTag(followRequest);
        requestQueue.add(followRequest);
    }

    /**
     * 获取渠道标识
     *
     * @param callback
     */
    public void getChannel(final DataCallback<String> callback) {
        // Scanning the installed APK is file I/O, so it runs in doInBackground. onPostExecute then
        // hands the result to callback.onChannelLoaded on the UI thread.
        AsyncTask<String, Integer, String> run = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                // A value saved earlier in AppConfig is returned without opening the APK.
                String channel = AppConfig.get("channel");
                if (TextUtils.isEmpty(channel)) {
                    ApplicationInfo ai = context.getApplicationInfo();
                    ZipFile zipfile = null;
                    // 默认渠道
                    channel = "topfun";
                    try {
                        // sourceDir is the path of the installed APK. Entries are walked until the
                        // first whose name starts with the marker prefix.
                        zipfile = new ZipFile(ai.sourceDir);
                        Enumeration<?> entries = zipfile.entries();
                        while (entries.hasMoreElements()) {
                            ZipEntry entry = ((ZipEntry) entries.nextElement());
                            String entryName = entry.getName();
                            if (entryName.startsWith("META-INF/TopFun_")) {
                                channel = entryName;
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The zip is closed on every path, including after an IOException.
                        if (zipfile != null) {
                            try {
                                zipfile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The prefix is stripped, so an entry "META-INF/TopFun_abc" yields channel
                    // "abc". replaceAll takes a regex, and this prefix contains no regex
                    // metacharacters, so it matches literally. The default "topfun" passes through
                    // unchanged.
                    channel = channel.replaceAll("META-INF/TopFun_", "");
                    // Only a non-default channel is saved. An APK without a marker entry is
                    // therefore rescanned on every call.
                    if (!"topfun".equals(channel))
                        AppConfig.put("channel", channel);
                }
                return channel;
            }

            @Override
            protected void onPostExecute(String result) {
                callback.onChannelLoaded(result);
            }
        };
        // The "" argument is not read by doInBackground.
        run.execute("");
    }

    /**
     * 获取地理坐标
     *
     * @param location
     * @param callback
     */
    public void getCoordinates(String location, final DataCallback<Pair<Double, Double>> callback) {
        // Uri.encode percent-encodes the location so that spaces, slashes and non-ASCII text stay
        // within one path segment; for example "a b" becomes "a%20b".
        final String url = "http://backend.example/user/coordinates/" + Uri.encode(location);
        final String hashKey = MD5(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The pair is (longitude, latitude) in that order, parsed from strings. A
                    // missing key or an unparsable number is only logged, and in that case neither
                    // onSuccess nor onError is called.
                    String x = response.getString("longitude");
                    String y = response.getString("latitude");
                    Pair<Double, Double> coordinates = new Pair<Double, Double>(Double.valueOf(x), Double.valueOf(y));
                    callback.onSuccess(coordinates);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The body is cached after every successful reply, whether or not it parsed.
                putCache(hashKey, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("getCoordinates", "onErrorResponse(" + error.getMessage() + ") at path=" + url);
                callback.onError("服务器出错");
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    /**
     * 获取城市列表和默认城市
     *
     * @param callback
     */
    public void getCitySuggestion(final DataCallback<Pair<List<CityDict>, CityDict>> callback) {
        // The URL is fixed, so every call shares one cache entry holding the last lookup reply.
        final String url = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
        final String hashKey = MD5(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    final String region = data.getString("region").replace("市", "").replace("省", "");
                    final String city = data.getString("city").replace("市", "").replace("省", "");
                    final String area = data.getString("area").replace("市", "").replace("省", "");
                    final String ip = data.getString("ip");
                    // Parsing cities.xml from assets is file I/O, so the matching runs in
                    // doInBackground and the result returns through onPostExecute.
                    AsyncTask<String, Integer, Pair<List<CityDict>, CityDict>> run = new AsyncTask<String, Integer, Pair<List<CityDict>, CityDict>>() {
                        @Override
                        protected Pair<List<CityDict>, CityDict> doInBackground(String... params) {
                            try {
                                List<CityDict> cities = new CityXmlParser().parse(context.getAssets().open("cities.xml"));
                                // First pass: the first entry, in cities.xml order, whose
                                // normalized key equals the region, city or area wins. If a
                                // province entry comes before its cities, a region match on "广东"
                                // wins before any city entry is checked.
                                for (CityDict it : cities) {
                                    String key = it.key.replace("市", "").replace("省", "");
                                    if (key.equals(region) || key.equals(city) | key.equals(area)) {
                                        Pair<List<CityDict>, CityDict> result = new Pair<List<CityDict>, CityDict>(cities, it);
                                        return result;
                                    }
                                }
                                // Second pass: falls back to the 北京 (Beijing) entry. If neither
                                // pass matches, or parsing throws, doInBackground returns null and
                                // onSuccess receives null, so callers must accept a null pair.
                                for (CityDict it : cities) {
                                    String key = it.key.replace("市", "").replace("省", "");
                                    if (key.equals("北京")) {
//                                        默认返回北京
                                        Pair<List<CityDict>, CityDict> result = new Pair<List<CityDict>, CityDict>(cities, it);
                                        return result;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Pair<List<CityDict>, CityDict> result) {
                            callback.onSuccess(result);
                        }
                    };
                    run.execute("");
                } catch (JSONException e) {
                    // A reply without data or one of the four fields gives onError. The reply is
                    // still cached afterwards.
                    e.printStackTrace();
                    callback.onError("网络不给力稍后重试");
                }
                // The cache holds the raw reply, so the error path below can repeat the same
                // matching offline.
                putCache(hashKey, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("getCitySuggestion", "onErrorResponse(" + error.fillInStackTrace().fillInStackTrace() + ") at " + url);
                // On a lookup failure the method first tries the cached reply with the same two
                // passes. A cached body that fails to parse is only logged, and no callback runs.
                String cache = getCache(hashKey);
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        JSONObject data = new JSONObject(cache);
                        JSONObject dataObj = data.getJSONObject("data");
                        final String region = dataObj.getString("region").replace("市", "").replace("省", "");
                        final String city = dataObj.getString("city").replace("市", "").replace("省", "");
                        final String area = dataObj.getString("area").replace("市", "").replace("省", "");
                        final String ip = dataObj.getString("ip");
                        AsyncTask<String, Integer, Pair<List<CityDict>, CityDict>> run = new AsyncTask<String, Integer, Pair<List<CityDict>, CityDict>>() {
                            @Override
                            protected Pair<List<CityDict>, CityDict> doInBackground(String... params) {
                                try {
                                    List<CityDict> cities = new CityXmlParser().parse(context.getAssets().open("cities.xml"));
                                    for (CityDict it : cities) {
                                        String key = it.key.replace("市", "").replace("省", "");
                                        if (key.equals(region) || key.equals(city) | key.equals(area)) {
                                            Pair<List<CityDict>, CityDict> result = new Pair<List<CityDict>, CityDict>(cities, it);
                                            return result;
                                        }
                                    }
                                    for (CityDict it : cities) {
                                        String key = it.key.replace("市", "").replace("省", "");
                                        if (key.equals("北京")) {
//                                        默认返回北京
                                            Pair<List<CityDict>, CityDict> result = new Pair<List<CityDict>, CityDict>(cities, it);
                                            return result;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Pair<List<CityDict>, CityDict> result) {
                                callback.onSuccess(result);
                            }
                        };
                        run.execute("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no cache, cities.xml is parsed right here in the error listener, not in
                    // a background task, and only the Beijing default is offered. If the file has
                    // no 北京 entry and nothing throws, no callback is called.
                    try {
                        List<CityDict> cities = new CityXmlParser().parse(context.getAssets().open("cities.xml"));
                        for (CityDict it : cities) {
                            String key = it.key.replace("市", "").replace("省", "");
                            if (key.equals("北京")) {
//                                        默认返回北京
                                Pair<List<CityDict>, CityDict> result = new Pair<List<CityDict>, CityDict>(cities, it);
                                callback.onSuccess(result);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure to open or parse the asset file reports "network is weak, try
                        // again later".
                        callback.onError("网络不给力稍后重试");
                    }
                }
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    /**
     * 获取用户的设置信息
     */
    public void getUserSetting(final DataCallback<TargetUser> callback) {
        // GET for the session user's own settings, with no cache. The reply is mapped straight to
        // TargetUser.
        final String url = "http://backend.example/user/setting/" + userId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                TargetUser data = JsonParser.parseObject(response, TargetUser.class);
                callback.onSuccess(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("getUserSetting", "onErrorResponse(" + error.getMessage() + ") at path=" + url);
                String errorMsg;
                // A server status gives the network message; no response gives "server error".
                if (error.networkResponse != null)
                    errorMsg = "网络不给力，请稍后再试";
                else
                    errorMsg = "服务器出错";
                callback.onError(errorMsg);
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    /**
     * 更新用户设置信息
     *
     * @param tag
     * @param value
     * @param callback
     */
    public void updateUserSetting(final String tag, Object value, final DataCallback<Boolean> callback) {
        // tag is used both as the last path segment and as the body key. For example tag "sex"
        // with value 1 targets .../update/sex with body {"userId":…, "sex":1}. value may be any
        // type JSONObject.put accepts.
        final String url = "http://backend.example/user/setting/update/" + tag;
        final String authorization = "Basic "
                + Base64.encodeToString((userName + ":" + password).getBytes(),
                Base64.NO_WRAP);
        final JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
            body.put(tag, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);
        headers.put("Content-Type", "application/json");
        headers.put("Connection", "Close");
        AuthJsonRequest request = new AuthJsonRequest(url, body, headers, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(true);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                // The status code is logged when the server replied, "null" otherwise. The caller
                // always gets the same message.
                Log.e("updateUserSetting", "onErrorResponse(" + error.fillInStackTrace().fillInStackTrace() + ") at path=" + url + ",with statusCode="
                        + (error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "null"));
                callback.onError("网络不给力，稍后重试");
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    /**
     * 更新用户头像
     */
    public void updateHeadScupture(final File headImg, final DataCallback<Boolean> callback) {
        // Starts an avatar change. This authorized request returns upload credentials, and the
        // image is then uploaded as in registration.
        final String path = "http://backend.example/user/setting/update/head";
        final String authorization = "Basic "
                + Base64.encodeToString((userName + ":" + password).getBytes(),
                Base64.NO_WRAP);
        final JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);
        headers.put("Content-Type", "application/json");
        headers.put("Connection", "Close");
        AuthJsonRequest request = new AuthJsonRequest(path, body, headers, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String key = response.getString("key");
                    String token = response.getString("token");
                    avatarFile = headImg;
                    // The bus registration comes before the upload, as in register. Upload
                    // completion is handled by onEvent, which posts a register state and rebuilds
                    // currentUser from the completion JSON.
                    EventBus.getDefault().register(UserModel.this);
                    new UploadManager().upload(headImg, key, token);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("网络不给力，稍后重试");
                    return;
                }
                // true here means the upload was started, not that it finished. A reply missing
                // key or token gives onError, and no upload starts.
                callback.onSuccess(true);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("updateUserSetting", "onErrorResponse(" + error.fillInStackTrace().fillInStackTrace() + ") at path=" + path + ",with statusCode="
                        + (error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "null"));
                callback.onError("网络不给力，稍后重试");
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    /**
     * 更新用户设置信息
     */
    public void updateUserSetting(final TargetUser targetUser, final DataCallback<Boolean> callback) {
        // Batch update of two fields only: sex and location are taken from targetUser, and the
        // rest of the object is not sent.
        final String path = "http://backend.example/user/setting/update/batch";
        final String authorization = "Basic "
                + Base64.encodeToString((userName + ":" + password).getBytes(),
                Base64.NO_WRAP);
        final JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
            body.put("sex", targetUser.sex);
            body.put("location", targetUser.location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);
        headers.put("Content-Type", "application/json");
        headers.put("Connection", "Close");
        AuthJsonRequest request = new AuthJsonRequest(path, body, headers, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(true);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("updateUserSetting", "onErrorResponse(" + error.fillInStackTrace().fillInStackTrace() + ") at path=" + path + ",with statusCode="
                        + (error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "null"));
                callback.onError("网络不给力，稍后重试");
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    /**
     * 获取关注的用户列表
     *
     * @param targetUserId
     * @param page
     * @param pageSize
     * @param callback
     */
    public void getFollowedUserList(String targetUserId, int page, int pageSize, final DataCallback<List<TargetUser>> callback) {
        // Path order is viewer id, target id, page, page size; for example page 2 with size 20 for
        // target "u2" ends in "/u2/2/20". No cache is used.
        final String path = "http://backend.example/user/fav/list/" + userId + "/" + targetUserId + "/" + page + "/" + pageSize;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Items are read from the "results" array of the reply, and a parse failure
                    // gives onError("server error").
                    List<TargetUser> targetUserList = JsonParser.parseList(response, "results", TargetUser.class);
                    callback.onSuccess(targetUserList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("服务器出错");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("getFollowedUserList", "onErrorResponse(" + error.getMessage() + ") at path=" + path);
                String errorMsg;
                if (error.networkResponse != null)
                    errorMsg = "网络不给力，请稍后再试";
                else
                    errorMsg = "服务器出错";
                callback.onError(errorMsg);
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    /**
     * Each page has its own cache entry, because page and pageSize are part of the hashed path.
     */
    public void getFans(String targetUserId, int page, int pageSize, final DataCallback<List<TargetUser>> callback) {
        String path = "http://backend.example/user/fans/list/" + userId + "/" + targetUserId + "/" + page + "/" + pageSize;
        final String hashKey = MD5(path);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply that fails to parse is only logged, with no callback, and the body
                    // is still cached.
                    List<TargetUser> targetUserList = JsonParser.parseList(response, "results", TargetUser.class);
                    callback.onSuccess(targetUserList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                putCache(hashKey, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("getFans", "onErrorResponse(" + error.getMessage() + ") at path=" + path);
                String cache = getCache(hashKey);
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        // The cached string is parsed through the String overload of parseList. A
                        // success here returns early, so onError runs only when there is no usable
                        // cache.
                        List<TargetUser> targetUserList = JsonParser.parseList(cache, "results", TargetUser.class);
                        callback.onSuccess(targetUserList);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onError("服务器出错");
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    public void getFriendNews(int page, int pageSize, final DataCallback<List<FriendNews>> callback) {
        // Paged feed of the user's followed accounts, keyed by session userId only. Caching and
        // fallback work as in getFans.
        String path = "http://backend.example/user/fav/dynamic/" + userId + "/" + page + "/" + pageSize;
        final String hashKey = MD5(path);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // As in getFans, a parse failure gives no callback, but the body is cached.
                    List<FriendNews> friendNews = JsonParser.parseList(response, "results", FriendNews.class);
                    callback.onSuccess(friendNews);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                putCache(hashKey, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("getFriendNews", "onErrorResponse(" + error.getMessage() + ") at path=" + path);
                String cache = getCache(hashKey);
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        List<FriendNews> friendNews = JsonParser.parseList(cache, "results", FriendNews.class);
                        callback.onSuccess(friendNews);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onError("服务器出错");
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    /**
     * 获取用户的作品
     *
     * @param targetUserId
     * @param page
     * @param pageSize
     * @param callback
     */
    public void getTargetUserPost(String targetUserId, int page, int pageSize, final DataCallback<List<MediaItem>> callback) {
        // Paged list of the target user's published items, cached per viewer, target, page and
        // size.
        String path = "http://backend.example/service/item/target/published/list/" + userId + "/" + targetUserId + "/" + page + "/" + pageSize;
        final String hashKey = MD5(path);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    List<MediaItem> mediaItems = JsonParser.parseList(response, "results", MediaItem.class);
                    callback.onSuccess(mediaItems);
                    putCache(hashKey, response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                putCache(hashKey, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("getTargetUserPost", "onErrorResponse(" + error.fillInStackTrace().fillInStackTrace() + ") at " + path);
                // Fallback: a cached page is delivered through onSuccess. A cache that fails to
                // parse is only logged with no callback, and no cache gives "network is weak, try
                // again later".
                String cache = getCache(hashKey);
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        List<MediaItem> mediaItems = JsonParser.parseList(cache, "results", MediaItem.class);
                        callback.onSuccess(mediaItems);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    callback.onError("网络不给力稍后重试");
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }

    /**
     * 用户主页
     *
     * @param targetUserId
     * @param callback
     */
    public void getTargetUserInfo(String targetUserId, final DataCallback<TargetUser> callback) {
        // Profile header of the target user as seen by the session user, with no cache.
        String path = "http://backend.example/user/home/head/" + userId + "/" + targetUserId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                TargetUser targetUser = JsonParser.parseObject(response, TargetUser.class);
                callback.onSuccess(targetUser);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace().printStackTrace();
                Log.e("getTargetUser", "onErrorResponse(" + error.getMessage() + ") at path=" + path);
                // The default covers a missing response and any status other than 500 and 404: 500
                // becomes "network is weak, please try again later" and 404 becomes "this user has
                // been deleted".
                String errorMsg = "服务器出错";
                if (error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {
                        case 500:
                            errorMsg = "网络不给力，请稍后再试";
                            break;
                        case 404:
                            errorMsg = "该用户已经被删除";
                            break;
                    }
                }
                callback.onError(errorMsg);
            }
        });
        addRequestTag(request);
        requestQueue.add(request);
    }
}
