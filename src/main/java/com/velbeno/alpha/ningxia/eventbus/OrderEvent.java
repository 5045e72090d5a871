/*
 * Event carrying the order operation type as one int set by the constructor.
 */
package com.velbeno.alpha.ningxia.eventbus;

/**
 * 订购结果, operationType 1 = 订购, 2 = 退订
 */
public class OrderEvent {
	public int operationType;

	public OrderEvent(int operationType) {
		this.operationType = operationType;
	}
}
