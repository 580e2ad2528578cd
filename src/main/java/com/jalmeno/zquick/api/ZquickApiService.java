/*
 * Declares the backend calls for Retrofit. Each one is a form-encoded POST to a path relative to
 * API_ENDPOINT. Because a Callback is the last parameter, every call runs asynchronously and
 * returns void. Each response body is parsed into APIResponse wrapping a call-specific type.
 */
package com.jalmeno.zquick.api;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ZquickApiService {
	
	@FormUrlEncoded
	@POST("/register-user")
	public void registerUser(@FieldMap Map<String, String> params, Callback<APIResponse<ResponseRegisterUser>> cb);

	/**
	 * Login shares its response type with registration because both return an app_token.
	 */
	@FormUrlEncoded
	@POST("/login-user")
	public void login(@Field("mail") String mail, @Field("password") String password,
		Callback<APIResponse<ResponseRegisterUser>> cb);

	@FormUrlEncoded
	@POST("/update-user")
	public void updateUser(@FieldMap Map<String, String> params, Callback<APIResponse<ResponseDefault>> cb);
	
	@FormUrlEncoded
	@POST("/get-user")
	public void getUser(@Field("app_token") String app_token, Callback<APIResponse<ResponseGetUser>> cb);

    @FormUrlEncoded
    @POST("/get-logros")
    public void getLogros(@Field("app_token") String app_token, Callback<APIResponse<ResponseLogros>> cb);

    /**
     * The ranking date and gender go out as the fields fecha and sexo.
     */
    @FormUrlEncoded
    @POST("/get-ranking")
    public void getRanking(@Field("app_token") String app_token, @Field("fecha") String date, @Field("sexo") String gender, Callback<APIResponse<ResponseRanking>> cb);

    @FormUrlEncoded
    @POST("/save-corrida")
    public void saveRun(@FieldMap Map<String, String> params, Callback<APIResponse<ResponseSaveRun>> cb);

	/**
	 * The int run id is sent as decimal text in the corrida_id field.
	 */
	@FormUrlEncoded
	@POST("/get-corrida")
	public void getRun(@Field("app_token") String appToken, @Field("corrida_id") int runId, Callback<APIResponse<ResponseRun>> cb);
}
