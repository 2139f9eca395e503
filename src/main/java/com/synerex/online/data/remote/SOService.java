/*
 * Declares the chess and user backend endpoints as a Retrofit interface: Retrofit generates an
 * implementation whose methods each return an unsent Call, which the caller runs with execute or
 * enqueue, and whose response body is converted into the named model type. Relative paths resolve
 * against the base URL given to RetrofitClient, so AppUtils decides which server is reached. Most
 * methods take the caller's secret as a per-call api_secret header, while the login,
 * account-creation, password, phone-check and refresh calls carry a fixed header written in their
 * annotations. Methods marked @FormUrlEncoded send their @Field values as a form body.
 */
package com.synerex.online.data.remote;

import com.synerex.data.RefreshResult;
import com.synerex.layout.game_tour.gamelist.GameList;
import com.synerex.online.data.model.DataAddCoin;
import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.model.DataCreatUser;
import com.synerex.online.data.model.DataDetailTable;
import com.synerex.online.data.model.DataFriendList;
import com.synerex.online.data.model.DataGetRequest;
import com.synerex.online.data.model.DataInfo;
import com.synerex.online.data.model.DataJoinTable;
import com.synerex.online.data.model.DataListCoinFilter;
import com.synerex.online.data.model.DataLoginFace;
import com.synerex.online.data.model.DataMove;
import com.synerex.online.data.model.DataNewTable;
import com.synerex.online.data.model.DataRanking;
import com.synerex.online.data.model.DataRespondRequest;
import com.synerex.online.data.model.DataRoomList;
import com.synerex.online.data.model.DataStart;
import com.synerex.online.data.model.DataTableList;
import com.synerex.online.data.model.DataUpdateTable;
import com.synerex.online.data.model.DataUserAcount;
import com.synerex.online.data.model.DataUserInRoom;
import com.synerex.online.data.model.DetailTable;
import com.synerex.online.data.model.JoinTable;
import com.synerex.online.data.model.ResultChessGetRequest;
import com.synerex.online.data.model.ResultChessRespondRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A Call object can run only once; to repeat a request, call the method again or clone the Call.
 */
public interface SOService {

    @FormUrlEncoded
    @POST("chess/start")
    Call<DataStart> start(@Header("api_secret") String api_secret, @Field("table_id") long table_id);

    /**
     * The header value is fixed in the annotation, so no caller-specific secret is sent; phone,
     * Firebase token and FCM token go as form fields.
     */
    @FormUrlEncoded
    @Headers("api_secret: YOUR_API_SECRET")
    @POST("user/loginv2")
    Call<DataLoginFace> userLoginV2(@Field("phone") String phone, @Field("access_token_gg_firebase") String access_token_gg_firebase, @Field("fcm_token") String fcm_token);

    /**
     * Same response type and header as userLoginV2; only the path and the key of the second field,
     * access_token instead of access_token_gg_firebase, differ.
     */
    @FormUrlEncoded
    @Headers("api_secret: YOUR_API_SECRET")
    @POST("user/login")
    Call<DataLoginFace> loginUser(@Field("phone") String phone, @Field("access_token") String access_token, @Field("fcm_token") String fcm_token);

    @FormUrlEncoded
    @Headers("api_secret: YOUR_API_SECRET")
    @POST("user/loginbysignal")
    Call<DataLoginFace> loginFace(@Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("signal") String signal, @Field("fcm_token") String fcm_token);


    @FormUrlEncoded
    @Headers("api_secret: YOUR_API_SECRET")
    @POST("user/create")
    Call<DataCreatUser> registerAccount(@Field("phone") String phone, @Field("password") String password, @Field("fullname") String fullname);


    /**
     * With no body parameters, Retrofit sends this POST with an empty body and only the header
     * identifies the caller; the same holds for every header-only POST below.
     */
    @POST("user/updatelastactivetime")
    Call<DataChess> pingToServer(@Header("api_secret") String api_secret);

    @FormUrlEncoded
    @POST("room/statisticpoint")
    Call<DataRanking> getRankingPoint(@Header("api_secret") String api_secret, @Field("pageId") int pageId, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("room/statisticcoin")
    Call<DataRanking> getRankingCoin(@Header("api_secret") String api_secret, @Field("pageId") int pageId, @Field("limit") int limit);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping a base path
     * such as api/, and no api_secret header is sent; query values, ints included, are appended to
     * the URL as text.
     */
    @GET("/notifications/get_notifications.php")
    Call<ResponseBody> getNotifications(@Query(value = "appid") String appId, @Query(value = "version") String version, @Query(value = "vconfig") String vConfig, @Query(value = "target") int target, @Query(value = "product") int product, @Query(value = "devicename") String devicename, @Query(value = "os") String os);

    @POST("user/logout")
    Call<DataChess> logOut(@Header("api_secret") String api_secret);

    @POST("chess/gamelist")
    Call<GameList> gameList(@Header("api_secret") String api_secret);

    /**
     * The first argument goes in the api_secret header and the second in api_version, whatever the
     * parameter names say; game_id and the move text form the body.
     */
    @FormUrlEncoded
    @POST("chess/move")
    Call<DataMove> move(@Header("api_secret") String user_id, @Header("api_version") int user_id_vs, @Field("game_id") long game_id, @Field("move") String move);

    /**
     * Form keys are sent exactly as written, winer included, so editing one changes what the
     * endpoint receives.
     */
    @FormUrlEncoded
    @POST("chess/finish")
    Call<DataChess> finish(@Header("api_secret") String api_secret, @Field("game_id") long game_id, @Field("winer") long winer, @Field("wintype") long wintype);

    @FormUrlEncoded
    @POST("user/getinfo")
    Call<DataInfo> getinfo(@Header("api_secret") String api_secret, @Field("user_id") long user_id);

    @POST("chess/inviteuserinroom")
    Call<ResponseBody> inviteUserInRoom(@Header("api_secret") String api_secret);

    @POST("chess/usersinroom")
    Call<DataUserInRoom> usersInRoom(@Header("api_secret") String api_secret);

    /**
     * The roomName argument is sent under the key search, alongside pageId and limit.
     */
    @FormUrlEncoded
    @POST("chess/usersinroomtoaddfriend")
    Call<DataUserInRoom> usersInRoomAddFriend(@Header("api_secret") String api_secret, @Field("pageId") int pageId, @Field("limit") int limit, @Field("search") String roomName);


    @FormUrlEncoded
    @POST("chess/friendsinroom")
    Call<DataUserInRoom> friendsInRoom(@Header("api_secret") String api_secret, @Field("mode_get") int type);

    @FormUrlEncoded
    @POST("chess/detailgame")
    Call<DetailTable> detailGame(@Header("api_secret") String api_secret, @Field("game_id") long game_id);

    /**
     * Although the parameter is named game_id, its value goes out as the table_id field; leftTable
     * likewise sends its room_id parameter as table_id.
     */
    @FormUrlEncoded
    @POST("chess/detailtable")
    Call<DataDetailTable> detailTable(@Header("api_secret") String api_secret, @Field("table_id") long game_id);

    @FormUrlEncoded
    @POST("chess/tablelist")
    Call<DataTableList> tableList(@Header("api_secret") String api_secret, @Field("roomId") long roomId, @Field("pageId") int pageId, @Field("limit") int limit);

    @POST("chess/listcoinfilter")
    Call<DataListCoinFilter> listCoinFilter(@Header("api_secret") String api_secret);

    @POST("chess/roomlist")
    Call<DataRoomList> roomList(@Header("api_secret") String api_secret);

    /**
     * The coin_filter_id string is sent as the filter field; updatetable sends the same key from a
     * long.
     */
    @FormUrlEncoded
    @POST("chess/newtable")
    Call<DataNewTable> newTable(@Header("api_secret") String api_secret, @Field("filter") String coin_filter_id);

    @FormUrlEncoded
    @POST("chess/joinroom")
    Call<DataChess> joinRoom(@Header("api_secret") String api_secret, @Field("room_id") long room_id);

    @FormUrlEncoded
    @POST("chess/lefttable")
    Call<DataChess> leftTable(@Header("api_secret") String api_secret, @Field("table_id") long room_id);

    @FormUrlEncoded
    @POST("chess/jointable")
    Call<DataJoinTable> joinTable(@Header("api_secret") String api_secret, @Field("table_id") long table_id);

    /**
     * Returns JoinTable, not the DataJoinTable of joinTable, so the body is parsed into a
     * different model.
     */
    @FormUrlEncoded
    @POST("chess/resettable")
    Call<JoinTable> resetTable(@Header("api_secret") String api_secret, @Field("table_id") long table_id);

    @POST("chess/changecolor")
    Call<JoinTable> changeColor(@Header("api_secret") String api_secret);

    @POST("chess/findtable")
    Call<JoinTable> findTable(@Header("api_secret") String api_secret);

    @FormUrlEncoded
    @POST("user/unfriend")
    Call<DataChess> userUnFriend(@Header("api_secret") String api_secret, @Field("friend_id") int friend_id);

    @POST("user/listfriend")
    Call<DataFriendList> listFriend(@Header("api_secret") String api_secret);

    /**
     * Like the login calls, this sends the fixed annotation header rather than a caller secret;
     * the only identifying field in the request is phone.
     */
    @FormUrlEncoded
    @Headers("api_secret: YOUR_API_SECRET")
    @POST("user/changepassword")
    Call<DataChess> changePass(@Field("new_password") String new_password, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("user/invitefriend")
    Call<DataChess> inviteFriend(@Header("api_secret") String api_secret, @Field("friend_id") int friend_id);

    @FormUrlEncoded
    @POST("chess/invitefriend")
    Call<DataChess> inviteFriendToMatch(@Header("api_secret") String api_secret, @Field("friend_id") int friend_id);

    @FormUrlEncoded
    @POST("user/updatetoken")
    Call<DataChess> updateToken(@Header("api_secret") String api_secret, @Field("fcm_token") String fcm_token);

    @POST("user/getrequest")
    Call<DataGetRequest> getRequest(@Header("api_secret") String api_secret);

    @POST("chess/getrequest")
    Call<ResultChessGetRequest> chessGetRequest(@Header("api_secret") String api_secret);

    /**
     * Uses the same field keys as respondRequest below but posts to the chess path and parses into
     * a different result type.
     */
    @FormUrlEncoded
    @POST("chess/respondrequest")
    Call<ResultChessRespondRequest> chessRespondRequest(@Header("api_secret") String api_secret, @Field("requestId") long requestId, @Field("respond") long respond);

    @FormUrlEncoded
    @POST("user/respondrequest")
    Call<DataRespondRequest> respondRequest(@Header("api_secret") String api_secret, @Field("requestId") long requestId, @Field("respond") long respond);

    @POST("chess/cancelautomatch")
    Call<DataChess> cancelAutoMatch(@Header("api_secret") String api_secret);

    @POST("chess/automatch")
    Call<DataChess> autoMatch(@Header("api_secret") String api_secret);


    /**
     * Sends user_id and refresh_key as form fields under the fixed header, so no caller secret is
     * needed; the response is read as RefreshResult.
     */
    @FormUrlEncoded
    @Headers("api_secret: YOUR_API_SECRET")
    @POST("user/refreshlogin")
    Call<RefreshResult> refreshLogin(@Field("user_id") String userId,
                                     @Field("refresh_key") String refreshKey);

    @FormUrlEncoded
    @POST("chess/updatetable")
    Call<DataUpdateTable> updatetable(@Header("api_secret") String api_secret, @Field("filter") long filter, @Field("table_id") long table_id);

    /**
     * Takes only the phone number plus the fixed header, so it needs no per-user secret.
     */
    @FormUrlEncoded
    @Headers("api_secret: YOUR_API_SECRET")
    @POST("user/checkphonenumber")
    Call<DataChess> checkPhoneNumber(@Field("phone") String phone);

    /**
     * api_version is sent twice, as a header from api_version and as a form field from
     * apiVersionField, and the two values may differ. Retrofit skips a form field whose value is
     * null, while the int and long fields are always sent, zeros included.
     */
    @FormUrlEncoded
    @POST("noti/sendcommand")
    Call<DataChess> sendcommand(@Header("api_secret") String api_secret, @Header("api_version") int api_version,
                                @Field("type") int type, @Field("sender_id") String sender_id, @Field("receiver_id") String receiver_id,
                                @Field("room_id") long room_id, @Field("table_id") long table_id, @Field("game_id") long game_id,
                                @Field("timestamp") String timestamp, @Field("move") String move, @Field("is_red") int is_red,
                                @Field("coin") long coin, @Field("title") String title, @Field("body") String body,
                                @Field("finish_type") String finish_type, @Field("win_user_id") String win_user_id,
                                @Field("sender_name") String sender_name, @Field("sender_fcm_token") String sender_fcm_token, @Field("metadata") String metadata,
                                @Field("request_id") String requestId, @Field("api_version") int apiVersionField);


    /**
     * Posts every listed profile field in one request; a null argument drops that key from the
     * body rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<DataUserAcount> updateName(@Header("api_secret") String api_secret, @Field("fullname") String fullname, @Field("gender") String gender
            , @Field("address") String address, @Field("birthday") String birthday, @Field("email") String email, @Field("phone") String phone
            , @Field("avatar") String avatar, @Field("receive_noti") String receive_noti);


    /**
     * Both buyCoin and freeCoin post to user/addcoin; this one sends package_id and freeCoin sends
     * coin_amount, so the form key is what tells the two requests apart.
     */
    @FormUrlEncoded
    @POST("user/addcoin")
    Call<DataAddCoin> buyCoin(@Header("api_secret") String api_secret, @Field("package_id") int package_id);

    @FormUrlEncoded
    @POST("user/addcoin")
    Call<DataAddCoin> freeCoin(@Header("api_secret") String api_secret, @Field("coin_amount") long coin_amount);

}
