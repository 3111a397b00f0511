/*
 * Holds one exam registration as string fields, each with a plain getter and setter and no
 * validation. Extending BaseCallModel adds the reply fields code, msg, fileName, data and
 * verifyStatus, so one object can carry both the submitted form and the server's answer. Coded
 * values such as the test type and sex are kept in their string form. The whole object is
 * Serializable, so it can move between screens as an Intent extra together with its inherited
 * reply fields.
 */
package com.mivalio.bean;

import com.mivalio.task.BaseCallModel;

import java.io.Serializable;

/**
 * 报名信息（字段名与报名接口的参数名一致）
 */
public class SignUpInfoBean extends BaseCallModel implements Serializable {

    /**
     * Changing this id makes objects serialized under the old id fail to deserialize.
     */
    private static final long serialVersionUID = 7L;

    private String testType;//考试类型 A/B
    private String cerId;//身份证号
    private String nameCN;//姓名
    private String nameEN;//姓名拼音
    private String sex;//性别 0/1
    private String certificateNo;//A类操作证书编号
    private String radioCallNo;//电台呼号
    private String birthday;//出生日期
    private String nation;//民族
    private String diploma;//学历
    private String telephone;//手机号
    private String qq;//QQ
    private String email;//邮箱
    private String deliveryProvince;//邮寄省份
    private String deliveryCity;//邮寄城市
    private String deliveryStreet;//邮寄街道
    private String deliveryPostcode;//邮编
    private String IDCardPic;//身份证照片路径
    private String certificatePic;//A类证书照片路径
    private String IDScanPic;//一寸照片路径
    private String residencePermitPic;//居住证照片路径

    public String getTestType() {
        return testType;
    }

    /**
     * Stores the value as given; nothing here limits it to A or B.
     */
    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getCerId() {
        return cerId;
    }

    public void setCerId(String cerId) {
        this.cerId = cerId;
    }

    public String getNameCN() {
        return nameCN;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getRadioCallNo() {
        return radioCallNo;
    }

    public void setRadioCallNo(String radioCallNo) {
        this.radioCallNo = radioCallNo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getDiploma() {
        return diploma;
    }

    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeliveryProvince() {
        return deliveryProvince;
    }

    public void setDeliveryProvince(String deliveryProvince) {
        this.deliveryProvince = deliveryProvince;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public void setDeliveryCity(String deliveryCity) {
        this.deliveryCity = deliveryCity;
    }

    public String getDeliveryStreet() {
        return deliveryStreet;
    }

    public void setDeliveryStreet(String deliveryStreet) {
        this.deliveryStreet = deliveryStreet;
    }

    public String getDeliveryPostcode() {
        return deliveryPostcode;
    }

    public void setDeliveryPostcode(String deliveryPostcode) {
        this.deliveryPostcode = deliveryPostcode;
    }

    public String getIDCardPic() {
        return IDCardPic;
    }

    /**
     * The accessor names keep the capitalised IDCardPic spelling; because the first two letters
     * are capitals, JavaBeans introspection reads the property as IDCardPic, not iDCardPic.
     */
    public void setIDCardPic(String IDCardPic) {
        this.IDCardPic = IDCardPic;
    }

    public String getCertificatePic() {
        return certificatePic;
    }

    public void setCertificatePic(String certificatePic) {
        this.certificatePic = certificatePic;
    }

    public String getIDScanPic() {
        return IDScanPic;
    }

    public void setIDScanPic(String IDScanPic) {
        this.IDScanPic = IDScanPic;
    }

    public String getResidencePermitPic() {
        return residencePermitPic;
    }

    public void setResidencePermitPic(String residencePermitPic) {
        this.residencePermitPic = residencePermitPic;
    }
}
