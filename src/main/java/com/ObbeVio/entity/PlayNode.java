package com.ObbeVio.entity;

import com.Player.Source.TDevNodeInfor;

/**
 * A node of the device tree: a device, or one of its channels.
 */
public class PlayNode {
	public final TDevNodeInfor node;

	public PlayNode(TDevNodeInfor node) {
		this.node = node;
	}

	public String getName() {
		return node.sNodeName;
	}

	public String getDeviceId() {
		return node.sDevId;
	}

	public int getRoute() {
		return node.iRoute;
	}
}
