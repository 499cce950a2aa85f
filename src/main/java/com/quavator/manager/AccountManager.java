/*
 * Lazily created singleton that holds the session: user profile, login token, temporary token,
 * city name, enabled service modules and an unfinished-order flag. On construction the profile and
 * both tokens are loaded from KV storage. Login, startup data and profile edits write them back.
 * Login, profile change and logout send requests built by RequestFactory, parse a Moshi
 * JsonHolder, and receive results on the main thread through Callback. Each outcome is posted to
 * EventBus as a LoginEvent, ModifyUserEvent or ExitUserEvent; transport failures carry status
 * -101. removeAccount clears the profile and token both in memory and in storage.
 */
package com.quavator.manager;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.quavator.base.BaseApp;
import com.quavator.http.JsonParser;
import com.quavator.http.MapBuilder;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.message.ExitUserEvent;
import com.quavator.message.LoginEvent;
import com.quavator.message.ModifyUserEvent;
import com.quavator.model.StartInfoModel;
import com.quavator.model.UserInfoModel;
import com.quavator.model.httpModel.CityServiceModel;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.LoginCCResultModel;
import com.quavator.util.KV;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class AccountManager {
    public final static String NEED_LOGIN = "needLogin";
    /**
     * Volatile so the double-checked creation in init publishes a fully built instance.
     */
    private static volatile AccountManager sAccountManager;
    private String token;
    //临时抓取token,没有则返回空
    private String tmpToken;
    //初始化时,显示的地址
    private String cityName;
    //此处记住各模块服务是否开通
    private List<CityServiceModel> cityServiceList;
    //是否有未完成订单
    private boolean hasUnfinishedOrder;

    private UserInfoModel mUserInfoModel;

    private AccountManager() {
        initUserInfo();
        token = KV.getString("token");
        tmpToken = KV.getString("tmp_token");
    }

    public static AccountManager getInstance() {
        init();
        return sAccountManager;
    }

    /**
     * Double-checked locking creates at most one instance; the static helpers call this too, so
     * they work before any getInstance call.
     */
    public static void init() {
        if (sAccountManager == null) {
            synchronized (AccountManager.class) {
                if (sAccountManager == null) {
                    sAccountManager = new AccountManager();
                }
            }
        }
    }

    /**
     * A restored profile alone is not enough; a non-empty token is also required.
     */
    public boolean isLogin() {
        return mUserInfoModel != null && hasToken();
    }

    public boolean isHasUnfinishedOrder() {
        return hasUnfinishedOrder;
    }

    public void setHasUnfinishedOrder(boolean hasUnfinishedOrder) {
        this.hasUnfinishedOrder = hasUnfinishedOrder;
    }

    public UserInfoModel getUserInfo() {
        return mUserInfoModel;
    }

    public void login(MapBuilder params, String code) {
        // 使用提供的参数构造出request对象
        Request request = RequestFactory.User.loginCheckCode(params, code);
        JsonAdapter<JsonHolder<LoginCCResultModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, LoginCCResultModel.class));
        // 建立网络调用
        com.quavator.http.Callback<JsonHolder<LoginCCResultModel>> callback = new com.quavator.http.Callback<JsonHolder<LoginCCResultModel>>(new JsonParser<>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                EventBus.getDefault().post(new LoginEvent(-101));
            }

            @Override
            public void onResponse(JsonHolder<LoginCCResultModel> result) {
                // 如果result不为null，说明返回值在传输和内部逻辑上一切正常，否则就是出现错误
                if (result != null && result.isSuccess() && result.getResult() != null && !StringUtils.isEmpty(result.getResult().getToken())) {
                    AccountManager.getInstance().loginUpdateAccountData(result.getResult());
                    //绑定用户
                    BaseApp.mApp.bindAccount();

                    LoginEvent event = new LoginEvent();
                    // Subscribers get a copy, so they cannot change the stored profile.
                    event.setObjData(mUserInfoModel.copyNew());
                    EventBus.getDefault().post(event);
                } else {
                    String message = result != null ? result.getMessage() : null;
                    EventBus.getDefault().post(new LoginEvent(message, result != null ? result.getStatus() : -101));
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Replaces the profile, sets the token and persists both in one commit; returns whether the
     * commit succeeded.
     */
    public boolean loginUpdateAccountData(LoginCCResultModel resultModel) {
        //调用登录,成功后,存储账户信息.
        mUserInfoModel = new UserInfoModel(resultModel.getRegisterUser());
        setToken(resultModel.getToken());

        return KV.putString("user_info", getUserJsonAdapter().toJson(mUserInfoModel))
                .putString("token", resultModel.getToken()).commit();
    }

    public String getCityName() {
        return cityName;
    }

    public List<CityServiceModel> getCityServiceList() {
        return cityServiceList;
    }

    //启动参数调用模块
    public boolean startUpdateAccountData(@NonNull StartInfoModel resultModel) {
        // Empty values do not overwrite the city name or the module list; the first non-empty
        // module list is adopted as given, and later ones are copied into it.
        if (!StringUtils.isEmpty(resultModel.getCityName())) {
            cityName = resultModel.getCityName();
        }

        if (resultModel.getModules() != null && resultModel.getModules().size() > 0) {
            if (cityServiceList == null) {
                cityServiceList = resultModel.getModules();
            } else {
                cityServiceList.clear();
                cityServiceList.addAll(resultModel.getModules());
            }
        }

        if (resultModel.getPushDriverTime() > 0) {
            MobileInfoManager.getInstance().setPushDriverTime(resultModel.getPushDriverTime(), resultModel.getPushDriverFinishTime());
        }

        // The ad list is reset to null whenever the startup data has no market entries.
        if (resultModel.getMarket() != null && resultModel.getMarket().size() > 0) {
            MobileInfoManager.getInstance().setMainAdList(resultModel.getMarket());
        } else {
            MobileInfoManager.getInstance().setMainAdList(null);
        }


        //获取临时token
        setTmpToken(resultModel.getTempToken());
        //如果有用户数据,则覆盖,没有则进行持久缓存操作.
        if (resultModel.getPassenger() != null) {
            mUserInfoModel = new UserInfoModel(resultModel.getPassenger());
            setToken(resultModel.getToken());

            return KV.putString("user_info", getUserJsonAdapter().toJson(mUserInfoModel))
                    .putString("token", getToken())
                    .putString("tmp_token", getTmpToken()).commit();
        } else {
            return KV.putString("tmp_token", getTmpToken()).commit();
        }

    }

    public void requestModifyUser(UserInfoModel model) {
        Request request = RequestFactory.User.updateUser(model);
        JsonAdapter<JsonHolder<UserInfoModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, UserInfoModel.class));
        com.quavator.http.Callback<JsonHolder<UserInfoModel>> callback = new com.quavator.http.Callback<JsonHolder<UserInfoModel>>(new JsonParser<>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                EventBus.getDefault().post(new ModifyUserEvent(-101));
            }

            @Override
            public void onResponse(JsonHolder<UserInfoModel> result) {
                if (result != null && result.isSuccess()) {
                    // Expects a stored profile, since copyNew is called on it; the submitted
                    // fields are merged into a copy, and the copy is then stored.
                    UserInfoModel userInfo = AccountManager.getUserInfoModel().copyNew();
                    userInfo.modifyPart(model);
                    AccountManager.getInstance().modifyUser(userInfo);

                    ModifyUserEvent modifyUserEvent = new ModifyUserEvent(userInfo.copyNew());
                    modifyUserEvent.setMessage(result.getMessage());
                    EventBus.getDefault().post(modifyUserEvent);
                } else {
                    String message = "修改信息失败";
                    if (result != null && !StringUtils.isEmpty(result.getMessage()))
                        message = result.getMessage();
                    // Every server-side failure is reported as -103, with the server message when
                    // one is present.
                    EventBus.getDefault().post(new ModifyUserEvent(message, -103));
                }
            }
        };

        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    public void requestExit() {
        // Sends the current token; on success removeAccount clears the local session.
        Request request = RequestFactory.User.exitAccount(getToken());
        JsonAdapter<JsonHolder<String>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, String.class));
        com.quavator.http.Callback<JsonHolder<String>> callback = new com.quavator.http.Callback<JsonHolder<String>>(new JsonParser<>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                EventBus.getDefault().post(new ExitUserEvent(-101));
            }

            @Override
            public void onResponse(JsonHolder<String> result) {
                if (result != null && result.isSuccess()) {
                    AccountManager.getInstance().removeAccount();
                    EventBus.getDefault().post(new ExitUserEvent());
                } else {
                    String message = "退出失败";
                    if (result != null && !StringUtils.isEmpty(result.getMessage()))
                        message = result.getMessage();
                    EventBus.getDefault().post(new ExitUserEvent(message, result != null ? result.getStatus() : -101));
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    private boolean updateLocalUser() {
        // Serializes with fastjson, while initUserInfo reads the stored string back with the Moshi
        // adapter.
        return KV.putString("user_info", JSONObject.toJSONString(mUserInfoModel)).commit();
    }

    private boolean modifyUser(UserInfoModel model) {
        // With no profile the given model is adopted; otherwise it is merged through update, and
        // then persisted.
        if (mUserInfoModel == null) {
            mUserInfoModel = model;
        } else {
            mUserInfoModel.update(model);
        }
        return updateLocalUser();
    }

    // 初始化账户数据
    private void initUserInfo() {
        // A missing entry or a parse error leaves the profile null, so isLogin stays false.
        String contactsJson = KV.getString("user_info");
        if (contactsJson != null) {
            JsonAdapter<UserInfoModel> contact = getUserJsonAdapter();
            try {
                mUserInfoModel = contact.fromJson(contactsJson);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public JsonAdapter<UserInfoModel> getUserJsonAdapter() {
        return OKHttpClientHelper.getInstance().getMOSHI().adapter(UserInfoModel.class);
    }

    /**
     * Static access that creates the singleton if needed and returns the live profile, not a copy.
     */
    public static UserInfoModel getUserInfoModel() {
        init();
        return sAccountManager.mUserInfoModel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTmpToken() {
        return tmpToken;
    }

    public void setTmpToken(String tmpToken) {
        this.tmpToken = tmpToken;
    }

    /**
     * The temporary token is kept; only the profile and login token are cleared, and the account
     * service is reinitialised when the app exists.
     */
    public void removeAccount() {
        mUserInfoModel = null;
        token = null;
        KV.remove("user_info")
                .remove("token").commit();
        if (BaseApp.mApp != null)
            BaseApp.mApp.initAccountService();
    }

    /**
     * Static, so callers such as MapBuilder can check for a token without holding the instance.
     */
    public static boolean hasToken() {
        init();
        return !StringUtils.isEmpty(sAccountManager.getToken());
    }
}
