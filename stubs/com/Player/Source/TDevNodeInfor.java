// Stand-in for the camera SDK's device tree node (the SDK can't be had): a device or one of
// its channels, as the account server lists it.
package com.Player.Source;

public class TDevNodeInfor {
	public int dwNodeId;
	public int dwParentNodeId;
	public String sNodeName;
	public String sDevId;
	public int iRoute;
}
