package gmin.app.reservations.hourly.free;

/**
 * A mutable holder for one service's id, duration in minutes and price.
 */
class ServiceRow {
    final ServiceSelectAct activity;
    public long id;
    public int durationMins;
    public double price;

    public ServiceRow(ServiceSelectAct activity, long id, int durationMins, double price) {
        this.activity = activity;
        this.id = id;
        this.durationMins = durationMins;
        this.price = price;
    }
}
