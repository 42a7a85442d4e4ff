/*
 * Every interface method funnels through post. There, fillCredentials copies the current user's
 * token, key and ids into blank public request fields by reflection, HttpJson sends the envelope,
 * and the reply body is read into a Message type built at run time. Login-type methods pass a
 * Normal reply to keepSession or update the user themselves, and saveSession writes App's user and
 * the preferences; checkLoginTimeOut does the reverse, clearing both. Apart from fillCredentials,
 * the session helpers call App.getContext() without a null check, so the application object must
 * exist before they run.
 */
package com.sysavio.icharge.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import cn.jpush.android.api.JPushInterface;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lorsalio.libhttpjson.HttpJson;
import com.lorsalio.libhttpjson.message.Message;
import com.lorsalio.libhttpjson.message.MsgResponseHeader;
import com.sysavio.icharge.entity.model.CustomerModel;
import com.sysavio.icharge.entity.model.DeleteCarRequest;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.entity.model.User;
import com.sysavio.icharge.service.request.AccountCancelRequest;
import com.sysavio.icharge.service.request.ActivityRequest;
import com.sysavio.icharge.service.request.AddCarRequest;
import com.sysavio.icharge.service.request.AdviceRequest;
import com.sysavio.icharge.service.request.AliasRequest;
import com.sysavio.icharge.service.request.ApplyPayOrderRequest;
import com.sysavio.icharge.service.request.BalanceGroupRequest;
import com.sysavio.icharge.service.request.BalanceGroupResponse;
import com.sysavio.icharge.service.request.BindCarRequest;
import com.sysavio.icharge.service.request.BindCardRequest;
import com.sysavio.icharge.service.request.BindServiceRequest;
import com.sysavio.icharge.service.request.CarStatusRequest;
import com.sysavio.icharge.service.request.CardBalanceRequest;
import com.sysavio.icharge.service.request.CardChargeRequest;
import com.sysavio.icharge.service.request.CardConsumeRecordRequest;
import com.sysavio.icharge.service.request.CardPayRequest;
import com.sysavio.icharge.service.request.CardPaySerialNumberRequest;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.service.request.ChargeRequest;
import com.sysavio.icharge.service.request.ChargerCarRequest;
import com.sysavio.icharge.service.request.ChargerRequest;
import com.sysavio.icharge.service.request.ChargerWorkerRequest;
import com.sysavio.icharge.service.request.ChargerecordRequest;
import com.sysavio.icharge.service.request.CityRequest;
import com.sysavio.icharge.service.request.CommentRequest;
import com.sysavio.icharge.service.request.CommentSelectRequest;
import com.sysavio.icharge.service.request.CouponActivityRequest;
import com.sysavio.icharge.service.request.CouponNoRequest;
import com.sysavio.icharge.service.request.CurrentUserRequest;
import com.sysavio.icharge.service.request.CurrnetAccountRequest;
import com.sysavio.icharge.service.request.DefaultRequest;
import com.sysavio.icharge.service.request.DelUserEvaluationRequest;
import com.sysavio.icharge.service.request.DeviceOnlineRequest;
import com.sysavio.icharge.service.request.DeviceRequest;
import com.sysavio.icharge.service.request.GiftCardCheckRequest;
import com.sysavio.icharge.service.request.InformationRequest;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.request.InvoiceRecordRequest;
import com.sysavio.icharge.service.request.InvoiceSubmitRequest;
import com.sysavio.icharge.service.request.InvoiceTitleFormRequest;
import com.sysavio.icharge.service.request.InvoiceTitleRequest;
import com.sysavio.icharge.service.request.IssueCouponRequest;
import com.sysavio.icharge.service.request.LoginGroupRequest;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.MemberInfoRequest;
import com.sysavio.icharge.service.request.MessageRequest;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.request.MonthCardPayRequest;
import com.sysavio.icharge.service.request.OrderOccupancyRequest;
import com.sysavio.icharge.service.request.OrderStateRequest;
import com.sysavio.icharge.service.request.PayOrderRequest;
import com.sysavio.icharge.service.request.PolesInfoRequest;
import com.sysavio.icharge.service.request.PolesRequest;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.request.QueryInformationRequest;
import com.sysavio.icharge.service.request.QueryMonthCardListRequest;
import com.sysavio.icharge.service.request.RechargeHisGroupRequest;
import com.sysavio.icharge.service.request.RecommendedStationRequest;
import com.sysavio.icharge.service.request.RefundDetailsRequest;
import com.sysavio.icharge.service.request.RefundListRequest;
import com.sysavio.icharge.service.request.RefundMoneyRequest;
import com.sysavio.icharge.service.request.RefundRequest;
import com.sysavio.icharge.service.request.RegisterRequest;
import com.sysavio.icharge.service.request.RegularTimeRequest;
import com.sysavio.icharge.service.request.Request;
import com.sysavio.icharge.service.request.ReservRequest;
import com.sysavio.icharge.service.request.ResetCardPwdRequest;
import com.sysavio.icharge.service.request.ResetPwdRequest;
import com.sysavio.icharge.service.request.RuleCheckingRequest;
import com.sysavio.icharge.service.request.SMScodeRequest;
import com.sysavio.icharge.service.request.SearchActivityStationsRequest;
import com.sysavio.icharge.service.request.SendClickRequest;
import com.sysavio.icharge.service.request.SendRequest;
import com.sysavio.icharge.service.request.SetMemberInfoRequest;
import com.sysavio.icharge.service.request.SetUserInfoRequest;
import com.sysavio.icharge.service.request.StationEvaluationRequest;
import com.sysavio.icharge.service.request.StationRoundRequest;
import com.sysavio.icharge.service.request.StationUserEvaluationRequest;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.service.request.TripRequest;
import com.sysavio.icharge.service.request.UnBindCarRequest;
import com.sysavio.icharge.service.request.UnionPayRechargeRequest;
import com.sysavio.icharge.service.request.UrlResquest;
import com.sysavio.icharge.service.request.UserCardRequest;
import com.sysavio.icharge.service.request.UserCardSmsRequest;
import com.sysavio.icharge.service.request.UserEvaluationRequest;
import com.sysavio.icharge.service.request.UserOrderRequest;
import com.sysavio.icharge.service.request.terrace.AdvertRequest;
import com.sysavio.icharge.service.request.terrace.AppParameterRequest;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest2;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest;
import com.sysavio.icharge.service.request.terrace.ChargeGroupRequest;
import com.sysavio.icharge.service.request.terrace.ChargeHisQueryRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartHLHTRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartRequest2;
import com.sysavio.icharge.service.request.terrace.ChargeStartRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest2;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.request.terrace.CustUpdateRequest;
import com.sysavio.icharge.service.request.terrace.CustVerifyRequest;
import com.sysavio.icharge.service.request.terrace.FavouriteRequest;
import com.sysavio.icharge.service.request.terrace.LoginPasswordResetRequest;
import com.sysavio.icharge.service.request.terrace.LogsRequest;
import com.sysavio.icharge.service.request.terrace.ParametRequest;
import com.sysavio.icharge.service.request.terrace.ParameterRequest;
import com.sysavio.icharge.service.request.terrace.PersonalInformationRequest;
import com.sysavio.icharge.service.request.terrace.PolesFreeRequest;
import com.sysavio.icharge.service.request.terrace.PolesInfoRequest2;
import com.sysavio.icharge.service.request.terrace.QueryOrderRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoRequest;
import com.sysavio.icharge.service.request.terrace.RechargeHisQueryRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderApplyRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderNotifyRequest;
import com.sysavio.icharge.service.request.terrace.RegisterCheckRequest;
import com.sysavio.icharge.service.request.terrace.SmsInfoSendRequest;
import com.sysavio.icharge.service.request.terrace.UnlockDeviceRequest;
import com.sysavio.icharge.service.request.terrace.UserFavourite;
import com.sysavio.icharge.service.request.terrace.UserInfoUpdateRequest;
import com.sysavio.icharge.service.request.terrace.UserRegisterRequest;
import com.sysavio.icharge.service.response.AccountInformResponse;
import com.sysavio.icharge.service.response.AccountResponse;
import com.sysavio.icharge.service.response.ActivityResponse;
import com.sysavio.icharge.service.response.BackRefundResponse;
import com.sysavio.icharge.service.response.BalanceResponse;
import com.sysavio.icharge.service.response.BindServiceResponse;
import com.sysavio.icharge.service.response.BindedCardsResponse;
import com.sysavio.icharge.service.response.BindedCarsResponse;
import com.sysavio.icharge.service.response.CarStatusResponse;
import com.sysavio.icharge.service.response.CardBalanceResponse;
import com.sysavio.icharge.service.response.CardConsumeRecordResponse;
import com.sysavio.icharge.service.response.CardDepositResponse;
import com.sysavio.icharge.service.response.ChargeDetailResponse;
import com.sysavio.icharge.service.response.ChargeOrderResponse;
import com.sysavio.icharge.service.response.ChargeStatueResponse;
import com.sysavio.icharge.service.response.ChargerCarResponse;
import com.sysavio.icharge.service.response.ChargerResponse;
import com.sysavio.icharge.service.response.CommentResponse;
import com.sysavio.icharge.service.response.CouponNoResponse;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.service.response.CurrentProcessResponse;
import com.sysavio.icharge.service.response.CurrnetAccountResponse;
import com.sysavio.icharge.service.response.DefaultResponse;
import com.sysavio.icharge.service.response.DeviceResponse;
import com.sysavio.icharge.service.response.FAQResponse;
import com.sysavio.icharge.service.response.GiftCardInforResponse;
import com.sysavio.icharge.service.response.GiftCardResponse;
import com.sysavio.icharge.service.response.GroupHLHTResponse;
import com.sysavio.icharge.service.response.InformationResponse;
import com.sysavio.icharge.service.response.InformationTypeResponse;
import com.sysavio.icharge.service.response.IntegerProductInformResponse;
import com.sysavio.icharge.service.response.IntegerProductResponse;
import com.sysavio.icharge.service.response.IntegerRecordResponse;
import com.sysavio.icharge.service.response.InvoiceCityResponse;
import com.sysavio.icharge.service.response.InvoiceEleRecordResponse;
import com.sysavio.icharge.service.response.InvoiceRecordDetailResponse;
import com.sysavio.icharge.service.response.InvoiceRecordResponse;
import com.sysavio.icharge.service.response.InvoiceSubmitResponse;
import com.sysavio.icharge.service.response.InvoiceTitleInformResponse;
import com.sysavio.icharge.service.response.InvoiceTitleResponse;
import com.sysavio.icharge.service.response.IssueCouponResponse;
import com.sysavio.icharge.service.response.LoginGroupBResponse;
import com.sysavio.icharge.service.response.LoginGroupResponse;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.service.response.MemberInfoResponse;
import com.sysavio.icharge.service.response.MessageResponse;
import com.sysavio.icharge.service.response.NewAdvert;
import com.sysavio.icharge.service.response.NewIntegerResponse;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.service.response.OrderOccupancyDetailResponse;
import com.sysavio.icharge.service.response.OrderOccupancyResponse;
import com.sysavio.icharge.service.response.OrderSerialNumberResponse;
import com.sysavio.icharge.service.response.OrderStateResponse;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.service.response.QueryMonthCardListResponse;
import com.sysavio.icharge.service.response.QueryMonthCardResponse;
import com.sysavio.icharge.service.response.RechargeRecordResponse;
import com.sysavio.icharge.service.response.RefundInformDetailsResponse;
import com.sysavio.icharge.service.response.RefundListResponse;
import com.sysavio.icharge.service.response.RefundMoneyResponse;
import com.sysavio.icharge.service.response.RefundResponse;
import com.sysavio.icharge.service.response.RegualTimeResponse;
import com.sysavio.icharge.service.response.ReservationResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.RuleResponse;
import com.sysavio.icharge.service.response.SearchCityResponse;
import com.sysavio.icharge.service.response.SearchStationResponse;
import com.sysavio.icharge.service.response.SelectCardResponse;
import com.sysavio.icharge.service.response.StationEvaluationResponse;
import com.sysavio.icharge.service.response.StationPolesResponse;
import com.sysavio.icharge.service.response.StationPreferredResponse;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.service.response.TotalPowerResponse;
import com.sysavio.icharge.service.response.TripResponse;
import com.sysavio.icharge.service.response.UnionPayRechargeResponse;
import com.sysavio.icharge.service.response.UrlResponse;
import com.sysavio.icharge.service.response.UserCardResponse;
import com.sysavio.icharge.service.response.UserEvaluationsResponse;
import com.sysavio.icharge.service.response.VerificationCodeResponse;
import com.sysavio.icharge.service.response.WXResponse;
import com.sysavio.icharge.service.response.WaitPayOrderResponse;
import com.sysavio.icharge.service.response.terrace.AdvertResponse;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.service.response.terrace.ChargeStartHLHTResponse;
import com.sysavio.icharge.service.response.terrace.ChargeStartResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressHLHTResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.service.response.terrace.CityResponse;
import com.sysavio.icharge.service.response.terrace.CustVerifyResponse;
import com.sysavio.icharge.service.response.terrace.FavouriteResponse;
import com.sysavio.icharge.service.response.terrace.GetStationStateResponse;
import com.sysavio.icharge.service.response.terrace.MoneyGiftResponse;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;
import com.sysavio.icharge.service.response.terrace.OrderPayInfoResponse;
import com.sysavio.icharge.service.response.terrace.OrderPayResponse;
import com.sysavio.icharge.service.response.terrace.ParameterResponse;
import com.sysavio.icharge.service.response.terrace.ParametersRes;
import com.sysavio.icharge.service.response.terrace.PolesFreeResponse;
import com.sysavio.icharge.service.response.terrace.QueryCustInfoResponse;
import com.sysavio.icharge.service.response.terrace.QueryOrderResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoResponse;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;
import com.sysavio.icharge.service.response.terrace.RechargeOrderApplyResponse;
import com.sysavio.icharge.service.response.terrace.StationDetailResponse;
import com.sysavio.icharge.service.response.terrace.UserRegisterResponse;
import com.sysavio.icharge.service.response.terrace.UserTypeResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

/**
 * Sends every ReservationDelegate call to the charging platform through HttpJson: the command in
 * the envelope's header is the method's name, the reply body is read into the declared response
 * type, and a call that gets no readable reply returns null. The login-type calls keep the session
 * where App.onCreate restores it: App's User and the "E_CHARGER" preferences.
 */
public class ReservationDelegateImpl implements ReservationDelegate {

	/**
	 * The platform's address. The system property icharge.platform.url, or an assignment before
	 * the first call, points it at another host or port.
	 */
	public static String baseUrl = System.getProperty("icharge.platform.url",
			"http://127.0.0.1:9680/chargeService/app");

	/**
	 * Named by string and opened with setClassName, so the login screen is resolved only at run
	 * time; when it is absent, startActivity below swallows the ActivityNotFoundException.
	 */
	private static final String LOGIN_ACTIVITY = "com.sysavio.icharge.view.activity.NewLoginActivity";

	/**
	 * Builds the reply type Message<MsgResponseHeader, bodyType>, for example
	 * Message<MsgResponseHeader, List<StationInfo>> for getAllStations, so the body is read into
	 * the caller's type. Credentials are filled before sending, which changes the request object
	 * in place. Only JsonParseException is turned into null here; any other runtime exception from
	 * HttpJson reaches the caller. The caller's declared return type must match bodyType, because
	 * T is unchecked.
	 */
	private <T> T post(String command, Object request, Type bodyType) {
		fillCredentials(request);
		Type type = TypeToken.getParameterized(Message.class, MsgResponseHeader.class, bodyType).getType();
		try {
			return new HttpJson().postRequest(baseUrl, command, request, null, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * Fills the token, key and user fields a request has with the current user's, unless the
	 * caller set them: many screens send only what they ask about and leave who asks to this.
	 */
	private void fillCredentials(Object request) {
		// A missing App context counts as no user, so calls made before the application exists are
		// sent exactly as given.
		User user = App.getContext() == null ? null : App.getContext().getUser_2();
		if (request == null || user == null) {
			return;
		}
		fill(request, "token", user.token);
		fill(request, "key", user.key);
		// Both spellings are tried: a request class with either public field gets the id, and one
		// with neither is left alone.
		fill(request, "userID", user.userID);
		fill(request, "userId", user.userID);
		fill(request, "custId", user.custId);
	}

	/**
	 * Only public fields are found, inherited ones included, and they are looked up on the
	 * request's runtime class. A String field counts as unset when null or "", and may then
	 * receive null if the user lacks the value. An Integer field is filled only while null and
	 * only from non-empty numeric text: userID "1024" sets 1024, while "abc" throws
	 * NumberFormatException, caught below, and leaves it null. Fields of any other type, such as
	 * int or Long, are never touched.
	 */
	private void fill(Object request, String name, String value) {
		try {
			Field field = request.getClass().getField(name);
			if (field.getType() == String.class && TextUtils.isEmpty((String) field.get(request))) {
				field.set(request, value);
			} else if (field.getType() == Integer.class && field.get(request) == null && !TextUtils.isEmpty(value)) {
				field.set(request, Integer.valueOf(value));
			}
		} catch (NoSuchFieldException | IllegalAccessException | NumberFormatException e) {
			// the request has no such field, or the user has no such number
		}
	}

	/**
	 * Falls back to a fresh User, whose userID is "", when App holds none. Unlike fillCredentials,
	 * it does not check App.getContext() for null.
	 */
	private User currentUser() {
		User user = App.getContext().getUser_2();
		return user == null ? new User() : user;
	}

	/**
	 * Only a reply whose responsecode equals the Normal code updates the session; null or any
	 * other code passes through untouched. Fields the reply does not carry, such as key or
	 * realname, keep the values the current user already had.
	 */
	private LoginResponse keepSession(LoginResponse res) {
		if (res != null && ResponseCodeType.Normal.getCode().equals(res.responsecode)) {
			User user = currentUser();
			user.userID = res.userID;
			user.token = res.token;
			user.custId = res.custId;
			user.mobilephone = res.mobilePhone;
			user.username = res.loginName;
			user.passwordLogo = res.passwordLogo;
			// An empty type from the server becomes "Restructure", the same default that
			// saveSession and checkLoginTimeOut use.
			user.type = TextUtils.isEmpty(res.type) ? "Restructure" : res.type;
			user.cityName = res.cityName;
			user.cityCode = res.cityCode;
			user.unitId = res.unitId;
			user.unionId = res.unionId;
			saveSession(user);
		}
		return res;
	}

	/**
	 * Stores the user under the "E_CHARGER" keys that App.onCreate reads back.
	 */
	private void saveSession(User user) {
		App.getContext().setUser(user);
		SharedPreferencesUtil.save("mobilephone", text(user.mobilephone));
		SharedPreferencesUtil.save("userID", text(user.userID));
		SharedPreferencesUtil.save("custId", text(user.custId));
		SharedPreferencesUtil.save("token", text(user.token));
		SharedPreferencesUtil.save("passwordLogo", user.passwordLogo);
		SharedPreferencesUtil.save("type", TextUtils.isEmpty(user.type) ? "Restructure" : user.type);
		SharedPreferencesUtil.save("loginName", text(user.username));
		SharedPreferencesUtil.save("cityName", text(user.cityName));
		SharedPreferencesUtil.save("cityCode", text(user.cityCode));
		SharedPreferencesUtil.save("unitId", text(user.unitId));
		SharedPreferencesUtil.save("unionId", text(user.unionId));
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	@Override
	public LoginGroupBResponse loginGroupB(LoginGroupRequest loginGroupRequest) {
		LoginGroupBResponse res = post("loginGroupB", loginGroupRequest, LoginGroupBResponse.class);
		if (res != null && ResponseCodeType.Normal.getCode().equals(res.getResponsecode()) && res.getData() != null) {
			User user = currentUser();
			user.userID = String.valueOf(res.getData().getUserId());
			user.custId = String.valueOf(res.getData().getCustId());
			user.cityCode = res.getData().getCityCode();
			saveSession(user);
		}
		return res;
	}

	@Override
	public ChargerResponse getChargerLogin(ChargerRequest parametRequest) {
		ChargerResponse res = post("getChargerLogin", parametRequest, ChargerResponse.class);
		if (res != null && ResponseCodeType.Normal.getCode().equals(res.responsecode) && res.data != null) {
			User user = currentUser();
			user.token = res.data.token;
			ChargerResponse.ChargerModel.ChargerWorkerModel worker = res.data.chargingWorkerInfo;
			if (worker != null) {
				user.mobilephone = worker.phone;
				user.workerCode = worker.workerCode;
				user.workerName = worker.name;
				user.groupName = worker.groupName;
			}
			saveSession(user);
		}
		return res;
	}

	@Override
	public List<StationInfo> getAllStations() {
		// Sends no request, so nothing is filled in. The body type is a parameterized List, so
		// Gson reads each element as a StationInfo rather than a generic map.
		return post("getAllStations", null, TypeToken.getParameterized(List.class, StationInfo.class).getType());
	}

	/**
	 * Opens targetClass when a user is logged in, else the login screen.
	 */
	@Override
	public void checkLogin(Class<?> targetClass) {
		// Starts from the application context, which is not an activity, so the NEW_TASK flag
		// below is required; App.isLogin decides whether a user counts as logged in.
		Intent intent = new Intent();
		if (App.getContext().isLogin()) {
			intent.setClass(App.getContext(), targetClass);
		} else {
			intent.setClassName(App.getContext(), LOGIN_ACTIVITY);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(App.getContext(), intent);
	}

	/**
	 * Every caller passes a reply's code and description. On an invalid token or a login from
	 * another device it ends the session as LoginReceiver does and opens the login screen; on any
	 * other code it shows the description.
	 */
	@Override
	public void checkLoginTimeOut(String responsecode, String responsedesc, Context context) {
		// Any code other than the two session-ending ones only shows a toast with that code's
		// description and returns, leaving the session intact.
		if (!ResponseCodeType.TokenErrer.getCode().equals(responsecode)
				&& !ResponseCodeType.OtherLogin.getCode().equals(responsecode)) {
			ToastUtil.show(context, ResponseCodeType.getDescByCode(responsecode, responsedesc));
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, LOGIN_ACTIVITY);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("token", "请登录后操作或账号已在其他终端登陆");
		// Drops this device's push alias and tags; the second argument of each call is a sequence
		// number, here a random value from 0 to 9999.
		JPushInterface.deleteAlias(context, new Random().nextInt(10000));
		JPushInterface.cleanTags(context, new Random().nextInt(10000));
		// Removes the preference keys that saveSession writes, except loginName, which survives
		// the logout; it also removes Check.
		for (String key : new String[]{"userID", "token", "mobilephone", "type", "Check", "custId",
				"cityName", "cityCode", "passwordLogo", "unitId", "unionId"}) {
			SharedPreferencesUtil.remove(key);
		}
		// A fresh User has userID "", so App sees no one logged in from here on; its type gets the
		// same "Restructure" default the login path uses.
		User user = new User();
		user.type = "Restructure";
		App.getContext().setUser(user);
		startActivity(context, intent);
	}

	private void startActivity(Context context, Intent intent) {
		// Launch failures for a missing screen are ignored, so checkLogin and checkLoginTimeOut
		// never throw for that reason; other exceptions still propagate.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// the screen is not in this build
		}
	}

	/**
	 * Sets the current user's id and token and keeps them.
	 */
	@Override
	public void setUser(String userID, String token) {
		// Only userID and token change; the rest of the current user, or of a fresh one if none is
		// set, is saved along with them.
		User user = currentUser();
		user.userID = userID;
		user.token = token;
		saveSession(user);
	}

	/**
	 * Returns App's user as is, which may be null, unlike currentUser, which substitutes a fresh
	 * User.
	 */
	@Override
	public User getUser() {
		return App.getContext().getUser_2();
	}

	/**
	 * Takes the base Request type. fillCredentials looks fields up on the runtime class, so a
	 * subclass passed here still has its own public credential fields filled.
	 */
	@Override
	public TotalPowerResponse getTotalPower(Request myRequest) {
		return post("getTotalPower", myRequest, TotalPowerResponse.class);
	}

	/**
	 * getNearbyStations, getStationsRound and getCityStations all read into StationResponse, so a
	 * change to that class affects all three replies.
	 */
	@Override
	public StationResponse getNearbyStations(CenterPositionRequest centerPositionRequest) {
		return post("getNearbyStations", centerPositionRequest, StationResponse.class);
	}

	/**
	 * setDefault below takes the same DefaultRequest and returns the same DefaultResponse; only
	 * the command string differs.
	 */
	@Override
	public DefaultResponse getDefault(DefaultRequest defaultRequest) {
		return post("getDefault", defaultRequest, DefaultResponse.class);
	}

	@Override
	public DefaultResponse setDefault(DefaultRequest defaultRequest) {
		return post("setDefault", defaultRequest, DefaultResponse.class);
	}

	/**
	 * Like getNearbyStations, the reply is read into StationResponse; only the request type and
	 * the command differ.
	 */
	@Override
	public StationResponse getStationsRound(StationRoundRequest stationRequest) {
		return post("getStationsRound", stationRequest, StationResponse.class);
	}

	/**
	 * The three checkIsRegister commands share MobilePhoneRequest and the base Response; the
	 * server tells them apart by the command string alone.
	 */
	@Override
	public Response checkIsRegister(MobilePhoneRequest mobilePhoneRequest) {
		return post("checkIsRegister", mobilePhoneRequest, Response.class);
	}

	/**
	 * The command text is sent exactly as written, suffix included, so it must match the server's
	 * name character for character.
	 */
	@Override
	public Response checkIsRegisterOld(MobilePhoneRequest mobilePhoneRequest) {
		return post("checkIsRegisterOld", mobilePhoneRequest, Response.class);
	}

	/**
	 * Third variant of the same check, with identical request and reply types.
	 */
	@Override
	public Response checkIsRegisterNew(MobilePhoneRequest mobilePhoneRequest) {
		return post("checkIsRegisterNew", mobilePhoneRequest, Response.class);
	}

	/**
	 * sendSmsCode and sendGroupSmsCode send the same MobilePhoneRequest; credentials are filled
	 * only if that class declares matching public fields.
	 */
	@Override
	public Response sendSmsCode(MobilePhoneRequest mobilePhoneRequest) {
		return post("sendSmsCode", mobilePhoneRequest, Response.class);
	}

	/**
	 * Group counterpart of sendSmsCode, with identical request and reply shapes.
	 */
	@Override
	public Response sendGroupSmsCode(MobilePhoneRequest mobilePhoneRequest) {
		return post("sendGroupSmsCode", mobilePhoneRequest, Response.class);
	}

	/**
	 * validateSmsCode and validateGroupSmsCode share SMScodeRequest and the base Response; only
	 * the command string differs.
	 */
	@Override
	public Response validateSmsCode(SMScodeRequest smsCodeRequest) {
		return post("validateSmsCode", smsCodeRequest, Response.class);
	}

	@Override
	public Response validateGroupSmsCode(SMScodeRequest smsCodeRequest) {
		return post("validateGroupSmsCode", smsCodeRequest, Response.class);
	}

	/**
	 * A successful registration also logs the user in: keepSession stores the reply's ids and
	 * token as login does. A failed one leaves the stored session unchanged.
	 */
	@Override
	public LoginResponse registerUser(RegisterRequest registerRequest) {
		return keepSession(post("registerUser", registerRequest, LoginResponse.class));
	}

	/**
	 * Both resetPwd overloads send the command "resetPwd". Java picks one by the argument's static
	 * type, so the ResetCardPwdRequest body goes out under the same command with different fields.
	 */
	@Override
	public Response resetPwd(ResetPwdRequest registerRequest) {
		return post("resetPwd", registerRequest, Response.class);
	}

	/**
	 * Card-password overload; it shares the command with the overload above.
	 */
	@Override
	public Response resetPwd(ResetCardPwdRequest registerRequest) {
		return post("resetPwd", registerRequest, Response.class);
	}

	/**
	 * Takes ResetPwdRequest, while resetGroupPassword below takes LoginGroupRequest; the two are
	 * separate commands.
	 */
	@Override
	public Response resetGroupPwd(ResetPwdRequest registerRequest) {
		return post("resetGroupPwd", registerRequest, Response.class);
	}

	/**
	 * Sent with the group login request, so that class's fields, not a ResetPwdRequest's, reach
	 * the server.
	 */
	@Override
	public Response resetGroupPassword(LoginGroupRequest loginGroupRequest) {
		return post("resetGroupPassword", loginGroupRequest, Response.class);
	}

	/**
	 * retrievePwd and retrievePwdN share ResetPwdRequest and the base Response; only the N suffix
	 * of the command differs.
	 */
	@Override
	public Response retrievePwd(ResetPwdRequest retrievePwdRequest) {
		return post("retrievePwd", retrievePwdRequest, Response.class);
	}

	@Override
	public Response retrievePwdN(ResetPwdRequest retrievePwdRequest) {
		return post("retrievePwdN", retrievePwdRequest, Response.class);
	}

	/**
	 * On a Normal reply, keepSession replaces the session field by field. On any other code, or
	 * when there is no reply, the stored session stays as it was.
	 */
	@Override
	public LoginResponse login(LoginRequest loginRequest) {
		return keepSession(post("login", loginRequest, LoginResponse.class));
	}

	/**
	 * Unlike loginGroupB, nothing from this reply is stored, so the caller must keep whatever it
	 * needs.
	 */
	@Override
	public LoginGroupResponse loginGroup(LoginGroupRequest loginGroupRequest) {
		return post("loginGroup", loginGroupRequest, LoginGroupResponse.class);
	}

	/**
	 * getTrip, insertRecord and deleteTrip all take TripRequest; the last two read NewResponse.
	 */
	@Override
	public TripResponse getTrip(TripRequest defaultCardRequest) {
		return post("getTrip", defaultCardRequest, TripResponse.class);
	}

	/**
	 * Shares NewResponse with insertComment, deleteTrip, SuggestRecord and getCityLatLng.
	 */
	@Override
	public NewResponse insertRecord(TripRequest defaultCardRequest) {
		return post("insertRecord", defaultCardRequest, NewResponse.class);
	}

	/**
	 * Takes CommentRequest here; the separate queryComment and selectComment commands use
	 * CommentSelectRequest.
	 */
	@Override
	public NewResponse insertComment(CommentRequest defaultCardRequest) {
		return post("insertComment", defaultCardRequest, NewResponse.class);
	}

	/**
	 * No request object, so no credentials are filled and a null request is passed on.
	 */
	@Override
	public StationResponse getCityStations() {
		return post("getCityStations", null, StationResponse.class);
	}

	/**
	 * getStationPoles and getStationDetail take the same StationsRequest but read different reply
	 * types.
	 */
	@Override
	public StationPolesResponse getStationPoles(StationsRequest poleRequest) {
		return post("getStationPoles", poleRequest, StationPolesResponse.class);
	}

	@Override
	public StationDetailResponse getStationDetail(StationsRequest poleRequest) {
		return post("getStationDetail", poleRequest, StationDetailResponse.class);
	}

	/**
	 * selectParameter and selectParameterNew share both request and reply types; the command
	 * string is the only difference.
	 */
	@Override
	public ParametersRes selectParameter(ParametRequest poleRequest) {
		return post("selectParameter", poleRequest, ParametersRes.class);
	}

	@Override
	public ParametersRes selectParameterNew(ParametRequest poleRequest) {
		return post("selectParameterNew", poleRequest, ParametersRes.class);
	}

	/**
	 * getCurrnetAccount and getAccountInform take the same CurrnetAccountRequest; each command is
	 * its method name spelt exactly as written.
	 */
	@Override
	public CurrnetAccountResponse getCurrnetAccount(CurrnetAccountRequest poleRequest) {
		return post("getCurrnetAccount", poleRequest, CurrnetAccountResponse.class);
	}

	/**
	 * Takes CityRequest here; getIntegerProduct also has an overload that takes CityRequest.
	 */
	@Override
	public NewResponse getCityLatLng(CityRequest cityRequest) {
		return post("getCityLatLng", cityRequest, NewResponse.class);
	}

	/**
	 * The capital G is part of the command; with no request object, nothing is filled in.
	 */
	@Override
	public CityResponse GetCityInfo() {
		return post("GetCityInfo", null, CityResponse.class);
	}

	/**
	 * getPolesDetail and AppHlhtStationState both read into PolesResponse, from different request
	 * types.
	 */
	@Override
	public PolesResponse getPolesDetail(PolesInfoRequest polesInfoRequest) {
		return post("getPolesDetail", polesInfoRequest, PolesResponse.class);
	}

	@Override
	public PolesResponse AppHlhtStationState(PolesInfoRequest2 polesRequest2) {
		return post("AppHlhtStationState", polesRequest2, PolesResponse.class);
	}

	/**
	 * The command is the literal string geCurrentProcess, so renaming the method does not change
	 * what is sent, but editing the string does.
	 */
	@Override
	public CurrentProcessResponse geCurrentProcess(PolesInfoRequest polesInfoRequest) {
		return post("geCurrentProcess", polesInfoRequest, CurrentProcessResponse.class);
	}

	@Override
	public OrderStateResponse getOrderState(OrderStateRequest orderRequest) {
		return post("getOrderState", orderRequest, OrderStateResponse.class);
	}

	@Override
	public StationEvaluationResponse getStationEvaluations(StationUserEvaluationRequest stationUserEvaluationRequest) {
		return post("getStationEvaluations", stationUserEvaluationRequest, StationEvaluationResponse.class);
	}

	/**
	 * addUserEvaluation and delUserEvaluation return only the base Response, with no data beyond
	 * it.
	 */
	@Override
	public Response addUserEvaluation(StationEvaluationRequest stationEvaluationRequest) {
		return post("addUserEvaluation", stationEvaluationRequest, Response.class);
	}

	@Override
	public Response delUserEvaluation(DelUserEvaluationRequest delUserEvaluationRequest) {
		return post("delUserEvaluation", delUserEvaluationRequest, Response.class);
	}

	@Override
	public UserEvaluationsResponse getUserEvaluations(UserEvaluationRequest userEvaluationRequest) {
		return post("getUserEvaluations", userEvaluationRequest, UserEvaluationsResponse.class);
	}

	@Override
	public InvoiceSubmitResponse applyInvoice(InvoiceSubmitRequest accountRequest) {
		return post("applyInvoice", accountRequest, InvoiceSubmitResponse.class);
	}

	/**
	 * Takes the base Request, like getTotalPower, so credential filling depends on the runtime
	 * class passed.
	 */
	@Override
	public BalanceResponse getBalance(Request balanceRequest) {
		return post("getBalance", balanceRequest, BalanceResponse.class);
	}

	/**
	 * The body type is String, so the reply body must be a JSON string; an object body cannot be
	 * read into it.
	 */
	@Override
	public String payForCard(CardChargeRequest cardRequest) {
		return post("payForCard", cardRequest, String.class);
	}

	@Override
	public CardBalanceResponse getCardBalance(CardBalanceRequest cardBalanceRequest) {
		return post("getCardBalance", cardBalanceRequest, CardBalanceResponse.class);
	}

	/**
	 * Unbinds with UserCardRequest, while bindUserCard below binds with BindCardRequest, so the
	 * two sides use different request types.
	 */
	@Override
	public Response removeBindCard(UserCardRequest removeRequest) {
		return post("removeBindCard", removeRequest, Response.class);
	}

	@Override
	public UserCardResponse checkCard(UserCardSmsRequest balanceRequest) {
		return post("checkCard", balanceRequest, UserCardResponse.class);
	}

	/**
	 * Binding and unbinding use separate request classes, BindCarRequest and UnBindCarRequest;
	 * both return the base Response.
	 */
	@Override
	public Response bindCar(BindCarRequest bindCarRequest) {
		return post("bindCar", bindCarRequest, Response.class);
	}

	@Override
	public Response removeBindCar(UnBindCarRequest removeRequest) {
		return post("removeBindCar", removeRequest, Response.class);
	}

	/**
	 * Plate-binding pair: AddCarRequest to add and DeleteCarRequest to remove, both with the base
	 * Response.
	 */
	@Override
	public Response licensePlateBinding(AddCarRequest addCarRequest) {
		return post("licensePlateBinding", addCarRequest, Response.class);
	}

	@Override
	public Response removeLicensePlateBinding(DeleteCarRequest deleteCarRequest) {
		return post("removeLicensePlateBinding", deleteCarRequest, Response.class);
	}

	@Override
	public Response bindUserCard(BindCardRequest bindCarRequest) {
		return post("bindUserCard", bindCarRequest, Response.class);
	}

	@Override
	public CarStatusResponse getCarStatus(CarStatusRequest carStatusRequest) {
		return post("getCarStatus", carStatusRequest, CarStatusResponse.class);
	}

	@Override
	public AccountInformResponse getAccountInform(CurrnetAccountRequest poleRequest) {
		return post("getAccountInform", poleRequest, AccountInformResponse.class);
	}

	/**
	 * getBindedCars, getUserCards, getUserInfo and getPayOrders all send CurrentUserRequest; any
	 * blank public token, key or id field in it is filled from the current user before sending.
	 */
	@Override
	public BindedCarsResponse getBindedCars(CurrentUserRequest currentUserRequest) {
		return post("getBindedCars", currentUserRequest, BindedCarsResponse.class);
	}

	@Override
	public BindedCardsResponse getUserCards(CurrentUserRequest currentUserRequest) {
		return post("getUserCards", currentUserRequest, BindedCardsResponse.class);
	}

	/**
	 * Reads into QueryCustInfoResponse, not the QueryUserInfoResponse that queryUserInfo uses
	 * further down.
	 */
	@Override
	public QueryCustInfoResponse getUserInfo(CurrentUserRequest currentUserRequest) {
		return post("getUserInfo", currentUserRequest, QueryCustInfoResponse.class);
	}

	/**
	 * Takes the same CardChargeRequest as payForCard, but the reply is a structured
	 * CardDepositResponse rather than a bare string.
	 */
	@Override
	public CardDepositResponse depositToCard(CardChargeRequest cardRequest) {
		return post("depositToCard", cardRequest, CardDepositResponse.class);
	}

	/**
	 * PolesRequest in, ChargeOrderResponse out; the chargeStart command further down is separate
	 * and has its own types.
	 */
	@Override
	public ChargeOrderResponse startCharge(PolesRequest polesRequest) {
		return post("startCharge", polesRequest, ChargeOrderResponse.class);
	}

	/**
	 * cancelCharge and continueCharge send the same UserOrderRequest; only the command string
	 * differs.
	 */
	@Override
	public Response cancelCharge(UserOrderRequest userOrderRequest) {
		return post("cancelCharge", userOrderRequest, Response.class);
	}

	@Override
	public Response continueCharge(UserOrderRequest userOrderRequest) {
		return post("continueCharge", userOrderRequest, Response.class);
	}

	/**
	 * regularTime and cancelRegularTime share RegularTimeRequest; the cancel reply is only the
	 * base Response.
	 */
	@Override
	public RegualTimeResponse regularTime(RegularTimeRequest regularTimeRequest) {
		return post("regularTime", regularTimeRequest, RegualTimeResponse.class);
	}

	@Override
	public Response cancelRegularTime(RegularTimeRequest regularTimeRequest) {
		return post("cancelRegularTime", regularTimeRequest, Response.class);
	}

	/**
	 * The request type is ChargeRequest, though the parameter is named currentUserRequest; the
	 * type, not the name, decides which fields are sent and filled.
	 */
	@Override
	public ChargeStatueResponse queryChargeOrder(ChargeRequest currentUserRequest) {
		return post("queryChargeOrder", currentUserRequest, ChargeStatueResponse.class);
	}

	@Override
	public RechargeRecordResponse getChargeOrders(ChargerecordRequest chargerecordRequest) {
		return post("getChargeOrders", chargerecordRequest, RechargeRecordResponse.class);
	}

	@Override
	public MessageResponse getMessage(MessageRequest messageRequest) {
		return post("getMessage", messageRequest, MessageResponse.class);
	}

	/**
	 * Fourth command that sends CurrentUserRequest, with the same credential filling as
	 * getBindedCars.
	 */
	@Override
	public WaitPayOrderResponse getPayOrders(CurrentUserRequest currentUserRequest) {
		return post("getPayOrders", currentUserRequest, WaitPayOrderResponse.class);
	}

	@Override
	public OrderSerialNumberResponse getOrderSerialNumber(CardPaySerialNumberRequest balanceRequest) {
		return post("getOrderSerialNumber", balanceRequest, OrderSerialNumberResponse.class);
	}

	/**
	 * Same request and reply types as rechargeOrderApply and payGroupCardYT; only the command
	 * differs.
	 */
	@Override
	public RechargeOrderApplyResponse zhangHuRecharge(RechargeOrderApplyRequest balanceRequest) {
		return post("zhangHuRecharge", balanceRequest, RechargeOrderApplyResponse.class);
	}

	/**
	 * Capitalised command, sent as written; AdviceRequest in, the shared NewResponse out.
	 */
	@Override
	public NewResponse SuggestRecord(AdviceRequest polesRequest2) {
		return post("SuggestRecord", polesRequest2, NewResponse.class);
	}

	/**
	 * No request object, so nothing is filled in.
	 */
	@Override
	public FAQResponse queryFAQ() {
		return post("queryFAQ", null, FAQResponse.class);
	}

	/**
	 * queryCoupon and queryCouponHis share QueryCouponRequest and CouponResponse; only the command
	 * differs.
	 */
	@Override
	public CouponResponse queryCoupon(QueryCouponRequest getCouponRequest) {
		return post("queryCoupon", getCouponRequest, CouponResponse.class);
	}

	@Override
	public CouponResponse queryCouponHis(QueryCouponRequest getCouponRequest) {
		return post("queryCouponHis", getCouponRequest, CouponResponse.class);
	}

	/**
	 * exchangeCoupon and queryCouponCity share IssueCouponRequest and IssueCouponResponse.
	 */
	@Override
	public IssueCouponResponse exchangeCoupon(IssueCouponRequest phoneRequest) {
		return post("exchangeCoupon", phoneRequest, IssueCouponResponse.class);
	}

	/**
	 * issueCoupon and getCouponStatus both send CouponActivityRequest and read the base Response.
	 */
	@Override
	public Response issueCoupon(CouponActivityRequest couponActivityRequest) {
		return post("issueCoupon", couponActivityRequest, Response.class);
	}

	@Override
	public IssueCouponResponse queryCouponCity(IssueCouponRequest phoneRequest) {
		return post("queryCouponCity", phoneRequest, IssueCouponResponse.class);
	}

	/**
	 * Takes MonthCardPayRequest, the same type that payCardYL and payCardYT use.
	 */
	@Override
	public Response getTicketDay(MonthCardPayRequest phoneRequest) {
		return post("getTicketDay", phoneRequest, Response.class);
	}

	/**
	 * Uses QueryCouponRequest, like the coupon queries above and chargeProgress.
	 */
	@Override
	public Response removeCoupon(QueryCouponRequest removeRequest) {
		return post("removeCoupon", removeRequest, Response.class);
	}

	/**
	 * queryComment reads only the base Response, while selectComment, with the same request, reads
	 * CommentResponse.
	 */
	@Override
	public Response queryComment(CommentSelectRequest commentSelectRequest) {
		return post("queryComment", commentSelectRequest, Response.class);
	}

	@Override
	public CommentResponse selectComment(CommentSelectRequest commentSelectRequest) {
		return post("selectComment", commentSelectRequest, CommentResponse.class);
	}

	/**
	 * The four reservation commands share ReservRequest; only reservationPoles reads a structured
	 * reply.
	 */
	@Override
	public ReservationResponse reservationPoles(ReservRequest polesRequest) {
		return post("reservationPoles", polesRequest, ReservationResponse.class);
	}

	@Override
	public Response reservPole(ReservRequest reservRequest) {
		return post("reservPole", reservRequest, Response.class);
	}

	@Override
	public Response cancelReserv(ReservRequest reservRequest) {
		return post("cancelReserv", reservRequest, Response.class);
	}

	@Override
	public Response dropLock(ReservRequest reservRequest) {
		return post("dropLock", reservRequest, Response.class);
	}

	/**
	 * bindWX and unBindWX take LoginRequest but keep no session, unlike LoginWX below.
	 */
	@Override
	public WXResponse bindWX(LoginRequest loginRequst) {
		return post("bindWX", loginRequst, WXResponse.class);
	}

	@Override
	public Response unBindWX(LoginRequest loginRequst) {
		return post("unBindWX", loginRequst, Response.class);
	}

	/**
	 * Goes through keepSession, so a Normal reply replaces the stored session as login does.
	 */
	@Override
	public LoginResponse LoginWX(LoginRequest loginRequst) {
		return keepSession(post("LoginWX", loginRequst, LoginResponse.class));
	}

	/**
	 * Same session handling as login: the reply goes through keepSession.
	 */
	@Override
	public LoginResponse noSecretLogin(LoginRequest loginRequst) {
		return keepSession(post("noSecretLogin", loginRequst, LoginResponse.class));
	}

	/**
	 * Registration variant that also goes through keepSession, like registerUser.
	 */
	@Override
	public LoginResponse noSecretRegister(RegisterRequest registerRequest) {
		return keepSession(post("noSecretRegister", registerRequest, LoginResponse.class));
	}

	/**
	 * Server-side alias removal, separate from the JPushInterface.deleteAlias call in
	 * checkLoginTimeOut.
	 */
	@Override
	public Response deleteAlias(AliasRequest aliasRequest) {
		return post("deleteAlias", aliasRequest, Response.class);
	}

	@Override
	public Response saveLogs(LogsRequest logsRequest) {
		return post("saveLogs", logsRequest, Response.class);
	}

	/**
	 * getInvoiceTitles and deleteInvoiceTitle share InvoiceTitleRequest; updataInvoiceTitle and
	 * addInvoiceTitle share InvoiceTitleFormRequest.
	 */
	@Override
	public InvoiceTitleResponse getInvoiceTitles(InvoiceTitleRequest invoiceTitleRequest) {
		return post("getInvoiceTitles", invoiceTitleRequest, InvoiceTitleResponse.class);
	}

	@Override
	public Response updataInvoiceTitle(InvoiceTitleFormRequest updateRequest) {
		return post("updataInvoiceTitle", updateRequest, Response.class);
	}

	@Override
	public Response addInvoiceTitle(InvoiceTitleFormRequest updateRequest) {
		return post("addInvoiceTitle", updateRequest, Response.class);
	}

	@Override
	public Response deleteInvoiceTitle(InvoiceTitleRequest invoiceTitleRequest) {
		return post("deleteInvoiceTitle", invoiceTitleRequest, Response.class);
	}

	@Override
	public InformationResponse getInformation(InformationRequest informationRequest) {
		return post("getInformation", informationRequest, InformationResponse.class);
	}

	/**
	 * No request object, so nothing is filled in.
	 */
	@Override
	public InformationTypeResponse getInfortype() {
		return post("getInfortype", null, InformationTypeResponse.class);
	}

	/**
	 * Like payForCard, the body is read as a String, so the reply body must be a JSON string.
	 */
	@Override
	public String applyPayOrder(ApplyPayOrderRequest payRequest) {
		return post("applyPayOrder", payRequest, String.class);
	}

	@Override
	public VerificationCodeResponse getcheckCode(MobilePhoneRequest phoneRequest) {
		return post("getcheckCode", phoneRequest, VerificationCodeResponse.class);
	}

	@Override
	public BindServiceResponse bindService(BindServiceRequest bindServiceRequest) {
		return post("bindService", bindServiceRequest, BindServiceResponse.class);
	}

	@Override
	public ChargerCarResponse getChargerCar(ChargerCarRequest chargerCarRequest) {
		return post("getChargerCar", chargerCarRequest, ChargerCarResponse.class);
	}

	/**
	 * chargeingProgress and queryChargeDetail share ChargeingProgressRequest but read different
	 * reply types.
	 */
	@Override
	public ChargeingProgressResponse chargeingProgress(ChargeingProgressRequest chargeingProcessRequest) {
		return post("chargeingProgress", chargeingProcessRequest, ChargeingProgressResponse.class);
	}

	/**
	 * Sends QueryCouponRequest and reads AccountResponse, the reply type that AccountCancel and
	 * passwordValidation also use.
	 */
	@Override
	public AccountResponse chargeProgress(QueryCouponRequest queryCouponRequest) {
		return post("chargeProgress", queryCouponRequest, AccountResponse.class);
	}

	@Override
	public Response queryInformation(QueryInformationRequest queryUserInfoRequest) {
		return post("queryInformation", queryUserInfoRequest, Response.class);
	}

	/**
	 * Same InvoiceRecordRequest and InvoiceRecordResponse as getInvoiceRecordList; only the
	 * command differs.
	 */
	@Override
	public InvoiceRecordResponse getInvoiceOccupancyRecordList(InvoiceRecordRequest invoiceRecordRequest) {
		return post("getInvoiceOccupancyRecordList", invoiceRecordRequest, InvoiceRecordResponse.class);
	}

	/**
	 * changeInvoice, getTaxpayerByCityCode and the invoice record queries all send
	 * InvoiceRecordRequest.
	 */
	@Override
	public Response changeInvoice(InvoiceRecordRequest invoiceRecordRequest) {
		return post("changeInvoice", invoiceRecordRequest, Response.class);
	}

	/**
	 * Sends ChargeHisQueryRequest, the request that chargeHisQuery also uses.
	 */
	@Override
	public OrderPayResponse queryPayOrder(ChargeHisQueryRequest orderPayRequest) {
		return post("queryPayOrder", orderPayRequest, OrderPayResponse.class);
	}

	@Override
	public OrderPayInfoResponse queryPayOrderInfo(PayOrderRequest orderPayRequest) {
		return post("queryPayOrderInfo", orderPayRequest, OrderPayInfoResponse.class);
	}

	/**
	 * getIntegerRecord and getTodayCustPoints share request and reply types.
	 */
	@Override
	public IntegerRecordResponse getIntegerRecord(IntegerRecordRequest createPointOrderRequest) {
		return post("getIntegerRecord", createPointOrderRequest, IntegerRecordResponse.class);
	}

	@Override
	public IntegerRecordResponse getTodayCustPoints(IntegerRecordRequest todayCustPointsRequest) {
		return post("getTodayCustPoints", todayCustPointsRequest, IntegerRecordResponse.class);
	}

	/**
	 * Both getIntegerProduct overloads send the command "getIntegerProduct"; the argument's static
	 * type, IntegerRecordRequest here or CityRequest further down, decides the body.
	 */
	@Override
	public IntegerProductResponse getIntegerProduct(IntegerRecordRequest createPointOrderRequest) {
		return post("getIntegerProduct", createPointOrderRequest, IntegerProductResponse.class);
	}

	@Override
	public Response setProduct(IntegerRecordRequest createPointOrderRequest) {
		return post("setProduct", createPointOrderRequest, Response.class);
	}

	/**
	 * Third TripRequest command, reading NewResponse like insertRecord.
	 */
	@Override
	public NewResponse deleteTrip(TripRequest defaultCardRequest) {
		return post("deleteTrip", defaultCardRequest, NewResponse.class);
	}

	/**
	 * Capitalised command, sent exactly as written.
	 */
	@Override
	public StationPreferredResponse RecommendedStation(RecommendedStationRequest defaultCardRequest) {
		return post("RecommendedStation", defaultCardRequest, StationPreferredResponse.class);
	}

	/**
	 * The list query and the detail query take the same OrderOccupancyRequest; their reply types
	 * differ.
	 */
	@Override
	public OrderOccupancyResponse queryOccupancy(OrderOccupancyRequest orderOccupancyRequest) {
		return post("queryOccupancy", orderOccupancyRequest, OrderOccupancyResponse.class);
	}

	@Override
	public OrderOccupancyDetailResponse queryOccupancyDetail(OrderOccupancyRequest orderOccupancyRequest) {
		return post("queryOccupancyDetail", orderOccupancyRequest, OrderOccupancyDetailResponse.class);
	}

	/**
	 * No request object; the reply type InvoiceCityResponse is shared with getTaxpayerByCityCode.
	 */
	@Override
	public InvoiceCityResponse getInvoiceCity() {
		return post("getInvoiceCity", null, InvoiceCityResponse.class);
	}

	@Override
	public InvoiceCityResponse getTaxpayerByCityCode(InvoiceRecordRequest invoiceRecordRequest) {
		return post("getTaxpayerByCityCode", invoiceRecordRequest, InvoiceCityResponse.class);
	}

	/**
	 * Same types as getInvoiceOccupancyRecordList under a different command.
	 */
	@Override
	public InvoiceRecordResponse getInvoiceRecordList(InvoiceRecordRequest invoiceRecordRequest) {
		return post("getInvoiceRecordList", invoiceRecordRequest, InvoiceRecordResponse.class);
	}

	/**
	 * getInvoiceOccupancyList and getInvoiceEleRecordList both read InvoiceEleRecordResponse.
	 */
	@Override
	public InvoiceEleRecordResponse getInvoiceOccupancyList(InvoiceRecordRequest invoiceRecordRequest) {
		return post("getInvoiceOccupancyList", invoiceRecordRequest, InvoiceEleRecordResponse.class);
	}

	@Override
	public InvoiceRecordDetailResponse getInvoiceRecord(InvoiceRecordRequest invoiceRecordRequest) {
		return post("getInvoiceRecord", invoiceRecordRequest, InvoiceRecordDetailResponse.class);
	}

	@Override
	public InvoiceEleRecordResponse getInvoiceEleRecordList(InvoiceRecordRequest invoiceRecordRequest) {
		return post("getInvoiceEleRecordList", invoiceRecordRequest, InvoiceEleRecordResponse.class);
	}

	@Override
	public InvoiceTitleInformResponse getInvoiceTitleinform(InvoiceTitleRequest invoiceTitleRequest) {
		return post("getInvoiceTitleinform", invoiceTitleRequest, InvoiceTitleInformResponse.class);
	}

	/**
	 * ActivityRequest is also what queryMoneyGift sends.
	 */
	@Override
	public ActivityResponse getActivity(ActivityRequest activityRequest) {
		return post("getActivity", activityRequest, ActivityResponse.class);
	}

	/**
	 * The request is the bare id string. fillCredentials finds no public credential fields on
	 * String, so nothing is added, and the id itself is sent as the request.
	 */
	@Override
	public RuleResponse getRule(String id) {
		return post("getRule", id, RuleResponse.class);
	}

	@Override
	public UrlResponse getUrl(UrlResquest urlRequest) {
		return post("getUrl", urlRequest, UrlResponse.class);
	}

	@Override
	public RefundInformDetailsResponse getRefundInform(RefundDetailsRequest refundDetailsRequest) {
		return post("getRefundInform", refundDetailsRequest, RefundInformDetailsResponse.class);
	}

	/**
	 * AddRefund and AddnolineRefund share RefundRequest and RefundResponse.
	 */
	@Override
	public RefundResponse AddRefund(RefundRequest getCouponRequest) {
		return post("AddRefund", getCouponRequest, RefundResponse.class);
	}

	@Override
	public RefundResponse AddnolineRefund(RefundRequest refundRequest) {
		return post("AddnolineRefund", refundRequest, RefundResponse.class);
	}

	/**
	 * sendPoint and sendClickPoint use separate request types and both read the base Response.
	 */
	@Override
	public Response sendPoint(SendRequest sendRequest) {
		return post("sendPoint", sendRequest, Response.class);
	}

	@Override
	public Response sendClickPoint(SendClickRequest sendClickRequest) {
		return post("sendClickPoint", sendClickRequest, Response.class);
	}

	/**
	 * getRefundList, backRefund and selecrCard all send RefundListRequest, each with its own reply
	 * type.
	 */
	@Override
	public RefundListResponse getRefundList(RefundListRequest refundListRequest) {
		return post("getRefundList", refundListRequest, RefundListResponse.class);
	}

	@Override
	public BackRefundResponse backRefund(RefundListRequest backRefundRequest) {
		return post("backRefund", backRefundRequest, BackRefundResponse.class);
	}

	@Override
	public SelectCardResponse selecrCard(RefundListRequest refundListRequest) {
		return post("selecrCard", refundListRequest, SelectCardResponse.class);
	}

	@Override
	public Response getCouponStatus(CouponActivityRequest couponActivityRequest) {
		return post("getCouponStatus", couponActivityRequest, Response.class);
	}

	@Override
	public Response ruleChecking(RuleCheckingRequest ruleCheckingRequest) {
		return post("ruleChecking", ruleCheckingRequest, Response.class);
	}

	@Override
	public RefundMoneyResponse getRefundMoney(RefundMoneyRequest refundMoneyRequest) {
		return post("getRefundMoney", refundMoneyRequest, RefundMoneyResponse.class);
	}

	@Override
	public DeviceResponse passportRegister(DeviceRequest deviceRequest) {
		return post("passportRegister", deviceRequest, DeviceResponse.class);
	}

	/**
	 * getUnionPayRecharge, payCardYL and payGroupCardYL all read UnionPayRechargeResponse; the YT
	 * commands read RechargeOrderApplyResponse instead.
	 */
	@Override
	public UnionPayRechargeResponse getUnionPayRecharge(UnionPayRechargeRequest deviceRequest) {
		return post("getUnionPayRecharge", deviceRequest, UnionPayRechargeResponse.class);
	}

	@Override
	public UnionPayRechargeResponse payCardYL(MonthCardPayRequest deviceRequest) {
		return post("payCardYL", deviceRequest, UnionPayRechargeResponse.class);
	}

	/**
	 * payCardYL and payCardYT take the same MonthCardPayRequest and differ only in the command and
	 * the reply type.
	 */
	@Override
	public RechargeOrderApplyResponse payCardYT(MonthCardPayRequest deviceRequest) {
		return post("payCardYT", deviceRequest, RechargeOrderApplyResponse.class);
	}

	@Override
	public UnionPayRechargeResponse payGroupCardYL(UnionPayRechargeRequest deviceRequest) {
		return post("payGroupCardYL", deviceRequest, UnionPayRechargeResponse.class);
	}

	/**
	 * payGroupCardYT takes RechargeOrderApplyRequest, while payGroupCardYL takes
	 * UnionPayRechargeRequest.
	 */
	@Override
	public RechargeOrderApplyResponse payGroupCardYT(RechargeOrderApplyRequest deviceRequest) {
		return post("payGroupCardYT", deviceRequest, RechargeOrderApplyResponse.class);
	}

	@Override
	public MoneyGiftResponse queryMoneyGift(ActivityRequest deviceRequest) {
		return post("queryMoneyGift", deviceRequest, MoneyGiftResponse.class);
	}

	/**
	 * SetAppParameter and SetAppParameters send the same AppParameterRequest; only the trailing s
	 * of the command differs.
	 */
	@Override
	public Response SetAppParameter(AppParameterRequest appParameterRequest) {
		return post("SetAppParameter", appParameterRequest, Response.class);
	}

	@Override
	public Response SetAppParameters(AppParameterRequest appParameterRequest) {
		return post("SetAppParameters", appParameterRequest, Response.class);
	}

	@Override
	public ParameterResponse getAppParameter(ParameterRequest parameterRequest) {
		return post("getAppParameter", parameterRequest, ParameterResponse.class);
	}

	@Override
	public GetStationStateResponse unlockDevice(UnlockDeviceRequest unlockDeviceRequest) {
		return post("unlockDevice", unlockDeviceRequest, GetStationStateResponse.class);
	}

	/**
	 * getMonthCardList and getMonthCard share QueryMonthCardListRequest but read different reply
	 * types.
	 */
	@Override
	public QueryMonthCardListResponse getMonthCardList(QueryMonthCardListRequest monthCardListRequest) {
		return post("getMonthCardList", monthCardListRequest, QueryMonthCardListResponse.class);
	}

	@Override
	public QueryMonthCardResponse getMonthCard(QueryMonthCardListRequest query) {
		return post("getMonthCard", query, QueryMonthCardResponse.class);
	}

	/**
	 * CityRequest overload of getIntegerProduct; it uses the same command as the
	 * IntegerRecordRequest overload above.
	 */
	@Override
	public IntegerProductResponse getIntegerProduct(CityRequest cityRequest) {
		return post("getIntegerProduct", cityRequest, IntegerProductResponse.class);
	}

	/**
	 * getIntegerProductByKey and getIntegerProductById share IntegerRecordRequest and read
	 * different reply types.
	 */
	@Override
	public IntegerProductInformResponse getIntegerProductByKey(IntegerRecordRequest integerRecordRequest) {
		return post("getIntegerProductByKey", integerRecordRequest, IntegerProductInformResponse.class);
	}

	@Override
	public NewIntegerResponse getIntegerProductById(IntegerRecordRequest integerRecordRequest) {
		return post("getIntegerProductById", integerRecordRequest, NewIntegerResponse.class);
	}

	@Override
	public CardConsumeRecordResponse getCardConsumeRecord(CardConsumeRecordRequest cardRequest) {
		return post("getCardConsumeRecord", cardRequest, CardConsumeRecordResponse.class);
	}

	/**
	 * Takes the same ChargerRequest type as getChargerLogin, but the reply only passes through and
	 * no session field changes.
	 */
	@Override
	public Response changeChargerPassword(ChargerRequest chargerRequest) {
		return post("changeChargerPassword", chargerRequest, Response.class);
	}

	/**
	 * Same request and reply types as zhangHuRecharge.
	 */
	@Override
	public RechargeOrderApplyResponse rechargeOrderApply(RechargeOrderApplyRequest orderRequest) {
		return post("rechargeOrderApply", orderRequest, RechargeOrderApplyResponse.class);
	}

	/**
	 * rechargeHisQuery and rechargeHisGroupQuery read the same RechargeHisQueryResponse from
	 * different requests.
	 */
	@Override
	public RechargeHisQueryResponse rechargeHisQuery(RechargeHisQueryRequest queryRequest) {
		return post("rechargeHisQuery", queryRequest, RechargeHisQueryResponse.class);
	}

	@Override
	public RechargeHisQueryResponse rechargeHisGroupQuery(RechargeHisGroupRequest queryRequest) {
		return post("rechargeHisGroupQuery", queryRequest, RechargeHisQueryResponse.class);
	}

	/**
	 * One of several commands whose reply is read into NeusoftResponse, like chargeFinish and
	 * registerCheck.
	 */
	@Override
	public NeusoftResponse rechargeOrderNotify(RechargeOrderNotifyRequest orderRequest) {
		return post("rechargeOrderNotify", orderRequest, NeusoftResponse.class);
	}

	/**
	 * The command string is the method name exactly as written, startChargeWoeker.
	 */
	@Override
	public Response startChargeWoeker(ChargerWorkerRequest workerRequest) {
		return post("startChargeWoeker", workerRequest, Response.class);
	}

	/**
	 * chargeFinish and GroupChargeFinish send the same ChargeFinishRequest and read
	 * NeusoftResponse.
	 */
	@Override
	public NeusoftResponse chargeFinish(ChargeFinishRequest mRequest) {
		return post("chargeFinish", mRequest, NeusoftResponse.class);
	}

	/**
	 * chargeStart and AppHlhtChargeStart both read ChargeStartResponse, from different request
	 * types.
	 */
	@Override
	public ChargeStartResponse chargeStart(ChargeStartRequest mRequest) {
		return post("chargeStart", mRequest, ChargeStartResponse.class);
	}

	/**
	 * No request object, so the query carries no filled credentials.
	 */
	@Override
	public ChargeHisQueryResponse queryAllChargeOrder() {
		return post("queryAllChargeOrder", null, ChargeHisQueryResponse.class);
	}

	/**
	 * chargeHisQuery reads ChargeHisQueryResponse, while queryPayOrder sends the same request type
	 * for OrderPayResponse.
	 */
	@Override
	public ChargeHisQueryResponse chargeHisQuery(ChargeHisQueryRequest queryRequest) {
		return post("chargeHisQuery", queryRequest, ChargeHisQueryResponse.class);
	}

	/**
	 * queryUserInfo and queryUserInfoList use separate request and reply types.
	 */
	@Override
	public QueryUserInfoResponse queryUserInfo(QueryUserInfoRequest userRequest) {
		return post("queryUserInfo", userRequest, QueryUserInfoResponse.class);
	}

	@Override
	public QueryUserInfoListResponse queryUserInfoList(QueryUserInfoListRequest userRequest) {
		return post("queryUserInfoList", userRequest, QueryUserInfoListResponse.class);
	}

	/**
	 * registerCheck, smsInfoSend, loginPasswordReset, custUpdate and userInfoUpdate all read
	 * NeusoftResponse.
	 */
	@Override
	public NeusoftResponse registerCheck(RegisterCheckRequest regRequest) {
		return post("registerCheck", regRequest, NeusoftResponse.class);
	}

	@Override
	public NeusoftResponse smsInfoSend(SmsInfoSendRequest smsRequest) {
		return post("smsInfoSend", smsRequest, NeusoftResponse.class);
	}

	@Override
	public NeusoftResponse loginPasswordReset(LoginPasswordResetRequest resetRequest) {
		return post("loginPasswordReset", resetRequest, NeusoftResponse.class);
	}

	@Override
	public NeusoftResponse custUpdate(CustUpdateRequest custUpdateRequest) {
		return post("custUpdate", custUpdateRequest, NeusoftResponse.class);
	}

	@Override
	public NeusoftResponse userInfoUpdate(UserInfoUpdateRequest updateRequest) {
		return post("userInfoUpdate", updateRequest, NeusoftResponse.class);
	}

	@Override
	public CustVerifyResponse custVerify(CustVerifyRequest verifyRequest) {
		return post("custVerify", verifyRequest, CustVerifyResponse.class);
	}

	@Override
	public Response submitInformation(PersonalInformationRequest regRequest) {
		return post("submitInformation", regRequest, Response.class);
	}

	@Override
	public ChargeDetailResponse queryChargeDetail(ChargeingProgressRequest chargeRequest) {
		return post("queryChargeDetail", chargeRequest, ChargeDetailResponse.class);
	}

	@Override
	public Response startGroupBCharge(ChargeGroupRequest chargeGroupRequest) {
		return post("startGroupBCharge", chargeGroupRequest, Response.class);
	}

	/**
	 * Sends the group login request and reads ChargeingProgressResponse, the reply type that
	 * getWorkerOrders and AppHlhtChStQuery share.
	 */
	@Override
	public ChargeingProgressResponse queryGroupBCharge(LoginGroupRequest loginGroupRequest) {
		return post("queryGroupBCharge", loginGroupRequest, ChargeingProgressResponse.class);
	}

	@Override
	public ChargeingProgressResponse getWorkerOrders(ChargerRequest chargerRequest) {
		return post("getWorkerOrders", chargerRequest, ChargeingProgressResponse.class);
	}

	/**
	 * GroupchargeFinishHLHT, startGroupBChargeHLHT, chargeFinishHLHT, chargeStartHLHT and
	 * chargeingProgressHLHT all send ChargeStartHLHTRequest.
	 */
	@Override
	public NeusoftResponse GroupchargeFinishHLHT(ChargeStartHLHTRequest orderPayRequest) {
		return post("GroupchargeFinishHLHT", orderPayRequest, NeusoftResponse.class);
	}

	@Override
	public GroupHLHTResponse startGroupBChargeHLHT(ChargeStartHLHTRequest orderPayRequest) {
		return post("startGroupBChargeHLHT", orderPayRequest, GroupHLHTResponse.class);
	}

	@Override
	public NeusoftResponse chargeFinishHLHT(ChargeStartHLHTRequest orderPayRequest) {
		return post("chargeFinishHLHT", orderPayRequest, NeusoftResponse.class);
	}

	@Override
	public ChargeStartHLHTResponse chargeStartHLHT(ChargeStartHLHTRequest chargeStartHLHTRequest) {
		return post("chargeStartHLHT", chargeStartHLHTRequest, ChargeStartHLHTResponse.class);
	}

	@Override
	public ChargeingProgressHLHTResponse chargeingProgressHLHT(ChargeStartHLHTRequest chargeingProcessRequest) {
		return post("chargeingProgressHLHT", chargeingProcessRequest, ChargeingProgressHLHTResponse.class);
	}

	@Override
	public ChargeingProgressResponse AppHlhtChStQuery(ChargeingProgressRequest2 chargeingProcessRequest) {
		return post("AppHlhtChStQuery", chargeingProcessRequest, ChargeingProgressResponse.class);
	}

	@Override
	public QueryOrderResponse QueryOrderStatus(QueryOrderRequest queryOrderRequest) {
		return post("QueryOrderStatus", queryOrderRequest, QueryOrderResponse.class);
	}

	/**
	 * Sends ChargeFinishRequest2, not the ChargeFinishRequest of chargeFinish; both read
	 * NeusoftResponse.
	 */
	@Override
	public NeusoftResponse AppHlhtChargeFinish(ChargeFinishRequest2 chargeFinishRequest) {
		return post("AppHlhtChargeFinish", chargeFinishRequest, NeusoftResponse.class);
	}

	@Override
	public ChargeStartResponse AppHlhtChargeStart(ChargeStartRequest2 chargeStartRequest) {
		return post("AppHlhtChargeStart", chargeStartRequest, ChargeStartResponse.class);
	}

	@Override
	public PolesFreeResponse getStationFreeCount(PolesFreeRequest chargeStartRequest) {
		return post("getStationFreeCount", chargeStartRequest, PolesFreeResponse.class);
	}

	/**
	 * No request object, so nothing is filled in.
	 */
	@Override
	public NewAdvert GetNewAdvert() {
		return post("GetNewAdvert", null, NewAdvert.class);
	}

	/**
	 * AccountCancel and UnAccountCancel share AccountCancelRequest and AccountResponse.
	 */
	@Override
	public AccountResponse AccountCancel(AccountCancelRequest deviceRequest) {
		return post("AccountCancel", deviceRequest, AccountResponse.class);
	}

	@Override
	public CouponNoResponse queryChinaCoupon(QueryCouponRequest phoneRequest) {
		return post("queryChinaCoupon", phoneRequest, CouponNoResponse.class);
	}

	/**
	 * GetCoopUnitId and GetAdvert send the same AdvertRequest and read different reply types.
	 */
	@Override
	public UserTypeResponse GetCoopUnitId(AdvertRequest couponActivityRequest) {
		return post("GetCoopUnitId", couponActivityRequest, UserTypeResponse.class);
	}

	@Override
	public AdvertResponse GetAdvert(AdvertRequest message) {
		return post("GetAdvert", message, AdvertResponse.class);
	}

	@Override
	public Response receiveChinaPetroCoupon(CouponNoRequest couponNoRequest) {
		return post("receiveChinaPetroCoupon", couponNoRequest, Response.class);
	}

	@Override
	public AccountResponse UnAccountCancel(AccountCancelRequest deviceRequest) {
		return post("UnAccountCancel", deviceRequest, AccountResponse.class);
	}

	@Override
	public Response updateUserInfo(SetUserInfoRequest setUserInfoRequest) {
		return post("updateUserInfo", setUserInfoRequest, Response.class);
	}

	/**
	 * Unlike registerUser, this registration reply is not passed to keepSession, so no session is
	 * stored.
	 */
	@Override
	public UserRegisterResponse userRegister(UserRegisterRequest userRegisterRequest) {
		return post("userRegister", userRegisterRequest, UserRegisterResponse.class);
	}

	/**
	 * CustomerModel is the request type here and, for queryCustomerSessionId, the reply type as
	 * well.
	 */
	@Override
	public Response associateCustomerSessionId(CustomerModel customerModel) {
		return post("associateCustomerSessionId", customerModel, Response.class);
	}

	@Override
	public CustomerModel queryCustomerSessionId(CustomerModel customerModel) {
		return post("queryCustomerSessionId", customerModel, CustomerModel.class);
	}

	@Override
	public Response payByChargeCard(CardPayRequest cardPayRequest) {
		return post("payByChargeCard", cardPayRequest, Response.class);
	}

	/**
	 * getSearchCity, getSearchStation and getStationByGift all send SearchActivityStationsRequest;
	 * the last two read SearchStationResponse.
	 */
	@Override
	public SearchCityResponse getSearchCity(SearchActivityStationsRequest searchActivityStationsRequest) {
		return post("getSearchCity", searchActivityStationsRequest, SearchCityResponse.class);
	}

	@Override
	public SearchStationResponse getSearchStation(SearchActivityStationsRequest searchActivityStationsRequest) {
		return post("getSearchStation", searchActivityStationsRequest, SearchStationResponse.class);
	}

	@Override
	public SearchStationResponse getStationByGift(SearchActivityStationsRequest searchActivityStationsRequest) {
		return post("getStationByGift", searchActivityStationsRequest, SearchStationResponse.class);
	}

	/**
	 * Capitalised group variant of chargeFinish, with the same request type.
	 */
	@Override
	public NeusoftResponse GroupChargeFinish(ChargeFinishRequest request) {
		return post("GroupChargeFinish", request, NeusoftResponse.class);
	}

	/**
	 * balanceQuery and getGiftCardDetail send the same BalanceQueryRequest.
	 */
	@Override
	public BalanceQueryResponse balanceQuery(BalanceQueryRequest deviceRequest) {
		return post("balanceQuery", deviceRequest, BalanceQueryResponse.class);
	}

	@Override
	public BalanceGroupResponse balanceGroupQuery(BalanceGroupRequest balanceGroupRequest) {
		return post("balanceGroupQuery", balanceGroupRequest, BalanceGroupResponse.class);
	}

	@Override
	public GiftCardResponse getCHeckGiftCard(GiftCardCheckRequest cardChargeRequest) {
		return post("getCHeckGiftCard", cardChargeRequest, GiftCardResponse.class);
	}

	@Override
	public GiftCardInforResponse getGiftCardDetail(BalanceQueryRequest balanceQueryRequest) {
		return post("getGiftCardDetail", balanceQueryRequest, GiftCardInforResponse.class);
	}

	@Override
	public Response LabelDeviceOnline(DeviceOnlineRequest deviceRequest) {
		return post("LabelDeviceOnline", deviceRequest, Response.class);
	}

	/**
	 * getMemberInfo and setMemberInfo use separate request types; the set side reads only the base
	 * Response.
	 */
	@Override
	public MemberInfoResponse getMemberInfo(MemberInfoRequest cardRequest) {
		return post("getMemberInfo", cardRequest, MemberInfoResponse.class);
	}

	@Override
	public Response setMemberInfo(SetMemberInfoRequest cardRequest) {
		return post("setMemberInfo", cardRequest, Response.class);
	}

	/**
	 * CheckPassword and passwordValidation take LoginRequest but store no session, unlike login.
	 */
	@Override
	public Response CheckPassword(LoginRequest cardRequest) {
		return post("CheckPassword", cardRequest, Response.class);
	}

	@Override
	public AccountResponse passwordValidation(LoginRequest loginRequest) {
		return post("passwordValidation", loginRequest, AccountResponse.class);
	}

	/**
	 * AddFavourite and CancelFavourite share FavouriteRequest; GetFavorites below uses
	 * UserFavourite instead.
	 */
	@Override
	public Response AddFavourite(FavouriteRequest cardRequest) {
		return post("AddFavourite", cardRequest, Response.class);
	}

	@Override
	public Response CancelFavourite(FavouriteRequest cardRequest) {
		return post("CancelFavourite", cardRequest, Response.class);
	}

	/**
	 * The command is spelt GetFavorites, while the add and cancel commands use Favourite; each
	 * string is sent exactly as written.
	 */
	@Override
	public FavouriteResponse GetFavorites(UserFavourite userRequest) {
		return post("GetFavorites", userRequest, FavouriteResponse.class);
	}
}
