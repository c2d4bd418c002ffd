// Stand-in for the camera SDK's Wi-Fi settings record (the SDK can't be had): what
// PlayerClient.CameraSetWIFIConfig sends to a camera.
package com.Player.Source;

public class TDevWifiInfor {
	public int bEnable;
	public int bDhcpEnable;
	public int bFieldEnable_AuthType;
	public String sWifiSSID;
	public String sWifiPwd;
}
