/*
 * Two constants in declared order, so Edit has ordinal 0.
 */
package com.taltalia.bell.entity;

public enum EditMode {
    //编辑模式与正常模式
    Edit, Normal
}
