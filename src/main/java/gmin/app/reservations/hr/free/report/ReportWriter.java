/*
 * Builds HTML report files from the app's SQLite tables and settings, writing each into an "HTML"
 * folder under a root folder: the configured backup path or external storage for the summary,
 * period and tasks reports, and a caller-given path for the customer and group reports. Each
 * report builder opens a FileWriter, appends a header read from a raw resource, writes tables or
 * absolutely positioned divs, then a footer, and closes the file; when the writer cannot be opened
 * it shows the not-saved dialog instead. The period report is a timetable: writeTimeLabels writes
 * the hour axis and returns the row count, which every drawDayColumn call uses for its height, and
 * each drawDayColumn returns the x where the next day's column starts. Rows are 33px high and day
 * slots 136px wide throughout. The static colors array is shared state that applyColorScheme
 * rewrites from color resources before each day column is drawn.
 */
package gmin.app.reservations.hr.free.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import gmin.app.reservations.hourly.free.R;
import gmin.app.reservations.hourly.free.AppointmentRecord;
import gmin.app.reservations.hourly.free.AppointmentTable;
import gmin.app.reservations.hourly.free.CurrentServantStore;
import gmin.app.reservations.hourly.free.CustomerDao;
import gmin.app.reservations.hourly.free.DatabaseHelper;
import gmin.app.reservations.hourly.free.DayViewBuilder;
import gmin.app.reservations.hourly.free.AppointmentWriter;
import gmin.app.reservations.hourly.free.SettingsStore;
import gmin.app.reservations.hourly.free.TimeFormatter;
import gmin.app.reservations.hourly.free.TodoTaskDao;
import gmin.app.reservations.hr.free.shape.AppointmentBlock;
import gmin.app.reservations.hr.free.tdl.ToDoTasksActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Only static members; the colors array is the one piece of state kept between calls.
 */
public class ReportWriter {

    /**
     * Block fill colors, picked by an appointment block's color index, so that index has to lie
     * between 0 and 15. Entry 0 stays white, while entries 1 to 15 are replaced by
     * applyColorScheme with the app's group colors on every drawDayColumn call, so the literals
     * here only hold until the first call.
     */
    final static String[] colors = {
            "#ffffff",
            "#aaccaa",
            "#aabbfe",
            "#dd9988",
            "#cccc88",
            "#99cec3",
            "#c692de",
            "#db91de",
            "#c2d587",
            "#77b6c6",
            "#d1b777",
            "#b7cafa",
            "#a7daea",
            "#b1ceb7",
            "#fba7da",
            "#e7b1a1",
    };

    /**
     * Draws one day of the timetable at left edge x and returns the x for the next day. Each block
     * is placed at its row and column: a block in row 2, column 1, with x = 81, lands at top 99 +
     * 2 and left 217. The return value is 4px past the divider that follows the rightmost slot, so
     * with a single column at x = 81 the next day starts at 221. With no block list and x > 0 the
     * column is treated as one empty slot.
     */
    public static int  drawDayColumn ( int lines_cnt, int x, int year, int month, int day, boolean print_labels, Activity activity, DatabaseHelper drh,SettingsStore settingsStore, FileWriter writer ) {
        // Refreshes the shared palette before any block reads colors, so a color change in
        // resources shows up in the next report.
        applyColorScheme(activity);
        Calendar cal = Calendar.getInstance();
        cal.set ( Calendar.YEAR, year);
        cal.set ( Calendar.MONTH, month );
        cal.set ( Calendar.DAY_OF_MONTH, day);
        // Only the date fields and the day of week are read back from cal, for the query and the
        // header label; minutes and seconds keep the current time.
        cal.set ( Calendar.HOUR_OF_DAY, 1 );

        // max_x ends as the left edge of the rightmost block; max_column counts columns and starts
        // at 1, so the header is at least one slot wide.
        int max_x = 0;
        int max_column = 1;

        int y, item_x, halfHeight;
        String divCls = "gc3";

        // Blocks for the chosen date, each with row, column, span, color index and label; a null
        // result skips straight to the divider.
        ArrayList<AppointmentBlock> done_reservations_list = DayViewBuilder.loadAppointmentItems (activity, drh, settingsStore, lines_cnt, cal.get(Calendar.YEAR), cal.get( Calendar.MONTH), cal.get ( Calendar.DAY_OF_MONTH),0);
        if ( done_reservations_list != null ) {
            for (AppointmentBlock item : done_reservations_list) {

                // Row 0 is drawn 33px down, below the day header; row 4, for example, starts at
                // 165.
                y = item.getRow() * 33 + 33;
                // A block in column 2 of a day starting at x = 81 sits at 353.
                item_x = item.getColumn() * 136 + x;

                if ( max_x < item_x ) max_x = item_x;
                if ( max_column < item.getColumn() + 1  ) max_column = item.getColumn() + 1;

                // The block is an empty div painted by its four borders: 2 * halfHeight high and 2 * 66 =
                // 132 wide, leaving a 4px gap in the 136px slot. For a span of 3 rows, halfHeight = 99 /
                // 2 - 2 = 47, so the block is 94px high and starts 2px below its row.
                halfHeight = ((item.getSpan()) * 33 / 2) - 2;

                // Both offsets are zero, so the label div starts at the same corner as its block.
                int mask_yb = 0;
                int mask_xb = 0;
                try {
                    writer.append("<div class=\""+divCls+"\" " +
                            "style=\"" +
                            "position: absolute; " +
                            "border-top: " + halfHeight + "px solid " + colors[item.getColorIndex()] + "; " +
                            "border-bottom: " + halfHeight + "px solid " + colors[item.getColorIndex()] + "; " +
                            "border-left: 66px solid " + colors[item.getColorIndex()] + "; " +
                            "border-right: 66px solid " + colors[item.getColorIndex()] + "; " +
                            "top: " + (y + 2) + "px; " +
                            "left: " + item_x + "px;\"" +
                            "></div>");

                    // Top padding that places the label inside the block: 4px for a one-row block,
                    // otherwise halfHeight - 13, or halfHeight - 17 for labels of 16 or more characters. With
                    // span 3 (halfHeight 47) that is 34px, or 30px for a long label.
                    int labelPadding = 4;
                    // Single-row blocks keep the 4px padding, because halfHeight - 13 would push
                    // the text below such a short block.
                    if (item.getSpan() > 1) {
                        labelPadding = halfHeight - 8 - 5;
                        if (item.getLabel().length() >= 16) {
                            labelPadding = halfHeight - 17;
                        }
                    }

                    // With print_labels false, only the colored blocks are written.
                    if (print_labels)
                        writer.append("<div class=\"lbl\" style=\"" +
                                "position: absolute; " +
                                "top: " + (y + 2 + mask_yb) + "px; " +
                                "left: " + (item_x + mask_xb) + "px; " +
                                "width: " + (137 - 5) + "px; " +
                                "height: " + (halfHeight * 2) + "px; " +
                                "padding-top: " + labelPadding + "px; " +
                                " color: " + "#ffffff" + "; " +
                                "text-align: center;" +
                                "\">" + item.getLabel() + "</div>");
                } catch (IOException e) {
                }
            }
        } else if ( 0 < x ) max_x = x;

        // celkovy vertikalny divider

        try {
            // Vertical line just right of the rightmost slot, from the bottom of the header down:
            // with lines_cnt = 10 it is 330px long, starting at 33.
            writer.append ("<div style=\""+
                    "position: absolute; "+
                    "top: 33px; " +
                    "left: "+(max_x + 136)+"px; " +
                    "border-top: "+(33 * (lines_cnt))+"px solid #000; "+
                    "border-left: 1px solid #000; "+
                    "\"></div>");
        } catch (IOException e) {
        }


// top - MESIACE / DNI

        String headerBackground = "#ececec";
        // Weekday header style; Sundays switch to a pink background and red bold text below.
        String textColor = "color: #000; font-weight:normal;";

        // The day of week comes from cal, which holds the requested date.
        if (  cal.get( Calendar.DAY_OF_WEEK) ==  Calendar.SUNDAY) {
            headerBackground = "#ffdddd";

            textColor = "color: #cc0000; font-weight:bold;";

        }

        try {
            // Header bar for the day: 16 + 16 = 32px high and max_column * 136 - 4 wide; with two
            // columns each side border is 134, so 268 wide starting at x.
            writer.append("<div class=\"\" style=\"" +
                    "position: absolute; " +
                    "border-top: " + (33 / 2) + "px solid " + headerBackground + "; " +
                    "border-bottom: " + (33 / 2) + "px solid " + headerBackground + "; " +
                    "border-left: " + ((max_column) * 136 / 2 - 2) + "px solid " + headerBackground + "; " +
                    "border-right: " + ((max_column) * 136 / 2 - 2) + "px solid " + headerBackground + "; " +
                    "top: " + 0 + "px; " +
                    "left: " + x + "px;\"" +
                    "></div>");

            // Header text across the same width, showing the short weekday, the day number and the
            // short month name in the device locale.
            writer.append("<div class=\"lbl\" style=\"" +
                    "position: absolute; " +
                    "top: " + 0 + "px; " +
                    "left: " + x + "px; " +
                    "width: " + (((max_column) * 136) - 2) + "px; " +
                    "height: " + (33) + "px; " +
                    "padding-top: " + 4 + "px; " +
                    " text-align: center; " +
                    (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? "color: #AA0000; font-weight:bold;" : textColor) + " " +
                    "\">" +
                    String.format(Locale.getDefault(), "%ta %te-%tb", cal, cal, cal) +
                    "</div>");
        } catch (IOException e) {
        }

        // Example: x = 81 with blocks only in column 0 gives max_x = 81, so the next day begins at
        // 81 + 136 + 4 = 221.
        return max_x + 136 + 4;
    }


    /**
     * Writes the time axis on the left of the timetable and returns how many 33px rows it used.
     * The visible hours come from the settings "from" and "to" values (H:MM text), widened to
     * cover the hours of stored appointments on and around the given date; minutes of those
     * settings are parsed but the rows always start at :00 of each hour. The slot size from
     * settings decides how many rows each hour gets.
     */
    public static int  writeTimeLabels ( int year, int month, int day, Activity activity, DatabaseHelper drh, SettingsStore settingsStore, FileWriter writer ) {

        Calendar cal = Calendar.getInstance();

        ContentValues settings = SettingsStore.load(activity);
        // The slot size setting is parsed as an int, so text that isn't a whole number throws
        // NumberFormatException here.
        int time_slot_size = Integer.parseInt(settings.getAsString(activity.getResources().getString(R.string.app_cfg_param_time_slot_size)));
        String from_hour = settings.getAsString(activity.getResources().getString(R.string.app_cfg_param_show_from_hour));
        String to_hour = settings.getAsString(activity.getResources().getString(R.string.app_cfg_param_show_to_hour));
        // Each setting is split at ':'; a value without a colon or with non-numeric parts throws
        // rather than falling back.
        int show_from_hour = Integer.parseInt(from_hour.split(":")[0].trim());
        int show_from_min = Integer.parseInt(from_hour.split(":")[1].trim());
        int show_to_hour = Integer.parseInt(to_hour.split(":")[0].trim());
        int show_to_min = Integer.parseInt(to_hour.split(":")[1].trim());

        int lines_cnt = 0;

        // Hour bounds of stored appointments, with -1 meaning none; only a bound that lies outside
        // the configured range widens it.
        int[] min_max = AppointmentWriter.getHourBounds(activity, drh, year, month, day, 7);

        if ( min_max[0] != -1 && min_max[0] < show_from_hour ) show_from_hour = min_max[0];
        if ( min_max[1] != -1 && min_max[1] > show_to_hour ) show_to_hour = min_max[1];


        // Same 33px row height that drawDayColumn multiplies by; the first row starts at 33, under
        // the day headers.
        int rowHeight = 33;
        int y = rowHeight;
        int x = 3;
        String divCls = "hr";

        // the first hour is always written, even when it lies after the last one
        int hour = show_from_hour;
        // Every hour from start to end gets full slot rows except the last, which only gets its
        // :00 row because of the break below. Example: hours 8 to 10 with 30-minute slots give
        // 8:00, 8:30, 9:00, 9:30 and 10:00, so five rows.
        do {
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, 0);

            // One row per slot in the hour; a 15-minute slot gives rows at :00, :15, :30 and :45.
            // The slot size must be positive or minute never advances.
            for (int minute = 0; minute < 60; minute += time_slot_size) {

// labels
                divCls = "hr";

                // Hours of 24 or more, which appear when the bounds run past midnight, are
                // labelled modulo 24, so hour 25 shows as 1.
                String hmTime = "";
                if ( hour >= 24 )hmTime = TimeFormatter.formatTimeOfDay(activity, hour % 24, minute);
                else
                    hmTime = TimeFormatter.formatTimeOfDay(activity, hour, minute);
                // Right-aligns short labels by shifting them 9px per character below 8: "9:00" has
                // 4 characters and starts at 3 + 36 = 39.
                x = 3;
                if ( hmTime.length() < 8) x += (8 - hmTime.length()) * 9;

                try {
                    // The "hr" div marks the top of the row; the label sits 4px below it.
                    writer.append("<div class=\"" + divCls + "\" style=\"" +
                            "position: absolute; top: " + ((y)+"px; left: 1px; \">" +
                            "</div>"));

                    writer.append("<div class=\"lbl\" style=\"" +
                            "position: absolute; " +
                            "top: "+(y+4)+"px; " +
                            "left: "+x+"px;\">" +
                            hmTime +
                            "</div>");

                } catch (IOException e) {
                }

                // y and lines_cnt advance together, so the count always matches the rows drawn.
                y += rowHeight;
                lines_cnt++;

                // Stops after the first slot of the final hour, which also ends the do-while
                // because the next increment exceeds show_to_hour.
                if ( hour == show_to_hour ) break;
            }

        } while ( ++hour <= show_to_hour );

        // The caller passes this to drawDayColumn for divider height and uses it to place the
        // footer and appointment list under the grid.
        return lines_cnt;
    }



    /**
     * Writes the overview report: a table of groups, a table of services with duration and price,
     * a table of customers with their group, then every appointment from the start of today on.
     * Returns the file's path relative to the root ("/HTML/" plus name) on success, or the
     * localized failure text when the file could not be opened. The file name is the resource name
     * with ".html" replaced by an underscore, today's date as yyyyMMdd and ".html".
     */
    public static String createSummaryReport ( Activity activity, DatabaseHelper drh ) {

        SettingsStore settingsStore = new SettingsStore(activity);
        ContentValues settings = SettingsStore.load(activity);
        Resources resources = activity.getResources();

        String path_ = "";
        Calendar calendar = Calendar.getInstance();
        String date = String.format(Locale.getDefault(), "%te-%tB-%tY", calendar, calendar, calendar );

        // An empty backup path setting falls back to the external storage root.
        path_ = settings.getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path));
        if ( path_.trim().equals("")) {
            path_ = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        String file_Path = "";
        String fName = resources.getString(R.string.backup_file_name);

        fName = fName.replace(".html", "_" + String.format(Locale.getDefault(), "%tY%tm%td", calendar, calendar, calendar ) + ".html");

        FileWriter writer = null;

        File f;
        try {
            // If the folder cannot be created, the FileWriter constructor throws and writer stays
            // null, which the check below turns into the not-saved dialog.
            File dir = new File(path_+"/HTML");
            if ( !dir.exists() ) dir.mkdirs();

            f = new File( dir, fName );
            writer = new FileWriter(f);
            file_Path = "/HTML/"+fName;

        } catch (Exception e) {
        }


        // No file was opened, so nothing else is written and the failure text is returned as the
        // path.
        if ( writer == null ) {
            showSaveResultDialog ( activity,false,"");
            file_Path = activity.getResources().getString(R.string.text_failed);
        }
        else {
            try {
                // If the raw resource cannot be read, readRawResource returns null and
                // Writer.append writes the text "null" in its place.
                writer.append ( readRawResource(activity, R.raw.rpt_hdr1));
            } catch (IOException e) {
            }

            calendar = Calendar.getInstance();
            try {
                writer.append("<table class=\"bbrdo\"><tr><td id=\"c1\"><i>"+activity.getResources().getString(R.string.text_report)+"</i></td><td><b>" + String.format(Locale.getDefault(), "%te-%tB-%tY", calendar, calendar, calendar ) + "</b></td></tr></table><p>");
            } catch (IOException e) {
            }

            // SERVANTS LIST

            try {
                // Groups table header: one row per stored group with surname, name and note.
                writer.append("<table class=\"bbrdo\"><tr><th>"+activity.getResources().getString(R.string.text_Group)+"</th><th>"+activity.getResources().getString(R.string.text_Description)+"</th></tr>");
            } catch (IOException e) {
            }

            // Every row of the groups table, in storage order since no sort is given.
            String sql_srv = resources.getString(R.string.db_tbl_servant);
            String[] srv_columns_to_return = {
                    resources.getString(R.string.tc_servant_name),
                    resources.getString(R.string.tc_servant_surname),
                    resources.getString(R.string.tc_servant_note),

            };

            String whereClause = null;

            SQLiteDatabase db = drh.getReadableDatabase();
            Cursor cursor;
            cursor = db.query(
                    sql_srv,  // The table to query
                    srv_columns_to_return,           // The array of columns to return (pass null to get all)
                    whereClause,                                // The columns for the WHERE clause
                    null,                                // The values for the WHERE clause
                    null,                               // don't group the rows
                    null,                                // don't filter by row groups
                    null, // The sort order
                    null
            );

            // The cursor is closed on both branches, whether or not it had rows.
            if (cursor != null && cursor.moveToFirst()) {

                do {

                    try {

                        // If building a row throws, that row is left out and the loop goes on; a
                        // null note is an empty cell.
                        writer.append("<tr><td id=\"cgrpnm\">"+
                                cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_servant_surname)))+" "+
                                cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_servant_name)))+
                                "</td><td>"+ // name
                                cellText(cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_servant_note))))+
                                "</td>"+ // note
                                "</tr>");

                    } catch (Exception e) {}
                } while ( cursor.moveToNext() );

                cursor.close();

            } else if (cursor != null) cursor.close();


            try {
                writer.append("</table>");
            } catch (IOException e) {
            }



            // SERVICES LIST
            try {
                // Services header; the ':' is stripped from the label texts because they are
                // reused as column titles.
                writer.append("<table class=\"bbrdo\"><tr><th>"+activity.getResources().getString(R.string.text_Service)+"</th>" +
                        "<th>"+activity.getResources().getString(R.string.text_reserv_duration).replace(":","")+"</th>" +
                        "<th>"+activity.getResources().getString(R.string.text_PriceC).replace(":","")+"</th>" +
                        "<th>"+activity.getResources().getString(R.string.text_Description)+"</th></tr>");
            } catch (IOException e) {
            }

            // All services, unsorted.
            sql_srv = resources.getString(R.string.db_tbl_service);
            String[] serv_columns_to_return = {
                    resources.getString(R.string.tc_srvc_name),
                    resources.getString(R.string.tc_srvc_def_dur_mins),
                    resources.getString(R.string.tc_srvc_price),
                    resources.getString(R.string.tc_srvc_note),
            };

            whereClause = null;

            db = drh.getReadableDatabase();

            cursor = db.query(
                    sql_srv,  // The table to query
                    serv_columns_to_return,           // The array of columns to return (pass null to get all)
                    whereClause,                                // The columns for the WHERE clause
                    null,                                // The values for the WHERE clause
                    null,                               // don't group the rows
                    null,                                // don't filter by row groups
                    null, // The sort order
                    null
            );



            // Currency suffix: the first token of the payment units setting, split at commas or
            // spaces, with a leading space. A setting of "USD,EUR" gives " USD".
            String priceUnit=" "+settingsStore.getValue(resources.getString(R.string.appCfg_paymentUnits)).trim().split("[,\\ ]")[0];

            if (cursor != null && cursor.moveToFirst()) {

                do {

                    try {

                        // Price is written as stored, followed by the unit; duration goes through
                        // formatDuration, whose hour and minute parts are joined by a new line.
                        writer.append("<tr><td id=\"cgrpnm\">"+
                                cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_srvc_name)))+
                                "</td>"+

                                "<td>"+ // duration
                                formatDuration(
                                activity,
                                cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_srvc_def_dur_mins)))
                        )+
                                "</td>"+
                                "<td>"+ // price
                                cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_srvc_price)))+priceUnit+
                                "</td>"+

                                "<td>"+ // note
                                cellText(cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_srvc_note))))+
                                "</td>"+ // note

                                "</tr>");

                    } catch (Exception e) {}
                } while ( cursor.moveToNext() );

                cursor.close();

            } else if (cursor != null) cursor.close();


            try {
                writer.append("</table>");
            } catch (IOException e) {
            }


            // CUSTOMER CARDS

            try {
                // Customers header: name, group, phone and e-mail in one cell, address,
                // description.
                writer.append("<table class=\"bbrdo\"><tr><th>" +
                        resources.getString(R.string.text_CustomerC) +"</th><th>"+
                        resources.getString(R.string.text_Group) +
                        "</th><th>" + resources.getString(R.string.text_tel_no) + "<br>" + resources.getString(R.string.text_email) +
                        "</th><th>" + resources.getString(R.string.text_address) +
                        "</th><th>" + resources.getString(R.string.text_Description) +
                        "</th></tr>");
            } catch (IOException e) {
            }

            // All customers with their group id, unsorted.
            sql_srv = resources.getString(R.string.db_tbl_user);
            serv_columns_to_return = new String[]{
                    resources.getString(R.string.tc_user_surname),
                    resources.getString(R.string.tc_user_name),
                    resources.getString(R.string.tc_user_tel_no),
                    resources.getString(R.string.tc_user_email),
                    resources.getString(R.string.tc_user_address),
                    resources.getString(R.string.tc_user_note),
                    resources.getString(R.string.tc_user_group_id),
            };

            whereClause = null;

            db = drh.getReadableDatabase();
            cursor = db.query(
                    sql_srv,  // The table to query
                    serv_columns_to_return,           // The array of columns to return (pass null to get all)
                    whereClause,                                // The columns for the WHERE clause
                    null,                                // The values for the WHERE clause
                    null,                               // don't group the rows
                    null,                                // don't filter by row groups
                    null, // The sort order
                    null
            );

            if (cursor != null && cursor.moveToFirst()) {

                do {

                    String groupName = "";

                    // Each customer row looks up its group by id; this happens before the try, so
                    // a failure here is not caught by the per-row handler.
                    ContentValues servant = CurrentServantStore.getServantValues(activity,cursor.getLong(cursor.getColumnIndex(resources.getString(R.string.tc_user_group_id))));
                    groupName += servant.get(resources.getString(R.string.tc_servant_surname)) + " " + servant.get(resources.getString(R.string.tc_servant_name));

                    try {

                        writer.append("<tr><td id=\"cgrpnm\">"+
                                cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_user_surname)))+" "+
                                cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_user_name)))+
                                "</td><td>"+ // name
                                groupName+
                                "</td>"+ // group
                                "<td>"+ // tel
                                cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_user_tel_no)))+
                                "<br>"+ // email
                                cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_user_email)))+
                                "</td>"+ // email
                                "<td>"+
                                cellText(cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_user_address))))+
                                "</td>"+
                                "<td>"+ // note
                                cellText(cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_user_note))))+
                                "</td>"+ // note
                                "</tr>");
                    } catch (Exception e) {}



                } while (cursor.moveToNext());

                cursor.close();

            } else if (cursor != null) cursor.close();


            try {
                writer.append("</table>");
            } catch (IOException e) {
            }

            // Midnight today, so appointments earlier the same day still appear; toTs -1 means no
            // upper bound and y -1 means the table is not wrapped in a positioned div.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set( Calendar.SECOND, 0 );
            calendar.set( Calendar.MINUTE, 0 );
            calendar.set( Calendar.HOUR_OF_DAY, 0 );

            writeAppointmentRows ( activity, drh, settingsStore, calendar.getTimeInMillis(), -1, writer, -1 );

            try {
                // Footer, closing body tag, then flush and close; a failure at any step skips the
                // rest.
                writeFooter ( writer, activity );
                writer.append("</body>"); // HTML
                writer.flush();
                writer.close();
            } catch (IOException e) {
            }
        }


        // Relative path on success, or the failure text set above.
        return file_Path;
    }


    /**
     * Writes a timetable for up to ten consecutive days starting at calendarFrom, followed by the
     * list of appointments in that range, into "Rpt_" plus the start date as yyyyMMdd.
     * calendarFrom is advanced one day per column, so the caller's Calendar ends on the day after
     * the last column drawn. Returns "/HTML/" plus the name, or the not-saved text after showing
     * the dialog.
     */
    public static String createPeriodReport ( Activity activity, DatabaseHelper drh, SettingsStore settingsStore, long usrlId, Calendar calendarFrom, Calendar calendarTo ) {

        String path_ = "";

        // Taken before the day loop moves calendarFrom, so the appointment list still uses the
        // original start.
        long fromTs = calendarFrom.getTimeInMillis();
        long toTs = calendarTo.getTimeInMillis();

        ContentValues settings = SettingsStore.load(activity);
        path_ = settings.getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path));
        if ( path_.trim().equals("")) {
            path_ = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        String fName = "Rpt_" + String.format(Locale.getDefault(), "%tY%tm%td", calendarFrom, calendarFrom, calendarFrom ) + ".html";

        FileWriter writer = null;

        File f;
        try {
            File dir = new File(path_+"/HTML");
            if ( !dir.exists() ) dir.mkdirs();
            f = new File( dir, fName );
            writer = new FileWriter(f);
        } catch (Exception e) {
        }


        if ( writer != null ) {

            try {
                // The tc1 resource is written ahead of the usual report header, unlike the other
                // reports.
                writer.append ( readRawResource(activity, R.raw.tc1));
                writer.append ( readRawResource(activity, R.raw.rpt_hdr1));
            } catch (IOException e) {
            }



            // Row count is worked out once from the first day's settings and hour bounds; every
            // day column reuses it.
            int lines_cnt = writeTimeLabels(calendarFrom.get(Calendar.YEAR), calendarFrom.get(Calendar.MONTH), calendarFrom.get(Calendar.DAY_OF_MONTH), activity, drh, settingsStore, writer);

            // Leaves 81px on the left for the time labels.
            int x = 81;

            int cnt=0;
            // Draws a column while the current day is more than a second before the end. With both
            // bounds at midnight three days apart, three columns are drawn and the end day itself
            // is not.
            while ( calendarFrom.getTimeInMillis()+1000 < calendarTo.getTimeInMillis() ) {
                x = drawDayColumn( lines_cnt, x, calendarFrom.get(Calendar.YEAR), calendarFrom.get(Calendar.MONTH), calendarFrom.get(Calendar.DAY_OF_MONTH), true, activity,drh, settingsStore,writer);
                calendarFrom.add(Calendar.DATE, 1);
                if ( cnt++ > 8) break; // at most ten day columns
            }

            try {
                // Footer label one row below the grid; the appointment list then goes two rows
                // further down, at (lines_cnt + 3) * 33.
                writer.append("<div class=\"lbl\" style=\" "+
                        "position: absolute; "+
                        "top: "+(33*(lines_cnt+1))+"px; " +
                        "left: 20px; "+
                        "text-align: center; color: #000;\">'" +
                        activity.getString(R.string.app_name)+"' " +activity.getResources().getString(R.string.text_fotterLogoSuffix)+
                        "</div>");

                // APPOINTMENTS
                writeAppointmentRows ( activity, drh, settingsStore, fromTs, toTs, writer, (lines_cnt+3)*33 );


                // This report closes with both body and html tags.
                writer.append("</body></html>");
                writer.flush();
                writer.close();
            } catch (IOException e) {}

        }
        else {
            // The path slot of the result is used for the not-saved text.
            showSaveResultDialog(activity,false,"");
            return activity.getResources().getString(R.string.text_file_not_saved);

        }
        // Relative path of the written file under the root folder.
        return "/HTML/"+fName;
    }

    /**
     * A stored text as a table cell: new lines become <br>, and a missing (null) value an empty
     * cell.
     */
    private static String cellText(Object value) {
        return value == null ? "" : value.toString().replace("\n","<br>");
    }

    /**
     * Turns minutes into "<h> <hours unit>" and "<m> <minutes unit>", with a new line between
     * them. 90 gives "1 <hours>\n30 <minutes>", 60 gives only "1 <hours>", 45 gives only "45
     * <minutes>", and 0 gives an empty string.
     */
    private static String formatDuration(Context context, int duration) {
        String dur = "";
        if ( duration >= 60 ) dur = duration / 60 + " " + context.getString(R.string.text_unit_hours);
        if ( duration % 60 > 0 ) {
            // A remainder only exists with hours when duration is above 60, so this adds the
            // separator exactly when both parts are present.
            if ( duration > 60 ) dur = dur + "\n";
            dur = dur + duration % 60 + " " + context.getString(R.string.text_unit_minutes);
        }
        return dur;
    }

    /**
     * Writes the open tasks to the tasks file name from resources in the HTML folder and shows the
     * saved dialog with its path. A task is listed when its due time is at or before due_ts and it
     * is not done; due_filter 2 keeps only tasks without a linked appointment (appointment id -1),
     * 1 only linked ones, and any other value keeps both. Each row shows how many days after today
     * the task falls, its time, title, description and progress.
     */
    public static void writeTasksReport (
            int due_filter,
            int shwPriority,
            int shwUser,
            long due_ts,
            Activity activity,
            DatabaseHelper dbh
    ) {
        SettingsStore settingsStore = new SettingsStore(activity);
        ContentValues settings = SettingsStore.load(activity);

        String path_ = settings.getAsString(activity.getString(R.string.app_cfg_param_bcp_path));
        if (path_.trim().equals("")) {
            path_ = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        Calendar calendar = Calendar.getInstance();
        String date = String.format(Locale.getDefault(), "%te-%tB-%tY", calendar, calendar, calendar);

        FileWriter writer = null;
        File f = null;
        try {
            File dir = new File(path_ + "/HTML");
            if (!dir.exists()) dir.mkdirs();
            f = new File(dir, activity.getString(R.string.tasksHtml_fileName));
            writer = new FileWriter(f);
        } catch (Exception e) {
            // Any failure opening the file leaves writer null so the branch below shows the
            // not-saved dialog.
            writer = null;
        }


        if (writer == null) {
            showSaveResultDialog(activity, false, "");
        } else {

            try {
                writer.append(readRawResource(activity, R.raw.rpt_hdr1));
            } catch (IOException e) {
            }

            calendar = Calendar.getInstance();
            try {
                // Summary row: the text from buildTaskSummary for the chosen filter, priority and
                // user values.
                writer.append(
                        "<table class=\"bbrdo\">" +
                                "<tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_report) + "</i></td><td><b>" + String.format(Locale.getDefault(), "%te-%tB-%tY", calendar, calendar, calendar) + "</b></td></tr>" +
                                "<tr><td>"+activity.getResources().getString(R.string.text_Tasks)+"</td><td>"+ToDoTasksActivity.buildTaskSummary(due_filter, shwPriority, shwUser, activity)+"</table><p>"
                );
            } catch (IOException e) {
            }


            try {
                writer.append(
                        "<table class=\"bbrdo\">" +
                                "<tr>" +
                                "<th>"+activity.getResources().getString(R.string.text_Due)+"</th>" +
                                "<th>"+activity.getResources().getString(R.string.text_Title)+"</th>" +
                                "<th>"+activity.getResources().getString(R.string.text_Description)+"</th>" +
                                "<th>"+activity.getResources().getString(R.string.text_Progress)+"</th>" +
                                "</tr>"
                );
            } catch (IOException e) {
            }

            // All tasks are loaded and filtered in memory below; a null list writes no rows.
            ArrayList<AppointmentRecord> list = TodoTaskDao.loadAll(activity, dbh);

            if (list != null) {

                // 23:58:00 today is the cut-off for "today"; later times count as following days.
                Calendar calendar_ = Calendar.getInstance();
                calendar_.set( Calendar.SECOND, 0 );
                calendar_.set( Calendar.MINUTE, 58 );
                calendar_.set( Calendar.HOUR_OF_DAY, 23 );

                long todayMaxTs = calendar_.getTimeInMillis();

                for ( AppointmentRecord r : list ) {
                    // All four conditions are required: due by due_ts, the linked-or-unlinked
                    // filter from due_filter, and not marked done (done = 1).
                    if (
                            r.getValues().getAsLong(activity.getString(R.string.tc_todotask_due_ts)) <= due_ts
                                    &&
                                    ( due_filter != 2 || r.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)) == -1 )
                                    &&
                                    ( due_filter != 1 || r.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)) != -1 )
                                    &&
                                    r.getValues().getAsInteger(activity.getString(R.string.tc_todotask_done)) != 1
                    ) {
                        long tms;
                        // A task linked to an appointment and not to a sub-item takes its time
                        // from that appointment; any other task uses its own due time.
                        if ( r.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)) != -1 && r.getValues().getAsLong(activity.getString(R.string.tc_todotask_subitem_id)) == -1 ) {
                            tms = ToDoTasksActivity.getAppointmentDueTime(
                                    r.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)), activity, dbh
                            );
                        } else
                            tms = r.getValues().getAsLong(activity.getString(R.string.tc_todotask_due_ts));

                        calendar_.setTimeInMillis(tms);

                        int dt_offset = 0;

                        // The time of day is taken before the date is shifted, so the shift below
                        // changes only the day count.
                        String hm=TimeFormatter.formatTimeOfDay(activity, calendar_.get(Calendar.HOUR_OF_DAY ), calendar_.get(Calendar.MINUTE));
                        // Steps back a day at a time until the date is within today, counting
                        // steps. A task two days from now at 10:00 gives 2 and the prefix "+2
                        // <days>"; one due today or earlier gives 0 and no prefix.
                        while ( calendar_.getTimeInMillis() > todayMaxTs ) {
                            calendar_.add( Calendar.DATE, -1);
                            dt_offset++;
                        }
                        String dt_offs=dt_offset > 0 ? ("+"+dt_offset+" ") : "";
                        if ( dt_offset == 1 ) dt_offs+= activity.getString(R.string.text_unit_day);
                        else
                        if ( dt_offset > 1 ) dt_offs+= activity.getString(R.string.text_unit_days);

                        String itemTitle = "";

                        // Linked tasks show the appointment's title; others their own title.
                        if( r.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)) != -1 )
                            itemTitle = ToDoTasksActivity.getAppointmentTitle(activity, dbh, r.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)));
                        else
                            itemTitle=r.getValues().getAsString(activity.getString(R.string.tc_todotask_title));

                        String desc="", prgs="";
                        if( r.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)) != -1 ) {
                            ContentValues res = AppointmentTable.loadAppointmentValues(
                                    r.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)),
                                    activity, dbh
                            );

                            // A linked appointment that no longer loads drops the task from the
                            // report.
                            if (res == null) continue;

                            desc = res.getAsString(activity.getString(R.string.tc_appointment_note));
                            prgs = res.getAsString(activity.getString(R.string.tc_rsv_progress_note));

                        }
                        else {
                            desc = r.getValues().getAsString(activity.getString(R.string.tc_todotask_desc));
                            prgs = r.getValues().getAsString(activity.getString(R.string.tc_todotask_progress));
                        }

                        try {
                            writer.append(
                            "<tr><td id=\"cgrpnm\">"+
                                    dt_offs+"  " +
                                    hm+"</td>"+
                                    "<td>"+
                                            itemTitle+"</td><td>"+
                                            cellText(desc)+
                                            "</td><td>"+
                                            cellText(prgs)+
                                            "</td></tr>"
                            );

                        } catch (Exception e) {
                        }

                    }

                }

                try {
                    writer.append("</table>");
                    writeFooter(writer, activity);
                    writer.append("</body>"); // HTML
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                }

                // Shows the absolute path with any "\mnt" removed; the dialog itself also removes
                // "/mnt".
                showSaveResultDialog(activity, true, f.getAbsolutePath().replace("\\mnt", ""));
            }
        }
    }


    /**
     * Writes one customer's report to path_/HTML/fName: a details table (name, group, phone,
     * e-mail, address, note and the date range) and then that customer's appointments between
     * calendar1 and calendar2, both days included, in date and time order. Appointments in the
     * in-cache state are left out. Shows the saved or not-saved dialog at the end.
     */
    public static void writeCustomerReport ( Activity activity, DatabaseHelper drh, long customerId, Calendar calendar1, Calendar calendar2, String path_, String fName ) {

        Resources resources = activity.getResources();

        FileWriter writer = null;
        File f = null;
        try {
            File dir = new File(path_+"/HTML");
            if ( !dir.exists() ) dir.mkdirs();
            f = new File( dir, fName );
            writer = new FileWriter(f);
        } catch (Exception e) {
            writer = null;
        }

        if ( writer == null ) {
            showSaveResultDialog ( activity,false,"");
        } else {
            try {
                writer.append ( readRawResource(activity, R.raw.rpt_hdr1));
            } catch (IOException e) {
            }

            // The customer's group is looked up from the group id stored on the customer.
            ContentValues customer=CustomerDao.getCustomer(activity,customerId);
            ContentValues servant=CurrentServantStore.getServantValues(activity,customer.getAsLong(resources.getString(R.string.tc_user_group_id)));
            String groupName= servant.get(resources.getString(R.string.tc_servant_surname)) +" " + servant.get(resources.getString(R.string.tc_servant_name));

            try {
                // TABLE CUSTOMER INFO
                writer.append("<table class=\"bbrdo\">" +
                        "<tr><td id=\"c1\"><i>"+activity.getResources().getString(R.string.text_personName)+":</i></td><td><b>"+
                        customer.get(resources.getString(R.string.tc_user_surname)) +" " +
                        customer.get(resources.getString(R.string.tc_user_name)) +
                        "</b></td></tr>" +
                        "<tr><td id=\"c1\"><i>"+resources.getString(R.string.text_Group)+":</i></td><td>"+groupName+"</td></tr>" +
                        "<tr><td id=\"c1\"><i>"+activity.getResources().getString(R.string.text_tel_no)+":</i></td><td>"+customer.get(resources.getString(R.string.tc_user_tel_no))+"</td></tr>" +
                        "<tr><td id=\"c1\"><i>"+activity.getResources().getString(R.string.text_email)+":</i></td><td>"+customer.get(resources.getString(R.string.tc_user_email))+"</td></tr>" +
                        "<tr><td id=\"c1\"><i>"+activity.getResources().getString(R.string.text_address)+":</i></td><td>"+customer.get(resources.getString(R.string.tc_user_address))+"</td></tr>" +
                        "<tr><td id=\"c1\"><i>"+activity.getResources().getString(R.string.text_Description)+":</i></td><td>"+cellText(customer.get(resources.getString(R.string.tc_user_note)))+"</td></tr>" +
                        "<tr><td id=\"c1\"><i>"+activity.getResources().getString(R.string.text_report)+":</i></td><td id=\"nowrp\"><b>" +
                        String.format(Locale.getDefault(), "%te-%tB-%tY", calendar1, calendar1, calendar1 )+
                        "&nbsp; .... &nbsp;" +
                        String.format(Locale.getDefault(), "%te-%tB-%tY", calendar2, calendar2, calendar2 ) +
                        "</b></td></tr>" +
                        "</table><p>");


            } catch (IOException e) {
            }

            // APPOINTMENTS LIST

            String sql_srv = resources.getString(R.string.db_tbl_appointment);
            // The _id, servant id and state columns are fetched but the rows below do not print
            // them.
            String[] srv_columns_to_return = {
                    "_id",
                    resources.getString(R.string.tc_appointment_year),
                    resources.getString(R.string.tc_appointment_month),
                    resources.getString(R.string.tc_appointment_day),
                    resources.getString(R.string.tc_appointment_hour),
                    resources.getString(R.string.tc_appointment_minute),
                    resources.getString(R.string.tc_appointment_duration),
                    resources.getString(R.string.tc_appointment_servant_id),
                    resources.getString(R.string.tc_appointment_user_id),
                    resources.getString(R.string.tc_appointment_state),
                    resources.getString(R.string.tc_appointment_title),
                    resources.getString(R.string.tc_appointment_note),
                    resources.getString(R.string.tc_rsv_progress_note),
                    resources.getString(R.string.tc_rsv_srvcs),
            };

            // Compares dates as 'YYYY-MM-DD' text built in SQL from the stored year, month and
            // day; month is stored zero-based, hence the +1, and substr('0' || n, -2) pads to two
            // digits, so month 0, day 5 becomes "-01-05". The bounds are built the same way from
            // the two Calendars, and BETWEEN on equal-format strings includes both end days. The
            // '-0 day' modifier leaves the date unchanged.
            String whereClause = resources.getString(R.string.tc_appointment_user_id)+" = ?"+
                    "AND " +
                    resources.getString(R.string.tc_appointment_state)+" <> ? " +
                    " AND " +
                    "( strftime('%Y-%m-%d', "+
                    resources.getString(R.string.tc_appointment_year)+"||'-'||substr('0' || ("+resources.getString(R.string.tc_appointment_month)+"+1), -2) ||'-'||substr('0' || ("+resources.getString(R.string.tc_appointment_day)+"), -2),  '-0 day' ) " +
                    "BETWEEN " +
                    "strftime('%Y-%m-%d', "+calendar1.get(Calendar.YEAR)+ "||'-'||substr('0' || ("+calendar1.get(Calendar.MONTH)+"+1), -2) ||'-'||substr('0' || ("+calendar1.get(Calendar.DAY_OF_MONTH)+"), -2),  '-0 day' ) " +
                    "AND strftime('%Y-%m-%d', "+calendar2.get(Calendar.YEAR)+ "||'-'||substr('0' || ("+calendar2.get(Calendar.MONTH)+"+1), -2) ||'-'||substr('0' || ("+calendar2.get(Calendar.DAY_OF_MONTH)+"), -2),  '-0 day' ) " +
                    ")";

            // Chronological order from the stored date and time columns.
            String orderBy =
                    resources.getString(R.string.tc_appointment_year)+","+
                            resources.getString(R.string.tc_appointment_month)+","+
                            resources.getString(R.string.tc_appointment_day)+","+
                            resources.getString(R.string.tc_appointment_hour)+","+
                            resources.getString(R.string.tc_appointment_minute);

            // Binds the customer id and the in-cache state that is excluded.
            String[] whereParms = new String[] {
                    ""+customerId,
                    ""+resources.getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)
            };

            // Reused for every row to format its date.
            Calendar cl = Calendar.getInstance();
            SQLiteDatabase db = drh.getReadableDatabase();
            Cursor cursor = db.query(
                    sql_srv,  // The table to query
                    srv_columns_to_return,           // The array of columns to return (pass null to get all)
                    whereClause,                                // The columns for the WHERE clause
                    whereParms,                                // The values for the WHERE clause
                    null,                               // don't group the rows
                    null,                                // don't filter by row groups
                    orderBy, // The sort order
                    null
            );

            try {

                writer.append("<table class=\"bbrdo\">" +
                        "<tr><th>"+activity.getResources().getString(R.string.text_appoitment_date)+"</th><th>"+
                        activity.getResources().getString(R.string.text_Title)+"</th><th>"+
                        activity.getResources().getString(R.string.text_ServicesC)+"</th><th>"+
                        activity.getResources().getString(R.string.text_Description)+"</th></tr>");
            } catch (IOException e) {
            }

            // Both branches close the cursor.
            if (cursor != null && cursor.moveToFirst()) {

                int year=0, month=0, day=0, hour=0, minute=0, duration=0;
                long servId=0, userId=0;

                do {
                    year = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_year)));
                    month = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_month)));
                    day = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_day)));
                    hour = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_hour)));
                    minute = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_minute)));
                    duration = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_duration)));
                    servId = cursor.getLong(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_servant_id)));
                    userId = cursor.getLong(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_user_id)));

                    // Only the date is set; the time fields keep their values from getInstance and
                    // are not printed.
                    cl.set(year, month, day);

                    String date = String.format(Locale.getDefault(), "%te-%tB-%tY", cl, cl, cl);

                    // Time of day, a line break, then the bold duration.
                    String hm = TimeFormatter.formatTimeOfDay(activity, hour, minute)+"<br>    "+
                            "<b>"+formatDuration(activity, duration)+"</b>";

                    String note=cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_note)));

                    String servInfo;
                    // Service summary built from the appointment's stored services value; its new
                    // lines become <br> in the row.
                    servInfo=AppointmentTable.buildServiceSummary(
                            cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_rsv_srvcs))),
                            activity,
                            drh
                    );

                    try {
                        // The description cell holds the note, a dashed separator, then the
                        // progress note.
                        writer.append("<tr><td id=\"cdt1\">"+date+" "+hm+"</td>"+
                                "<td>"+cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_title)))+"</td>"+
                                "<td>"+servInfo.replace("\n","<br>")+"</td>"+
                                "<td>"+cellText(note)+"<br>"+
                                "-----<br>" +
                                cellText(cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_rsv_progress_note))))+
                                "</td>"+ // note
                                "</tr>");
                    } catch (IOException e) {
                    }

                } while (cursor.moveToNext());

                cursor.close();

            } else if (cursor != null) cursor.close();

            try {
                writer.append("</table>");
                writeFooter(writer, activity);
                writer.append("</body>"); // HTML
                writer.flush();
                writer.close();
            } catch (IOException e) {
            }
            // Shows the file's absolute path; the dialog removes "/mnt" from it.
            showSaveResultDialog(activity, true, f.getAbsolutePath());
        }
    }


    /**
     * Appends a table of appointments (everything not in the in-cache state) in date and time
     * order, with columns switched on or off by shared preferences that default to shown. Bounds
     * are compared at day precision after both are moved to midnight, so a toTs on some day admits
     * only appointments up to 00:00 of that day; -1 for either bound leaves that side open. With y
     * other than -1 the table is placed in an absolutely positioned div at that height.
     */
    private static void writeAppointmentRows ( Activity activity, DatabaseHelper drh, SettingsStore settingsStore, long fromTs, long toTs, FileWriter writer, int y ) {

        // Preferences file named after the package, holding the column switches read both for the
        // header and for each row.
        final SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

        // The opening div is only written when a position was given, matching the closing div
        // written after the table.
        if ( y != -1 ) try {
            writer.append("<div  style=\" "+
                    "position: absolute; "+
                    "top: "+y+
                    "px; " +
                    "left: 20px; "+
                    "text-align: center; color: #000;\">" );
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            writer.append("<table class=\"bbrdo\">" +
                    "<tr><th>"+activity.getString(R.string.text_appoitment_date)+"</th>");
            // Each header cell uses the same preference key as its row cell below, so the columns
            // line up.
            if ( sharedPref.getBoolean ( activity.getString(R.string.appShPref_htmlRsv_dur), true) )
                writer.append("<th>"+activity.getString(R.string.text_reserv_duration)+"</th>");

            if ( sharedPref.getBoolean ( activity.getString(R.string.appShPref_htmlRsv_participants), true) )
                writer.append("<th>"+activity.getString(R.string.text_Participants)+"</th>");

            if ( sharedPref.getBoolean ( activity.getString(R.string.appShPref_htmlRsv_title), true) )
                writer.append("<th>"+activity.getString(R.string.text_Title)+"</th>");

            if ( sharedPref.getBoolean ( activity.getString(R.string.appShPref_htmlRsv_srvcs), true) )
                writer.append("<th>"+activity.getString(R.string.text_ServicesC)+"</th>");

            if ( sharedPref.getBoolean ( activity.getString(R.string.appShPref_htmlRsv_desc), true) )
                writer.append("<th>"+activity.getString(R.string.text_Description)+"</th>");

            writer.append("<tr>");


        } catch (IOException e) {
        }

        Calendar cl = Calendar.getInstance();

        // Both bounds are moved to midnight of their day; milliseconds are left as they were.
        if ( fromTs != -1 ) {
            cl.setTimeInMillis(fromTs);
            cl.set( Calendar.SECOND, 0 );
            cl.set( Calendar.MINUTE, 0 );
            cl.set( Calendar.HOUR_OF_DAY, 0 );
            fromTs = cl.getTimeInMillis();
        }

        if ( toTs != -1 ) {
            cl.setTimeInMillis(toTs);
            cl.set( Calendar.SECOND, 0 );
            cl.set( Calendar.MINUTE, 0 );
            cl.set( Calendar.HOUR_OF_DAY, 0 );
            toTs = cl.getTimeInMillis();
        }

        String sql_srv = activity.getString(R.string.db_tbl_appointment);
        String[] srv_columns_to_return = {
                activity.getString(R.string.tc_appointment_year),
                activity.getString(R.string.tc_appointment_month),
                activity.getString(R.string.tc_appointment_day),
                activity.getString(R.string.tc_appointment_hour),
                activity.getString(R.string.tc_appointment_minute),
                activity.getString(R.string.tc_appointment_duration),
                activity.getString(R.string.tc_appointment_user_id),
                activity.getString(R.string.tc_appointment_title),
                activity.getString(R.string.tc_appointment_note),
                activity.getString(R.string.tc_rsv_progress_note),
                activity.getString(R.string.tc_rsv_srvcs),

        };

        // Sorted by date, time and then duration; the date filter is applied in Java, not in SQL.
        String orderBy =
                activity.getString(R.string.tc_appointment_year)+","+
                        activity.getString(R.string.tc_appointment_month)+","+
                        activity.getString(R.string.tc_appointment_day)+","+
                        activity.getString(R.string.tc_appointment_hour)+","+
                        activity.getString(R.string.tc_appointment_minute)+","+
                        activity.getString(R.string.tc_appointment_duration);

        String whereClause;
        String[] whereParms;

        // Only the in-cache state is excluded in SQL.
        whereClause = activity.getString(R.string.tc_appointment_state)+" <> ? " ;
        whereParms = new String[] {
                ""+activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)
        };

        SQLiteDatabase db = drh.getReadableDatabase();

        Cursor cursor = db.query(
                sql_srv,  // The table to query
                srv_columns_to_return,           // The array of columns to return (pass null to get all)
                whereClause,                                // The columns for the WHERE clause
                whereParms,                                // The values for the WHERE clause
                null,                               // don't group the rows
                null,                                // don't filter by row groups
                orderBy, // The sort order
                null
        );

        if (cursor != null && cursor.moveToFirst()) {

            int year=0, month=0, day=0, hour=0, minute=0, duration=0;
            long userId=0;

            do {
                year = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_year)));
                month = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_month)));
                day = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_day)));
                hour = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_hour)));
                minute = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_minute)));
                duration = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_duration)));
                userId = cursor.getLong(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_user_id)));


                // The row's date and time go into the same Calendar; seconds are still 0 from the
                // bound normalization when a bound was given.
                cl.set(year, month, day, hour, minute);

                // Rows outside the bounds are skipped without writing anything.
                if ( fromTs != -1 && cl.getTimeInMillis() < fromTs)
                    continue;
                if ( toTs != -1 && cl.getTimeInMillis() > toTs)
                    continue;

                String date = String.format(Locale.getDefault(), "%te %tb %tY", cl, cl, cl);
                // Two-letter weekday: the first letter of the short name in upper case and the
                // second in lower case, for example "mon" gives "Mo".
                String dayOfWeek = String.format(Locale.getDefault(), "%ta", cl, cl).substring(0,1).toUpperCase() +
                        ( String.format(Locale.getDefault(), "%ta", cl, cl).length() > 1 ?
                                String.format(Locale.getDefault(), "%ta", cl, cl).substring(1,2).toLowerCase() : "" );


                String hm = TimeFormatter.formatTimeOfDay(activity, hour, minute);
                String dur = formatDuration(activity, duration);
                String note=cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_note)));
                // Each row loads its customer for the participants cell.
                ContentValues customer=CustomerDao.getCustomer(activity,userId);
                String servInfo;
                servInfo=AppointmentTable.buildServiceSummary(
                        cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_rsv_srvcs))),
                        activity,
                        drh
                );

                // The description shows the note and, only when a progress note exists and is not
                // empty, a dashed line and the progress note after it.
                String participants = "", note_="";
                note_=cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_note)));
                if ( note_ == null ) note_ = "";
                String prgress=cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_rsv_progress_note)));
                if ( prgress != null && !prgress.isEmpty() )
                    note_ +=  "\n-------\n" + prgress;
                // Surname first; the first name is added only when both parts are non-empty, so a
                // customer with no surname gets an empty cell.
                participants = cellText(customer.getAsString(activity.getString(R.string.tc_user_surname)));
                if ( !participants.isEmpty() && !cellText(customer.getAsString(activity.getString(R.string.tc_user_name))).isEmpty() )
                    participants += " "+customer.getAsString(activity.getString(R.string.tc_user_name));


                try {
                    // Cells follow the header order: date, duration, participants, title,
                    // services, description, each behind its preference switch.
                    writer.append("<tr>");
                    writer.append("<td>"+
                            "<b>" + dayOfWeek + "</b>&nbsp;&nbsp;&nbsp;" +
                            date+"&nbsp;&nbsp;&nbsp;"+
                            "<b>"+hm+"</b>"+
                            "</td>");

                    if ( sharedPref.getBoolean ( activity.getString(R.string.appShPref_htmlRsv_dur), true) )
                        writer.append("<td>"+
                                dur+
                                "</td>");
                    if ( sharedPref.getBoolean ( activity.getString(R.string.appShPref_htmlRsv_participants), true) )
                        writer.append("<td>"+
                                participants+
                                "</td>");

                    if ( sharedPref.getBoolean ( activity.getString(R.string.appShPref_htmlRsv_title), true) )
                        writer.append("<td>"+
                                cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_title)))+
                                "</td>");
                    if ( sharedPref.getBoolean ( activity.getString(R.string.appShPref_htmlRsv_srvcs), true) )
                        writer.append("<td>"+
                                servInfo.replace("\n","<br>")+
                                "</td>");

                    if ( sharedPref.getBoolean ( activity.getString(R.string.appShPref_htmlRsv_desc), true) )
                        writer.append("<td>"+
                                note_.replace("\n","<br>")+
                                "</td>");
                    writer.append("</tr>");

                } catch (IOException e) {
                }

            } while (cursor.moveToNext());

            // The table and optional div are closed here, after all rows are written.
            cursor.close();

            try {
                writer.append("</table>");
                if ( y != -1 ) writer.append("</div>");
            } catch (IOException e) {
            }
        } else if (cursor != null) cursor.close();

    }


    /**
     * Shows a dialog with the report title: on success the saved text and the path with "/mnt"
     * removed, otherwise the not-saved text.
     */
    public static void showSaveResultDialog ( Activity activity, boolean saved, String filePath ) {
        // An absent or finishing activity gets no dialog, since one cannot be shown on it.
        if ( activity == null || activity.isFinishing() ) return;
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        if ( saved ) {
            alertDialog.setTitle(activity.getResources().getString(R.string.text_report));
            alertDialog.setMessage(activity.getResources().getString(R.string.text_file_saved)+":\n"+filePath.replace("/mnt",""));
            alertDialog.setButton("OK", new OkClickListener() );
        }
        else {
            alertDialog.setTitle(activity.getResources().getString(R.string.text_report));
            alertDialog.setMessage(activity.getResources().getString(R.string.text_file_not_saved));
            alertDialog.setButton("OK", new DismissClickListener());

        }
        // Any error from show is ignored, so it cannot break the report flow that called it.
        try { alertDialog.show(); } catch (Exception e) {}
    }


    /**
     * Fills colors[1..15] from the group color resources as "#rrggbb"; colors[0] is left as is.
     */
    private static void applyColorScheme(Context context) {

        for ( int i = 1; i < colors.length; i++ ) {
            int color = -1;
            switch ( i ) {
                case 1: color = R.color.cu_group1_hColor; break;
                case 2: color = R.color.cu_group2_hColor; break;
                case 3: color = R.color.cu_group3_hColor; break;
                case 4: color = R.color.cu_group4_hColor; break;
                case 5: color = R.color.cu_group5_hColor; break;
                case 6: color = R.color.cu_group6_hColor; break;
                case 7: color = R.color.cu_group7_hColor; break;
                case 8: color = R.color.cu_group8_hColor; break;
                case 9: color = R.color.cu_group9_hColor; break;
                case 10: color = R.color.cu_group10_hColor; break;
                case 11: color = R.color.cu_group11_hColor; break;
                case 12: color = R.color.cu_group12_hColor; break;
                case 13: color = R.color.cu_group13_hColor; break;
                case 14: color = R.color.cu_group14_hColor; break;
                case 15: color = R.color.cu_group15_hColor; break;
            }

            // Formats the ARGB int as hex: 0xffaaccaa gives "ffaaccaa", the alpha byte is cut to
            // "aaccaa", and then "#aaccaa".
            colors[i] = String.format("%x", ContextCompat.getColor(context, color));
            // drop the alpha byte
            if ( colors[i].length() > 6 ) colors [i] = colors[i].substring(2, colors[i].length());
            colors[i] = "#" + colors[i];
        }
    }


    /**
     * Appends the footer: the app name in quotes followed by the footer suffix text, in a centered
     * label div.
     */
    public static void writeFooter(FileWriter writer, Context context)
    {
        try {
            writer.append("<div class=\"lbl\" style=\" "+
                    "left: 20px; "+
                    "text-align: center; color: #000;\">'" +
                    context.getString(R.string.app_name)+"' "+
                    context.getResources().getString(R.string.text_fotterLogoSuffix)+
                    "</div>");
        } catch (IOException e) {
        }
    }


    /**
     * Reads a raw resource as UTF-8 text line by line, ending every line with '\n', including the
     * last. Returns null if reading fails, and the callers append that result as is.
     */
    private static String readRawResource(Context context, int resource) {
        StringBuilder buf = new StringBuilder();
        String ret = null;
        InputStream json = null;
        BufferedReader in = null;
        try {
            json = context.getResources().openRawResource(resource);
            in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
                buf.append('\n');
            }
            in.close();
            ret = buf.toString();
        } catch (IOException ex) {}

        return ret;
    }

    /**
     * Same layout as writeCustomerReport, but for one group. servantId is matched against the
     * appointment's servant id, and each row looks up its customer for the name cell.
     */
    public static void writeServantReport ( Activity activity, DatabaseHelper drh, long servantId, Calendar calendar1, Calendar calendar2, String path_, String fName ) {

        Resources resources = activity.getResources();

        FileWriter writer = null;
        File f = null;
        try {
            File dir = new File(path_+"/HTML");
            if ( !dir.exists() ) dir.mkdirs();
            f = new File( dir, fName );
            writer = new FileWriter(f);
        } catch (Exception e) {
            writer = null;
        }

        if ( writer == null ) {
            showSaveResultDialog ( activity,false,"");
        } else {
            try {
                writer.append ( readRawResource(activity, R.raw.rpt_hdr1));
            } catch (IOException e) {
            }

            // Group details for the info table, loaded once for the whole report.
            ContentValues servant=CurrentServantStore.getServantValues(activity, servantId);

            try {
                // TABLE SERVANT INFO
                writer.append("<table class=\"bbrdo\">" +
                        "<tr><td id=\"c1\"><i>"+activity.getResources().getString(R.string.text_Group)+":</i></td><td><b>"+
                        servant.get(resources.getString(R.string.tc_servant_surname)) +" " +
                        servant.get(resources.getString(R.string.tc_servant_name)) +
                        "</b></td></tr>" +
                        "<tr><td id=\"c1\"><i>"+activity.getResources().getString(R.string.text_Description)+":</i></td><td>"+cellText(servant.get(resources.getString(R.string.tc_servant_note)))+"</td></tr>" +
                        "<tr><td id=\"c1\"><i>"+activity.getResources().getString(R.string.text_report)+":</i></td><td id=\"nowrp\"><b>" +
                        String.format(Locale.getDefault(), "%te-%tB-%tY", calendar1, calendar1, calendar1 )+
                        "&nbsp; .... &nbsp;" +
                        String.format(Locale.getDefault(), "%te-%tB-%tY", calendar2, calendar2, calendar2 ) +
                        "</b></td></tr>" +
                        "</table><p>");

            } catch (IOException e) {
            }


            // APPOINTMENTS LIST
            String sql_srv = resources.getString(R.string.db_tbl_appointment);
            // As in the customer report, several fetched columns are not printed.
            String[] srv_columns_to_return = {
                    "_id",
                    resources.getString(R.string.tc_appointment_year),
                    resources.getString(R.string.tc_appointment_month),
                    resources.getString(R.string.tc_appointment_day),
                    resources.getString(R.string.tc_appointment_hour),
                    resources.getString(R.string.tc_appointment_minute),
                    resources.getString(R.string.tc_appointment_duration),
                    resources.getString(R.string.tc_appointment_servant_id),
                    resources.getString(R.string.tc_appointment_user_id),
                    resources.getString(R.string.tc_appointment_state),
                    resources.getString(R.string.tc_appointment_title),
                    resources.getString(R.string.tc_appointment_note),
                    resources.getString(R.string.tc_rsv_progress_note),
                    resources.getString(R.string.tc_rsv_srvcs),

            };

            // Same date-range filter as the customer report, keyed on the appointment's servant id
            // instead of the customer id.
            String whereClause = resources.getString(R.string.tc_appointment_servant_id)+" = ?"+
                    "AND " +
                    resources.getString(R.string.tc_appointment_state)+" <> ? " +
                    " AND " +
                    "( strftime('%Y-%m-%d', "+
                    resources.getString(R.string.tc_appointment_year)+"||'-'||substr('0' || ("+resources.getString(R.string.tc_appointment_month)+"+1), -2) ||'-'||substr('0' || ("+resources.getString(R.string.tc_appointment_day)+"), -2),  '-0 day' ) " +
                    "BETWEEN " +
                    "strftime('%Y-%m-%d', "+calendar1.get(Calendar.YEAR)+ "||'-'||substr('0' || ("+calendar1.get(Calendar.MONTH)+"+1), -2) ||'-'||substr('0' || ("+calendar1.get(Calendar.DAY_OF_MONTH)+"), -2),  '-0 day' ) " +
                    "AND strftime('%Y-%m-%d', "+calendar2.get(Calendar.YEAR)+ "||'-'||substr('0' || ("+calendar2.get(Calendar.MONTH)+"+1), -2) ||'-'||substr('0' || ("+calendar2.get(Calendar.DAY_OF_MONTH)+"), -2),  '-0 day' ) " +
                    ")";

            String orderBy =
                    resources.getString(R.string.tc_appointment_year)+","+
                            resources.getString(R.string.tc_appointment_month)+","+
                            resources.getString(R.string.tc_appointment_day)+","+
                            resources.getString(R.string.tc_appointment_hour)+","+
                            resources.getString(R.string.tc_appointment_minute);

            // Binds the group id and the in-cache state that is excluded.
            String[] whereParms = new String[] {
                    ""+servantId,
                    ""+resources.getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)
            };

            Calendar cl = Calendar.getInstance();
            SQLiteDatabase db = drh.getReadableDatabase();
            Cursor cursor = db.query(
                    sql_srv,  // The table to query
                    srv_columns_to_return,           // The array of columns to return (pass null to get all)
                    whereClause,                                // The columns for the WHERE clause
                    whereParms,                                // The values for the WHERE clause
                    null,                               // don't group the rows
                    null,                                // don't filter by row groups
                    orderBy, // The sort order
                    null
            );

            try {

                writer.append("<table class=\"bbrdo\">" +
                        "<tr><th>"+activity.getResources().getString(R.string.text_appoitment_date)+"</th><th>"+
                        activity.getResources().getString(R.string.text_CustomerC)+"</th><th>"+
                        activity.getResources().getString(R.string.text_Title)+"</th><th>"+
                        activity.getResources().getString(R.string.text_ServicesC)+"</th><th>"+
                        activity.getResources().getString(R.string.text_Description)+"</th></tr>");
            } catch (IOException e) {
            }

            // Both branches close the cursor.
            if (cursor != null && cursor.moveToFirst()) {

                int year=0, month=0, day=0, hour=0, minute=0, duration=0;
                long userId=0;

                do {
                    year = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_year)));
                    month = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_month)));
                    day = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_day)));
                    hour = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_hour)));
                    minute = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_minute)));
                    duration = cursor.getInt(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_duration)));
                    userId = cursor.getLong(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_user_id)));

                    // Only the date is set on cl; its time fields are not printed.
                    cl.set(year, month, day);

                    String date = String.format(Locale.getDefault(), "%te-%tB-%tY", cl, cl, cl);

                    String hm = TimeFormatter.formatTimeOfDay(activity, hour, minute)+"<br>    "+
                            "<b>"+formatDuration(activity, duration)+"</b>";

                    cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_note)));

                    // Loads the customer per row for the name column, which the customer report
                    // does not have.
                    ContentValues customer=CustomerDao.getCustomer(activity,userId);

                    String servInfo;
                    servInfo=AppointmentTable.buildServiceSummary(
                            cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_rsv_srvcs))),
                            activity,
                            drh
                    );

                    try {
                        // Same row layout as the customer report, with a customer name cell after
                        // the date.
                        writer.append("<tr><td id=\"cdt1\">"+date+" "+hm+"</td>"+
                                "<td>"+customer.get(resources.getString(R.string.tc_user_surname)) +" " +
                                customer.get(resources.getString(R.string.tc_user_name)) +"</td>" +
                                "<td>"+cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_title)))+"</td>"+
                                "<td>"+servInfo.replace("\n","<br>")+"</td>"+
                                "<td>"+cellText(cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_appointment_note))))+"<br>"+
                                "-----<br>" +
                                cellText(cursor.getString(cursor.getColumnIndex(resources.getString(R.string.tc_rsv_progress_note))))+
                                "</td>"+ // note
                                "</tr>");
                    } catch (IOException e) {
                    }

                } while (cursor.moveToNext());

                cursor.close();

            } else if (cursor != null) cursor.close();


            try {
                writer.append("</table>");
                writeFooter(writer, activity);
                writer.append("</body>"); // HTML
                writer.flush();
                writer.close();
            } catch (IOException e) {
            }
            // Shows the file's absolute path; the dialog removes "/mnt" from it.
            showSaveResultDialog(activity, true, f.getAbsolutePath());
        }
    }

}
