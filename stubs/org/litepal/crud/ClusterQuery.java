// Stand-in for LitePal (org.litepal, not served): a query built by DataSupport.where()/order(),
// run by find().
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] conditions;
    String orderBy;

    ClusterQuery() {
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, orderBy, null);
    }
}
