package com.mivalio.task;

import com.mivalio.bean.AllExamationProjects;
import com.mivalio.bean.AllNotifications;
import com.mivalio.bean.AllSubjectBean;
import com.mivalio.bean.SignUpInfoBean;
import com.mivalio.bean.TestResultBean;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * API 具體接口描述
 */
public interface APIService {

    @GET("/test?testLink")
    Call<BaseCallModel> setServer();

    /**
     * 報名信息提交
     *
     * @param testType            測試類型
     * @param cerId               證件號碼
     * @param projId              考試項目ID號
     * @param sex                 性別
     * @param birthday            出生日期
     * @param province            省份
     * @param city                城市
     * @param deliveryStreet      街道
     * @param deliveryPZipCode    郵編
     * @param telephone           手機號碼
     * @param QQ                  QQ
     * @param nation              名族
     * @param education           學歷
     * @param email               郵箱
     * @param IDPhoto             證件照
     * @param IDScanPhoto         身份證照
     * @param certificateScanCopy 學歷照
     * @param englishName         英文名
     * @param chineseName         中文名
     * @param zgzId               業餘電台執照號碼
     * @param callsign            電臺呼號
     */
    @POST("/cus?signUp")
    Call<BaseCallModel> signUp(
            @Query("testType") String testType,
            @Query("cerId") String cerId,
            @Query("projId") String projId,
            @Query("sex") String sex,
            @Query("birthday") String birthday,
            @Query("deliveryProvince") String province,
            @Query("deliveryCity") String city,
            @Query("deliveryStreet") String deliveryStreet,
            @Query("deliveryPostcode") String deliveryPZipCode,
            @Query("telephone") String telephone,
            @Query("qq") String QQ,
            @Query("nation") String nation,
            @Query("diploma") String education,
            @Query("email") String email,
            @Query("IDCardPic") String IDPhoto,
            @Query("IDScanPic") String IDScanPhoto,
            @Query("certificatePic") String certificateScanCopy,
            @Query("nameEN") String englishName,
            @Query("nameCN") String chineseName,
            @Query("isUpdate") String isUpdate,
            @Query("certificateNo") String zgzId,
            @Query("radioCallNo") String callsign,
            @Query("residencePermitPic") String apartmentCard
    );


    /**
     * 獲取通知接口
     *
     * @param cerId 用戶證件號碼
     */
    @GET("/cus?getNotifications")
    Call<AllNotifications> getNotifications(@Query("cerId") String cerId);


    /**
     * 用戶註冊接口
     *
     * @param loginUserName    用戶名
     * @param indentityCard    證件號碼
     * @param loginPassword    登陸密碼
     * @param passwordQuestion 密碼適合問題
     * @param passwordAnswer   密碼適合答案
     * @param loginAreaCode    地區
     */
    @GET("/loginapp?AddUser")
    Call<BaseCallModel> addLoginUser(
            @Query("LoginUserName") String loginUserName,
            @Query("IndentityCard") String indentityCard,
            @Query("LoginPassword") String loginPassword,
            @Query("PasswordQuestion") String passwordQuestion,
            @Query("PasswordAnswer") String passwordAnswer,
            @Query("LoginAreaCode") String loginAreaCode
    );

    @GET("/loginapp?LoginUser")
    Call<BaseCallModel> loginUser(
            @Query("LoginUserName") String loginUserName,
            @Query("IndentityCard") String indentityCard,
            @Query("LoginPassword") String loginPassword
    );

    @GET("/loginapp?Logout")
    Call<BaseCallModel> logoutUser(
            @Query("LoginUserName") String loginUserName,
            @Query("IndentityCard") String indentityCard
    );

    @GET("/loginapp?FindPassword")
    Call<BaseCallModel> findPassword(
            @Query("UserName") String loginUserName,
            @Query("IndentityCard") String indentityCard
    );

    @GET("/loginapp?EditPassword")
    Call<BaseCallModel> editPassword(
            @Query("Password") String loginPassword,
            @Query("UserName") String loginUserName,
            @Query("IndentityCard") String indentityCard
    );


    /**
     * 獲取已報名考試項目
     *
     * @param cerId 獲取用戶身份證號
     */
    @GET("/cus?getExamProjects")
    Call<AllExamationProjects> getExamProjects(
            @Query("cerId") String cerId
    );


    @GET("/cus?testStart")
    Call<AllSubjectBean> getTestSubjects(
            @Query("cerId") String cerId,
            @Query("projId") String projId
    );

    @POST("/cus?submitTest")
    Call<TestResultBean> submitTest(
            @Query("cerId") String cerId,
            @Query("projId") String projId,
            @Query("answers") String answers,
            @Query("grade") String grade,
            @Query("submitType") String submitType
    );

    @GET("/cus?signUpInfo")
    Call<SignUpInfoBean> getSignupInfo(
            @Query("version") String loginUserName,
            @Query("cerId") String indentityCard,
            @Query("projId") String loginPassword
    );

    @GET("/cus?checkVerifyStatus")
    Call<BaseCallModel> checkVerifyStatus(
            @Query("version") String loginUserName,
            @Query("cerId") String indentityCard,
            @Query("projId") String loginPassword
    );


    /**
     * 上傳照片
     *
     * @param photoType 照片種類
     * @param cerId     證件號碼
     * @param projId    考試包ID
     * @param telephone 手機號碼
     * @param partList  分段列表
     */
    @POST("/upload?upload")
    Call<BaseCallModel> uploadImg(
            @Query("module") String photoType,
            @Query("nameCN") String chineseName,
            @Query("cerId") String cerId,
            @Query("projId") String projId,
            @Query("telephone") String telephone,
            @Body MultipartBody partList
    );

}
