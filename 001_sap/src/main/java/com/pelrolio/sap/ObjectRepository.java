package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.logging.LogManager;

import java.util.Hashtable;

/**
 * <p>This class contains mapping information in relation to user, sap object, client key and real key.
 * <p>This mapping information is maintained in a hashtable and is used for mapping real SAP object 
 * keys to the client-side keys as assigned by the client application. This table is kept 
 * in memory only.</p>
 * <p>If no mapping exists for a client key, the client key itself is returned as the real key.</p>
 */
public class ObjectRepository
{
	/**
	 * The map is nested: user name, then object class name, then client key to real key.
	 */
	protected Hashtable<String, Hashtable<String, Hashtable<String, String>>> _repositoryMap;

	protected static final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(ObjectRepository.class.getName());

	/**
	 * <p>Generic constructor to initialize the object repository with an
	 * empty Hashtable.</p>
	 * @exception AgentryException
	 */
	public ObjectRepository() throws AgentryException
	{
		try
		{
			_repositoryMap = new Hashtable<String, Hashtable<String, Hashtable<String, String>>>();
		}
		catch (Exception e)
		{
			throw new AgentryException(e.getMessage());
		}
	}

	/**
	 * @param User user
	 * @exception AgentryException
	 */
	public ObjectRepository(User user) throws AgentryException
	{
		_log.entry();
		try
		{
			if (_repositoryMap == null)
			{
				_repositoryMap = new Hashtable<String, Hashtable<String, Hashtable<String, String>>>();
			}
			// Create an empty Hashtable for this user
			_repositoryMap.put(user.getName(), new Hashtable<String, Hashtable<String, String>>());

			_log.debug(Ex12nManager.getMessage("OBJECTREPO_CREATED"));
		}
		catch (Exception e)
		{
			throw new AgentryException(e.getMessage());
		}
		finally
		{
			_log.exit();
		}
	}

	/**
	 * @param User user
	 * @param Object obj
	 * @param String clientKey
	 * @param String realKey
	 * @exception AgentryException
	 */
	public ObjectRepository(User user, Object obj, String clientKey, String realKey)
			throws AgentryException
	{
		_log.entry();
		try
		{
			_repositoryMap = new Hashtable<String, Hashtable<String, Hashtable<String, String>>>();
			Hashtable<String, Hashtable<String, String>> userMap = new Hashtable<String, Hashtable<String, String>>();
			Hashtable<String, String> objMap = new Hashtable<String, String>();
			// put key/value pairs of client key and real key 
			if ((clientKey != null) && (realKey != null))
			{

				objMap.put(clientKey, realKey);
			}
			// The runtime class name is the key, so each subclass gets its own key map.
			userMap.put(obj.getClass().getName(), objMap);
			_repositoryMap.put(user.getName(), userMap);
			_log.debug(Ex12nManager.getMessage("OBJECTREPO_CREATED"));
		}
		catch (Exception e)
		{
			throw new AgentryException(e.getMessage());
		}
		finally
		{
			_log.exit();
		}
	}

	/**
	 * @param User u
	 * @return boolean true = success, false = failed
	 * @exception AgentryException
	 */
	public synchronized boolean putUser(User u) throws AgentryException
	{
		try
		{
			if (_repositoryMap == null)
			{
				_repositoryMap = new Hashtable<String, Hashtable<String, Hashtable<String, String>>>();
			}
			// Create an empty Hashtable for this user
			_repositoryMap.put(u.getName(), new Hashtable<String, Hashtable<String, String>>());
			return true;
		}
		catch (Exception e)
		{
			throw new AgentryException(e.getMessage());
		}
	}

	/**
	 * <p>Stores the mapping of the client key to the real key for the given
	 * user and object class.</p>
	 * 
	 * @param User user
	 * @param Object obj
	 * @param String clientKey
	 * @param String realKey
	 * @return boolean false if either key is null, otherwise true
	 * @exception AgentryException
	 */
	public synchronized boolean putKey(User user, Object obj, String clientKey, String realKey)
			throws AgentryException
	{
		_log.entry();
		try
		{
			Hashtable<String, Hashtable<String, String>> userMap = null;
			Hashtable<String, String> objMap = null;
			if ((user != null) && (user.getName() != null))
			{
				userMap = _repositoryMap.get(user.getName());
				if (userMap == null)
				{
					userMap = new Hashtable<String, Hashtable<String, String>>();
					objMap = new Hashtable<String, String>();
				}
				else
				{
					objMap = _repositoryMap.get(user.getName()).get(obj.getClass().getName());
					if (objMap == null)
					{
						objMap = new Hashtable<String, String>();
					}
				}
				// With a null key the user and class maps are still registered, but nothing is
				// stored and false is returned.
				if ((clientKey == null) || (realKey == null))
				{
					userMap.put(obj.getClass().getName(), objMap);
					_repositoryMap.put(user.getName(), userMap);
					return _log.exit(Boolean.valueOf(false)).booleanValue();
				}
				// An existing mapping for the same client key is replaced, so the last call wins.
				objMap.put(clientKey, realKey);
				userMap.put(obj.getClass().getName(), objMap);
				// Put considers that if the key is already in the hash table, then overwrite the value.
				_repositoryMap.put(user.getName(), userMap);
			}

			_log.debug(Ex12nManager.getMessage("OBJECTREPO_PUTKEY"));

			return _log.exit(Boolean.valueOf(true)).booleanValue();
		}
		catch (Exception e)
		{
			throw new AgentryException(e.getMessage());
		}
	}

	/**
	 * Returns the real key, or the client key itself when there is no user map, class map or
	 * mapping. A null user or user name always throws. A null client key throws only when a class
	 * map exists.
	 */
	public synchronized String getKey(User user, Object obj, String clientKey)
			throws AgentryException
	{
		try
		{
			Hashtable<String, Hashtable<String, String>> userMap = null;
			Hashtable<String, String> objMap = null;
			String realKey = null;
			if ((user == null) || (user.getName() == null))
			{
				String message = (user == null) ? Ex12nManager.getMessage("NULL_USER")
						: Ex12nManager.getMessage("NULL_USER", user.getLanguage());
				throw new AgentryException(message);
			}
			else
			{
				userMap = _repositoryMap.get(user.getName());
				if (userMap == null)
				{
					return clientKey;
				}
				else
				{
					// obj must be non-null; only its class name is used.
					objMap = _repositoryMap.get(user.getName()).get(obj.getClass().getName());
					if (objMap == null)
					{
						return clientKey;
					}
					else
					{

						if (clientKey == null)
						{
							String message = Ex12nManager.getMessage("NULL_CLIENT",
									user.getLanguage());
							throw new AgentryException(message);
						}
						else
						{
							realKey = objMap.get(clientKey);
							if (realKey == null)
							{
								return clientKey;
							}
							else
							{
								return realKey;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Every failure, including the AgentryExceptions thrown above, is rewrapped keeping
			// only its message.
			throw new AgentryException(e.getMessage());
		}
	}

}
