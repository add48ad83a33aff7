package com.pelrolio.sap;

import com.pelrolio.sap.logging.LogManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * This class extends the Hashtable class enabling it to be persistent. That is, it can
 * be written out to a file and read back in later using java serialization.
 * The file name is the table name with a ".dat" extension.
 */
public class PersistentHashtable extends Hashtable<Object, Object> implements Serializable
{

	/**
	 * A .dat file written under a different value fails to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The name of the PersistentHashtable
	 */
	protected String _name = "";

	/**
	 * The file name that the PersistentHashtable gets written to
	 */
	protected String _fileName = "";

	/**
	 * Logger for this class
	 */
	protected static final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(PersistentHashtable.class.getName());

	/**
	 * Returns the serial version UID of this class.
	 * 
	 * @return long - the serial version UID
	 */
	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}

	/**
	 * Get the PersistentHashtable's file name.
	 * 
	 * @return String - the file name of the PersistentHashtable
	 */
	public String getFileName()
	{
		return _fileName;
	}

	/**
	 * You can set the name of the file of the serialized Hashtable.
	 * 
	 * @param name - the file name
	 */
	public void setFileName(String name)
	{
		this._fileName = name;
	}

	/**
	 * Get the name of the PersistentHashtable.
	 * 
	 * @return String - the name of the Hashtable
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 * You can set the name of the PersistentHashtable.
	 * 
	 * @param name - the name of the Hashtable
	 */
	public void setName(String name)
	{
		this._name = name;
	}

	/**
	 * The constructor for the PersistentHashtable class. The file name is derived from the given name.
	 * The name must not be empty.
	 */
	PersistentHashtable(String name) throws Exception
	{
		// A null name throws NullPointerException. For example, "orders" maps to "orders.dat",
		// resolved against the working directory.
		if (!name.equals(""))
		{
			this._name = name;
			this._fileName = name + ".dat";
		}
		else
		{
			throw new Exception(Ex12nManager.getMessage("SERIALIZED_NAME"));
		}

	}

	/**
	 * Reads the PersistentHashtable with the name given as the first argument.
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{
			// With no arguments the index error is caught and printed.
			if (!args[0].equals(""))
			{
				dump(args[0]);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Here we see how the PersistentHashtable can be used, though this isn't a useful technique in a production way.
	 */
	public static void test()
	{
		_log.entry();
		try
		{
			// create a new PersistentHashtable
			_log.info("create a PersistentHashtable...");
			PersistentHashtable ht = new PersistentHashtable("dsaTest");

			// add a few records
			_log.info("add a few records...");
			ht.put("rec1", "val1");
			ht.put("rec2", "val2");

			// write out the Hashtable
			_log.info("write out the PersistentHashtable...");
			ht.write();

			// read in the Hashtable
			_log.info("read in the PersistentHashtable...");
			PersistentHashtable ht2 = ht.read();

			// write the values to the log
			_log.info("rec1=" + ht2.get("rec1"));
			_log.info("rec2=" + ht2.get("rec2"));
		}
		catch (Exception ex)
		{
			_log.error(ex.getMessage(), ex);

		}
		_log.exit();
	}

	/**
	 * The PersistentHashtable will be read in from its file. When debug logging is enabled, its
	 * contents are written to the log. If the file is missing or cannot be read, an empty
	 * PersistentHashtable (or null) is returned.
	 * 
	 * @return PersistentHashtable - the PersistentHashtable that was read
	 */
	public PersistentHashtable read()
	{
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		PersistentHashtable ht = null;
		try
		{
			// A missing or unreadable file leaves this empty table as the result.
			ht = new PersistentHashtable(this._name);
			fis = new FileInputStream(this._fileName);
			ois = new ObjectInputStream(fis);
			// The result is the stored object, carrying the name and file name saved in the file;
			// this instance is not changed.
			ht = (PersistentHashtable) ois.readObject();
			if (_log.isDebugEnabled())
			{
				_log.fatal(ht.dump());
			}
		}
		catch (FileNotFoundException ex)
		{
			_log.fatal(Ex12nManager.getMessage("PERSIST_HTABLE_FILE",
					new Object[] { _fileName }));

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// The object stream is closed before the file stream it wraps.
			Server.safeClose(ois);
			Server.safeClose(fis);
		}
		return ht;
	}

	/**
	 *Persist the information in the HashTable
	 */
	public void write()
	{
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try
		{
			fos = new FileOutputStream(this._fileName);
			oos = new ObjectOutputStream(fos);
			// Overwrites the file with this whole table, including _name and _fileName. Every key
			// and value must be serializable.
			oos.writeObject(this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Unlike read, write failures reach the caller.
			throw new RuntimeException(ex);
		}
		finally
		{
			Server.safeClose(oos);
			Server.safeClose(fos);
		}
	}

	/**
	 * Print all of the information in the HashTable.
	 * 
	 * @return String - The contents of the PersistentHashtable
	 */
	public String dump()
	{
		Set<Object> keys = this.keySet();
		Iterator<Object> it = keys.iterator();
		String result = "\n";
		while (it.hasNext())
		{
			// Every key is cast to String, so a non-String key throws ClassCastException.
			String key = (String) it.next();
			result = result + key + "=" + this.get(key) + "\n";
		}
		return result;
	}

	/**
	 * Reads the PersistentHashtable saved under the given name.
	 * 
	 * @param name the name of the PersistentHashTable
	 */
	public static void dump(String name)
	{
		_log.entry();
		try
		{
			PersistentHashtable ht = new PersistentHashtable(name);
			// The result is discarded; the contents appear only through read's logging when debug
			// is enabled.
			ht.read();
		}
		catch (Exception e)
		{
			_log.error(e.getMessage(), e);
		}
		_log.exit();
	}

	/**
	 * Prints the message to standard output.
	 * 
	 * @param msg the log message
	 */
	public static void log(String msg)
	{
		System.out.println(msg);
	}

}
