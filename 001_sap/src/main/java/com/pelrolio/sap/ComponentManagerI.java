/*
 * Declares the contract for managers that each handle one object type: setting the type and user,
 * recording cross-references locally and optionally remotely, keeping client objects in step with
 * remote records, and holding loaded and error objects keyed by ID.
 */
package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

import java.util.Hashtable;

public interface ComponentManagerI<T extends SAPObject> {

    public void setObjectType(String type);
    public String getObjectType();

    /**
     * In ComponentManager, addToSAP false records the pair only locally, while true also replaces
     * the remote reference.
     */
    public void addFieldObjectXref(String localID, String realID, boolean addToSAP) throws Exception;
    public void addFieldObjectXref(String localID, String realID, boolean addToSAP, String objectType) throws Exception;

    public String getObjectXref(String localID) throws Exception;
    public String getObjectXref(String localID, String objectType) throws Exception;

    public void addObjectXref(String localID, String realID) throws Exception;
    public void addObjectXref(String localID, String realID, String objectType) throws Exception;

    /**
     * Raw table form of validated objects, kept separately from any typed list an implementation
     * holds.
     */
    public JCO.Table getValidObjects();

    public void setValidObjects(JCO.Table table);

    public void addClientObjects(Hashtable<String, T> clientObjs) throws Exception;

    public Hashtable<String, T> getClientObjects();

    public void removeClientObject(String id) throws Exception;

    public void initClientObjects() throws Exception;

    /**
     * In ComponentManager an empty map results in no remote call.
     */
    public void addRemotesObjects(Hashtable<String, T> objects) throws Exception;

    public void deleteRemoteObject(String id) throws Exception;

    public void deleteRemoteObjects(Hashtable<String, T> hash) throws Exception;

    public void addObject(T obj) throws Exception;

    public void removeObject(String id);

    public T getObject(String id) throws Exception;

    public Hashtable<String, T> getObjects();

    public void setUser(User user);

    public User getUser();

    public Hashtable<String, T> getErrorObjects();

    public void addErrorObject(T object) throws Exception;

    public void removeErrorObject(String id) throws Exception;

}
