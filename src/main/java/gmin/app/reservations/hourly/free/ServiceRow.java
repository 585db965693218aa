package gmin.app.reservations.hourly.free;

/**
 * A mutable holder for one service's id, count and rate.
 */
class ServiceRow {
    final ServiceSelectAct activity;
    public long id;
    public int count;
    public double rate;

    public ServiceRow(ServiceSelectAct parent, long id, int count, double rate) {
        this.activity = parent;
        this.id = id;
        this.count = count;
        this.rate = rate;
    }
}
