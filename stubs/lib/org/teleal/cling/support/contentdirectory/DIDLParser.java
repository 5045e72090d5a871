// Stand-in for Cling 1.0 (org.teleal.cling.support.contentdirectory), which no registry serves:
// writes a DIDLContent as a DIDL-Lite XML string (UPnP ContentDirectory metadata).
package org.teleal.cling.support.contentdirectory;

import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.VideoItem;

public class DIDLParser {

	public String generate(DIDLContent content) throws Exception {
		StringBuilder xml = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
		for (VideoItem item : content.getItems()) {
			if (item.getId() == null || item.getParentID() == null) {
				throw new IllegalArgumentException("DIDL item needs an id and a parent id");
			}
			// This stub fixes upnp:class as object.item.videoItem and restricted as "1", while
			// Cling writes each item's own class and restricted flag.
			xml.append("<item id=\"").append(escape(item.getId())).append("\" parentID=\"")
					.append(escape(item.getParentID())).append("\" restricted=\"1\">")
					.append("<dc:title>").append(escape(item.getTitle())).append("</dc:title>")
					.append("<upnp:class>object.item.videoItem</upnp:class>");
			for (Res res : item.getResources()) {
				xml.append("<res");
				if (res.getProtocolInfo() != null) {
					xml.append(" protocolInfo=\"").append(escape(res.getProtocolInfo().toString())).append('"');
				}
				xml.append('>').append(escape(res.getValue())).append("</res>");
			}
			xml.append("</item>");
		}
		return xml.append("</DIDL-Lite>").toString();
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
