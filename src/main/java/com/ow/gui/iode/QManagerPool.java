/*
 * Keeps one QManager per OMSAPI, so callers that share a connection share its query manager, and
 * closes them all together. When externalized, the map is keyed by URL string instead; reading it
 * back rebuilds an OMSAPI for each URL and pairs it with the deserialized QManager.
 */
package com.ow.gui.iode;

import com.kb.oms.OMSAPI;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;

class QManagerPool implements Externalizable
{
    HashMap map = new HashMap();
    
    public QManagerPool()
    {
    }
	
    protected QManager getQManager(OMSAPI omsAPI)
    {
        QManager qm = (QManager) map.get(omsAPI);
        // Only a missing entry creates and stores a QManager, so later calls with the same key
        // return that instance.
        if (qm == null)
        {
            qm = new QManager(omsAPI);
            map.put(omsAPI, qm);
        }
        return qm;
    }
	
    protected void closeAll() 
    {
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            QManager qm = (QManager) it.next();
            qm.close();
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        HashMap tmp = new HashMap();
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            OMSAPI omsAPI = (OMSAPI)it.next();
            // The OMSAPI key itself is not written; its URL string stands in for it.
            tmp.put(omsAPI.getURLString(), map.get(omsAPI));
        }
        out.writeObject(tmp);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        Object obj = in.readObject();
        HashMap tmp = (HashMap) obj;
        Iterator it = tmp.keySet().iterator();
        while (it.hasNext()) {
            String urlString = (String)it.next();
            // This fresh OMSAPI is separate from the connection that QManager.readObject opened
            // for the stored value.
            OMSAPI omsAPI = new OMSAPI(urlString);
            map.put(omsAPI, tmp.get(urlString));
        }
    }

}
