/*
 * Declares the backend endpoints as a Retrofit interface in which each method maps to one HTTP
 * call. @Path arguments are placed into the URL, @Body objects are serialized as the request body,
 * and @Part values form multipart uploads. Most calls return an rx Observable wrapping a
 * WsResponse, whose data type is named where it is read and left raw where only success or errors
 * matter. Subscribing runs the request and delivers the result or a RetrofitError, and a
 * BaseWsHandle can serve as that observer.
 */
package com.draverex.lapptimeapp.rest;

import com.draverex.lapptimeapp.model.AppVersion;
import com.draverex.lapptimeapp.model.ChatAttachResponse;
import com.draverex.lapptimeapp.model.CreditsResponse;
import com.draverex.lapptimeapp.model.FeedbackForm;
import com.draverex.lapptimeapp.model.GoogleGeocodeAddressEnvelope;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexEvelope;
import com.draverex.lapptimeapp.model.DraverexForm;
import com.draverex.lapptimeapp.model.LoginForm;
import com.draverex.lapptimeapp.model.NearbyPlaceEnvelope;
import com.draverex.lapptimeapp.model.NearbyPlacesEnvelope;
import com.draverex.lapptimeapp.model.OpenHours;
import com.draverex.lapptimeapp.model.OpenHoursForm;
import com.draverex.lapptimeapp.model.OrderEntry;
import com.draverex.lapptimeapp.model.ProductKeyEnvelope;
import com.draverex.lapptimeapp.model.PurchaseNewResponse;
import com.draverex.lapptimeapp.model.RegistrationForm;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.model.UserStatus;
import com.draverex.lapptimeapp.rest.model.WsResponse;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface ApiService {

    @GET("/user/get")
    Observable<WsResponse<UserProfile>> userGet();

    @POST("/user/login")
    Observable<WsResponse<UserProfile>> userLogin(@Body LoginForm request);

    @GET("/user/logout")
    Observable<WsResponse> userLogout();

    @POST("/user/update")
    Observable<WsResponse<UserProfile>> userUpdate(@Body RegistrationForm request);

    /**
     * Both values are inserted as URL segments, so a userId of 42 with network login abc requests
     * /user/status/42/abc.
     */
    @GET("/user/status/{id}/{network}")
    Observable<WsResponse<UserStatus>> userStatus(@Path("id") String userId,
                                                  @Path("network") String networkLogin);

    @POST("/user/create")
    Observable<WsResponse<UserProfile>> userCreate(@Body RegistrationForm request);

    @GET("/user/version")
    Observable<WsResponse<AppVersion>> appVersionGet();

    @POST("/draverex/create")
    Observable<WsResponse<DraverexEvelope>> draverexCreate(@Body DraverexForm request);

    @GET("/draverex/boost")
    Observable<WsResponse<CreditsResponse>> draverexBoost();

    @GET("/draverex/upgrade")
    Observable<WsResponse<CreditsResponse>> draverexUpgrade();

    @GET("/draverex/status")
    Observable<WsResponse<Draverex>> draverexStatus();

    @GET("/draverex/endChat/{otherUserId}")
    Observable<WsResponse<Boolean>> draverexEndChat(@Path("otherUserId") String otherUserId);

    @GET("/draverex/pause")
    Observable<WsResponse> draverexPause();

    @GET("/draverex/resume")
    Observable<WsResponse> draverexResume();

    @POST("/draverex/openHours")
    Observable<WsResponse<OpenHours>> draverexOpenHours(@Body OpenHoursForm request);

    /**
     * The int is written in decimal as a path segment, so a range of 5 requests /draverex/range/5.
     */
    @GET("/draverex/range/{range}")
    Observable<WsResponse> draverexRange(@Path("range") int range);

    @GET("/user/matchStatus/{user_id}")
    Observable<WsResponse> userMatchStatus(@Path("user_id") String id);

    @GET("/chat/history")
    Observable<WsResponse> chatHistory();

    /**
     * Sends the file as a multipart part named file; the response carries a DraverexEvelope.
     */
    @Multipart
    @POST("/draverex/image")
    Observable<WsResponse<DraverexEvelope>> draverexImageUpload(@Part("file") TypedFile file);

    @GET("/draverex/close")
    Observable<WsResponse> draverexClose();

    @GET("/draverex/resetMatch")
    Observable<WsResponse> draverexResetMatch();

    @POST("/feedback/add")
    Observable<WsResponse<Boolean>> addFeedback(@Body FeedbackForm request);

    /**
     * Coordinates become text path segments, so 52.5 and 13.4 request
     * /draverex/updateLocation/52.5/13.4.
     */
    @GET("/draverex/updateLocation/{lat}/{lng}")
    Observable<WsResponse> updateLocation(@Path("lat") double lat, @Path("lng") double lng);

    /**
     * Each map entry becomes a query parameter on /v1/profile.
     */
    @GET("/v1/profile")
    Observable<WsResponse<UserProfile>> profile(@QueryMap Map<String, String> parameters);

    @GET("/purchases/products")
    Observable<WsResponse<ProductKeyEnvelope>> productKeys();

    @POST("/purchases/new")
    Observable<WsResponse<PurchaseNewResponse>> purchasesNew(@Body OrderEntry request);

    /**
     * The file travels with a second text part, other_user_id, naming the other user of the chat;
     * the audio upload below works the same way.
     */
    @Multipart
    @POST("/chat/image")
    Observable<WsResponse<ChatAttachResponse>> chatUploadImage(@Part("file") TypedFile file
            , @Part("other_user_id") String otherUserId);

    @Multipart
    @POST("/chat/audio")
    Observable<WsResponse<ChatAttachResponse>> chatUploadAudio(@Part("file") TypedFile file
            , @Part("other_user_id") String otherUserId);

    /**
     * Unlike the other calls, these three return their envelope types directly rather than inside
     * a WsResponse, and params fills a single path segment.
     */
    @GET("/request/mapsJson/{params}")
    Observable<NearbyPlacesEnvelope> nearbySearch(@Path("params") String params);

    /**
     * Without an Observable, Retrofit runs this request synchronously on the calling thread and
     * throws a RetrofitError on failure, so it cannot be called from the Android main thread.
     */
    @GET("/request/geocode/{params}")
    GoogleGeocodeAddressEnvelope geocode(@Path("params") String params);

    @GET("/request/placeDetails/{params}")
    Observable<NearbyPlaceEnvelope> placeDetails(@Path("params") String params);
}
