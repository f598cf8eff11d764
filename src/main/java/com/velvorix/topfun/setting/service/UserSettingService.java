package com.velvorix.topfun.setting.service;

import com.velvorix.topfun.login.model.RegisterTokenResult;
import com.velvorix.topfun.setting.model.CompanyRequest;
import com.velvorix.topfun.setting.model.LocationRequest;
import com.velvorix.topfun.setting.model.PhotoUpdateUser;
import com.velvorix.topfun.setting.model.SettingResult;
import com.velvorix.topfun.setting.model.SexRequest;
import com.velvorix.topfun.setting.model.SignRequest;
import com.velvorix.topfun.setting.model.TitleRequest;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

/**
 * setting service
 */
public interface UserSettingService {

    /**
     * update user location
     * @return SettingResult
     */
    @POST("/user/setting/update/location")
    Observable<SettingResult> updateLocation(@Body LocationRequest locationRequest);

    /**
     * update user sign
     * @return SettingResult
     */
    @POST("/user/setting/update/sign")
    Observable<SettingResult> updateSign(@Body SignRequest signRequest);

    /**
     * update user sex
     * @return SettingResult
     */
    @POST("/user/setting/update/sex")
    Observable<SettingResult> updateSex(@Body SexRequest sexRequest);

    /**
     * get system update head token
     * @return RegisterTokenResult
     */
    @POST("/user/setting/update/head")
    Observable<RegisterTokenResult> getUpdateToken(@Body PhotoUpdateUser user);

    /**
     * update user company
     * @return SettingResult
     */
    @POST("/user/v1/setting/update/company")
    Observable<SettingResult> updateCompany(@Body CompanyRequest companyRequest);

    /**
     * update user title
     * @return SettingResult
     */
    @POST("/user/v1/setting/update/title")
    Observable<SettingResult> updateTitle(@Body TitleRequest titleRequest);
}
