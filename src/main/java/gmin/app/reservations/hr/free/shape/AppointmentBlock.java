/*
 * Holds where one block sits in the report grid. Every field is final and is set once by the
 * constructor, so a block keeps its place after it is made, and the getters only read it back.
 */
package gmin.app.reservations.hr.free.shape;

/**
 * One appointment placed in the day grid of a report: its label, slot column, first slot row,
 * the servant's colour index and the number of rows it spans. The grid does not need the day's
 * time, so it is not kept.
 */
public class AppointmentBlock {

    private final String label;
    private final int column;
    private final int row;
    private final int colorIndex;
    /**
     * The number of consecutive slot rows the block covers, counted from row downward.
     */
    private final int span;

    public AppointmentBlock(long time, String label, int column, int row, int colorIndex, int span) {
        this.label = label;
        this.column = column;
        this.row = row;
        this.colorIndex = colorIndex;
        this.span = span;
    }

    public String getLabel() {
        return label;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int getSpan() {
        return span;
    }
}
