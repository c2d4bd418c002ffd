/*
 * Carries the fields of one found camera and is Serializable, so it can travel as an Intent extra.
 * Only the vendor id, the port and the first IP address are public; the name and id have getters,
 * and the remaining fields are stored without any accessor.
 */
package com.ObbeVio.utils;

import java.io.Serializable;

/**
 * A camera found in AP mode or on the LAN, handed to AcApSettings as the extra "info".
 */
public class SearchDeviceInfo implements Serializable {
	public int dwVendorId;
	public int iDevPort;
	private String sDevName;
	private String sDevId;
	private String sDevUserName;
	private int bIfSetPwd;
	private int bIfEnableDhcp;
	private String sAdapterName_1;
	private String sAdapterMac_1;
	public String sIpaddr_1;
	private String sIpaddr_2;
	private String sNetmask_1;
	private String sGateway_1;
	private int usChNum;

	public SearchDeviceInfo(int dwVendorId, String sDevName, String sDevId, String sDevUserName, int bIfSetPwd,
			int bIfEnableDhcp, String sAdapterName_1, String sAdapterMac_1, String sIpaddr_1, String sNetmask_1,
			String sGateway_1, int usChNum) {
		// The shorter form is for cameras reported without a port or second address: it passes
		// port 0 and an empty second address to the full constructor.
		this(dwVendorId, 0, sDevName, sDevId, sDevUserName, bIfSetPwd, bIfEnableDhcp, sAdapterName_1, sAdapterMac_1,
				sIpaddr_1, "", sNetmask_1, sGateway_1, usChNum);
	}

	/**
	 * Takes every field in the declared order; the adjacent String parameters are easily swapped,
	 * so callers must match this order.
	 */
	public SearchDeviceInfo(int dwVendorId, int iDevPort, String sDevName, String sDevId, String sDevUserName,
			int bIfSetPwd, int bIfEnableDhcp, String sAdapterName_1, String sAdapterMac_1, String sIpaddr_1,
			String sIpaddr_2, String sNetmask_1, String sGateway_1, int usChNum) {
		this.dwVendorId = dwVendorId;
		this.iDevPort = iDevPort;
		this.sDevName = sDevName;
		this.sDevId = sDevId;
		this.sDevUserName = sDevUserName;
		this.bIfSetPwd = bIfSetPwd;
		this.bIfEnableDhcp = bIfEnableDhcp;
		this.sAdapterName_1 = sAdapterName_1;
		this.sAdapterMac_1 = sAdapterMac_1;
		this.sIpaddr_1 = sIpaddr_1;
		this.sIpaddr_2 = sIpaddr_2;
		this.sNetmask_1 = sNetmask_1;
		this.sGateway_1 = sGateway_1;
		this.usChNum = usChNum;
	}

	public String getsDevName() {
		return sDevName;
	}

	public String getsDevId() {
		return sDevId;
	}
}
