/*
 * Two access-control modes, acceptSelected and rejectSelected, exposed in declaration order
 * through one entries collection built once from values().
 */
package com.mivario.clashx.common;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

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
	private static final EnumEntries<AccessControlMode> ENTRIES = EnumEntriesKt.enumEntries(values());

	public static EnumEntries<AccessControlMode> getEntries() {
		return ENTRIES;
	}
}
