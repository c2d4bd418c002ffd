package com.ObbeVio.utils;

import com.Player.Core.PlayerClient;
import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevNodeInfor;
import com.ObbeVio.AppMain;
import com.ObbeVio.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Look-ups in the device tree and the calls that load it and a channel's alarm pushes from the
 * server.
 */
public class CommonData {
	/** The node with that id, or null. */
	public static PlayNode GetCurrentParent(int id, List<PlayNode> nodeList) {
		for (PlayNode node : nodeList) {
			if (node.node.dwNodeId == id)
				return node;
		}
		return null;
	}

	/** The nodes whose parent has that id, in the tree's order. */
	public static List<PlayNode> GetChildListById(int id, List<PlayNode> nodeList) {
		List<PlayNode> children = new ArrayList<PlayNode>();
		for (PlayNode node : nodeList) {
			if (node.node.dwParentNodeId == id)
				children.add(node);
		}
		return children;
	}

	/** The channel's alarm pushes, or null when the server has none for it. */
	public static TAlarmSetInfor GetAlarm(PlayerClient client, String deviceId) {
		TAlarmSetInfor info = new TAlarmSetInfor();
		return client.GetAlarmSetInfor(deviceId, info) == 0 ? info : null;
	}

	/** Loads the device tree from the server into appMain. */
	public static void GetDataFromServer(PlayerClient client, AppMain appMain) {
		List<PlayNode> nodes = new ArrayList<PlayNode>();
		for (TDevNodeInfor node : client.GetAllDevList())
			nodes.add(new PlayNode(node));
		appMain.setNodeList(nodes);
	}
}
