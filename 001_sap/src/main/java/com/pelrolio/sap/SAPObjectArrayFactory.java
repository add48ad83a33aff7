package com.pelrolio.sap;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A factory for creating SAPObjectArray objects.
 */
public class SAPObjectArrayFactory <E>{
	
	  /** The pojo. */
  	public SAPObject pojo;
      
      /**
       * Instantiates a new sAP object array factory.
       *
       * @param pojo 
       */
      public SAPObjectArrayFactory(SAPObject pojo) {
      	this.pojo = pojo;
  	}// end 
     
      /**
       * Creates a new SAPObjectArray object.
       *
       * @param recs 
       * @return   the sAP object[]
       */
 	public SAPObject[] createSAPObjectArray(ArrayList<? extends SAPObject> recs)
 	{
 		int sz = recs.size();
 		// The array's runtime element type is pojo's class, so the result can be cast to that
 		// subclass array. An element of another class makes arraycopy throw ArrayStoreException.
 		Object newArray [] =
   			(Object[]) Array.newInstance(pojo.getClass(), sz);
    	System.arraycopy(recs.toArray(), 0, newArray, 0, recs.toArray().length);
   	return (SAPObject[]) newArray;
 	}// end createSAPObjectArray()
 	
 	
 	/**
 	 * Creates a new SAPObjectArray object.
 	 *
 	 * @param recs 
 	 * @param pojo 
 	 * @return   the sAP object[]
 	 */
 	public static SAPObject[] createSAPObjectArray( Collection<? extends SAPObject> recs, SAPObject pojo)
 	{
 		int sz = recs.size();
 		Object newArray [] =
   			(Object[]) Array.newInstance(pojo.getClass(), sz);
    	System.arraycopy(recs.toArray(), 0, newArray, 0, sz);
   	return (SAPObject[]) newArray;
 	}// end createSAPObjectArray()
 	
 	/**
	 * Create a SAPObject array containing all rows in recs
	 */
 	public static SAPObject[] createSAPObjectArray( SAPObject recs[], SAPObject pojo)
 	{
 		int sz = recs.length;
 		Object newArray [] =
   			(Object[]) Array.newInstance(pojo.getClass(), sz);
    	System.arraycopy(recs, 0, newArray, 0, sz);
   	return (SAPObject[]) newArray;
 	}// end createSAPObjectArray()
 	
 	
 	/**
	 * Create a SAPObject array containing all rows in recs
	 */
 	public static SAPObject[] createSAPObjectArray( SAPObject recs, SAPObject pojo)
 	{
 		// Gives a one-element array typed by pojo's class.
 		Object newArray [] =
   			(Object[]) Array.newInstance(pojo.getClass(), 1);
    	newArray[0]= recs;
   	return (SAPObject[]) newArray;
 	}// end createSAPObjectArray()
 	
 	
 	/**
	 * Create a SAPObject array containing sz elements
	 */
 	public static SAPObject[] createSAPObjectArray( int sz, SAPObject pojo)
 	{
 		// All sz elements start out null.
 		Object newArray [] =
   			(Object[]) Array.newInstance(pojo.getClass(), sz);
    	
   	return (SAPObject[]) newArray;
 	}// end createSAPObjectArray()
 	
 	
	

}// end class SAPObjectArrayFactory
