/*
 * A read-only Swing table model over a snapshot of request rows. setTableData builds one String
 * row per request from parallel arrays, and clear empties the table. Both replace the whole array
 * and fire a data-changed event so an attached JTable redraws.
 */
package brivavo;

import javax.swing.table.AbstractTableModel;

/**
 * The request table of the Fast Track Interface: one row a request, the request number as a
 * String in column 0.
 */
public class BrivavoTableModel extends AbstractTableModel {

	// The column names, in column order.
	public final String rqnStr = "RQN";
	public final String instrumentStr = "Inst";
	public final String pppStr = "PPP";
	public final String ssStr = "SS";
	public final String ooStr = "OO";
	public final String diStr = "DI";
	public final String ftStr = "FT";
	public final String activeStr = "Active";

	private final String[] columnNames = { rqnStr, instrumentStr, pppStr, ssStr, ooStr, diStr, ftStr, activeStr };
	/**
	 * The table starts with no rows, so it can be shown before any data arrives.
	 */
	private String[][] rows = new String[0][];

	public void clear() {
		rows = new String[0][];
		fireTableDataChanged();
	}

	public void setTableData(int[] rqns, String[] inst, String[] prog, String[] obset, String[] obNumber, String[] data,
			String[] filetype, String[] active) {
		// Row count follows rqns.length and every other array is indexed the same way, so each
		// needs at least that many entries. For example, rqns {10, 11} gives two rows whose column
		// 0 holds "10" and "11".
		rows = new String[rqns.length][];
		for (int i = 0; i < rqns.length; i++)
			rows[i] = new String[] { Integer.toString(rqns[i]), inst[i], prog[i], obset[i], obNumber[i], data[i], filetype[i], active[i] };
		fireTableDataChanged();
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Object getValueAt(int row, int column) {
		return rows[row][column];
	}
}
