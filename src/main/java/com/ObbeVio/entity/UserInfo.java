/*
 * Holds the user's password, which can be set but not read here.
 */
package com.ObbeVio.entity;

/**
 * The signed-in user.
 */
public class UserInfo {
	private String password;

	public void setPassword(String password) {
		this.password = password;
	}
}
