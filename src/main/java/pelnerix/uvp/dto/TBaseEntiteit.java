/*
 * Base for table rows kept as a map of named control fields, each with a name, a value, an SQL
 * form of that value and a column index in an SWT table. The SQL methods build statement text for
 * the table in fTableName, with the field under deelnemer_id as the row key, while setValues and
 * setdisplayfieldvalues copy values between the fields and a TableItem by column index. Each loop
 * walks the live map through getIterator.
 */
package pelnerix.uvp.dto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.TableItem;

import pelnerix.uvp.data.ControlField;
import pelnerix.uvp.gui.interfaces.IControlField;
import pelnerix.uvp.gui.interfaces.ISubject;

/**
 @startuml
 interface ISubject 
 ISubject <|-- TBaseEntiteit
 class TBaseEntiteit 
 @enduml
 */

public class TBaseEntiteit implements ISubject {
    protected int fMaxFields;
    protected String fTableName = "MO_BASIS";
    protected Map<String,IControlField> _fields = new HashMap<> ();
    protected List<ControlField> _fieldlist;

    public TBaseEntiteit()	{
    	fMaxFields = 1;
    }

    public String getTableName()                                 { return fTableName; }


    public void setTableName( String tablename ) {
        this.fTableName = tablename;
    }

    public int getMaxFields() { return fMaxFields; }


    ///////////////////////////////////////////////////////////////////////////
    // SQL patterns
    ///////////////////////////////////////////////////////////////////////////
    public String getSqlDrop()
    {
        return ( " DROP TABLE " + getTableName() );
    }

    public String getSqlInsert(boolean withPrimaryKey)
    {
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        //
        Iterator iterator = getIterator();
        // Counts fields already written, so a comma goes before every field but the first, even
        // when the key field is skipped.
        int index = 0;
        while (iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            IControlField field = (IControlField) entry.getValue();
            // without the key (the field of getSqlWhere) the database assigns it
            if ( !withPrimaryKey && field == getFields().get("deelnemer_id") ) {
                continue;
            }
            if ( index == 0 ) {
                sb1.append(field.getname() );
                sb2.append( field.getSqlValue() );
            } else {
                sb1.append( ("," + field.getname() ) );
                sb2.append( ("," + field.getSqlValue() ) );
            }
            index++;
        }

        return ( " INSERT INTO " + getTableName() + "(" + sb1.toString() + ")" + " values (" + sb2.toString() + ")" );
    }


    public String getSqlUpdate()
    {
        return ("");
    }


    public String getSqlDelete()
    {
        return ( " DELETE FROM " + getTableName() + " WHERE " + getSqlWhere() );
    }


    protected String getSqlWhere()
    {
        // Needs a field under deelnemer_id; without one f is null and the next line throws
        // NullPointerException. The raw value is used rather than getSqlValue, so a field named
        // deelnemer_id with value 7 gives deelnemer_id = 7.
        IControlField f = getFields().get("deelnemer_id");
        return ( f.getname() + " = " + f.getvalue() );
    }
 
    public String getSqlCreate()	{
        return ( "" );
    }

    protected String getSqlSelect()
    {
        return (" SELECT * FROM " + fTableName );
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // UTIL
    ///////////////////////////////////////////////////////////////////////////
    protected Double stringToDouble(String value) throws Exception{
        // Format to internal storagetype
        return Double.parseDouble(value);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Getters and Setters
    ///////////////////////////////////////////////////////////////////////////
    public Map<String,IControlField> getFields() {
        // Returns the map itself, so changes made by callers act on this entity's fields.
        return _fields;
    }


    public void setFields(Map<String,IControlField> fields) {
        this._fields = fields;
    }

    public void setValues(TableItem p_item) {
    	Iterator iterator = getIterator();
        while ( iterator.hasNext() ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            IControlField field = (IControlField) entry.getValue();
            // A display index of -1 marks a field with no table column; such fields are cleared to
            // an empty string instead of being read from the row.
            if ( field.getdisplayindex() == -1) {
            	field.setvalue("");
            } else {
           		field.setvalue(p_item.getText( field.getdisplayindex() ));
            }
        }
    }

    
    public void setdisplayfieldvalues(TableItem item) {
        // Update onderstaande row

        // Waarden
        Iterator iterator = getIterator();
        while ( iterator.hasNext() )
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            IControlField field = (IControlField) entry.getValue();
            if ( field.getdisplayindex() == -1 ) {
            	// Update niet
            } else {
                item.setText( field.getdisplayindex(), 	field.getvalue() );            	
            }
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // CONTROL-FIELD functions
    ///////////////////////////////////////////////////////////////////////////
    public Iterator getIterator()
    {
        // The entry set is a view of the current map, so a map swapped in through setFields is
        // seen only by iterators made afterwards.
        Set entries = getFields().entrySet();
        return ( entries.iterator() );
    }
    
}
