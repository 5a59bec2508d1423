/*
 * Mutable entity with a string link to a person, two boolean switches and a retention date, each
 * accessor reading or writing one field directly without checks.
 */
package org.eldaro.oxmodel;

import java.util.Date;

import org.eldaro.oxmodel.annotation.Entry;
import org.eldaro.oxmodel.base.BaseEntity;

@Entry
public class Persona extends BaseEntity {
    private String personId;
    private boolean allowMessages;
    /**
     * Because the field is named isPublic, its accessors are isPublic and setPublic.
     */
    private boolean isPublic;
    private Date messageRetention;

    public String getPersonId() {
        return personId;
    }
    public void setPersonId(String pPersonId) {
        personId = pPersonId;
    }

    public boolean isAllowMessages() {
        return allowMessages;
    }
    public void setAllowMessages(boolean pAllowMessages) {
        allowMessages = pAllowMessages;
    }

    public boolean isPublic() {
        return isPublic;
    }
    public void setPublic(boolean pPublic) {
        isPublic = pPublic;
    }

    public Date getMessageRetention() {
        return messageRetention;
    }
    /**
     * The setter keeps the caller's Date reference itself, so later changes to that Date show
     * through the getter.
     */
    public void setMessageRetention(Date messageRetention) {
        this.messageRetention = messageRetention;
    }

}
