/*
 * One helper builds a device-tree node and adds it through PlayerClient.AddNode, which also opens
 * an alarm entry for a non-empty device id.
 */
package com.ObbeVio;

import com.Player.Core.PlayerClient;
import com.Player.Source.TDevNodeInfor;

/** Puts nodes in the account server's device tree. */
final class DeviceTree {
	static void add(PlayerClient server, int id, int parent, String name, String deviceId) {
		TDevNodeInfor node = new TDevNodeInfor();
		node.dwNodeId = id;
		node.dwParentNodeId = parent;
		node.sNodeName = name;
		node.sDevId = deviceId;
		server.AddNode(node);
	}
}
