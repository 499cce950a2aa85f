/*
 * Holds the start-up configuration as one object: market ads, the passenger, the start picture,
 * saved common points as AddOrderModel entries, the open appointment count, tokens, city, city
 * modules, web actions, analytics text and two push timings. It has no logic of its own; each
 * getter and setter reads or replaces one field. Lists are stored and returned by reference, so a
 * caller that changes a returned list changes the list held here.
 */
package com.quavator.model;

import com.quavator.fycommon.model.WebActionModel;
import com.quavator.model.httpModel.CityServiceModel;
import com.quavator.model.httpModel.MainAdModel;
import com.quavator.model.httpModel.StartPicBean;

import java.util.List;

/**
 * @类说明 获取系统配置的参数
 */
public class StartInfoModel
{
    private List<MainAdModel> market;
    /**
     * A null passenger and an empty id are separate cases, so test the object for null before
     * calling getId.
     */
    private UserInfoModel passenger;  //乘客对象(null:没登录；id没值：未注册)
    private StartPicBean startPic;  //开机图片(null:没更新系统配置)
    /**
     * A null list and an empty list mean different things here, so an isEmpty check alone cannot
     * tell them apart.
     */
    private List<AddOrderModel> commonPoint; //常用点(null:没更新系统配置 ; length=0:未登录)
    /**
     * An unset model leaves 0 here, which reads as no orders rather than as the -1 logged-out
     * marker.
     */
    private int needCount;  //当前有效的预约订单数 (-1:没登录);
    private String tempToken;  //临时token
    private String token;
    private String cityName;  //当前城市
    private List<CityServiceModel> modules; //同城的模块
    private List<WebActionModel> webUrl;
    private String env;  //第三方统计
    /**
     * Both timings are longs that stay 0 when unset; the code attaches no unit to them.
     */
    private long pushDriverFinishTime;  //推送完成时间
    private long pushDriverTime;   //推送间隔时间


    public List<MainAdModel> getMarket() {
        return market;
    }

    public void setMarket(List<MainAdModel> market) {
        this.market = market;
    }

    public StartPicBean getStartPic() {
        return startPic;
    }

    public void setStartPic(StartPicBean startPic) {
        this.startPic = startPic;
    }

    public UserInfoModel getPassenger() {
        return passenger;
    }

    public void setPassenger(UserInfoModel passenger) {
        this.passenger = passenger;
    }

    public List<AddOrderModel> getCommonPoint() {
        return commonPoint;
    }

    public void setCommonPoint(List<AddOrderModel> commonPoint) {
        this.commonPoint = commonPoint;
    }

    public int getNeedCount() {
        return needCount;
    }

    public void setNeedCount(int needCount) {
        this.needCount = needCount;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<CityServiceModel> getModules() {
        return modules;
    }

    public void setModules(List<CityServiceModel> modules) {
        this.modules = modules;
    }

    public List<WebActionModel> getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(List<WebActionModel> webUrl) {
        this.webUrl = webUrl;
    }

    public String getEnv()
    {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public long getPushDriverFinishTime() {
        return pushDriverFinishTime;
    }

    public void setPushDriverFinishTime(long pushDriverFinishTime) {
        this.pushDriverFinishTime = pushDriverFinishTime;
    }

    public long getPushDriverTime() {
        return pushDriverTime;
    }

    public void setPushDriverTime(long pushDriverTime) {
        this.pushDriverTime = pushDriverTime;
    }
}
