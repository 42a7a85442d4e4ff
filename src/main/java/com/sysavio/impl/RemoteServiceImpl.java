/*
 * Serves stump reservations over Java RMI, backed by injected mappers for stations, stumps, order
 * segments and stump orders. getAvailableStump lists a station's free stumps with bookable
 * segments, and placeOrder inserts a reservation after checking the user and the slot.
 * getUserOrder, cancelUserOrder and forceCancelUserOrder read or delete a reservation. Reads use
 * the first matching order, relying on placeOrder's one-order-per-user check. forceCancelUserOrder
 * also notifies a mobile-side OrderService over RMI on a background thread.
 */
package com.sysavio.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.sysavio.api.OrderService;
import com.sysavio.api.RemoteService;
import com.sysavio.constants.Constants;
import com.sysavio.mysql.dao.OrderSegmentMapper;
import com.sysavio.mysql.dao.StumpMapper;
import com.sysavio.mysql.dao.StumpOrderMapper;
import com.sysavio.mysql.dao.StumpStationMapper;
import com.sysavio.mysql.pojo.OrderSegmentPojo;
import com.sysavio.mysql.pojo.StumpOrderPojo;
import com.sysavio.mysql.pojo.StumpPojo;
import com.sysavio.mysql.pojo.StumpStationPojo;
import com.lorsalio.core.helper.ApplicationContextHelper;

import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RemoteServiceImpl extends UnicastRemoteObject implements
		RemoteService, Remote {

	private static final long serialVersionUID = -188283325640291084L;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(RemoteServiceImpl.class);

	/**
	 * The UnicastRemoteObject constructor exports this object for remote calls, which is why it
	 * can throw RemoteException.
	 */
	protected RemoteServiceImpl() throws RemoteException {
		super();
	}

	@Autowired
	private OrderSegmentMapper orderSegmentMapper;

	@Autowired
	private StumpMapper<StumpPojo> stumpMapper;

	@Autowired
	private StumpOrderMapper stumpOrderMapper;

	@Autowired
	private StumpStationMapper<StumpStationPojo> stumpStationMapper;

	@Override
	public Map<StumpPojo, List<OrderSegmentPojo>> getAvailableStump(
			String stumpStationId) throws RemoteException {
		StumpStationPojo stationPojo = stumpStationMapper
				.selectByPrimaryKey(stumpStationId);

		// Only a status exactly equal to "服务" counts as open; any other status returns an empty
		// map, not null.
		if (!"服务".equals(stationPojo.getStatus())) {
			LOGGER.info("station is unavialable.id:" + stationPojo);
			return Maps.newHashMap();
		}

		StumpPojo stumpCondition = new StumpPojo();
		stumpCondition.setStumpStationId(stumpStationId);
		stumpCondition.setFilterStatus(Constants.STUMP_STATUS_UNAVAILABLE);
		List<StumpPojo> stumpList = stumpMapper.selectByCondition(stumpCondition);

		// The empty condition fetches every segment, and each stump gets its own list holding all
		// of them.
		List<OrderSegmentPojo> segmentList = orderSegmentMapper
				.selectByCondition(new OrderSegmentPojo());
		Map<StumpPojo, List<OrderSegmentPojo>> avaiableMap = Maps.newHashMap();
		for (StumpPojo stumpPojo : stumpList) {
			avaiableMap.put(stumpPojo, Lists.<OrderSegmentPojo> newArrayList());
			for (OrderSegmentPojo orderSegmentPojo : segmentList) {
				avaiableMap.get(stumpPojo).add(orderSegmentPojo);
			}
		}

		StumpOrderPojo condition = new StumpOrderPojo();
		condition.setStumpStationId(stumpStationId);
		List<StumpOrderPojo> orderList = stumpOrderMapper
				.selectByCondition(condition);
		// 去掉已有预约的桩
		for (StumpOrderPojo orderPojo : orderList) {
			// A stump is dropped if it has any order, whatever the segment. For example, stumps A,
			// B and C with one order on B leave only A and C, each with every segment.
			StumpPojo target = null;
			for (Map.Entry<StumpPojo, List<OrderSegmentPojo>> entry : avaiableMap
					.entrySet()) {
				if (!orderPojo.getStumpId().equals(entry.getKey().getId())) {
					continue;
				} else {
					target = entry.getKey();
					break;
				}
			}

			if (target != null) {
				avaiableMap.remove(target);
			}
		}

		return avaiableMap;
	}

	@Override
	public int placeOrder(StumpOrderPojo stumpOrderPojo) throws RemoteException {

		// Return codes: FAILED for null input or a failed insert, 2 if the user already has an
		// order, 3 if the stump is booked for that segment, SUCCESS when one row is inserted.
		if (stumpOrderPojo == null) {
			return Constants.FAILED;
		}

		// 是否已下单
		StumpOrderPojo userCondition = new StumpOrderPojo();
		userCondition.setUserId(stumpOrderPojo.getUserId());
		List<StumpOrderPojo> userOrderList = stumpOrderMapper
				.selectByCondition(userCondition);
		if (!userOrderList.isEmpty()) {
			return 2;
		}

		// 该桩该时段是否已被预约
		StumpOrderPojo stumpCondition = new StumpOrderPojo();
		stumpCondition.setSegmentId(stumpOrderPojo.getSegmentId());
		stumpCondition.setStumpId(stumpOrderPojo.getStumpId());
		List<StumpOrderPojo> stumpList = stumpOrderMapper
				.selectByCondition(stumpCondition);
		if (!stumpList.isEmpty()) {
			return 3;
		}

		// An id and order time are generated only when no id was sent; a caller-supplied id keeps
		// whatever order time it carried.
		if (StringUtils.isBlank(stumpOrderPojo.getId())) {
			stumpOrderPojo.setId(UUID.randomUUID().toString());
			stumpOrderPojo.setOrderTime(new Date());
		}

		int res = Constants.FAILED;

		// Insert exceptions are swallowed and reported as FAILED instead of reaching the RMI
		// caller.
		try {
			if (1 == stumpOrderMapper.insert(stumpOrderPojo))
			{
				res = Constants.SUCCESS;
			}
		} catch (Exception e) {
			res = Constants.FAILED;
		}

		return res;
	}

	@Override
	public StumpOrderPojo getUserOrder(String userId) throws RemoteException {

		StumpOrderPojo condition = new StumpOrderPojo();
		condition.setUserId(userId);
		List<StumpOrderPojo> list = stumpOrderMapper.selectByCondition(condition);
		StumpOrderPojo res = null;
		if (!list.isEmpty()) {
			try {
				// If any lookup throws, for example a missing stump, station or segment row, the
				// error is logged and null is returned as if there were no order.
				StumpOrderPojo orderPojo = list.get(0);
				StumpPojo stumpPojo = stumpMapper.selectByPrimaryKey(orderPojo
						.getStumpId());
				orderPojo.setStumpName(stumpPojo.getName());
				StumpStationPojo stationPojo = stumpStationMapper
						.selectByPrimaryKey(orderPojo.getStumpStationId());
				orderPojo.setStationName(stationPojo.getName());
				OrderSegmentPojo orderSegmentPojo = orderSegmentMapper
						.selectByPrimaryKey(orderPojo.getSegmentId());
				orderPojo.setStartHour(orderSegmentPojo.getStartHour());
				orderPojo.setEndHour(orderSegmentPojo.getEndHour());

				res = orderPojo;
			} catch (Exception e) {
				LOGGER.error("", e);
			}
		}

		return res;
	}

	@Override
	public int cancelUserOrder(String userId) throws RemoteException {

		StumpOrderPojo condition = new StumpOrderPojo();
		condition.setUserId(userId);
		List<StumpOrderPojo> list = stumpOrderMapper.selectByCondition(condition);
		int res = Constants.FAILED;
		if (!list.isEmpty()) {
			try {
				// Only the first order found is deleted. FAILED means there was no order or the
				// delete did not affect exactly one row.
				if (1 == stumpOrderMapper
						.deleteByPrimaryKey(list.get(0).getId()))
				{
					res = Constants.SUCCESS;
				}
			} catch (Exception e) {
				res = Constants.FAILED;
			}
		}

		return res;
	}

	@Override
	public void forceCancelUserOrder(String orderId) throws RemoteException {
		final StumpOrderPojo orderPojo = stumpOrderMapper
				.selectByPrimaryKey(orderId);
		if (orderPojo == null) {
			return;
		}

		// Names and hours are filled in before the delete so the mobile side gets a full
		// description. A missing related row throws here, before anything is deleted.
		StumpPojo stumpPojo = stumpMapper.selectByPrimaryKey(orderPojo
				.getStumpId());
		orderPojo.setStumpName(stumpPojo.getName());
		StumpStationPojo stationPojo = stumpStationMapper
				.selectByPrimaryKey(orderPojo.getStumpStationId());
		orderPojo.setStationName(stationPojo.getName());
		OrderSegmentPojo orderSegmentPojo = orderSegmentMapper
				.selectByPrimaryKey(orderPojo.getSegmentId());
		orderPojo.setStartHour(orderSegmentPojo.getStartHour());
		orderPojo.setEndHour(orderSegmentPojo.getEndHour());

		stumpOrderMapper.deleteByPrimaryKey(orderPojo.getId());

		// 请求APP取消预约受理
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String mobileRmiUrl = (String) ApplicationContextHelper
						.getInstance().getBean("mobileRmiUrl");
				try {
					OrderService orderService = (OrderService) Naming
							.lookup(mobileRmiUrl);
					if (orderService == null) {
						LOGGER.warn("cant find " + mobileRmiUrl);
					}
					orderService.forceCancelUserOrder(orderPojo);
				} catch (Exception e) {
					LOGGER.error("", e);
				}

			}

		});
		thread.start();

	}

}
