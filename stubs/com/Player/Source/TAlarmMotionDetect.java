// Stand-in for the camera SDK's motion detection record (the SDK can't be had): its
// sensitivity level and whether it is on.
package com.Player.Source;

public class TAlarmMotionDetect {
	public int iLevel;
	public int bIfEnable;
}
