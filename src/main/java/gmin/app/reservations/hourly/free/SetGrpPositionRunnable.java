package gmin.app.reservations.hourly.free;

/**
 * Wraps showServants so it can be posted and run later.
 */
class SetGrpPositionRunnable implements Runnable {
    final SetGrpListPositionAct activity;

    SetGrpPositionRunnable(SetGrpListPositionAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showServants();
    }
}
