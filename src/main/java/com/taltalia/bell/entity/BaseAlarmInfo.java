/*
 * A serializable base for alarm rows, each of which supplies its time text.
 */
package com.taltalia.bell.entity;

import java.io.Serializable;

/**
 * A row of the alarm list; its time heads the list's sections.
 */
public abstract class BaseAlarmInfo implements Serializable {
    public abstract String getTime();
}
