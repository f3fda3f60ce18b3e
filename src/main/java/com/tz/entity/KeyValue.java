/*
 * String pair whose toString returns only the value.
 */
package com.tz.entity;

public class KeyValue {

	private String Key = "";
	private String Value = "";

	public KeyValue() {
		Key = "";
		Value = "";
	}

	public KeyValue(String key, String value) {
		Key = key;
		Value = value;
	}

	/**
	 * Returns Value alone, so a widget that renders items with toString, such as an ArrayAdapter,
	 * shows the value while the key stays reachable through getKey.
	 */
	public String toString() {
		return Value;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

}
