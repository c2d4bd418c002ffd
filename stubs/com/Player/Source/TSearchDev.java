// Stand-in for the camera SDK's LAN search record (the SDK can't be had): one camera that
// RtsCustomClient found, with the fields the app reads.
package com.Player.Source;

public class TSearchDev {
	public int dwVendorId;
	public int iDevPort;
	public String sDevName;
	public String sDevId;
	public String sDevUserName;
	public int bIfSetPwd;
	public int bIfEnableDhcp;
	public String sAdapterName_1;
	public String sAdapterMac_1;
	public String sIpaddr_1;
	public String sIpaddr_2;
	public String sNetmask_1;
	public String sGateway_1;
	public int usChNum;
	public String sCloudServerAddr;
}
