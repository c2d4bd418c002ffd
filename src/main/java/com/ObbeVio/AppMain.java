package com.ObbeVio;

import android.app.Application;

import com.Player.Core.PlayerClient;
import com.Player.Core.RtsCustomClient;
import com.ObbeVio.entity.PlayNode;
import com.ObbeVio.entity.UserInfo;
import com.ObbeVio.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: creates the account server client and the LAN search client once and hands
 * them to every screen; holds the signed-in user and the device tree.
 */
public class AppMain extends Application {
	private PlayerClient playerclient;
	private RtsCustomClient rtsCustomClient;
	private UserInfo userInfo;
	private List<PlayNode> nodeList = new ArrayList<PlayNode>();

	@Override
	public void onCreate() {
		super.onCreate();
		playerclient = new PlayerClient();
		rtsCustomClient = new RtsCustomClient();
		ApplicationUtils.watchNetwork(this);
	}

	public PlayerClient getPlayerclient() {
		return playerclient;
	}

	public RtsCustomClient getRtsCustomClient() {
		return rtsCustomClient;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public List<PlayNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = nodeList;
	}
}
