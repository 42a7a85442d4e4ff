/*
 * RMI interface whose single call force-cancels a user order passed as a pojo.
 */
package com.sysavio.api;

import com.sysavio.mysql.pojo.StumpOrderPojo;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface OrderService extends Remote {

	public void forceCancelUserOrder(StumpOrderPojo orderPojo) throws RemoteException;
}
