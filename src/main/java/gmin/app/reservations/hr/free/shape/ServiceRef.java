/*
 * Holds one service id, set once by the constructor and read back through getServiceId.
 */
package gmin.app.reservations.hr.free.shape;

/**
 * One entry of an appointment's services list ("id:qty"): a service id and its quantity
 * (each service counts once, so the quantity is not kept).
 */
public class ServiceRef {

	private long serviceId;

	public ServiceRef(long serviceId, int quantity) {
		this.serviceId = serviceId;
	}

	public long getServiceId() {
		return serviceId;
	}
}
