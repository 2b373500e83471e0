/*
 * Two access-control modes, acceptSelected and rejectSelected, exposed in declaration order
 * through one entries collection built once from values().
 */
package com.mivario.clashx.common;

import l2.J7;

import w4.a_2;

public enum AccessControlMode {
	/**
	 * 白名单 - 只允许选定应用
	 */
	acceptSelected,

	/**
	 * 黑名单 - 排除选定应用
	 */
	rejectSelected;

	/**
	 * Get all enum entries
	 */
	private static final a_2 ENTRIES = J7.a(values());

	public static a_2 getEntries() {
		return ENTRIES;
	}
}
