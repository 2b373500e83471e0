/*
 * Holds the application package name as a static constant, also reachable through a singleton
 * instance.
 */
package com.mivario.clashx.common;

public final class Components {

	public static final Components INSTANCE = new Components();

	private Components() {}

	/**
	 * 应用包名（application id / namespace）
	 */
	public static final String PACKAGE_NAME = "com.mivario.clashx";
}
