/*
 * Categories for tagging the grammar string held in HandleGrammarData.
 */
package com.iflytek.viafly.handle.entities;

public enum HandleGrammarType {
	serial_number, location, number_type, number_section, number_full, name, confirm, cancel, other
}
