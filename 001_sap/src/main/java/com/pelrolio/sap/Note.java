package com.pelrolio.sap;

import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.jco.JCO;

/**
 * Note Class
 * Base class for the long text notes associated with multiple objects in SAP.<p>
 *
 * SAP notes has the following attributes:
 * MODE, REF_HANDLE, REF_GUID, REF_KIND, TDID, TDSPRAS, TDSTYLE, TDFORM, TDFORMAT, TDLINE, Edited
 * @see OrderNote
 */
public abstract class Note extends SAPObject
{

	public String NoteID;
	protected String ParentObjectID;

	public String NoteType;	// TDID in BAPI parms

	public String NoteTypeText;

	// note text
	public String Note;  // [TDLINE]

	// filters based upon note type
	public String Filter;
	public String ObjectType;

	public String Edited;

	// these attributes are used only for sending to backend
	protected String Mode;
	protected String Format;
	protected String Form;
	protected String Style;
	protected String RefKind;
	protected String Handle;
	protected String Language;

	/**
	 * Class constructor
	 */
	public Note()
	{
		super();
	}

	/**
	 * Class constructor for the Note class
	 * @param user - current User object
	 */
	public Note(User user)
	{
		super(user);
	}

	/**
	 * Class constructor for the Note class
	 * @param tbl Note property for SAP
	 */
	public Note(JCO.Table tbl) throws Exception
	{
		// get notes from the table,
		setProperties(tbl);
	}

	/**
	 * Class constructor for the Note class
	 * @param user - current User object
	 * @param tbl Note property for SAP
	 */
	public Note(User user, JCO.Table tbl) throws Exception
	{
		super(user);
		// get notes from the table,
		setProperties(tbl);
	}

	public String getID()
	{
		return getNoteID();
	}

	/**
	 * Set the notes property for SAP
	 * @param tbl Note property for SAP
	 */
	public void setNotes(JCO.Table tbl) throws Exception
	{
		// getLongText matches rows on both the note ID and the parent object ID, so both must be
		// set before this call.
		setNote(getLongText(getNoteID(), tbl));
	}

	/**
	 * Set the collection of notes property for SAP.
	 * Overloaded method.
	 * @param tbl Table for SAP Properties
	 */
	public void setProperties(JCO.Table tbl) throws Exception
	{
			// Both the note ID and the type come from TDID. All rows of one text type therefore
			// share one note ID, and getLongText gathers every line of that type.
			setNoteID(tbl.getString("TDID"));
			setType(tbl.getString("TDID"));
			setObjectType(tbl.getString("TDOBJECT"));
			// The subclass reads the parent ID from the table's current row, so the caller must
			// position the row first.
			setParentObjectID(tbl);
	}

	// object dependent
	protected abstract void setParentObjectID(JCO.Table tbl);

	/**
	 * getParentObjectID
	 * @return String
	 */
	public String getParentObjectID()
	{
		return ParentObjectID;
	}

	/**
	 * setParentObjectID
	 * @param objID
	 */
	public void setParentObjectID(String objID)
	{
		ParentObjectID = objID;
	}

	/**
	 * Returns the NoteID (ie. TDID)
	 * @return - a String
	 */
	public String getNoteID()
	{
		return NoteID;
	}

	public void setNoteID(String noteID)
	{
		NoteID = noteID;
	}

	/**
	 * Get the type (used for SAP BAPI NoteType)
	 * @return Current NoteType value
	 */
	public String getType()
	{
		return NoteType;
	}

	/**
	 * Set the type (used for SAP BAPI NoteType)
	 */
	public void setType(String type)
	{
		NoteType = type;
	}

	/**
	 * Get the long text note
	 * @return the note text
	 */
	public String getNote()
	{
		return Note;
	}

	/**
	 * Set the note string instance variable
	 */
	public void setNote(String text)
	{
		Note = text;
	}

	public String getMode()
	{
		return Mode;
	}

	public void setMode(String mode)
	{
		this.Mode = mode;
	}

	/**
	 * @return the Format
	 */
	public String getFormat()
	{
		return Format;
	}

	/**
	 * @param format the Format to set
	 */
	public void setFormat(String format)
	{
		this.Format = format;
	}

	/**
	 * @return the Form
	 */
	public String getForm()
	{
		return Form;
	}

	/**
	 * @param form the Form to set
	 */
	public void setForm(String form)
	{
		this.Form = form;
	}

	/**
	 * @return the Style
	 */
	public String getStyle()
	{
		return Style;
	}

	/**
	 * @param style the Style to set
	 */
	public void setStyle(String style)
	{
		this.Style = style;
	}

	/**
	 * @return the RefKind
	 */
	public String getRefKind()
	{
		return RefKind;
	}

	/**
	 * @param refKind the RefKind to set
	 */
	public void setRefKind(String refKind)
	{
		this.RefKind = refKind;
	}

	/**
	 * @return the Handle
	 */
	public String getHandle()
	{
		return Handle;
	}

	/**
	 * @param handle the Handle to set
	 */
	public void setHandle(String handle)
	{
		this.Handle = handle;
	}

	/**
	 * @return the Language
	 */
	public String getLanguage()
	{
		return this.Language;
	}

	/**
	 * @param language the Language to set
	 */
	public void setLanguage(String language)
	{
		this.Language = language;
	}

	/**
	 * Concatenate a long text note field
	 * @param noteID the note ID to collect lines for
	 * @param notesTable A collection of long text notes
	 * @return String
	 * @throws Exception
	 */
	public String getLongText(String noteID, JCO.Table notesTable) throws Exception
	{
		// check for empty parm
		String text = "";

		// check for null
		if (notesTable == null)
			return text;

		// Rows are scanned in table order. Each row whose TDID and object ID match this note adds
		// its TDLINE, so the text follows row order.
		for (int i = 0; i < notesTable.getNumRows(); i++)
		{
			// The getString calls and getRowObjectID read whichever row the cursor is on.
			notesTable.setRow(i);
			String thisNoteID = notesTable.getString("TDID");

			// get the object ID associated with the line of text
			String rowObjectID = getRowObjectID(notesTable);

			// check against current note ID and object ID
			if (thisNoteID.equalsIgnoreCase(noteID)
					&& rowObjectID.equalsIgnoreCase(getParentObjectID()))
			{
				// check for a formatted sentence
				String formatFlag = notesTable.getString("TDFORMAT");
				// A missing format flag is treated as no flag, which joins the line onto the
				// previous text.
				if (formatFlag == null)
					formatFlag = "";
				// A "*" flag starts a new line, so a newline goes before its text; any other flag
				// appends directly. For example, rows ("*","Hello"), ("="," world"), ("*","Bye")
				// give "Hello world\nBye". The i > 0 test only spares table row 0, not the first
				// matching row.
				if (formatFlag.trim().equals("*") && (i > 0))
					text = text.concat("\n").concat(notesTable.getString("TDLINE"));
				else
					text = text.concat(notesTable.getString("TDLINE"));
			}
		}

		return text;
	}

	// entity dependent
	protected abstract String getRowObjectID(JCO.Table notesTable);

	/**
	 * Set BAPI transaction properties
	 * @param user User object
	 * @param i Integer
	 */
	public void setProperties(User user, int i) throws Exception
	{
		// For i = 2 the keys read are "transaction.notes.2.NoteType", "transaction.notes.2.Note"
		// and so on.
		String prefix = "transaction.notes." + i + ".";
		// The defaults go in first. They set Handle to empty, so the setLongText methods reference
		// the parent GUID rather than a handle.
		setCommonProperties();
		setParentObjectID(user.getString("transaction.ServiceOrderGUID"));
		setType(user.getString(prefix + "NoteType"));
		setNote(user.getString(prefix + "Note"));
		setEdited(user.getString(prefix + "Edited"));

		// Client-side IDs recognised by isLocalObject are replaced by an empty note ID rather than
		// passed on.
		String noteID = user.getString(prefix + "NoteID");
		// null out local objects
		if (isLocalObject(noteID))
		{
			noteID = "";
		}
		setNoteID(noteID);
	}

	/**
	 * Set BAPI transaction properties
	 * @param user User object
	 */
	public void setProperties(User user) throws Exception
	{
		setCommonProperties();
		setParentObjectID(user.getString("transaction.ServiceOrderGUID"));
		setType(user.getString("transaction.NoteType"));
		setNote(user.getString("transaction.Note"));
	}

	/**
	 * Set BAPI transaction properties with variable
	 */
	public void setProperties(User user, String transactionParentObjectID) throws Exception
	{
		setCommonProperties();
		setParentObjectID(user.getString(transactionParentObjectID));
		setType(user.getString("transaction.NoteType"));
		setNote(user.getString("transaction.Note"));
	}

	/**
	 * setCommonProperties
	 * @throws Exception
	 */
	public void setCommonProperties() throws Exception
	{
		// Set the following as system defaults:
		setHandle("");
		setRefKind("A");
		setMode("A");
		setForm("SYSTEM");
		setStyle("SYSTEM");
		setLanguage(Server.getSAPServer().getPropertyValue("LANGUAGE", "LANG"));
	}

	/**
	 * Set the essential note properties
	 * Overriden from SAPObject
	 * @param user User object
	 */
	public void setProperties(User user, BAPI bapi) throws Exception
	{
		setCommonProperties();
		setProperties(user);
	}

	/**
	 * Append the note text, split into lines, to the notes table
	 * @param notesTable - the BAPI notes table
	 */
	public void setLongText(JCO.Table notesTable, BAPI bapi) throws Exception
	{
		_log.entry();
		String longText = getNote();

		if (longText != null && longText.length() > 0)
		{
			// Each element holds the line text at [0] and its format flag at [1], split with a
			// width of 72.
			String[][] notesArray = ConversionUtility.longTextToArray(longText, 72);
			int sz = notesArray.length;
			// New rows go after any existing ones so several notes can share one table. With 3
			// existing rows and 2 lines, rows 3 and 4 are written.
			int oldLength = notesTable.getNumRows();
			notesTable.appendRows(sz);

			for (int i = 0; i < sz; i++)
			{
				notesTable.setRow(i + oldLength);

				// Handle must not be null here. An empty handle references the parent by REF_GUID;
				// otherwise REF_HANDLE is used.
				if (getHandle().equalsIgnoreCase(""))
					bapi.setValue(notesTable, "REF_GUID", getParentObjectID());
				else
					bapi.setValue(notesTable, "REF_HANDLE", getHandle());

				bapi.setValue(notesTable, "REF_KIND", getRefKind());
				bapi.setValue(notesTable, "TDID", getType());
				bapi.setValue(notesTable, "TDSPRAS", getLanguage());
				bapi.setValue(notesTable, "TDSTYLE", getStyle());
				bapi.setValue(notesTable, "TDFORM", getForm());
				bapi.setValue(notesTable, "TDFORMAT", notesArray[i][1]);
				bapi.setValue(notesTable, "TDLINE", notesArray[i][0]);
				bapi.setValue(notesTable, "MODE", getMode());
			}
		}
		_log.exit();
	}

	/**
	 * Append the note text, split into lines, to the proxy notes table
	 * @param notesTable - the proxy notes table
	 */
	public void setProxyLongText(JCO.Table notesTable, BAPI bapi) throws Exception
	{
		_log.entry();
		String longText = getNote();

		if (longText != null && longText.length() > 0)
		{
			String[][] notesArray = ConversionUtility.longTextToArray(longText, 72);
			int sz = notesArray.length;
			int oldLength = notesTable.getNumRows();
			notesTable.appendRows(sz);

			for (int i = 0; i < sz; i++)
			{
				notesTable.setRow(i + oldLength);

				// DOC_NUMBER is written only when a parent ID is present; otherwise the field is
				// left as appended.
				if ((getParentObjectID() != null) && !getParentObjectID().equalsIgnoreCase(""))
					bapi.setValue(notesTable, "DOC_NUMBER", getParentObjectID());

				bapi.setValue(notesTable, "TEXT_ID", getType());
				bapi.setValue(notesTable, "LANGU", getLanguage());
				bapi.setValue(notesTable, "FORMAT_COL", notesArray[i][1]);
				bapi.setValue(notesTable, "TEXT_LINE", notesArray[i][0]);
			}
		}
		_log.exit();
	}

	/**
	 * Append the note text to the notes table and mark the fields in the X table
	 */
	public void setLongText(JCO.Table notesTable, JCO.Table notesTableX, BAPI bapi)
			throws Exception
	{

		_log.entry();

		// Without an X table nothing is written, not even to the notes table.
		if (notesTableX == null)
		{
			_log.debug("Missing X table");
			_log.exit();
			return;
		}

		String longText = getNote();

		if (longText != null && longText.length() > 0)
		{
			String[][] notesArray = ConversionUtility.longTextToArray(longText, 72);

			int sz = notesArray.length;

			int oldLength = notesTable.getNumRows();

			notesTable.appendRows(sz);

			// Both tables are addressed with the notes table's old row count, so they must hold
			// the same number of rows on entry.
			notesTableX.appendRows(sz);

			for (int i = 0; i < sz; i++)
			{
				notesTable.setRow(i + oldLength);
				notesTableX.setRow(i + oldLength);

				if (getHandle().equalsIgnoreCase(""))
					bapi.setEditValue(notesTable, notesTableX, "REF_GUID", getParentObjectID());
				else
					bapi.setEditValue(notesTable, notesTableX, "REF_HANDLE", getHandle());

				bapi.setEditValue(notesTable, notesTableX, "REF_KIND", getRefKind());
				bapi.setEditValue(notesTable, notesTableX, "TDID", getType());
				bapi.setEditValue(notesTable, notesTableX, "TDSPRAS", getLanguage());
				bapi.setEditValue(notesTable, notesTableX, "TDSTYLE", getStyle());
				bapi.setEditValue(notesTable, notesTableX, "TDFORM", getForm());
				bapi.setEditValue(notesTable, notesTableX, "TDFORMAT", notesArray[i][1]);
				bapi.setEditValue(notesTable, notesTableX, "TDLINE", notesArray[i][0]);
				bapi.setEditValue(notesTable, notesTableX, "MODE", getMode());
			}
		}

		_log.exit();
	}

	/**
	 * Append the note text to the notes table and record the edited fields in the input field table
	 */
	public void setLongText(JCO.Table notesTable, JCO.Table inputFieldTable, String sapObjectName,
			BAPI bapi) throws Exception
	{

		_log.entry();
		String longText = getNote();

		// only when there is text
		if (longText != null && longText.length() > 0)
		{
			String[][] notesArray = ConversionUtility.longTextToArray(longText, 72);
			int sz = notesArray.length;

			int oldLength = notesTable.getNumRows();

			notesTable.appendRows(sz);

			// These values apply when a handle is set. An empty handle switches them to "0" and
			// true for every row.
			String refHandle = "1";
			boolean changeable = false;

			for (int i = 0; i < sz; i++)
			{
				notesTable.setRow(i + oldLength);

				// if no handle, use parent object ID
				if (getHandle().equalsIgnoreCase(""))
				{
					refHandle = "0";
					changeable = true;
					bapi.setValue(notesTable, "REF_GUID", getParentObjectID());
				}
				else
					// set ref handle
					bapi.setValue(notesTable, "REF_HANDLE", getHandle());

				bapi.setValue(notesTable, "REF_KIND", getRefKind());
				bapi.setValue(notesTable, "TDSTYLE", getStyle());
				bapi.setValue(notesTable, "TDFORM", getForm());
				bapi.setValue(notesTable, "MODE", getMode());

				bapi.setEditValue(notesTable, inputFieldTable, "TDID", sapObjectName, getType(),
						refHandle, getParentObjectID(), changeable);

				// Language must be non-null here and is sent upper-cased only in this variant.
				bapi.setEditValue(notesTable, inputFieldTable, "TDSPRAS", sapObjectName,
						getLanguage().toUpperCase(), refHandle, getParentObjectID(), changeable);

				bapi.setEditValue(notesTable, inputFieldTable, "TDFORMAT", sapObjectName,
						notesArray[i][1], refHandle, getParentObjectID(), changeable);

				bapi.setEditValue(notesTable, inputFieldTable, "TDLINE", sapObjectName,
						notesArray[i][0], refHandle, getParentObjectID(), changeable);
			}
		}
		_log.exit();
	}

	/**
	 * Check if the SAP object contains valid data
	 * @return boolean
	 */
	public boolean isValid()
	{
		// A note with no text is invalid, whatever its type or IDs.
		if (getNote() == null)
			return false;
		else if (getNote().equals(""))
			return false;
		else
			return true;
	}

	/**
	 * Get the filter
	 */
	public String getFilter()
	{
		return Filter;
	}

	public void setFilter(String filter)
	{
		Filter = filter;
	}

	/**
	 * Get the long text Object type
	 * @return the Note Object type
	 */
	public String getObjectType()
	{
		return ObjectType;
	}

	/**
	 * Sets the object type, which also becomes the filter.
	 * @param objectType The object type to set.
	 */
	public void setObjectType(String objectType)
	{
		this.ObjectType = objectType;
		// After this call Filter always equals ObjectType.
		setFilter(objectType);
	}

	/**
	 * @return the edited
	 */
	public String getEdited()
	{
		return Edited;
	}

	/**
	 * @param edited the edited to set
	 */
	public void setEdited(String edited)
	{
		this.Edited = edited;
	}

	/**
	 * Notes with equal note IDs hash alike; a null NoteID throws NullPointerException here.
	 */
	public int hashCode()
	{
		// based on the note ID
		return getNoteID().hashCode();
	}

	/**
	 * @return the noteTypeText
	 */
	public String getNoteTypeText()
	{
		return NoteTypeText;
	}

	/**
	 * @param noteTypeText the noteTypeText to set
	 */
	public void setNoteTypeText(String noteTypeText)
	{
		this.NoteTypeText = noteTypeText;
	}

}
