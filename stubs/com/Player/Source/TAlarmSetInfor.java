// Stand-in for the camera SDK's alarm push record (the SDK can't be had): whether a channel
// pushes its alarms, and the phones (by IMSI) that get them.
package com.Player.Source;

import java.util.ArrayList;
import java.util.List;

public class TAlarmSetInfor {
	public int bIfSetAlarm;
	public List<String> sImsiList = new ArrayList<String>();
}
