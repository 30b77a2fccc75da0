/*
 * Backs the device explorer table with one row per entry in the emulator's directory listing.
 * syncWithDevice rebuilds the rows by parsing each listing string into a DeviceFileInfo and then
 * notifies the table. getValueAt reads a row's name, type, size and memory type for columns 0 to
 * 3. The column headers are resource lookups keyed by DeviceFileInfo's field names and are built
 * once, when the model is created.
 */
package com.ti.eps.emu84.deviceExplorer;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu84.app.ResourceManagement;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/*
 * Table model for the device explorer table.
 */
  class DeviceTableModel extends AbstractTableModel {

  /**
   * Runs as a field initializer, before the constructor body, so headers are localized before
   * m_emu is set; the column count is the number of field names DeviceFileInfo reports.
   */
  private String[] columnNames = localizeLookupArray("DeviceExplorer.Column", DeviceFileInfo.getFieldNames());
  private Vector data = new Vector();
  private TIEmulator m_emu = null;

  public DeviceTableModel(TIEmulator emu) {
    m_emu = emu;
  } // Constructor.

  public int getColumnCount() {
    return columnNames.length;
  } // getColumnCount.

  public int getRowCount() {
    return data.size();
  } // getRowCount.

  public String getColumnName(int col) {
    return columnNames[col];
  } // getColumnName.

  public Object getValueAt(int row, int col) {
    DeviceFileInfo dfi = (DeviceFileInfo)data.get(row);

    Object value = null;

    switch(col) {
      case 0: {value = dfi.getName(); break;}
      case 1: {value = dfi.getType(); break;}
      // Size is boxed as an Integer to agree with getColumnClass, so the table treats this column
      // as numeric; a column beyond 3 yields null.
      case 2: {value = new Integer(dfi.getSize()); break;}
      case 3: {value = dfi.getMemType(); break;}
    }

    return value;
  } // getValueAt.

  public Class getColumnClass(int c)
  {
    Class klass = String.class;
    
    if(c==2)
    {
      klass = Integer.class;
    }

    return klass;
  } // getColumnClass.

  /*
   * Synchronizes the table model with the directory listing of the device.
   */
  public void syncWithDevice() {
    // Without an emulator the old rows are kept and no change event is fired.
    if(m_emu == null) return;

    data.clear();

    String[] rawDirInfo = m_emu.getDirectory();
    for(int i = 0; i < rawDirInfo.length; ++i) {
      String curStr = rawDirInfo[i];

      data.add(DeviceFileInfo.fromLMString(curStr));
    }

    fireTableDataChanged();

  } // syncWithDevice.

   protected String[] localizeLookupArray(String resourceNamePrefix, String[] origArray)
  {

    String[]  localizedArray = new String[origArray.length];
    for(int i=0; i< origArray.length; i++)
    {
      // Keys have the form prefix.field, e.g. "DeviceExplorer.Column" plus "." plus a field name.
      localizedArray[i] = ResourceManagement.getResources().getString(resourceNamePrefix+"."+origArray[i]);
    }

    return localizedArray;
    }

} // DeviceTableModel.
