/*
 * Table model holding map ids and file names in two parallel lists, where row i of each belongs
 * together. Each change fires the matching table event so an attached JTable redraws.
 */
package de.solderio.cc.gui;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class GMFiletable extends AbstractTableModel {
    private String[] columnNames = {"Map-ID", "Datei"};
    private Integer anInt = new Integer(0);
    private ArrayList ids = new ArrayList();
    private ArrayList files = new ArrayList();

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return ids.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        return (col==0)?ids.get(row):files.get(row);
    }

    public Class getColumnClass(int c) {
		if(c==0) return anInt.getClass();
        return columnNames[0].getClass();
    }

    public boolean isCellEditable(int row, int col) {
        return true;
    }

    public void setValueAt(Object value, int row, int col) {
		if(col==0) ids.set(row, value);
		else files.set(row, value);
        fireTableCellUpdated(row, col);
    }
    
	public void addFile(Integer _id, String _file) {
		ids.add(_id);
		files.add(_file);
		int last = ids.size()-1;
		fireTableRowsInserted(last,last);
	}

	public String getID(int _row) {
		return ((Integer)ids.get(_row)).toString();
	}

	public String getFile(int _row) {
		return (String)files.get(_row);
	}

	/**
	 * The new id is one above the current maximum: with ids 3 and 7 it is 8, and with no rows
	 * getMaxId's -1 gives 0.
	 */
	public void addFile(String _file) {
		addFile(new Integer(getMaxId().intValue()+1), _file);
	}

	/**
	 * Deletes the table's selected rows one at a time; the loop ends because JTable drops a
	 * deleted row from its selection when it is notified.
	 */
	public void removeMarkedRows(JTable _table) {
		int sel;
		while( _table.getSelectedRowCount() > 0 ) {
			sel = _table.getSelectedRow();
			ids.remove(sel);
			files.remove(sel);
			fireTableRowsDeleted(sel, sel);
		}
	}

	/**
	 * Keeps the first id and renumbers the rest with a step taken from the first two ids when they
	 * rise, else 1: [5, 8, 3] becomes [5, 8, 11], and [8, 5] becomes [8, 9].
	 */
	public void renumber(JTable _table) {
		int len = ids.size();
		if(len==0) return;
		int step = 1;
		Integer first = (Integer)ids.get(0);
		Integer second = null;
		if(len>1) second = (Integer)ids.get(1);
		if( second != null && first != null && (first.compareTo(second)<0) ) { step= second.intValue() - first.intValue(); }
		int val = -1;
		if(first != null) val = first.intValue();
		for(int i=1; i<ids.size(); i++) {
			val = val + step;
			ids.set(i, new Integer(val));
		}
		fireTableDataChanged();
	}

	/**
	 * Returns -1 for an empty list, which addFile turns into 0.
	 */
	public Integer getMaxId() {
		Integer maxId = new Integer(-1);
		if(ids.size()==0) return maxId;
		Object[] idArr = ids.toArray();
		for(int i=0; i<idArr.length; i++) {
			if(maxId.compareTo((Integer)idArr[i]) < 0) maxId = (Integer)idArr[i];
		}
		return maxId;
	}
}
