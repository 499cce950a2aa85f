/*
 * Holds one user's profile: identity, phone, social and invite fields, personal details, industry
 * and company, city and app type. Besides getters and setters it offers three ways to move data
 * between instances: the copy constructor with copyNew, update, which overwrites most fields
 * unconditionally, and modifyPart, which overwrites only the fields the incoming model fills. Each
 * of them leaves some fields out, so the one a caller picks decides which values survive. toString
 * prints nearly every field.
 */
package com.quavator.model;

import com.quavator.util.StringUtils;

/**
 * @类说明 用户信息
 */
public class UserInfoModel
{
    /**
     * Kept as a String; StartInfoModel documents an empty id as the not-registered state.
     */
    private String  id;
    private String  onPointId;
    private String  mobilePhone;
    private String  encryptMobilePhone;
    private String  openId;
    private String  recommend;
    private String  registerDate;
    private String  eqCode;
    private String  name;
    /**
     * 0 is the unset value: modifyPart only takes a gender above 0, so an incoming 0 never clears
     * it.
     */
    private int     gender;
    private int     age;
    private String  photo;
    private String  openIds;
    /**
     * Not copied by the copy constructor, update or modifyPart, so it only changes through
     * setCheckCode.
     */
    private String  checkCode;
    private int     industry;  //行业id
    private String  industryStr; //行业
    private String  companyName;  //公司名称
    private String  occupation;  //职业
    private String  autograph;  //个性签名
    private String  city;
    private int     osType;  //APP的操作系统类型  0--乘客端，1--司机端，2--商家端

    /**
     * Leaves strings null and ints 0; modifyPart skips every 0 int, so merging a fresh instance
     * changes no numeric field.
     */
    public UserInfoModel()
    {
    }

    /**
     * Copies every field except checkCode, which starts as null in the copy; all fields are
     * Strings or ints, so the copy shares no mutable state with the source.
     */
    public UserInfoModel(UserInfoModel copy)
    {
        // Most fields are read through getters and the later ones directly; both give the same
        // values, since the getters only return the fields.
        this.id = copy.getId();
        this.onPointId = copy.getOnPointId();
        this.mobilePhone = copy.getMobilePhone();
        this.encryptMobilePhone = copy.getEncryptMobilePhone();
        this.openId = copy.getOpenId();
        this.recommend = copy.getRecommend();
        this.registerDate = copy.getRegisterDate();
        this.eqCode = copy.getEqCode();
        this.name = copy.getName();
        this.gender = copy.getGender();
        this.age = copy.getAge();
        this.photo = copy.getPhoto();
        this.openIds = copy.getOpenIds();
        this.industry = copy.industry;
        this.industryStr = copy.industryStr;
        this.companyName = copy.companyName;
        this.occupation = copy.occupation;
        this.autograph = copy.autograph;
        this.city = copy.city;
        this.osType = copy.osType;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getOnPointId() {
        return onPointId;
    }

    public void setOnPointId(String onPointId) {
        this.onPointId = onPointId;
    }

    public String getMobilePhone()
    {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone)
    {
        this.mobilePhone = mobilePhone;
    }

    public String getEncryptMobilePhone()
    {
        return encryptMobilePhone;
    }

    public void setEncryptMobilePhone(String encryptMobilePhone)
    {
        this.encryptMobilePhone = encryptMobilePhone;
    }

    public String getOpenId()
    {
        return openId;
    }

    public void setOpenId(String openId)
    {
        this.openId = openId;
    }

    public String getRecommend()
    {
        return recommend;
    }

    public void setRecommend(String recommend)
    {
        this.recommend = recommend;
    }

    public String getRegisterDate()
    {
        return registerDate;
    }

    public void setRegisterDate(String registerDate)
    {
        this.registerDate = registerDate;
    }

    public String getEqCode()
    {
        return eqCode;
    }

    public void setEqCode(String eqCode)
    {
        this.eqCode = eqCode;
    }

    public String getName()
    {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhoto()
    {
        return photo;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public String getOpenIds()
    {
        return openIds;
    }

    public void setOpenIds(String openIds)
    {
        this.openIds = openIds;
    }

    public String getCheckCode()
    {
        return checkCode;
    }

    public void setCheckCode(String checkCode)
    {
        this.checkCode = checkCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getIndustry() {
        return industry;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }

    public String getIndustryStr() {
        return industryStr;
    }

    public void setIndustryStr(String industryStr) {
        this.industryStr = industryStr;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    /**
     * Overwrites every field it names with the source's value, null and 0 included, so data
     * missing from model erases what this object held. onPointId, encryptMobilePhone, checkCode
     * and osType are not touched and keep their current values.
     */
    public void update(UserInfoModel model)
    {
        // id is overwritten like the rest, so an update from a model without an id leaves this
        // object without one.
        id = model.getId();
        mobilePhone = model.getMobilePhone();
        openId = model.getOpenId();
        recommend = model.getRecommend();
        registerDate = model.getRegisterDate();
        eqCode = model.getEqCode();
        name = model.getName();
        photo = model.getPhoto();
        openIds = model.getOpenIds();
        industry = model.industry;
        industryStr = model.industryStr;
        companyName = model.companyName;
        gender = model.getGender();
        city = model.getCity();
        age = model.age;
        occupation = model.occupation;
        autograph = model.autograph;
    }

    /**
     * Merges only the values the incoming model sets: a string overwrites when StringUtils.isEmpty
     * reports it non-empty, gender, industry and age when above 0, and osType when nonzero.
     * Example: with current age 30 and name "A", an incoming age 0 and name "B" gives age 30 and
     * name "B". No field can be cleared this way, and onPointId, encryptMobilePhone and checkCode
     * are never read from model.
     */
    public void modifyPart(UserInfoModel model)
    {
        // id too is merged only when non-empty, so a partial model without an id keeps this user's
        // id, unlike update.
        if (!StringUtils.isEmpty(model.getId()))
        {
            id = model.getId();
        }
        if (!StringUtils.isEmpty(model.getMobilePhone()))
        {
            mobilePhone = model.getMobilePhone();
        }
        if (!StringUtils.isEmpty(model.getOpenId()))
        {
            openId = model.getOpenId();
        }
        if (!StringUtils.isEmpty(model.getRecommend()))
        {
            recommend = model.getRecommend();
        }
        if (!StringUtils.isEmpty(model.getRegisterDate()))
        {
            registerDate = model.getRegisterDate();
        }
        if (!StringUtils.isEmpty(model.getEqCode()))
        {
            eqCode = model.getEqCode();
        }
        if (!StringUtils.isEmpty(model.getName()))
        {
            name = model.getName();
        }
        if (!StringUtils.isEmpty(model.getPhoto()))
        {
            photo = model.getPhoto();
        }
        if (!StringUtils.isEmpty(model.getOpenIds()))
        {
            openIds = model.getOpenIds();
        }
        if (!StringUtils.isEmpty(model.getCity()))
        {
            city = model.getCity();
        }

        // osType 0 is skipped, but a negative value is written, since this check is != 0 rather
        // than > 0.
        if (model.osType != 0)
        {
            osType = model.osType;
        }

        if (model.getGender() > 0)
        {
            gender = model.getGender();
        }

        if (model.getIndustry() > 0)
        {
            industry = model.getIndustry();
        }

        if (!StringUtils.isEmpty(model.getIndustryStr()))
        {
            industryStr = model.getIndustryStr();
        }

        if (!StringUtils.isEmpty(model.getCompanyName()))
        {
            companyName = model.getCompanyName();
        }

        if (model.getAge() > 0)
        {
            age = model.getAge();
        }

        if (!StringUtils.isEmpty(model.getOccupation()))
        {
            occupation = model.getOccupation();
        }

        if (!StringUtils.isEmpty(model.getAutograph()))
        {
            autograph = model.getAutograph();
        }
    }

    /**
     * Duplicates through the copy constructor, so the result also lacks checkCode.
     */
    public UserInfoModel copyNew()
    {
        return new UserInfoModel(this);
    }

    @Override
    public String toString() {
        // Lists every field except industryStr; null strings print inside quotes, e.g.
        // name='null', and ints print bare, e.g. age=0.
        return "UserInfoModel{" +
                "id='" + id + '\'' +
                ", onPointId='" + onPointId + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", encryptMobilePhone='" + encryptMobilePhone + '\'' +
                ", openId='" + openId + '\'' +
                ", recommend='" + recommend + '\'' +
                ", registerDate='" + registerDate + '\'' +
                ", eqCode='" + eqCode + '\'' +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", age=" + age +
                ", photo='" + photo + '\'' +
                ", openIds='" + openIds + '\'' +
                ", checkCode='" + checkCode + '\'' +
                ", industry=" + industry +
                ", companyName='" + companyName + '\'' +
                ", occupation='" + occupation + '\'' +
                ", autograph='" + autograph + '\'' +
                ", city='" + city + '\'' +
                ", osType=" + osType +
                '}';
    }
}
