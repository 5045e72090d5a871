// Stand-in for Cling 1.0 (org.teleal.cling.support.model), which no registry serves: a DIDL item's
// resource: its URL (value) and protocol info.
package org.teleal.cling.support.model;

public class Res {

	private String value;
	private ProtocolInfo protocolInfo;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ProtocolInfo getProtocolInfo() {
		return protocolInfo;
	}

	public void setProtocolInfo(ProtocolInfo protocolInfo) {
		this.protocolInfo = protocolInfo;
	}
}
