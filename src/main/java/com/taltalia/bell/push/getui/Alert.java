/*
 * Title and body text of a push alert, nested inside Aps.
 */
package com.taltalia.bell.push.getui;

import java.io.Serializable;

public class Alert implements Serializable {
    public String title;
    public String body;

    private static final long serialVersionUID = 338345599901643267L;
}
