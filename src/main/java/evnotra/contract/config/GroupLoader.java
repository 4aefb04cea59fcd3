/*
 * Contract that loads a content group by String id and reports to a DataListener. It also has a
 * cancel call and a getter for the group.
 */
package evnotra.contract.config;

import evnotra.contract.listener.DataListener;
import evnotra.contract.model.ContentGroup;

public interface GroupLoader {
    ContentGroup getGroup();

    void load(String id, DataListener dataListener);

    void cancel();
}
