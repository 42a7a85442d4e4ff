/*
 * Turns the camera flash to torch mode or off, using the camera that CameraManager holds, and
 * records the result in m_isOn. Exceptions are swallowed and m_isOn then keeps its old value.
 * turnOff also releases the camera through CameraManager.
 */
package com.sysavio.icharge.utils.decode;

import android.hardware.Camera;

public class LightControl
{
	boolean m_isOn = false;
	Camera m_Camera;
	public boolean getIsOn()
	{
		return m_isOn;
	}
	//打开闪光灯
	public void turnOn(){
		try{
			m_Camera = CameraManager.get().getCamera();
			Camera.Parameters mParameters = m_Camera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			m_Camera.setParameters(mParameters);
			m_isOn = true;
		}catch(Exception e){}
	}

	//关闭闪光灯
	public void turnOff(){
		try{
			m_Camera = CameraManager.get().getCamera();
			Camera.Parameters mParameters = m_Camera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			m_Camera.setParameters(mParameters);
			CameraManager.get().release();
			m_isOn = false;
		}catch(Exception e){}
	}
}
