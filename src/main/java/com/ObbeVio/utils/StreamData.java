package com.ObbeVio.utils;

/**
 * Settings: the account server's address and port.
 */
public class StreamData {
	public static String ServerAddress = "127.0.0.1";
	public static int Port = 8300;
}
