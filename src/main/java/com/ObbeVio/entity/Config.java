package com.ObbeVio.entity;

/**
 * Options read once from the settings file.
 */
public class Config {
	public static OptionInfo optionInfos;
}
