package com.pelrolio.sap.jco;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Wraps a single field of a parameter list, structure or table, with typed getters and setters.
 */
public abstract interface Field extends AbstractObject
{

	public abstract int getType();

	public abstract String getTypeAsString();

	public abstract String getClassNameOfValue();

	public abstract String getName();

	public abstract String getDescription();

	public abstract boolean isInitialized();

	public abstract int getLength();

	public abstract int getDecimals();

	public abstract byte[] getByteArray();

	public abstract char getChar();

	public abstract void setValue(char paramChar);

	public abstract double getDouble();

	public abstract void setValue(double paramDouble);

	public abstract float getFloat();

	/**
	 * There is no float setter, so a float argument widens to setValue(double). Likewise, a byte
	 * argument widens to setValue(short).
	 */
	public abstract int getInt();

	public abstract void setValue(int paramInt);

	public abstract long getLong();

	public abstract void setValue(long paramLong);

	public abstract short getShort();

	public abstract void setValue(short paramShort);

	public abstract String getString();

	public abstract BigInteger getBigInteger();

	public abstract BigDecimal getBigDecimal();

	public abstract Date getDate();

	public abstract Date getTime();

	public abstract Object getValue();

	public abstract InputStream getBinaryStream();

	public abstract Reader getCharacterStream();

	public abstract void setValue(byte[] paramArrayOfByte);

	/**
	 * Overloads are chosen by the argument's static type. A bare null matches several reference
	 * overloads and needs a cast to compile.
	 */
	public abstract void setValue(Object paramObject);

	public abstract void setValue(String paramString);

	public abstract void setValue(Date paramDate);

	
	/**
	 * get a structure of a field (IN, IMPORT,EXPORT,TABLES parameter list etc.)
	 * @return structure object
	 */
	
	public abstract Structure getStructure();
	
	/**
	 * get a table of a field (IN, IMPORT,EXPORT,TABLES parameter list etc.)
	 * @return table object
	 */
	
	public abstract Table getTable();
	/**
	 * get a boolean that indicates if a field is a structure or not
	 * @return boolean that indicates if a field is a structure or not
	 */
	
	public abstract boolean isStructure();
	/**
	 * get a boolean that indicates if a field is a table or not
	 * @return boolean indication if a field is a table or not
	 */
	public abstract boolean isTable();
	/**
	 * set Value as structure
	 */
	
	public abstract void setValue(Structure structure);
	/**
	 * set Value as table
	 */	

	public abstract void setValue(Table table);
	
}
