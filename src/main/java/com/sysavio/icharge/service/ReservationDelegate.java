/*
 * Declares the service contract the app's screens program against, covering stations and poles,
 * sign-up and login, cards and vehicles, charging sessions, coupons, points, invoices, refunds,
 * payments and favourites. Most methods take one request object from the request packages and
 * return a typed result from the response packages. A few take no argument, plain strings or an
 * Android Context, two return a raw String and three return nothing. Many request types are reused
 * across related calls, so one request object can be built once and passed to several methods,
 * such as the reservation, invoice or charging groups.
 */
package com.sysavio.icharge.service;

import android.content.Context;

import com.sysavio.icharge.entity.model.CustomerModel;
import com.sysavio.icharge.entity.model.DeleteCarRequest;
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
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest2;
import com.sysavio.icharge.service.request.terrace.ChargeGroupRequest;
import com.sysavio.icharge.service.request.terrace.ChargeHisQueryRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartHLHTRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartRequest2;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest2;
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

import java.util.List;

/**
 * Implementing classes must supply every method below. Adding a method here forces each
 * implementation to add it, and changing a parameter or return type changes every call site.
 */
public interface ReservationDelegate {

	/**
	 * Takes the general Request type, which getBalance also accepts, rather than a dedicated
	 * request class, and yields TotalPowerResponse.
	 */
	TotalPowerResponse getTotalPower(Request myRequest);

	// 获取当前定位点附近所有站点信息
	StationResponse getNearbyStations(CenterPositionRequest centerPositionRequest);

	/**
	 * Shares DefaultRequest and DefaultResponse with setDefault, so reading and writing this value
	 * use one request shape and one result shape.
	 */
	DefaultResponse getDefault(DefaultRequest defaultRequest);

	/**
	 * Has the same parameter and return types as getDefault, so a call to the wrong one of the
	 * pair still compiles. Only the method name separates the read from the write.
	 */
	DefaultResponse setDefault(DefaultRequest defaultRequest);

	// 获取基站站点信息
	StationResponse getStationsRound(StationRoundRequest stationRequest);

	/**
	 * checkIsRegister, checkIsRegisterOld and checkIsRegisterNew have identical signatures, so the
	 * compiler cannot catch a call to the wrong variant. The name is the only thing that selects
	 * one.
	 */
	Response checkIsRegister(MobilePhoneRequest mobilePhoneRequest);

	/**
	 * Takes the same MobilePhoneRequest as sendSmsCode, sendGroupSmsCode and getcheckCode, so one
	 * phone request object can serve the check and the code-sending calls.
	 */
	Response checkIsRegisterOld(MobilePhoneRequest mobilePhoneRequest);

	// 判断手机号是否已经注册过
	Response checkIsRegisterNew(MobilePhoneRequest mobilePhoneRequest);

	// 获取验证码
	Response sendSmsCode(MobilePhoneRequest mobilePhoneRequest);

	// 获取集团验证码
	Response sendGroupSmsCode(MobilePhoneRequest mobilePhoneRequest);

	// 校验验证码
	Response validateSmsCode(SMScodeRequest smsCodeRequest);

	// 校验集团验证码
	Response validateGroupSmsCode(SMScodeRequest smsCodeRequest);

	// 用户注册
	LoginResponse registerUser(RegisterRequest registerRequest);

	// 重置密码
	Response resetPwd(ResetPwdRequest registerRequest);

	//重置充电卡密码
	Response resetPwd(ResetCardPwdRequest registerRequest);

	// 重置集团密码
	Response resetGroupPwd(ResetPwdRequest registerRequest);

	/**
	 * Unlike resetGroupPwd, which takes ResetPwdRequest, this reset takes LoginGroupRequest. That
	 * is the type loginGroup, loginGroupB and queryGroupBCharge accept, so a group login request
	 * can be passed on unchanged.
	 */
	Response resetGroupPassword(LoginGroupRequest loginGroupRequest);
	
	// 重置密码
	Response retrievePwd(ResetPwdRequest retrievePwdRequest);
	
	// 重置密码
	Response retrievePwdN(ResetPwdRequest retrievePwdRequest);

	// 用户登入
	LoginResponse login(LoginRequest loginRequest);

	/**
	 * Returns LoginGroupResponse while loginGroupB returns LoginGroupBResponse from the same
	 * LoginGroupRequest, so the request type alone does not decide which result shape comes back.
	 */
	LoginGroupResponse loginGroup(LoginGroupRequest loginGroupRequest);
    /**
     * Accepts the same LoginGroupRequest as loginGroup; callers must pick the method whose result
     * type they need.
     */
    LoginGroupBResponse loginGroupB(LoginGroupRequest loginGroupRequest);
	/**
	 * getTrip, insertRecord and deleteTrip all accept TripRequest. Only getTrip returns
	 * TripResponse; the other two return NewResponse.
	 */
	TripResponse getTrip(TripRequest defaultCardRequest);

	// 插入历史常用记录
	NewResponse insertRecord(TripRequest defaultCardRequest);

	// 修改备注名称
	NewResponse insertComment(CommentRequest defaultCardRequest);

	// 根据平台获取城市站点信息
	StationResponse getCityStations();

	// 根据平台获取城市站点集团、站点信息
	List<StationInfo> getAllStations();

	// 获取站点信息（单个站点，站内所有商桩的详细）
	StationPolesResponse getStationPoles(StationsRequest poleRequest);

	/**
	 * Shares StationsRequest with getStationPoles but returns StationDetailResponse from the
	 * terrace response package instead of StationPolesResponse.
	 */
	StationDetailResponse getStationDetail(StationsRequest poleRequest);

	// 系统公共参数
	ParametersRes selectParameter(ParametRequest poleRequest);

	// 新老系统公用的系统参数
	ParametersRes selectParameterNew(ParametRequest poleRequest);

	// 获取企业账号余额
	CurrnetAccountResponse getCurrnetAccount(CurrnetAccountRequest poleRequest);

	// 获取城市信息
	NewResponse getCityLatLng(CityRequest cityRequest);

	/**
	 * Takes no argument and returns the terrace CityResponse. By contrast, getCityLatLng needs a
	 * CityRequest and returns NewResponse.
	 */
	CityResponse GetCityInfo();

	/**
	 * Takes PolesInfoRequest, the same type geCurrentProcess uses, and returns the PolesResponse
	 * that AppHlhtStationState also produces.
	 */
	PolesResponse getPolesDetail(PolesInfoRequest polesInfoRequest);

	/**
	 * Yields the same PolesResponse as getPolesDetail but needs the separate PolesInfoRequest2
	 * type. A request built for one cannot be passed to the other without creating a new object.
	 */
	PolesResponse AppHlhtStationState(PolesInfoRequest2 polesRequest2);

	// 根据订单号获取订单的信息
	CurrentProcessResponse geCurrentProcess(PolesInfoRequest polesInfoRequest);

	// 根据订单号获取订单的信息
	OrderStateResponse getOrderState(OrderStateRequest orderRequest);

	// 获取站点评价信息
	StationEvaluationResponse getStationEvaluations(StationUserEvaluationRequest stationUserEvaluationRequest);

	// 用户添加评论
	Response addUserEvaluation(StationEvaluationRequest stationEvaluationRequest);

	// 用户删除评论
	Response delUserEvaluation(DelUserEvaluationRequest delUserEvaluationRequest);

	// 查看自己的评论
	UserEvaluationsResponse getUserEvaluations(UserEvaluationRequest userEvaluationRequest);

	// 提交申请开票接口
	InvoiceSubmitResponse applyInvoice(InvoiceSubmitRequest accountRequest);

	// 获取当前用户的余额和状态
	BalanceResponse getBalance(Request balanceRequest);

	// 充电卡充值
	String payForCard(CardChargeRequest cardRequest);

	// 充电卡余额查询
	CardBalanceResponse getCardBalance(CardBalanceRequest cardBalanceRequest);

	// 充电卡解绑
	Response removeBindCard(UserCardRequest removeRequest);

	// 查询当前卡的支持度和余额
	UserCardResponse checkCard(UserCardSmsRequest balanceRequest);

	// 绑定车辆
	Response bindCar(BindCarRequest bindCarRequest);

	// 解绑车辆
	Response removeBindCar(UnBindCarRequest removeRequest);

	// 车牌绑定
	Response licensePlateBinding(AddCarRequest addCarRequest);

	// 车牌解绑
	Response removeLicensePlateBinding(DeleteCarRequest deleteCarRequest);

	// 绑定充电卡
	Response bindUserCard(BindCardRequest bindCarRequest);

	/**
	 * Uses its own CarStatusRequest and a typed CarStatusResponse. The vehicle binding calls
	 * around it each take a different request type and return only the base Response.
	 */
	CarStatusResponse getCarStatus(CarStatusRequest carStatusRequest);

	// 账户信息查询
	AccountInformResponse getAccountInform(CurrnetAccountRequest poleRequest);

	// 获取绑定车辆
	BindedCarsResponse getBindedCars(CurrentUserRequest currentUserRequest);

	// 查询绑定卡
	BindedCardsResponse getUserCards(CurrentUserRequest currentUserRequest);

	// 查询自己的信息
	QueryCustInfoResponse getUserInfo(CurrentUserRequest currentUserRequest);

	// 充值(第三方支付)
	CardDepositResponse depositToCard(CardChargeRequest cardRequest);

	// 支付充电费用(第三方支付)
	ChargeOrderResponse startCharge(PolesRequest polesRequest);

	// 取消充电
	Response cancelCharge(UserOrderRequest userOrderRequest);

	// 继续充电
	Response continueCharge(UserOrderRequest userOrderRequest);

	// 定时充电
	RegualTimeResponse regularTime(RegularTimeRequest regularTimeRequest);

	// 取消定时充电
	Response cancelRegularTime(RegularTimeRequest regularTimeRequest);

	// 获取开始充电记录
	ChargeStatueResponse queryChargeOrder(ChargeRequest currentUserRequest);

	/**
	 * Returns RechargeRecordResponse from a ChargerecordRequest. The terrace charge-history calls,
	 * chargeHisQuery and queryAllChargeOrder, use the separate ChargeHisQueryResponse type.
	 */
	RechargeRecordResponse getChargeOrders(ChargerecordRequest chargerecordRequest);

	/**
	 * Returns nothing, so any outcome shows up only as a side effect or an exception. The Class
	 * argument is a class object such as one written with the .class literal.
	 */
	void checkLogin(Class<?> targetClass);

	/**
	 * Also void, and the only method here that needs an Android Context. Both times arrive as
	 * plain strings, so their format is an agreement between caller and implementation that the
	 * compiler does not check.
	 */
	void checkLoginTimeOut(String loginTime, String regularTime, Context context);

	// 获取消息通知
	MessageResponse getMessage(MessageRequest messageRequest);

	/**
	 * Shares CurrentUserRequest with getBindedCars, getUserCards and getUserInfo, so one
	 * current-user request object can serve all four lookups.
	 */
	WaitPayOrderResponse getPayOrders(CurrentUserRequest currentUserRequest);

	// 获取余额转账的流水号
	OrderSerialNumberResponse getOrderSerialNumber(CardPaySerialNumberRequest balanceRequest);

	/**
	 * zhangHuRecharge, rechargeOrderApply and payGroupCardYT all take RechargeOrderApplyRequest
	 * and return RechargeOrderApplyResponse. payCardYT returns the same type from a
	 * MonthCardPayRequest, so result handling can be shared across all four.
	 */
	RechargeOrderApplyResponse zhangHuRecharge(RechargeOrderApplyRequest balanceRequest);

	// 建议反馈
	NewResponse SuggestRecord(AdviceRequest polesRequest2);

	/**
	 * Takes no argument, like getInfortype, getInvoiceCity and queryAllChargeOrder. Any narrowing
	 * of the result must happen inside the implementation or on the returned FAQResponse.
	 */
	FAQResponse queryFAQ();

	// 查询优惠券
	CouponResponse queryCoupon(QueryCouponRequest getCouponRequest);

	// 查询历史优惠券
	CouponResponse queryCouponHis(QueryCouponRequest getCouponRequest);

	// 手机号连接中石油优惠券获取优惠券
	IssueCouponResponse exchangeCoupon(IssueCouponRequest phoneRequest);

	// 发放优惠券
	Response issueCoupon(CouponActivityRequest couponActivityRequest);

	// 手机号连接中石油优惠券获取优惠券
	IssueCouponResponse queryCouponCity(IssueCouponRequest phoneRequest);

	// 查询停车券时间
	Response getTicketDay(MonthCardPayRequest phoneRequest);

	// 删除我的优惠券
	Response removeCoupon(QueryCouponRequest removeRequest);

	/**
	 * Takes the same CommentSelectRequest as selectComment but returns only the base Response
	 * rather than CommentResponse.
	 */
	Response queryComment(CommentSelectRequest commentSelectRequest);

	/**
	 * Same input as queryComment; this variant carries the typed CommentResponse.
	 */
	CommentResponse selectComment(CommentSelectRequest commentSelectRequest);

	//移动端预约充电桩接口申请
	ReservationResponse reservationPoles(ReservRequest polesRequest);
	
	// 预订电桩
	Response reservPole(ReservRequest reservRequest);

	// 取消预订电桩
	Response cancelReserv(ReservRequest reservRequest);

	/**
	 * Takes ReservRequest like reservationPoles, reservPole and cancelReserv, so one reservation
	 * request object can be passed to each of the four calls. Returns a plain Response.
	 */
	Response dropLock(ReservRequest reservRequest);

	// 绑定无须密码注册用户
	WXResponse bindWX(LoginRequest loginRequst);

	// 取消无须密码绑定用户
	Response unBindWX(LoginRequest loginRequst);

	// 微信登录
	LoginResponse LoginWX(LoginRequest loginRequst);

	/**
	 * login, LoginWX and this method all take LoginRequest and return LoginResponse, so they are
	 * interchangeable to the compiler. The method name alone selects the login path.
	 */
	LoginResponse noSecretLogin(LoginRequest loginRequst);

	/**
	 * Returns the same LoginResponse as registerUser from the same RegisterRequest, so code after
	 * either registration call can handle the result the same way.
	 */
	LoginResponse noSecretRegister(RegisterRequest registerRequest);

	// 删除推送别名
	Response deleteAlias(AliasRequest aliasRequest);

	// 保存日志
	Response saveLogs(LogsRequest logsRequest);

	// 查询用户开票信息
	InvoiceTitleResponse getInvoiceTitles(InvoiceTitleRequest invoiceTitleRequest);

	// 修改用户开票信息
	Response updataInvoiceTitle(InvoiceTitleFormRequest updateRequest);

	// 新增用户开票信息
	Response addInvoiceTitle(InvoiceTitleFormRequest updateRequest);
	// 删除用户开票信息
	Response deleteInvoiceTitle(InvoiceTitleRequest invoiceTitleRequest);

	/**
	 * Takes an InformationRequest and returns InformationResponse. The related type lookup,
	 * getInfortype, needs no argument.
	 */
	InformationResponse getInformation(InformationRequest informationRequest);

	/**
	 * Parameterless lookup returning InformationTypeResponse.
	 */
	InformationTypeResponse getInfortype();

	// 易通支付接口请求
	String applyPayOrder(ApplyPayOrderRequest payRequest);

	//微信校验
	VerificationCodeResponse getcheckCode(MobilePhoneRequest phoneRequest);

	// 绑定vin车账户
	BindServiceResponse bindService(BindServiceRequest bindServiceRequest);

	// 获取绑定车辆
	ChargerCarResponse getChargerCar(ChargerCarRequest chargerCarRequest);

	/**
	 * Takes ChargeingProgressRequest, which queryChargeDetail also accepts. Its
	 * ChargeingProgressResponse is also returned by queryGroupBCharge, getWorkerOrders and
	 * AppHlhtChStQuery, each of which takes a different request type.
	 */
	ChargeingProgressResponse chargeingProgress(ChargeingProgressRequest chargeingProcessRequest);

	/**
	 * Takes QueryCouponRequest, the type the coupon queries and removeCoupon use. It returns
	 * AccountResponse, the same type as AccountCancel, UnAccountCancel and passwordValidation.
	 */
	AccountResponse chargeProgress(QueryCouponRequest queryCouponRequest);

	/**
	 * Takes QueryInformationRequest and returns the base Response. submitInformation, which takes
	 * PersonalInformationRequest, also returns Response.
	 */
	Response queryInformation(QueryInformationRequest queryUserInfoRequest);

	// 查询开票车队信息
	InvoiceRecordResponse getInvoiceOccupancyRecordList(InvoiceRecordRequest invoiceRecordRequest);

	/**
	 * Uses the same InvoiceRecordRequest as the invoice listing and taxpayer calls, so a request
	 * built for a listing can be reused here. Returns a plain Response.
	 */
	Response changeInvoice(InvoiceRecordRequest invoiceRecordRequest);

	// 余额支付充电费接口
	OrderPayResponse queryPayOrder(ChargeHisQueryRequest orderPayRequest);
	/**
	 * Takes PayOrderRequest and returns OrderPayInfoResponse. queryPayOrder above instead takes
	 * ChargeHisQueryRequest, the type chargeHisQuery uses, and returns OrderPayResponse.
	 */
	OrderPayInfoResponse queryPayOrderInfo(PayOrderRequest orderPayRequest);
	// 积分列表查询接口
	IntegerRecordResponse getIntegerRecord(IntegerRecordRequest createPointOrderRequest);

	/**
	 * getIntegerRecord and this method both take IntegerRecordRequest and return
	 * IntegerRecordResponse. getIntegerProduct, setProduct, getIntegerProductByKey and
	 * getIntegerProductById take the same request but each return a different type.
	 */
	IntegerRecordResponse getTodayCustPoints(IntegerRecordRequest todayCustPointsRequest);

	// 积分列表查询接口
	IntegerProductResponse getIntegerProduct(IntegerRecordRequest createPointOrderRequest);

	// 设置积分列表字段接口
	Response setProduct(IntegerRecordRequest createPointOrderRequest);

	// 删除上个行程的数据
	NewResponse deleteTrip(TripRequest defaultCardRequest);

	// 获取电站推荐评分排行接口
	StationPreferredResponse RecommendedStation(RecommendedStationRequest defaultCardRequest);

	/**
	 * Shares OrderOccupancyRequest with queryOccupancyDetail. This one returns
	 * OrderOccupancyResponse, the other OrderOccupancyDetailResponse.
	 */
	OrderOccupancyResponse queryOccupancy(OrderOccupancyRequest orderOccupancyRequest);

	/**
	 * Same request object as queryOccupancy, detail response type.
	 */
	OrderOccupancyDetailResponse queryOccupancyDetail(OrderOccupancyRequest orderOccupancyRequest);

	/**
	 * Takes no argument but returns the same InvoiceCityResponse type that getTaxpayerByCityCode
	 * builds from an InvoiceRecordRequest.
	 */
	InvoiceCityResponse getInvoiceCity();

	// 根据城市编码查询纳税人信息
	InvoiceCityResponse getTaxpayerByCityCode(InvoiceRecordRequest invoiceRecordRequest);

	// 查询可开票订单信息
	InvoiceRecordResponse getInvoiceRecordList(InvoiceRecordRequest invoiceRecordRequest);

	/**
	 * getInvoiceOccupancyList and getInvoiceEleRecordList take the same InvoiceRecordRequest and
	 * both return InvoiceEleRecordResponse, so one piece of code can handle either result.
	 */
	InvoiceEleRecordResponse getInvoiceOccupancyList(InvoiceRecordRequest invoiceRecordRequest);

	// 按电费开票流程
	InvoiceRecordDetailResponse getInvoiceRecord(InvoiceRecordRequest invoiceRecordRequest);

	/**
	 * Shares both its request and its result type with getInvoiceOccupancyList.
	 */
	InvoiceEleRecordResponse getInvoiceEleRecordList(InvoiceRecordRequest invoiceRecordRequest);

	/**
	 * The third method on InvoiceTitleRequest, after getInvoiceTitles and deleteInvoiceTitle.
	 * Adding and updating a title take InvoiceTitleFormRequest instead.
	 */
	InvoiceTitleInformResponse getInvoiceTitleinform(InvoiceTitleRequest invoiceTitleRequest);

	/**
	 * Shares ActivityRequest with queryMoneyGift, which returns the terrace MoneyGiftResponse
	 * instead of ActivityResponse.
	 */
	ActivityResponse getActivity(ActivityRequest activityRequest);

	/**
	 * Takes the identifier as a bare String rather than a request object, so its format is not
	 * checked by the compiler. ruleChecking uses a request type instead.
	 */
	RuleResponse getRule(String id);

	/**
	 * The request type is spelled UrlResquest and must be imported and referenced under that exact
	 * name.
	 */
	UrlResponse getUrl(UrlResquest urlRequest);

	/**
	 * Takes RefundDetailsRequest, a type separate from RefundRequest and RefundListRequest, which
	 * the other refund calls use.
	 */
	RefundInformDetailsResponse getRefundInform(RefundDetailsRequest refundDetailsRequest);

	// 申请退款
	RefundResponse AddRefund(RefundRequest getCouponRequest);

	/**
	 * Same RefundRequest input and RefundResponse output as AddRefund, so the two submission calls
	 * differ only in which method is called.
	 */
	RefundResponse AddnolineRefund(RefundRequest refundRequest);

	/**
	 * sendPoint and sendClickPoint both return a plain Response but take separate request types,
	 * SendRequest and SendClickRequest.
	 */
	Response sendPoint(SendRequest sendRequest);

	/**
	 * Accepts only SendClickRequest; a SendRequest built for sendPoint cannot be passed here.
	 */
	Response sendClickPoint(SendClickRequest sendClickRequest);

	/**
	 * getRefundList, backRefund and selecrCard all take RefundListRequest, so one request object
	 * can be passed to each of the three calls.
	 */
	RefundListResponse getRefundList(RefundListRequest refundListRequest);

	// 撤销退款
	BackRefundResponse backRefund(RefundListRequest backRefundRequest);

	// 查询是否有待提交申请
	SelectCardResponse selecrCard(RefundListRequest refundListRequest);

	// 根据不同的优惠券查询数量
	Response getCouponStatus(CouponActivityRequest couponActivityRequest);

	/**
	 * Returns the base Response from its own RuleCheckingRequest. getRule, by contrast, takes a
	 * String id and returns RuleResponse.
	 */
	Response ruleChecking(RuleCheckingRequest ruleCheckingRequest);

	/**
	 * The only method that uses RefundMoneyRequest and RefundMoneyResponse.
	 */
	RefundMoneyResponse getRefundMoney(RefundMoneyRequest refundMoneyRequest);
	// 无密码注册接口
	DeviceResponse passportRegister(DeviceRequest deviceRequest);

	//易捷支付接口
	UnionPayRechargeResponse getUnionPayRecharge(UnionPayRechargeRequest deviceRequest);

	// 易捷余额支付接口
	UnionPayRechargeResponse payCardYL(MonthCardPayRequest deviceRequest);

	// 易通余额支付接口
	RechargeOrderApplyResponse payCardYT(MonthCardPayRequest deviceRequest);

	// 易捷余额支付接口
	UnionPayRechargeResponse payGroupCardYL(UnionPayRechargeRequest deviceRequest);

	// 易通余额支付接口
	RechargeOrderApplyResponse payGroupCardYT(RechargeOrderApplyRequest deviceRequest);

	//匹配送积分活动 企业请求
	MoneyGiftResponse queryMoneyGift(ActivityRequest deviceRequest);

	//设置App的系统参数
	Response SetAppParameter(AppParameterRequest appParameterRequest);
	/**
	 * Has the same signature as SetAppParameter, so nothing in the arguments or result
	 * distinguishes a call to one from a call to the other.
	 */
	Response SetAppParameters(AppParameterRequest appParameterRequest);
	//获取App的系统参数
	ParameterResponse getAppParameter(ParameterRequest parameterRequest);
	/**
	 * Takes UnlockDeviceRequest but returns GetStationStateResponse, the only method here that
	 * produces that type.
	 */
	GetStationStateResponse unlockDevice(UnlockDeviceRequest unlockDeviceRequest);
	/**
	 * Shares QueryMonthCardListRequest with getMonthCard; this one returns
	 * QueryMonthCardListResponse.
	 */
	QueryMonthCardListResponse getMonthCardList(QueryMonthCardListRequest monthCardListRequest);
	/**
	 * Reuses the list request type to yield a QueryMonthCardResponse.
	 */
	QueryMonthCardResponse getMonthCard(QueryMonthCardListRequest query);

	//获取各类积分条数
	IntegerProductResponse getIntegerProduct(CityRequest cityRequest);
	/**
	 * getIntegerProduct is overloaded, one version taking IntegerRecordRequest and one taking
	 * CityRequest, and Java chooses between them by the argument's static type at compile time.
	 * This method and getIntegerProductById avoid that by having distinct names.
	 */
	IntegerProductInformResponse getIntegerProductByKey(IntegerRecordRequest integerRecordRequest);
	/**
	 * Returns NewIntegerResponse from the same IntegerRecordRequest used by the other points
	 * calls.
	 */
	NewIntegerResponse getIntegerProductById(IntegerRecordRequest integerRecordRequest);
	/**
	 * The only method that takes CardConsumeRecordRequest.
	 */
	CardConsumeRecordResponse getCardConsumeRecord(CardConsumeRecordRequest cardRequest);
	/**
	 * getChargerLogin, changeChargerPassword and getWorkerOrders all take ChargerRequest, so a
	 * request object built for one can be passed to the other two.
	 */
	ChargerResponse getChargerLogin(ChargerRequest parametRequest);
	/**
	 * Same ChargerRequest input as getChargerLogin, base Response result.
	 */
	Response changeChargerPassword(ChargerRequest chargerRequest);

	//微信支付接口
	RechargeOrderApplyResponse rechargeOrderApply(RechargeOrderApplyRequest orderRequest);

	/**
	 * rechargeHisQuery and rechargeHisGroupQuery return the same RechargeHisQueryResponse from
	 * different requests, RechargeHisQueryRequest and RechargeHisGroupRequest, so their results
	 * can share handling code.
	 */
	RechargeHisQueryResponse rechargeHisQuery(RechargeHisQueryRequest queryRequest);
	/**
	 * Group counterpart: different request type, same response type as rechargeHisQuery.
	 */
	RechargeHisQueryResponse rechargeHisGroupQuery(RechargeHisGroupRequest queryRequest);
	/**
	 * Its response type is shared with chargeFinish, registerCheck, smsInfoSend,
	 * loginPasswordReset, custUpdate, userInfoUpdate and the finish calls further down.
	 */
	NeusoftResponse rechargeOrderNotify(RechargeOrderNotifyRequest orderRequest);

	//修改充电枪接口
	Response startChargeWoeker(ChargerWorkerRequest workerRequest);
	//充电
	NeusoftResponse chargeFinish(ChargeFinishRequest mRequest);
	/**
	 * chargeStart and AppHlhtChargeStart return the same ChargeStartResponse but take
	 * ChargeStartRequest and ChargeStartRequest2, which are separate types.
	 */
	ChargeStartResponse chargeStart(ChargeStartRequest mRequest);
	/**
	 * Takes no argument and returns the same ChargeHisQueryResponse as chargeHisQuery, which needs
	 * a ChargeHisQueryRequest.
	 */
	ChargeHisQueryResponse queryAllChargeOrder();
	/**
	 * ChargeHisQueryRequest is also the input of queryPayOrder, so one history request object can
	 * serve both calls.
	 */
	ChargeHisQueryResponse chargeHisQuery(ChargeHisQueryRequest queryRequest);

	//用户查询
	QueryUserInfoResponse queryUserInfo(QueryUserInfoRequest userRequest);
	/**
	 * queryUserInfo and queryUserInfoList each take their own request type and return separate
	 * response types, QueryUserInfoResponse and QueryUserInfoListResponse.
	 */
	QueryUserInfoListResponse queryUserInfoList(QueryUserInfoListRequest userRequest);

	//注册校验
	NeusoftResponse registerCheck(RegisterCheckRequest regRequest);
	//发送短信
	NeusoftResponse smsInfoSend(SmsInfoSendRequest smsRequest);
	//重置登录密码
	NeusoftResponse loginPasswordReset(LoginPasswordResetRequest resetRequest);
	//修改个人信息
	NeusoftResponse custUpdate(CustUpdateRequest custUpdateRequest);
	/**
	 * userInfoUpdate and custUpdate return the same response type but take different request
	 * types, UserInfoUpdateRequest and CustUpdateRequest.
	 */
	NeusoftResponse userInfoUpdate(UserInfoUpdateRequest updateRequest);
	/**
	 * The only method that uses CustVerifyRequest and CustVerifyResponse.
	 */
	CustVerifyResponse custVerify(CustVerifyRequest verifyRequest);
	//设置用户个性化信息
	Response submitInformation(PersonalInformationRequest regRequest);
	//查询充电流程
	ChargeDetailResponse queryChargeDetail(ChargeingProgressRequest chargeRequest);
	/**
	 * Takes ChargeGroupRequest and returns a plain Response. queryGroupBCharge instead takes
	 * LoginGroupRequest and returns ChargeingProgressResponse.
	 */
	Response startGroupBCharge(ChargeGroupRequest chargeGroupRequest);
	/**
	 * Reuses LoginGroupRequest, the type the group login and password-reset calls take.
	 */
	ChargeingProgressResponse queryGroupBCharge(LoginGroupRequest loginGroupRequest);

	//获取下一次预约
	ChargeingProgressResponse getWorkerOrders(ChargerRequest chargerRequest);
	// 提前结束充电
	NeusoftResponse GroupchargeFinishHLHT(ChargeStartHLHTRequest orderPayRequest);
	/**
	 * GroupchargeFinishHLHT, startGroupBChargeHLHT, chargeFinishHLHT, chargeStartHLHT and
	 * chargeingProgressHLHT all take ChargeStartHLHTRequest, so one request object serves the
	 * start, progress and finish calls in this group. The two finish calls share a response type,
	 * and the others each return their own.
	 */
	GroupHLHTResponse startGroupBChargeHLHT(ChargeStartHLHTRequest orderPayRequest);
	// 提前结束充电
	NeusoftResponse chargeFinishHLHT(ChargeStartHLHTRequest orderPayRequest);

	// 开启充电
	ChargeStartHLHTResponse chargeStartHLHT(ChargeStartHLHTRequest chargeStartHLHTRequest);
	/**
	 * Returns ChargeingProgressHLHTResponse, a type distinct from the ChargeingProgressResponse
	 * that AppHlhtChStQuery returns.
	 */
	ChargeingProgressHLHTResponse chargeingProgressHLHT(ChargeStartHLHTRequest chargeingProcessRequest);
	// 查询充电金额接口
	ChargeingProgressResponse AppHlhtChStQuery(ChargeingProgressRequest2 chargeingProcessRequest);
	// 查询订单状态
	QueryOrderResponse QueryOrderStatus(QueryOrderRequest queryOrderRequest);
	// 提前结束接口
	NeusoftResponse AppHlhtChargeFinish(ChargeFinishRequest2 chargeFinishRequest);
	// 启动充电接口
	ChargeStartResponse AppHlhtChargeStart(ChargeStartRequest2 chargeStartRequest);
	/**
	 * The only method that uses PolesFreeRequest and PolesFreeResponse.
	 */
	PolesFreeResponse getStationFreeCount(PolesFreeRequest chargeStartRequest);
	/**
	 * Takes no argument and returns NewAdvert directly. GetAdvert, by contrast, takes an
	 * AdvertRequest and returns AdvertResponse.
	 */
	NewAdvert GetNewAdvert();

	/**
	 * AccountCancel and UnAccountCancel take the same AccountCancelRequest and return
	 * AccountResponse, so a call to the wrong one of the pair still compiles.
	 */
	AccountResponse AccountCancel(AccountCancelRequest deviceRequest);
	// 手机号连接中石油优惠券获取优惠券
	CouponNoResponse queryChinaCoupon(QueryCouponRequest phoneRequest);
	//获取类型请求
	UserTypeResponse GetCoopUnitId(AdvertRequest couponActivityRequest);
	/**
	 * GetAdvert and GetCoopUnitId share AdvertRequest but return different types, AdvertResponse
	 * and UserTypeResponse.
	 */
	AdvertResponse GetAdvert(AdvertRequest message);
	/**
	 * Takes CouponNoRequest and returns only the base Response. queryChinaCoupon instead returns
	 * CouponNoResponse from a QueryCouponRequest.
	 */
	Response receiveChinaPetroCoupon(CouponNoRequest couponNoRequest);
	/**
	 * Same signature as AccountCancel.
	 */
	AccountResponse UnAccountCancel(AccountCancelRequest deviceRequest);

	// 修改用户信息
	Response updateUserInfo(SetUserInfoRequest setUserInfoRequest);

//新平台
public UserRegisterResponse userRegister(UserRegisterRequest userRegisterRequest);
/**
 * Interface members are implicitly public, so the keyword here declares the same contract as the
 * neighbouring methods without it. This method and queryCustomerSessionId both take CustomerModel.
 */
public Response associateCustomerSessionId(CustomerModel customerModel);
/**
 * Returns the same CustomerModel type it receives, rather than a response wrapper.
 */
public CustomerModel queryCustomerSessionId(CustomerModel customerModel);
/**
 * The only method that takes CardPayRequest; returns a plain Response.
 */
Response payByChargeCard(CardPayRequest cardPayRequest);
	//根据城市ID查找城市站点及优选站点
SearchCityResponse getSearchCity(SearchActivityStationsRequest searchActivityStationsRequest);
	//根据城市ID查找城市优选站点
SearchStationResponse getSearchStation(SearchActivityStationsRequest searchActivityStationsRequest);
	/**
	 * getSearchStation and getStationByGift share both SearchActivityStationsRequest and
	 * SearchStationResponse. getSearchCity takes the same request but returns SearchCityResponse.
	 */
	SearchStationResponse getStationByGift(SearchActivityStationsRequest searchActivityStationsRequest);

	/**
	 * Takes ChargeFinishRequest, as chargeFinish does, and returns the same response type.
	 */
	NeusoftResponse GroupChargeFinish(ChargeFinishRequest request);// 提前结束充电

	/**
	 * BalanceQueryRequest is shared with getGiftCardDetail, which returns GiftCardInforResponse
	 * instead of BalanceQueryResponse.
	 */
	BalanceQueryResponse balanceQuery(BalanceQueryRequest deviceRequest);//查询账户
	/**
	 * BalanceGroupResponse is imported from the request package, not the response package, so
	 * moving response types must take it into account.
	 */
	BalanceGroupResponse balanceGroupQuery(BalanceGroupRequest balanceGroupRequest);//查询集团账户
	/**
	 * Takes the user id and token as plain strings and returns nothing. getUser takes nothing and
	 * returns a User, and whether it reflects these values is up to the implementing class.
	 */
	void setUser(String userID, String token);
	User getUser();

	/**
	 * The only method that uses GiftCardCheckRequest and GiftCardResponse.
	 */
	GiftCardResponse getCHeckGiftCard(GiftCardCheckRequest cardChargeRequest);
	/**
	 * Reuses BalanceQueryRequest from balanceQuery to yield GiftCardInforResponse.
	 */
	GiftCardInforResponse getGiftCardDetail(BalanceQueryRequest balanceQueryRequest);
	//查询行程接口是否展示onLine
	Response LabelDeviceOnline(DeviceOnlineRequest deviceRequest);
	/**
	 * getMemberInfo and setMemberInfo take different request types, MemberInfoRequest and
	 * SetMemberInfoRequest, so a read request cannot be passed to the write.
	 */
	MemberInfoResponse getMemberInfo(MemberInfoRequest cardRequest);

	/**
	 * Returns only the base Response.
	 */
	Response setMemberInfo(SetMemberInfoRequest cardRequest);

	/**
	 * CheckPassword and passwordValidation both take LoginRequest. This one returns Response, the
	 * other AccountResponse.
	 */
	Response CheckPassword(LoginRequest cardRequest);

	/**
	 * Same LoginRequest input as login and CheckPassword, with an AccountResponse result.
	 */
	AccountResponse passwordValidation(LoginRequest loginRequest);

	/**
	 * AddFavourite and CancelFavourite share FavouriteRequest, so the same object can be passed to
	 * both.
	 */
	Response AddFavourite(FavouriteRequest cardRequest);
	/**
	 * Same signature as AddFavourite, so only the method name separates the add from the removal.
	 */
	Response CancelFavourite(FavouriteRequest cardRequest);
	/**
	 * Takes UserFavourite, a type without the Request suffix that is imported from the terrace
	 * request package like the other inputs, and returns FavouriteResponse.
	 */
	FavouriteResponse GetFavorites(UserFavourite userRequest);
}
