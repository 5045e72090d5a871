// Stand-in for Cling 1.0 / teleal-common (org.teleal.common.util), which no registry serves: a MIME
// type; new MimeType() is any type, written "*/*".
package org.teleal.common.util;

public class MimeType {

	private final String type;
	private final String subtype;

	public MimeType() {
		this("*", "*");
	}

	public MimeType(String type, String subtype) {
		this.type = type;
		this.subtype = subtype;
	}

	@Override
	public String toString() {
		return type + "/" + subtype;
	}
}
