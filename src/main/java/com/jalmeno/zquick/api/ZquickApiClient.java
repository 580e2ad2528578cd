/*
 * Wraps the Retrofit service in a singleton that is created on first use. One Gson instance with
 * the custom deserializers and one RestAdapter are built against API_ENDPOINT. Each public method
 * turns app data into form fields, starts an asynchronous call and converts the outcome into
 * ZquickApiListener onSuccess or onFailure. A server-side error is recognised by hasError on the
 * inner response of APIResponse, and its message is forwarded. Calls other than register, login
 * and getUser read the app token from ZquickPersistenceManager, so register or login must have
 * stored it first. getRanking and getRun hand the raw Retrofit callback straight through.
 */
package com.jalmeno.zquick.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmeno.zquick.R;
import com.jalmeno.zquick.ZquickApplication;
import com.jalmeno.zquick.connectivity.Connectivity;
import com.jalmeno.zquick.model.Run;
import com.jalmeno.zquick.model.User;
import com.jalmeno.zquick.model.UserRunSpeed;
import com.jalmeno.zquick.model.UserRunTime;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.DateUtil;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class ZquickApiClient {

	/**
	 * Read once when the class loads, from the system property zquick.endpoint, falling back to
	 * the default when the property is unset. Setting the property afterwards has no effect.
	 */
	public final static String API_ENDPOINT = System.getProperty("zquick.endpoint", "https://runapp.example/zquick");
	private static ZquickApiClient instance;
	private RestAdapter adapter;
	private ZquickApiService apiService;

	/**
	 * Creates the client on the first call and returns that same instance afterwards, so the Gson
	 * and RestAdapter setup runs once.
	 */
	public static ZquickApiClient getInstance() {
		if (instance == null)
			instance = new ZquickApiClient();

		return instance;
	}

	private ZquickApiClient() {

		// The three type adapters make Gson use the custom deserializers wherever a User,
		// UserRunSpeed or UserRunTime appears in a response, including nested fields of
		// ResponseGetUser. serializeNulls makes serialized output keep null fields.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(User.class, new UserDeserializer())
				.registerTypeAdapter(UserRunSpeed.class,
						new UserRunSpeedDeserializer())
				.registerTypeAdapter(UserRunTime.class,
						new UserRunTimeDeserializer()).serializeNulls()
				.create();

		OkHttpClient okClient = new OkHttpClient();

		// sin log de peticiones: los cuerpos llevan contraseña y app_token
		adapter = new RestAdapter.Builder().setEndpoint(API_ENDPOINT)
				.setClient(new OkClient(okClient))
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setConverter(new GsonConverter(gson)).build();

		// Retrofit generates the ZquickApiService implementation from the interface annotations,
		// and every request goes through it.
		apiService = adapter.create(ZquickApiService.class);
	}

	/**
	 * Sends profile, mail and password as form fields, with the birth date formatted by
	 * SIMPLE_DATE_FORMAT. On success the returned token is set on the user before persistUser, so
	 * the stored user carries it.
	 */
	public void registerUser(final User user, final ZquickApiListener listener) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("name", user.getName());
		params.put("surname", user.getSurname());
		params.put("sex", user.getGender());
		params.put("fecha_nac",
				DateUtil.getDateAsString(user.getFecha_nac(), DateUtil.SIMPLE_DATE_FORMAT));
		params.put("mail", user.getMail());
		params.put("password", user.getPassword());

		apiService
				.registerUser(
						params,
						new Callback<APIResponse<ResponseRegisterUser>>() {
							@Override
							public void failure(RetrofitError error) {
								// A transport failure is reported with the localized
								// connection-error string instead of the Retrofit message.
								if (listener != null)
									listener.onFailure(ZquickApplication.context.getResources().getString(R.string.error_conexion));
							}

							@Override
							public void success(
									APIResponse<ResponseRegisterUser> res,
									Response retrofitResponse) {

								if (res.getResponse().hasError()) {
									if (listener != null)
										listener.onFailure(res.getResponse()
												.getError_message());
								} else {
									String appToken = res.getResponse().getAppToken();
									user.setAppToken(appToken);
									// guardo el usuario
									ZquickPersistenceManager.getInstance().persistUser(user);
									if (listener != null)
										listener.onSuccess();
								}
							}
						});
	}

	public void login(String mail, String password,
			final ZquickApiListener listener) {
		apiService
				.login(mail, password,
						new Callback<APIResponse<ResponseRegisterUser>>() {

							@Override
							public void failure(RetrofitError error) {
                                if (listener != null)
                                    listener.onFailure(ZquickApplication.context.getResources().getString(R.string.error_conexion));
							}

							@Override
							public void success(
									APIResponse<ResponseRegisterUser> res,
									Response retrofitResponse) {

								if (res.getResponse().hasError()) {
									if (listener != null)
										listener.onFailure(res.getResponse()
												.getError_message());
								} else {
									
									// Login stores only the token. It fetches no profile, so the
									// stored current user stays unchanged until getUser runs.
									String appToken = res.getResponse().getAppToken();
									ZquickPersistenceManager.getInstance().setAppToken(appToken);
									
									if (listener != null)
										listener.onSuccess();
								}
							}
						});
	}

	/**
	 * Sends the stored token and the profile fields, with the birth date in DATE_FORMAT. Mail and
	 * password are not sent. A transport failure forwards the RetrofitError's localized message.
	 */
	public void updateUser(final User user, final ZquickApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("app_token",
                ZquickPersistenceManager.getInstance().getUserAppToken());
		params.put("name", user.getName());
		params.put("surname", user.getSurname());
		params.put("sex", user.getGender());
		params.put("fecha_nac",
				DateUtil.getDateAsString(user.getFecha_nac(), DateUtil.DATE_FORMAT));

		apiService.updateUser(params,
				new Callback<APIResponse<ResponseDefault>>() {
					@Override
					public void failure(RetrofitError error) {
						if (listener != null)
							listener.onFailure(error.getLocalizedMessage());
					}

					@Override
					public void success(APIResponse<ResponseDefault> response,
							Response retrofitResponse) {
						if (response.getResponse().hasError()) {
							if (listener != null)
								listener.onFailure(response.getResponse().getError_message());
						} else {
							if (listener != null)
								listener.onSuccess();
						}
					}
				});
	}

	public void getUser(final String app_token, final ZquickApiListener listener) {
		apiService.getUser(app_token,
				new Callback<APIResponse<ResponseGetUser>>() {
					@Override
					public void failure(RetrofitError e) {
						if (listener != null)
							listener.onFailure(e.getMessage());
					}

					@Override
					public void success(APIResponse<ResponseGetUser> res,
							Response retrofitResponse) {
						if (res.getResponse().hasError()) {
							if (listener != null)
								listener.onFailure(res.getResponse()
										.getError_message());
						} else {
							// UserDeserializer reads no token, so the token used for this request
							// is copied onto the user before the response is stored as the current
							// user.
							res.getResponse().getUser().setAppToken(app_token);
							// guardo el usuario actual
							ZquickPersistenceManager.getInstance().setCurrentUser(res.getResponse());

                            if (listener != null)
                                listener.onSuccess();
                        }
                    }
                });
    }

    public void saveRun(Run run, final ZquickApiListener listener) {

        // With no connection the failure is reported at once, on the caller's thread, and no
        // request is made.
        if (!Connectivity.isConnected(ZquickApplication.context)) {
            listener.onFailure(ZquickApplication.context.getResources().getString(R.string.error_conexion));
        } else {

            Map<String, String> params = new HashMap<String, String>();
            params.put("app_token",
                    ZquickPersistenceManager.getInstance().getUserAppToken());
            params.put("fechaHora", run.date);
            params.put("nivel", String.valueOf(run.getLevel()));
            // run.time is held in milliseconds and sent as a formatted time string. The numeric
            // fields are sent as their String.valueOf text.
            params.put("tiempo", DateUtil.getMillisAsTimeString(run.time));
            params.put("vel_max", String.valueOf(run.maxSpeed));
            params.put("vel_min", String.valueOf(run.minSpeed));
            params.put("ritmo", run.pace);
            // The measurements field is added only when there are speeds, encoded as the text of a
            // JSON array, so an empty list sends no mediciones field at all.
            if (run.speedsList.size() > 0) {
                params.put("mediciones", new JSONArray(run.speedsList)
                        .toString());
            }

            apiService.saveRun(params,
                    new Callback<APIResponse<ResponseSaveRun>>() {
                        @Override
                        public void failure(RetrofitError e) {
                            if (listener != null)
                                listener.onFailure(e.getMessage());
                        }

                        @Override
                        public void success(APIResponse<ResponseSaveRun> res,
                                            Response retrofitResponse) {
                            ResponseSaveRun response = res.getResponse();

                            if (response.hasError()) {
                                if (listener != null)
                                    listener.onFailure(response.getError_message());
                            } else {
                                if (listener != null)
                                    listener.onSuccess();
                            }
                        }
                    });
        }
    }

    /**
     * The lists are not passed to the listener. They are attached to the stored current user, so
     * after onSuccess the caller reads them from ZquickPersistenceManager.getCurrentUser.
     */
    public void getLogros(final ZquickApiListener listener)
    {
        apiService.getLogros(ZquickPersistenceManager.getInstance().getUserAppToken(), new Callback<APIResponse<ResponseLogros>>() {
            @Override
            public void failure(RetrofitError error) {
                if (listener != null)
                    listener.onFailure(error.getLocalizedMessage());
            }

            @Override
            public void success(APIResponse<ResponseLogros> logros, Response res) {
                if (logros.getResponse().hasError()) {
                    if (listener != null)
                        listener.onFailure(logros.getResponse().getError_message());
            } else {
                ResponseGetUser user = ZquickPersistenceManager.getInstance().getCurrentUser();
                // With no stored user, an empty ResponseGetUser is stored first so the lists have
                // a holder. It is flagged so that the menu fetches the profile into it.
                if (user == null) {
                    // si es null tengo que instanciar todo lo del usuario y persistirlo
                    user = new ResponseGetUser();
                    user.needsUpdate = true;
                    ZquickPersistenceManager.getInstance().setCurrentUser(user);
                }
                // lo seteo una vez que lo traje
                user.setLogros2k(logros.getResponse().getLogros2k());
                user.setLogros5k(logros.getResponse().getLogros5k());
                user.setLogros10k(logros.getResponse().getLogros10k());
                // si todo anduvo ok aviso al listener
                if (listener != null)
                    listener.onSuccess();
            }
            }
        });
    }

    /**
     * Sends the token with the date as fecha and the gender as sexo. The caller's callback
     * receives the raw response and error without translation.
     */
    public void getRanking(String date, String gender, Callback<APIResponse<ResponseRanking>> cb)
    {
        apiService.getRanking(ZquickPersistenceManager.getInstance().getUserAppToken(), date, gender, cb);
    }

	/**
	 * Sends the token and run id. The caller's callback handles the APIResponse or RetrofitError
	 * directly.
	 */
	public void getRun(int runId, Callback<APIResponse<ResponseRun>> cb) {
		apiService.getRun(ZquickPersistenceManager.getInstance().getUserAppToken(), runId, cb);
	}
}
