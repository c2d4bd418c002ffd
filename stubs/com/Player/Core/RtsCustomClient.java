// Stand-in for the camera SDK's LAN search client (the SDK can't be had). It opens no socket:
// the cameras on the LAN are kept in memory, empty at start and added by the caller.
package com.Player.Core;

import com.Player.Source.TSearchDev;

import java.util.ArrayList;
import java.util.List;

public class RtsCustomClient {
	private final List<TSearchDev> lan = new ArrayList<TSearchDev>();
	private List<TSearchDev> found = new ArrayList<TSearchDev>();
	private boolean created;

	public void AddDevice(TSearchDev device) {
		lan.add(device);
	}

	/** 1 once the client is created for a usable address and port, 0 otherwise. */
	public int PlayerClient_RTS_CreateClient(String address, int port) {
		created = PlayerClient.reachable(address, port);
		return created ? 1 : 0;
	}

	/** Takes a snapshot of the cameras on the LAN and returns how many were found. */
	public int StartSearchDev(int timeoutSeconds) {
		found = created ? new ArrayList<TSearchDev>(lan) : new ArrayList<TSearchDev>();
		return found.size();
	}

	public TSearchDev SearchDevByIndex(int index) {
		return found.get(index);
	}

	public void StopSearchDev() {
		found = new ArrayList<TSearchDev>();
	}
}
