/*
 * Background task whose mode selects the work. Mode 1 rebuilds the hour buttons; mode 3 waits for
 * them and then builds the day columns; any other mode does nothing. HourScheduler.startLoadTask
 * starts it in mode 3, after cancelling a running one. onPostExecute passes the result to
 * onResult, which is empty here and can be overridden.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

class SlotLoadTask extends AsyncTask<Void, Void, Integer>
{

    Activity activity;
    SettingsStore settings;
    DatabaseHelper databaseHelper;
    Handler handler;
    int viewDays;
    int year, month, day;
    int mode;
    int buttonCount;

    public SlotLoadTask(int mode, Activity activity, DatabaseHelper databaseHelper, SettingsStore settings, Handler handler, int year, int month, int day, int viewDays, int buttonCount) {
        this.mode = mode;
        this.activity = activity;
        this.settings = settings;
        this.databaseHelper = databaseHelper;
        this.handler = handler;
        this.year = year;
        this.month = month;
        this.day = day;
        this.viewDays = viewDays;
        this.buttonCount = buttonCount;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer result){
        super.onPostExecute( result );
        onResult( result );
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (mode == 1) {
            HourScheduler.buildHours(activity, databaseHelper, settings, handler, year, month, day, viewDays);
        } else if (mode == 3) {
            // wait up to 2 seconds for the hour buttons to be built
            long startTime = System.currentTimeMillis();
            // Polls every 20 ms until getButtonCount is at least 1; after 2000 ms it returns 1
            // without building any columns.
            while (HourScheduler.getButtonCount() < 1) {
                if (System.currentTimeMillis() - startTime > 2000) {
                    return 1;
                }
                // An interruption, including one requested by cancel(true), is swallowed and
                // polling continues.
                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                }
            }
            // The count is re-read from HourScheduler and passed as the number of rows for the day
            // columns.
            DayViewBuilder.buildDayColumns(activity, databaseHelper, settings, handler, year, month, day, HourScheduler.getButtonCount());
        }
        // The result is 1 on every path: columns built, wait timed out, or an unknown mode.
        return 1;
    }

    protected void onResult(Integer result) {};
}
