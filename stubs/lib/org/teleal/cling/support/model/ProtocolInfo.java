// Stand-in for Cling 1.0 (org.teleal.cling.support.model), which no registry serves: the UPnP
// protocolInfo of a resource, written "http-get:*:<mime type>:*".
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

public class ProtocolInfo {

	private final MimeType contentFormat;

	public ProtocolInfo(MimeType contentFormat) {
		this.contentFormat = contentFormat;
	}

	@Override
	public String toString() {
		return "http-get:*:" + contentFormat + ":*";
	}
}
