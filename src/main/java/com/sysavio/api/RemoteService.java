package com.sysavio.api;

import com.sysavio.mysql.pojo.OrderSegmentPojo;
import com.sysavio.mysql.pojo.StumpOrderPojo;
import com.sysavio.mysql.pojo.StumpPojo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Remote interface; every call can fail with RemoteException when the remote side cannot be
 * reached.
 */
public interface RemoteService extends Remote {

	/**
	 * 锁止充电桩
	 * 
	 * @param orderPojo
	 * @throws RemoteException
	 */
	public int placeOrder(StumpOrderPojo orderPojo) throws RemoteException;
	
	/**
	 * 获得当前用户的订单（如果状态是未开始充电或已经充电，说明用户已经预约，如果是开始预约，说有此号码被别人预约了）
	 * @param userId
	 * @throws RemoteException
	 */
	public StumpOrderPojo getUserOrder(String userId) throws RemoteException;

	/**
	 * 解锁充电桩。
	 * 
	 * @param orderId
	 * @throws RemoteException
	 */
	public void forceCancelUserOrder(String orderId) throws RemoteException;

	/**
	 * 查询可以充电的充电桩。锁止或已经充电
	 * 
	 * @param stumpStationId
	 * @throws RemoteException
	 */
	public Map<StumpPojo, List<OrderSegmentPojo>> getAvailableStump(String stumpStationId) throws RemoteException;
	
	/**
	 * 用户消费了，告诉服务器，并取消其锁止，并增加消费记录
	 * 
	 * @param userId
	 * @throws RemoteException
	 */
	public int cancelUserOrder(String userId) throws RemoteException;
	
}
