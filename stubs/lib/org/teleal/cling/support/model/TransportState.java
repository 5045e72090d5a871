// Stand-in for Cling 1.0 (org.teleal.cling.support.model), which no registry serves: a renderer's
// transport state (UPnP AVTransport).
package org.teleal.cling.support.model;

public enum TransportState {
	STOPPED, PLAYING, PAUSED_PLAYBACK, RECORDING
}
